/*
 * Walks the rings from the centre outwards and places on each ring as many dots as fit edge to
 * edge. Each dot is colored by its angle and its ring.
 */
package com.flask.colorpicker.renderer;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

/**
 * Draws the wheel as filled circles on `density` rings, the dots growing towards the rim.
 */
public class FlowerColorWheelRenderer implements ColorWheelRenderer {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    @Override
    public void draw(Canvas canvas, float centerX, float centerY, float radius, int density, float lightness, float alpha) {
        float step = radius / density;
        float[] hsv = new float[] {0f, 0f, lightness};
        for (int ring = 0; ring < density; ring++) {
            // Ring 0 sits at the centre with saturation 0, and the last ring sits on the rim with
            // saturation 1. The max(1, ...) keeps a single ring from dividing by zero.
            hsv[1] = ring / (float) Math.max(1, density - 1);
            float ringRadius = radius * hsv[1];
            // Dots grow from half of step / 2 to the full step / 2. With radius 180 and density 4,
            // step is 45, so ring 0 gets 14.06 px and ring 3 gets 22.5 px.
            float dotRadius = step / 2 * (0.5f + 0.5f * (ring + 1) / density);
            // The dot count is the circumference over the dot diameter, at least 1. The centre
            // ring gets one white dot at full lightness, and the rim gets 2π·180 / 45 = 25 dots,
            // the first of them red at 0 degrees.
            int dots = Math.max(1, (int) (2 * Math.PI * ringRadius / (dotRadius * 2)));
            for (int i = 0; i < dots; i++) {
                double angle = 2 * Math.PI * i / dots;
                hsv[0] = (float) Math.toDegrees(angle);
                paint.setColor(Color.HSVToColor(Math.round(alpha * 255), hsv));
                canvas.drawCircle(centerX + ringRadius * (float) Math.cos(angle),
                        centerY + ringRadius * (float) Math.sin(angle), dotRadius, paint);
            }
        }
    }
}
