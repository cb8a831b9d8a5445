/*
 * Manages a row of app shortcuts that appears both as an on-screen preview bar and as an ongoing
 * notification. The saved configuration lives in the shared static Constant.notification, and
 * Constant.index tracks the next free slot. The shortcuts list, the shortcutViews list and the
 * preview bar's children are kept position-aligned, so every add, replace or delete touches all
 * three at the same index. onCreate restores the saved shortcuts and wires the controls. The add
 * button or a long-press opens the app picker, which loads apps in the background and hands the
 * chosen row to generateShortcut. A tap on an icon opens the per-shortcut editor, and each change
 * ends in refreshNotification, which rebuilds the notification's RemoteViews from the model;
 * onStop writes the model back unless Constant.noCache is set.
 */
package net.lannevo.epicshortcuts.ui;

import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.NotificationCompat;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.RemoteViews;
import android.widget.Switch;
import android.widget.TextView;

import biz.kasual.materialnumberpicker.MaterialNumberPicker;

import com.facebook.FacebookSdk;
import com.facebook.appevents.AppEventsLogger;
import com.github.amlcurran.showcaseview.ShowcaseView;
import com.github.amlcurran.showcaseview.targets.ViewTarget;
import com.github.clans.fab.FloatingActionButton;
import com.github.clans.fab.FloatingActionMenu;
import com.pes.androidmaterialcolorpickerdialog.ColorPicker;
import com.tjeannin.apprate.AppRate;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.lannevo.epicshortcuts.R;
import net.lannevo.epicshortcuts.data.NotifConfig;
import net.lannevo.epicshortcuts.data.Shortcut;
import net.lannevo.epicshortcuts.data.ShortcutViews;
import net.lannevo.epicshortcuts.main.Constant;
import net.lannevo.epicshortcuts.ui.settings.SettingsActivity;
import net.lannevo.epicshortcuts.utils.IconPackManager;
import net.lannevo.epicshortcuts.utils.ImageUtils;

/**
 * Single screen of the app; all state it edits sits in Constant, so the notification can be
 * rebuilt from the model at any time.
 */
public class MainActivity extends AppCompatActivity {

    private PackageManager packageManager = null;
    private NotificationManager notificationManager = null;
    /**
     * Filled by LoadingApps with launchable apps sorted by display name; a row position in the app
     * list is a position in this list, which generateShortcut(1, i) relies on.
     */
    private List<ApplicationInfo> appInfos = null;

    /**
     * Same order and length as Constant.notification.getShortcuts() and the children of notifbar;
     * the preview views for shortcut n are at position n here.
     */
    private ArrayList<ShortcutViews> shortcutViews;
    /**
     * Keyed by the theme string stored on each Shortcut; a lookup with a theme that has no pack
     * gives null, and callers then fall back to the app's own icon.
     */
    private HashMap<String, IconPackManager.IconPack> iconPacks;
    private AdapterApp appAdapter;
    private AdapterTheme themeAdapter;

    /**
     * The theme list and color picker hide or dismiss appDialog and later call show() on this
     * field again, so it must hold the editor that is currently open.
     */
    AlertDialog themeDialog;
    AlertDialog appListDialog;
    AlertDialog appDialog;
    /**
     * Position of the shortcut open in appDialog; the editor's listeners and colorDialog read and
     * write the model at this position.
     */
    int appIndex = 0;
    /**
     * Holds Constant.index while an edit temporarily points Constant.index at the edited slot, so
     * the next free slot can be restored afterwards.
     */
    int indexTmp = 0;
    /**
     * Set by a long-press together with isEdit; while isEdit is true, generateShortcut replaces
     * the shortcut at editIndex instead of appending one.
     */
    int editIndex = 0;
    boolean isEdit = false;

    private IconPackManager iconPackManager;
    private ViewGroup notifbar;
    private FloatingActionMenu menu;
    private FloatingActionButton fab;
    private ImageView backgroundBtn;
    private TextView maxBtn;
    private Switch mToggle;
    private CheckBox mAutostart;
    private CheckBox mLockscreen;
    private ListView appList;
    private ProgressBar appLoad;
    private TextView appLoadTxt;

    private ListView themeList;
    private ProgressBar themeLoad;
    private TextView themeLoadTxt;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        setTitle(R.string.app_name);

        //Rating
        appRating();

        //FacebookSDK
        FacebookSdk.sdkInitialize(getApplicationContext());
        AppEventsLogger.activateApp(this, this.getString(R.string.facebook_app_id));

        //notif setup
        notifbar = findViewById(R.id.notifbar);
        menu = findViewById(R.id.menu);
        fab = findViewById(R.id.fab1);
        backgroundBtn = findViewById(R.id.background);
        mAutostart = findViewById(R.id.autostart);
        mLockscreen = findViewById(R.id.lockscreen);
        mToggle = findViewById(R.id.toggle);
        maxBtn = findViewById(R.id.max);
        packageManager = getPackageManager();
        notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        shortcutViews = new ArrayList<ShortcutViews>();
        iconPackManager = new IconPackManager();
        iconPackManager.setContext(this);
        iconPacks = iconPackManager.getAvailableIconPacks(true);

        //Cache
        // Constant.index outlives the activity in the process; counting starts again from 0.
        Constant.index = 0;
        // getObject reads the saved configuration; a null result is treated as having nothing
        // saved, and the else branch builds defaults.
        Constant.notification = new NotifConfig().getObject(this);
        if ( null != Constant.notification ) {
            // Each saved shortcut gets its preview views in order, and Constant.index advances
            // with it, so afterwards it equals the shortcut count. For example, 3 saved shortcuts
            // leave Constant.index at 3, the next insert position.
            for (int i = 0; i < Constant.notification.getShortcuts().size(); i++) {
                generateShortcut(2, i);
                Constant.index += 1;
            }
            // A bar that is already full has no add button, which matches the hide done when the
            // last free slot is filled.
            if (Constant.notification.getShortcuts().size() >= Constant.notification.getMax()) {
                menu.hideMenu(true);
            }
        }
        else {
            // A first run gets the default notification id and background color.
            Constant.notification = new NotifConfig();
            Constant.notification.setId(Constant.DefaultNotifID);
            Constant.notification.setBackgroundColor(Constant.DefaultBGColor);
        }

