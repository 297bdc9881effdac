/*
 * Formats color ints as hex for the picker's text field. Without alpha the top byte is masked off,
 * so 0xFF00000A gives #00000A.
 */
package com.flask.colorpicker;

public class Utils {

    /**
     * "#RRGGBB", or "#AARRGGBB" when alpha is shown, in upper case.
     */
    public static String getHexString(int color, boolean showAlpha) {
        return showAlpha ? String.format("#%08X", color) : String.format("#%06X", color & 0xFFFFFF);
    }
}
