/*
 * Starts the app inside Robolectric the way a device would, first the activity from a launcher
 * intent and then the wallpaper service, and prints what each produced; it asserts nothing, so it
 * fails only if startup throws.
 */
package org.ixsaro.android.conwaysgameoflife;

import android.content.Intent;
import android.view.ViewGroup;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The start, not a test: runs the app in its host, Robolectric, as the launcher starts
 * MainActivity and the system starts the live wallpaper. mvn -B test -Dtest=StartApp
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {
    @Test
    public void start() throws InterruptedException {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class,
                new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)).setup().get();
        System.out.println("MainActivity shows " + ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0));
        Thread.sleep(1000);
        ConwaysWallpaperService service = Robolectric.buildService(ConwaysWallpaperService.class).create().get();
        System.out.println("ConwaysWallpaperService made " + service.onCreateEngine());
    }
}
