package com.flask.colorpicker.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.support.v7.app.AlertDialog;
import android.text.InputFilter;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.flask.colorpicker.ColorPickerView;
import com.flask.colorpicker.R;
import com.flask.colorpicker.Utils;
import com.flask.colorpicker.renderer.ColorWheelRenderer;
import com.flask.colorpicker.slider.AlphaSlider;
import com.flask.colorpicker.slider.LightnessSlider;

/*
 * Builds a color picker dialog with optional sliders, color edit and color preview.
 */
public class ColorPickerDialogBuilder {

    /**
     * Created in the constructor so builder methods such as setRenderer and setDensity can
     * configure it before build().
     */
    private ColorPickerView colorPicker;
    private LightnessSlider lightnessSlider;
    private AlphaSlider alphaSlider;
    private AlertDialog.Builder dialogBuilder;

    // flags
    private boolean showLightnessSlider = true;
    private boolean showAlphaSlider = true;
    private boolean showColorEdit = false;
    private boolean showColorPreview = false;

    // parameters
    private int previewCount = 1;
    /**
     * Overwritten in the constructor with the default slider margin in pixels. It pads the left,
     * right and bottom edges of the container.
     */
    private int margin = 0;
    /**
     * Holds five color slots. Only position 0 is set by initialColor(). Slots are read in order up
     * to the first null.
     */
    private Integer[] selectedColors = new Integer[] {null, null, null, null, null};

    // components container
    private android.widget.LinearLayout container;

    private EditText colorEdit;
    private android.widget.LinearLayout colorPreview;

    public static ColorPickerDialogBuilder create(Context ctx) {
        return new ColorPickerDialogBuilder(ctx);
    }

    public static ColorPickerDialogBuilder create(Context ctx, int themeId) {
        return new ColorPickerDialogBuilder(ctx, themeId);
    }

    private ColorPickerDialogBuilder(Context context) {
        this(context, 0);
    }

    /**
     * A themeId of 0 is passed on by the one-argument constructor.
     */
    private ColorPickerDialogBuilder(Context context, int themeId) {

        margin = getPixelSize(context, R.dimen.default_slider_margin);
        int margin_smaller = getPixelSize(context, R.dimen.default_slider_margin_btw_title);

        this.dialogBuilder = new AlertDialog.Builder(context, themeId);

        this.container = new android.widget.LinearLayout(context);
        this.container.setOrientation(android.widget.LinearLayout.VERTICAL);
        this.container.setGravity(android.view.Gravity.CENTER_HORIZONTAL);
        // The top padding uses the smaller margin that separates the content from the title.
        this.container.setPadding(margin, margin_smaller, margin, margin);

        // create color picker view
        android.widget.LinearLayout.LayoutParams layoutParams = new android.widget.LinearLayout.LayoutParams(
                android.view.ViewGroup.LayoutParams.MATCH_PARENT,
                0
        );
        // Zero height plus weight 1 lets the picker fill whatever vertical space the views added
        // later in build() leave free.
        layoutParams.weight = 1;
        this.colorPicker = new ColorPickerView(context);
        this.container.addView(colorPicker, layoutParams);
        this.dialogBuilder.setView(this.container);
    }

    /**
     * The scan stops at the first null slot. With only position 0 filled, or none, the result is
     * 0. It never returns null.
     */
    private Integer getSelectedIndex(Integer[] colors) {
        Integer selectedIdx = 0; // position 0 stores the selected color
        for (int i = 0 ; i < colors.length; i++) {
            if (colors[i] != null) {
                selectedIdx = (i + 1) / 2;
            } else {
                break;
            }
        }
        return selectedIdx;
    }

    /**
     * getSelectedIndex never returns null here, so the result is always a stored slot. That slot
     * must be non-null, because unboxing a null Integer throws.
     */
    private int getSelectedColor(Integer[] colors) {
        int selected, selectedIdx;
        Integer integer = getSelectedIndex(colors);
        selectedIdx = (null != integer)? integer: -1;
        selected = (-1 == selectedIdx)? Color.WHITE: colors[selectedIdx];
        return selected;
    }

    private static int getPixelSize(Context ctx, int dimenRes) {
        // Adding 0.5 before truncating rounds to the nearest pixel: 10.4 gives 10 and 10.5 gives
        // 11.
        return (int) (ctx.getResources().getDimension(dimenRes) + 0.5f);
    }

