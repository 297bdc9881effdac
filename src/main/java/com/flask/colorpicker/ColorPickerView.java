/*
 * Keeps the selected color as hue, saturation, lightness (the HSV value) and alpha, and builds one
 * ARGB int from them on demand. Wheel touches set hue and saturation, and the linked sliders set
 * lightness and alpha. Every change runs through colorChanged, which writes the int into the
 * colors array, tells the other linked views and redraws. Linking a slider sends it nothing: it
 * learns the color at the next change it did not make itself.
 */
package com.flask.colorpicker;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.flask.colorpicker.renderer.ColorWheelRenderer;
import com.flask.colorpicker.slider.AlphaSlider;
import com.flask.colorpicker.slider.LightnessSlider;

/**
 * A square color wheel: hue by angle, saturation by distance from the centre. The lightness and
 * alpha of the selected color come from the linked sliders.
 */
public class ColorPickerView extends View {

    public enum WHEEL_TYPE {
        FLOWER
    }

    private ColorWheelRenderer renderer;
    private int density = 10;
    private float hue;
    private float saturation;
    /**
     * Lightness and alpha start at 1, so without an initial color the selection is opaque white
     * (hue 0, saturation 0).
     */
    private float lightness = 1f;
    private float alpha = 1f;

    /**
     * The selected color is written back into its slot, so getAllColors() holds it.
     */
    private Integer[] colors = new Integer[] {null};
    private int colorSelection;

    private LightnessSlider lightnessSlider;
    private AlphaSlider alphaSlider;
    private EditText colorEdit;
    private LinearLayout colorPreview;
    /**
     * Index of the preview child that shows the color; an index past the last child turns the
     * preview off.
     */
    private int previewSelection;

    public ColorPickerView(Context context) {
        super(context);
    }

    public void setRenderer(ColorWheelRenderer renderer) {
        this.renderer = renderer;
        invalidate();
    }

    public void setDensity(int density) {
        this.density = density;
        invalidate();
    }

    /**
     * Keeps the caller's array itself, so later selections land in it; selectedIndex must lie
     * inside it. A null slot keeps the current values, which colorChanged then writes into that
     * slot. Color.GREEN gives hue 120, saturation 1, lightness 1 and alpha 1.
     */
    public void setInitialColors(Integer[] colors, int selectedIndex) {
        this.colors = colors;
        this.colorSelection = selectedIndex;
        if (colors[selectedIndex] != null) {
            int color = colors[selectedIndex];
            float[] hsv = new float[3];
            Color.colorToHSV(color, hsv);
            hue = hsv[0];
            saturation = hsv[1];
            lightness = hsv[2];
            alpha = Color.alpha(color) / 255f;
        }
        colorChanged(null);
    }

    public void setLightnessSlider(LightnessSlider lightnessSlider) {
        this.lightnessSlider = lightnessSlider;
        lightnessSlider.setColorPicker(this);
    }

    public void setAlphaSlider(AlphaSlider alphaSlider) {
        this.alphaSlider = alphaSlider;
        alphaSlider.setColorPicker(this);
    }

    public void setColorEdit(EditText colorEdit) {
        this.colorEdit = colorEdit;
    }

    public void setColorPreview(LinearLayout colorPreview, Integer selectedIndex) {
        this.colorPreview = colorPreview;
        this.previewSelection = selectedIndex;
    }

    /**
     * Called by the lightness slider with its value, 0 (black) to 1 (full color).
     */
    public void setLightness(float lightness) {
        this.lightness = lightness;
        // Naming the slider as source keeps colorChanged from handing the slider's own change back
        // to it.
        colorChanged(lightnessSlider);
    }

    /**
     * Called by the alpha slider with its value, 0 (transparent) to 1 (opaque).
     */
    public void setAlphaValue(float alpha) {
        this.alpha = alpha;
        colorChanged(alphaSlider);
    }

    public int getSelectedColor() {
        // Math.round turns alpha 0.5 (127.5) into 128, the 0x80 the tests expect.
        return Color.HSVToColor(Math.round(alpha * 255), new float[] {hue, saturation, lightness});
    }

    public Integer[] getAllColors() {
        return colors;
    }

    /**
     * Tells every linked view but the one the change came from.
     */
    private void colorChanged(View source) {
        int color = getSelectedColor();
        colors[colorSelection] = color;
        if (lightnessSlider != null && lightnessSlider != source) {
            lightnessSlider.setColor(color);
        }
        if (alphaSlider != null && alphaSlider != source) {
            alphaSlider.setColor(color);
        }
        if (colorEdit != null) {
            // The hex text shows alpha only when an alpha slider is linked.
            colorEdit.setText(Utils.getHexString(color, alphaSlider != null));
        }
        if (colorPreview != null && previewSelection < colorPreview.getChildCount()) {
            ImageView image = colorPreview.getChildAt(previewSelection).findViewById(R.id.image_preview);
            image.setImageDrawable(new ColorDrawable(color));
        }
        invalidate();
    }

    /**
     * The outer ring's centres lie on this radius, with room left for its dots.
     */
    private float getWheelRadius() {
        // A 400 px view gives 400 / 2 * 0.9 = 180 px, which is 20 px short of the edge.
        return Math.min(getWidth(), getHeight()) / 2f * 0.9f;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        // An UNSPECIFIED height takes the width, and the view is then made square at the smaller
        // of the two sizes.
        int height = MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.UNSPECIFIED
                ? width : MeasureSpec.getSize(heightMeasureSpec);
        int size = Math.min(width, height);
        setMeasuredDimension(size, size);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (renderer != null) {
            renderer.draw(canvas, getWidth() / 2f, getHeight() / 2f, getWheelRadius(), density, lightness, alpha);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float dx = event.getX() - getWidth() / 2f;
        float dy = event.getY() - getHeight() / 2f;
        // atan2 gives -180 to 180 degrees, with y growing downwards. Adding 360 and taking the
        // remainder maps this to 0 up to 360, running clockwise from the right as the renderer
        // draws. A touch straight below the centre gives 90.
        hue = (float) ((Math.toDegrees(Math.atan2(dy, dx)) + 360) % 360);
        // Capped at 1, so touches beyond the rim pick full saturation: 200 px out on a 180 px
        // radius stores 1.
        saturation = Math.min(1f, (float) Math.hypot(dx, dy) / getWheelRadius());
        // Every action (down, move or up) sets the color, so a drag keeps following the finger.
        colorChanged(null);
        return true;
    }
}
