/*
 * Draws the board as filled circles onto an off-screen portrait bitmap sized to the display, then
 * paints that bitmap onto a target canvas through the shared matrix. initialize must run first,
 * since it stores the holder and creates the bitmap and scale that draw and drawBoard use. Cell
 * colour lives in paint and background colour in the SolidBackground, and both can change at
 * runtime.
 */
package org.ixsaro.android.conwaysgameoflife;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.WindowManager;

public class BoardRenderer implements Colorable {
    private final Matrix matrix;
    private final Board board;
    private float scale;
    private Paint paint = new Paint();
    private CanvasDrawer background;
    private Bitmap bitmap;
    private SurfaceHolder holder;

    public BoardRenderer(Board board, int selectedColor, int backgroundColor, Matrix matrix) {
        this.board = board;
        paint.setColor(selectedColor);
        background = new SolidBackground(backgroundColor);
        this.matrix = matrix;
    }

    public void draw() {
        SurfaceHolder holder = this.holder;
        Canvas canvas = null;
        try {
            canvas = holder.lockCanvas();
            // Drawing happens inside the holder's lock, and only if locking returned a canvas,
            // which the finally block then posts.
            if (canvas == null) {
                return;
            }
            synchronized (holder) {
                drawBoard(canvas);
            }
        } finally {
            if (canvas != null) {
                holder.unlockCanvasAndPost(canvas);
            }
        }
    }

    @Override
    public void setColor(int selectedColor) {
        paint.setColor(selectedColor);
    }

    public void setColors(int selectedColor, int backgroundColor) {
        setColor(selectedColor);
        if (background instanceof SolidBackground) {
            ((SolidBackground) background).setColor(backgroundColor);
        }
    }

    public void initialize(Context context, SurfaceHolder holder) {
        this.holder = holder;
        DisplayMetrics displayMetrics = new DisplayMetrics();
        WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        windowManager.getDefaultDisplay().getRealMetrics(displayMetrics);
        // scale is the radius of a full cell's circle, so each cell gets a square 2 * scale pixels
        // wide; for a 1080x1920 display and a 108x192 board, scale = 1920 / 192 / 2 = 5.
        scale = Math.max(displayMetrics.widthPixels, displayMetrics.heightPixels) / (float) Math.max(board.getWidth(), board.getHeight()) / 2;

        // The bitmap is portrait whatever the current rotation, because the shorter display side
        // becomes its width.
        bitmap = Bitmap.createBitmap(Math.min(displayMetrics.widthPixels, displayMetrics.heightPixels), Math.max(displayMetrics.widthPixels, displayMetrics.heightPixels), Bitmap.Config.RGB_565);
        Log.i("CWP", "Scale (m) = " + scale + " Bitmap:" + bitmap.getWidth() + "x" + bitmap.getHeight());
    }

    public void drawBoard(Canvas canvas) {
        // The background is repainted over the whole bitmap first, so circles from the previous
        // frame do not remain.
        Canvas bitmapCanvas = new Canvas(bitmap);
        background.draw(bitmapCanvas);
        for (int i = 0; i < board.getWidth(); i++) {
            for (int j = 0; j < board.getHeight(); j++) {
                float level = board.getCell(i, j).getLevel();
                if (level > 0) {
                    // Each circle is centred in its cell square with a radius proportional to
                    // level; with scale 5, cell (3, 4) at level 0.5 is centred at (35, 45) with
                    // radius 2.5.
                    bitmapCanvas.drawCircle(i * scale * 2 + scale, j * scale * 2 + scale, level * scale, paint);
                }
            }
        }
        // save and restore keep the matrix from affecting what the caller later draws on this
        // canvas.
        canvas.save();
        canvas.setMatrix(matrix);
        canvas.drawBitmap(bitmap, 0, 0, null);
        canvas.restore();
    }

    public CanvasDrawer getBackground() {
        return background;
    }

    @Override
    public int getColor() {
        return paint.getColor();
    }
}
