/*
 * Persists a color as an int. On a click it hands itself as a Colorable to
 * ColorPickerHelper.createDialog, and getColor and setColor read and write the persisted value.
 */
package org.ixsaro.android.conwaysgameoflife;

import android.content.Context;
import android.content.res.TypedArray;
import android.preference.Preference;
import android.util.AttributeSet;

/**
 * A color setting, saved as an int under its key. A click opens the color picker at the saved
 * color, or at android:defaultValue while none is saved.
 */
public class ColorPreference extends Preference implements Colorable {
    /**
     * Set only from the XML default, so it stays 0 if onGetDefaultValue never runs.
     */
    private int defaultColor;

    public ColorPreference(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected Object onGetDefaultValue(TypedArray a, int index) {
        // Runs from the superclass constructor, before this class's field initializers would.
        defaultColor = a.getInteger(index, 0);
        return defaultColor;
    }

    @Override
    protected void onClick() {
        new ColorPickerHelper(getContext()).createDialog(this);
    }

    @Override
    public void setColor(int color) {
        persistInt(color);
    }

    @Override
    public int getColor() {
        return getPersistedInt(defaultColor);
    }
}
