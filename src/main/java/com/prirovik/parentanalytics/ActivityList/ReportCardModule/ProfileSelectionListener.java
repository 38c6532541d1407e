/*
 * Keeps the activity's chosen report card profile in step with the profile spinner. Each selection
 * looks up the entry at that position in the activity's profile array and stores its appId on the
 * activity. A cleared selection stores -1.
 */
package com.prirovik.parentanalytics.ActivityList.ReportCardModule;

import android.view.View;
import android.widget.AdapterView;

import org.json.JSONException;

class ProfileSelectionListener implements AdapterView.OnItemSelectedListener {
    final ReportCardActivity activity;

    ProfileSelectionListener(ReportCardActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        try {
            activity.appId = activity.profileJsonArray.getJSONObject(position).getInt("appId");
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {
        activity.appId = -1;
    }
}
