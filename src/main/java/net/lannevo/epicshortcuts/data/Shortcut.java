/*
 * One app entry in the notification, naming the app to launch by package name and holding its
 * position, display name, a url and appearance settings. The constructor fills the appearance
 * fields with defaults, so a new entry shows only the icon. It is Serializable because NotifConfig
 * writes its shortcut list with the rest of the config.
 */
package net.lannevo.epicshortcuts.data;

import java.io.Serializable;

public class Shortcut implements Serializable {

    //Property Variables
    int position;
    String name;
    /**
     * Used by the boot receiver both to fetch the app's icon and to get its launch intent.
     */
    String package_name;
    String url;
    int background_type;
    String background_color;
    /**
     * Parsed with Color.parseColor when the name label is switched on, so it must be a valid color
     * string.
     */
    String name_color;
    /**
     * Looked up as a key in the receiver's icon pack map; when no pack is found under it, the
     * app's own icon is used.
     */
    String theme;
    /**
     * Boxed Boolean that the receiver unboxes in an if; a null here would throw
     * NullPointerException, which the constructor's false default avoids.
     */
    Boolean toggle_name;
    Boolean toggle_background;

    /**
     * Takes only identity fields; all appearance fields get fixed defaults below.
     */
    public Shortcut(int pos, String name, String pname, String url) {
        this.position = pos;
        this.name = name;
        this.package_name = pname;
        this.url = url;

        this.background_type = 1;
        // Light gray background and black name text are the starting colors before any user
        // change.
        this.background_color = "#F0F0F0";
        this.name_color = "#000000";
        this.theme = null;

        this.toggle_name = false;
        this.toggle_background = false;
    }

    //Getter and Setters
    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPackage_name() {
        return package_name;
    }

    public void setPackage_name(String package_name) {
        this.package_name = package_name;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public int getBackground_type() {
        return background_type;
    }

    public void setBackground_type(int background_type) {
        this.background_type = background_type;
    }

    public String getBackground_color() {
        return background_color;
    }

    public void setBackground_color(String background_color) {
        this.background_color = background_color;
    }

    public String getName_color() {
        return name_color;
    }

    public void setName_color(String name_color) {
        this.name_color = name_color;
    }

    public String getTheme() {
        return theme;
    }

    public void setTheme(String theme) {
        this.theme = theme;
    }

    public Boolean getToggle_name() {
        return toggle_name;
    }

    public void setToggle_name(Boolean toggle_name) {
        this.toggle_name = toggle_name;
    }

    public Boolean getToggle_background() {
        return toggle_background;
    }

    public void setToggle_background(Boolean toggle_background) {
        this.toggle_background = toggle_background;
    }

}
