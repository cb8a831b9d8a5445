/*
 * Stand-in for com.tjeannin.apprate.AppRate, which no registry reachable here serves. Only what
 * MainActivity calls: init() counts launches and keeps the first launch's date in
 * SharedPreferences, and shows the given dialog once both minimums are reached.
 */
package com.tjeannin.apprate;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.view.View;

public class AppRate implements View.OnClickListener {

    private static final String PREFS_NAME = "apprate_prefs";
    private static final String KEY_LAUNCH_COUNT = "launch_count";
    private static final String KEY_FIRST_LAUNCH = "first_launch";
    private static final String KEY_DONT_SHOW = "dont_show";
    private static final String KEY_CRASHED = "crashed";

    private final Activity activity;
    private final SharedPreferences preferences;
    private AlertDialog.Builder customDialog;
    private AlertDialog dialog;
    private boolean showIfAppHasCrashed = true;
    private long minDaysUntilPrompt;
    private long minLaunchesUntilPrompt;

    public AppRate(Activity activity) {
        this.activity = activity;
        this.preferences = activity.getSharedPreferences(PREFS_NAME, 0);
    }

    public AppRate setShowIfAppHasCrashed(boolean showIfAppHasCrashed) {
        this.showIfAppHasCrashed = showIfAppHasCrashed;
        return this;
    }

    public AppRate setMinDaysUntilPrompt(long minDaysUntilPrompt) {
        this.minDaysUntilPrompt = minDaysUntilPrompt;
        return this;
    }

    public AppRate setMinLaunchesUntilPrompt(long minLaunchesUntilPrompt) {
        this.minLaunchesUntilPrompt = minLaunchesUntilPrompt;
        return this;
    }

    /**
     * The dialog to show, with its positive (rate now), negative (later) and neutral (never)
     * buttons; their listeners are replaced by this class's.
     */
    public AppRate setCustomDialog(AlertDialog.Builder customDialog) {
        this.customDialog = customDialog;
        return this;
    }

    /**
     * Counts this launch and shows the dialog when it is due.
     */
    public void init() {
        if (!showIfAppHasCrashed
                && !(Thread.getDefaultUncaughtExceptionHandler() instanceof CrashRecorder)) {
            Thread.setDefaultUncaughtExceptionHandler(
                    new CrashRecorder(preferences, Thread.getDefaultUncaughtExceptionHandler()));
        }
        if (preferences.getBoolean(KEY_DONT_SHOW, false)) {
            return;
        }
        long launchCount = preferences.getLong(KEY_LAUNCH_COUNT, 0) + 1;
        long firstLaunch = preferences.getLong(KEY_FIRST_LAUNCH, 0);
        if (firstLaunch == 0) {
            firstLaunch = System.currentTimeMillis();
        }
        preferences.edit().putLong(KEY_LAUNCH_COUNT, launchCount)
                .putLong(KEY_FIRST_LAUNCH, firstLaunch).apply();

        if (!showIfAppHasCrashed && preferences.getBoolean(KEY_CRASHED, false)) {
            return;
        }
        if (launchCount >= minLaunchesUntilPrompt
                && System.currentTimeMillis() - firstLaunch >= minDaysUntilPrompt * 24 * 60 * 60 * 1000) {
            // With no setCustomDialog call, customDialog is null here and init() throws in this
            // stub, unlike AppRate, which builds its own default dialog.
            dialog = customDialog.create();
            dialog.show();
            dialog.getButton(DialogInterface.BUTTON_POSITIVE).setOnClickListener(this);
            dialog.getButton(DialogInterface.BUTTON_NEGATIVE).setOnClickListener(this);
            dialog.getButton(DialogInterface.BUTTON_NEUTRAL).setOnClickListener(this);
        }
    }

    @Override
    public void onClick(View button) {
        if (button == dialog.getButton(DialogInterface.BUTTON_POSITIVE)) {
            activity.startActivity(new Intent(Intent.ACTION_VIEW,
                    Uri.parse("market://details?id=" + activity.getPackageName())));
            preferences.edit().putBoolean(KEY_DONT_SHOW, true).apply();
        } else if (button == dialog.getButton(DialogInterface.BUTTON_NEUTRAL)) {
            preferences.edit().putBoolean(KEY_DONT_SHOW, true).apply();
        } else {
            preferences.edit().remove(KEY_LAUNCH_COUNT).remove(KEY_FIRST_LAUNCH).apply();
        }
        dialog.dismiss();
    }

    /**
     * Records that the app crashed, then hands the exception on to the previous handler.
     */
    private static class CrashRecorder implements Thread.UncaughtExceptionHandler {

        private final SharedPreferences preferences;
        private final Thread.UncaughtExceptionHandler previous;

        CrashRecorder(SharedPreferences preferences, Thread.UncaughtExceptionHandler previous) {
            this.preferences = preferences;
            this.previous = previous;
        }

        @Override
        public void uncaughtException(Thread thread, Throwable throwable) {
            preferences.edit().putBoolean(KEY_CRASHED, true).commit();
            if (previous != null) {
                previous.uncaughtException(thread, throwable);
            }
        }
    }
}
