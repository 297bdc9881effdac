/*
 * Follows the picker's lightness. setColor keeps the color's hue, saturation and value in hsv and
 * takes the value as the slider value. A value the user sets goes back to the picker's
 * setLightness.
 */
package com.flask.colorpicker.slider;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Shader;

/**
 * Sets the lightness of the picker's color: the bar runs from black to the color at full
 * lightness.
 */
public class LightnessSlider extends ColorSlider {
    private final Paint barPaint = new Paint();
    /**
     * All zero until setColor runs, so until then the bar ends in white (hue 0, saturation 0).
     */
    private final float[] hsv = new float[3];

    public LightnessSlider(Context context) {
        super(context);
    }

    /**
     * The slider takes the color's lightness as its value.
     */
    public void setColor(int color) {
        Color.colorToHSV(color, hsv);
        value = hsv[2];
        redraw();
    }

    @Override
    protected void setValue(float newValue) {
        if (colorPicker != null) {
            colorPicker.setLightness(newValue);
        }
    }

    @Override
    protected void drawBar(Canvas barCanvas) {
        // The bar ends at the same hue and saturation at value 1, so a dim red (value 0.5) still
        // shows black to pure red.
        int full = Color.HSVToColor(new float[] {hsv[0], hsv[1], 1f});
        barPaint.setShader(new LinearGradient(0, 0, barCanvas.getWidth(), 0, Color.BLACK, full, Shader.TileMode.CLAMP));
        barCanvas.drawRect(0, 0, barCanvas.getWidth(), barCanvas.getHeight(), barPaint);
    }

    @Override
    protected void drawHandler(Canvas canvas, float sliderPosX, float sliderPosY) {
        // The handler shows the color at the slider's current lightness.
        drawHandlerCircle(canvas, sliderPosX, sliderPosY, Color.HSVToColor(new float[] {hsv[0], hsv[1], value}));
    }
}
