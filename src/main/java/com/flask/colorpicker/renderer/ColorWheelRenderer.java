/*
 * Lets ColorPickerView draw any wheel style; each call receives the centre, radius, ring count,
 * lightness and alpha to apply.
 */
package com.flask.colorpicker.renderer;

import android.graphics.Canvas;

/**
 * Draws the color wheel of a ColorPickerView: hue by angle (0 degrees to the right, growing
 * clockwise), saturation from 0 at the centre to 1 at the radius.
 */
public interface ColorWheelRenderer {
    void draw(Canvas canvas, float centerX, float centerY, float radius, int density, float lightness, float alpha);
}
