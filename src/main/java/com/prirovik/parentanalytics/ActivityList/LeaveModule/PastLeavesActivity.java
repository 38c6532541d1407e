/*
 * Screen that only shows the activity_past_leaves layout, with no data loading or listeners of its
 * own.
 */
package com.prirovik.parentanalytics.ActivityList.LeaveModule;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.prirovik.parentanalytics.R;

public class PastLeavesActivity extends AppCompatActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_past_leaves);
    }
}
