/*
 * Fills a region from a touch point on a worker thread, using a local queue of Points instead of
 * board.pending. It converts the touch to grid coordinates and then scans rows and columns from
 * that point. The first unvisited cell with a transparent bounds pixel triggers a breadth-first
 * drain of the queue, which holds only the seed at that moment. Nothing adds to the queue outside
 * the drain, so once it is empty later matches do nothing. The task then logs the counters and
 * calls listener.apply(2).
 */
package game.hon.girldresslite;

import android.graphics.Point;
import android.util.Log;

import java.util.LinkedList;
import java.util.Queue;

final class ScanFillTask implements Runnable {
    private FloodBoard board;
    private int startX;
    private int startY;

    ScanFillTask(FloodBoard board, int startX, int startY) {
        this.board = board;
        this.startX = startX;
        this.startY = startY;
    }

    public final void run() {
        // Example: offsetX 90 and a touch at x 100 give a seed at grid x 10.
        int startXCopy = this.startX - board.offsetX;
        int startYCopy = this.startY - board.offsetY;
        Queue pending = new LinkedList();
        pending.add(new Point(startXCopy, startYCopy));

        // Every row's scan starts at the seed's column and stops at the work image's width and
        // height.
        for (int y = startYCopy; y < board.workImage.height; ++y) {
            for (int x = startXCopy; x < board.workImage.width; ++x) {
                if ((board.cellAt(x, y) != 99)
                        && (board.boundsImage.bitmap.getPixel(x, y) == 0)) {
                    while (!pending.isEmpty()) {
                        Point point = (Point) pending
                                .remove();

                        // Points are bounds-checked against the work image here, rather than
                        // relying on cellAt returning 100.
                        if ((point.x >= 0)
                                && (point.x < board.workImage.width)) {
                            if ((point.y >= 0)
                                    && (point.y < board.workImage.height)) {
                                int cell = board.cellAt(
                                        point.x, point.y);

                                // Visited cells (99) are skipped, so each cell is filled at most
                                // once even when queued from several neighbours.
                                if (cell != 99) {
                                    int boundsColor = board.boundsImage.bitmap
                                            .getPixel(point.x,
                                                    point.y);
                                    // A non-transparent bounds pixel is an edge and stops the
                                    // spread.
                                    if (boundsColor == 0) {
                                        if (cell == 1) {
                                            ++board.oneCount;
                                        } else if (cell == 0) {
                                            ++board.zeroCount;
                                        }

                                        // The work colour is copied into resultImage and the work
                                        // pixel is then set to 0, which moves the colour out of
                                        // workImage.
                                        board.resultImage.bitmap
                                                .setPixel(
                                                        point.x,
                                                        point.y,
                                                        board.workImage.bitmap
                                                                .getPixel(
                                                                        point.x,
                                                                        point.y));
                                        board.workImage.bitmap
                                                .setPixel(
                                                        point.x,
                                                        point.y,
                                                        0);
                                        // The cell is marked before its neighbours are queued, so
                                        // a point queued twice is skipped when removed again.
                                        board.markCell(point.x,
                                                point.y);
                                        // Neighbours are queued right, left, down, up; the FIFO
                                        // queue makes the spread breadth-first.
                                        pending.add(new Point(
                                                point.x + 1,
                                                point.y));
                                        pending.add(new Point(
                                                point.x - 1,
                                                point.y));
                                        pending.add(new Point(
                                                point.x,
                                                point.y + 1));
                                        pending.add(new Point(
                                                point.x,
                                                point.y - 1));
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }

        // The counts cover only this fill because startScanFill reset them before the thread
        // started.
        Log.d("calc", "end=" + board.oneCount + "/"
                + board.zeroCount);

        System.gc();
        // Same completion signal as FloodFillTask.
        board.listener.apply(2);
    }
}
