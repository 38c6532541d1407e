/*
 * Shows the two timeline pages in a swipeable ViewPager with a dot indicator, under a toolbar
 * titled "Pulse". MyPagerAdapter creates TimelineFragment for position 0 and TimelinePastFragment
 * for position 1, and getPageTitle names the pages in the same order.
 */
package com.prirovik.parentanalytics.ActivityList;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.prirovik.parentanalytics.R;

import me.relex.circleindicator.CircleIndicator;

public class TimelineHomeActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_timeline_home);

        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setTitle("Pulse");
        setSupportActionBar(toolbar);

        // Both home options are turned off so the toolbar shows no up arrow. The null check covers
        // the case where setting the support action bar gave no action bar.
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(false);
            getSupportActionBar().setDisplayShowHomeEnabled(false);
        }
        ViewPager vpPager = findViewById(R.id.vpPager);
        vpPager.setAdapter(new MyPagerAdapter(getSupportFragmentManager()));
        // Position 0 opens the current timeline first.
        vpPager.setCurrentItem(0);

        CircleIndicator indicator = findViewById(R.id.indicator);
        // The indicator is attached after the pager has its adapter, so it draws one dot per page.
        indicator.setViewPager(vpPager);
    }


    /**
     * A static nested class holds no reference to the activity. The fragment manager passed in
     * keeps the fragments this adapter creates.
     */
    public static class MyPagerAdapter extends FragmentPagerAdapter {
        MyPagerAdapter(FragmentManager fragmentManager) {
            super(fragmentManager);
        }

        // Returns total number of pages
        @Override
        public int getCount() {
            return 2;
        }

        // Returns the fragment to display for that page
        @Override
        public Fragment getItem(int position) {
            // getCount returns 2, so the pager asks only for positions 0 and 1 and the null branch
            // is not reached.
            switch (position) {
                case 0: // Fragment # 0 - current timeline
                    return TimelineFragment.newInstance(0, "Timeline");
                case 1: // Fragment # 1 - past timeline
                    return TimelinePastFragment.newInstance(1, "Past Timeline");
                default:
                    return null;
            }
        }

        // Returns the page title for the top indicator
        @Override
        public CharSequence getPageTitle(int position) {
            switch (position) {
                case 0: // Fragment # 0 - current timeline
                    return "Timeline";
                case 1: // Fragment # 1 - past timeline
                    return "Past Timeline";
                default:
                    return null;
            }
        }

    }
}
