/*
 * Shows each ApplicationInfo in the list as a row with the app's icon and label. A row view is
 * inflated only when the list has none to recycle. Its ImageView and TextView are then kept in a
 * ViewHolder set as the view's tag, so a recycled row skips findViewById. Icon and label are
 * loaded from the PackageManager each time a row is bound.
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

/**
 * Lists launchable apps with their icon and label; the row index is the index into the list.
 */
public class AdapterApp extends ArrayAdapter<ApplicationInfo> {

    /**
     * The layout id comes from the constructor and must contain app_row_icon and app_row_name, or
     * the holder's views are null.
     */
    private LayoutInflater mInflater;
    private int mLayoutId;
    private List<ApplicationInfo> mItems;
    /**
     * Reassigned on every getView call, so between calls it only holds the last bound row's
     * holder.
     */
    private ViewHolder viewHolder;
    private PackageManager packageManager;

    public AdapterApp(Context context, int layoutId, List<ApplicationInfo> objects) {
        super(context, layoutId, objects);
        mLayoutId = layoutId;
        mInflater = LayoutInflater.from(context);
        mItems = objects;
        packageManager = context.getPackageManager();
    }

    public View getView(int position, View convertView, ViewGroup parent) {

        if (convertView == null) {

            convertView = mInflater.inflate(mLayoutId, parent, false);
            viewHolder = new ViewHolder();
            viewHolder.rowIcon = convertView.findViewById(R.id.app_row_icon);
            viewHolder.rowText = convertView.findViewById(R.id.app_row_name);
            convertView.setTag(viewHolder);

        } else {
            // view already defined, retrieve the holder
            viewHolder = (ViewHolder) convertView.getTag();
        }

        ApplicationInfo ai = mItems.get(position);
        // Both loads go through the PackageManager on every bind.
        viewHolder.rowIcon.setImageDrawable(ai.loadIcon(packageManager));
        viewHolder.rowText.setText(ai.loadLabel(packageManager));

        return convertView;
    }

    protected static class ViewHolder {
        ImageView rowIcon;
        TextView rowText;
    }
}
