/*
 * Robolectric tests of the picker with native graphics, so drawn pixels can be read back. They
 * drive a full dialog from the builder in three forms: with an alpha slider, with no sliders, and
 * with plain buttons. They also cover a bare picker linked to a lightness slider, and the hex
 * formatting, using the PickerDialogs helpers.
 */
package com.flask.colorpicker;

import static org.ixsaro.android.conwaysgameoflife.PickerDialogs.*;
import static org.junit.Assert.*;

import android.app.Activity;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.support.v7.app.AlertDialog;
import android.view.MotionEvent;
import android.view.View;

import com.flask.colorpicker.dialog.ColorPickerDialogBuilder;
import com.flask.colorpicker.slider.AlphaSlider;
import com.flask.colorpicker.slider.LightnessSlider;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ColorPickerTest {
    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

    /**
     * Returns a fresh builder on each call, starting at Color.GREEN with the flower wheel.
     */
    private ColorPickerDialogBuilder builder() {
        return ColorPickerDialogBuilder.create(activity, R.style.Theme_AppCompat_Dialog_Alert)
                .setTitle("Pick")
                .initialColor(Color.GREEN)
                .setRenderer(ColorPickerView.WHEEL_TYPE.FLOWER);
    }

    @Test
    public void dialogShowsTheWheelAndHandsBackTheSelection() {
        // One-slot arrays let the button lambdas write results that the test then reads.
        final int[] heard = {0};
        final Integer[][] heardAll = {null};
        AlertDialog dialog = builder().setDensity(4).withAlphaSlider()
                .setPositiveButtonWithCallback(android.R.string.ok, (d, color, all) -> {
                    heard[0] = color;
                    heardAll[0] = all;
                })
                .build();
        dialog.show();
        // Settles the dialog and gives it window focus, so the views are laid out and sized before
        // the test reads them.
        latest();
        View root = dialog.getWindow().getDecorView();
        ColorPickerView picker = picker(dialog);
        assertEquals(Color.GREEN, picker.getSelectedColor());
        // withAlphaSlider alone leaves out the lightness slider.
        assertNull(find(root, LightnessSlider.class));

        // The flower: white dot at the centre, the rim's dot at 0 degrees red.
        int size = picker.getWidth();
        Bitmap bitmap = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
        picker.draw(new Canvas(bitmap));
        // Ring 0 is one dot at saturation 0 and lightness 1, so the centre pixel is white.
        assertEquals(Color.WHITE, bitmap.getPixel(size / 2, size / 2));
        // size / 2 * 1.9 is the centre plus the 0.9 * size / 2 radius. That is the rim dot at 0
        // degrees, with hue 0, so red.
        assertEquals(Color.RED, bitmap.getPixel(Math.round(size / 2f * 1.9f), size / 2));

        // The right edge is size / 2 from the centre, beyond the radius. Saturation therefore caps
        // at 1 and hue is 0, giving red.
        touch(picker, MotionEvent.ACTION_DOWN, size, size / 2f);
        AlphaSlider alpha = find(root, AlphaSlider.class);
        // Half way along the alpha bar gives 0.5, which rounds to alpha 0x80.
        touch(alpha, MotionEvent.ACTION_DOWN, alpha.getWidth() / 2f, 0);
        touch(alpha, MotionEvent.ACTION_UP, alpha.getWidth() / 2f, 0);
        assertEquals(0x80FF0000, picker.getSelectedColor());

        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals(0x80FF0000, heard[0]);
        // The array handed to the callback holds the same selection in slot 0.
        assertEquals(0x80FF0000, (int) heardAll[0][0]);

        AlertDialog plain = builder().hideSliders().build();
        plain.show();
        assertNull(find(plain.getWindow().getDecorView(), AlphaSlider.class));
        assertNull(find(plain.getWindow().getDecorView(), LightnessSlider.class));

        // Each plain button sits where its name says.
        AlertDialog bare = builder()
                .setPositiveButton(android.R.string.ok, null)
                .setNegativeButtonWithCallback("Back", (d, color, all) -> heard[0] = color)
                .build();
        bare.show();
        assertEquals(activity.getString(android.R.string.ok), bare.getButton(DialogInterface.BUTTON_POSITIVE).getText().toString());
        // Nothing was touched, so the negative callback hears the initial green.
        bare.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        idle();
        assertEquals(Color.GREEN, heard[0]);
    }

    @Test
    public void sliderDragIsClampedAndHeardOnRelease() {
        ColorPickerView picker = new ColorPickerView(activity);
        picker.setInitialColors(new Integer[] {Color.RED}, 0);
        LightnessSlider slider = new LightnessSlider(activity);
        picker.setLightnessSlider(slider);
        // Outside a dialog, the slider needs the layout and window focus that a shown dialog would
        // give it.
        slider.layout(0, 0, 300, 48);
        slider.onWindowFocusChanged(true);
        final float[] heard = {-1f};
        slider.setOnValueChangedListener(value -> heard[0] = value);

        // The bar spans the width less the handler radius at each end.
        touch(slider, MotionEvent.ACTION_DOWN, 150, 0);
        touch(slider, MotionEvent.ACTION_UP, 150, 0);
        // 150 is the middle of the 300 px bar, so the result is red at lightness 0.5.
        assertEquals(0.5f, heard[0], 0f);
        assertEquals(Color.HSVToColor(new float[] {0f, 1f, 0.5f}), picker.getSelectedColor());

        // A drag past either end stops there, and the listener hears only the release.
        touch(slider, MotionEvent.ACTION_DOWN, -50, 0);
        // Dragging past the left end clamps to 0, and the picker follows at once, turning black.
        assertEquals(Color.BLACK, picker.getSelectedColor());
        touch(slider, MotionEvent.ACTION_MOVE, 400, 0);
        assertEquals(0.5f, heard[0], 0f);
        touch(slider, MotionEvent.ACTION_UP, 400, 0);
        // Releasing past the right end clamps to 1, which restores full red.
        assertEquals(1f, heard[0], 0f);
        assertEquals(Color.RED, picker.getSelectedColor());
    }

    @Test
    public void hexStringShowsAlphaOnlyWhenAsked() {
        assertEquals("#80ABCDEF", Utils.getHexString(0x80abcdef, true));
        assertEquals("#ABCDEF", Utils.getHexString(0x80abcdef, false));
        assertEquals("#00000A", Utils.getHexString(0xFF00000A, false));
    }
}
