/*
 * Finds packages that answer the launcher theme actions and keeps one IconPack per package, cached
 * until a forced reload. An IconPack parses its appfilter lazily, the first time an icon is asked
 * for. It then returns the drawable mapped to an app's launch component. Failing that, it composes
 * the app's own icon onto the pack's back image, mask and upon image, or returns the icon
 * unchanged. setContext must be called before any of this, because the outer mContext is shared by
 * every IconPack.
 */
package net.lannevo.epicshortcuts.utils;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.Xml;

import org.xmlpull.v1.XmlPullParser;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Finds the installed launcher icon packs and draws app icons from them.
 */
public class IconPackManager {

    //Launcher theme actions that icon packs answer
    private static final String[] THEME_ACTIONS = {"org.adw.launcher.THEMES", "com.gau.go.launcherex.theme"};

    /**
     * Null until setContext; every package and resource lookup here dereferences it.
     */
    private Context mContext;
    /**
     * Null means not yet scanned; the first getAvailableIconPacks call fills it.
     */
    private HashMap<String, IconPack> iconPacks = null;

    public void setContext(Context c) {
        mContext = c;
    }

    /**
     * Keyed by the pack's package name. Without forceReload the packs found before come back.
     */
    public HashMap<String, IconPack> getAvailableIconPacks(boolean forceReload) {
        // A reload builds a new map, so packs loaded earlier, with their parsed data, are dropped
        // from the cache; callers still holding the old map keep it.
        if (iconPacks == null || forceReload) {
            iconPacks = new HashMap<String, IconPack>();
            PackageManager pm = mContext.getPackageManager();
            for (String action : THEME_ACTIONS) {
                List<ResolveInfo> themes = pm.queryIntentActivities(new Intent(action), PackageManager.GET_META_DATA);
                for (ResolveInfo ri : themes) {
                    String packageName = ri.activityInfo.packageName;
                    // A package answering both actions is listed once, keeping the IconPack made
                    // for the first action.
                    if (!iconPacks.containsKey(packageName)) {
                        iconPacks.put(packageName, new IconPack(packageName));
                    }
                }
            }
        }
        return iconPacks;
    }

    /**
     * Non-static so it can reach the outer mContext.
     */
    public class IconPack {

        private final String packageName;
        private boolean mLoaded = false;
        /**
         * Stays null when the pack's resources can't be opened; getMappedDrawable then returns
         * null for every app.
         */
        private Resources iconPackRes = null;
        //ComponentInfo{package/activity} -> drawable name
        private final HashMap<String, String> mPackagesDrawables = new HashMap<String, String>();
        /**
         * Any number of back images can be read, but generateBitmap uses only the first; a
         * non-empty list is what enables composing.
         */
        private final List<Bitmap> mBackImages = new ArrayList<Bitmap>();
        private Bitmap mMaskImage = null;
        private Bitmap mFrontImage = null;
        /**
         * Size of the app icon relative to the back image; 1.0 fills it.
         */
        private float mFactor = 1.0f;

        IconPack(String packageName) {
            this.packageName = packageName;
        }

        /**
         * Reads the pack's appfilter (res/xml/appfilter, else assets/appfilter.xml) once.
         */
        private void load() {
            if (mLoaded) {
                return;
            }
            mLoaded = true;
            InputStream stream = null;
            try {
                iconPackRes = mContext.getPackageManager().getResourcesForApplication(packageName);
                XmlPullParser xpp;
                // getIdentifier returns 0 when the pack has no xml/appfilter resource.
                int appfilterid = iconPackRes.getIdentifier("appfilter", "xml", packageName);
                if (appfilterid > 0) {
                    xpp = iconPackRes.getXml(appfilterid);
                } else {
                    // If the asset is missing too, open throws, the catch ends loading, and the
                    // pack has no mappings.
                    stream = iconPackRes.getAssets().open("appfilter.xml");
                    xpp = Xml.newPullParser();
                    xpp.setInput(stream, "utf-8");
                }
                // Only start tags matter; text, end tags and other events are skipped.
                for (int eventType = xpp.getEventType(); eventType != XmlPullParser.END_DOCUMENT; eventType = xpp.next()) {
                    if (eventType != XmlPullParser.START_TAG) {
                        continue;
                    }
                    if (xpp.getName().equals("iconback")) {
                        for (int i = 0; i < xpp.getAttributeCount(); i++) {
                            // Each attribute named img-something (img1, img2, …) adds one back
                            // image; names that don't resolve to a drawable are skipped.
                            if (xpp.getAttributeName(i).startsWith("img")) {
                                Bitmap back = loadBitmap(xpp.getAttributeValue(i));
                                if (back != null) {
                                    mBackImages.add(back);
                                }
                            }
                        }
                    } else if (xpp.getName().equals("iconmask")) {
                        // Only img1 is read for the mask and the upon image; a later tag of the
                        // same name overwrites the earlier one.
                        mMaskImage = loadBitmap(xpp.getAttributeValue(null, "img1"));
                    } else if (xpp.getName().equals("iconupon")) {
                        mFrontImage = loadBitmap(xpp.getAttributeValue(null, "img1"));
                    } else if (xpp.getName().equals("scale")) {
                        // A missing or non-numeric factor throws here, which ends the parse;
                        // entries read before this tag stay.
                        mFactor = Float.valueOf(xpp.getAttributeValue(null, "factor"));
                    } else if (xpp.getName().equals("item")) {
                        String componentName = xpp.getAttributeValue(null, "component");
                        String drawableName = xpp.getAttributeValue(null, "drawable");
                        // Items lacking either attribute are ignored, and a repeated component
                        // keeps the last drawable name.
                        if (componentName != null && drawableName != null) {
                            mPackagesDrawables.put(componentName, drawableName);
                        }
                    }
                }
            } catch (Exception e) {
                // Whatever was parsed before the exception stays in use.
                e.printStackTrace();
            } finally {
                try {
                    // Only the assets stream is closed here; failures while closing are ignored.
                    if (stream != null) {
                        stream.close();
                    }
                } catch (Exception e) {
                }
            }
        }

