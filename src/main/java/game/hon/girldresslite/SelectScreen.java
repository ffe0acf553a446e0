/*
 * Runs the card-selection screen. The constructor loads every bitmap into the canvas pools and
 * paints one 200x80 card bitmap per card into sprite-manager slots 0 to n-1. It also places labels
 * at ids 90 and 91 and title menu sprites at 95 to 97. update is called once per frame and steps a
 * state machine, timed by fadeTime in milliseconds, from SEL_INIT or SEL_TITLE to SEL_INFO.
 * Touches arrive through onTouch, which stores the slot id in key 4. SEL_INFO consumes that id and
 * either switches scenes or returns to the title. destroy saves settings and empties the shared
 * pools for the next screen.
 */
package game.hon.girldresslite;

import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.RectF;
import android.util.Log;

import wellavan.BitmapHolder;
import wellavan.CanvasRenderer;
import wellavan.ImageArchive;
import wellavan.Item;
import wellavan.MapSlot;
import wellavan.SineEase;
import wellavan.SpriteRegion;
import wellavan.SpriteSlot;

/**
 * Card-selection screen. It fades in a splash, then a title, then a grid of cards, one per entry
 * in cardCounts for the current set, and starts a game on an unlocked card.
 */
public final class SelectScreen extends Screen {
    /**
     * Board taken from levelData. Its cardCounts sizes the grid, and its shapeResId is set when a
     * card is chosen.
     */
    private FloodBoard selectData;
    /**
     * Selects the branch that update runs each frame.
     */
    private ScreenState screenState;
    private BitmapHolder backgroundImage;
    private BitmapHolder pressImage;
    /**
     * One face bitmap per card of the current set, indexed the same as sprite slots 0 to n-1.
     */
    private BitmapHolder[] cardImages;
    /**
     * Holds the sprite sheet and its packed image, which drawFrame draws over the title
     * background.
     */
    private MapSlot sprite;

    @Override
    public final void onTouch(final SpriteSlot slot) {
        // Ignores further touches until update has consumed key 4, so an unread code is not
        // overwritten. Clearing key 0 stops handleTouch from claiming the same press again.
        if (!canvas.keyState.keys[4].pressed) {
            canvas.keyState.keys[0].pressed = false;
            canvas.keyState.keys[4].pressed = true;
            // code carries the slot id, which is a card index, 90 or 91, and picks the branch in
            // SEL_INFO.
            canvas.keyState.keys[4].code = slot.id;
        }
    }
    
    /**
     * Linear search for the constant with this ordinal. For example, 3 gives SEL_TITLE. A value
     * with no match leaves screenState unchanged.
     */
    private void setState(final int state) {
        for (int i = 0; i < ScreenState.values().length; ++i) {
            if (ScreenState.values()[i].ordinal() == state) {
                this.screenState = ScreenState.values()[i];
                break;
            }
        }
    }
    
    @Override
    public final void resume() {
        // Stops leftover effects first, then restarts the music and restores the saved channel
        // states.
        canvas.soundManager.stopAllSounds();
        canvas.soundManager.resumeMusic();
        canvas.soundManager.restoreChannelStates();
    }
    
    @Override
    public final void pause() {
        canvas.soundManager.pauseMusic();
    }
    
    @Override
    public final void destroy() {
        // Settings are written before anything is released. The open, save and close calls must
        // stay in that order.
        canvas.database.open();
        canvas.database.save(canvas.settings);
        canvas.database.dbHelper.close();
        this.backgroundImage = null;
        this.pressImage = null;
        this.sprite = null;
        for (int i = 0; i < this.cardImages.length; ++i) {
            this.cardImages[i] = null;
        }
        // Clears the sprite, bitmap and slot caches shared through canvas, so the next screen
        // starts empty and none of these card bitmaps stay referenced.
        canvas.sprites.clear();
        canvas.bitmapPool.clear();
        canvas.spriteManager.clearAll();
        this.drawer.restoreCanvas();
        this.overlay.restoreCanvas();
        Log.d("select", "end");
    }


