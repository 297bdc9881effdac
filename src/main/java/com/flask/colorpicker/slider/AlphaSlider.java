/*
 * Follows the picker's alpha. setColor takes the color's alpha as the slider value, and a value
 * the user sets goes back through setValue to the picker's setAlphaValue. Both the bar and the
 * handler are drawn from the opaque RGB kept in color.
 */
package com.flask.colorpicker.slider;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.Shader;

/**
 * Sets the alpha of the picker's color: the bar runs from transparent to the opaque color.
 */
public class AlphaSlider extends ColorSlider {
    private final Paint barPaint = new Paint();
    private int color;

    public AlphaSlider(Context context) {
        super(context);
    }

    /**
     * The slider takes the color's alpha as its value.
     */
    public void setColor(int color) {
        // Alpha is forced to FF so that the bar's opaque end and the handler use the pure RGB.
        this.color = color | 0xFF000000;
        // An alpha of 0x80 gives 128 / 255, about 0.502.
        value = Color.alpha(color) / 255f;
        redraw();
    }

    @Override
    protected void setValue(float newValue) {
        // Until ColorPickerView.setAlphaSlider links a picker, changes the user makes go nowhere.
        if (colorPicker != null) {
            colorPicker.setAlphaValue(newValue);
        }
    }

    @Override
    protected void drawBar(Canvas barCanvas) {
        // The gradient is translucent, so anything already on the bar canvas would otherwise show
        // through it.
        barCanvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
        barPaint.setShader(new LinearGradient(0, 0, barCanvas.getWidth(), 0, color & 0xFFFFFF, color, Shader.TileMode.CLAMP));
        barCanvas.drawRect(0, 0, barCanvas.getWidth(), barCanvas.getHeight(), barPaint);
    }

    @Override
    protected void drawHandler(Canvas canvas, float sliderPosX, float sliderPosY) {
        // The handler shows the RGB at the current alpha; a value of 0.5 gives alpha 128.
        drawHandlerCircle(canvas, sliderPosX, sliderPosY, Color.argb(Math.round(value * 255), Color.red(color), Color.green(color), Color.blue(color)));
    }
}
