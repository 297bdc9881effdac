/*
 * Receives a button click together with the last selected color and all of the picker's colors.
 */
package com.flask.colorpicker.dialog;

import android.content.DialogInterface;

public interface ColorPickerClickListener {
    void onClick(DialogInterface d, int lastSelectedColor, Integer[] allColors);
}
