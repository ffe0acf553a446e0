/*
 * Drains board.pending on a worker thread as a breadth-first flood fill. Each removed node whose
 * grid value is below 99 and whose boundsImage pixel is transparent has its workImage colour
 * copied into resultImage. The work pixel is then cleared, the cell is marked 99, and its four
 * neighbours are queued. The task ends with listener.apply(2) once the queue is empty, or returns
 * silently when board.cancelled is set.
 */
package game.hon.girldresslite;

final class FloodFillTask implements Runnable {
    private FloodFill node;
    private FloodBoard board;

    FloodFillTask(FloodBoard board) {
        this.board = board;
    }

    public final void run() {
        do {
            // The empty check comes first, so a fill whose queue has just run out still notifies
            // listener even if cancelled was set.
            if (board.pending.isEmpty()) {
                System.gc();
                board.listener.apply(2);
                return;
            }

            if (board.cancelled) {
                return;
            }

            this.node = (FloodFill)board.pending.remove();
            // Off-grid neighbours read 100, so the test below skips them before any getPixel call
            // on coordinates outside the image.
            this.node.region = this.node.owner.cellAt(
                    this.node.x, this.node.y);

            if (this.node.region < 99) {
                this.node.pixel = this.node.owner.boundsImage.bitmap.getPixel(this.node.x,
                            this.node.y);

                // A non-transparent bounds pixel is an edge, so spreading stops there without
                // marking the cell.
                if (this.node.pixel == 0) {
                    ++this.node.owner.changed;
                    this.node.owner.resultImage.bitmap.setPixel(
                            this.node.x,
                            this.node.y,
                            this.node.owner.workImage.bitmap.getPixel(
                                    this.node.x, this.node.y));
                    this.node.owner.workImage.bitmap.setPixel(
                            this.node.x, this.node.y, 0);

                    if (this.node.region == 1) {
                        ++this.node.owner.oneCount;
                    } else if (this.node.region == 0) {
                        ++this.node.owner.zeroCount;
                    }

                    // The cell is marked before its neighbours are queued, so a cell queued twice
                    // reads 99 on its second removal and is skipped.
                    this.node.owner.markCell(this.node.x,
                            this.node.y);
                    this.node.owner.pending.add(new FloodFill(
                            this.node.owner, this.node.layer,
                            this.node.x - 1, this.node.y, true));
                    this.node.owner.pending.add(new FloodFill(
                            this.node.owner, this.node.layer,
                            this.node.x + 1, this.node.y, true));
                    this.node.owner.pending.add(new FloodFill(
                            this.node.owner, this.node.layer,
                            this.node.x, this.node.y - 1, true));
                    this.node.owner.pending.add(new FloodFill(
                            this.node.owner, this.node.layer,
                            this.node.x, this.node.y + 1, true));
                }
            }
        } while (true);
    }
}
