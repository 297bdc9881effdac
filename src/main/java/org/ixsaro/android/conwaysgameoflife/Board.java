/*
 * Builds a grid of cells stored row by row, links each cell once to its up to eight neighbors
 * (wrapping at the edges or not), and randomly activates about 40 percent of them. Afterwards
 * update advances every cell by one step, while the neighbor arrays set here let each cell count
 * its live neighbors without coordinates.
 */
package org.ixsaro.android.conwaysgameoflife;

import java.io.Serializable;
import java.util.HashSet;
import java.util.Set;

/**
 * Class representing the game board
 */
public class Board implements Serializable {
    private final Cell[] cells;
    private final int width;
    private final int height;
    private final boolean wrap;

    Board(int width, int height, boolean wrap) {
        this.width = width; // in cells
        this.height = height; // in cells
        cells = new Cell[width * height];
        this.wrap = wrap;
        for (int i = 0; i < cells.length; i++) {
            cells[i] = new Cell();
        }
        // A set is used because Cell keeps identity equality, so on a wrapped board two cells wide
        // the left and right offsets reach one cell and it is stored only once.
        Set<Cell> neighbors = new HashSet<>();
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                neighbors.clear();
                for (int dy = -1; dy <= 1; dy++) {
                    for (int dx = -1; dx <= +1; dx++) {
                        if (dx == 0 && dy == 0) continue;
                        addNeighbor(neighbors, x, y, dx, dy);
                    }
                }
                Cell[] neighborCells = neighbors.toArray(new Cell[neighbors.size()]);
                getCell(x, y).setNeighbors(neighborCells);
            }
        }

        for (Cell cell : cells) {
            // Math.random is below 1, so each cell is activated with a probability of about 0.4.
            if (Math.random() > 0.6)
                cell.activate();
        }
    }

    /**
     * @param neighbors
     * @param x         center x
     * @param y         center y
     * @param dx        x offset
     * @param dy        y offset
     */
    private void addNeighbor(Set<Cell> neighbors, int x, int y, int dx, int dy) {
        x += dx;
        y += dy;
        if (wrap) {
            // One correction is enough because offsets are at most 1: x = -1 becomes width - 1 and
            // x = width becomes 0.
            if (x < 0) x += width;
            if (x >= width) x -= width;
            if (y < 0) y += height;
            if (y >= height) y -= height;
            neighbors.add(getCell(x, y));
        } else if (x >= 0 && x < width && y >= 0 && y < height) {
            neighbors.add(getCell(x, y));
        }
    }

    public int getWidth() {
        return width;
    }

    public Cell getCell(int x, int y) {
        // Row-major order: on a board 10 wide, cell (3, 2) is index 2 * 10 + 3 = 23.
        return (cells[(width * y) + x]);
    }

    public int getHeight() {
        return height;
    }

    public void update() {
        for (int i = 0; i < cells.length; i++) {
            cells[i].update();
        }
    }
}
