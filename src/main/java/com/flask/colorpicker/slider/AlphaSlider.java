package com.flask.colorpicker.slider;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Shader;

import com.flask.colorpicker.ColorPickerView;

/**
 * Sets the alpha of the picker's color: the bar runs from transparent to the opaque color.
 */
public class AlphaSlider extends ColorSlider {
    private final Paint barPaint = new Paint();
    private final Paint handlerPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int color;
    private ColorPickerView colorPicker;

    public AlphaSlider(Context context) {
        super(context);
        borderPaint.setStyle(Paint.Style.STROKE);
        borderPaint.setColor(Color.WHITE);
    }

    public void setColorPicker(ColorPickerView colorPicker) {
        this.colorPicker = colorPicker;
    }

    /**
     * The slider takes the color's alpha as its value.
     */
    public void setColor(int color) {
        this.color = color | 0xFF000000;
        value = Color.alpha(color) / 255f;
        if (barCanvas != null) {
            drawBar(barCanvas);
        }
        invalidate();
    }

    @Override
    protected void setValue(float newValue) {
        if (colorPicker != null) {
            colorPicker.setAlphaValue(newValue);
        }
    }

    @Override
    protected void drawBar(Canvas barCanvas) {
        barCanvas.drawColor(Color.TRANSPARENT, android.graphics.PorterDuff.Mode.CLEAR);
        barPaint.setShader(new LinearGradient(0, 0, barCanvas.getWidth(), 0, color & 0xFFFFFF, color, Shader.TileMode.CLAMP));
        barCanvas.drawRect(0, 0, barCanvas.getWidth(), barCanvas.getHeight(), barPaint);
    }

    @Override
    protected void drawHandler(Canvas canvas, float sliderPosX, float sliderPosY) {
        handlerPaint.setColor(color);
        handlerPaint.setAlpha(Math.round(value * 255));
        canvas.drawCircle(sliderPosX, sliderPosY, handlerRadius, handlerPaint);
        canvas.drawCircle(sliderPosX, sliderPosY, handlerRadius, borderPaint);
    }
}
