/*
 * Covers the news and events screens under Robolectric, reached from the dashboard's drawer item
 * or built directly. NewsActivity first shows a chooser dialog. OK with the default choice loads
 * the news list, while choosing events starts EventsActivity and finishes the news screen. Tests
 * wait for adapters, force layout so that rows exist as child views, and compare the texts of rows
 * using layout, next and texts from AttendanceLeaveJobsTest. In the expected strings, each "|"
 * closes one text. The local helpers lay out the events pager, detect its empty state and find a
 * row by its text.
 */
package com.prirovik.parentanalytics;

import static com.prirovik.parentanalytics.AttendanceLeaveJobsTest.layout;
import static com.prirovik.parentanalytics.AttendanceLeaveJobsTest.next;
import static com.prirovik.parentanalytics.AttendanceLeaveJobsTest.texts;
import static com.prirovik.parentanalytics.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RadioButton;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.navigation.NavigationView;
import com.google.android.material.tabs.TabLayout;
import com.prirovik.parentanalytics.ActivityList.DashboardModule.DashboardActivity;
import com.prirovik.parentanalytics.ActivityList.EventModule.EventsActivity;
import com.prirovik.parentanalytics.ActivityList.NewsModule.NewsActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** News and events, from the dashboard's events item through the news/events chooser. */
@RunWith(RobolectricTestRunner.class)
public class NewsEventsJobsTest {

    @Test
    public void newsListsThePupilsNewsWithDetailsAndImage() throws Exception {
        // Unlike signIn, this also leaves a saved profile. The test without one covers the path
        // where the profile must be fetched.
        TestSupport.signInWithProfile();
        DashboardActivity d = Robolectric.buildActivity(DashboardActivity.class).setup().get();
        // Calls the activity's listener directly with the menu item instead of opening the drawer.
        // This item leads to NewsActivity, not EventsActivity.
        d.onNavigationItemSelected(((NavigationView) d.findViewById(R.id.nav_view)).getMenu().findItem(R.id.events));
        Intent open = next(d, NewsActivity.class);

        NewsActivity a = Robolectric.buildActivity(NewsActivity.class, open).setup().get();
        // OK on the chooser with its default selection loads the news list.
        ShadowDialog.getLatestDialog().findViewById(R.id.btnOk).performClick();
        RecyclerView list = a.findViewById(R.id.newsRecyView);
        waitFor(() -> list.getAdapter() != null);
        // Until the list is laid out it has no child rows, so texts would find nothing.
        layout(list);
        String all = texts(list);
        assertTrue(all.contains("Sports Day on 30 January|"));
        assertTrue(all.contains("School closed on Republic Day|"));
        // News for another class is not listed for this pupil.
        assertFalse(all.contains("Class 3 B picnic"));

        View sports = row(list, "Sports Day on 30 January");
        View details = sports.findViewById(R.id.layChild);
        // Each row starts collapsed, and the show/hide image toggles its details on and off.
        assertEquals(View.GONE, details.getVisibility());
        sports.findViewById(R.id.imgShowHide).performClick();
        assertEquals(View.VISIBLE, details.getVisibility());
        assertTrue(texts(details).contains("All pupils report at 8 am in sports uniform.|News By : Principal|"));
        ImageView img = sports.findViewById(R.id.newsImg);
        // Only an item with an image shows the image view, and it has a drawable set. The other
        // item keeps it GONE.
        assertEquals(View.VISIBLE, img.getVisibility());
        assertNotNull(img.getDrawable());
        sports.findViewById(R.id.imgShowHide).performClick();
        assertEquals(View.GONE, details.getVisibility());
        assertEquals(View.GONE, row(list, "School closed on Republic Day").findViewById(R.id.newsImg).getVisibility());
    }

    @Test
    public void newsWithoutASavedProfileFetchesItForTheClassNews() throws Exception {
        TestSupport.signIn();
        // Built with no intent, so the activity works only from the sign-in and fetches what it
        // needs.
        NewsActivity a = Robolectric.buildActivity(NewsActivity.class).setup().get();
        ShadowDialog.getLatestDialog().findViewById(R.id.btnOk).performClick();
        RecyclerView list = a.findViewById(R.id.newsRecyView);
        waitFor(() -> list.getAdapter() != null);
        layout(list);
        assertTrue(texts(list).contains("Sports Day on 30 January|"));
    }

