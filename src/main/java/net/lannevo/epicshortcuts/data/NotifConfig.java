/*
 * Holds the settings of the shortcut notification (id, maximum count, flags for visibility, start
 * on boot and lock screen, background color and the ordered list of Shortcut entries). It saves
 * and loads that whole object graph through Java serialization to the single file "notif.data" in
 * the app's cache directory. saveObject writes whichever config it is given and reports success.
 * getObject returns a newly read instance, so it can be called on a throwaway new NotifConfig().
 */
package net.lannevo.epicshortcuts.data;

import android.content.Context;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.ArrayList;

/**
 * Notification configuration, stored as a serialized object in the cache directory.
 */
public class NotifConfig implements Serializable {

    //Property Variables
    int id;
    /**
     * Defaults to 5; setMax stores any value without a range check.
     */
    int max = 5;
    boolean visible = false;
    boolean startup = false;
    /**
     * Defaults to true, which the boot receiver turns into PRIORITY_MAX rather than PRIORITY_MIN.
     */
    boolean lockscreen = true;
    /**
     * Passed to Color.parseColor when the notification is built, so it must be in a form that
     * accepts, such as "#RRGGBB"; an unparsable value throws there.
     */
    String backgroundColor = "#FFFFFF";
    ArrayList<Shortcut> shortcuts = new ArrayList<>();

    //Getter and Setters
    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getMax() {
        return max;
    }

    public void setMax(int max) {
        this.max = max;
    }

    public boolean isVisible() {
        return visible;
    }

    public void setVisible(boolean visible) {
        this.visible = visible;
    }

    public boolean onStartup() {
        return startup;
    }

    public void setStartup(boolean startup) {
        this.startup = startup;
    }

    public boolean onLockscreen() {
        return lockscreen;
    }

    public void setLockscreen(boolean lockscreen) {
        this.lockscreen = lockscreen;
    }

    public String getBackgroundColor() {
        return backgroundColor;
    }

    public void setBackgroundColor(String backgroundColor) {
        this.backgroundColor = backgroundColor;
    }

    /**
     * Returns the live list, not a copy, so edits made through it are written out by the next
     * saveObject.
     */
    public ArrayList<Shortcut> getShortcuts() {
        return shortcuts;
    }

    public void setShortcuts(ArrayList<Shortcut> shortcuts) {
        this.shortcuts = shortcuts;
    }

    //Methods
    public boolean saveObject(Context c, NotifConfig obj) {
        // Starts true and is cleared by any failure while writing or closing; it becomes the
        // return value.
        boolean save  = true;
        // Same path getObject reads; files in the cache directory may be removed by the system
        // when storage runs low, after which getObject returns null.
        File cacheFile = new File(c.getCacheDir(), "notif.data");
        FileOutputStream fos = null;
        ObjectOutputStream oos = null;
        try {
            fos = new FileOutputStream(cacheFile);
            oos = new ObjectOutputStream(fos);
            // Serializes obj and everything it reaches, including each Shortcut; a member that is
            // not Serializable throws NotSerializableException, caught below.
            oos.writeObject(obj);
        } catch (Exception e) {
            save = false;
            e.printStackTrace();
        } finally {
            try {
                if (oos != null) {
                    // The object stream is closed before the file stream so its buffered bytes are
                    // flushed into fos while fos is still open.
                    oos.close();
                }
                if (fos != null) {
                    fos.close();
                }
                //Remove a partially written file
                if (!save) {
                    cacheFile.delete();
                }
            } catch (Exception e) {
                // A close that fails while flushing leaves a truncated file and fos open.
                save = false;
                try {
                    fos.close();
                } catch (Exception ignored) {
                }
                cacheFile.delete();
            }
        }
        return save;
    }

    /**
     * Any exception (missing file, unreadable data, incompatible class) is swallowed and leads to
     * a null return.
     */
    public NotifConfig getObject(Context c) {
        NotifConfig notif = null;
        File cacheFile = new File(c.getCacheDir(), "notif.data");
        FileInputStream fis = null;
        ObjectInputStream ois = null;
        try {
            fis = new FileInputStream(cacheFile);
            ois = new ObjectInputStream(fis);
            // A file holding some other type throws ClassCastException here, which is caught, so
            // the method still returns null.
            notif = (NotifConfig)ois.readObject();
        } catch (Exception e) {
        } finally {
            try {
                if (fis != null) {
                    fis.close();
                }
                if (ois != null) {
                    ois.close();
                }
            } catch (Exception e) {
            }
        }
        return notif;
    }

}
