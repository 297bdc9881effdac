/*
 * Converts a touch position in pixels to a cell and activates cells in the 5x5 square around it,
 * each with probability 0.7.
 */
package org.ixsaro.android.conwaysgameoflife;

public class Seeder {
    private final int cellSize;
    private final Board board;

    public Seeder(int cellSize, Board board) {
        this.cellSize = cellSize;
        this.board = board;
    }

    public void seedAround(int pixelX, int pixelY) {
        int cellX = pixelX / cellSize;
        int cellY = pixelY / cellSize;
        for (int y = -2; y <= +2; y++) {
            for (int x = -2; x <= +2; x++) {
                int ax = cellX + x;
                int ay = cellY + y;
                // Cells outside the board are skipped: cellSize 10 and a touch at (47, 3) give
                // cell (4, 0), so the two rows above are dropped.
                if (ax >= 0 && ay >= 0 && ax < board.getWidth() && ay < board.getHeight()) {
                    Cell cell = board.getCell(ax, ay);
                    if (Math.random() < 0.7)
                        cell.activate();
                }
            }
        }
    }
}