    @Test
    public void eventsShowUpcomingAndPastTabs() throws Exception {
        TestSupport.signIn();
        NewsActivity n = Robolectric.buildActivity(NewsActivity.class).setup().get();
        Dialog chooser = ShadowDialog.getLatestDialog();
        ((RadioButton) chooser.findViewById(R.id.rbEvents)).setChecked(true);
        chooser.findViewById(R.id.btnOk).performClick();
        Intent open = next(n, EventsActivity.class);
        assertTrue(n.isFinishing());

        EventsActivity a = Robolectric.buildActivity(EventsActivity.class, open).setup().get();
        // The pager creates its tab pages only when it is laid out, so pages() runs inside the
        // wait. Both lists also need adapters before their rows can be checked.
        waitFor(() -> pages(a) == 2 && ((RecyclerView) a.findViewById(R.id.eventsListView)).getAdapter() != null
                && ((RecyclerView) a.findViewById(R.id.recycleView)).getAdapter() != null);
        RecyclerView upcoming = a.findViewById(R.id.eventsListView);
        RecyclerView past = a.findViewById(R.id.recycleView);
        layout(upcoming);
        // Each tab's list holds two events, and the row text is title, description, then date.
        assertEquals(2, upcoming.getAdapter().getItemCount());
        assertTrue(texts(upcoming).contains("Annual Day|Dance and drama by all classes.|2030-12-20|"));

        ((TabLayout) a.findViewById(R.id.tabLayout)).getTabAt(1).select();
        layout(past);
        assertEquals(2, past.getAdapter().getItemCount());
        View fair = row(past, "Science Fair");
        assertTrue(texts(fair).contains("Organized By: Science Department|"));
        // An event lasting more than one day shows its start and end joined by " - ".
        assertTrue(texts(fair).contains("2025-11-14 - 2025-11-15|"));
        // The images link appears only for an event that has images.
        assertEquals(View.VISIBLE, fair.findViewById(R.id.viewImages).getVisibility());
        assertEquals(View.GONE, row(past, "Tree Plantation").findViewById(R.id.viewImages).getVisibility());
    }

    @Test
    public void schoolWithoutNewsOrEventsShowsEmptyStates() throws Exception {
        // This school has no news and no events, so both screens show their empty states.
        TestSupport.signIn("JPPPUNE", "jppparent", "Pune@123");
        NewsActivity n = Robolectric.buildActivity(NewsActivity.class).setup().get();
        ShadowDialog.getLatestDialog().findViewById(R.id.btnOk).performClick();
        waitFor(() -> n.findViewById(R.id.layDataNotFound).getVisibility() == View.VISIBLE);
        assertEquals("News not present!", ShadowToast.getTextOfLatestToast());

        EventsActivity a = Robolectric.buildActivity(EventsActivity.class).setup().get();
        ViewGroup pager = a.findViewById(R.id.viewPager);
        // Each of the two pages must show its no-record layout with its list layout gone.
        waitFor(() -> pages(a) == 2 && noRecord(pager.getChildAt(0)) && noRecord(pager.getChildAt(1)));
    }

    /** Lays out the events pager (which creates its tab pages) and counts them. */
    private static int pages(Activity a) {
        ViewGroup pager = a.findViewById(R.id.viewPager);
        // Exact specs of 1080 by 1800 pixels give the pager a real size. With no size it would
        // have nothing to lay out its pages in.
        pager.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1800, View.MeasureSpec.EXACTLY));
        pager.layout(0, 0, 1080, 1800);
        return pager.getChildCount();
    }

    private static boolean noRecord(View page) {
        // The empty state needs both conditions, so a page showing the message over a list still
        // counts as not empty.
        return page.findViewById(R.id.layNoRecord).getVisibility() == View.VISIBLE
                && page.findViewById(R.id.layParent).getVisibility() == View.GONE;
    }

    private static View row(RecyclerView rv, String part) {
        // Only rows that are laid out as children are searched. A row outside the laid-out area is
        // not found and makes the method throw.
        for (int i = 0; i < rv.getChildCount(); i++)
            if (texts(rv.getChildAt(i)).contains(part)) return rv.getChildAt(i);
        throw new AssertionError("no row with " + part);
    }
}
