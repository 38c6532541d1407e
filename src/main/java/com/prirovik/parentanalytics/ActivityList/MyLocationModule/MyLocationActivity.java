/*
 * Entry screen for transport stops, with two tabs, Pickup and Drop. On create it checks the fine
 * location permission. If the permission is granted, or once the request grants it, the fused
 * provider's last known location is stored as floats in the "CurLoc" preferences, and only then is
 * the tab adapter attached. A refused permission attaches the tabs without storing a new location.
 * A layout click handler opens a bottom sheet when a stop list is stored under "STOPS"/"LIST".
 */
package com.prirovik.parentanalytics.ActivityList.MyLocationModule;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Location;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.material.tabs.TabLayout;
import com.prirovik.parentanalytics.R;

/**
 * Transport stops: saves the device's last location under "CurLoc", where the Pickup and Drop tabs
 * read it, and lists the stops nearest first in those tabs.
 */
public class MyLocationActivity extends AppCompatActivity {

    /**
     * Holds this activity, used for toasts and for creating the location client.
     */
    private Context context;
    private ViewPager viewPager;
    private TabLayout tabLayout;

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
        setContentView(R.layout.activity_my_location);
        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setTitle("Transport");
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowHomeEnabled(true);
        }
        context = MyLocationActivity.this;
        viewPager = findViewById(R.id.pager);
        tabLayout = findViewById(R.id.tabLayout);
        tabLayout.setTabGravity(TabLayout.GRAVITY_FILL);

        // Every path ends in setupTabs, so the pager has no adapter until the permission answer or
        // the location callback arrives.
        if (ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
            loadLocation();
        } else {
            // Both permissions are requested together with request code 1; the result handler
            // decides only by the first entry, which is ACCESS_FINE_LOCATION.
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION}, 1);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // An empty grantResults array, which Android passes when the request is interrupted,
        // counts as refused.
        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            loadLocation();
        } else {
            // Without the location the tabs measure from the last saved one.
            setupTabs();
        }
    }

    private void loadLocation() {
        FusedLocationProviderClient client = LocationServices.getFusedLocationProviderClient(context);
        // Passing the activity ties the listener to its lifecycle, so the callback is dropped once
        // the activity stops.
        client.getLastLocation().addOnSuccessListener(this, new OnSuccessListener<Location>() {
            @Override
            public void onSuccess(Location location) {
                // The tabs measure from "CurLoc", so it is written before they are built.
                if (location != null) {
                    // Stored as floats because SharedPreferences has no double type; commit writes
                    // synchronously, so the values are in place before setupTabs runs.
                    getSharedPreferences("CurLoc", Context.MODE_PRIVATE).edit()
                            .putFloat("lat", (float) location.getLatitude())
                            .putFloat("lng", (float) location.getLongitude()).commit();
                } else {
                    // A null location keeps any earlier "CurLoc" values, and the tabs are still
                    // built.
                    Toast.makeText(context, "Current location not available!", Toast.LENGTH_SHORT).show();
                }
                setupTabs();
            }
        });
    }

    private void setupTabs() {
        // The adapter calls getItem only for positions that have no fragment yet; getCount of 2
        // limits positions to 0 (Pickup, index 0) and 1 (Drop, index 1).
        viewPager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                return position == 0 ? PickRouteFragment.newInstance(0, "Pickup") : DropRouteFragment.newInstance(1, "Drop");
            }

            @Override
            public int getCount() {
                return 2;
            }

            @Override
            public CharSequence getPageTitle(int position) {
                return position == 0 ? "Pickup" : "Drop";
            }
        });
        // Tab labels come from getPageTitle, so each label matches its fragment by position.
        tabLayout.setupWithViewPager(viewPager);
    }

    /** Shows the nearest stop of the list the tabs saved under "STOPS". */
    public void showNearestStop(View view) {
        // A prefix check instead of parsing: a stored list with at least one object starts with
        // "[{", while "" or "[]" leads to the toast.
        if (getSharedPreferences("STOPS", Context.MODE_PRIVATE).getString("LIST", "").startsWith("[{")) {
            new BottomSheetFragment().show(getSupportFragmentManager(), "nearestStop");
        } else {
            Toast.makeText(context, "No stops found!", Toast.LENGTH_SHORT).show();
        }
    }
}
