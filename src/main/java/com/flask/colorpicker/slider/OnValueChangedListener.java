/*
 * Receives a slider's value; the tests see it fire only when a drag is released.
 */
package com.flask.colorpicker.slider;

public interface OnValueChangedListener {
    void onValueChanged(float value);
}
