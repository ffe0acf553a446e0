/*
 * Wraps an Android Canvas and one shared Paint. Setters change color, alpha, style or text size on
 * that paint, and most instance draw calls use whatever was set last. Text and bitmap placement
 * share one mode value: its low two bits choose left, center or right, and its next two bits
 * choose top, middle or bottom. Static helpers load bitmaps into a BitmapPool and return the
 * holder of its newest entry. loadSpriteSheet parses a sprite sheet into LevelData, and
 * playAnimFrame draws one item of that data from a MapSlot and advances its timing.
 */
package wellavan;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.Log;

import java.io.InputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.logging.Level;
import java.util.logging.Logger;

public class CanvasRenderer extends EmptyHolder {

    public Canvas canvas;
    /**
     * Pixel height of one text line, descent minus ascent of the paint font; only updateLineHeight
     * refreshes it, and the text-size setters here call it.
     */
    private int lineHeight;
    /**
     * Shared across calls, so a style set by fillRect or drawStyledRoundRect, or a color set by
     * drawWrappedText, stays in effect for whatever is drawn next.
     */
    public Paint paint;
    /**
     * Offscreen target created by the sized constructor; drawCanvasBitmap reads it from another
     * renderer and release recycles it.
     */
    public Bitmap bitmap;
    public int width;
    public int height;
    public Context context;
    /**
     * Shared Porter-Duff modes: SCREEN lightens by combining source and destination, and DST_OUT
     * clears the destination wherever the source is opaque.
     */
    public static final PorterDuffXfermode screenMode;
    public static final PorterDuffXfermode dstOutMode;

    static {
        screenMode = new PorterDuffXfermode(PorterDuff.Mode.SCREEN);
        dstOutMode = new PorterDuffXfermode(PorterDuff.Mode.DST_OUT);
    }

    public CanvasRenderer() {
    }

