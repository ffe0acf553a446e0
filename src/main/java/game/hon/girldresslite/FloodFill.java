/*
 * Performs one step of a fill on a FloodBoard, all inside the constructor. A cell counts only when
 * cellAt gives a value below 99 and the bounds image pixel there is 0; each such cell raises
 * board.changed. With repair set, the work image pixel moves into the result image and is cleared,
 * the region's counter grows, the cell is marked, and four neighbor FloodFill objects are queued
 * in board.pending.
 */
package game.hon.girldresslite;

public final class FloodFill {
    final FloodBoard owner;

    int pixel;
    wellavan.CanvasRenderer layer;
    int x, y;
    int region;

    public FloodFill(FloodBoard board, wellavan.CanvasRenderer layer, int x, int y, boolean repair) {
        pixel = 0;

        owner = board;
        this.layer = layer;
        this.x = x;
        this.y = y;
        region = board.cellAt(x, y);

        if (region < 99) {
            pixel = board.boundsImage.bitmap.getPixel(x, y);

            if (pixel == 0) {
                board.changed++;
                if (repair) {
                    board.resultImage.bitmap.setPixel(x, y, board.workImage.bitmap.getPixel(x, y));
                    board.workImage.bitmap.setPixel(x, y, 0);

                    if (region == 1) {
                        owner.oneCount++;
                    } else if (region == 0) {
                        owner.zeroCount++;
                    }
                    board.markCell(x, y);
                    // Neighbors are built with repair false, so each one only adds its own cell to
                    // changed and queues nothing further.
                    board.pending.add(new FloodFill(board, layer, x - 1, y, false));
                    board.pending.add(new FloodFill(board, layer, x + 1, y, false));
                    board.pending.add(new FloodFill(board, layer, x, y - 1, false));
                    board.pending.add(new FloodFill(board, layer, x, y + 1, false));
                }
            }
        }
    }
}
