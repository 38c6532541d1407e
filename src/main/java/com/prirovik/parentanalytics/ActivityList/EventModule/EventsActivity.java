/*
 * Shows two swipeable tabs over a ViewPager whose adapter creates one list fragment per page, and
 * the TabLayout takes its labels from the adapter's page titles; the toolbar up arrow finishes the
 * screen.
 */
package com.prirovik.parentanalytics.ActivityList.EventModule;

import android.os.Bundle;
import android.view.MenuItem;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.prirovik.parentanalytics.R;

/**
 * Hosts the upcoming and past events fragments in two tabs. Each fragment loads its own list.
 */
public class EventsActivity extends AppCompatActivity {

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
        }
        // Returning false does not keep the screen open, since finish() has already run for the
        // home item.
        return false;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_events);

        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setTitle("Events");
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowHomeEnabled(true);
        }

        ViewPager viewPager = findViewById(R.id.viewPager);
        viewPager.setAdapter(new EventsPagerAdapter(getSupportFragmentManager()));
        TabLayout tabLayout = findViewById(R.id.tabLayout);
        // setupWithViewPager builds one tab per adapter page and names it from getPageTitle, so
        // tab order follows adapter positions.
        tabLayout.setupWithViewPager(viewPager);
    }

    public static class EventsPagerAdapter extends FragmentPagerAdapter {
        EventsPagerAdapter(FragmentManager fragmentManager) {
            super(fragmentManager);
        }

        @Override
        public int getCount() {
            // Must stay in step with getItem and getPageTitle, which both treat position 0 as
            // upcoming and any other position as past.
            return 2;
        }

        @Override
        public Fragment getItem(int position) {
            // FragmentPagerAdapter calls this only when the page's fragment is not already held by
            // the fragment manager, so returning a new instance on each call is expected.
            if (position == 0)
                return new UpcommingEventFragment();
            return new PastEventFragment();
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return position == 0 ? "Upcoming" : "Past";
        }
    }
}
