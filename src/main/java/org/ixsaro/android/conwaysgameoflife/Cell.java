/*
 * One cell whose level, from 0 to 1, moves by growth on each update, and which counts live
 * neighbors through the array its Board supplies.
 */
package org.ixsaro.android.conwaysgameoflife;

import java.io.Serializable;

/**
 * A single cell of the board
 */
public class Cell implements Serializable {
    private Cell[] neighbors;
    private float level;
    private float growth;
    private int age;

    public Cell() {
    }

    public int countAlive() {
        int alive = 0;
        for (int i = 0; i < neighbors.length; i++) {
            Cell neighbor = neighbors[i];
            // The test is strictly above 0.1f, so a cell just activated to 0.1f is not counted
            // until an update has raised it.
            if (neighbor != null && neighbor.level > 0.1f)
                alive++;
        }
        return alive;
    }

    void setNeighbors(Cell[] neighbors) {
        this.neighbors = neighbors;
    }

    public Cell grow() {
        growth = 0.1f;
        return this;
    }

    public Cell decay() {
        // Level drops at once as well as on each later update: 1.0 becomes 0.9 here and 0.8 after
        // update.
        level -= 0.1f;
        growth = -0.1f;
        return this;
    }

    public float getLevel() {
        return level;
    }

    public void update() {
        level += growth;
        if (level < 0f) {
            level = 0f;
            age = 0;
        }
        if (level > 1f) {
            level = 1f;
        }
        age++;
    }

    public Cell activate() {
        grow();
        level = 0.1f;
        return this;
    }

    public boolean isAlive() {
        return level > 0;
    }
}
