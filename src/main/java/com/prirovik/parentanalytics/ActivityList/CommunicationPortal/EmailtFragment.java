/*
 * Shows the signed-in user's email log as a list. onCreateView reads ids from the JSON saved under
 * "params" in the "user" preferences, then starts LoadEmailLog. That task shows a blocking spinner
 * and gets the reply on a worker thread into the resEmail field. Back on the main thread it parses
 * the reply into EmailLog items for an EmailLogRecyclerAdapter. layParent holds the list, and
 * layNoRecord replaces it whenever the reply is null, empty, not SUCCESS or without entries. A
 * freshly fetched reply is also saved under "response" in the "email" preferences.
 */
package com.prirovik.parentanalytics.ActivityList.CommunicationPortal;

import android.app.Dialog;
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
import com.prirovik.parentanalytics.adapter.EmailLogRecyclerAdapter;
import com.prirovik.parentanalytics.pojo.CheckInternet;
import com.prirovik.parentanalytics.pojo.EmailLog;
import com.prirovik.parentanalytics.pojo.PastEvents;
import com.prirovik.parentanalytics.util.Util;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class EmailtFragment extends Fragment {
    private RecyclerView recycleView;
    private ArrayList<EmailLog> emailLogArrayList;
    private Context context;
    private ProgressDialog progDailog;
    private ArrayList<PastEvents> pastEventsArrayList;
    private String resEmail, status;
    private Dialog dialog;
    private LinearLayout layParent, layNoRecord;
    private String params, prefData, resMyInfo, pastResEmail;
    private Util util;
    /**
     * orgId, insId, dscId and usrId feed the request. All of them start at 0 and stay 0 unless the
     * saved params report SUCCESS, and the request is still sent with those values.
     */
    private int orgId = 0, insId = 0, dscId = 0, ayr = 0, ugpId = 0, usrId = 0;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.activity_email_log, container, false);
        context = getActivity();
        util = new Util();
        // The connection check only warns; the load below starts either way.
        if (!new CheckInternet().checkConnection(context)) {
            Toast.makeText(context, "Please check your internet connection or try again later!", Toast.LENGTH_LONG).show();
        }
        recycleView =  view.findViewById(R.id.recycleView);
        recycleView.setHasFixedSize(true);
        LinearLayoutManager layoutManager = new LinearLayoutManager(context);
        recycleView.setLayoutManager(layoutManager);

        layParent = view.findViewById(R.id.layParent);
        layNoRecord = view.findViewById(R.id.layNoRecord);
        try {
            SharedPreferences prefs = context.getSharedPreferences("user", Context.MODE_PRIVATE);
            params = prefs.getString("params", null);

            // The saved params are a JSON array: element 0 holds "status", and element 1 holds a
            // "data" array whose first object carries the ids.
            JSONArray jsonArrayParams = new JSONArray(params);
            String statusParams = jsonArrayParams.getJSONObject(0).getString("status");

            // Only a SUCCESS status fills the ids; any other status keeps them at 0.
            if (statusParams.equals("SUCCESS")) {
                JSONObject joBasicInfo = jsonArrayParams.getJSONObject(1).getJSONArray("data").getJSONObject(0);
                orgId = joBasicInfo.getInt("orgId");
                insId = joBasicInfo.getInt("insId");
                ayr = joBasicInfo.getInt("ayrYear");
                dscId = joBasicInfo.getInt("dscId");
                usrId = joBasicInfo.getInt("usrId");
            }
            // The task starts inside the try. If reading or parsing params throws, no load runs
            // and the view is returned with neither a list nor a spinner.
            LoadEmailLog loadEmailLog = new LoadEmailLog();
            // The two null arguments reach doInBackground but are never read. The task reports
            // through fields, not through its result.
            loadEmailLog.execute(null, null);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return view;
    }

    /**
     * Runs as an AsyncTask in three steps: a spinner on the main thread, the fetch on a worker
     * thread, then parsing and display back on the main thread. The reply travels through the
     * fragment's resEmail field rather than through the task's return value.
     */
    public class LoadEmailLog extends AsyncTask<String, String, String> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Built from getActivity() because a dialog needs an activity window.
            // setCancelable(false) keeps it up until onPostExecute dismisses it.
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
                // A non-empty earlier reply in pastResEmail is reused with no request. A null or
                // "" value leads to asking the server.
                if (pastResEmail != null && !pastResEmail.equals("")) {
                    resEmail = pastResEmail;
                } else {
                    // The reply is stored under "email"/"response", which the activity's refresh
                    // clears. If this call throws, resEmail keeps its earlier value, and null is
                    // shown as a failed load.
                    resEmail = util.getEmailLog(orgId, insId, dscId, usrId, "S");
                    SharedPreferences.Editor editor = context.getSharedPreferences("email", Context.MODE_PRIVATE).edit();
                    editor.putString("response", resEmail);
                    editor.apply();
                }
            } catch (Exception ex) {
                // Swallowing the exception lets onPostExecute still run and remove the spinner.
                ex.printStackTrace();
            }
            // The return value goes unused, because onPostExecute reads resEmail instead.
            return null;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);

            try {
                // The spinner is dismissed first, so every exit below, including the early returns
                // and the catch, leaves no spinner on screen.
                if (progDailog != null) {
                    progDailog.dismiss();
                }

                // A new list on each run keeps a second run from appending to the first one's
                // entries.
                emailLogArrayList = new ArrayList<>();
                // A null reply means the load failed; an empty reply means there is nothing to show.
                if (resEmail == null) {
                    layParent.setVisibility(View.GONE);
                    layNoRecord.setVisibility(View.VISIBLE);
                    Toast.makeText(context, "Could not reach the server at the moment. Please try again later.", Toast.LENGTH_SHORT).show();
                    return;
                } else if (resEmail.equals("")) {
                    layParent.setVisibility(View.GONE);
                    layNoRecord.setVisibility(View.VISIBLE);
                    Toast.makeText(context, "No Email!", Toast.LENGTH_SHORT).show();
                    return;
                }

                // Expected reply shape: element 0 has "status", and element 1 has a "data" array
                // with one object per email.
                JSONArray jsonArray = new JSONArray(resEmail);
                JSONObject jo_status = jsonArray.getJSONObject(0);
                status = jo_status.getString("status");

                // Only SUCCESS is parsed. Any other status, FAILURE included, falls to the
                // empty-state branch below.
                if (status.equals("SUCCESS")) {
                    JSONArray ja = jsonArray.getJSONObject(1).getJSONArray("data");
                    // getInt and getString throw when a key is absent, so one incomplete entry
                    // aborts the whole parse. The catch then leaves both layouts as they were and
                    // sets no adapter.
                    for (int i = 0; i < ja.length(); i++) {
                        EmailLog emailLog = new EmailLog();
                        JSONObject jo = ja.getJSONObject(i);
                        emailLog.setAscId(jo.getInt("aseId"));
                        emailLog.setAscTo(jo.getString("aseTo"));
                        emailLog.setAscCc(jo.getString("aseCc"));
                        emailLog.setAscBcc(jo.getString("aseBcc"));
                        emailLog.setAscSubject(jo.getString("aseSubject"));
                        emailLog.setAscMessage(jo.getString("aseMessage"));
                        emailLog.setAscTimestampRequested(jo.getString("aseTimestampRequested"));
                        emailLog.setAscTimestampProcessed(jo.getString("aseTimestampProcessed"));
                        emailLog.setAttach1(jo.getString("attach1"));
                        emailLog.setAttach2(jo.getString("attach2"));
                        emailLog.setAttach3(jo.getString("attach3"));
                        emailLog.setAttach4(jo.getString("attach4"));
                        emailLog.setAttach5(jo.getString("attach5"));

                        emailLogArrayList.add(emailLog);
                    }

                    // A SUCCESS reply whose "data" array is empty is treated the same as having no
                    // records.
                    if (emailLogArrayList.size() == 0) {
                        layParent.setVisibility(View.GONE);
                        layNoRecord.setVisibility(View.VISIBLE);
                        Toast.makeText(context, "No Email!", Toast.LENGTH_SHORT).show();
                        return;
                    }
                } else {
                    layParent.setVisibility(View.GONE);
                    layNoRecord.setVisibility(View.VISIBLE);
                    Toast.makeText(context, "No Email!", Toast.LENGTH_SHORT).show();
                    return;
                }

                if (emailLogArrayList == null) {
                    layParent.setVisibility(View.GONE);
                    layNoRecord.setVisibility(View.VISIBLE);
                    Toast.makeText(context, "No Email!", Toast.LENGTH_SHORT).show();
                } else {
                    // Reaching here means at least one entry parsed, so the list is shown and the
                    // empty-state view is hidden.
                    layParent.setVisibility(View.VISIBLE);
                    layNoRecord.setVisibility(View.GONE);
                    // Each run gets a new adapter holding the new list and the context.
                    // notifyDataSetChanged right after setAdapter only asks for a redraw of that
                    // same data.
                    EmailLogRecyclerAdapter adapter = new EmailLogRecyclerAdapter(emailLogArrayList, context);
                    recycleView.setAdapter(adapter);
                    adapter.notifyDataSetChanged();
                }
            } catch (Exception ex) {
                // Parse errors are only logged, and the view keeps whatever visibility it had.
                ex.printStackTrace();
            }
        }
    }
}
