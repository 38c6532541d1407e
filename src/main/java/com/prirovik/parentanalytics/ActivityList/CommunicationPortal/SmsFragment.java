/*
 * Shows the user's SMS log as a list, following the same path as the email tab. Ids come from the
 * "params" JSON in the "user" preferences. LoadSmsLog then shows a spinner, gets the reply on a
 * worker thread into resSms, and parses it on the main thread into SmsLogs items for a
 * SmsLogAdapter. Before loading, it reads the reply saved under "response" in the "sms"
 * preferences. So once a non-empty reply is saved, later opens show it without a request, until
 * the activity's refresh clears it. Replies fetched from the server are saved there as well.
 */
package com.prirovik.parentanalytics.ActivityList.CommunicationPortal;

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

import com.prirovik.parentanalytics.R;
import com.prirovik.parentanalytics.adapter.SmsLogAdapter;
import com.prirovik.parentanalytics.pojo.CheckInternet;
import com.prirovik.parentanalytics.pojo.SmsLogs;
import com.prirovik.parentanalytics.util.Util;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class SmsFragment extends Fragment {
    private RecyclerView recycleView;
    private ArrayList<SmsLogs> smsLogArrayList;
    private Context context;
    private ProgressDialog progDailog;
    private String status, resSms, pastResSms, params, prefData, resMyInfo;
    private LinearLayout layParent, layNoRecord;
    private Util util;
    /**
     * Used as request arguments. They stay 0 unless the saved params report SUCCESS, and the
     * request is still sent with those values.
     */
    private int orgId = 0, insId = 0, dscId = 0, ayr = 0, ugpId = 0, usrId = 0;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.activity_sms_log, container, false);
        // The application context outlives the fragment's activity and serves toasts and
        // preferences. The spinner below is instead built from getActivity(), because a dialog
        // needs an activity window.
        context = getActivity().getApplicationContext();
        util = new Util();
        if (!new CheckInternet().checkConnection(context)) {
            Toast.makeText(context, "Please check your internet connection or try again later!", Toast.LENGTH_LONG).show();
        }

        recycleView = view.findViewById(R.id.recycleView);
        recycleView.setHasFixedSize(true);
        LinearLayoutManager layoutManager = new LinearLayoutManager(context);
        recycleView.setLayoutManager(layoutManager);
        layParent = view.findViewById(R.id.layParent);
        layNoRecord = view.findViewById(R.id.layNoRecord);

        try {
            SharedPreferences prefs = context.getSharedPreferences("user", Context.MODE_PRIVATE);
            params = prefs.getString("params", null);

            // Same shape as the reply: element 0 holds "status", and element 1 holds a "data"
            // array whose first object carries the ids.
            JSONArray jsonArrayParams = new JSONArray(params);
            String statusParams = jsonArrayParams.getJSONObject(0).getString("status");

            if (statusParams.equals("SUCCESS")) {
                JSONObject joBasicInfo = jsonArrayParams.getJSONObject(1).getJSONArray("data").getJSONObject(0);
                orgId = joBasicInfo.getInt("orgId");
                insId = joBasicInfo.getInt("insId");
                ayr = joBasicInfo.getInt("ayrYear");
                dscId = joBasicInfo.getInt("dscId");
                usrId = joBasicInfo.getInt("usrId");
            }

            // A saved reply read here skips the request in doInBackground. The activity's refresh
            // writes null to this key to force a new fetch.
            SharedPreferences smsPrefs = context.getSharedPreferences("sms", Context.MODE_PRIVATE);
            if (smsPrefs != null) {
                pastResSms = smsPrefs.getString("response", null);
            }
            // The task starts inside the try, so a params parse failure means no load runs at all,
            // not even from the saved reply.
            LoadSmsLog loadSmsLog = new LoadSmsLog();
            // The null arguments are never read; results travel through the resSms field.
            loadSmsLog.execute(null, null);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return view;
    }

    /**
     * Runs as an AsyncTask: a spinner on the main thread, then the saved or fetched reply on a
     * worker thread, then parsing and display on the main thread. The reply passes through resSms,
     * not through the return value.
     */
    public class LoadSmsLog extends AsyncTask<String, String, String> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progDailog = new ProgressDialog(getActivity());
            progDailog.setIndeterminate(true);
            progDailog.setCancelable(false);
            progDailog.setMessage("Loading...");
            progDailog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            progDailog.show();
        }

        @Override
        protected String doInBackground(String... strings) {
            try {
                // Example: a saved null or "" leads to a fresh request. Any other saved text, even
                // a FAILURE reply, is reused as is until the refresh clears it.
                if (pastResSms != null && !pastResSms.equals("")) {
                    resSms = pastResSms;
                } else {
                    // If this throws, the save below is skipped and resSms keeps its previous
                    // value, null on the first run, which is shown as a failed load.
                    resSms = util.getSmsLog(orgId, insId, dscId, usrId, "S");
                    // This saved copy is what later openings read back into pastResSms in
                    // onCreateView.
                    SharedPreferences.Editor editor = context.getSharedPreferences("sms", Context.MODE_PRIVATE).edit();
                    editor.putString("response", resSms);
                    editor.apply();
                }
            } catch (Exception ex) {
                // Swallowing the exception lets onPostExecute still run and dismiss the spinner.
                ex.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);

            try {
                // The spinner is dismissed first, so every exit below, the catch included, leaves
                // no spinner on screen.
                if (progDailog != null) {
                    progDailog.dismiss();
                }

                // A new list on each run keeps earlier entries from carrying over.
                smsLogArrayList = new ArrayList<>();
                // A null reply means the load failed; an empty reply means there is nothing to show.
                if (resSms == null) {
                    layParent.setVisibility(View.GONE);
                    layNoRecord.setVisibility(View.VISIBLE);
                    Toast.makeText(context, "Could not reach the server at the moment. Please try again later.", Toast.LENGTH_SHORT).show();
                    return;
                } else if (resSms.equals("")) {
                    layParent.setVisibility(View.GONE);
                    layNoRecord.setVisibility(View.VISIBLE);
                    Toast.makeText(context, "No SMS found!", Toast.LENGTH_SHORT).show();
                    return;
                }

                // Expected reply shape: element 0 has "status", and element 1 has a "data" array
                // with one object per message.
                JSONArray jsonArray = new JSONArray(resSms);
                JSONObject jo_status = jsonArray.getJSONObject(0);
                status = jo_status.getString("status");

                if (status.equals("SUCCESS")) {
                    JSONArray ja = jsonArray.getJSONObject(1).getJSONArray("data");
                    // A missing key in any entry throws into the catch. That aborts the whole list
                    // and leaves both layouts unchanged.
                    for (int i = 0; i < ja.length(); i++) {
                        SmsLogs smsLogs = new SmsLogs();
                        JSONObject jo = ja.getJSONObject(i);
                        smsLogs.setAseId(jo.getInt("aseId"));
                        smsLogs.setAssContactNo(jo.getString("assContactNo"));
                        smsLogs.setAssMessage(jo.getString("assMessage"));
                        smsLogs.setAssProcessId(jo.getInt("assProcessId"));
                        smsLogs.setAssTimestampProcessed(jo.getString("assTimestampProcessed"));
                        smsLogs.setAssTimestampRequested(jo.getString("assTimestampRequested"));

                        smsLogArrayList.add(smsLogs);
                    }

                    // A SUCCESS reply with an empty "data" array is treated the same as having no
                    // records.
                    if (smsLogArrayList.size() == 0) {
                        layParent.setVisibility(View.GONE);
                        layNoRecord.setVisibility(View.VISIBLE);
                        Toast.makeText(context, "No SMS found!", Toast.LENGTH_SHORT).show();
                        return;
                    }
                } else if (status.equals("FAILURE")) {
                    layParent.setVisibility(View.GONE);
                    layNoRecord.setVisibility(View.VISIBLE);
                    Toast.makeText(context, "No SMS found!", Toast.LENGTH_SHORT).show();
                    return;
                }

                if (smsLogArrayList == null) {
                    layParent.setVisibility(View.GONE);
                    layNoRecord.setVisibility(View.VISIBLE);
                    Toast.makeText(context, "No SMS found!", Toast.LENGTH_SHORT).show();
                } else {
                    // Reached after SUCCESS with at least one entry, or after an unrecognised
                    // status with none.
                    layParent.setVisibility(View.VISIBLE);
                    layNoRecord.setVisibility(View.GONE);
                    // Unlike the email adapter, this one is given only the list and no context.
                    SmsLogAdapter adapter = new SmsLogAdapter(smsLogArrayList);
                    recycleView.setAdapter(adapter);
                }
            } catch (Exception ex) {
                // Parse errors are only logged, and the layouts keep their current visibility.
                ex.printStackTrace();
            }
        }
    }
}
