/*
 * Turns a pixel size into a board of 10-pixel cells, rounding up so that partial edge cells count:
 * 1085x1920 gives 109x192.
 */
package org.ixsaro.android.conwaysgameoflife;

import android.util.Log;

public class GridFactory {
    public static LifeGame createGrid(int width, int height) {
        int nodeSize = 10;
        int nodesX = (int) Math.ceil(width / (double) nodeSize);
        int nodesY = (int) Math.ceil(height / (double) nodeSize);
        Log.i("DISP", "Display:" + width + "x" + height + " => " + nodesX + "x" + nodesY);
        return new RandomLife(nodesX, nodesY);
    }
}