    /* HELPER METHODS */
    private void dispatchColorSelected(DialogInterface dialog, ColorPickerClickListener cb) {
        // get all colors
        cb.onClick(dialog, this.colorPicker.getSelectedColor(), this.colorPicker.getAllColors());
    }

    /* BUILDER METHODS */

    /**
     * Hide sliders (lightness slider and alpha slider) on the color picker.
     * @return ColorPickerDialogBuilder
     */
    public ColorPickerDialogBuilder hideSliders() {
        // The flags are read only in build(), so this must be called before build().
        this.showLightnessSlider = false;
        this.showAlphaSlider = false;
        return this;
    }

    /**
     * Set the initial selected color.
     * @param initialColor: The initial color set when starting the color picker.
     *                    This color is set into the first position of the selected colors
     *                    when the color picker is loaded
     * @return ColorPickerDialogBuilder
     */
    public ColorPickerDialogBuilder initialColor(int initialColor) {
        // Position 0 is the slot that getSelectedIndex falls back to, so this color drives the
        // sliders, the edit text and the preview.
        this.selectedColors[0] = initialColor;
        return this;
    }

    /**
     * Set the text for positive button.
     * @param textId String resource Id
     * @param listener Event listener
     * @return ColorPickerDialogBuilder
     */
    public ColorPickerDialogBuilder setPositiveButton(int textId, DialogInterface.OnClickListener listener) {
        this.dialogBuilder.setPositiveButton(textId, listener);
        return this;
    }

    /**
     * Set the renderer to draw the different gradients.
     * @param rendererType WHEEL_TYPE Gradient renderer type
     * @return ColorPickerDialogBuilder
     */
    public ColorPickerDialogBuilder setRenderer(ColorPickerView.WHEEL_TYPE rendererType) {
        // The renderer is applied at once to the picker that was created in the constructor.
        ColorWheelRenderer renderer = ColorWheelRendererBuilder.getRenderer(rendererType);
        this.colorPicker.setRenderer(renderer);
        return this;
    }

