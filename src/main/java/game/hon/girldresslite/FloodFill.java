package game.hon.girldresslite;

/**
 * Each instance does all its work in the constructor; objects put on pending only keep the
 * coordinates they were built with.
 */
public final class FloodFill {
    final FloodBoard owner;

    int pixel;
    wellavan.CanvasRenderer layer;
    int x, y;
    int region;

    public FloodFill(FloodBoard game, wellavan.CanvasRenderer context, int x, int y, boolean repair) {
        pixel = 0;

        owner = game;
        layer = context;
        this.x = x;
        this.y = y;
        region = game.cellAt(x, y);

        // Cells with a value of 99 or more are skipped entirely, and only a zero pixel in
        // boundsImage is counted.
        if (region < 99) {
            pixel = game.boundsImage.bitmap.getPixel(x, y);

            if (pixel == 0) {
                game.changed++;
                if (repair) {
                    game.resultImage.bitmap.setPixel(x, y, game.workImage.bitmap.getPixel(x, y));
                    game.workImage.bitmap.setPixel(x, y, 0);

                    if (region == 1) {
                        owner.oneCount++;
                    } else if (region == 0) {
                        owner.zeroCount++;
                    }
                    game.markCell(x, y);
                    // Neighbours are built with repair false, so they only add to changed and
                    // never spread further themselves.
                    game.pending.add(new FloodFill(game, context, x - 1, y, false));
                    game.pending.add(new FloodFill(game, context, x + 1, y, false));
                    game.pending.add(new FloodFill(game, context, x, y - 1, false));
                    game.pending.add(new FloodFill(game, context, x, y + 1, false));
                }
            }
        }
    }
}
