/*
 * Robolectric tests of MainActivity with native graphics. They cover board size and stepping,
 * pausing, drawing a cell, touch seeding, each options menu item, and colour survival across
 * recreation. The game and renderer are read from the activity's private fields named game and
 * renderer, so renaming those fields breaks these tests. The static helpers levels, clear and
 * assertSeededAround are shared with GameTest.
 */
package org.ixsaro.android.conwaysgameoflife;

import static org.ixsaro.android.conwaysgameoflife.PickerDialogs.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.WallpaperManager;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Point;
import android.net.Uri;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.Menu;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.view.Window;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MainActivityTest {
    private ActivityController<MainActivity> controller;
    private MainActivity activity;

    @Before
    public void start() {
        // setup runs create, start and resume, so each test begins with the game already running,
        // which the first test relies on.
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        activity = controller.get();
    }

    private Board board() {
        return ReflectionHelpers.<LifeGame>getField(activity, "game").getWorld();
    }

    private BoardRenderer renderer() {
        return ReflectionHelpers.getField(activity, "renderer");
    }

    private int background() {
        // Assumes that the renderer's background is a SolidBackground.
        return ((SolidBackground) renderer().getBackground()).getColor();
    }

    /**
     * Inflates a fresh menu through onCreateOptionsMenu, then dispatches the item as the options
     * panel would. It returns whether the activity handled the item. An id missing from the menu
     * gives a null item.
     */
    private boolean select(int id) {
        Menu menu = new RoboMenu(activity);
        activity.onCreateOptionsMenu(menu);
        return activity.onMenuItemSelected(Window.FEATURE_OPTIONS_PANEL, menu.findItem(id));
    }

    static float[] levels(Board board) {
        // Row-major order: on a 4-wide board, cell (1, 2) lands at 2 * 4 + 1 = 9.
        float[] levels = new float[board.getWidth() * board.getHeight()];
        for (int y = 0; y < board.getHeight(); y++)
            for (int x = 0; x < board.getWidth(); x++)
                levels[y * board.getWidth() + x] = board.getCell(x, y).getLevel();
        return levels;
    }

    /** Brings every cell down to level 0. */
    static void clear(Board board) {
        for (int y = 0; y < board.getHeight(); y++)
            for (int x = 0; x < board.getWidth(); x++)
                for (int i = 0; i < 6; i++)
                    board.getCell(x, y).decay().update();
    }

    /** Asserts that some cells in the 5x5 square around (cx, cy) are active, and none outside. */
    static void assertSeededAround(Board board, int cx, int cy) {
        int inside = 0;
        for (int y = 0; y < board.getHeight(); y++)
            for (int x = 0; x < board.getWidth(); x++)
                if (board.getCell(x, y).isAlive()) {
                    // The message names the live cell found outside the square.
                    assertTrue(x + "," + y, Math.abs(x - cx) <= 2 && Math.abs(y - cy) <= 2);
                    inside++;
                }
        // At least one live cell must lie inside the square, so an empty board fails too.
        assertTrue(inside > 0);
    }

    @Test
    public void startShowsTheSteppedBoardUntilPause() throws Exception {
        // The BoardView is the content view's first child.
        BoardView view = (BoardView) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
        Point size = new Point();
        activity.getWindowManager().getDefaultDisplay().getSize(size);
        Board board = board();
        // Board size is the display size over 10, rounded up as (x + 9) / 10: 1080 gives 108 and
        // 1085 gives 109.
        assertEquals((size.x + 9) / 10, board.getWidth());
        assertEquals((size.y + 9) / 10, board.getHeight());

        float[] before = levels(board);
        // Lets real time pass so that the running game changes some level.
        Thread.sleep(300);
        assertFalse(Arrays.equals(before, levels(board)));

        controller.pause();
        // Waits 100 ms after pausing before sampling; the 200 ms that follow must then change
        // nothing.
        Thread.sleep(100);
        float[] paused = levels(board);
        Thread.sleep(200);
        assertArrayEquals(paused, levels(board), 0f);

        clear(board);
        Cell cell = board.getCell(2, 3).activate();
        for (int i = 0; i < 10; i++) cell.update();
        Bitmap bitmap = Bitmap.createBitmap(size.x, size.y, Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        int res = RuntimeEnvironment.getApplication().getResources().getInteger(R.integer.def_fc);
        // At the board's ten-pixel pitch, pixel (25, 35) lies in cell (2, 3) and pixel (15, 35) in
        // the empty cell (1, 3). The full cell takes the def_fc colour and the empty one is black.
        assertEquals(res, bitmap.getPixel(25, 35));
        assertEquals(Color.BLACK, bitmap.getPixel(15, 35));
    }

    @Test
    public void touchSeedsAroundThePoint() {
        // Paused so that no step changes the board between the touch and the check.
        controller.pause();
        Board board = board();
        clear(board);
        touch(((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0), MotionEvent.ACTION_DOWN, 55, 105);
        // A touch at (55, 105) seeds around cell (5, 10) at the same pitch.
        assertSeededAround(board, 5, 10);
    }

    @Test
    public void aboutLinksAndCloses() {
        assertTrue(select(R.id.menuAbout));
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        ShadowActivity shadow = shadowOf(activity);

        dialog.findViewById(R.id.btn_rate_app).performClick();
        assertEquals(Uri.parse("market://details?id=" + activity.getPackageName()), shadow.getNextStartedActivity().getData());
        // Where no activity takes market: links, the web store link opens.
        Intent web = new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + activity.getPackageName()));
        // With activity checks on, only intents that have a registered resolver start. The market
        // intent therefore fails, and the web one is started instead.
        shadowOf(activity.getPackageManager()).addResolveInfoForIntent(web, new ResolveInfo());
        shadowOf(activity.getApplication()).checkActivities(true);
        dialog.findViewById(R.id.btn_rate_app).performClick();
        assertEquals(web.getData(), shadow.getNextStartedActivity().getData());
        // Checks are turned off again so that the wiki intent needs no resolver.
        shadowOf(activity.getApplication()).checkActivities(false);

        dialog.findViewById(R.id.btn_wiki).performClick();
        Intent wiki = shadow.getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, wiki.getAction());
        assertEquals(activity.getString(R.string.about_wiki_link), wiki.getDataString());

        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idles the main looper so the click's effects settle before the check.
        idle();
        assertFalse(dialog.isShowing());
    }

    @Test
    public void backgroundColourOkAppliesEverywhereAndCancelKeeps() {
        int start = background();
        select(R.id.menuBgColor);
        // The picker opens at the current background colour, and the negative button leaves it
        // unchanged.
        assertEquals(start, picker(latest()).getSelectedColor());
        pick(0.5f, 0.5f, DialogInterface.BUTTON_NEGATIVE);
        assertEquals(start, background());

        select(R.id.menuBgColor);
        // The wheel centre has saturation 0, and pick sets full lightness, so the result is white.
        // That white reaches both the background and the navigation bar.
        int white = pick(0.5f, 0.5f, DialogInterface.BUTTON_POSITIVE);
        assertEquals(Color.WHITE, white);
        assertEquals(white, background());
        assertEquals(white, activity.getWindow().getNavigationBarColor());
        Spanned title = (Spanned) activity.getActionBar().getTitle();
        // On a white background, the title text turns black.
        assertEquals(Color.BLACK, title.getSpans(0, title.length(), ForegroundColorSpan.class)[0].getForegroundColor());

        select(R.id.menuBgColor);
        // The right edge at full lightness is pure red, and the title text then turns white.
        pick(1f, 0.5f, DialogInterface.BUTTON_POSITIVE);
        title = (Spanned) activity.getActionBar().getTitle();
        assertEquals(Color.WHITE, title.getSpans(0, title.length(), ForegroundColorSpan.class)[0].getForegroundColor());
    }

    @Test
    public void cellColourOkSetsTheRenderer() {
        int start = renderer().getColor();
        select(R.id.menuColor);
        // The picker opens at the renderer's colour, and the rim's right edge gives red.
        assertEquals(start, picker(latest()).getSelectedColor());
        assertEquals(Color.RED, pick(1f, 0.5f, DialogInterface.BUTTON_POSITIVE));
        assertEquals(Color.RED, renderer().getColor());
    }

    @Test
    public void randomizeActivatesAtLeastAHundred() {
        controller.pause();
        // Paused and cleared, so every active cell afterwards comes from randomize.
        clear(board());
        assertTrue(select(R.id.menuRandomize));
        int active = 0;
        for (float level : levels(board())) if (level > 0) active++;
        assertTrue(active >= 100);
    }

    @Test
    public void setWallpaperOpensTheLiveWallpaperChooser() {
        assertTrue(select(R.id.menuSetWalpaper));
        ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
        // The chooser is started for a result and preselects ConwaysWallpaperService through its
        // extra.
        assertEquals(98345684, started.requestCode);
        assertEquals(WallpaperManager.ACTION_CHANGE_LIVE_WALLPAPER, started.intent.getAction());
        assertEquals(new ComponentName(activity, ConwaysWallpaperService.class),
                started.intent.getParcelableExtra(WallpaperManager.EXTRA_LIVE_WALLPAPER_COMPONENT));
    }

    @Test
    public void recreateKeepsTheColours() {
        // The colours are set directly on the renderer objects. recreate builds a new activity,
        // and its renderer must show them again.
        renderer().setColor(Color.RED);
        ((SolidBackground) renderer().getBackground()).setColor(Color.BLUE);
        // activity is reassigned because the helpers read fields from it.
        activity = controller.recreate().get();
        assertEquals(Color.RED, renderer().getColor());
        assertEquals(Color.BLUE, background());
    }
}
