/*
 * Keeps one sprite's screen rectangle, alignment and bitmaps. setBounds turns an anchor point, a
 * size and alignment bits into left, top, right and bottom. It takes the size from the bitmap when
 * one is given and resets the slot's press and color state. drawTo paints another image into the
 * slot's own bitmap by pointing the renderer's canvas at it, then back at the renderer's bitmap.
 */
package wellavan;

import android.graphics.Paint;
import android.graphics.RectF;

public final class SpriteSlot {

    public int id;
    public BitmapHolder bitmap;
    private int[] colors = new int[4];
    public int top, left, right, bottom;
    public boolean visible;
    public int ownsBitmaps;
    public BitmapHolder image;
    public BitmapHolder mask;
    public int pressFrames;
    public int inUse;
    public int alignment;
    public int drawX;
    public int drawY;

    /**
     * Bits 0-1 pick the horizontal alignment (1 center, 2 right, otherwise left) and bits 2-3 the
     * vertical one (1 center, 2 bottom, otherwise top). Example: align 5 with x 100 and width 40
     * gives left 80 and right 120; with y 200 and height 60 it gives top 170 and bottom 230.
     */
    public void setBounds(int id, int x, int y, int w, int h, int align, BitmapHolder btm) {
        this.id = id;
        this.visible = true;
        this.bitmap = btm;
        if (btm != null) {
            w = bitmap.width;
            h = bitmap.height;
        }

        // drawX and drawY always end equal to the given x and y; in the center case, x - w/2 + w/2
        // restores x.
        drawX = x;
        drawY = y;
        switch (align & 0x03) {
            case 1: //horizontal center
                x = x - (w / 2);
                drawX = (w / 2) + x;
                break;
            case 2: //right
                x = x - w;
                break;
        }
        switch (align >> 2 & 0x03) {
            case 1: //vertical center
                y = y - (h / 2);
                break;
            case 2: //bottom
                y = y - h;
                break;
        }
        this.alignment = align;

        left = x;
        top = y;
        w += x;
        h += y;

        right = w;
        bottom = h;
        this.inUse = 1;
        image = this.bitmap;
        mask = null;
        pressFrames = 0;
        colors[3] = colors[2] = colors[1] = colors[0] = 0;
    }

    /**
     * Precondition: setBounds was given a bitmap, since the slot's bitmap becomes the drawing
     * target. A new filtering Paint is built on each call; the overload below takes the caller's
     * Paint.
     */
    public void drawTo(CanvasRenderer canvas, BitmapHolder btm, RectF bounds) {
        Paint paint = new Paint();
        paint.setFilterBitmap(true);
        canvas.getCanvas().setBitmap(bitmap.bitmap);
        canvas.drawBitmapInRect(btm, bounds, paint);
        // Restoring the target is needed, or later drawing through this renderer would land in the
        // sprite's bitmap.
        canvas.getCanvas().setBitmap(canvas.bitmap);
    }

    public void drawTo(CanvasRenderer canvas, BitmapHolder btm, RectF bounds, Paint paint) {
        canvas.getCanvas().setBitmap(bitmap.bitmap);
        canvas.drawBitmapInRect(btm, bounds, paint);
        canvas.getCanvas().setBitmap(canvas.bitmap);
    }
}
