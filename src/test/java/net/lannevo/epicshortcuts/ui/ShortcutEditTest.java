/*
 * Robolectric tests that drive MainActivity through its UI to add a shortcut from the fab1 app
 * list, replace one by long press, rename and recolour one in the shortcut dialog, and delete one.
 * Each test first saves a config with the AppFixtures helpers and then starts the activity, so the
 * activity loads that saved state. After each action the test checks three places: the views in
 * notifbar, the shortcut list in Constant.notification, and the view of the posted notification.
 * The first argument of saveConfig acts as the shortcut limit here: at that count the floating
 * menu is hidden.
 */
package net.lannevo.epicshortcuts.ui;

import android.app.AlertDialog;
import android.content.pm.ApplicationInfo;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.github.clans.fab.FloatingActionMenu;

import net.lannevo.epicshortcuts.R;
import net.lannevo.epicshortcuts.data.NotifConfig;
import net.lannevo.epicshortcuts.data.Shortcut;
import net.lannevo.epicshortcuts.main.Constant;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static net.lannevo.epicshortcuts.AppFixtures.*;
import static org.junit.Assert.*;

@RunWith(RobolectricTestRunner.class)
public class ShortcutEditTest {

    @Before
    public void installApps() {
        // Beta is installed before Alpha, yet the first test expects Alpha at row 0 and Beta at
        // row 1 of the app list, so that list does not follow install order.
        install(BETA, "Beta");
        install(ALPHA, "Alpha");
    }

    /**
     * Reads the icon of the first shortcut in notifbar, so callers need at least one shortcut
     * shown; with none, getChildAt(0) is null and the call fails.
     */
    private static View icon(MainActivity activity) {
        return ((ViewGroup) activity.findViewById(R.id.notifbar)).getChildAt(0).findViewById(R.id.shortcutIcon);
    }

    @Test
    public void addsTheTappedAppAndHidesTheMenuAtMax() {
        // Limit of one and no saved shortcuts, so a single add reaches the limit.
        saveConfig(1, true);
        MainActivity activity = start().get();

        click(activity.findViewById(R.id.fab1));
        ListView list = (ListView) dialog().findViewById(R.id.app_list);
        assertEquals("Alpha", ((ApplicationInfo) list.getAdapter().getItem(0)).loadLabel(activity.getPackageManager()));
        // Row 1 is Beta, given the order checked just above.
        clickRow(list, 1);

        assertEquals(1, ((ViewGroup) activity.findViewById(R.id.notifbar)).getChildCount());
        assertEquals(BETA, Constant.notification.getShortcuts().get(0).getPackage_name());
        assertEquals(1, ((ViewGroup) notificationView().findViewById(R.id.view_container)).getChildCount());
        // One shortcut out of a limit of one, so the menu is expected to be hidden.
        assertTrue(((FloatingActionMenu) activity.findViewById(R.id.menu)).isMenuHidden());
    }

    @Test
    public void longPressReplacesTheAppAndKeepsTheColours() {
        // Alpha is the only saved shortcut. Its background is changed and saved again before
        // start(), so the activity reads the green value.
        NotifConfig config = saveConfig(5, false, ALPHA);
        config.getShortcuts().get(0).setBackground_color("#00FF00");
        config.saveObject(app(), config);
        MainActivity activity = start().get();

        icon(activity).performLongClick();
        // The long press opens the app list dialog through the main looper, so it is run before
        // dialog() looks for it.
        idle();
        clickRow((ListView) dialog().findViewById(R.id.app_list), 1);

        Shortcut shortcut = Constant.notification.getShortcuts().get(0);
        assertEquals(1, Constant.notification.getShortcuts().size());
        assertEquals("Beta", shortcut.getName());
        assertEquals(BETA, shortcut.getPackage_name());
        // The replace keeps the old background colour while the name and package come from Beta.
        assertEquals("#00FF00", shortcut.getBackground_color());
        assertEquals("Beta", ((TextView) activity.findViewById(R.id.shortcutName)).getText().toString());

        // A long-press left with Cancel does not turn the next add into a replace.
        icon(activity).performLongClick();
        idle();
        clickButton(AlertDialog.BUTTON_NEGATIVE);
        click(activity.findViewById(R.id.fab1));
        // Row 0 is Alpha. The list grows to two and Beta stays at index 0, which shows the add
        // appended rather than replaced.
        clickRow((ListView) dialog().findViewById(R.id.app_list), 0);
        assertEquals(2, Constant.notification.getShortcuts().size());
        assertEquals(BETA, Constant.notification.getShortcuts().get(0).getPackage_name());
    }

    @Test
    public void shortcutDialogRenamesAndColoursTheShortcut() {
        saveConfig(5, true, ALPHA);
        MainActivity activity = start().get();

        click(icon(activity));
        AlertDialog shortcutDialog = dialog();
        ((EditText) shortcutDialog.findViewById(R.id.app_name)).setText("Mail");
        // Each toggle is clicked before its colour button, and each pickColor sets red, green and
        // blue for the picker that button opened.
        click(shortcutDialog.findViewById(R.id.textToggle));
        click(shortcutDialog.findViewById(R.id.textColor));
        pickColor(255, 0, 0);
        click(shortcutDialog.findViewById(R.id.backgroundToggle));
        click(shortcutDialog.findViewById(R.id.backgroundColor));
        pickColor(0, 0, 255);
        // Closing the colour pickers must leave the shortcut dialog open; its positive button is
        // what stores the edits.
        assertTrue(shortcutDialog.isShowing());
        clickButton(AlertDialog.BUTTON_POSITIVE);

        TextView name = activity.findViewById(R.id.shortcutName);
        assertEquals("Mail", name.getText().toString());
        assertEquals(View.VISIBLE, name.getVisibility());
        assertEquals(Color.RED, name.getCurrentTextColor());
        GradientDrawable background = (GradientDrawable) activity.findViewById(R.id.shortcutBackground).getBackground();
        // The background is a GradientDrawable, so its solid colour is read through getColor().
        assertEquals(Color.BLUE, background.getColor().getDefaultColor());
        TextView posted = notificationView().findViewById(R.id.shortcutName);
        assertEquals("Mail", posted.getText().toString());
        assertEquals(View.VISIBLE, posted.getVisibility());
    }

    @Test
    public void deleteRemovesTheShortcutAndShowsTheMenu() {
        // With a limit of one, one saved shortcut already fills the bar, so the menu starts
        // hidden.
        saveConfig(1, true, ALPHA);
        MainActivity activity = start().get();
        FloatingActionMenu menu = activity.findViewById(R.id.menu);
        assertTrue(menu.isMenuHidden());

        click(icon(activity));
        // In the shortcut dialog the negative button deletes the shortcut.
        clickButton(AlertDialog.BUTTON_NEGATIVE);

        assertEquals(0, ((ViewGroup) activity.findViewById(R.id.notifbar)).getChildCount());
        assertTrue(Constant.notification.getShortcuts().isEmpty());
        assertEquals(0, ((ViewGroup) notificationView().findViewById(R.id.view_container)).getChildCount());
        // Dropping below the limit shows the menu again.
        assertFalse(menu.isMenuHidden());
    }
}
