/*
 * Reports whether a given package appears among the running services that ActivityManager returns.
 */
package net.lannevo.epicshortcuts.utils;

import android.app.ActivityManager;
import android.content.Context;
import android.util.Log;

import java.util.List;

public class AppUtils {

    public static boolean checkApplicationRunning(Context context, String packageName) {
        ActivityManager activityManager = (ActivityManager) context
                .getSystemService(Context.ACTIVITY_SERVICE);
        // Integer.MAX_VALUE asks for every service the system will report rather than a capped
        // number.
        List<ActivityManager.RunningServiceInfo> runningServices =
                activityManager.getRunningServices(Integer.MAX_VALUE);
        activityManager.getRunningAppProcesses();
        for (int i = 0; i < runningServices.size(); i++) {
            // An app's main process is named after its package by default, so this compares
            // process names against packageName.
            if (runningServices.get(i).process.equals(packageName)) {
                Log.e("ANUS", ""+runningServices.get(i).process);
                return true;
            }
        }

        return false;
    }
}
