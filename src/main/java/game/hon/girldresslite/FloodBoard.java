/*
 * Keeps a per-pixel grid built from a piece image centred on a bounds image, and starts background
 * fills from a touch point. Each fill moves pixels from workImage into resultImage until
 * boundsImage has a non-transparent pixel. buildGrid labels every cell 0 or 1 before any fill
 * starts, because cellAt reads grid and grid is indexed at the full boundsImage size. startFill
 * runs FloodFillTask over the shared pending queue, and startScanFill runs ScanFillTask with its
 * own queue. Both tasks change grid, workImage, resultImage and the counters, then call
 * listener.apply(2) when they finish.
 */
package game.hon.girldresslite;

import android.util.Log;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.Queue;

import wellavan.BitmapHolder;
import wellavan.CanvasRenderer;
import wellavan.Effect;

public final class FloodBoard {
    /**
     * FIFO queue of FloodFill nodes that FloodFillTask drains, so cells spread breadth-first from
     * the seed.
     */
    Queue pending;

    BitmapHolder boundsImage;
    BitmapHolder pieceImage;
    BitmapHolder workImage;
    BitmapHolder resultImage;
    BitmapHolder templateImage;

    /**
     * Number of pixels FloodFillTask has moved; nothing here resets it between fills.
     */
    int changed;
    /**
     * oneCount and zeroCount count filled cells that started as 1 (outside the piece) or 0 (inside
     * it); only startScanFill resets them.
     */
    int oneCount;
    int zeroCount;
    int emptyCount;
    int filledCount;
    int previousX;
    private Thread worker;
    int previousY;
    int[] cardCounts;

    int shapeResId;
    /**
     * FloodFillTask checks this between nodes and stops without notifying listener once it is set.
     */
    boolean cancelled;

    int lastFillY;
    int lastFillX;

    /**
     * Receives apply(2) when either fill task ends.
     */
    Effect listener;
    /**
     * Indexed [y][x]; values are 0 (piece), 1 (outside piece) or 99 (already filled).
     */
    int[][] grid;

    /**
     * offsetX and offsetY map screen coordinates to grid coordinates; the start methods recompute
     * them on each call.
     */
    int offsetX;
    int offsetY;

    private int originY;
    private int originX;

    ArrayList events;

    CanvasRenderer graphics;

    public FloodBoard(){
        this.cardCounts = new int[]{11, 9};
        changed = 0;
        this.pending = new LinkedList();
        this.cancelled = false;
        this.filledCount = 0;
        this.emptyCount = 0;
        this.zeroCount = 0;
        this.oneCount = 0;
        this.lastFillX = -1;
        this.lastFillY = -1;
        this.previousY = -1;
        this.offsetX = 0;
        this.offsetY = 0;
        this.originX = 0;
        this.originY = 0;
        this.events = new ArrayList();
    }

    // 0 where the centered piece has a pixel, 1 everywhere else
    public void buildGrid() {
        int cell;
        this.filledCount = 0;
        this.emptyCount = 0;
        // Centring example: bounds 480 wide and piece 200 wide give left 140 and right 340, so
        // piece column 0 sits at grid x 140.
        int left = (this.boundsImage.width - this.pieceImage.width) / 2;
        int top = (this.boundsImage.height - this.pieceImage.height) / 2;
        int right = this.pieceImage.width + left;
        int bottom = this.pieceImage.height + top;
        for (int y = 0; y < this.boundsImage.height; ++y) {
            for (int x = 0; x < this.boundsImage.width; ++x) {
                // getPixel returns ARGB, so any pixel other than fully transparent black counts as
                // part of the piece.
                if (x >= left && x < right && y >= top && y < bottom && this.pieceImage.bitmap.getPixel(x - left, y - top) != 0) {
                    ++this.filledCount;
                    cell = 0;
                } else {
                    cell = 1;
                    ++this.emptyCount;
                }
                this.grid[y][x] = (byte)cell;
            }
        }
        Log.d("data",
                this.emptyCount + "__" + this.filledCount + "__"
                        + (this.emptyCount + this.filledCount));
    }

    // 100 outside the grid
    public int cellAt(int x, int y) {
        // Bounds come from boundsImage, so any coordinate inside it must also be a valid grid
        // index.
        if (x >= 0 && x < this.boundsImage.width && y >= 0 && y < this.boundsImage.height) {
            return this.grid[y][x];
        }
        // 100 is above the visited mark 99, so FloodFillTask's "below 99" test treats off-grid
        // cells like visited ones and never reads their pixels.
        return 100;
    }

    // 99 marks a visited cell
    public void markCell(int x, int y) {
        this.grid[y][x] = 99;
    }

    public boolean startFill(int x, int y) {
        // fixed on-screen position of the work image
        this.offsetX = 240 - this.workImage.width / 2;
        // Example: a work image 300 wide gives offsetX 90, so a touch at screen x 100 becomes grid
        // x 10.
        this.offsetY = 455 - this.workImage.height / 2;
        this.originX = (this.pieceImage.width - this.workImage.width) / 2;
        this.originY = (this.pieceImage.height - this.workImage.height) / 2;
        // Only a touch on a piece cell (0) starts a fill. A touch on an outside, visited or
        // off-grid cell returns false and starts no thread.
        if (this.cellAt(x - this.offsetX, y - this.offsetY) == 0) {
            // resultImage is created once at the work image's size and cleared on later fills, so
            // pixels from an earlier fill do not remain.
            if (this.resultImage == null) {
                this.resultImage = CanvasRenderer
                        .createBlankBitmap(this.workImage.width,
                                this.workImage.height);
            } else {
                this.resultImage.clearPixels();
            }

            // The seed is queued in grid coordinates, and graphics becomes the layer that each
            // child node inherits.
            this.pending.add(new FloodFill(this, graphics, x
                    - this.offsetX, y - this.offsetY, true));

            try {
                // Every call makes a new thread and replaces the stored worker reference.
                this.worker = new Thread(new FloodFillTask(this));
            } catch (Exception e) {
            }
            this.worker.start();

            return true;
        }

        return false;
    }

    public boolean startScanFill(int x, int y) {
        this.offsetX = 240 - this.workImage.width / 2;
        this.offsetY = 455 - this.workImage.height / 2;
        this.originX = (this.pieceImage.width - this.workImage.width) / 2;
        this.originY = (this.pieceImage.height - this.workImage.height) / 2;
        if (this.cellAt(x - this.offsetX, y - this.offsetY) == 0) {
            if (this.resultImage == null) {
                this.resultImage = CanvasRenderer.createBlankBitmap(this.workImage.width,
                        this.workImage.height);
            } else {
                this.resultImage.clearPixels();
            }

            // The counters start from zero before ScanFillTask adds to them; the FloodFillTask
            // path keeps their old totals.
            this.oneCount = 0;
            this.zeroCount = 0;
            Log.d("calc", "start");

            try {
                // Raw screen coordinates are passed, and ScanFillTask subtracts the offsets
                // itself.
                this.worker = new Thread(new ScanFillTask(
                        this, x, y));
            } catch (Exception e) {
            }

            this.worker.start();
            return true;
        }
        return false;
    }
}
