/*
 * Provides shared helpers for the Robolectric tests: fake installed packages, a seeded cached
 * config, MainActivity started with its AsyncTasks run inline, and presses on views, list rows and
 * dialogs. Every press helper idles the main looper afterwards, so posted work has finished before
 * a test asserts. Tests install apps and save a config first, then call start, then read back the
 * notification through notification or notificationView.
 */
package net.lannevo.epicshortcuts;

import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.SeekBar;

import net.lannevo.epicshortcuts.data.NotifConfig;
import net.lannevo.epicshortcuts.data.Shortcut;
import net.lannevo.epicshortcuts.main.Constant;
import net.lannevo.epicshortcuts.ui.MainActivity;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import static org.robolectric.Shadows.shadowOf;

/**
 * Installed apps, saved configs and the presses the tests share.
 */
public final class AppFixtures {

    /**
     * These package names also serve as shortcut names in the saved configs.
     */
    public static final String ALPHA = "net.lannevo.test.alpha";
    public static final String BETA = "net.lannevo.test.beta";

    public static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    /**
     * Installs a package with a yellow 16px icon whose activity .Main answers the given action,
     * MAIN with LAUNCHER when none is given.
     */
    public static void install(String packageName, String label, String... actions) {
        // Writes into the shadow package manager of the shared test Application.
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = packageName;
        info.applicationInfo.nonLocalizedLabel = label;
        shadowOf(app().getPackageManager()).installPackage(info);
        Bitmap icon = Bitmap.createBitmap(16, 16, Bitmap.Config.ARGB_8888);
        icon.eraseColor(Color.YELLOW);
        shadowOf(app().getPackageManager()).setApplicationIcon(packageName, new BitmapDrawable(app().getResources(), icon));
        ComponentName main = new ComponentName(packageName, packageName + ".Main");
        // The activity is named packageName + ".Main"; a launch intent for the package resolves to
        // it.
        shadowOf(app().getPackageManager()).addActivityIfNotPresent(main);
        // Only the first action is used and any further actions are ignored; with none, MAIN plus
        // LAUNCHER makes the package launchable.
        IntentFilter filter = new IntentFilter(actions.length == 0 ? Intent.ACTION_MAIN : actions[0]);
        if (actions.length == 0) {
            filter.addCategory(Intent.CATEGORY_LAUNCHER);
        }
        shadowOf(app().getPackageManager()).addIntentFilterForActivity(main, filter);
    }

    /**
     * A config as MainActivity makes it, with one shortcut for each package, saved to the cache.
     */
    public static NotifConfig saveConfig(int max, boolean visible, String... packages) {
        NotifConfig config = new NotifConfig();
        // The same id that notification() looks up.
        config.setId(Constant.DefaultNotifID);
        config.setMax(max);
        config.setVisible(visible);
        for (String packageName : packages) {
            // The first argument is the shortcut's index in the list, so packages get 0, 1, 2… in
            // the order passed.
            config.getShortcuts().add(new Shortcut(config.getShortcuts().size(), packageName, packageName, ""));
        }
        // Writes the config to the app cache, where MainActivity and AutostartReceiver read it.
        config.saveObject(app(), config);
        return config;
    }

    /**
     * Opens MainActivity; its AsyncTasks then run at once and post their results to the looper.
     */
    public static ActivityController<MainActivity> start() {
        // Makes AsyncTask work run on the calling thread; its results are still posted to the main
        // looper, and idle drains them.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        // setup drives the activity through create, start and resume before returning.
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        idle();
        return controller;
    }

    public static void idle() {
        // Runs every task queued on the main looper, including posts made by click handlers.
        shadowOf(Looper.getMainLooper()).idle();
    }

    public static void click(View view) {
        view.performClick();
        idle();
    }

    /**
     * Null when no AlertDialog has been shown; the rating test relies on this.
     */
    public static AlertDialog dialog() {
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    public static void clickButton(int which) {
        click(dialog().getButton(which));
    }

    public static void clickRow(ListView list, int i) {
        // Builds a fresh row view with no view to recycle, and passes the position as both
        // position and id.
        list.performItemClick(list.getAdapter().getView(i, null, list), i, i);
        idle();
    }

    /**
     * Turns the latest colour picker's sliders to the colour and presses its OK.
     */
    public static void pickColor(int red, int green, int blue) {
        // The picker is the dialog opened by the press just before this call.
        Dialog picker = ShadowDialog.getLatestDialog();
        ((SeekBar) picker.findViewById(R.id.redSeekBar)).setProgress(red);
        ((SeekBar) picker.findViewById(R.id.greenSeekBar)).setProgress(green);
        ((SeekBar) picker.findViewById(R.id.blueSeekBar)).setProgress(blue);
        click(picker.findViewById(R.id.okColorButton));
    }

    public static Notification notification() {
        // Null when nothing is posted under that id, or after it was cancelled.
        return shadowOf(app().getSystemService(NotificationManager.class)).getNotification(Constant.DefaultNotifID);
    }

    /**
     * The posted notification's content, applied as the status bar would.
     */
    public static View notificationView() {
        // Inflates the RemoteViews into a throwaway parent, so tests can find views in it by id.
        return notification().contentView.apply(app(), new FrameLayout(app()));
    }
}
