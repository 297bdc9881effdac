/*
 * Declares a single callback that paints onto a supplied Canvas.
 */
package org.ixsaro.android.conwaysgameoflife;

import android.graphics.Canvas;

public interface CanvasDrawer {
    void draw(Canvas canvas);
}
