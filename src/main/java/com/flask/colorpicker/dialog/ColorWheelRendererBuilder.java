/*
 * Returns a new renderer for a wheel type. FLOWER and the default case share one branch, so every
 * type yields a fresh FlowerColorWheelRenderer.
 */
package com.flask.colorpicker.dialog;

import com.flask.colorpicker.ColorPickerView;
import com.flask.colorpicker.renderer.ColorWheelRenderer;
import com.flask.colorpicker.renderer.FlowerColorWheelRenderer;

public class ColorWheelRendererBuilder {
    public static ColorWheelRenderer getRenderer(ColorPickerView.WHEEL_TYPE wheelType) {
        switch (wheelType) {
            case FLOWER:
            default:
                return new FlowerColorWheelRenderer();
        }
    }
}
