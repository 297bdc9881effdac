/*
 * Holds one Board and advances it. Each synchronized nextStep updates the board and notifies
 * observers, and every tenth step raises the generation and calls onGeneration, so steps 1 to 9
 * only update and step 10 reports generation 1. onWorldCreated runs from the constructor.
 */
package org.ixsaro.android.conwaysgameoflife;

import java.io.Serializable;
import java.util.Observable;

public abstract class LifeGame extends Observable implements Serializable {
    private Board world;
    private int tickCount;
    private long generation;

    public LifeGame(int width, int height, boolean wrapping) {
        this.world = new Board(width, height, wrapping);
        onWorldCreated(world);
    }
    public Board getWorld() {
        return world;
    }
    protected void onWorldCreated(Board world) {
    }

    protected abstract void onGeneration(Board world, long gen);

    public synchronized void nextStep() {
        world.update();
        ++tickCount;
        if (tickCount == 10) {
            ++generation;
            onGeneration(world, generation);
            tickCount = 0;
        }
        this.setChanged();
        this.notifyObservers();
    }
}
