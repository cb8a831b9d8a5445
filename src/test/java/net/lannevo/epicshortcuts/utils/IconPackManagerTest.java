/*
 * Installs two icon-pack APKs as fake packages and gives each its real Resources in
 * ShadowPackageManager, so the app can load the pack's XML and drawables. One test picks a pack
 * through the shortcut dialog's theme list. The other calls IconPackManager directly. Results are
 * checked by reading pixel colours from the drawn bitmaps, and NATIVE graphics mode makes
 * Robolectric draw bitmaps with real pixels.
 */
package net.lannevo.epicshortcuts.utils;

import android.content.res.AssetManager;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;

import net.lannevo.epicshortcuts.R;
import net.lannevo.epicshortcuts.main.Constant;
import net.lannevo.epicshortcuts.ui.MainActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowPackageManager;

import java.util.HashMap;

import static net.lannevo.epicshortcuts.AppFixtures.*;
import static org.junit.Assert.*;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class IconPackManagerTest {

    /**
     * Both names follow the "net.lannevo.test." + name pattern that installIconPack builds.
     */
    private static final String BACKPACK = "net.lannevo.test.backpack";
    private static final String PLAINPACK = "net.lannevo.test.plainpack";

    /**
     * Installs the pack that scripts/aapt.sh built from src/test/iconpacks/name.
     */
    private static void installIconPack(String name, String action) throws Exception {
        String packageName = "net.lannevo.test." + name;
        // The action is the intent action the package is registered under. The two packs use
        // different actions, so pack discovery is tested for both.
        install(packageName, name, action);
        // The no-argument AssetManager constructor and addAssetPath are hidden APIs, so they are
        // reached through reflection to load the prebuilt APK from the test classpath root.
        AssetManager assets = AssetManager.class.newInstance();
        // If the APK is not on the classpath, getResource returns null and this line throws.
        String apk = IconPackManagerTest.class.getResource("/" + name + ".apk").getPath();
        AssetManager.class.getMethod("addAssetPath", String.class).invoke(assets, apk);
        Resources appResources = app().getResources();
        // The Resources are built with the app's display metrics and configuration, so the pack's
        // drawables scale the same way as the app's.
        ShadowPackageManager.resources.put(packageName, new Resources(assets, appResources.getDisplayMetrics(), appResources.getConfiguration()));
    }

    private static int pixel(View imageView) {
        // This assumes the ImageView holds a BitmapDrawable at least five pixels wide and high.
        return ((BitmapDrawable) ((ImageView) imageView).getDrawable()).getBitmap().getPixel(4, 4);
    }

    @Before
    public void installAppsAndPacks() throws Exception {
        install(ALPHA, "Alpha");
        install(BETA, "Beta");
        installIconPack("backpack", "org.adw.launcher.THEMES");
        installIconPack("plainpack", "com.gau.go.launcherex.theme");
    }

    @Test
    public void themeListDrawsTheShortcutFromThePack() {
        saveConfig(5, true, ALPHA);
        MainActivity activity = start().get();
        View icon = activity.findViewById(R.id.shortcutIcon);

        click(icon);
        click(dialog().findViewById(R.id.app_icon));
        ListView themes = dialog().findViewById(R.id.theme_list);
        // There are three rows: the two packs plus the entry at row 0, which the end of this test
        // uses to clear the theme.
        assertEquals(3, themes.getAdapter().getCount());
        // The pack is found by package name, so the test does not depend on the order of the pack
        // rows.
        clickRow(themes, indexOf(themes, BACKPACK));

        assertEquals(BACKPACK, Constant.notification.getShortcuts().get(0).getTheme());
        assertEquals(Color.RED, pixel(icon));
        assertEquals(Color.RED, pixel(notificationView().findViewById(R.id.shortcutIcon)));

        click(icon);
        click(dialog().findViewById(R.id.app_icon));
        clickRow((ListView) dialog().findViewById(R.id.theme_list), 0);
        // Row 0 clears the stored theme to null, and the icon goes back to Alpha's own yellow one.
        assertNull(Constant.notification.getShortcuts().get(0).getTheme());
        assertEquals(Color.YELLOW, pixel(icon));
    }

    private static int indexOf(ListView list, String item) {
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            // The adapter's items are package-name strings, compared by equals. A name that is not
            // found gives -1.
            if (item.equals(list.getAdapter().getItem(i))) {
                return i;
            }
        }
        return -1;
    }

    @Test
    public void packMapsAppsAndDressesTheOthers() {
        IconPackManager manager = new IconPackManager();
        manager.setContext(app());
        // The map is keyed by package name, and both installed packs are expected.
        HashMap<String, IconPackManager.IconPack> packs = manager.getAvailableIconPacks(false);
        assertEquals(2, packs.size());
        // This 16 by 16 yellow bitmap is the default icon passed in for each lookup.
        Bitmap yellow = Bitmap.createBitmap(16, 16, Bitmap.Config.ARGB_8888);
        yellow.eraseColor(Color.YELLOW);

        // Mapped by res/xml/appfilter and by assets/appfilter.xml
        assertEquals(Color.RED, packs.get(BACKPACK).getIconForPackage(ALPHA, yellow).getPixel(4, 4));
        assertEquals(Color.RED, packs.get(PLAINPACK).getIconForPackage(ALPHA, yellow).getPixel(4, 4));

        // Not mapped: the icon on the back, cut by the oval mask, under the ring
        Bitmap dressed = packs.get(BACKPACK).getIconForPackage(BETA, yellow);
        // The three points sample a corner, the centre and a spot near the top edge of the
        // composed icon.
        assertEquals(Color.YELLOW, dressed.getPixel(0, 0));
        assertEquals(Color.BLUE, dressed.getPixel(8, 8));
        assertEquals(Color.GREEN, dressed.getPixel(8, 1));

        // Not mapped by a pack without a back: the default comes back
        assertSame(yellow, packs.get(PLAINPACK).getIconForPackage(BETA, yellow));
    }
}