        // These checkboxes are set before their listeners are attached further down, so restoring
        // saved state does not run the listener logic or rebuild the notification twice.
        if(Constant.notification.onStartup()){
            mAutostart.setChecked(true);
        }
        if(Constant.notification.onLockscreen()){
            mLockscreen.setChecked(true);
        }
        // A notification saved as visible is posted again; buildNotification also stores the
        // builder that refreshNotification needs later.
        if(Constant.notification.isVisible()){
            mToggle.setChecked(true);
            buildNotification();
        }
        ((GradientDrawable) notifbar.getBackground()).setColor(Color.parseColor(Constant.notification.getBackgroundColor()));
        ((GradientDrawable) backgroundBtn.getBackground()).setColor(Color.parseColor(Constant.notification.getBackgroundColor()));
        // Prefixing with an empty string turns the int into text, so setText does not read it as a
        // string resource id.
        maxBtn.setText("" + Constant.notification.getMax());


        // Type 1 edits the whole bar's background, so colorDialog uses no shortcut index and needs
        // no preview views.
        backgroundBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                colorDialog(0, null, null, null,1);
            }
        });

        maxBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The picker limits the shortcut count to the range 1 to 8 and starts at the
                // current maximum.
                final MaterialNumberPicker numberPicker = new MaterialNumberPicker.Builder(MainActivity.this)
                        .minValue(1)
                        .maxValue(8)
                        .defaultValue(Constant.notification.getMax())
                        .backgroundColor(Color.WHITE)
                        .separatorColor(Color.TRANSPARENT)
                        .textColor(getResources().getColor(R.color.colorPrimary))
                        .textSize(20)
                        .enableFocusability(false)
                        .wrapSelectorWheel(true)
                        .build();
                new AlertDialog.Builder(MainActivity.this).setTitle("Selection").setView(numberPicker)
                        .setPositiveButton(getString(android.R.string.ok),
                                new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {

                                        Constant.notification.setMax(numberPicker.getValue());
                                        maxBtn.setText("" + Constant.notification.getMax());

                                        // There are three cases. Equal to the new maximum means
                                        // the bar is full. Above it means the extra shortcuts are
                                        // trimmed. Below it means the add button comes back if it
                                        // was hidden.
                                        if(Constant.notification.getShortcuts().size() == Constant.notification.getMax()){
                                            menu.hideMenu(true);
                                        }
                                        else if(Constant.notification.getShortcuts().size() > Constant.notification.getMax()){
                                            // Removal runs from the last position down, so lower
                                            // positions stay valid during the loop. For example, 5
                                            // shortcuts with a new maximum of 3 remove positions 4
                                            // and then 3, and Constant.index drops from 5 to 3.
                                            for(int i = Constant.notification.getShortcuts().size() -1; i >= Constant.notification.getMax(); i--){
                                                notifbar.removeViewAt(i);
                                                shortcutViews.remove(i);
                                                Constant.notification.getShortcuts().remove(i);
                                                Constant.index -= 1;
                                            }
                                            menu.hideMenu(true);
                                        }
                                        else if(Constant.notification.getShortcuts().size() < Constant.notification.getMax() && menu.isMenuHidden()){
                                            menu.showMenu(true);
                                        }
                                        // The notification is reposted only if it is visible, and
                                        // it reflects any trimmed shortcuts.
                                        refreshNotification(Constant.notification.getId());
                                    }
                                })
                        .show();
            }
        });

        // Only the model flag changes here; it reaches storage when onStop saves the
        // configuration.
        mAutostart.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if(mAutostart.isChecked()) {
                    Constant.notification.setStartup(true);
                } else {
                    Constant.notification.setStartup(false);
                }
            }
        });
        // The lockscreen flag decides the notification priority in buildNotification, so a visible
        // notification is rebuilt for the change to take effect.
        mLockscreen.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if(mLockscreen.isChecked()) {
                    Constant.notification.setLockscreen(true);
                } else {
                    Constant.notification.setLockscreen(false);
                }
                if(Constant.notification.isVisible()){
                    buildNotification();
                }
            }
        });
        // Turning the switch on posts only if nothing is shown, which avoids a second build.
        // Turning it off cancels by id and clears the visible flag, so later refreshNotification
        // calls stop reposting.
        mToggle.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (mToggle.isChecked()) {
                    if(!Constant.notification.isVisible()){
                        buildNotification();
                    }
                } else {
                    if(Constant.notification.isVisible()) {
                        notificationManager.cancel(Constant.notification.getId());
                        Constant.notification.setVisible(false);
                    }
                }
            }
        });

        fab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                    // A long-press whose app list was cancelled leaves isEdit set; this button adds.
                    isEdit = false;
                    appListDialog();
            }
        });

        // Shot id 1 marks this add-button hint so the showcase library shows it only once.
        generateShowcase(R.id.menu_target, getString(R.string.showcase_add_title), getString(R.string.showcase_add_desc), 1);
    }

    @Override
    protected void onStop() {
        super.onStop();
        // With Constant.noCache set, changes made on this screen are not written out.
        if (!Constant.noCache) {
            if (Constant.notification.saveObject(this, Constant.notification)) {
                Log.i("getRadioList", "Data saved to the cache.");
            }
            else {
                Log.i("getRadioList", "Fail to save the Data to the cache.");
            }
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_main, menu);
        return true;
    }

    /**
     * Only the settings item is handled here; other ids go to the default handling, whose result
     * is returned.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean result;

        switch (item.getItemId()) {
            case R.id.action_settings:
                startActivity(new Intent(MainActivity.this, SettingsActivity.class));
                result = true;
                break;
            default:
                result = super.onOptionsItemSelected(item);
                break;
        }

        return result;
    }


    /**
     * Type 1 handles a row picked in the app list, where i indexes appInfos: it appends a new
     * shortcut, or replaces the one at editIndex when isEdit is set. Any other type, as used by
     * onCreate with 2, only builds preview views for the saved shortcut i, and in that case the
     * model is not changed.
     */
    public void generateShortcut(int type, int i) {
        if (type == 1) {
            if(!isEdit) {
                LayoutInflater layoutInflater = (LayoutInflater) getApplicationContext().getSystemService(LAYOUT_INFLATER_SERVICE);
                View v = layoutInflater.inflate(R.layout.shortcut, null);
                LinearLayout shortcutBackground = v.findViewById(R.id.shortcutBackground);
                ImageView shortcutIcon = v.findViewById(R.id.shortcutIcon);
                TextView shortcutName = v.findViewById(R.id.shortcutName);

                // Constant.index equals the current shortcut count here, so the new Shortcut is
                // appended. It stores that slot number, the app label, the package name and an
                // empty url.
                Constant.notification.getShortcuts().add(Constant.index, new Shortcut(Constant.index, appInfos.get(i).loadLabel(packageManager).toString(), appInfos.get(i).packageName, ""));
                // The views go in at the same position as the shortcut, which keeps the two lists
                // aligned.
                shortcutViews.add(Constant.index, new ShortcutViews(v, shortcutBackground, shortcutIcon, shortcutName));

                shortcutName.setText(Constant.notification.getShortcuts().get(Constant.index).getName());
                // A new shortcut starts with the app's own icon, because no theme has been chosen
                // for it yet.
                shortcutIcon.setImageDrawable(appInfos.get(i).loadIcon(packageManager));

                // The position is looked up when the icon is clicked, not captured now, because
                // deleting an earlier shortcut shifts every later one down.
                shortcutIcon.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        appDialog(v);
                    }
                });

                // The long-press listener marks an edit of this slot before the app picker opens;
                // returning false reports the long click as not consumed.
                shortcutIcon.setOnLongClickListener(new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View v) {
                        editIndex = getIndexFromView(v);
                        isEdit = true;
                        appListDialog();

                        return false;
                    }
                });

                // A width of 0 with weight 1 makes all shortcuts share the bar's width equally.
                notifbar.addView(v, Constant.index, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));

                // Shot id 2 marks this editing hint so the showcase library shows it once.
                generateShowcase(R.id.shortcutIcon, getString(R.string.showcase_edit_title), getString(R.string.showcase_edit_desc), 2);
            }
            else{
                // Constant.index is borrowed to address the edited slot and is restored from
                // indexTmp once the edit is done.
                indexTmp = Constant.index;
                Constant.index = editIndex;
                // The name, package and url are replaced, but the theme is kept, so the icon below
                // is looked up again for the new package in the same icon pack.
                Constant.notification.getShortcuts().get(Constant.index).setName(appInfos.get(i).loadLabel(packageManager).toString());
                Constant.notification.getShortcuts().get(Constant.index).setPackage_name(appInfos.get(i).packageName);
                Constant.notification.getShortcuts().get(Constant.index).setUrl("");

                shortcutViews.get(editIndex).getNameView().setText(Constant.notification.getShortcuts().get(Constant.index).getName());

                // Any exception while loading the icon, such as a package the package manager
                // cannot find, leaves the previous icon in place.
                try{
                    if(iconPacks.get(Constant.notification.getShortcuts().get(editIndex).getTheme()) != null){
                        shortcutViews.get(editIndex).getIconView().setImageBitmap(iconPacks.get(Constant.notification.getShortcuts().get(Constant.index).getTheme()).getIconForPackage(Constant.notification.getShortcuts().get(Constant.index).getPackage_name(), ImageUtils.drawableToBitmap(getPackageManager().getApplicationIcon(Constant.notification.getShortcuts().get(Constant.index).getPackage_name()))));
                    }
                    else{
                        shortcutViews.get(editIndex).getIconView().setImageBitmap(ImageUtils.drawableToBitmap(getPackageManager().getApplicationIcon(Constant.notification.getShortcuts().get(Constant.index).getPackage_name())));
                    }
                }
                catch(Exception e){

                }
                // The edited view is removed and inserted again at the same position.
                notifbar.removeViewAt(Constant.index);
                notifbar.addView(shortcutViews.get(Constant.index).getView(), Constant.index , new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));

            }

            // After an add, this moves Constant.index to the next free slot. After an edit, the
            // value is overwritten by indexTmp. For example, with 3 shortcuts and slot 1 edited,
            // Constant.index goes 3 to 1 to 2 and then back to 3.
            Constant.index += 1;
            if(isEdit) {
                Constant.index = indexTmp;
                isEdit = false;
            }
            // Filling the last slot closes the floating menu and hides it, so no further add can
            // start.
            if(Constant.index  == Constant.notification.getMax()){
                menu.close(true);
                menu.hideMenu(true);
            }
            // The picker closes in both the add and the replace case, and the notification is
            // reposted with the new shortcut.
            appListDialog.cancel();
            refreshNotification(Constant.notification.getId());
        } else {
            LayoutInflater layoutInflater = (LayoutInflater) getApplicationContext().getSystemService(LAYOUT_INFLATER_SERVICE);
            View v = layoutInflater.inflate(R.layout.shortcut, null);
            LinearLayout shortcutBackground = v.findViewById(R.id.shortcutBackground);
            ImageView shortcutIcon = v.findViewById(R.id.shortcutIcon);
            TextView shortcutName = v.findViewById(R.id.shortcutName);

            // onCreate calls this with i counting up from 0, so inserting at i appends in saved
            // order.
            shortcutViews.add(i, new ShortcutViews(v,shortcutBackground, shortcutIcon, shortcutName));

            shortcutName.setText(Constant.notification.getShortcuts().get(i).getName());
            // If the shortcut's theme maps to an icon pack, the icon comes from that pack with the
            // app icon as fallback; otherwise it is the app icon. If the lookup throws, the icon
            // stays empty.
            try{
                if(iconPacks.get(Constant.notification.getShortcuts().get(i).getTheme()) != null){
                    shortcutIcon.setImageDrawable(iconPacks.get(Constant.notification.getShortcuts().get(i).getTheme()).getDrawableIconForPackage(Constant.notification.getShortcuts().get(i).getPackage_name(), getPackageManager().getApplicationIcon(Constant.notification.getShortcuts().get(i).getPackage_name())));
                }
                else{
                    shortcutIcon.setImageDrawable(getPackageManager().getApplicationIcon(Constant.notification.getShortcuts().get(i).getPackage_name()));
                }
            }
            catch(Exception e){

            }

            // The label appears only when its toggle is on, and then in the stored name color.
            if(Constant.notification.getShortcuts().get(i).getToggle_name()) {
                shortcutName.setTextColor(Color.parseColor(Constant.notification.getShortcuts().get(i).getName_color()));
                shortcutName.setVisibility(View.VISIBLE);
            }else {
                shortcutName.setVisibility(View.GONE);
            }

            // Background type 1 selects a rounded rectangle and type 2 a circle. The chosen shape
            // is then tinted with the stored background color.
            if(Constant.notification.getShortcuts().get(i).getToggle_background()) {
                if (Constant.notification.getShortcuts().get(i).getBackground_type() == 1) {
                    shortcutBackground.setBackgroundResource(R.drawable.rectangle_rounded_front);
                } else if (Constant.notification.getShortcuts().get(i).getBackground_type() == 2) {
                    shortcutBackground.setBackgroundResource(R.drawable.background_circle);
                }
                ((GradientDrawable) shortcutBackground.getBackground()).setColor(Color.parseColor(Constant.notification.getShortcuts().get(i).getBackground_color()));
            }else {
                // Resource 0 removes the background completely.
                shortcutBackground.setBackgroundResource(0);
            }

            shortcutIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    appDialog(v);
                }
            });

            shortcutIcon.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    editIndex = getIndexFromView(v);
                    isEdit = true;
                    appListDialog();

                    return false;
                }
            });

            // The view is inserted at the same position i as its shortcut and its shortcutViews
            // entry.
            notifbar.addView(v, i, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));

        }
    }

    /**
     * The notification is ongoing and not auto-cancelled, so it stays posted. Its priority is the
     * minimum unless the lockscreen option is on, in which case it is the maximum. The builder is
     * kept in Constant.notificationBuilder so refreshNotification can swap in new content later.
     */
    public void buildNotification(){
        int priority = NotificationCompat.PRIORITY_MIN;

        if(Constant.notification.onLockscreen()){
            priority = NotificationCompat.PRIORITY_MAX;
        }

        RemoteViews notificationView = generateNotificationView();
        Constant.notificationBuilder = new NotificationCompat.Builder(this)
                .setSmallIcon(R.drawable.ic_white)
                .setTicker(getText(R.string.app_name))
                .setColor(Color.parseColor(Constant.notification.getBackgroundColor()))
                .setPriority(priority)
                .setAutoCancel(false)
                .setShowWhen(false)
                .setOngoing(true)
                .setContent(notificationView);

        // Both calls use the configured id, so the bar replaces its own earlier post instead of
        // adding a second notification.
        notificationManager.cancel(Constant.notification.getId());
        notificationManager.notify(Constant.notification.getId(), Constant.notificationBuilder.build());

        // The visible flag is what the toggle and refreshNotification read to decide whether a
        // notification is up.
        Constant.notification.setVisible(true);
    }

    /**
     * Builds the notification layout fresh from the model on each call, with one child view per
     * shortcut in list order.
     */
    private RemoteViews generateNotificationView(){
        RemoteViews notificationView = new RemoteViews(getPackageName(), R.layout.notification);

        // The container is emptied first, so only the children added in the loop below are
        // present.
        notificationView.removeAllViews(R.id.view_container);

        for(int i = 0; i <  Constant.notification.getShortcuts().size(); i++) {
            RemoteViews newView = new RemoteViews(getPackageName(), R.layout.shortcut);
            try{
                if(iconPacks.get(Constant.notification.getShortcuts().get(i).getTheme()) != null){
                    newView.setImageViewBitmap(R.id.shortcutIcon, iconPacks.get(Constant.notification.getShortcuts().get(i).getTheme()).getIconForPackage(Constant.notification.getShortcuts().get(i).getPackage_name(), ImageUtils.drawableToBitmap(getPackageManager().getApplicationIcon(Constant.notification.getShortcuts().get(i).getPackage_name()))));
                }
                else{
                    newView.setImageViewBitmap(R.id.shortcutIcon, ImageUtils.drawableToBitmap(getPackageManager().getApplicationIcon(Constant.notification.getShortcuts().get(i).getPackage_name())));

                }
            }
            catch(Exception e){

            }
            // In the notification, only the rounded-rectangle resource is applied when the
            // background toggle is on.
            if(Constant.notification.getShortcuts().get(i).getToggle_background()) {
                newView.setInt(R.id.shortcutBackground, "setBackgroundResource", R.drawable.rectangle_rounded_front);
                newView.setViewVisibility(R.id.shortcutBackground, View.VISIBLE);
            }

            if(Constant.notification.getShortcuts().get(i).getToggle_name()) {
                newView.setTextColor(R.id.shortcutName, Color.parseColor(Constant.notification.getShortcuts().get(i).getName_color()));
                newView.setTextViewText(R.id.shortcutName, Constant.notification.getShortcuts().get(i).getName());
                newView.setViewVisibility(R.id.shortcutName, View.VISIBLE);
            }

            Intent intent = getPackageManager().getLaunchIntentForPackage(Constant.notification.getShortcuts().get(i).getPackage_name());
            // The app may have been uninstalled since the shortcut was created
            if (intent != null) {
                // The extra tags the launch with the slot, for example "icon2" for the third
                // shortcut.
                intent.putExtra("DO", "icon" + i);
                PendingIntent pendingIntent = PendingIntent.getActivity(this, 0, intent, 0);
                newView.setOnClickPendingIntent(R.id.shortcutIcon, pendingIntent);
            }

            notificationView.addView(R.id.view_container, newView);
        }
        // The bar color is stored as a "#RRGGBB" string and parsed each time it is applied.
        notificationView.setInt(R.id.notif_container, "setBackgroundColor", Color.parseColor(Constant.notification.getBackgroundColor()));

        return notificationView;
    }

    /**
     * Does nothing while the notification is hidden. The visible flag is set by buildNotification,
     * which also stores the builder reused here.
     */
    private void refreshNotification(int id){
        if(Constant.notification.isVisible()){
            notificationManager.notify(id, getNotification(Constant.notificationBuilder));
        }
    }

    /**
     * Only the content view is replaced; priority, color and the other settings stay as
     * buildNotification set them.
     */
    private Notification getNotification(NotificationCompat.Builder builder) {
        builder.setContent(generateNotificationView());
        return builder.build();
    }

    /**
     * A new picker dialog is built on each call and shown right away with its loading views. The
     * list, spinner and text fields must be assigned before LoadingApps starts, because its
     * onPostExecute fills and reveals them.
     */
    public void appListDialog() {

        AlertDialog.Builder applistDialogBuilder = new AlertDialog.Builder(this);

        applistDialogBuilder.setTitle(getText(R.string.dialog_applist_title));
        applistDialogBuilder.setCancelable(true);

        View applistView = getLayoutInflater().inflate(R.layout.dialog_applist, null);

        applistDialogBuilder.setView(applistView)
                .setNegativeButton(getText(R.string.dialog_applist_cancel), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.cancel();
                    }
                });

        appListDialog = applistDialogBuilder.create();

        appList = applistView.findViewById(R.id.app_list);
        appLoad = applistView.findViewById(R.id.app_load);
        appLoadTxt = applistView.findViewById(R.id.app_load_txt);


        appListDialog.show();

        new LoadingApps().execute();
    }

    /**
     * Keeps only apps the package manager can give a launch intent for, in their original order.
     * An exception for one app is printed and that app is left out.
     */
    private List<ApplicationInfo> checkForLaunchIntent(List<ApplicationInfo> list) {
        ArrayList<ApplicationInfo> applist = new ArrayList<ApplicationInfo>();
        for (ApplicationInfo info : list) {
            try {
                if (packageManager.getLaunchIntentForPackage(info.packageName) != null) {
                    applist.add(info);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return applist;
    }

    /**
     * Opens the editor for the shortcut whose icon was tapped. The name and background toggles
     * write to the model at once. The typed name is saved only on OK, which also updates the
     * preview views. Delete removes the shortcut at the same position from the bar, the views and
     * the model.
     */
    public void appDialog(View v) {
        appIndex = getIndexFromView(v);

        AlertDialog.Builder appDialogBuilder = new AlertDialog.Builder(this);

        appDialogBuilder.setTitle(getText(R.string.dialog_shortcut_title));

        LayoutInflater appInflater = this.getLayoutInflater();

        View appView = appInflater.inflate(R.layout.dialog_shortcut, null);

        final ImageView logo = appView.findViewById(R.id.app_icon);
        final LinearLayout background = appView.findViewById(R.id.app_background);
        final EditText name = appView.findViewById(R.id.app_name);
        final CheckBox toggle_name = appView.findViewById(R.id.textToggle);
        final CheckBox toggle_background = appView.findViewById(R.id.backgroundToggle);
        final LinearLayout color_name_field = appView.findViewById(R.id.textColorField);
        final LinearLayout color_background_field = appView.findViewById(R.id.backgroundColorField);
        final ImageView color_name = appView.findViewById(R.id.textColor);
        final ImageView color_background = appView.findViewById(R.id.backgroundColor);

        ((GradientDrawable) color_name.getBackground()).setColor(Color.parseColor(Constant.notification.getShortcuts().get(appIndex).getName_color()));
        ((GradientDrawable) color_background.getBackground()).setColor(Color.parseColor(Constant.notification.getShortcuts().get(appIndex).getBackground_color()));
        // The name field is tinted with the stored name color, so it previews how the label will
        // look.
        name.setText(Constant.notification.getShortcuts().get(appIndex).getName());
        name.setTextColor(Color.parseColor(Constant.notification.getShortcuts().get(appIndex).getName_color()));

        // The editor's logo uses the same icon-pack lookup as the preview bar; an exception leaves
        // it blank.
        try {
            if (iconPacks.get(Constant.notification.getShortcuts().get(appIndex).getTheme()) != null) {
                logo.setImageBitmap(iconPacks.get(Constant.notification.getShortcuts().get(appIndex).getTheme()).getIconForPackage(Constant.notification.getShortcuts().get(appIndex).getPackage_name(), ImageUtils.drawableToBitmap(getPackageManager().getApplicationIcon(Constant.notification.getShortcuts().get(appIndex).getPackage_name()))));
            } else {
                logo.setImageBitmap(ImageUtils.drawableToBitmap(getPackageManager().getApplicationIcon(Constant.notification.getShortcuts().get(appIndex).getPackage_name())));
            }
        }
        catch(Exception e){

        }
        // The toggles and color fields are set before their listeners are attached, so this setup
        // does not write anything back to the model.
        if(Constant.notification.getShortcuts().get(appIndex).getToggle_name()) {
            toggle_name.setChecked(true);
            color_name_field.setVisibility(View.VISIBLE);
        }
        if(Constant.notification.getShortcuts().get(appIndex).getToggle_background()){
            if(Constant.notification.getShortcuts().get(appIndex).getBackground_type() == 1) {
                background.setBackgroundResource(R.drawable.rectangle_rounded_front);
            }
            else if(Constant.notification.getShortcuts().get(appIndex).getBackground_type() == 2) {
                background.setBackgroundResource(R.drawable.background_circle);
            }
            ((GradientDrawable) background.getBackground()).setColor(Color.parseColor(Constant.notification.getShortcuts().get(appIndex).getBackground_color()));

            toggle_background.setChecked(true);
            color_background_field.setVisibility(View.VISIBLE);
        }

        // The editor is dismissed while the picker is open; colorDialog shows it again when a
        // color is confirmed. Type 2 edits the name color and type 3 edits the background color.
        color_name.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                appDialog.dismiss();
                colorDialog(appIndex, color_name, name, null, 2);
            }
        });

        color_background.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                appDialog.dismiss();
                colorDialog(appIndex, color_background, null, background, 3);
            }
        });

        // The editor is hidden, not dismissed, while the theme list is open; the theme dialog
        // shows it again on a pick or a cancel.
        logo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                appDialog.hide();
                themeListDialog(appIndex, logo);
            }
        });

        // Turning the name off shows the field in the default name color and hides the color
        // field; turning it on goes back to the stored color.
        toggle_name.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if(toggle_name.isChecked()) {
                    name.setTextColor(Color.parseColor(Constant.notification.getShortcuts().get(appIndex).getName_color()));

                    Constant.notification.getShortcuts().get(appIndex).setToggle_name(true);
                    color_name_field.setVisibility(View.VISIBLE);
                } else {
                    name.setTextColor(Color.parseColor(Constant.DefaultNameColor));

                    Constant.notification.getShortcuts().get(appIndex).setToggle_name(false);
                    color_name_field.setVisibility(View.GONE);
                }
            }
        });

        // The preview area inside the editor follows the same type 1 and type 2 shape rule as the
        // bar, tinted with the stored background color.
        toggle_background.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if(toggle_background.isChecked()) {
                    if(Constant.notification.getShortcuts().get(appIndex).getBackground_type() == 1) {
                        background.setBackgroundResource(R.drawable.rectangle_rounded_front);
                    }
                    else if(Constant.notification.getShortcuts().get(appIndex).getBackground_type() == 2) {
                        background.setBackgroundResource(R.drawable.background_circle);
                    }
                    ((GradientDrawable) background.getBackground()).setColor(Color.parseColor(Constant.notification.getShortcuts().get(appIndex).getBackground_color()));

                    Constant.notification.getShortcuts().get(appIndex).setToggle_background(true);
                    color_background_field.setVisibility(View.VISIBLE);
                } else {
                    background.setBackgroundResource(0);

                    Constant.notification.getShortcuts().get(appIndex).setToggle_background(false);
                    color_background_field.setVisibility(View.GONE);
                }
            }
        });

        appDialogBuilder.setView(appView)
                .setPositiveButton(getText(R.string.dialog_shortcut_ok), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        // The typed name is stored in every case, but the bar label is refreshed
                        // and shown only when the name toggle is on.
                        Constant.notification.getShortcuts().get(appIndex).setName(name.getText().toString());
                        if(toggle_name.isChecked()) {
                            shortcutViews.get(appIndex).getNameView().setText(Constant.notification.getShortcuts().get(appIndex).getName());
                            shortcutViews.get(appIndex).getNameView().setTextColor(Color.parseColor(Constant.notification.getShortcuts().get(appIndex).getName_color()));
                            shortcutViews.get(appIndex).getNameView().setVisibility(View.VISIBLE);
                        }
                        else{
                            shortcutViews.get(appIndex).getNameView().setVisibility(View.GONE);
                        }
                        if(toggle_background.isChecked()) {
                            if(Constant.notification.getShortcuts().get(appIndex).getBackground_type() == 1) {
                                shortcutViews.get(appIndex).getBackgroundView().setBackgroundResource(R.drawable.rectangle_rounded_front);
                            }
                            else if(Constant.notification.getShortcuts().get(appIndex).getBackground_type() == 2) {
                                shortcutViews.get(appIndex).getBackgroundView().setBackgroundResource(R.drawable.background_circle);
                            }
                            ((GradientDrawable) shortcutViews.get(appIndex).getBackgroundView().getBackground()).setColor(Color.parseColor(Constant.notification.getShortcuts().get(appIndex).getBackground_color()));
                        }
                        else{
                            shortcutViews.get(appIndex).getBackgroundView().setBackgroundResource(0);
                        }

                        refreshNotification(Constant.notification.getId());
                    }
                })

                .setNegativeButton(getText(R.string.dialog_shortcut_delete), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialogInterface, int i) {
                        // The same position is removed from the bar, the views and the model, and
                        // Constant.index drops by one so it still equals the shortcut count.
                        notifbar.removeViewAt(appIndex);
                        shortcutViews.remove(appIndex);
                        Constant.notification.getShortcuts().remove(appIndex);
                        Constant.index -= 1;
                        // Freeing a slot in a full bar brings the add button back.
                        if(Constant.notification.getShortcuts().size() < Constant.notification.getMax() && menu.isMenuHidden()){
                            menu.showMenu(true);
                        }
                        refreshNotification(Constant.notification.getId());
                    }
                });

        appDialog = appDialogBuilder.create();
        // A dialog's buttons exist only once it is shown, so the delete button is tinted red from
        // the show listener.
        appDialog.setOnShowListener( new DialogInterface.OnShowListener() {

            @Override
            public void onShow(DialogInterface arg0) {
                appDialog.getButton(AlertDialog.BUTTON_NEGATIVE).setTextColor(Color.RED);
            }
        });

        appDialog.show();
    }

    /**
     * Builds the theme picker around its loading views, then fills it at once through
     * themeSelectionDialog. An index of -1 makes a pick apply to every shortcut.
     */
    public void themeListDialog(int index, ImageView logo) {

        AlertDialog.Builder themeDialogBuilder = new AlertDialog.Builder(this);

        themeDialogBuilder.setTitle(getText(R.string.dialog_themelist_title));
        themeDialogBuilder.setCancelable(true);

        View themelistView = getLayoutInflater().inflate(R.layout.dialog_themelist, null);

        themeDialogBuilder.setView(themelistView)
                .setNegativeButton(getText(R.string.dialog_themelist_cancel), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.cancel();
                    }
                });

        themeDialog = themeDialogBuilder.create();
        // Cancel or Back brings back the shortcut dialog that was hidden when the list opened.
        themeDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                appDialog.show();
            }
        });

        themeList = themelistView.findViewById(R.id.theme_list);
        themeLoad = themelistView.findViewById(R.id.theme_load);
        themeLoadTxt = themelistView.findViewById(R.id.theme_load_txt);

        themeDialog.show();

        // The list is filled on the UI thread right after the dialog opens, and no background task
        // is involved.
        themeSelectionDialog(index, logo);
    }

    public void themeSelectionDialog(final int index, final ImageView logo) {

        // Icon packs are queried again, so packs installed since onCreate appear in the list.
        iconPacks = iconPackManager.getAvailableIconPacks(true);

        final List<String> iconPackValues = new ArrayList<String>();
        // Row 0 holds null and stands for no icon pack, meaning the app's own icon. It is followed
        // by the pack keys in the map's iteration order.
        iconPackValues.add(null);
        for (Map.Entry<String, IconPackManager.IconPack> iconpack : iconPacks.entrySet()) {
            iconPackValues.add(iconpack.getKey());
        }

        themeAdapter = new AdapterTheme(this, R.layout.row_theme_item, iconPackValues);
        themeList.setAdapter(themeAdapter);

        themeList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int i, long id) {
                // An index of -1 sets the picked theme on every shortcut and updates each preview
                // icon, and the loop continues past an icon that fails to load.
                if (index == -1){
                    for(int n = 0; n < Constant.notification.getShortcuts().size(); n++) {
                        Constant.notification.getShortcuts().get(n).setTheme(iconPackValues.get(i));
                        try {
                            shortcutViews.get(n).getIconView().setImageBitmap(iconPacks.get(Constant.notification.getShortcuts().get(n).getTheme()).getIconForPackage(Constant.notification.getShortcuts().get(n).getPackage_name(), ImageUtils.drawableToBitmap(getPackageManager().getApplicationIcon(Constant.notification.getShortcuts().get(n).getPackage_name()))));
                        }
                        catch(Exception e){
                        }
                    }
                }
                else{
                    // Only this shortcut and the editor's logo change, and the editor is then
                    // shown again.
                    Constant.notification.getShortcuts().get(index).setTheme(iconPackValues.get(i));
                    try {
                        if (iconPackValues.get(i) != null){
                            shortcutViews.get(index).getIconView().setImageBitmap(iconPacks.get(Constant.notification.getShortcuts().get(index).getTheme()).getIconForPackage(Constant.notification.getShortcuts().get(index).getPackage_name(), ImageUtils.drawableToBitmap(getPackageManager().getApplicationIcon(Constant.notification.getShortcuts().get(index).getPackage_name()))));
                            logo.setImageDrawable(iconPacks.get(Constant.notification.getShortcuts().get(index).getTheme()).getDrawableIconForPackage(Constant.notification.getShortcuts().get(index).getPackage_name(), getPackageManager().getApplicationIcon(Constant.notification.getShortcuts().get(index).getPackage_name())));
                        }
                        else{
                            shortcutViews.get(index).getIconView().setImageBitmap(ImageUtils.drawableToBitmap(getPackageManager().getApplicationIcon(Constant.notification.getShortcuts().get(index).getPackage_name())));
                            logo.setImageDrawable(getPackageManager().getApplicationIcon(Constant.notification.getShortcuts().get(index).getPackage_name()));
                        }
                    }
                    catch(Exception e){
                    }
                    appDialog.show();
                }
                // The notification is reposted with the new theme. Calling cancel on the theme
                // dialog also runs its cancel listener, which shows appDialog.
                refreshNotification(Constant.notification.getId());
                themeDialog.cancel();
            }

        });

        // The list becomes visible once its adapter is set, and the loading spinner and text are
        // hidden.
        themeList.setVisibility(View.VISIBLE);
        themeLoad.setVisibility(View.GONE);
        themeLoadTxt.setVisibility(View.GONE);
    }

    /**
     * Type 1 colors the whole bar, type 2 a shortcut's name and type 3 a shortcut's background.
     * index, img, txt and bg are used only by the types that need them. The picker starts at the
     * current color, and the OK button stores and applies the new one.
     */
    public void colorDialog(final int index, final ImageView img, final TextView txt, final LinearLayout bg, final int type) {
        String defaultColor = null;

        if (type == 1) {
            defaultColor = Constant.notification.getBackgroundColor();
        } else if(type == 2){
            defaultColor = Constant.notification.getShortcuts().get(index).getName_color();
        } else if(type == 3){
            defaultColor = Constant.notification.getShortcuts().get(index).getBackground_color();
        }

        // The current color must be a "#RRGGBB" string, because hex2Rgb reads fixed character
        // positions.
        int[] color = hex2Rgb(defaultColor);

        final ColorPicker cp = new ColorPicker(this, color[0], color[1], color[2]);
        cp.show();
        Button okColor = cp.findViewById(R.id.okColorButton);
        okColor.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(type == 1) {
                    // Masking with 0xFFFFFF drops the alpha byte, and %06X writes six uppercase
                    // hex digits. For example, a picked color of 0xFF3366CC is stored as
                    // "#3366CC".
                    Constant.notification.setBackgroundColor(String.format("#%06X", 0xFFFFFF & cp.getColor()));
                    ((GradientDrawable) backgroundBtn.getBackground()).setColor(Color.parseColor(Constant.notification.getBackgroundColor()));

                    ((GradientDrawable) notifbar.getBackground()).setColor(Color.parseColor(Constant.notification.getBackgroundColor()));
                    refreshNotification(Constant.notification.getId());
                } else if(type == 2) {
                    Constant.notification.getShortcuts().get(index).setName_color(String.format("#%06X", 0xFFFFFF & cp.getColor()));
                    txt.setTextColor(Color.parseColor(Constant.notification.getShortcuts().get(index).getName_color()));
                    ((GradientDrawable) img.getBackground()).setColor(Color.parseColor(Constant.notification.getShortcuts().get(index).getName_color()));
                    // Brings back the editor that was dismissed when the picker opened.
                    appDialog.show();
                } else if(type == 3) {
                    Constant.notification.getShortcuts().get(index).setBackground_color(String.format("#%06X", 0xFFFFFF & cp.getColor()));
                    ((GradientDrawable) bg.getBackground()).setColor(Color.parseColor(Constant.notification.getShortcuts().get(index).getBackground_color()));
                    ((GradientDrawable) img.getBackground()).setColor(Color.parseColor(Constant.notification.getShortcuts().get(index).getBackground_color()));
                    appDialog.show();
                }

                cp.dismiss();
            }
        });
    }

    /**
     * Sets up the rating prompt with a custom dialog. It is shown at the earliest 4 days and 7
     * launches in, and not after a crash.
     */
    public void appRating() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this)
            .setTitle(getString(R.string.dialog_rating_title))
            .setMessage(getString(R.string.dialog_rating_message))
            .setPositiveButton(getString(R.string.dialog_rating_now), null)
            .setNegativeButton(getString(R.string.dialog_rating_later), null)
            .setNeutralButton(getString(R.string.dialog_rating_never), null);

        new AppRate(this).setShowIfAppHasCrashed(false)
            .setMinDaysUntilPrompt(4)
            .setMinLaunchesUntilPrompt(7)
            .setCustomDialog(builder)
            .init();

    }

    /**
     * Points a one-time hint at the view with the given id; shotid separates hints, so each is
     * shown only once. The end button is moved to the bottom-left corner with a 12dp margin.
     */
    public void generateShowcase(int target, String title, String desc, int shotid) {
        int[] l = new int[2];
        menu.getLocationOnScreen(l);

        ShowcaseView sv = new ShowcaseView.Builder(this) .setTarget(new ViewTarget(target, this))
                .withMaterialShowcase()
                .setContentTitle(title)
                .setContentText(desc)
                .setStyle(R.style.CustomShowcaseTheme2)
                .singleShot(shotid)
                .hideOnTouchOutside()
                .replaceEndButton(R.layout.showcase_button)
                .build();

        RelativeLayout.LayoutParams lps = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);

        lps.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        lps.addRule(RelativeLayout.ALIGN_PARENT_LEFT);

        // Converts 12dp to pixels; for example, a density of 2.0 gives a margin of 24 pixels.
        int margin = Float.valueOf(12 * getResources().getDisplayMetrics().density).intValue();
        lps.setMargins(margin, margin, margin, margin);

        sv.setButtonPosition(lps);
    }

    /**
     * Finds a shortcut's position by comparing icon views by reference, so v must be the icon view
     * itself, as the click listeners pass it. It returns the first match.
     */
    public int getIndexFromView(View v){
        int i = 0;

        for(i = 0; i < Constant.notification.getMax(); i++){
            if(shortcutViews.get(i).getIconView() == v){
                break;
            }
        }
        return i;
    }

    /**
     * Reads the two-digit hex pairs after the leading '#'. For example, "#3366CC" gives {51, 102,
     * 204}.
     */
    public static int[] hex2Rgb(String colorStr) {
        return new int[] {
                Integer.valueOf( colorStr.substring( 1, 3 ), 16 ),
                Integer.valueOf( colorStr.substring( 3, 5 ), 16 ),
                Integer.valueOf( colorStr.substring( 5, 7 ), 16 ) };
    }

    /**
     * Loads the app list off the UI thread and then binds it on the UI thread. appInfos is
     * replaced on every load, so row positions always refer to the latest list.
     */
    private class LoadingApps extends AsyncTask<Void, Integer, Integer> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }
        @Override
        protected Integer doInBackground(Void... params) {
            // Runs on a background thread: the installed apps are filtered to the launchable ones
            // and sorted by display name.
            appInfos = checkForLaunchIntent(packageManager.getInstalledApplications(PackageManager.GET_META_DATA));
            Collections.sort(appInfos, new ApplicationInfo.DisplayNameComparator(packageManager));
            return 0;
        }
        @Override
        protected void onPostExecute(Integer result) {
            // The adapter is created on the UI thread from the sorted list, and the floating menu
            // is closed so it does not stay open under the dialog.
            appAdapter = new AdapterApp(MainActivity.this, R.layout.row_app_item, appInfos);
            appList.setAdapter(appAdapter);
            menu.close(true);

            appList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int i, long id) {
                        // The row position indexes appInfos. Whether generateShortcut adds or
                        // replaces depends on isEdit, which the add button or a long-press set
                        // before opening the picker.
                        generateShortcut(1, i);
                    }
                });

            // The list becomes visible and the spinner and loading text are hidden once it is
            // ready.
            appList.setVisibility(View.VISIBLE);
            appLoad.setVisibility(View.GONE);
            appLoadTxt.setVisibility(View.GONE);
        }
    }
}
