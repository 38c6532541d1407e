/*
 * Fragment that fetches the same absent-date records as LeaveActivity but lists only those tied to
 * a leave application. onCreateView inflates the layout, reads orgId, insId, ayrYear, dscId and
 * assetId1 from the saved "user" params, then starts LoadStuLeave. The task shows a spinner, calls
 * Util.getStuAbsentDates in the background and, back on the main thread, fills
 * studentLeaveArrayList and sets a StudentLeaveRecAdapter on the list. Unlike the activity, the
 * dialog and response live inside the task and there is no empty-state layout.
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

public class LeaveAppliedFragment extends Fragment {
    private Context context;
    /**
     * Keep their default 0 when the saved params can't be read or are not SUCCESS.
     */
    private int orgId,insId,ayr,dscId;
    private int usrId;
    private Util util;
    private RecyclerView appliedLeavesRecyView;
    /**
     * Replaced with a new list on every reply whose status can be read, but only handed to an
     * adapter on SUCCESS.
     */
    private ArrayList<StudentLeave> studentLeaveArrayList;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View leaveAppliedView = inflater.inflate(R.layout.fragment_leave_applied, container, false);
        // Taken when the view is created; the task later uses it for its dialog and the adapter.
        context = getContext();
        util = new Util();
        appliedLeavesRecyView = leaveAppliedView.findViewById(R.id.appliedLeavesRecyView);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getContext());
        appliedLeavesRecyView.setLayoutManager(linearLayoutManager);
        try {
            // params is a JSON array: element 0 holds the status and element 1 a data array whose
            // first object carries the ids; a missing key makes new JSONArray throw and the catch
            // only logs.
            SharedPreferences prefs = context.getSharedPreferences("user", Context.MODE_PRIVATE);
            String retrieveResponse = prefs.getString("params", null);

            JSONArray jsonArray = new JSONArray(retrieveResponse);
            if (jsonArray.getJSONObject(0).getString("status").equals("SUCCESS")) {
                JSONObject respObjParams = jsonArray.getJSONObject(1).getJSONArray("data").getJSONObject(0);
                orgId = respObjParams.getInt("orgId");
                insId =  respObjParams.getInt("insId");
                ayr = respObjParams.getInt("ayrYear");
                dscId = respObjParams.getInt("dscId");
                usrId = respObjParams.getInt("assetId1");
            }
        }
        catch (Exception e){
            e.printStackTrace();
        }
        // Runs on every onCreateView, so the records are fetched again each time the fragment's
        // view is recreated.
        new LoadStuLeave().execute(null,null);

        return leaveAppliedView;
    }
    class LoadStuLeave extends AsyncTask<String, String, String> {

        /**
         * Owned by this task instance and closed only in onPostExecute.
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
        protected String doInBackground(String... args) {
            try {
                // An exception leaves response null, which onPostExecute skips without changing
                // the list.
                response = util.getStuAbsentDates(orgId, insId, dscId, ayr, usrId);
            } catch (Exception e) {
                e.printStackTrace();
            }

            return null;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);

            try {
                if (progDailog != null) {
                    progDailog.dismiss();
                }

                String status;

                // Only null is checked; an empty string makes new JSONArray throw into the catch,
                // which just logs.
                if (response != null) {
                    JSONArray resObj = new JSONArray(response);
                    JSONObject statusObj = resObj.getJSONObject(0);

                    status = statusObj.getString("status");
                    studentLeaveArrayList = new ArrayList<>();
                    if (status.equals("SUCCESS")) {
                        JSONArray dataArray = resObj.getJSONObject(1).getJSONArray("data");
                        for (int j = 0; j < dataArray.length(); j++) {
                            JSONObject respObj = dataArray.getJSONObject(j);

                            StudentLeave studentLeave = new StudentLeave();
                            // Only entries with a nonzero applicationNo reach
                            // studentLeaveArrayList, so this list shows applied leaves only;
                            // unlike LeaveActivity, no stuId is set on the rows.
                            if (respObj.getInt("applicationNo") != 0) {
                                studentLeave.setLeaveAbsentDate(respObj.getString("date"));
                                studentLeave.setLeaveStart(respObj.getString("leaveStart"));
                                studentLeave.setLeaveEnd(respObj.getString("leaveEnd"));
                                studentLeave.setLeaveReason(respObj.getString("leaveReason"));
                                studentLeave.setApplicationDate(respObj.getString("applicationDate"));
                                studentLeave.setApproverRemark(respObj.getString("approverRemark"));
                                studentLeave.setStatus(respObj.getString("status"));
                                studentLeaveArrayList.add(studentLeave);
                            }
                            else {
                                studentLeave.setLeaveAbsentDate(respObj.getString("date"));
                                studentLeave.setLeaveStart("-");
                                studentLeave.setLeaveEnd("-");
                                studentLeave.setLeaveReason("-");
                                studentLeave.setApplicationDate("-");
                                studentLeave.setApproverRemark("-");
                                studentLeave.setStatus("-");
                            }
                        }
                        // SUCCESS with no applied leaves still sets an adapter, over an empty
                        // list, so the view is blank.
                        StudentLeaveRecAdapter studentLeaveRecAdapter = new StudentLeaveRecAdapter(studentLeaveArrayList, context);
                        appliedLeavesRecyView.setAdapter(studentLeaveRecAdapter);
                    }
                }
            }
            catch (Exception e){
                // The dialog was dismissed before parsing began, so an error here leaves no
                // spinner on screen.
                e.printStackTrace();
            }
        }
    }
}
