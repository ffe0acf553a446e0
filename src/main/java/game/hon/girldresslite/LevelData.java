/*
 * Holds a level number, fixed tables of piece sizes, offsets, widths and heights, a FloodBoard and
 * a message string.
 */
package game.hon.girldresslite;

public final class LevelData {

    int level = 0;
    int[][] pieceSizes = {{70, 40}, {80, 60}, {100, 90}, {230, 150}, {70, 80}, {50, 100}, {60, 140}, {150, 150}, {70, 70}, {150, 150}, {80, 150}};
    /**
     * pieceOffsets and pieceHeights hold 9 entries against 11 in pieceSizes and pieceWidths, so
     * indexes 9 and 10 are valid only in the longer tables.
     */
    int[][] pieceOffsets = {{60, 40}, {60, 80}, {50, 90}, {50, 90}, {70, 140}, {67, 317}, {130, 130}, {150, 150}, {100, 170}};
    int[] pieceWidths = {80, 70, 70, 85, 85, 85, 85, 85, 80, 80, 80};
    int[] pieceHeights = {75, 85, 80, 85, 85, 82, 82, 80, 80, };

    FloodBoard board = new FloodBoard();

    String message = "";

    LevelData() {
    }

}
