/*
 * Runs the Game of Life as a live wallpaper. onCreate builds one game sized from the real display
 * metrics, with the short side as width and the long side as height, and every engine uses that
 * game. An engine reads the cell and background colors from shared preferences and draws through a
 * BoardRenderer that applies a rotation matrix. It also runs a background thread that steps and
 * redraws the game only while the wallpaper is visible. Touches are mapped back through the
 * inverse of that matrix into board coordinates and seeded there.
 */
package org.ixsaro.android.conwaysgameoflife;

import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.Matrix;
import android.preference.PreferenceManager;
import android.service.wallpaper.WallpaperService;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.MotionEvent;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.WindowManager;

public class ConwaysWallpaperService extends WallpaperService {

    private LifeGame game;

    class ConwaysEngine extends Engine {
        class SimulationThread extends Thread {
            private final LifeGame game;
            private final BoardRenderer renderer;
            /**
             * Volatile so a shutdown call from the engine's callback thread is seen by the loop on
             * its next check.
             */
            private volatile boolean running = true;

            public SimulationThread(LifeGame game, BoardRenderer renderer) {
                super("ConwaysWallpaper-engine");
                this.game = game;
                this.renderer = renderer;
            }

            public void shutdown() {
                running = false;
            }

            @Override
            public void run() {
                // Each pass steps and draws only while the engine's visible flag is set, then
                // sleeps 10 ms either way; an interrupt ends the loop just as shutdown does.
                while (running) {
                    if (visible) {
                        long simTime = System.currentTimeMillis();
                        game.nextStep();
                        simTime = System.currentTimeMillis() - simTime;
                        Log.v("TIME", "Turn time: " + simTime);

                        long renderTime = System.currentTimeMillis();
                        renderer.draw();
                        renderTime = System.currentTimeMillis() - renderTime;
                        Log.v("TIME", "Render time: " + renderTime);
                    }
                    try {
                        Thread.sleep(10);
                    } catch (InterruptedException e) {
                        running = false;
                    }
                }

            }
        }

        private final SharedPreferences preferences;
        private final BoardRenderer renderer;
        ConwaysEngine(SharedPreferences preferences) {
            this.preferences = preferences;
            Resources res = getResources();
            int bg = preferences.getInt("bg", res.getInteger(R.integer.def_bg));
            int fc = preferences.getInt("fc", res.getInteger(R.integer.def_fc));
            // game is the service field filled in onCreate, which runs before onCreateEngine;
            // transform is already a new Matrix here because field initializers run before the
            // constructor body, even though it is declared further down.
            renderer = new BoardRenderer(game.getWorld(), fc, bg, transform);
            simulation = new SimulationThread(game, renderer);

            setTouchEventsEnabled(true);
            seeder = new Seeder(10, game.getWorld());
        }

        private final SimulationThread simulation;
        @Override
        public void onSurfaceCreated(SurfaceHolder holder) {
            Log.d("CWP", "onSurfaceCreated " + holder);
            super.onSurfaceCreated(holder);
            renderer.initialize(getBaseContext(), holder);
            // The thread starts only after the renderer has the surface holder, and
            // onSurfaceDestroyed stops it by clearing its flag.
            simulation.start();
        }

        @Override
        public void onSurfaceDestroyed(SurfaceHolder holder) {
            Log.d("CWP", "onSurfaceDestroyed " + holder);
            super.onSurfaceDestroyed(holder);
            simulation.shutdown();
        }

        private volatile boolean visible;
        @Override
        public void onVisibilityChanged(boolean visible) {
            Log.d("CWP", "onVisibilityChanged " + visible);
            // Colors are reread from preferences each time the wallpaper becomes visible, so
            // changes made in settings show up, and they are applied before visible is set so the
            // thread's first draw uses them.
            if (visible) {
                Resources res = getResources();
                int bgNew = preferences.getInt("bg", res.getInteger(R.integer.def_bg));
                int fcNew = preferences.getInt("fc", res.getInteger(R.integer.def_fc));
                renderer.setColors(fcNew, bgNew);
            }
            this.visible = visible;
        }

        private Matrix transform = new Matrix();

        @Override
        public void onSurfaceChanged(SurfaceHolder holder, int format, int width, int height) {
            super.onSurfaceChanged(holder, format, width, height);
            // The matrix is rebuilt on each surface change: identity for rotation 0 and 180,
            // otherwise a 90 degree rotation followed by a shift of the surface width. Board point
            // (x, y) rotates to (-y, x) and then lands at (width - y, x), so board (0, 0) ends up
            // at (width, 0), the top right corner, and the portrait board fills a landscape
            // surface.
            transform.reset();
            int rotation = ((WindowManager) getSystemService(WINDOW_SERVICE)).getDefaultDisplay().getRotation();
            switch (rotation) {
                case Surface.ROTATION_90:
                case Surface.ROTATION_270:
                    transform.preTranslate(width, 0);
                    transform.preRotate(90);
                    break;
            }
            Log.d("CWP", "onSurfaceChanged " + holder + " " + format + " " + width + "x" + height + " rotation: " + rotation);
        }

        private Seeder seeder;
        @Override
        public void onTouchEvent(MotionEvent event) {
            float[] xy = new float[] {event.getX(), event.getY()};
            // Inverting the same matrix turns a screen touch back into board coordinates; in
            // landscape a touch at (width, 0) maps to board cell (0, 0).
            Matrix revert = new Matrix();
            transform.invert(revert);
            revert.mapPoints(xy);
            seeder.seedAround((int)xy[0], (int)xy[1]);
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();
        WindowManager manager = (WindowManager) getSystemService(WINDOW_SERVICE);
        DisplayMetrics metrics = new DisplayMetrics();
        Display display = manager.getDefaultDisplay();
        display.getRealMetrics(metrics);
        game = GridFactory.createGrid(Math.min(metrics.widthPixels, metrics.heightPixels),
                Math.max(metrics.widthPixels, metrics.heightPixels));
        Log.d("CWP", "onCreate - World " + game.getWorld().getWidth() + "x" + game.getWorld().getHeight());
    }

    @Override
    public Engine onCreateEngine() {
        Log.d("CWP", "onCreateEngine");
        SharedPreferences preferences = PreferenceManager.
                getDefaultSharedPreferences(this);
        return new ConwaysEngine(preferences);
    }
}
