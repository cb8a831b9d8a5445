package net.lannevo.epicshortcuts.main;

import android.support.v4.app.NotificationCompat;

import net.lannevo.epicshortcuts.data.NotifConfig;

/**
 * Constant Class
 *
 * Contains shared state and default values used across the app
 */
public class Constant {

    //Shared Data Variables
    public static int index = 0;
    /**
     * Loaded from the cache by AutostartReceiver; null when nothing could be read.
     */
    public static NotifConfig notification;

    //Shared Constant Variables
    public static String DefaultBGColor = "#FFFFFF";
    public static String DefaultNameColor = "#000000";
    public static boolean noCache = false;

    //Shared Variables
    public static Integer DefaultNotifID = 52421;
    /**
     * Stays null until buildNotification runs.
     */
    public static NotificationCompat.Builder notificationBuilder = null;

}
