package org.ixsaro.android.conwaysgameoflife;

import android.app.Dialog;
import android.content.DialogInterface;

import com.flask.colorpicker.c_2;

public class ColorPickerHelper {
    private final MainActivity activity;

    public ColorPickerHelper(MainActivity activity) {
        this.activity = activity;
    }

    /**
     * The dialog opens at the current color and is shown before being returned. OK applies the
     * chosen color to the colorable and then dismisses. Cancel only dismisses, leaving the color
     * unchanged.
     */
    public Dialog createDialog(final Colorable colorable) {
        Dialog dialog = com.flask.colorpicker.a.b
                .a(activity, R.style.Base_Theme_AppCompat)
                .a("Choose color")
                .a(colorable.getColor())
                .a(c_2.a.FLOWER)
                .c()
                .b(12)
                .a(R.string.btn_ok, new com.flask.colorpicker.a.a() {
                    @Override
                    public void a(DialogInterface dialogInterface, int color, Integer[] allColors) {
                        colorable.setColor(color);
                        dialogInterface.dismiss();
                    }
                })
                .a(R.string.btn_cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        dialogInterface.dismiss();
                    }
                })
                .d();
        dialog.show();
        return dialog;
    }
}
