/*
 * Sets up a toolbar titled "About Us" with an up arrow and fills the version label from
 * BuildConfig, the version name of the build; tapping the arrow finishes the screen.
 */
package com.prirovik.parentanalytics.ActivityList.AboutUsModule;

import android.graphics.Color;
import android.os.Bundle;
import android.view.MenuItem;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.prirovik.parentanalytics.BuildConfig;
import com.prirovik.parentanalytics.R;

/**
 * Shows a plain description of the app and its version, with up navigation back to the dashboard.
 */
public class AboutUsActivity extends AppCompatActivity {

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The home id is the toolbar up arrow; finish() closes the screen, and every item, home
        // included, still goes on to the superclass handler.
        if (item.getItemId() == android.R.id.home) {
            finish();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about_us);

        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setTitle("About Us");
        toolbar.setTitleTextColor(Color.WHITE);
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowHomeEnabled(true);
        }

        TextView versionText = findViewById(R.id.versionText);
        // For a versionName of 1.2 the label reads "Version 1.2".
        versionText.setText("Version " + BuildConfig.VERSION_NAME);
    }
}
