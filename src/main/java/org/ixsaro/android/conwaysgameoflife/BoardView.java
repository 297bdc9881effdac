/*
 * A plain View that shows the board through BoardRenderer, seeds live cells where it is touched,
 * and redraws itself whenever an observed Observable notifies it.
 */
package org.ixsaro.android.conwaysgameoflife;

import android.content.Context;
import android.graphics.Canvas;
import android.view.MotionEvent;
import android.view.View;

import java.util.Observable;
import java.util.Observer;

class BoardView extends View implements View.OnTouchListener, Observer {
    private final BoardRenderer renderer;
    private final Seeder brush;

    public BoardView(Context context, BoardRenderer renderer, Seeder brush) {
        super(context);
        this.renderer = renderer;
        this.brush = brush;
        renderer.initialize(context, null);
        setOnTouchListener(this);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        renderer.drawBoard(canvas);
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Returning true consumes every event, so moves as well as the first press keep seeding
        // cells.
        brush.seedAround((int) event.getX(), (int) event.getY());
        return true;
    }

    @Override
    public void update(Observable observable, Object o) {
        // postInvalidate may be called off the UI thread, so the notifying thread need not be the
        // UI thread.
        postInvalidate();
    }
}
