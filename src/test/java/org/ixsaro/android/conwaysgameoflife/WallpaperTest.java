/*
 * Checks the live wallpaper under Robolectric with native graphics, so drawing really fills
 * bitmaps. A stub surface holder hands the engine a canvas over a test bitmap. The tests show and
 * hide the engine, then read back the colours it painted. They change preferences and check that
 * the new colours replace the old, and they send touches and check where the board was seeded,
 * both upright and rotated a quarter. Other tests read the manifest entry, the renderer's colour
 * setters, and the settings screen's pickers and exit item.
 */
package org.ixsaro.android.conwaysgameoflife;

import static org.ixsaro.android.conwaysgameoflife.MainActivityTest.*;
import static org.ixsaro.android.conwaysgameoflife.PickerDialogs.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.WallpaperInfo;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.PixelFormat;
import android.preference.PreferenceFragment;
import android.preference.PreferenceManager;
import android.service.wallpaper.WallpaperService;
import android.view.MotionEvent;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.WindowManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.util.ReflectionHelpers;

import java.lang.reflect.Proxy;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;

/**
 * JUnit makes a new instance for each test method, so every test gets a freshly created service.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class WallpaperTest {
    private final ConwaysWallpaperService service = Robolectric.buildService(ConwaysWallpaperService.class).create().get();
    private final SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(service);

    /** The host's surface, drawn into a bitmap. */
    private static SurfaceHolder holder(Bitmap bitmap) {
        // Every call except lockCanvas returns null, including lockCanvas itself when bitmap is
        // null. A method with a primitive result would throw on that null, so the engine may call
        // only methods with object or void results.
        return (SurfaceHolder) Proxy.newProxyInstance(SurfaceHolder.class.getClassLoader(), new Class<?>[] {SurfaceHolder.class},
                (proxy, method, args) -> method.getName().equals("lockCanvas") && bitmap != null ? new Canvas(bitmap) : null);
    }

    /** Shows the wallpaper for a while, then hides it; returns the colours it drew. */
    private static Set<Integer> shown(WallpaperService.Engine engine, Bitmap bitmap) throws InterruptedException {
        engine.onVisibilityChanged(true);
        // The pauses give the engine's drawing thread time to paint while visible and to stop
        // after being hidden, before the pixels are read.
        Thread.sleep(300);
        engine.onVisibilityChanged(false);
        Thread.sleep(100);
        // A set keeps each ARGB value once, so the result is the palette used rather than a pixel
        // count.
        Set<Integer> colours = new TreeSet<>();
        for (int y = 0; y < bitmap.getHeight(); y++)
            for (int x = 0; x < bitmap.getWidth(); x++)
                colours.add(bitmap.getPixel(x, y));
        return colours;
    }

    @Test
    public void manifestDeclaresTheLiveWallpaperWithItsSettings() throws Exception {
        List<ResolveInfo> found = service.getPackageManager().queryIntentServices(
                new Intent(WallpaperService.SERVICE_INTERFACE), PackageManager.GET_META_DATA);
        // Exactly one service must answer the wallpaper interface, and it must be guarded by
        // BIND_WALLPAPER.
        assertEquals(1, found.size());
        assertEquals(Manifest.permission.BIND_WALLPAPER, found.get(0).serviceInfo.permission);
        // WallpaperInfo reads the service's wallpaper meta-data, which must name this service and
        // the settings activity.
        WallpaperInfo info = new WallpaperInfo(service, found.get(0));
        assertEquals(ConwaysWallpaperService.class.getName(), info.getServiceName());
        assertEquals(WallpaperPreferenceActivity.class.getName(), info.getSettingsActivity());
    }

    @Test
    public void engineDrawsInThePreferenceColoursAndSeedsOnTouch() throws Exception {
        WallpaperService.Engine engine = service.onCreateEngine();
        Bitmap bitmap = Bitmap.createBitmap(320, 470, Bitmap.Config.ARGB_8888);
        SurfaceHolder holder = holder(bitmap);
        engine.onSurfaceCreated(holder);
        // The surface is reported at the bitmap's own size, 320 by 470, so board and bitmap line
        // up.
        engine.onSurfaceChanged(holder, PixelFormat.RGBX_8888, 320, 470);
        int fc = service.getResources().getInteger(R.integer.def_fc);
        int bg = service.getResources().getInteger(R.integer.def_bg);
        assertTrue(shown(engine, bitmap).containsAll(Set.of(fc, bg)));
        // The corner pixel is expected to be background, not a cell.
        assertEquals(bg, bitmap.getPixel(0, 0));

        // Cell edges blend the two colours; neither old colour stays.
        preferences.edit().putInt("bg", Color.RED).putInt("fc", Color.BLUE).commit();
        Set<Integer> colours = shown(engine, bitmap);
        assertTrue(colours.containsAll(Set.of(Color.RED, Color.BLUE)));
        // Neither default colour may remain, so the engine picked up the changed preferences
        // between showings.
        assertFalse(colours.contains(fc) || colours.contains(bg));
        assertEquals(Color.RED, bitmap.getPixel(0, 0));

        // The board is read from the service's private game field; the touches below must change
        // this same board.
        Board board = ReflectionHelpers.<LifeGame>getField(service, "game").getWorld();
        clear(board);
        // A touch at pixel (55, 105) is expected to seed around board cell (5, 10).
        engine.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 55, 105, 0));
        assertSeededAround(board, 5, 10);

        // In landscape the board is turned a quarter: board point (x, y) shows at (width - y, x).
        shadowOf(((WindowManager) service.getSystemService(WindowManager.class)).getDefaultDisplay()).setRotation(Surface.ROTATION_90);
        engine.onSurfaceChanged(holder, PixelFormat.RGBX_8888, 470, 320);
        clear(board);
        // Board point (55, 105) shows at (470 - 105, 55) = (365, 55), so touching there must seed
        // the same cell as before.
        engine.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 470 - 105, 55, 0));
        assertSeededAround(board, 5, 10);

        Thread simulation = ReflectionHelpers.getField(engine, "simulation");
        engine.onSurfaceDestroyed(holder);
        // Destroying the surface must end the simulation thread within a second.
        simulation.join(1000);
        assertFalse(simulation.isAlive());
    }

    @Test
    public void rendererPaintsEachColourInItsPlaceAndSkipsAMissingCanvas() {
        Board board = ReflectionHelpers.<LifeGame>getField(service, "game").getWorld();
        BoardRenderer renderer = new BoardRenderer(board, Color.GREEN, Color.BLACK, new Matrix());
        // The first argument is the cell colour and the second is the background, replacing the
        // GREEN and BLACK given at construction.
        renderer.setColors(Color.BLUE, Color.RED);
        assertEquals(Color.BLUE, renderer.getColor());
        assertEquals(Color.RED, ((SolidBackground) renderer.getBackground()).getColor());
        // A surface not yet created, or already destroyed, gives no canvas to lock.
        renderer.initialize(service, holder(null));
        renderer.draw();
    }

    @Test
    public void settingsSaveTheColoursAndExitCloses() {
        WallpaperPreferenceActivity activity = Robolectric.buildActivity(WallpaperPreferenceActivity.class).setup().get();
        idle();
        PreferenceFragment fragment = (PreferenceFragment) activity.getFragmentManager().findFragmentById(android.R.id.content);

        fragment.findPreference("bg").performClick(fragment.getPreferenceScreen());
        // The picker opens on the saved background, which is still the resource default at this
        // point.
        assertEquals(activity.getResources().getInteger(R.integer.def_bg), picker(latest()).getSelectedColor());
        pick(1f, 0.5f, DialogInterface.BUTTON_POSITIVE);
        assertEquals(Color.RED, preferences.getInt("bg", 0));

        fragment.findPreference("fc").performClick(fragment.getPreferenceScreen());
        pick(0.5f, 0.5f, DialogInterface.BUTTON_NEGATIVE);
        // Cancelling must leave the key unset, so the reopened picker still starts from the
        // default.
        assertFalse(preferences.contains("fc"));
        fragment.findPreference("fc").performClick(fragment.getPreferenceScreen());
        assertEquals(activity.getResources().getInteger(R.integer.def_fc), picker(latest()).getSelectedColor());
        pick(0.5f, 0.5f, DialogInterface.BUTTON_POSITIVE);
        assertEquals(Color.WHITE, preferences.getInt("fc", 0));

        fragment.findPreference("exit").performClick(fragment.getPreferenceScreen());
        // The exit item finishes the settings activity.
        assertTrue(activity.isFinishing());
    }
}
