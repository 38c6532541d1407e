/*
 * Shows stop locations as plain text in a single view. When the launching intent carries a "title"
 * extra, only that stop is shown, with its "lat" and "lng" extras. Otherwise the JSON list stored
 * in the "STOPS" preferences under "LIST" is parsed with Gson, and each stop is written on its own
 * line as a name and coordinates. A missing or empty list shows a fallback message instead.
 */
package com.prirovik.parentanalytics.ActivityList.MyLocationModule;

import android.content.Context;
import android.os.Bundle;
import android.view.MenuItem;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.prirovik.parentanalytics.pojo.NearestStopsDetails;
import com.prirovik.parentanalytics.R;

import java.util.List;

/**
 * A stop's place. No map renderer is available, so the place is shown as text: the stop named by
 * the extras "title", "lat" and "lng", or without extras the stops saved under "STOPS"/"LIST".
 */
public class MapsActivity extends AppCompatActivity {

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
        }
        return false;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_maps);
        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setTitle("Bus Stops");
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowHomeEnabled(true);
        }
        TextView txtPlace = findViewById(R.id.txtPlace);

        // Only the presence of "title" selects single-stop mode; a missing "lat" or "lng" extra
        // prints as 0.
        if (getIntent().hasExtra("title")) {
            txtPlace.setText(getIntent().getStringExtra("title")
                    + "\nLatitude : " + getIntent().getDoubleExtra("lat", 0)
                    + "\nLongitude : " + getIntent().getDoubleExtra("lng", 0));
            return;
        }
        String json = getSharedPreferences("STOPS", Context.MODE_PRIVATE).getString("LIST", "");
        // An absent key yields "", which becomes null without calling Gson; a stored "[]" parses
        // to an empty list and gets the same message below.
        List<NearestStopsDetails> stops = json.equals("") ? null
                : new Gson().<List<NearestStopsDetails>>fromJson(json, new TypeToken<List<NearestStopsDetails>>() {}.getType());
        if (stops == null || stops.isEmpty()) {
            txtPlace.setText("No stops found!");
            return;
        }
        StringBuilder text = new StringBuilder();
        for (NearestStopsDetails stop : stops) {
            // A stop named X at 12.5, 77.1 becomes the line "X (12.5, 77.1)"; the trim below drops
            // the newline after the last line.
            text.append(stop.getStopName()).append(" (").append(stop.getLat()).append(", ")
                    .append(stop.getLng()).append(")\n");
        }
        txtPlace.setText(text.toString().trim());
    }
}