    /**
     * Binds c, when given, to a new w by h bitmap so drawing lands offscreen; with a null c the
     * canvas field stays null and instance draw calls throw NullPointerException.
     */
    public CanvasRenderer(Canvas c, int w, int h) {
        if (c != null) {
            this.canvas = c;
        }
        paint = new Paint();
        paint.setAntiAlias(true);
        width = w;
        height = h;
        Log.d(this.toString(), "0 " + w + " " + h + " " + bitmap);
        if (bitmap != null) {
            bitmap = null;
        }
        System.gc();
        // RGB_565 has no alpha channel and takes two bytes per pixel, so a 480 by 800 target needs
        // 768,000 bytes.
        bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.RGB_565);
        if (c != null) {
            canvas.setBitmap(bitmap);
        }
        updateLineHeight();
    }

    /**
     * Leaves width, height and bitmap unset, so this instance only draws onto c;
     * loadResourceBitmap and loadSpriteSheet read resources through this context.
     */
    public CanvasRenderer(Canvas c, Context context) {
        this.context = context;
        if (c != null) {
            canvas = c;
        }
        paint = new Paint();
        paint.setAntiAlias(true);
        width = 0;
        height = 0;
        updateLineHeight();
    }

    /**
     * Toggles bitmap filtering for scaled draws; anti-aliasing is switched back on at every call
     * regardless of e.
     */
    public final void setFilterEnabled(boolean e) {
        paint.setFilterBitmap(e);
        paint.setAntiAlias(true);
    }

    /**
     *  色設定
     */
    public final void setColor(int c) {
        paint.setColor(c);
    }

    /**
     *  透明度設定
     */
    public final void setAlpha(int a) {
        paint.setAlpha(a);
    }

    /**
     *  ARGB値を設定
     */
    public final void setArgb(int a, int r, int g, int b) {
        paint.setARGB(a, r, g, b);
    }

    /**
     *  線を表示
     */
    public final void drawLine(float x1, float y1, float x2, float y2) {
        canvas.drawLine(x1, y1, x2, y2, paint);
    }

    public final void drawArcAt(float x, float y) {
        // A 10 by 10 box with its top-left corner at (x, y); a 360 degree sweep with the center
        // included draws a full circle of diameter 10 in the current paint style.
        RectF rectf = new RectF(x, y, 10.0f + x, y + 10.0f);
        canvas.drawArc(rectf, 0.0f, 360.0f, true, paint);
    }

    /**
     * Draws a fixed 420 by 440 rounded panel with corner radius 16 at the origin of c, not of this
     * renderer's canvas; the chosen style stays set on the shared paint.
     */
    public final void drawPanel(Canvas c, Paint.Style s) {
        paint.setStyle(s);
        RectF rectf = new RectF(0.0f, 0.0f, 420.0f, 440.0f);
        c.drawRoundRect(rectf, 16.0f, 16.0f, paint);
    }

    /**
     * Corners use radius 10; the rectangle spans x to x+w and y to y+h, and the style stays set
     * afterwards.
     */
    public final void drawStyledRoundRect(int x, int y, int w, int h, Paint.Style st) {
        paint.setStyle(st);
        RectF rectf = new RectF(x, y, x + w, y + h);
        canvas.drawRoundRect(rectf, 10.0f, 10.0f, paint);
    }

    /**
     *  四角が表示
     */
    public final void fillRect(int x, int y, int w, int h) {
        // Forces FILL on the shared paint, so later outline draws must set their style again.
        paint.setStyle(Paint.Style.FILL);
        canvas.drawRect(x, y, x + w, y + h, paint);
    }

    public final Canvas getCanvas() {
        return canvas;
    }

    /**
     *  文字列を左・中・右に寄せて表示
     */
    public final void drawAlignedText(String str, int x, int y, int mode) {
        if (str != null) {
            // The width is truncated to whole pixels before it is halved or subtracted.
            int textWidth = (int) paint.measureText(str);
            // paint.ascent() is negative, so subtracting it moves y from the top of the text down
            // to the baseline; with ascent -15 and y 40 the baseline is 55. textY keeps this
            // baseline for the vertical cases.
            int textY = (y = (int) (y - this.paint.ascent()));
            // The low two bits choose horizontal anchoring: 0 keeps x as the left edge, 1 centers,
            // 2 right-aligns, and 3 acts like 0. With a 40 pixel wide string, x 100 and mode 1,
            // drawing starts at 80.
            switch (mode & 3) {
                case 0:
                    break;
                case 1:
                    x = x - (textWidth >> 1);
                    break;
                case 2:
                    x = x - textWidth;
                    break;
                default:
                    break;
            }

            // Bits 2 and 3 choose the vertical anchoring, measured from the baseline found above:
            // 1 lifts the text by half of lineHeight and 2 by a whole line. Mode 9 therefore
            // centers horizontally and lifts by a whole line. lineHeight must match the current
            // text size.
            switch (mode >> 2 & 3) {
                case 0:
                    break;
                case 1:
                    y = textY - (lineHeight >> 1);
                    break;
                case 2:
                    y = textY - lineHeight;
                    break;
                default:
                    break;
            }

            canvas.drawText(str, x, y, paint);
        }
    }

    /**
     *  文字列を折り返し表示
     */
    public final void drawWrappedText(String str, int x, int y, int width, int color, int fontsize) {
        // Lays out one character at a time, measured with the new text size, so wrapping can split
        // words; each new line moves down by fontsize rather than by lineHeight.
        if (str != null) {
            paint.setColor(color);
            paint.setTextSize(fontsize);
            updateLineHeight();

            // y and textY are the top of the first line; drawAlignedText turns a top into the
            // baseline.
            int textY = y;
            int limit = x + width;

            for (int tx = x, i = 0; i < str.length(); ) {
                if (str.charAt(i) != '\n') {
                    int charWidth = (int) paint.measureText(str, i, i + 1);
                    // Wraps before a character that would cross x + width. With x 10, width 100,
                    // tx 100 and a 12 pixel character, 112 exceeds 110, so the next line starts at
                    // x. A character wider than width is still drawn and overflows its line.
                    if (tx + charWidth > limit) {
                        textY += fontsize;
                        tx = x;
                    }

                    drawAlignedText(str.substring(i, i + 1), tx, textY, 0);
                    tx += charWidth;
                } else {
                    // A newline character is not drawn; it only moves to the start of the next
                    // line.
                    textY += fontsize;
                    tx = x;
                }
                i += 1;
            }
        }
    }

    /**
     * Lays out text exactly as drawWrappedText does: per-character measurement, wrapping at x +
     * width, and fontsize steps between lines.
     */
    public final void drawWrappedTextAlt(String str, int x, int y, int width, int color, int fontsize) {
        if (str != null) {
            paint.setColor(color);
            paint.setTextSize(fontsize);
            updateLineHeight();

            int textY = y;
            int limit = x + width;

            for (int tx = x, i = 0; i < str.length(); ) {
                if (str.charAt(i) != '\n') {
                    int charWidth = (int) paint.measureText(str, i, i + 1);
                    if (tx + charWidth > limit) {
                        textY += fontsize;
                        tx = x;
                    }
                    drawAlignedText(str.substring(i, i + 1), tx, textY, 0);
                    tx += charWidth;
                } else {
                    textY += fontsize;
                    tx = x;
                }
                i += 1;
            }
        }
    }

    /**
     * Reveals str over 5000 ms of elapsed time in white 20 pixel text, wrapping at a fixed 440
     * pixel width; at exactly 5000 ms the formula below also yields every character.
     */
    public final void drawTypewriterText(String str, int x, int y, int elapsed) {
        if (str != null) {
            paint.setColor(0xFFFFFFFF);
            paint.setTextSize(20.0f);
            updateLineHeight();
            int totalLen = str.length();
            float visibleChars;
            if (elapsed == 0) {
                visibleChars = 0.0f;
            } else if (elapsed > 5000) {
                visibleChars = totalLen;
            } else {
                // Integer division runs first. For example, 30 characters at 2500 ms
                // gives 15, and a negative elapsed gives a negative count, so nothing is drawn.
                visibleChars = totalLen * elapsed / 5000;
            }

            int textY = y;
            int limit = x + 440;

            // Only the first visibleChars characters are laid out, with the same wrapping and
            // newline rules as drawWrappedText and a fixed 20 pixel line step.
            for (int tx = x, i = 0; i < visibleChars; ) {
                if (str.charAt(i) != '\n') {
                    int charWidth = (int) paint.measureText(str, i, i + 1);
                    if (tx + charWidth > limit) {
                        textY += 20;
                        tx = x;
                    }
                    drawAlignedText(str.substring(i, i + 1), tx, textY, 0);
                    tx += charWidth;
                } else {
                    textY += 20;
                    tx = x;
                }
                i += 1;
            }
        }
    }

    /**
     *  フォントを大きさを設定
     */
    public final void setTextSize(float s) {
        // The horizontal scale is reset to 1 so text is not stretched, and lineHeight is refreshed
        // for the new size.
        paint.setTextSize(s);
        paint.setTextScaleX(1.0f);
        updateLineHeight();
    }

    /**
     *  行の高さを更新
     */
    public final void updateLineHeight() {
        // Called after each text size change here; the vertical modes of drawAlignedText rely on
        // it.
        lineHeight = (int) (paint.descent() - paint.ascent());
    }

    /**
     *  コンテキストを設定
     */
    public final void setContext(Context c) {
        context = c;
    }

    /**
     * Allocates an ARGB_8888 bitmap, four bytes per pixel, and adds it to cp; if allocation or
     * adding throws, null is returned.
     */
    public static BitmapHolder createBitmapInCache(int w, int h, BitmapPool cp) {
        BitmapHolder bm = null;
        try {
            Bitmap b = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
            cp.addBitmap(b);
        }
        catch (Exception e) {
            return bm;
        }
        // The result is the holder of the last entry in cp.index after the add.
        bm = ((BitmapEntry) cp.index.get(cp.index.size() - 1)).holder;
        return bm;
    }

    /**
     * Builds a standalone holder outside any pool, recording w and h alongside the bitmap; a
     * failed allocation returns null instead of a half-filled holder.
     */
    public static BitmapHolder createBlankBitmap(int w, int h) {
        BitmapHolder bm = new BitmapHolder();
        try {
            Bitmap b = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
            bm.bitmap = b;
            bm.width = w;
            bm.height = h;
        }
        catch (Exception e) {
            bm = null;
        }
        return bm;
    }

    /**
     * Decodes a drawable resource through context, which must be set first. With a null cp the
     * decoded bitmap is wrapped directly; otherwise it is added to cp and the holder of the last
     * pool entry is returned. Any exception yields null.
     */
    public final BitmapHolder loadResourceBitmap(int resId, BitmapPool cp) {
        BitmapHolder bm = null;
        try {
            BitmapFactory.Options opt = new BitmapFactory.Options();
            // inPurgeable lets the system reclaim the decoded pixels under memory pressure.
            opt.inPurgeable = true;
            if (cp == null) {
                return new BitmapHolder(BitmapFactory.decodeResource(context.getResources(), resId, opt));
            } else {
                cp.addBitmap(BitmapFactory.decodeResource(context.getResources(), resId, opt));
            }
        }
        catch (Exception e) {
            return bm;
        }
        bm = ((BitmapEntry) cp.index.get(cp.index.size() - 1)).holder;
        return bm;
    }

    /**
     * Decodes one named image from the archive's shared byte array, using the entry's offset and
     * size as the slice, adds it to cp and returns the holder of the last pool entry. No exception
     * is caught here, so failures reach the caller.
     */
    public static BitmapHolder loadPackBitmap(ImageArchive ar, String filename, BitmapPool cp) {
        BitmapHolder bm = null;
        BitmapFactory.Options opt = new BitmapFactory.Options();
        opt.inPurgeable = true;
        ImageEntry e = ar.findImage(filename);
        cp.addBitmap(BitmapFactory.decodeByteArray(ar.data, e.offset, e.size, opt));
        bm = ((BitmapEntry) cp.index.get(cp.index.size() - 1)).holder;
        return bm;
    }

    /**
     * Uses the same mode bits as drawAlignedText, measured against the bitmap size, and draws the
     * bitmap unscaled. With a 64 by 32 bitmap, point (100, 100) and mode 5, the top-left lands at
     * (68, 84).
     */
    public static void drawBitmapAligned(Canvas c, BitmapHolder bm, int x, int y, int mode, Paint p) {
        int dx = x;
        int dy = y;
        switch (mode & 3) {
            case 0:
                break;
            case 1:
                dx = dx - (bm.width >> 1);
                break;
            case 2:
                dx = dx - bm.width;
                break;
            default:
                break;

        }
        switch (mode >> 2 & 3) {
            case 0:
                break;
            case 1:
                dy = dy - (bm.height >> 1);
                break;
            case 2:
                dy = dy - bm.height;
                break;
            default:
                break;
        }
        Rect r = new Rect(0, 0, bm.width, bm.height);
        Rect r1 = new Rect(dx, dy, dx + bm.width, dy + bm.height);
        c.drawBitmap(bm.bitmap, r, r1, p);
    }

    /**
     * Places the bitmap as drawBitmapAligned does, but onto this renderer's canvas with the shared
     * paint, so its alpha and filter settings apply.
     */
    public final void drawBitmapAlignedAt(BitmapHolder bm, int x, int y, int mode) {
        int dx = x;
        int dy = y;
        switch (mode & 3) {
            case 0:
                break;
            case 1:
                dx = dx - (bm.width >> 1);
                break;
            case 2:
                dx = dx - bm.width;
                break;
            default:
                break;
        }
        switch (mode >> 2 & 3) {
            case 0:
                break;
            case 1:
                dy = dy - (bm.height >> 1);
                break;
            case 2:
                dy = dy - bm.height;
                break;
            default:
                break;
        }
        Rect r = new Rect(0, 0, bm.width, bm.height);
        Rect r1 = new Rect(dx, dy, dx + bm.width, dy + bm.height);
        canvas.drawBitmap(bm.bitmap, r, r1, paint);
    }

    /**
     * Float variant for sub-pixel positions; the centering offset still uses whole-pixel halves,
     * so a 63 pixel wide bitmap at x 10.5 with mode 1 starts at -20.5.
     */
    public final void drawBitmapAlignedF(BitmapHolder bm, float x, float y, int mode) {
        float fx = x;
        float fy = y;
        switch (mode & 3) {
            case 0:
                break;
            case 1:
                fx = fx - (bm.width >> 1);
                break;
            case 2:
                fx = fx - bm.width;
                break;
            default:
                break;
        }
        switch (mode >> 2 & 3) {
            case 0:
                break;
            case 1:
                fy = fy - (bm.height >> 1);
                break;
            case 2:
                fy = fy - bm.height;
                break;
            default:
                break;
        }
        Rect r = new Rect(0, 0, bm.width, bm.height);
        RectF rf = new RectF(fx, fy, bm.width + fx, bm.height + fy);
        canvas.drawBitmap(bm.bitmap, r, rf, paint);
    }

    /**
     * Scales the whole bitmap by scale and centers it on (x, y); a 100 by 60 bitmap at scale 0.5
     * drawn at (200, 100) covers 175 to 225 horizontally and 85 to 115 vertically.
     */
    public static void drawBitmapScaled(Canvas c, BitmapHolder bm, float x, float y, float scale, Paint p) {
        float target_w = bm.width * scale;
        float target_h = bm.height * scale;
        float dx = x - target_w / 2.0f;
        float dy = y - target_h / 2.0f;
        Rect r = new Rect(0, 0, bm.width, bm.height);
        RectF rf = new RectF(dx, dy, target_w + dx, target_h + dy);
        c.drawBitmap(bm.bitmap, r, rf, p);
    }

    /**
     * Stretches the whole bitmap to fill dst using the caller's paint p, not the shared one.
     */
    public final void drawBitmapInRect(BitmapHolder bm, RectF dst, Paint p) {
        Rect r = new Rect(0, 0, bm.width, bm.height);
        canvas.drawBitmap(bm.bitmap, r, dst, p);
    }

    /**
     * Copies a w by h block from (srcX, srcY) of the source bitmap to (dstX, dstY) without
     * scaling; playAnimFrame cuts sprite tiles from a sheet image this way.
     */
    public final void drawBitmapRegion(BitmapHolder bm, int dstX, int dstY, int w, int h, int srcX, int srcY) {
        Rect src = new Rect(srcX, srcY, srcX + w, srcY + h);
        Rect dst = new Rect(dstX, dstY, dstX + w, dstY + h);
        canvas.drawBitmap(bm.bitmap, src, dst, paint);
    }

    /**
     * Copies the top-left w by h area of other's offscreen bitmap to the same area here; only the
     * sized constructor gives other a bitmap.
     */
    public final void drawCanvasBitmap(CanvasRenderer other, int w, int h) {
        Rect src = new Rect(0, 0, w, h);
        Rect dst = new Rect(0, 0, w, h);
        canvas.drawBitmap(other.bitmap, src, dst, paint);
    }

    /**
     * Reads a little-endian binary: a 4-byte tag, tile records of 4 shorts, then item records.
     * Each item record is 7 shorts followed by frameCnt frame records of 5 shorts, so it is 94
     * bytes with 8 frames or 214 bytes with 20. Last come animation records of 2 shorts plus a
     * 16-byte name.
     */
    public final LevelData loadSpriteSheet(int resId, SpriteTable cache) {
        // Scratch buffer for each animation's 16-byte name; each record's name is read into it and
        // then overwritten by the next.
        byte[] name = new byte[16];
        LevelData data = new LevelData();
        try {
            // The result is linked into the first cache slot before parsing, so the cache holds
            // this LevelData even if reading stops partway.
            if (cache.sprites[0] == null) {
                cache.sprites[0] = new MapHolder();
            }
            cache.sprites[0].data = data;

            InputStream in = context.getResources().openRawResource(resId);
            // The buffer is sized from available() and filled by a single read call.
            int fileSize = in.available();
            byte[] buffer = new byte[fileSize];
            in.read(buffer);
            in.close();
            ByteBuffer bb = ByteBuffer.allocate(fileSize);
            bb.put(buffer);
            bb.position(0);
            // The byte order is set before the first multi-byte read; the four tag bytes are
            // single bytes and are unaffected by it.
            bb.order(ByteOrder.LITTLE_ENDIAN);

            int i = 0;

            // Each tag byte becomes one char, so the name is exactly four characters and can be
            // compared with equals below.
            data.name = "" + (char) bb.get() + (char) bb.get() + (char) bb.get() + (char) bb.get();
            data.tileCount = bb.getShort();
            data.tiles = new SpriteRegion[data.tileCount];
            for (i = 0; i < data.tileCount; ++i) {
                data.tiles[i] = new SpriteRegion(
                        bb.getShort(),
                        bb.getShort(),
                        bb.getShort(),
                        bb.getShort());
            }

            data.itemCount = bb.getShort();
            data.items = new Item[data.itemCount];
            // Files tagged JSR3 carry 20 frame records per item and all others carry 8; every
            // record is read whether or not partCount uses it, which keeps the stream in step.
            int frameCnt = 8;
            if (data.name.equals("JSR3")) {
                frameCnt = 20;
            }
            int i2 = 0;
            while (i2 < data.itemCount) {
                short originX = bb.getShort();
                short originY = bb.getShort();
                // 未使用の3項目を読み飛ばす
                bb.getShort();
                bb.getShort();
                bb.getShort();
                short frameTicks = bb.getShort();
                short partCount = bb.getShort();
                data.items[i2] = new Item(originX, originY, frameTicks, partCount);

                for (i = 0; i < frameCnt; ++i) {
                    data.items[i2].frames[i] = new FramePart(
                            bb.getShort(),
                            bb.getShort(),
                            bb.getShort(),
                            bb.getShort(),
                            bb.getShort());
                }
                ++i2;
            }
            data.animationCount = bb.getShort();
            data.animations = new ShortPair[data.animationCount];
            for (i2 = 0; i2 < data.animationCount; ++i2) {
                data.animations[i2] = new ShortPair(
                        bb.getShort(),
                        bb.getShort());
                // The name is consumed only to advance past it; it is not stored in data.
                bb.get(name, 0, 16);
            }

            return data;
        }
        catch (Exception ex) {
            Logger.getLogger(CanvasRenderer.class.getName()).log(Level.SEVERE, null, ex);
            return data;
        }
        finally {
            // Because finally returns, the caller always gets data, filled as far as parsing got.
            return data;
        }
    }

    /**
     *  オブジェクトを開放
     */
    public void release() {
        // After release the paint is gone, so any further call that draws or sets paint throws
        // NullPointerException.
        paint = null;
        if (bitmap != null) {
            // Recycling frees the pixel memory at once, and nothing may draw from this bitmap
            // afterwards.
            bitmap.recycle();
        }
        bitmap = null;
        System.out.println("del graphics");
    }

    /**
     *  アニメーションの1フレームを描画して進める
     */
    public final int playAnimFrame(MapSlot slot, int cx, int cy) {
        // The item range always comes from the first animation.
        ShortPair range = slot.sheet.animations[0];

        // slot.item indexes the LevelData items, and only the first partCount frame records of
        // that item are drawn.
        Item anim = slot.sheet.items[slot.item];
        for (int frameIndex = 0; frameIndex < anim.partCount; frameIndex = frameIndex+1) {
            // Each part is placed at (cx, cy) minus the item's origin plus the part offset; with
            // origin (16, 32) and offset (4, 0), a call at (100, 100) puts the part at (88, 68).
            int drawX = (cx - anim.originX) + anim.frames[frameIndex].dx;
            int drawY = (cy - anim.originY) + anim.frames[frameIndex].dy;
            SpriteRegion region = slot.sheet.tiles[anim.frames[frameIndex].spriteIndex];

            // A part with a positive alphaFlag is drawn with its own alpha, and then alpha goes
            // back to 0xFF rather than to any earlier value.
            if (anim.frames[frameIndex].alphaFlag > 0) {
                setAlpha(anim.frames[frameIndex].alpha);
                drawBitmapRegion(slot.image, drawX, drawY, region.width, region.height, region.srcX, region.srcY);
                setAlpha(0xFF);
            }
            else {
                drawBitmapRegion(slot.image, drawX, drawY, region.width, region.height, region.srcX, region.srcY);
            }
        }

        // loops > 0 plays a counted number of passes, loops < 0 repeats forever, and loops == 0
        // draws the current item without advancing. With frameTicks 3, range 2 to 4, item 4, tick
        // 2 and loops 1, this call moves to item 2 and leaves loops at 0.
        if (slot.loops > 0) {
            slot.tick = slot.tick+1;
            // tick counts ticks on the current item; after frameTicks ticks, the next item starts.
            if (slot.tick >= anim.frameTicks) {
                slot.item = slot.item+1;
                slot.tick = 0;
                // Past the last item of the range, play wraps to the first item and one loop is used
                // up.
                if (slot.item > range.second) {
                    slot.item = range.first;
                    slot.loops = slot.loops-1;
                }
            }
        }
        else if (slot.loops < 0) {
            // Endless play steps the same way as above, but loops is never decremented.
            slot.tick = slot.tick+1;
            if (slot.tick >= anim.frameTicks) {
                slot.item = slot.item+1;
                slot.tick = 0;
                if (slot.item > range.second) {
                    slot.item = range.first;
                }
            }
        }
        // A return of 0 tells the caller that a counted animation has finished; -1 stays for
        // endless play.
        return slot.loops;
    }

    /**
     *  アニメーションをリセット
     */
    public static void resetAnimState(MapSlot slot) {
        // -1 selects endless play, starting from the first item of the first animation's range
        // with no ticks elapsed.
        slot.loops = -1;
        ShortPair range = slot.sheet.animations[0];
        slot.item = range.first;
        slot.tick = 0;
    }

    /**
     *  キャンバスを復元
     */
    public final void restoreCanvas() {
        try {
            System.out.println("cnt=" + canvas.getSaveCount());
            // Pops every save back to the initial state, so transforms and clips from unmatched
            // save calls are discarded.
            canvas.restoreToCount(1);
            for (int i = 1; i < canvas.getSaveCount(); i = i+1) {
                canvas.restore();
            }
        }
        catch (Exception e) {
            // Failures are logged and not rethrown, so the caller continues with the canvas in
            // whatever state it reached.
            Log.e("g init error", "e=" + e);
        }
    }
}
