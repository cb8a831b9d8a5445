/*
 * Checks that AppUtils.checkApplicationRunning counts a package as running when a running
 * service's process name equals the package name. A process with a suffix, such as ALPHA +
 * ":remote", does not count.
 */
package net.lannevo.epicshortcuts.utils;

import android.app.ActivityManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Collections;

import static net.lannevo.epicshortcuts.AppFixtures.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class AppUtilsTest {

    @Test
    public void runningWhenAServiceProcessIsExactlyThePackage() {
        assertFalse(AppUtils.checkApplicationRunning(app(), ALPHA));

        ActivityManager.RunningServiceInfo service = new ActivityManager.RunningServiceInfo();
        service.process = ALPHA + ":remote";
        shadowOf(app().getSystemService(ActivityManager.class)).setServices(Collections.singletonList(service));
        assertFalse(AppUtils.checkApplicationRunning(app(), ALPHA));

        // The service object already in the shadow's list is changed in place, so no second
        // setServices call is needed.
        service.process = ALPHA;
        assertTrue(AppUtils.checkApplicationRunning(app(), ALPHA));
    }
}