    public SelectScreen(MainCanvas canvas) {
        // attach must run first, because drawer, overlay and canvas are read from it in every
        // later line.
        this.attach(canvas);
        this.selectData = this.canvas.levelData.board;
        this.screenState = ScreenState.SEL_INIT;
        super.fadingIn = true;
        super.fadeTime = 0;
        this.backgroundImage = super.drawer.loadResourceBitmap(R.drawable.mainbg, this.canvas.bitmapPool);
        super.drawer.loadResourceBitmap(R.drawable.select, this.canvas.bitmapPool);
        this.pressImage = super.drawer.loadResourceBitmap(R.drawable.presstouch, this.canvas.bitmapPool);
        // Per-card status codes for the current set. They choose how each card face is drawn
        // below.
        final int[] statuses = this.canvas.settings.layouts[this.canvas.settings.currentIndex];
        
        // Number of cards in the current set. It fixes the length of cardImages and the range of
        // sprite slots used for cards.
        final int length = this.selectData.cardCounts[this.canvas.settings.currentIndex];
        this.cardImages = new BitmapHolder[length];
        
        // Card images are loaded as layerId + j, so each set's card drawables must have
        // consecutive resource ids.
        int layerId = R.drawable.s00_00;
        // Only set 1 uses its own base id. Any other currentIndex falls back to set 0's drawables.
        if (this.canvas.settings.currentIndex == 1) {
            layerId = R.drawable.s01_00;
        }
    
        for (int j = 0; j < this.cardImages.length; ++j) {
            this.cardImages[j] = super.drawer.loadResourceBitmap(layerId + j, this.canvas.bitmapPool);
        }
        
        this.sprite = new MapSlot();
        // The raw resource id is also base plus set index, so the sheets must be consecutive in
        // resources.
        this.sprite.sheet = this.drawer.loadSpriteSheet(R.raw.sss00 + this.canvas.settings.currentIndex, this.canvas.sprites);
        
        final ImageArchive imageArchive = new ImageArchive();
        imageArchive.load(this.canvas.context);
        // The archive entry name is built from the set index; index 1 gives "sss01.png". The
        // archive is released once the bitmap has been loaded.
        this.sprite.image = CanvasRenderer.loadPackBitmap(imageArchive, "sss0" + this.canvas.settings.currentIndex + ".png", this.canvas.bitmapPool);
        imageArchive.release();
        
        super.drawer.loadResourceBitmap(R.drawable.popup, this.canvas.bitmapPool);
        super.drawer.loadResourceBitmap(R.drawable.popup2, this.canvas.bitmapPool);

        final BitmapHolder labelImage = super.drawer.loadResourceBitmap(R.drawable.menu_21, this.canvas.bitmapPool);
        final Paint paint = new Paint();
        paint.setFilterBitmap(true);
        // SRC_IN with black keeps each source pixel's alpha but paints it black, so a face drawn
        // with this paint shows only its silhouette.
        paint.setColorFilter(new PorterDuffColorFilter(Color.BLACK, PorterDuff.Mode.SRC_IN));
        for (int k = 0; k < this.cardImages.length; ++k) {
            // modeScores for the current set is read per card index, so it must hold at least
            // length entries of type ScoreEntry.
            ScoreEntry entry = (ScoreEntry) this.canvas.settings.modeScores[this.canvas.settings.currentIndex].get(k);
            int offsetX = MainCanvas.centerX;
            // Even indices go in the left column and odd ones in the right, 110 px either side of
            // centre. y is 100 + (k % 12 / 2) * 100. For example, k = 5 gives 300 and k = 11 gives
            // 600, while k = 12 wraps back to 100 and overlaps card 0.
            if (k % 2 == 0) offsetX -= 110;
            else offsetX += 110;
            final SpriteSlot image = this.canvas.spriteManager.sprites[k];
            this.canvas.spriteManager.showSprite(k, offsetX, 100 + k % 12 / 2 * 100, 5, CanvasRenderer.createBitmapInCache(200, 80, this.canvas.bitmapPool));
            super.drawer.getCanvas().setBitmap(image.bitmap.bitmap);
            super.drawer.setColor(0xffe1efff);
            super.drawer.drawStyledRoundRect(0, 0, image.bitmap.width, image.bitmap.height, Paint.Style.FILL);
            
            // A card is open when its index is below flags[currentIndex]. SEL_INFO applies the same
            // rule before starting a game.
            if (this.canvas.settings.flags[this.canvas.settings.currentIndex] > k) {
                // Status 0 draws the face as a black silhouette. Status 3 draws the face alone.
                // Any other nonzero status, 4 included, draws the face plus the menu_21 label. On
                // a 200-wide card that label spans x 82 to 202.
                if (statuses[k] == 4) {
                    image.drawTo(super.drawer, this.cardImages[k], new RectF(2.0f, 2.0f, 80.0f, 80.0f));
                    image.drawTo(super.drawer, labelImage, new RectF(82.0f, 16.0f, image.bitmap.width - 2 - 80 + 84, 60.0f));
                } else if (statuses[k] == 3) {
                    image.drawTo(super.drawer, this.cardImages[k], new RectF(2.0f, 2.0f, 80.0f, 80.0f));
                } else if (statuses[k] != 0) {
                    image.drawTo(super.drawer, this.cardImages[k], new RectF(2.0f, 2.0f, 80.0f, 80.0f));
                    image.drawTo(super.drawer, labelImage, new RectF(82.0f, 16.0f, image.bitmap.width - 2 - 80 + 84, 60.0f));
                } else {
                    image.drawTo(super.drawer, this.cardImages[k], new RectF(2.0f, 2.0f, 80.0f, 80.0f), paint);
                }
                super.drawer.getCanvas().setBitmap(image.bitmap.bitmap);
                super.drawer.setColor(Color.BLACK);
                super.drawer.setTextSize(16.0f);
                // Both lines are right-aligned 2 px from the card edge. The top line shows the
                // entry's ratio. The bottom line shows pieceWidths[k] for set 0 and
                // pieceHeights[k] for any other set.
                super.drawer.drawAlignedText(this.canvas.context.getString(R.string.match) + " " + entry.ratio, image.bitmap.width - 2, 2, 2);
                if (this.canvas.settings.currentIndex == 0) {
                    super.drawer.drawAlignedText(this.canvas.context.getString(R.string.matchmax) + " " + this.canvas.levelData.pieceWidths[k], image.bitmap.width - 2, image.bitmap.height - 2, 10);
                } else {
                    super.drawer.drawAlignedText(this.canvas.context.getString(R.string.matchmax) + " " + this.canvas.levelData.pieceHeights[k], image.bitmap.width - 2, image.bitmap.height - 2, 10);
                }
                // Restores the drawer's own bitmap so later frames draw to the screen again.
                super.drawer.getCanvas().setBitmap(super.drawer.bitmap);
            } else {
                // Locked card: silhouette face with a large red "???" across it.
                image.drawTo(super.drawer, this.cardImages[k], new RectF(2.0f, 2.0f, 80.0f, 80.0f), paint);
                super.drawer.getCanvas().setBitmap(image.bitmap.bitmap);
                super.drawer.setColor(0xffff3311);
                super.drawer.setTextSize(75.0f);
                super.drawer.drawAlignedText("???", image.bitmap.width - 5, image.bitmap.height / 2, 6);
                super.drawer.getCanvas().setBitmap(super.drawer.bitmap);
            }
            // Visible is required by handleTouch, so every card can be touched, locked or not.
            // SEL_INFO does the unlock check.
            image.visible = true;
        }

        // Ids 90 and 91 are the slots that SEL_INFO maps to "back" and "view mode".
        this.canvas.spriteManager.showOutlinedText(this.canvas, 90, this.canvas.context.getString(R.string.back), 40, Color.WHITE, Color.BLACK, 5, MainCanvas.screenHeight - 50, 4);
        this.canvas.spriteManager.showOutlinedText(this.canvas, 91, this.canvas.context.getString(R.string.viewmode), 40, Color.WHITE, Color.BLACK, MainCanvas.screenWidth - 5, MainCanvas.screenHeight - 50, 6);
        // 95 and 97 share one position, left of centre; 96 sits to the right.
        this.canvas.spriteManager.showSpriteWithLayer(95, MainCanvas.centerX - 110, MainCanvas.centerY + 150, 5, super.drawer.loadResourceBitmap(R.drawable.title_menu00, this.canvas.bitmapPool), super.drawer.loadResourceBitmap(R.drawable.title_menu01, this.canvas.bitmapPool));
        this.canvas.spriteManager.showSpriteWithLayer(97, MainCanvas.centerX - 110, MainCanvas.centerY + 150, 5, super.drawer.loadResourceBitmap(R.drawable.title_menu20, this.canvas.bitmapPool), super.drawer.loadResourceBitmap(R.drawable.title_menu21, this.canvas.bitmapPool));
        this.canvas.spriteManager.showSpriteWithLayer(96, MainCanvas.centerX + 110, MainCanvas.centerY + 150, 5, super.drawer.loadResourceBitmap(R.drawable.title_menu10, this.canvas.bitmapPool), super.drawer.loadResourceBitmap(R.drawable.title_menu11, this.canvas.bitmapPool));
        // A nonzero mode left by an earlier scene is consumed and reset to 0, so no later
        // SelectScreen sees it again.
        if (MainCanvas.renderThread.mode != 0) {
            super.fadingIn = true;
            super.fadeTime = 0;
            this.screenState = ScreenState.SEL_TITLE;
            this.setState(MainCanvas.renderThread.mode);
            MainCanvas.renderThread.mode = 0;
        }
        
        this.canvas.socket.setServer("game-server.example", 5050);
        this.canvas.socket.setRemoteAddress(this.canvas.socket.address);
        
        // Set unconditionally, so update begins in the title state with the title music playing.
        this.screenState = ScreenState.SEL_TITLE;
        this.canvas.soundManager.playMusic(R.raw.title);
        this.canvas.soundManager.resumeMusic();
    }
    
