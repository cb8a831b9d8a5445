/*
 * Shows a list of theme choices in which each item is either an installed package name or null for
 * the built-in default theme. Each row's icon and label come from PackageManager. Row views are
 * recycled through a ViewHolder kept in each view's tag, so the two child lookups happen only when
 * a row view is first inflated.
 */
package net.lannevo.epicshortcuts.ui;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.List;

import net.lannevo.epicshortcuts.R;

public class AdapterTheme extends ArrayAdapter<String> {

    private LayoutInflater mInflater;
    private int mLayoutId;
    private Context mContext;
    private List<String> mItems;
    private ViewHolder viewHolder;
    private PackageManager packageManager;

    public AdapterTheme(Context context, int layoutId, List<String> objects) {
        super(context, layoutId, objects);
        mLayoutId = layoutId;
        mContext = context;
        mInflater = LayoutInflater.from(context);
        mItems = objects;
        packageManager = context.getPackageManager();
    }

    /**
     * Fills one row from the item at position, reusing convertView when the list supplies one.
     */
    public View getView(int position, View convertView, ViewGroup parent) {

        if (convertView == null) {

            // Passing false for attachToRoot lets the list attach the row itself.
            convertView = mInflater.inflate(mLayoutId, parent, false);
            viewHolder = new ViewHolder();
            viewHolder.rowIcon = convertView.findViewById(R.id.theme_icon);
            viewHolder.rowText = convertView.findViewById(R.id.theme_name);
            convertView.setTag(viewHolder);

        } else {
            // view already defined, retrieve the holder
            viewHolder = (ViewHolder) convertView.getTag();
        }

        try {
            // A null item stands for the default theme, which needs no package lookup.
            if (mItems.get(position) != null) {
                // Flags of 0 request no extra metadata; a package that is not installed makes this
                // throw NameNotFoundException, which lands in the catch block.
                ApplicationInfo ai = packageManager.getApplicationInfo(mItems.get(position), 0);
                viewHolder.rowIcon.setImageDrawable(ai.loadIcon(packageManager));
                viewHolder.rowText.setText(ai.loadLabel(packageManager));
            } else {
                viewHolder.rowIcon.setImageDrawable(mContext.getResources().getDrawable(R.drawable.ic_android_black_24dp));
                viewHolder.rowText.setText("Default theme");
            }
        } catch (Exception e) {
            // A recycled row would otherwise keep the previous theme's icon and label.
            viewHolder.rowIcon.setImageDrawable(null);
            // The raw package name is shown as the label when the app's details cannot be loaded.
            viewHolder.rowText.setText(mItems.get(position));
        }

        return convertView;
    }

    protected static class ViewHolder {
        ImageView rowIcon;
        TextView rowText;
    }
}
