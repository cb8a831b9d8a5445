/*
 * Tests MainActivity against a saved config and installed apps. It covers restoring the controls
 * and the bar preview, the rating prompt count, background colour, the max picker trimming
 * shortcuts, saving on stop, the settings screen and hex2Rgb. Throughout, the add menu is expected
 * hidden once the shortcut count reaches max and shown when max exceeds it.
 */
package net.lannevo.epicshortcuts.ui;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.NumberPicker;
import android.widget.Switch;
import android.widget.TextView;

import com.facebook.FacebookSdk;
import com.github.amlcurran.showcaseview.ShowcaseView;
import com.github.clans.fab.FloatingActionMenu;
import com.pes.androidmaterialcolorpickerdialog.ColorPicker;

import net.lannevo.epicshortcuts.BuildConfig;
import net.lannevo.epicshortcuts.R;
import net.lannevo.epicshortcuts.data.NotifConfig;
import net.lannevo.epicshortcuts.main.Constant;
import net.lannevo.epicshortcuts.ui.settings.SettingsActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSystemClock;

import java.time.Duration;

import static net.lannevo.epicshortcuts.AppFixtures.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    /**
     * Both apps are installed so the app list dialog has two rows, Alpha then Beta.
     */
    @Before
    public void installApps() {
        install(ALPHA, "Alpha");
        install(BETA, "Beta");
    }

    /**
     * The in-activity preview of the notification bar, one child per shortcut.
     */
    private static ViewGroup bar(MainActivity activity) {
        return activity.findViewById(R.id.notifbar);
    }

    @Test
    public void opensTheSavedConfig() {
        NotifConfig config = saveConfig(2, true, ALPHA, BETA);
        config.setStartup(true);
        config.setLockscreen(false);
        config.saveObject(app(), config);

        MainActivity activity = start().get();

        assertEquals(2, bar(activity).getChildCount());
        assertTrue(((CheckBox) activity.findViewById(R.id.autostart)).isChecked());
        assertFalse(((CheckBox) activity.findViewById(R.id.lockscreen)).isChecked());
        assertTrue(((Switch) activity.findViewById(R.id.toggle)).isChecked());
        assertEquals(2, ((ViewGroup) notificationView().findViewById(R.id.view_container)).getChildCount());
        assertEquals("2", ((TextView) activity.findViewById(R.id.max)).getText().toString());
        assertTrue(((FloatingActionMenu) activity.findViewById(R.id.menu)).isMenuHidden());
        ViewGroup content = activity.findViewById(android.R.id.content);
        // The showcase overlay is expected as the topmost child of the content view.
        assertTrue(content.getChildAt(content.getChildCount() - 1) instanceof ShowcaseView);
        assertTrue(FacebookSdk.isInitialized());
    }

    @Test
    @Config(instrumentedPackages = "com.tjeannin.apprate")
    public void ratingPromptComesOnTheSeventhLaunch() {
        start().pause().stop().destroy();
        // Four days pass after the first launch; launches 2 to 6 still show no dialog.
        ShadowSystemClock.advanceBy(Duration.ofDays(4));
        for (int launch = 2; launch < 7; launch++) {
            start().pause().stop().destroy();
            assertNull(dialog());
        }

        // Only the seventh launch brings the rating dialog up.
        start();
        assertEquals(app().getString(R.string.dialog_rating_message), shadowOf(dialog()).getMessage());
        assertTrue(dialog().isShowing());
    }

    @Test
    public void colourButtonColoursTheBarAndTheNotification() {
        NotifConfig config = saveConfig(5, true, ALPHA);
        config.setBackgroundColor("#112233");
        config.saveObject(app(), config);
        MainActivity activity = start().get();

        click(activity.findViewById(R.id.background));
        // The picker opens at the saved colour, "#112233" giving rgb 0x11, 0x22, 0x33.
        assertEquals(Color.rgb(0x11, 0x22, 0x33), ((ColorPicker) ShadowDialog.getLatestDialog()).getColor());
        pickColor(0x33, 0x66, 0xCC);

        // One pick updates three places: the config's hex string, the bar's background and the
        // notification's background.
        assertEquals("#3366CC", Constant.notification.getBackgroundColor());
        assertEquals(0xFF3366CC, ((GradientDrawable) bar(activity).getBackground()).getColor().getDefaultColor());
        assertEquals(0xFF3366CC, ((ColorDrawable) notificationView().findViewById(R.id.notif_container).getBackground()).getColor());
    }

    /**
     * Opens the max dialog, whose view is a NumberPicker, sets the value and confirms.
     */
    private static void pickMax(MainActivity activity, int max) {
        click(activity.findViewById(R.id.max));
        ((NumberPicker) shadowOf(dialog()).getView()).setValue(max);
        clickButton(AlertDialog.BUTTON_POSITIVE);
    }

    @Test
    public void maxPickerHidesTrimsAndShowsTheMenu() {
        // Three shortcuts, ALPHA, BETA, ALPHA, so max 3 is already full.
        saveConfig(5, true, ALPHA, BETA, ALPHA);
        MainActivity activity = start().get();
        FloatingActionMenu menu = activity.findViewById(R.id.menu);

        pickMax(activity, 3);
        assertTrue(menu.isMenuHidden());

        // Lowering max to 2 keeps the first two shortcuts, so index 1 is BETA and the second ALPHA
        // is removed.
        pickMax(activity, 2);
        assertEquals(2, Constant.notification.getShortcuts().size());
        assertEquals(BETA, Constant.notification.getShortcuts().get(1).getPackage_name());
        assertEquals(2, bar(activity).getChildCount());
        assertEquals(2, ((ViewGroup) notificationView().findViewById(R.id.view_container)).getChildCount());
        assertEquals("2", ((TextView) activity.findViewById(R.id.max)).getText().toString());
        assertTrue(menu.isMenuHidden());

        // Max 8 leaves room for more, so the menu shows.
        pickMax(activity, 8);
        assertFalse(menu.isMenuHidden());
    }

    @Test
    public void everythingIsSavedOnStopAndComesBack() {
        ActivityController<MainActivity> controller = start();
        MainActivity activity = controller.get();
        click(activity.findViewById(R.id.autostart));
        click(activity.findViewById(R.id.lockscreen));
        click(activity.findViewById(R.id.fab1));
        // Row 0 is Alpha, the first installed app.
        clickRow((ListView) dialog().findViewById(R.id.app_list), 0);
        controller.pause().stop().destroy();

        activity = start().get();
        assertTrue(((CheckBox) activity.findViewById(R.id.autostart)).isChecked());
        assertFalse(((CheckBox) activity.findViewById(R.id.lockscreen)).isChecked());
        assertEquals("Alpha", ((TextView) bar(activity).getChildAt(0).findViewById(R.id.shortcutName)).getText().toString());

        // A shortcut added after the new start goes after the restored one.
        click(activity.findViewById(R.id.fab1));
        clickRow((ListView) dialog().findViewById(R.id.app_list), 1);
        assertEquals(BETA, Constant.notification.getShortcuts().get(1).getPackage_name());
        assertEquals(2, bar(activity).getChildCount());
    }

    @Test
    public void settingsMenuOpensTheSettingsScreen() {
        MainActivity activity = start().get();
        // The settings item must start SettingsActivity; the intent is then reused to build it.
        shadowOf(activity).clickMenuItem(R.id.action_settings);
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(SettingsActivity.class.getName(), intent.getComponent().getClassName());

        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class, intent).setup().get();
        TextView about = (TextView) ((ViewGroup) settings.findViewById(android.R.id.content)).getChildAt(0);
        assertTrue(about.getText().toString().endsWith(BuildConfig.VERSION_NAME));
        // Home maps to onSupportNavigateUp, which finishes the activity.
        shadowOf(settings).clickMenuItem(android.R.id.home);
        assertTrue(settings.isFinishing());
    }

    @Test
    public void hex2RgbReadsSixHexDigits() {
        // Each pair of hex digits is one channel: 0x33 = 51, 0x66 = 102, 0xCC = 204.
        assertArrayEquals(new int[] {51, 102, 204}, MainActivity.hex2Rgb("#3366CC"));
        try {
            // The three-digit form is too short for two digits per channel and throws.
            MainActivity.hex2Rgb("#FFF");
            fail();
        } catch (StringIndexOutOfBoundsException expected) {
        }
    }
}
