/*
 * Shows a two-tab screen, Email first and SMS second, whose pages come from
 * CommunicationPortalPagerAdapter, and keeps the TabLayout and ViewPager in step in both
 * directions. onCreate sets up a toolbar with an up arrow and shows a toast when there is no
 * connection, though setup carries on. It then wires the tabs to the pager. A refresh icon opens a
 * confirm dialog. Confirming clears the saved "response" strings in the "email" and "sms"
 * preference files and restarts this activity, so both pages are created again.
 */
package com.prirovik.parentanalytics.ActivityList.CommunicationPortal;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.prirovik.parentanalytics.R;
import com.prirovik.parentanalytics.adapter.CommunicationPortalPagerAdapter;
import com.prirovik.parentanalytics.pojo.CheckInternet;

public class CommunicationPortalActivity extends AppCompatActivity implements TabLayout.OnTabSelectedListener {

    /**
     * Set to this activity in onCreate; the anonymous click listeners below use it to build the
     * dialog.
     */
    private Context context;
    private TabLayout tabLayout;
    private ViewPager viewPager;

    /**
     * Kept as a field so the Yes and No listeners, created after the dialog, can dismiss it.
     */
    private Dialog dialog;

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The up arrow enabled in onCreate arrives as android.R.id.home and finishes the activity.
        // Returning false for every item, home included, leaves the event unconsumed.
        int id = item.getItemId();

        if (id == android.R.id.home) {
            this.finish();
        }
        return false;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_communication_portal);
        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setTitle("Communication Portal");
        setSupportActionBar(toolbar);

        if (getSupportActionBar() != null) {
            // Enables the up arrow that onOptionsItemSelected handles as android.R.id.home.
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowHomeEnabled(true);
        }

        context = this;
        // The check only warns; tab setup and each page's own load run either way.
        if (!new CheckInternet().checkConnection(context)) {
            Toast.makeText(context, "Please check your internet connection or try again later!", Toast.LENGTH_LONG).show();
        }


        tabLayout = findViewById(R.id.tabLayout);
        // Tab order sets page order: Email is index 0 and SMS is index 1. The adapter is told the
        // tab count, so adding a tab here changes how many pages it is asked for.
        tabLayout.addTab(tabLayout.newTab().setText("Email"));


        tabLayout.addTab(tabLayout.newTab().setText("SMS"));
        tabLayout.setTabGravity(TabLayout.GRAVITY_FILL);
        viewPager = findViewById(R.id.pager);
        // getTabCount() is 2 at this point, because both tabs are added above.
        final CommunicationPortalPagerAdapter adapter = new CommunicationPortalPagerAdapter
                (getSupportFragmentManager(), tabLayout.getTabCount());
        viewPager.setAdapter(adapter);
        // Selecting a tab moves the pager to the same index, and swiping the pager selects the
        // tab, so tab order must match page order.
        tabLayout.setOnTabSelectedListener(this);
        viewPager.addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(tabLayout));

        ImageView imgRefresh = findViewById(R.id.imgRefresh);
        // This sits outside any try, so the layout must contain imgRefresh or onCreate throws.
        imgRefresh.setVisibility(View.VISIBLE);
        imgRefresh.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    // A new dialog is built on each tap and stored in the field, so the listeners
                    // below dismiss the latest one.
                    dialog = new Dialog(context);
                    dialog.setContentView(R.layout.dialog_confirm_refresh);
                    dialog.show();
                    // The window size is set after show(): full width, with height fitting its
                    // content.
                    dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                    dialog.setCanceledOnTouchOutside(false);

                    final Button btnYes = dialog.findViewById(R.id.btnYes);
                    final Button btnNo = dialog.findViewById(R.id.btnNo);
                    btnYes.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dialog.dismiss();

                            // Writing null for "response" clears the saved reply in both files.
                            // apply() updates the in-memory preferences at once, so the restarted
                            // activity's pages see the cleared value.
                            SharedPreferences.Editor emailEditor = getSharedPreferences("email", Context.MODE_PRIVATE).edit();
                            emailEditor.putString("response", null);
                            emailEditor.apply();
                            SharedPreferences.Editor smsEditor = getSharedPreferences("sms", Context.MODE_PRIVATE).edit();
                            smsEditor.putString("response", null);
                            smsEditor.apply();

                            // Starting a fresh instance and finishing this one rebuilds both tabs,
                            // which then run their loads again.
                            Intent intent = new Intent(CommunicationPortalActivity.this, CommunicationPortalActivity.class);
                            startActivity(intent);
                            finish();
                        }
                    });

                    btnNo.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dialog.dismiss();
                        }
                    });
                } catch (Exception ex) {
                    // If building the dialog fails, for example because a button is missing from
                    // dialog_confirm_refresh, the error is only logged and no buttons get wired.
                    ex.printStackTrace();
                }
            }
        });
    }

    @Override
    public void onTabSelected(TabLayout.Tab tab) {
        // Moves the pager to the page at the tab's index, which is the tab-to-pager half of the
        // syncing.
        viewPager.setCurrentItem(tab.getPosition());
    }

    @Override
    public void onTabUnselected(TabLayout.Tab tab) {

    }

    @Override
    public void onTabReselected(TabLayout.Tab tab) {

    }
}