        private Drawable loadDrawable(String drawableName) {
            // A null name or one not found in the pack gives id 0 and therefore null.
            int id = drawableName == null ? 0 : iconPackRes.getIdentifier(drawableName, "drawable", packageName);
            return id > 0 ? iconPackRes.getDrawable(id) : null;
        }

        private Bitmap loadBitmap(String drawableName) {
            Drawable drawable = loadDrawable(drawableName);
            return drawable == null ? null : ImageUtils.drawableToBitmap(drawable);
        }

        /**
         * The drawable the appfilter maps to the app's launch activity, or null.
         */
        private Drawable getMappedDrawable(String appPackage) {
            // Parses the appfilter on first use, so icon requests may be made before any explicit
            // load.
            load();
            Intent launchIntent = mContext.getPackageManager().getLaunchIntentForPackage(appPackage);
            // Without a launch intent there is no component to look up, so no mapping applies.
            if (iconPackRes == null || launchIntent == null) {
                return null;
            }
            ComponentName component = launchIntent.getComponent();
            // ComponentName.toString gives ComponentInfo{package/class}, the same form as the
            // appfilter keys.
            return loadDrawable(mPackagesDrawables.get(component.toString()));
        }

        /**
         * Tries the mapped drawable first, then the composed icon if the pack has back images, and
         * otherwise returns the default drawable itself.
         */
        public Drawable getDrawableIconForPackage(String appPackage, Drawable defaultDrawable) {
            Drawable mapped = getMappedDrawable(appPackage);
            if (mapped != null) {
                return mapped;
            }
            if (!mBackImages.isEmpty()) {
                // The result is wrapped with this app's resources, not the pack's.
                return new BitmapDrawable(mContext.getResources(), generateBitmap(ImageUtils.drawableToBitmap(defaultDrawable)));
            }
            return defaultDrawable;
        }

        /**
         * Follows the same order as getDrawableIconForPackage, but works on and returns bitmaps.
         */
        public Bitmap getIconForPackage(String appPackage, Bitmap defaultBitmap) {
            Drawable mapped = getMappedDrawable(appPackage);
            if (mapped != null) {
                return ImageUtils.drawableToBitmap(mapped);
            }
            if (!mBackImages.isEmpty()) {
                return generateBitmap(defaultBitmap);
            }
            return defaultBitmap;
        }

        /**
         * The default icon scaled onto the pack's back image, cut by its mask and under its upon
         * image.
         */
        private Bitmap generateBitmap(Bitmap defaultBitmap) {
            // The output takes the first back image's size, e.g. 192×192.
            Bitmap backImage = mBackImages.get(0);
            int w = backImage.getWidth();
            int h = backImage.getHeight();
            Bitmap result = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(result);
            canvas.drawBitmap(backImage, 0, 0, null);

            // With factor 0.8 on 192×192 the icon becomes 153×153, since (int)153.6 is 153;
            // Math.max keeps a factor of 0 from asking for a 0-pixel bitmap.
            Bitmap scaledIcon = Bitmap.createScaledBitmap(defaultBitmap, Math.max((int) (w * mFactor), 1), Math.max((int) (h * mFactor), 1), true);
            Bitmap icon = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
            Canvas iconCanvas = new Canvas(icon);
            // Centres the scaled icon; for 153 px in 192 the offset is (192-153)/2 = 19.
            iconCanvas.drawBitmap(scaledIcon, (w - scaledIcon.getWidth()) / 2, (h - scaledIcon.getHeight()) / 2, null);
            if (mMaskImage != null) {
                Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
                // DST_OUT erases icon pixels wherever the mask is opaque and keeps them where it
                // is transparent; the mask is stretched to w×h first.
                paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_OUT));
                iconCanvas.drawBitmap(Bitmap.createScaledBitmap(mMaskImage, w, h, true), 0, 0, paint);
            }
            // The icon is masked on its own canvas before it goes onto the back image, so the mask
            // never cuts the back.
            canvas.drawBitmap(icon, 0, 0, null);

            if (mFrontImage != null) {
                // The upon image is stretched to w×h and drawn last, on top of everything.
                canvas.drawBitmap(Bitmap.createScaledBitmap(mFrontImage, w, h, true), 0, 0, null);
            }
            return result;
        }
    }
}
