/*
 * Gives a ViewPager the communication portal's tab pages. getItem builds a new Email fragment for
 * position 0 and a new SMS fragment for position 1. getCount reports the tab count that the caller
 * passed in.
 */
package com.prirovik.parentanalytics.adapter;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.prirovik.parentanalytics.ActivityList.CommunicationPortal.EmailtFragment;
import com.prirovik.parentanalytics.ActivityList.CommunicationPortal.SmsFragment;

/**
 * Pages of the communication portal, in tab order: 0 = Email, 1 = SMS.
 */
public class CommunicationPortalPagerAdapter extends FragmentPagerAdapter {

    /**
     * Set once in the constructor and returned by getCount. getItem has fragments only for
     * positions 0 and 1.
     */
    private int numOfTabs;

    public CommunicationPortalPagerAdapter(FragmentManager fm, int numOfTabs) {
        super(fm);
        this.numOfTabs = numOfTabs;
    }

    @Override
    public Fragment getItem(int position) {
        switch (position) {
            case 0:
                return new EmailtFragment();
            case 1:
                return new SmsFragment();
            default:
                return null;
        }
    }

    @Override
    public int getCount() {
        return numOfTabs;
    }
}
