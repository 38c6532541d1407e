/*
 * Lists the dates on which the student was absent, with any leave application linked to each date.
 * onCreateView reads orgId, insId, ayrYear, dscId and assetId1 from the "params" JSON in the
 * "user" preferences, then starts LoadStuLeave. That task fetches absent dates through Util off
 * the main thread. It then builds one StudentLeave per returned row and fills leave details only
 * for rows that have an application number.
 */
package com.prirovik.parentanalytics.ActivityList.LeaveModule;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.prirovik.parentanalytics.R;
import com.prirovik.parentanalytics.adapter.StudentLeaveRecAdapter;
import com.prirovik.parentanalytics.pojo.StudentLeave;
import com.prirovik.parentanalytics.util.Util;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class AbsentOnFragment extends Fragment {

    private RecyclerView absentOnRecyView;
    private Context context;
    private ArrayList<StudentLeave> studentLeaveArrayList;
    private Util util;
    /**
     * All default to 0 if the preference cannot be read; usrId is taken from "assetId1".
     */
    private int orgId, insId, dscId, ayr, usrId;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_absent_on, container, false);

        // The Context captured here is used later by the task's dialog, adapter and toast.
        context = getContext();
        util = new Util();

        absentOnRecyView = view.findViewById(R.id.absentOnRecyView);

        LinearLayoutManager llm = new LinearLayoutManager(getContext());
        absentOnRecyView.setLayoutManager(llm);

        try {
            SharedPreferences userPref = context.getSharedPreferences("user", Context.MODE_PRIVATE);
            String pref = userPref.getString("params", null);
            JSONArray jsonArray = new JSONArray(pref);
            String status = jsonArray.getJSONObject(0).getString("status");
            if (status.equals("SUCCESS")) {
                JSONObject jsonObject = jsonArray.getJSONObject(1);
                JSONArray userData = jsonObject.getJSONArray("data");

                JSONObject jsonObj = userData.getJSONObject(0);
                orgId = jsonObj.getInt("orgId");
                insId = jsonObj.getInt("insId");
                ayr = jsonObj.getInt("ayrYear");
                dscId = jsonObj.getInt("dscId");
                usrId = jsonObj.getInt("assetId1");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // The two null arguments are ignored by doInBackground.
        new LoadStuLeave().execute(null, null);

        return view;
    }

    class LoadStuLeave extends AsyncTask<String, String, String> {

        /**
         * Unlike the activity's loader, the dialog and response live in the task itself, so each
         * load starts with response null.
         */
        private ProgressDialog progDailog;
        private String response;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progDailog = new ProgressDialog(context);
            progDailog.setCancelable(false);
            progDailog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            progDailog.setIndeterminate(false);
            progDailog.setMessage("Loading...");
            progDailog.show();
        }

        @Override
        protected String doInBackground(String... params) {
            try {
                // An exception leaves response null, and onPostExecute then shows nothing at all,
                // not even a toast.
                response = util.getStuAbsentDates(orgId, insId, dscId, ayr, usrId);

            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(String r) {
            super.onPostExecute(r);

            try {
                if (progDailog != null) {
                    progDailog.dismiss();
                }

                if (response != null) {
                    JSONArray jsonArray = new JSONArray(response);
                    String status = jsonArray.getJSONObject(0).getString("status");

                    // The list is created before the status check, so a non-"SUCCESS" reply leaves
                    // it empty without setting any adapter.
                    studentLeaveArrayList = new ArrayList<>();
                    if (status.equals("SUCCESS")) {

                        JSONObject jsonObject = jsonArray.getJSONObject(1);
                        JSONArray data = jsonObject.getJSONArray("data");

                        for (int i = 0; i < data.length(); i++) {
                            JSONObject stuAbsentObj = data.getJSONObject(i);
                            StudentLeave studentLeave = new StudentLeave();

                            // An applicationNo of 0 marks a date with no leave application. For
                            // example, {"date": d, "applicationNo": 0} becomes a row with date d
                            // and "-" in the six other fields.
                            if (stuAbsentObj.getInt("applicationNo") != 0) {

                                studentLeave.setLeaveAbsentDate(stuAbsentObj.getString("date"));
                                studentLeave.setLeaveStart(stuAbsentObj.getString("leaveStart"));
                                studentLeave.setLeaveEnd(stuAbsentObj.getString("leaveEnd"));
                                studentLeave.setLeaveReason(stuAbsentObj.getString("leaveReason"));
                                studentLeave.setApplicationDate(stuAbsentObj.getString("applicationDate"));
                                studentLeave.setApproverRemark(stuAbsentObj.getString("approverRemark"));
                                studentLeave.setStatus(stuAbsentObj.getString("status"));
                            } else {
                                studentLeave.setLeaveAbsentDate(stuAbsentObj.getString("date"));
                                studentLeave.setLeaveStart("-");
                                studentLeave.setLeaveEnd("-");
                                studentLeave.setLeaveReason("-");
                                studentLeave.setApplicationDate("-");
                                studentLeave.setApproverRemark("-");
                                studentLeave.setStatus("-");
                            }
                            studentLeaveArrayList.add(studentLeave);
                        }

                        // The toast appears only for a "SUCCESS" reply with an empty data array.
                        if (studentLeaveArrayList.size() != 0) {
                            StudentLeaveRecAdapter studentLeaveRecAdapter = new StudentLeaveRecAdapter(studentLeaveArrayList, context);
                            absentOnRecyView.setAdapter(studentLeaveRecAdapter);
                        } else {
                            Toast.makeText(context, "No leaves yet.", Toast.LENGTH_LONG).show();
                        }

                    }
                }

            } catch (Exception e) {
                // A missing key in any single row throws, so no rows are shown at all for that
                // load.
                e.printStackTrace();
            }
        }
    }
}