    /**
     * Set the text for positive button, and this button will trigger the color selection callback.
     * @param textId String resource Id
     * @param listener Event listener
     * @return ColorPickerDialogBuilder
     */
    public ColorPickerDialogBuilder setPositiveButtonWithCallback(int textId, final ColorPickerClickListener listener) {
        this.dialogBuilder.setPositiveButton(textId, new DialogInterface.OnClickListener(){
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dispatchColorSelected(dialog, listener);
            }
        });
        return this;
    }

    /**
     * Set the text for negative button.
     * @param text String
     * @param listener Event listener
     * @return ColorPickerDialogBuilder
     */
    public ColorPickerDialogBuilder setNegativeButton(CharSequence text, DialogInterface.OnClickListener listener) {
        this.dialogBuilder.setNegativeButton(text, listener);
        return this;
    }

    /**
     * Set the text for negative button, and this button will trigger the color selection callback.
     * @param text String
     * @param listener Event listener
     * @return ColorPickerDialogBuilder
     */
    public ColorPickerDialogBuilder setNegativeButtonWithCallback(CharSequence text, final ColorPickerClickListener listener) {
        this.dialogBuilder.setNegativeButton(text, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dispatchColorSelected(dialog, listener);
            }
        });
        return this;
    }

    /**
     * Set the title text.
     * @param text String
     * @return ColorPickerDialogBuilder
     */
    public ColorPickerDialogBuilder setTitle(String text) {
        this.dialogBuilder.setTitle(text);
        return this;
    }

    /**
     * Show the alpha slider and hide the lightness slider.
     * @return ColorPickerDialogBuilder
     */
    public ColorPickerDialogBuilder withAlphaSlider() {
        // These two flags are mutually exclusive here, unlike the default where both sliders are
        // shown.
        this.showLightnessSlider = false;
        this.showAlphaSlider     = true;
        return this;
    }

    /**
     * Set the density of color displayed on the Color Picker View.
     * @param density int
     * @return ColorPickerDialogBuilder
     */
    public ColorPickerDialogBuilder setDensity(int density) {
        this.colorPicker.setDensity(density);
        return this;
    }

    /**
     * Show the lightness slider and hide the alpha slider.
     * @return ColorPickerDialogBuilder
     */
    public ColorPickerDialogBuilder withLightnessSlider() {
        this.showLightnessSlider = true;
        this.showAlphaSlider = false;
        return this;
    }

    /**
     * Create the color picker dialog.
     * @return AlertDialog
     */
    public AlertDialog build() {

        Context context = this.dialogBuilder.getContext();
        // Initial colors go into the picker before any slider is attached, so each slider can be
        // given the same starting color below.
        this.colorPicker.setInitialColors(this.selectedColors, getSelectedIndex(selectedColors));

        // add the lightness slider
        if(this.showLightnessSlider) {
            android.widget.LinearLayout.LayoutParams slidersParams = new android.widget.LinearLayout.LayoutParams(
                    android.view.ViewGroup.LayoutParams.MATCH_PARENT,
                    getPixelSize(context, R.dimen.default_slider_height)
            );
            this.lightnessSlider = new LightnessSlider(context);
            this.lightnessSlider.setLayoutParams(slidersParams);
            this.container.addView(this.lightnessSlider);
            // Linking lets the picker drive this slider when the color changes.
            this.colorPicker.setLightnessSlider(this.lightnessSlider);
            // set initial color
            this.lightnessSlider.setColor(this.getSelectedColor(selectedColors));
        }

        // add the alpha slider
        if(this.showAlphaSlider) {
            android.widget.LinearLayout.LayoutParams slidersParams = new android.widget.LinearLayout.LayoutParams(
                    android.view.ViewGroup.LayoutParams.MATCH_PARENT,
                    getPixelSize(context, R.dimen.default_slider_height)
            );
            this.alphaSlider = new AlphaSlider(context);
            this.alphaSlider.setLayoutParams(slidersParams);
            this.container.addView(this.alphaSlider);
            this.colorPicker.setAlphaSlider(this.alphaSlider);
            // set initial color
            this.alphaSlider.setColor(this.getSelectedColor(selectedColors));
        }

        // add the color edit text
        if(showColorEdit) {
            android.widget.LinearLayout.LayoutParams layoutParams = new android.widget.LinearLayout.LayoutParams(
                    android.widget.LinearLayout.LayoutParams.WRAP_CONTENT,
                    android.widget.LinearLayout.LayoutParams.WRAP_CONTENT
            );
            this.colorEdit = (EditText) View.inflate(context, R.layout.picker_edit, null);
            InputFilter allCaps = new InputFilter.AllCaps();
            // Set for hexadecimal numbers --- chars are in upper case
            this.colorEdit.setFilters(new InputFilter[] { allCaps });
            this.colorEdit.setSingleLine();
            this.colorEdit.setVisibility(View.GONE); // hidden by default
            // The maximum length is 9 characters when alpha is shown and 7 otherwise. It matches
            // the alpha flag passed to getHexString below.
            int size = (showAlphaSlider)? 9: 7;
            this.colorEdit.setFilters(new InputFilter[] {
                    new InputFilter.LengthFilter(size)
            });
            this.container.addView(colorEdit, layoutParams);
            // init text
            this.colorEdit.setText(Utils.getHexString(
                    getSelectedColor(selectedColors),
                    showAlphaSlider
            ));
            // The picker keeps this reference and handles the edit's content from then on.
            this.colorPicker.setColorEdit(colorEdit);
        }

        // add the color preview
        if(showColorPreview) {
            this.colorPreview = (LinearLayout) View.inflate(context, R.layout.color_preview, null);
            this.colorPreview.setVisibility(View.GONE); // hidden by default
            this.container.addView(colorPreview);

            if(this.selectedColors.length == 0) {
                ImageView image = (ImageView) View.inflate(context, R.layout.color_selector, null);
                image.setImageDrawable(new ColorDrawable(Color.WHITE));
            } else {
                // Shows at most previewCount swatches and stops at the first empty slot. With the
                // default previewCount of 1, only the initial color is shown.
                for(int i = 0; i < this.selectedColors.length; i++) {
                    if(i >= this.previewCount) {
                        break;
                    }
                    if(this.selectedColors[i] == null) {
                        break;
                    }
                    android.widget.LinearLayout colorView = (android.widget.LinearLayout)
                            View.inflate(context, R.layout.color_selector, null);
                    ImageView image = colorView.findViewById(R.id.image_preview);
                    image.setImageDrawable(new ColorDrawable(this.selectedColors[i]));
                    this.colorPreview.addView(colorView);
                }
            }
            this.colorPreview.setVisibility(View.VISIBLE);
            // The picker gets the preview together with the index of the swatch to highlight.
            this.colorPicker.setColorPreview(colorPreview, getSelectedIndex(selectedColors));
        }
        return this.dialogBuilder.create();
    }

}
