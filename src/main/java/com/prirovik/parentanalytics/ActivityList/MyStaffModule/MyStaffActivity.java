/*
 * Shows the student's teachers and their subjects in a list. onCreate first reads the user ids
 * from the "user" preferences. It then takes the class (stdId) and division (divId) from a cached
 * "MyInfo" response, or fetches that response when none is cached. Last, it starts
 * LoadMyStaffDetails, which shows a spinner, fetches the staff list in the background into the
 * response field, and either fills the RecyclerView or shows the no-record layout. The progress
 * dialog field is shared between the task and the pause, stop and destroy callbacks, which each
 * dismiss it.
 */
package com.prirovik.parentanalytics.ActivityList.MyStaffModule;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.prirovik.parentanalytics.R;
import com.prirovik.parentanalytics.adapter.StaffDetailsRecyAdapter;
import com.prirovik.parentanalytics.pojo.CheckInternet;
import com.prirovik.parentanalytics.pojo.MyStaffDetails;
import com.prirovik.parentanalytics.util.Util;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class MyStaffActivity extends AppCompatActivity {
    private Context context;
    private LinearLayout layNoRecord, layParent;
    private RecyclerView recycleView;
    private ArrayList<MyStaffDetails> myStaffDetailsArrayList;
    private ProgressDialog progDailog;
    /**
     * response is written by the background task and read in onPostExecute. params and resMyInfo
     * hold the raw JSON read or fetched in onCreate.
     */
    private String response, resMyInfo, params;
    private Util util;
    /**
     * std and div come from the MyInfo response and stay 0 if it is missing or its status is not
     * "SUCCESS".
     */
    private int orgId, insId, ayrYear, dscId, usrId, std, div ;


    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // The toolbar's up arrow closes the screen. Every item returns false, so the framework
        // continues its normal handling.
        if (id == android.R.id.home) {
            finish();
        }
        return false;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_staff);
        try {
            Toolbar toolBar = findViewById(R.id.toolbar);
            toolBar.setTitle("My Teachers");
            setSupportActionBar(toolBar);
            if (getSupportActionBar() != null) {
                getSupportActionBar().setDisplayHomeAsUpEnabled(true);
                getSupportActionBar().setDisplayShowHomeEnabled(true);
            }

            context                             = this;
            util                                = new Util();
            // This check only warns the user; loading continues either way.
            if(!new CheckInternet().checkConnection(context)){
                Toast.makeText(context, "Please check your internet connection or try again later!", Toast.LENGTH_LONG).show();
            }

            layNoRecord                         = findViewById(R.id.layNoRecord);
            layParent                           = findViewById(R.id.layParent);
            recycleView                         = findViewById(R.id.recycleView);
            LinearLayoutManager layoutManager   = new LinearLayoutManager(getApplicationContext());
            recycleView.setLayoutManager(layoutManager);

            try{
                SharedPreferences pref          = context.getSharedPreferences("user", Context.MODE_PRIVATE);
                params                          = pref.getString("params", null);
                JSONArray jarr1                 = new JSONArray(params);
                String status                   = jarr1.getJSONObject(0).getString("status");
                // The ids are set only for the uppercase status "SUCCESS"; otherwise they remain 0
                // and are still used for the calls below.
                if(status.equals("SUCCESS")) {
                    JSONArray jarrData          = jarr1.getJSONObject(1).getJSONArray("data");
                    JSONObject jobData          = jarrData.getJSONObject(0);
                    orgId                       = jobData.getInt("orgId");
                    insId                       = jobData.getInt("insId");
                    ayrYear                     = jobData.getInt("ayrYear");
                    dscId                       = jobData.getInt("dscId");
                    usrId                       = jobData.getInt("usrId");
                }

                SharedPreferences pref1         = context.getSharedPreferences("MyInfo", Context.MODE_PRIVATE);
                // A cached MyInfo response takes precedence over the network. This method only
                // reads that cache and never writes to it.
                if(pref1.getString("response", null) != null){
                    resMyInfo           = pref1.getString("response", null);
                }else{
                    // Uses the usrId and ayrYear parsed just above, which are 0 if that parsing
                    // did not succeed.
                    resMyInfo           = util.getMyInfo(usrId, ayrYear);
                }
                // With no saved "MyInfo" response it is fetched above (Util runs the request on
                // its own thread and waits for it).
                if(resMyInfo != null){
                    JSONArray jarr      = new JSONArray(resMyInfo);
                    String statInfo     = jarr.getJSONObject(0).getString("status");
                    if(statInfo.equals("SUCCESS")) {
                        // Unlike the user params, "data" in this response is a single object, not
                        // an array.
                        JSONObject jobInfo  = jarr.getJSONObject(1).getJSONObject("data");
                        std                 = jobInfo.getInt("stdId");
                        div                 = jobInfo.getInt("divId");
                    }
                }

                // The task is started inside the inner try, so an exception anywhere in the
                // parsing above skips it and the list stays empty.
                LoadMyStaffDetails loadMyStaffDetails   = new LoadMyStaffDetails();
                loadMyStaffDetails.execute(null, null);
            }catch (Exception e){
                e.printStackTrace();
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Dismissing here and in onStop and onDestroy keeps the dialog from outliving the screen.
        // onPostExecute also dismisses it, and a second dismiss has no effect.
        if (progDailog != null){
            progDailog.dismiss();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (progDailog != null){
            progDailog.dismiss();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        if (progDailog != null){
            progDailog.dismiss();
        }
    }

    /** Loads the teachers of the student's class and subject */
    public class LoadMyStaffDetails extends AsyncTask<String, String, String> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // A non-cancelable spinner is created on the main thread before the request; it
            // replaces any earlier dialog reference held in progDailog.
            progDailog                  = new ProgressDialog(context);
            progDailog.setIndeterminate(false);
            progDailog.setCancelable(false);
            progDailog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            progDailog.setMessage("Loading...");
            progDailog.show();
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            try {
                if(progDailog != null){
                    progDailog.dismiss();
                }
                // A null or empty response takes the else branch below, which shows the no-record
                // layout.
                if(response != null && !response.equals("")) {
                    JSONArray jsonArray = new JSONArray(response);
                    String status       = jsonArray.getJSONObject(0).getString("status");
                    myStaffDetailsArrayList     =   new ArrayList<>();

                    // Each entry in "data" supplies a teacher name from "subjectTeacher" and a
                    // subject from "subName".
                    if (status.equals("SUCCESS")) {
                        JSONArray jObj  = jsonArray.getJSONObject(1).getJSONArray("data");

                        for (int i = 0; i < jObj.length(); i++) {
                            JSONObject json = jObj.getJSONObject(i);
                            MyStaffDetails item = new MyStaffDetails();
                            item.setStfName(json.getString("subjectTeacher"));
                            item.setStfSubject(json.getString("subName"));
                            myStaffDetailsArrayList.add(item);
                        }
                    } else {
                        // A non-"SUCCESS" status shows the no-record layout, and the return skips
                        // the adapter setup.
                        Toast.makeText(context, "No teacher associated!", Toast.LENGTH_SHORT).show();
                        layNoRecord.setVisibility(View.VISIBLE);
                        layParent.setVisibility(View.GONE);
                        return;
                    }
                    // A "SUCCESS" response with an empty data array still reaches this point and
                    // shows an empty list, not the no-record layout.
                    layParent.setVisibility(View.VISIBLE);
                    layNoRecord.setVisibility(View.GONE);
                    StaffDetailsRecyAdapter adp = new StaffDetailsRecyAdapter(context, myStaffDetailsArrayList);
                    recycleView.setAdapter(adp);
                }else {
                    Toast.makeText(context, "No teacher associated!", Toast.LENGTH_SHORT).show();
                    layNoRecord.setVisibility(View.VISIBLE);
                    layParent.setVisibility(View.GONE);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        protected String doInBackground(String... strings) {
            try {
                // Reads std and div set in onCreate. If the call throws, response stays null and
                // onPostExecute shows the no-record layout.
                response                = util.getStaffDetails(orgId, insId, dscId, ayrYear, std, div);
            } catch (Exception e) {
                e.printStackTrace();
            }
            // The result is passed through the response field, so the returned value is always
            // null.
            return null;
        }
    }
}
