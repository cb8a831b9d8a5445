/*
 * On the boot-completed broadcast, loads the saved NotifConfig into the shared
 * Constant.notification. If that config asks to start on boot, it rebuilds the ongoing
 * notification, with one RemoteViews cell per shortcut, and saves the config again. onReceive
 * fills the package manager, notification manager and icon pack fields that buildNotification and
 * generateNotificationView read, so those must run after that setup. Calling buildNotification on
 * its own leaves notificationManager null. The built notification builder is also placed in
 * Constant.notificationBuilder.
 */
package net.lannevo.epicshortcuts.receiver;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.support.v4.app.NotificationCompat;
import android.util.Log;
import android.view.View;
import android.widget.RemoteViews;

import java.util.HashMap;

import net.lannevo.epicshortcuts.R;
import net.lannevo.epicshortcuts.data.NotifConfig;
import net.lannevo.epicshortcuts.main.Constant;
import net.lannevo.epicshortcuts.utils.IconPackManager;
import net.lannevo.epicshortcuts.utils.ImageUtils;

/**
 * Restores the shortcut notification on boot.
 */
public class AutostartReceiver extends BroadcastReceiver {

    //Global Variables
    private PackageManager packageManager = null;
    private NotificationManager notificationManager = null;
    private IconPackManager iconPackManager;
    /**
     * Icon packs keyed by the same string a Shortcut stores as its theme.
     */
    private HashMap<String,IconPackManager.IconPack> iconPacks;

    @Override
    public void onReceive(Context context, Intent intent) {
        // Every other broadcast action is ignored and leaves the shared state untouched.
        if (Intent.ACTION_BOOT_COMPLETED.equals(intent.getAction()) ) {
            //Get System Services
            packageManager = context.getPackageManager();
            notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

            //Get IconPack Manager Support
            iconPackManager = new IconPackManager();
            iconPackManager.setContext(context);
            iconPacks = iconPackManager.getAvailableIconPacks(true);

            //Retrieve Config Object
            // Null when no config was saved or it could not be read; in that case nothing is
            // shown.
            Constant.notification = new NotifConfig().getObject(context);

            if (Constant.notification != null) {
                // With the startup flag off, nothing is shown and the config is not rewritten.
                if (Constant.notification.onStartup()) {
                    //Build Notification
                    buildNotification(context);

                    // Saved after buildNotification so that the visible flag set there is
                    // persisted.
                    if (Constant.notification.saveObject(context, Constant.notification)) {
                        Log.i("getRadioList", "Data saved to the cache.");
                    } else {
                        Log.i("getRadioList", "Fail to save the Data to the cache.");
                    }
                }
            }
        }
    }

    public void buildNotification(Context context) {
        //Build Notification
        int priority = NotificationCompat.PRIORITY_MIN;
        // The lock screen flag only chooses the priority: true gives PRIORITY_MAX, false keeps
        // PRIORITY_MIN.
        if (Constant.notification.onLockscreen()) {
            priority = NotificationCompat.PRIORITY_MAX;
        }
        RemoteViews notificationView = generateNotificationView(context);
        // Replaces any earlier shared builder; Color.parseColor on the config's background color
        // throws IllegalArgumentException for an invalid string, and nothing here catches it.
        Constant.notificationBuilder = new NotificationCompat.Builder(context)
                .setSmallIcon(R.drawable.ic_android_black_24dp)
                .setTicker(context.getText(R.string.app_name))
                .setColor(Color.parseColor(Constant.notification.getBackgroundColor()))
                .setPriority(priority)
                .setAutoCancel(false)
                .setShowWhen(false)
                .setOngoing(true)
                .setContent(notificationView);

        //Show Notification
        notificationManager.cancel(Constant.notification.getId());
        // Uses the id stored in the config, after cancelling any notification with that id.
        notificationManager.notify(Constant.notification.getId(), Constant.notificationBuilder.build());
        // Set only after notify returns, so a failure above leaves the flag unchanged.
        Constant.notification.setVisible(true);
    }

    private RemoteViews generateNotificationView(Context context) {
        //Added Shortcuts
        RemoteViews notificationView = new RemoteViews(context.getPackageName(), R.layout.notification);
        // Clears the container so the cells added below appear exactly once, in list order.
        notificationView.removeAllViews(R.id.view_container);

        //Add Icons to the Notification View
        for (int i=0;i < Constant.notification.getShortcuts().size();i++) {
            //Detect View
            RemoteViews newView = new RemoteViews(context.getPackageName(), R.layout.shortcut);

            //Get Themed Icon Image
            try {
                // A theme missing from iconPacks falls back to the app's own icon. An uninstalled
                // package (NameNotFoundException) throws here; the catch below leaves that
                // shortcut without an icon, and the rest are still built.
                if (iconPacks.get(Constant.notification.getShortcuts().get(i).getTheme()) != null) {
                    // Hands the icon pack both the package name and the app's own icon bitmap, and
                    // uses whatever bitmap the pack returns.
                    newView.setImageViewBitmap(R.id.shortcutIcon, iconPacks.get(Constant.notification.getShortcuts().get(i).getTheme()).getIconForPackage(Constant.notification.getShortcuts().get(i).getPackage_name(), ImageUtils.drawableToBitmap(packageManager.getApplicationIcon(Constant.notification.getShortcuts().get(i).getPackage_name()))));
                } else {
                    newView.setImageViewBitmap(R.id.shortcutIcon, ImageUtils.drawableToBitmap(packageManager.getApplicationIcon(Constant.notification.getShortcuts().get(i).getPackage_name())));
                }
            } catch (Exception e) {}

            //Update Icon Background
            if (Constant.notification.getShortcuts().get(i).getToggle_background()) {
                // The background is a fixed drawable resource.
                newView.setInt(R.id.shortcutBackground, "setBackgroundResource", R.drawable.rectangle_rounded_front);
                newView.setViewVisibility(R.id.shortcutBackground, View.VISIBLE);
            }

            //Update Icon Text Label
            if (Constant.notification.getShortcuts().get(i).getToggle_name()) {
                // Color and text are set only when the label toggle is on; otherwise the label
                // keeps its layout visibility.
                newView.setTextColor(R.id.shortcutName, Color.parseColor(Constant.notification.getShortcuts().get(i).getName_color()));
                newView.setTextViewText(R.id.shortcutName, Constant.notification.getShortcuts().get(i).getName());
                newView.setViewVisibility(R.id.shortcutName, View.VISIBLE);
            }

            //Setup Icon Click Intent (no launch intent if the app was removed)
            Intent intent = packageManager.getLaunchIntentForPackage(Constant.notification.getShortcuts().get(i).getPackage_name());
            if (intent != null) {
                // Tags each launch with its list index, so the third shortcut carries "icon2".
                intent.putExtra("DO", "icon" + i);
                // Every shortcut uses request code 0 and flags 0; PendingIntents whose intents
                // differ only in extras count as the same, so separate cells stay distinct only
                // through their different launch targets.
                PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, intent, 0);
                newView.setOnClickPendingIntent(R.id.shortcutIcon, pendingIntent);
            }

            //Add View to the Notification View
            notificationView.addView(R.id.view_container, newView);
        }

        //Change Background Color
        notificationView.setInt(R.id.notif_container, "setBackgroundColor", Color.parseColor(Constant.notification.getBackgroundColor()));

        //Return View
        return notificationView;
    }

}
