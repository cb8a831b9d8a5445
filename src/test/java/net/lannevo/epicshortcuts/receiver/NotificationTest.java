/*
 * Tests the posted notification: the on/off switch, tapping a shortcut, priority set by the
 * lock-screen box, and AutostartReceiver posting at boot. Each test seeds apps and a config
 * through AppFixtures, then starts MainActivity or calls the receiver directly.
 */
package net.lannevo.epicshortcuts.receiver;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.support.v4.app.NotificationCompat;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import net.lannevo.epicshortcuts.R;
import net.lannevo.epicshortcuts.data.NotifConfig;
import net.lannevo.epicshortcuts.main.Constant;
import net.lannevo.epicshortcuts.ui.MainActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.io.File;

import static net.lannevo.epicshortcuts.AppFixtures.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class NotificationTest {

    /**
     * Both apps are installed so their shortcuts resolve to icons and launch intents.
     */
    @Before
    public void installApps() {
        install(ALPHA, "Alpha");
        install(BETA, "Beta");
    }

    @Test
    public void switchPostsOneViewPerShortcutAndCancels() {
        // Saved as not visible, so no notification exists until the switch is turned on.
        NotifConfig config = saveConfig(5, false, ALPHA, BETA);
        config.getShortcuts().get(0).setToggle_name(true);
        config.setBackgroundColor("#3366CC");
        // Changes made to a saved config are saved again so MainActivity reads them at start.
        config.saveObject(app(), config);
        MainActivity activity = start().get();
        assertNull(notification());

        click(activity.findViewById(R.id.toggle));
        View posted = notificationView();
        ViewGroup container = posted.findViewById(R.id.view_container);
        assertEquals(2, container.getChildCount());
        TextView first = container.getChildAt(0).findViewById(R.id.shortcutName);
        assertEquals(ALPHA, first.getText().toString());
        assertEquals(View.VISIBLE, first.getVisibility());
        assertEquals(View.GONE, container.getChildAt(1).findViewById(R.id.shortcutName).getVisibility());
        assertNotNull(((ImageView) container.getChildAt(1).findViewById(R.id.shortcutIcon)).getDrawable());
        // The saved hex colour comes back as an opaque ARGB value, "#3366CC" giving 0xFF3366CC.
        assertEquals(0xFF3366CC, ((ColorDrawable) posted.findViewById(R.id.notif_container).getBackground()).getColor());

        // A second press cancels the notification and clears the visible flag in the live config.
        click(activity.findViewById(R.id.toggle));
        assertNull(notification());
        assertFalse(Constant.notification.isVisible());
    }

    @Test
    public void tappingAShortcutLaunchesItsApp() {
        // Saved in the order BETA, ALPHA, so child 1 of the container is ALPHA.
        saveConfig(5, true, BETA, ALPHA);
        start();

        click(((ViewGroup) notificationView().findViewById(R.id.view_container)).getChildAt(1).findViewById(R.id.shortcutIcon));

        // The tap must start an activity in the tapped shortcut's package.
        Intent launched = shadowOf(app()).getNextStartedActivity();
        assertEquals(ALPHA, launched.getComponent().getPackageName());
    }

    @Test
    public void lockScreenOptionSetsThePriority() {
        saveConfig(5, true, ALPHA);
        MainActivity activity = start().get();
        // With the config's default lock-screen setting the notification is posted at
        // PRIORITY_MAX.
        assertEquals(NotificationCompat.PRIORITY_MAX, notification().priority);

        // Unticking the lock-screen box reposts at PRIORITY_MIN.
        click(activity.findViewById(R.id.lockscreen));
        assertEquals(NotificationCompat.PRIORITY_MIN, notification().priority);
        assertFalse(Constant.notification.onLockscreen());
    }

    @Test
    public void bootPostsTheSavedNotification() {
        saveConfig(5, false, ALPHA);
        ActivityController<MainActivity> controller = start();
        click(controller.get().findViewById(R.id.autostart));
        controller.pause().stop().destroy();
        assertNull(notification());

        // Sent as a broadcast, so it reaches the receiver the app registers for boot.
        app().sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        idle();

        assertEquals(1, ((ViewGroup) notificationView().findViewById(R.id.view_container)).getChildCount());
        // Posting at boot also saves the config as visible.
        assertTrue(new NotifConfig().getObject(app()).isVisible());
    }

    @Test
    public void receiverPostsNothingForOtherActionsNoStartupOrNoConfig() {
        NotifConfig config = saveConfig(5, false, ALPHA);
        config.setStartup(true);
        config.saveObject(app(), config);
        // Startup is on, but an action other than boot posts nothing.
        new AutostartReceiver().onReceive(app(), new Intent(Intent.ACTION_SCREEN_ON));
        assertNull(notification());

        config.setStartup(false);
        config.saveObject(app(), config);
        // A boot with startup off posts nothing.
        new AutostartReceiver().onReceive(app(), new Intent(Intent.ACTION_BOOT_COMPLETED));
        assertNull(notification());

        assertTrue(new File(app().getCacheDir(), "notif.data").delete());
        // With no cache file there is no config to post.
        new AutostartReceiver().onReceive(app(), new Intent(Intent.ACTION_BOOT_COMPLETED));
        assertNull(notification());
    }
}
