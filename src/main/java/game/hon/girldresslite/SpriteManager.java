/*
 * Keeps a fixed pool of 100 sprite slots that screens fill, draw each frame and clear. showText
 * and showOutlinedText draw a string into new bitmaps by pointing the shared renderer canvas at
 * them, then place the bitmaps in a slot marked as owning them. drawFading and drawPlain pass the
 * slot to screen.handleTouch, draw it and count down pressFrames. When the count reaches zero they
 * call screen.onTouch and set image back to bitmap. screen must be set before any draw call.
 */
package game.hon.girldresslite;

public final class SpriteManager {
	
	public Screen screen;
	/**
	 * Slot index equals id. Every index passed to these methods must be between 0 and 99.
	 */
	wellavan.SpriteSlot []sprites;
	public boolean active;
	
	public SpriteManager() {
		// Every slot is created up front, so the null check in clearSlot holds for all 100
		// entries.
		this.sprites = new wellavan.SpriteSlot[100];
		for(int i = 0; i < 100; i++) {
			this.sprites[i] = new wellavan.SpriteSlot();
		}
		this.active = false;
	}
	
	public final void showSprite(int i, int x, int y, int a, wellavan.BitmapHolder img) {
		// Only fills a free slot (inUse 0); a busy slot stays unchanged until clearSlot resets it.
		if(this.sprites[i].inUse == 0) {
			this.sprites[i].setBounds(i, x, y, 0, 0, a, img);
		}
	}
	public final void showSpriteWithLayer(int i, int x, int y, int a, wellavan.BitmapHolder img, wellavan.BitmapHolder layer) {
		if(this.sprites[i].inUse == 0) {
			this.sprites[i].setBounds(i, x, y, 0, 0, a, img);
			this.sprites[i].mask = layer;
		}
	}
	public final void clearSlot(int i) {
		if(this.sprites[i] != null) {
			// ownsBitmaps 1 marks a slot whose bitmaps came from showText or showOutlinedText. Only
			// such slots are recycled, and it drops to 0 so a second clear does not recycle twice.
			if(this.sprites[i].ownsBitmaps == 1) {
				if(this.sprites[i].bitmap != null) {
					this.sprites[i].bitmap.recycle();
				}
				if(this.sprites[i].image != null) {
					this.sprites[i].image.recycle();
				}
				if(this.sprites[i].mask != null) this.sprites[i].mask.recycle();
				this.sprites[i].ownsBitmaps = 0;
			}
			// This resets the slot to empty bounds with no image and marks it free.
			this.sprites[i].setBounds(i, 0, 0, 0, 0, 0, null);
			this.sprites[i].inUse = 0;
		}
	}
	/**
	 * While pressFrames is above 0 and there is no mask, the image is drawn at alpha 255 *
	 * pressFrames / 10. For example, 5 gives 127. A masked slot is drawn at full alpha.
	 */
	public final void drawFading(wellavan.CanvasRenderer rend, int i) {
		wellavan.SpriteSlot jspr = this.sprites[i];
		this.screen.handleTouch(jspr);
		if(jspr.image != null) {
			if(jspr.pressFrames > 0) {
				if(jspr.mask == null) {
					rend.setAlpha(255 * jspr.pressFrames/10);
					rend.drawBitmapAlignedAt(jspr.image, jspr.drawX, jspr.drawY, jspr.alignment);
					rend.setAlpha(255);
				} else {
					rend.drawBitmapAlignedAt(jspr.image, jspr.drawX, jspr.drawY, jspr.alignment);
				}
				jspr.pressFrames--;
				if(jspr.pressFrames <= 0) {
					// onTouch fires once, on the frame the countdown reaches 0, and then image is
					// set back to bitmap.
					this.screen.onTouch(jspr);
					jspr.image = jspr.bitmap;
				}
			} else {
				rend.drawBitmapAlignedAt(jspr.image, jspr.drawX, jspr.drawY, jspr.alignment);
			}
		} else {
			// Even with no image, the countdown still runs, so the touch is still delivered.
			if(jspr.pressFrames > 0) {
				jspr.pressFrames--;
				if(jspr.pressFrames <= 0) {
					this.screen.onTouch(jspr);
					jspr.image = jspr.bitmap;
				}
			}
		}
	}
	/**
	 * Unlike drawFading, this draws at full alpha and counts down whether or not there is an
	 * image.
	 */
	public final void drawPlain(wellavan.CanvasRenderer rend, int i) {
		wellavan.SpriteSlot sp = this.sprites[i];
		this.screen.handleTouch(sp);
		if(sp.image != null) {
			rend.drawBitmapAlignedAt(sp.image, sp.drawX, sp.drawY, sp.alignment);
		}
		if(sp.pressFrames > 0) {
			sp.pressFrames--;
			if(sp.pressFrames <= 0) {
				this.screen.onTouch(sp);
				sp.image = sp.bitmap;
			}
		}
	}
	