    @Override
    public final boolean update() {
        switch (this.screenState) {
        
            case SEL_INIT: {
                if (super.fadingIn) {
                    super.drawer.setColor(Color.WHITE);
                    super.drawer.fillRect(0, 0, MainCanvas.screenWidth, MainCanvas.screenHeight);
                    // Over 2000 ms alpha rises from 0 to 255. For example, a fadeTime of 1000
                    // gives 127.
                    super.drawer.setAlpha(super.fadeTime * 255 / 2000);
                    super.drawer.drawBitmapAlignedAt(null, MainCanvas.centerX, MainCanvas.centerY, 5);
                    super.fadeTime += GameThread.frameTime;
                    if (super.fadeTime >= 2000) {
                        super.fadingIn = false;
                        super.fadeTime = 0;
                    }
                }
                else {
                    super.drawer.setColor(0xff959595);
                    super.drawer.fillRect(0, 0, MainCanvas.screenWidth, MainCanvas.screenHeight);
                    super.drawer.drawBitmapAlignedAt(null, MainCanvas.centerX, MainCanvas.centerY, 5);
                    
                    // Second phase: a black layer whose alpha comes from SineEase.cosineAlpha over
                    // 2000 ms. Once past 2000 ms it moves to SEL_TITLE with a fresh fade-in.
                    super.drawer.setArgb(SineEase.cosineAlpha(super.fadeTime, 2000), 0, 0, 0);
                    super.drawer.fillRect(0, 0, MainCanvas.screenWidth, MainCanvas.screenHeight);
                    super.fadeTime += GameThread.frameTime;
                    if (super.fadeTime > 2000) {
                        super.fadingIn = true;
                        super.fadeTime = 0;
                        this.screenState = ScreenState.SEL_TITLE;
                    }
                }

                // Resets alpha so the next frame's drawing is not left translucent.
                super.drawer.setAlpha(255);
                break;
            }
            
            case SEL_TITLE: {
                if (super.fadingIn) {
                    super.drawer.setColor(Color.BLACK);
                    super.drawer.fillRect(0, 0, MainCanvas.screenWidth, MainCanvas.screenHeight);
        
                    // Fades the background and frame in over 1000 ms. For example, a fadeTime of
                    // 500 gives alpha 127.
                    super.drawer.setAlpha(super.fadeTime * 0xFF / 1000);
                    super.drawer.drawBitmapAlignedAt(backgroundImage, MainCanvas.centerX, 0, 1);
        
                    drawFrame(MainCanvas.centerX, MainCanvas.screenHeight);
                    
                    super.drawer.setAlpha(0xFF);
                    super.fadeTime += GameThread.frameTime;
                    if (super.fadeTime >= 1000) {
                        // When the fade ends, the ease is configured and fadeTime restarts from 0.
                        canvas.ease.configure(MainCanvas.centerX, MainCanvas.centerX, 60);
                        super.fadingIn = false;
                        super.fadeTime = 0;
                    }
                } else {
                    super.drawer.setColor(Color.BLACK);
                    super.drawer.fillRect(0, 0, MainCanvas.screenWidth, MainCanvas.screenHeight);
        
                    super.drawer.drawBitmapAlignedAt(backgroundImage, MainCanvas.centerX, 0, 1);
                    drawFrame(MainCanvas.centerX, MainCanvas.screenHeight);
                    
                    // Any key-0 press leaves the title. Keys 0 and 2 are cleared so the same press
                    // is not also taken as a card touch.
                    if (canvas.keyState.keys[0].pressed) {
                        super.infoPending = true;
                        this.screenState = ScreenState.SEL_INFO;
                        canvas.soundManager.playSound(R.raw.select);
                        canvas.keyState.keys[0].pressed = false;
                        canvas.keyState.keys[2].pressed = false;
                    }
                    else {
                        // The "press touch" image blinks: it is drawn while total time mod 1000 is
                        // 500 or less, so it is on for about half of each second.
                        if (GameThread.totalFrameTime % 1000L <= 500L) {
                            super.drawer.drawBitmapAlignedAt(this.pressImage, MainCanvas.centerX, MainCanvas.screenHeight - 200, 1);
                        }
                        super.fadeTime += GameThread.frameTime;
                        super.fadeTime %= 1000;
                    }
                }
                break;
            }
            
            
            case SEL_INFO: {
                // Paints the overlay bitmap as the backdrop, then fades in every card slot and the
                // two label slots.
                super.drawer.drawCanvasBitmap(super.overlay, super.drawer.width, super.drawer.height);
                for (int i = 0; i < this.cardImages.length; ++i) {
                    canvas.spriteManager.drawFading(super.drawer, i);
                }
                canvas.spriteManager.drawFading(super.drawer, 90);
                canvas.spriteManager.drawFading(super.drawer, 91);
                // Key 4 is set only by onTouch, so code is a slot id. Clearing pressed makes each
                // touch act once.
                if (canvas.keyState.keys[4].pressed) {
                    final int code = canvas.keyState.keys[4].code;
                    canvas.soundManager.playSound(R.raw.select);
                    canvas.keyState.keys[4].pressed = false;
                    canvas.keyState.keys[2].pressed = false;
                    
                    switch (code) {
                
                        case 90:
                            // The mode is stored before the scene switch, for the next screen to
                            // read.
                            MainCanvas.renderThread.mode = 6;
                            MainCanvas.renderThread.switchEvent(SceneEvent.EVT_LOGO);
                            break;
                            
                        case 91:
                            // Returns to the title without resetting fadingIn or fadeTime.
                            this.screenState = ScreenState.SEL_TITLE;
                            break;
                            
                        default:
                            Log.d("test", "" + canvas.settings.flags[canvas.settings.currentIndex] + "_" + code);
                            // Same unlock rule as the card drawing: card code is playable only
                            // when flags[currentIndex] is at least code + 1.
                            if (canvas.settings.flags[canvas.settings.currentIndex] >= code + 1) {
                                // level keeps the card index; shapeResId pairs the set's base
                                // drawable with it.
                                canvas.levelData.level = code;
                                if (canvas.settings.currentIndex == 0) {
                                    // The shape's drawable is a per-set base plus the chosen
                                    // card index.
                                    this.selectData.shapeResId = R.drawable.s00_00 + canvas.levelData.level;
                                }
                                else {
                                    this.selectData.shapeResId = R.drawable.s01_00 + canvas.levelData.level;
                                }
                                MainCanvas.renderThread.switchEvent(SceneEvent.EVT_GAME1);
                                // Copies the current frame into the overlay renderer. SEL_INFO
                                // later draws the overlay as its backdrop.
                                super.overlay.drawCanvasBitmap(super.drawer, super.drawer.width, super.drawer.height);
                            }
                    }
                    // Clearing active lets handleTouch accept the next press. This also happens
                    // after a touch on a locked card, which starts nothing.
                    canvas.spriteManager.active = false;
                    return false;
                }
                break;
            }
            
            default:
                break;
        }
        return true;
    }
    
    /**
     * Draws the parts of sheet item 0 anchored at (centerX, posY). Each part sits at the anchor
     * minus the item origin plus its frame offset. For example, centerX 240, originX 100 and dx 10
     * give x 150.
     */
    private void drawFrame(int centerX, int posY) {
        Item item = sprite.sheet.items[0];
        for (int i = 0; i < item.partCount; ++i) {
            // Only parts whose layout flag for the current set is nonzero are drawn.
            if (canvas.settings.masks[canvas.settings.currentIndex].flags[i] != 0) {
                int actualX = centerX - item.originX + item.frames[i].dx;
                // dx is used as the x offset, dy as the y offset and spriteIndex as the region
                // index.
                int actualY = posY - item.originY + item.frames[i].dy;

                final SpriteRegion spriteRegion = sprite.sheet.tiles[item.frames[i].spriteIndex];
                // Copies the region's width by height block from (srcX, srcY) in the packed image.
                drawer.drawBitmapRegion(sprite.image, actualX, actualY, spriteRegion.width, spriteRegion.height, spriteRegion.srcX, spriteRegion.srcY);
            }
        }
    }
}
