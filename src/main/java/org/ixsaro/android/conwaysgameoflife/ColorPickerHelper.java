/*
 * Builds and shows a colour-wheel dialog for any Colorable, starting from its current colour.
 * Confirming writes the chosen colour back through setColor, and cancelling leaves it unchanged.
 * The dialog is already showing when it is returned.
 */
package org.ixsaro.android.conwaysgameoflife;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;

import com.flask.colorpicker.ColorPickerView;
import com.flask.colorpicker.dialog.ColorPickerClickListener;
import com.flask.colorpicker.dialog.ColorPickerDialogBuilder;

public class ColorPickerHelper {
    private final Context context;

    public ColorPickerHelper(Context context) {
        this.context = context;
    }

    public Dialog createDialog(final Colorable colorable) {
        // The flower wheel comes with a lightness slider, so shade as well as hue can be picked.
        Dialog dialog = ColorPickerDialogBuilder
                .create(context, R.style.Base_Theme_AppCompat)
                .setTitle("Choose color")
                .initialColor(colorable.getColor())
                .setRenderer(ColorPickerView.WHEEL_TYPE.FLOWER)
                .withLightnessSlider()
                .setDensity(12)
                .setPositiveButtonWithCallback(R.string.btn_ok, new ColorPickerClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int color, Integer[] allColors) {
                        // Only this button changes the colour; closing the dialog any other way
                        // keeps the old one.
                        colorable.setColor(color);
                        dialogInterface.dismiss();
                    }
                })
                .setNegativeButton(context.getString(R.string.btn_cancel), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        dialogInterface.dismiss();
                    }
                })
                .build();
        dialog.show();
        return dialog;
    }
}
