/*
 * Shows the user's grievance list in a fragment. onCreateView reads the logged-in user's ids from
 * the "user" preferences and a cached list response from the "GRV" preferences, then starts
 * LoadGrievanceRequests. That task's background step uses the cached response, or calls
 * Util.loadGrievanceDetails when there is none. Its onPostExecute parses the JSON and either binds
 * a GrievanceRecyAdapter or swaps in the no-record layout. The steps share state through fields:
 * the ids and pastRes are set before the task runs, and the task hands its result back through its
 * own response field rather than its return value.
 */
package com.prirovik.parentanalytics.ActivityList.GrievanceModule;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.prirovik.parentanalytics.R;
import com.prirovik.parentanalytics.adapter.GrievanceRecyAdapter;
import com.prirovik.parentanalytics.pojo.CheckInternet;
import com.prirovik.parentanalytics.pojo.GrievanceDetails;
import com.prirovik.parentanalytics.util.Util;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class ClosedGrievanceDetails extends Fragment {

    private Context context;
    private LinearLayout layParent, layNoRecord;
    private RecyclerView grievanceRecyView;
    private ProgressDialog progDailog;
    /**
     * Filled only from the stored "params" JSON. If that is missing or unparseable, or its status
     * is not exactly "SUCCESS", these keep Java's default of 0, and that 0 is what the server
     * request receives.
     */
    private int orgId, insId, ayrYear, dscId, ugpId, usrId, mdlId;
    private String params;
    private Util util;
    private ArrayList<GrievanceDetails> grievanceDetailsArrayList;
    private FloatingActionButton fbUploadGrievance;
    private String pastRes;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_closed_grievance_details, container, false);
        try {
            context = getActivity();
            util = new Util();
            CheckInternet cinternet = new CheckInternet();
            // The connectivity check only warns; loading continues either way.
            if (!cinternet.checkConnection(context))
                Toast.makeText(context, "Please check your internet connection or try again later!", Toast.LENGTH_LONG).show();
            try {
                SharedPreferences prefs = context.getSharedPreferences("user", context.MODE_PRIVATE);
                params = prefs.getString("params", null);
                // The stored value is expected to be an array whose element 0 carries "status" and
                // element 1 carries "data"; the first object in "data" holds the ids. Any parse
                // failure is caught here so the rest of the screen is still set up.
                JSONArray array = new JSONArray(params);
                if (array.getJSONObject(0).getString("status").equals("SUCCESS")) {
                    JSONObject jsonObject = array.getJSONObject(1).getJSONArray("data").getJSONObject(0);
                    orgId = jsonObject.getInt("orgId");
                    insId = jsonObject.getInt("insId");
                    ayrYear = jsonObject.getInt("ayrYear");
                    dscId = jsonObject.getInt("dscId");
                    ugpId = jsonObject.getInt("ugpId");
                    usrId = jsonObject.getInt("usrId");
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            layParent = view.findViewById(R.id.layParent);
            layNoRecord = view.findViewById(R.id.layNoRecord);
            grievanceRecyView = view.findViewById(R.id.grievanceRecyView);
            RecyclerView.LayoutManager mLayoutManager1 = new LinearLayoutManager(context);
            grievanceRecyView.setLayoutManager(mLayoutManager1);

            // A non-empty cached response here means doInBackground skips the server request
            // entirely.
            SharedPreferences prefs = context.getSharedPreferences("GRV", context.MODE_PRIVATE);
            if (prefs != null) {
                pastRes = prefs.getString("response", "");
            }

            // The task must start after the ids and pastRes are set, because doInBackground reads
            // those fields from its worker thread.
            LoadGrievanceRequests lgr = new LoadGrievanceRequests();
            lgr.execute(null, null);


        } catch (Exception e) {
            // Returning null leaves the fragment with no view, so a setup failure shows nothing
            // instead of crashing.
            e.printStackTrace();
            return null;
        }
        return view;
    }

    /**
     * Only fetching the response string runs off the UI thread; all parsing and view changes
     * happen in onPostExecute on the UI thread.
     */
    public class LoadGrievanceRequests extends AsyncTask<String, String, String> {
        private String response;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            try {
                // s is always null because doInBackground returns null, so the outcome is read
                // from response instead. Null means neither the cache nor the server produced
                // anything.
                if (response == null) {
                    layParent.setVisibility(View.GONE);
                    layNoRecord.setVisibility(View.VISIBLE);
                    Toast.makeText(context, "No Complaint!", Toast.LENGTH_SHORT).show();
                    return;
                }
                JSONArray array = new JSONArray(response);
                // Compared case-sensitively with lowercase "success", unlike the uppercase check
                // on the stored user params.
                if (!array.getJSONObject(0).getString("status").equals("success")) {
                    layParent.setVisibility(View.GONE);
                    layNoRecord.setVisibility(View.VISIBLE);
                    Toast.makeText(context, "No Complaint !", Toast.LENGTH_SHORT).show();
                    return;
                }
                JSONArray jArr = array.getJSONObject(1).getJSONArray("data");

                if (jArr.length() == 0) {
                    layParent.setVisibility(View.GONE);
                    layNoRecord.setVisibility(View.VISIBLE);
                    Toast.makeText(context, "No Complaint !", Toast.LENGTH_SHORT).show();
                    return;
                }
                // An entry missing a required key, or with a non-integer id, makes getString or
                // getInt throw. That aborts the whole list and leaves both layouts as they were.
                grievanceDetailsArrayList = new ArrayList<>();
                for (int i = 0; i < jArr.length(); i++) {
                    GrievanceDetails grievanceDetails = new GrievanceDetails();
                    JSONObject jobj = jArr.getJSONObject(i);
                    grievanceDetails.setSubject(jobj.getString("subject"));
                    grievanceDetails.setApplicant(jobj.getString("applicant"));
                    grievanceDetails.setApplicationDate(jobj.getString("applicationDate"));
                    grievanceDetails.setStatus(jobj.getString("status"));
                    grievanceDetails.setCategory(jobj.getString("category"));
                    grievanceDetails.setGrvId(jobj.getInt("mapId"));
                    grievanceDetails.setUsrId(jobj.getInt("usrId"));
                    // A missing incidence date is shown as "-" rather than failing the entry.
                    if (jobj.has("incidenceDate"))
                        grievanceDetails.setIncDate(jobj.getString("incidenceDate"));
                    else
                        grievanceDetails.setIncDate("-");
                    // Only grievances whose status is not "S" are listed here
                    if (!jobj.getString("status").equals("S"))
                        grievanceDetailsArrayList.add(grievanceDetails);
                }
                // Reached when every entry was filtered out. For example, three entries with
                // statuses "S", "S", "S" give an empty list and the no-record view, while "S",
                // "C", "S" list one row.
                if (grievanceDetailsArrayList.size() <= 0) {
                    layParent.setVisibility(View.GONE);
                    layNoRecord.setVisibility(View.VISIBLE);
                    Toast.makeText(context, "No Complaint !", Toast.LENGTH_SHORT).show();
                    return;
                }
                // The list is shown only after at least one row has passed the filter.
                layParent.setVisibility(View.VISIBLE);
                layNoRecord.setVisibility(View.GONE);
                GrievanceRecyAdapter gra = new GrievanceRecyAdapter(grievanceDetailsArrayList, context);
                grievanceRecyView.setAdapter(gra);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        protected String doInBackground(String... strings) {
            // Use the stored response when there is one, otherwise load from the server
            if (pastRes != null && !pastRes.equals("") && !pastRes.equals("null"))
                response = pastRes;
            else
                response = util.loadGrievanceDetails(orgId, insId, dscId, ayrYear, usrId);
            // The return value is unused; the result is already stored in response.
            return null;
        }
    }
}
