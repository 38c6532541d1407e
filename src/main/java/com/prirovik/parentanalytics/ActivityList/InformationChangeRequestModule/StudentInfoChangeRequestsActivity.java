/*
 * Shows the current student's information change requests. onCreate reads orgId, insId and stuId
 * from the "params" JSON in the "user" preferences, sets up a vertical RecyclerView and starts
 * LoadInfoChangeRequests. That task fetches the requests through Util off the main thread, then
 * turns each row into an InfoChangeRequest and shows either the list or the no-record layout. The
 * fetched text goes back through the activity field response rather than the task's result. The
 * ids must therefore be read before the task is started.
 */
package com.prirovik.parentanalytics.ActivityList.InformationChangeRequestModule;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.prirovik.parentanalytics.R;
import com.prirovik.parentanalytics.adapter.InfoChangeRequestsRecyAdapter;
import com.prirovik.parentanalytics.pojo.InfoChangeRequest;
import com.prirovik.parentanalytics.util.Util;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class StudentInfoChangeRequestsActivity extends AppCompatActivity {

    private RelativeLayout layParent;
    private LinearLayout layNoRecord;
    private Context context;
    private Util util;
    private String response;
    /**
     * The RecyclerView, adapter and list are static, so they are shared by every instance of this
     * activity.
     */
    private static RecyclerView recyclerView;
    private static RecyclerView.Adapter adapter;
    private RecyclerView.LayoutManager layoutManager;
    private static ArrayList<InfoChangeRequest> requestArrayList;
    private ProgressDialog progDailog;
    /**
     * These stay 0 if the preference is absent, unparsable or not "SUCCESS"; the request is then
     * still sent with zeros.
     */
    private int orgId, insId, stuId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_student_info_change_requests);

        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setTitle("Info Change Requests");
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowHomeEnabled(true);
        }

        context = StudentInfoChangeRequestsActivity.this;
        util = new Util();
        requestArrayList = new ArrayList<>();

        try {
            SharedPreferences userPref = context.getSharedPreferences("user", Context.MODE_PRIVATE);
            String pref = userPref.getString("params", null);
            JSONArray jsonArray = new JSONArray(pref);
            // The stored JSON is expected to be an array with the status in element 0 and a "data"
            // array in element 1, whose first entry is the user record.
            String status = jsonArray.getJSONObject(0).getString("status");
            if (status.equals("SUCCESS")) {
                JSONObject jsonObject = jsonArray.getJSONObject(1);
                JSONArray userData = jsonObject.getJSONArray("data");

                JSONObject jsonObj = userData.getJSONObject(0);
                orgId = jsonObj.getInt("orgId");
                insId = jsonObj.getInt("insId");
                // The student id comes from the "assetId1" key.
                stuId = jsonObj.getInt("assetId1");
            }
        } catch (Exception e) {
            // Any failure here is only logged, and loading still goes ahead with whatever ids were
            // set.
            e.printStackTrace();
        }

        layParent = findViewById(R.id.layParent);
        layNoRecord = findViewById(R.id.layNoRecord);

        recyclerView = findViewById(R.id.info_change_requests_recycler_view);
        recyclerView.setHasFixedSize(true);
        layoutManager = new LinearLayoutManager(context);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());

        // load all info change requests
        new LoadInfoChangeRequests().execute();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Only the toolbar's up arrow is handled, by closing this screen.
        int id = item.getItemId();

        if (id == android.R.id.home) {
            finish();
        }

        // Returns false in every case, including after finish() has been called for home.
        return false;
    }

    public void goToUpdateStudentInfo(View view) {
        // Opens the update screen with no extras, so that screen gets no ids from here.
        Intent sendIntent = new Intent(StudentInfoChangeRequestsActivity.this, UpdateStudentInfoChangeRequestActivity.class);
        startActivity(sendIntent);
    }

    /**
     * The String parameters and result are unused; the data travels through the outer field
     * response.
     */
    public class LoadInfoChangeRequests extends AsyncTask<String, String, String> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progDailog = new ProgressDialog(context);
            progDailog.setMessage("Loading...");
            progDailog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            // The dialog cannot be cancelled, so the screen stays blocked until onPostExecute
            // dismisses it.
            progDailog.setCancelable(false);
            progDailog.setIndeterminate(false);
            progDailog.show();
        }

        @Override
        protected String doInBackground(String... params) {
            try {
                // get all info change requests.
                response = util.getStudentInfoChange(orgId, insId, stuId);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            try {
                // The dialog is dismissed before parsing so that a parse exception caught below
                // does not leave the spinner showing.
                if (progDailog != null) {
                    progDailog.dismiss();
                }

                if (response != null) {
                    JSONArray jsonArray = new JSONArray(response);
                    String status = jsonArray.getJSONObject(0).getString("status");
                    // Any status other than "SUCCESS" is shown the same way as an empty list.
                    if (status.equals("SUCCESS")) {
                        JSONObject jsonObject = jsonArray.getJSONObject(1);
                        JSONArray userData = jsonObject.getJSONArray("data");
                        // A new list per load: the list is static, and a load of an earlier
                        // instance of this screen must not add its rows to this one's.
                        requestArrayList = new ArrayList<>();

                        for (int i = 0; i < userData.length(); i++) {
                            JSONObject object = userData.getJSONObject(i);
                            InfoChangeRequest infoChangeRequest = new InfoChangeRequest();
                            // getString throws if a row lacks either key, which aborts the whole
                            // load in the catch below.
                            infoChangeRequest.setSicRequestDate(object.getString("sicRequestDate"));
                            infoChangeRequest.setSicRequestParam(object.getString("sicRequestParam"));

                            // Rows are appended to the list created above.
                            requestArrayList.add(infoChangeRequest);
                        }
                        if (requestArrayList.size() > 0) {
                            layParent.setVisibility(View.VISIBLE);
                            layNoRecord.setVisibility(View.GONE);
                            // A new adapter is built for each load over the newly created list.
                            adapter = new InfoChangeRequestsRecyAdapter(context, requestArrayList);
                            recyclerView.setAdapter(adapter);
                        } else {
                            layParent.setVisibility(View.GONE);
                            layNoRecord.setVisibility(View.VISIBLE);
                        }
                    } else {
                        layParent.setVisibility(View.GONE);
                        layNoRecord.setVisibility(View.VISIBLE);
                    }
                } else {
                    Toast.makeText(context, "No data found.", Toast.LENGTH_SHORT).show();
                    layParent.setVisibility(View.GONE);
                    layNoRecord.setVisibility(View.VISIBLE);
                }
            } catch (Exception e) {
                // On a parse failure the visibility of both layouts is left as it was before this
                // load.
                e.printStackTrace();
            }


        }
    }
}
