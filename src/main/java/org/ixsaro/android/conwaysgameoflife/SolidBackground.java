/*
 * Fills the whole canvas with one colour, which can be changed through Colorable just like the
 * cell colour.
 */
package org.ixsaro.android.conwaysgameoflife;

import android.graphics.Canvas;
import android.graphics.Paint;

public class SolidBackground implements CanvasDrawer, Colorable {
    private final Paint raster = new Paint();

    public SolidBackground(int color) {
        raster.setColor(color);
    }

    @Override
    public void setColor(int color) {
        raster.setColor(color);
    }

    @Override
    public void draw(Canvas canvas) {
        // This covers the full canvas size, so any earlier drawing on it is hidden.
        canvas.drawRect(0f, 0f, canvas.getWidth(), canvas.getHeight(), raster);
    }

    @Override
    public int getColor() {
        return raster.getColor();
    }
}
