package com.flask.colorpicker.slider;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.view.MotionEvent;
import android.view.View;

import com.flask.colorpicker.ColorPickerView;
import com.flask.colorpicker.R;

/**
 * Base class for a slider, when a user can select some value.
 */
public abstract class ColorSlider extends View {

    // the radius of the handler
    protected int handlerRadius = 20;
    /**
     * These defaults apply only until initDimensions() replaces them with dimension resources.
     */
    protected int barHeight = 5;
    protected int padding;
    protected Bitmap buffer;
    protected Bitmap barBitmap;
    protected Canvas bufferCanvas;
    protected Canvas barCanvas;
    /**
     * Slider position, in the range 0 to 1. It starts at the right end.
     */
    protected float value = 1f;
    protected OnValueChangedListener listener;
    /**
     * The picker whose color this slider sets, from setValue.
     */
    protected ColorPickerView colorPicker;
    private final Paint handlerPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public ColorSlider(Context context) {
        super(context);
    }

    protected int dimensionToPixels(final int dimension) {
        return getResources().getDimensionPixelSize(dimension);
    }

    protected void initDimensions() {
        this.handlerRadius = dimensionToPixels(R.dimen.default_slider_handler_radius);
        this.barHeight = dimensionToPixels(R.dimen.default_slider_bar_height);

        // Horizontal padding equals the handler radius, so the handler circle at either end stays
        // inside the view.
        this.padding = handlerRadius;

        // Bitmaps are created once. Later calls only redraw the bar into the existing bitmap.
        if(barBitmap == null) {
            createBitmaps();
        }
        drawBar(barCanvas);
        invalidate();
    }

    /**
     * Called for both drag and release. Subclasses map the 0..1 position onto their own value.
     */
    protected abstract void setValue(float newValue);

    /**
     * Draw the representation of the inside of the slider, ie the gradient of color.
     * This will be drawn to the barBitmap's canvas.
     * @param barCanvas Canvas The canvas to draw this ColorSlider's bar on
     */
    protected abstract void drawBar(final Canvas barCanvas);

    /**
     * Draw the slider moving cursor handler, ie the circle with the appropriate color
     * when the color value changes.
     * @param canvas Canvas The bufferCanvas to draw on.
     * @param sliderPosX float The position of the slider.
     * @param sliderPosY float The position of the slider.
     */
    protected abstract void drawHandler(final Canvas canvas, float sliderPosX, float sliderPosY);

    /**
     * Requires width > 2 * padding and barHeight > 0, because Bitmap.createBitmap throws on
     * non-positive sizes. That is why this runs from the focus callback, after layout.
     */
    protected void createBitmaps() {
        int width   = this.getWidth();
        int height  = this.getHeight();
        barBitmap   = Bitmap.createBitmap(width - padding * 2, barHeight, Bitmap.Config.ARGB_8888);
        barCanvas   =  new Canvas(barBitmap);
        // The buffer is reused while the view size is unchanged. Otherwise the old one is recycled
        // first, to free its pixels.
        if (buffer == null || buffer.getWidth() != width || buffer.getHeight() != height) {
            if (buffer != null) {
                buffer.recycle();
            }
            buffer          = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            bufferCanvas    = new Canvas(buffer);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if(barBitmap != null && bufferCanvas != null) {
            int l = padding;
            int t = (this.getHeight() - barBitmap.getHeight()) / 2;
            // The buffer is cleared every frame so the previous handler position does not remain.
            bufferCanvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
            bufferCanvas.drawBitmap(barBitmap, l, t, null);

            // The handler span equals the bar width. With width 300 and radius 20, the bar is 260,
            // and value 0.5 puts the handler at x = 150.
            float cX = (value * (getWidth() - handlerRadius * 2)) + handlerRadius;
            float cY = getHeight() / 2f;

            // draw the handler
            drawHandler(bufferCanvas, cX, cY);
            canvas.drawBitmap(buffer, 0, 0, null);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        int width       = 0;
        int height      = 0;
        int widthMode   = View.MeasureSpec.getMode(widthMeasureSpec);
        int heightMode  = View.MeasureSpec.getMode(heightMeasureSpec);

        switch(widthMode) {
            case View.MeasureSpec.AT_MOST:
                width = View.MeasureSpec.getSize(widthMeasureSpec);
                break;
            case View.MeasureSpec.EXACTLY:
                width = View.MeasureSpec.getSize(widthMeasureSpec);
                break;
            case View.MeasureSpec.UNSPECIFIED:
                width = widthMeasureSpec;
                break;
            default:
        }
        switch(heightMode) {
            case View.MeasureSpec.AT_MOST:
                height = View.MeasureSpec.getSize(heightMeasureSpec);
                break;
            case View.MeasureSpec.EXACTLY:
                height = View.MeasureSpec.getSize(heightMeasureSpec);
                break;
            case View.MeasureSpec.UNSPECIFIED:
                height = heightMeasureSpec;
                break;
            default:
        }
        setMeasuredDimension(width, height);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch(event.getAction()) {
            case MotionEvent.ACTION_MOVE:
            case MotionEvent.ACTION_DOWN:
                if(barBitmap != null) {
                    // This maps touch x back onto the bar. With padding 20 and bar width 260, a
                    // touch at x=150 gives (150-20)/260 = 0.5. Touches outside the bar are clamped
                    // to 0 or 1.
                    value = (event.getX() - this.padding) / barBitmap.getWidth();
                    value = Math.max(0, Math.min(value, 1));
                    setValue(value);
                    invalidate();
                }
                break;
            // The listener fires only on release, so a drag notifies once, not on every move.
            case MotionEvent.ACTION_UP:
                setValue(value);
                if(listener != null) {
                    listener.onValueChanged(value);
                }
                invalidate(); break;
        }
        // Returning true keeps the MOVE and UP events of the gesture coming to this view.
        return true;
    }

    @Override
    public void onWindowFocusChanged(boolean hasWindowFocus) {
        super.onWindowFocusChanged(hasWindowFocus);
        // This runs on every focus change, after layout, so the view size used by createBitmaps is
        // known.
        initDimensions();
    }

    public void setColorPicker(ColorPickerView colorPicker) {
        this.colorPicker = colorPicker;
    }

    /**
     * Redraws the bar, once it exists, and the slider after a new color was set.
     */
    protected void redraw() {
        if (barCanvas != null) {
            drawBar(barCanvas);
        }
        invalidate();
    }

    /**
     * Draws the handler as a circle of the given color in a white ring, so it shows on any bar.
     */
    protected void drawHandlerCircle(Canvas canvas, float x, float y, int color) {
        handlerPaint.setStyle(Paint.Style.FILL);
        handlerPaint.setColor(color);
        canvas.drawCircle(x, y, handlerRadius, handlerPaint);
        handlerPaint.setStyle(Paint.Style.STROKE);
        handlerPaint.setColor(Color.WHITE);
        canvas.drawCircle(x, y, handlerRadius, handlerPaint);
    }

    public void setOnValueChangedListener(OnValueChangedListener listener) {
        this.listener = listener;
    }
}