	/**
	 * Frees every slot, recycling owned bitmaps, and always returns true.
	 */
	public final boolean clearAll() {
		for(int i = 0; i < 100; i++) {
			this.clearSlot(i);
		}
		this.active = false;
		
		return true;
	}
	public final void showText(MainCanvas canvas, int idx, String text, int size, int x, int y) {
		if(this.sprites[idx].bitmap != null) {
			this.clearSlot(idx);
		}
		canvas.renderer.setTextSize(size);
		// Width comes from measureText and height from descent minus ascent. Height is read again
		// from the created bitmap.
		int wide = (int) canvas.renderer.paint.measureText(text);
		int height = (int) (canvas.renderer.paint.descent() - canvas.renderer.paint.ascent());
		this.sprites[idx].mask = null;
		this.sprites[idx].image = null;
		this.sprites[idx].bitmap = null;
		wellavan.BitmapHolder sh = canvas.renderer.createBlankBitmap(wide, height);
		height = sh.bitmap.getHeight();
		// Drawing now goes into the sprite bitmap until the canvas is pointed back at
		// renderer.bitmap.
		canvas.renderer.getCanvas().setBitmap(sh.bitmap);
		canvas.renderer.canvas.drawColor(0);
		canvas.renderer.setColor(0xff000000);
		// Shifting up by half the descent centres the glyphs vertically. A black copy is drawn 2
		// px down and to the right as a shadow, with white on top.
		int off = (int) canvas.renderer.paint.descent() / 2;
		canvas.renderer.drawAlignedText(text, wide / 2 + 2, height / 2 + 2 - off, 5);
		canvas.renderer.setColor(0xffffffff);
		canvas.renderer.drawAlignedText(text, wide / 2, height / 2 - off, 5);
		// Without this restore, later frame drawing would land in the sprite bitmap.
		canvas.renderer.getCanvas().setBitmap(canvas.renderer.bitmap);
		// The fields were nulled above, so nothing is recycled here. This resets inUse to 0 so
		// showSprite will write the slot.
		this.clearSlot(idx);
		this.showSprite(idx, x, y, 5, sh);
		this.sprites[idx].mask = sh;
		this.sprites[idx].id = idx;
		this.sprites[idx].ownsBitmaps = 1;
	}
	public final void showOutlinedText(MainCanvas canvas, int idx, String text, int size, int color, int bcolor, int x, int y, int a) {
		if(this.sprites[idx].bitmap != null) {
			this.clearSlot(idx);
		}
		canvas.renderer.setTextSize(size);
		int wide = (int) canvas.renderer.paint.measureText(text);
		int height = (int) (canvas.renderer.paint.descent() - canvas.renderer.paint.ascent());
		this.sprites[idx].mask = null;
		this.sprites[idx].image = null;
		this.sprites[idx].bitmap = null;
		wellavan.BitmapHolder sh = canvas.renderer.createBlankBitmap(wide, height);
		height = sh.bitmap.getHeight();
		canvas.renderer.getCanvas().setBitmap(sh.bitmap);
		canvas.renderer.canvas.drawColor(0);
		canvas.renderer.setColor(bcolor);
		int off = (int) canvas.renderer.paint.descent() / 2;
		// Four copies offset by 1 px diagonally draw an outline in bcolor, and a copy at (+2, +4)
		// adds a shadow; the text in color is drawn last.
		canvas.renderer.drawAlignedText(text, wide / 2 - 1, height / 2 - 1 - off, 5);
		canvas.renderer.drawAlignedText(text, wide / 2 + 1, height / 2 - 1 - off, 5);
		canvas.renderer.drawAlignedText(text, wide / 2 - 1, height / 2 + 1 - off, 5);
		canvas.renderer.drawAlignedText(text, wide / 2 + 1, height / 2 + 1 - off, 5);
		canvas.renderer.drawAlignedText(text, wide / 2 + 2, height / 2 + 4 - off, 5);
		canvas.renderer.setColor(color);
		canvas.renderer.drawAlignedText(text, wide / 2, height / 2 - off, 5);
		// A second bitmap, 5 px taller, repeats the same drawing moved 5 px down and becomes the
		// slot's mask through showSpriteWithLayer.
		wellavan.BitmapHolder lay = canvas.renderer.createBlankBitmap(wide, height + 5);
		canvas.renderer.getCanvas().setBitmap(lay.bitmap);
		canvas.renderer.canvas.drawColor(0);
		canvas.renderer.setColor(bcolor);
		canvas.renderer.drawAlignedText(text, wide / 2 - 1, height / 2 - 1 - off + 5, 5);
		canvas.renderer.drawAlignedText(text, wide / 2 + 1, height / 2 - 1 - off + 5, 5);
		canvas.renderer.drawAlignedText(text, wide / 2 - 1, height / 2 + 1 - off + 5, 5);
		canvas.renderer.drawAlignedText(text, wide / 2 + 1, height / 2 + 1 - off + 5, 5);
		canvas.renderer.drawAlignedText(text, wide / 2 + 2, height / 2 + 4 - off + 5, 5);
		canvas.renderer.setColor(color);
		canvas.renderer.drawAlignedText(text, wide / 2, height / 2 - off + 5, 5);
		canvas.renderer.getCanvas().setBitmap(canvas.renderer.bitmap);
		this.clearSlot(idx);
		this.showSpriteWithLayer(idx, x, y, a, sh, lay);
		this.sprites[idx].id = idx;
		this.sprites[idx].ownsBitmaps = 1;
	}

}
