/*
 * Shows the Game of Life full screen in a BoardView that observes the game, so every step the
 * background thread takes notifies the view. The board is sized from the display, and the cell and
 * background colors come from resources or from saved instance state. The options menu opens an
 * about dialog, shows color pickers for the background and the cells, randomizes the board, or
 * opens the live wallpaper picker. onResume starts a daemon thread that steps the game every 10
 * ms, and onPause stops it.
 */
package org.ixsaro.android.conwaysgameoflife;

import android.app.ActionBar;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.WallpaperManager;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.Display;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import java.util.concurrent.atomic.AtomicBoolean;

public class MainActivity extends Activity {
    private BoardRenderer renderer;
    private LifeGame game;
    /**
     * onResume() replaces this flag, and onPause() clears the current one.
     */
    private AtomicBoolean running = new AtomicBoolean(false);

    /**
     * Paints the action bar and, from Lollipop on, the navigation bar with the background color,
     * and colors the title black when the background's luminance is above 0.5 and white otherwise.
     */
    private void applyBackgroundColor(int color) {
        ActionBar actionBar = getActionBar();
        if (actionBar != null) {
            float luminance = luminance(color);
            actionBar.setBackgroundDrawable(new ColorDrawable(color));
            String appName = getResources().getString(R.string.app_name);
            SpannableString coloredName = new SpannableString(appName);
            coloredName.setSpan(new ForegroundColorSpan(luminance > 0.5f ? Color.BLACK : Color.WHITE), 0, appName.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            actionBar.setTitle(coloredName);
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getWindow().setNavigationBarColor(color);
        }
    }

    /**
     * Computes relative luminance in 0..1 as in the sRGB standard: each channel is scaled to 0..1,
     * linearized, then weighted 0.2126, 0.7152 and 0.0722. White gives 1.0 and black gives 0; mid
     * grey 128 gives (0.502 + 0.055) / 1.055 = 0.528, which raised to 2.4 is about 0.216, so its
     * title is white.
     */
    private static float luminance(int color) {
        double red, green, blue, lbg;
        red = Color.red(color) / 255.0;
        if (red < 0.03928) {
            red = red / 12.92;
        } else {
            red = Math.pow((red + 0.055) / 1.055, 2.4);
        }
        green = Color.green(color) / 255.0;
        if (green < 0.03928) {
            green = green / 12.92;
        } else {
            green = Math.pow((green + 0.055) / 1.055, 2.4);
        }
        blue = Color.blue(color) / 255.0;
        if (blue < 0.03928) {
            blue = blue / 12.92;
        } else {
            blue = Math.pow((blue + 0.055) / 1.055, 2.4);
        }
        lbg = 0.2126 * red + 0.7152 * green + 0.0722 * blue;
        return (float)lbg;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Window wnd = getWindow();
        wnd.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

        Display dpy = getWindowManager().getDefaultDisplay();
        Point size = new Point();
        dpy.getSize(size);
        // Sized from the window's display size, whereas the wallpaper uses the real metrics
        // ordered short side then long side.
        game = GridFactory.createGrid(size.x, size.y);
        int color = getResources().getInteger(R.integer.def_bg);
        int fcolor = getResources().getInteger(R.integer.def_fc);

        // The keys bg and fc match those written in onSaveInstanceState; bg may be absent there,
        // and then the resource default stays.
        if (savedInstanceState != null) {
            color = savedInstanceState.getInt("bg", color);
            fcolor = savedInstanceState.getInt("fc", fcolor);
        }
        // No transform matrix is passed here, unlike in the wallpaper engine.
        renderer = new BoardRenderer(game.getWorld(), fcolor, color, null);
        BoardView view = new BoardView(this, renderer, new Seeder(10, game.getWorld()));
        setContentView(view);
        // Registering the view as an observer makes each nextStep, which calls notifyObservers,
        // reach the view.
        game.addObserver(view);
        applyBackgroundColor(color);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.menu, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onMenuItemSelected(int featureId, MenuItem item) {
        if (item.getItemId() == R.id.menuAbout) {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setTitle(R.string.app_name);
            final View aboutView = getLayoutInflater().inflate(R.layout.about, null);
            builder.setView(aboutView);
            aboutView.findViewById(R.id.btn_rate_app).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    String appPackageName = getPackageName(); // getPackageName() from Context or Activity object
                    try {
                        // Tries the store app's market URI first and falls back to the web page
                        // when no activity can handle it.
                        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + appPackageName)));
                    } catch (android.content.ActivityNotFoundException anfe) {
                        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + appPackageName)));
                    }
                }
            });
            aboutView.findViewById(R.id.btn_wiki).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(getResources().getString(R.string.about_wiki_link))));
                }
            });
            builder.setPositiveButton(R.string.btn_ok, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            });
            final AlertDialog dlg = builder.create();
            dlg.show();
            return true;
        } else if (item.getItemId() == R.id.menuBgColor) {
            // The background color picker gets a wrapper that forwards to the renderer's
            // background and also repaints the action bar, navigation bar and title through
            // applyBackgroundColor.
            final Colorable background = (Colorable)renderer.getBackground();
            ColorPickerHelper helper = new ColorPickerHelper(this);
            final Colorable newBg = new Colorable() {
                @Override
                public void setColor(int color) {
                    background.setColor(color);
                    applyBackgroundColor(color);
                }

                @Override
                public int getColor() {
                    return background.getColor();
                }
            };
            helper.createDialog(newBg);
            return true;
        } else if (item.getItemId() == R.id.menuColor) {
            ColorPickerHelper helper = new ColorPickerHelper(this);
            helper.createDialog(renderer);
            return true;
        } else if (item.getItemId() == R.id.menuRandomize) {
            // Passes a fifth of the board area to RandomLife, but never less than 100: a 100 x 50
            // board gives 1000, and a 20 x 20 board gives 100 because 80 is below the floor.
            int gen = (int) Math.max(game.getWorld().getWidth() * game.getWorld().getHeight() * 0.2, 100.0);
            RandomLife.randomize(game.getWorld(), gen);
            return true;
        } else if (item.getItemId() == R.id.menuSetWalpaper) {
            Intent intent = new Intent();
            // Above API 15 the live wallpaper change screen opens with this service preselected as
            // the component; older versions get the general live wallpaper chooser.
            if (Build.VERSION.SDK_INT > 15) {
                intent.setAction(WallpaperManager.ACTION_CHANGE_LIVE_WALLPAPER);
                String pkg = ConwaysWallpaperService.class.getPackage().getName();
                String cls = ConwaysWallpaperService.class.getCanonicalName();
                intent.putExtra(WallpaperManager.EXTRA_LIVE_WALLPAPER_COMPONENT, new ComponentName(pkg, cls));
            } else {
                intent.setAction(WallpaperManager.ACTION_LIVE_WALLPAPER_CHOOSER);
            }
            startActivityForResult(intent, 98345684);
            return true;
        }
        return super.onMenuItemSelected(featureId, item);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Clearing the flag ends the stepping thread started by the matching onResume at its next
        // loop check.
        running.set(false);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt("fc", renderer.getColor());
        // The background is saved only when it is a SolidBackground; otherwise onCreate falls back
        // to the resource default.
        if (renderer.getBackground() instanceof SolidBackground) {
            outState.putInt("bg", ((SolidBackground) renderer.getBackground()).getColor());
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Each resume gets a fresh flag. A thread from an earlier resume keeps the old flag, which
        // onPause cleared, so it cannot be revived.
        running = new AtomicBoolean(true);
        Thread thread = new Thread(new Runnable() {
            private final AtomicBoolean running = MainActivity.this.running;
            @Override
            public void run() {
                while (running.get()) {
                    game.nextStep();
                    try {
                        Thread.sleep(10);
                    } catch (InterruptedException e) {
                        break;
                    }
                }
            }
        });
        // Daemon, so a thread still sleeping or stepping does not keep the process alive.
        thread.setDaemon(true);
        thread.start();
    }
}
