/*
 * Groups the root view of one shortcut with its background layout, icon and name label, so code
 * can pass the four views around as a single object; it holds references only and has no logic of
 * its own.
 */
package net.lannevo.epicshortcuts.data;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Holds the views that make up a single shortcut.
 */
public class ShortcutViews {

    //Property Variables
    View view;
    LinearLayout backgroundView;
    ImageView iconView;
    TextView nameView;

    /**
     * Stores each reference exactly as given, with no null checks.
     */
    public ShortcutViews(View view, LinearLayout backgroundView, ImageView iconView, TextView nameView) {
        this.view = view;
        this.backgroundView = backgroundView;
        this.iconView = iconView;
        this.nameView = nameView;
    }

    //Getter and Setters
    public View getView() {
        return view;
    }

    public void setView(View view) {
        this.view = view;
    }

    public LinearLayout getBackgroundView() {
        return backgroundView;
    }

    public void setBackgroundView(LinearLayout backgroundView) {
        this.backgroundView = backgroundView;
    }

    public ImageView getIconView() {
        return iconView;
    }

    public void setIconView(ImageView iconView) {
        this.iconView = iconView;
    }

    public TextView getNameView() {
        return nameView;
    }

    public void setNameView(TextView nameView) {
        this.nameView = nameView;
    }

}
