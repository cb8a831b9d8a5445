/*
 * Builds the about screen in code: a single padded TextView holding the app name and version name,
 * with Up finishing the activity.
 */
package net.lannevo.epicshortcuts.ui.settings;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.widget.TextView;

import net.lannevo.epicshortcuts.BuildConfig;
import net.lannevo.epicshortcuts.R;

/**
 * Shows the app's name and version; Up goes back to MainActivity, which opened it.
 */
public class SettingsActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TextView about = new TextView(this);
        // Converts 16dp to pixels; at density 2.0 this is 32 px, and intValue truncates any
        // fraction.
        int padding = Float.valueOf(16 * getResources().getDisplayMetrics().density).intValue();
        about.setPadding(padding, padding, padding, padding);
        about.setText(getString(R.string.app_name) + " " + BuildConfig.VERSION_NAME);
        setContentView(about);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    }

    @Override
    public boolean onSupportNavigateUp() {
        // Finishing returns to whatever screen is below in the back stack; returning true marks Up
        // as handled.
        finish();
        return true;
    }
}
