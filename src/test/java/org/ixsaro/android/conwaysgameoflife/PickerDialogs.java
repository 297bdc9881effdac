/*
 * Helpers shared by both test classes: main-looper idling, a depth-first view search, synthetic
 * touches, and access to the latest dialog. latest and pick cast to the support-library
 * AlertDialog, so they only serve dialogs built with that class, as the color picker's dialogs
 * are.
 */
package org.ixsaro.android.conwaysgameoflife;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.flask.colorpicker.ColorPickerView;
import com.flask.colorpicker.slider.LightnessSlider;

import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowViewRootImpl;

/**
 * Drives the latest colour-picker dialog as a user does.
 */
public class PickerDialogs {

    public static void idle() {
        // Runs tasks posted to the main looper, such as the effects of a button click.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Searches pre-order depth-first, checking the given view first. It returns the first match,
     * or null when there is none.
     */
    public static <T extends View> T find(View view, Class<T> type) {
        if (type.isInstance(view)) return type.cast(view);
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                T found = find(((ViewGroup) view).getChildAt(i), type);
                if (found != null) return found;
            }
        }
        return null;
    }

    public static void touch(View view, int action, float x, float y) {
        // Down time and event time are both 0, and x and y are in the view's own coordinates,
        // since the event goes straight to the view.
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, x, y, 0));
    }

    /**
     * The latest dialog, given window focus as the system gives a shown dialog (the sliders set
     * themselves up then).
     */
    public static AlertDialog latest() {
        // Idles both before and after giving focus, so that the work posted by showing the dialog
        // and by focusing it has run.
        idle();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        ShadowViewRootImpl root = Shadow.extract(dialog.getWindow().getDecorView().getViewRootImpl());
        root.callWindowFocusChanged(true);
        idle();
        return dialog;
    }

    public static ColorPickerView picker(AlertDialog dialog) {
        return find(dialog.getWindow().getDecorView(), ColorPickerView.class);
    }

    /**
     * Touches the latest dialog's wheel at the given fractions of its size, drags its lightness
     * slider to full, then clicks the button (AlertDialog.BUTTON_POSITIVE or _NEGATIVE). Returns
     * the color selected.
     */
    public static int pick(float fx, float fy, int button) {
        AlertDialog dialog = latest();
        ColorPickerView picker = picker(dialog);
        touch(picker, MotionEvent.ACTION_DOWN, picker.getWidth() * fx, picker.getHeight() * fy);
        LightnessSlider slider = find(dialog.getWindow().getDecorView(), LightnessSlider.class);
        // Dragging to the full width clamps lightness at 1. The dialog must have a lightness
        // slider, or this step fails.
        touch(slider, MotionEvent.ACTION_DOWN, slider.getWidth(), 0);
        touch(slider, MotionEvent.ACTION_UP, slider.getWidth(), 0);
        // Read before the click, while the dialog is still up.
        int selected = picker.getSelectedColor();
        dialog.getButton(button).performClick();
        idle();
        return selected;
    }
}
