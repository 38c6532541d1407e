/*
 * Loads the user's absence and leave records from the server and lists them, with a button that
 * opens the leave application screen. onCreate reads the orgId, insId, ayrYear, dscId, ugpId and
 * assetId1 values from the "params" JSON saved under the "user" preferences, wires the button,
 * then starts LoadStuLeave. That task shows a blocking spinner and calls Util.getStuAbsentDates
 * off the main thread into the shared response field. Back on the main thread it parses the reply
 * into StudentLeave rows for a StudentLeaveRecAdapter, or swaps to the no-data layout. The
 * progress dialog is a field so the lifecycle callbacks can dismiss it whenever the screen pauses,
 * stops or is destroyed.
 */
package com.prirovik.parentanalytics.ActivityList.LeaveModule;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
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

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.prirovik.parentanalytics.R;
import com.prirovik.parentanalytics.adapter.StudentLeaveRecAdapter;
import com.prirovik.parentanalytics.pojo.CheckInternet;
import com.prirovik.parentanalytics.pojo.StudentLeave;
import com.prirovik.parentanalytics.util.Util;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Shows the leave and absence records for the user in the saved params, and lets only user group
 * 5 apply for leave.
 */
public class LeaveActivity extends AppCompatActivity{
    /**
     * Set to this activity in onCreate and used by the task and the click listener for toasts, the
     * dialog and the adapter.
     */
    private Context context;
    /**
     * Filled from the saved params in onCreate and passed unchanged to getStuAbsentDates; they
     * keep their default 0 if params is missing, unparsable or not SUCCESS.
     */
    private int orgId,insId,ayr,dscId;
    /**
     * Read from assetId1; used both as the user id in the request and as the stuId stamped on
     * every row built from the reply.
     */
    private int usrId;
    private Util util;
    private FloatingActionButton fbApplyLeave;
    private RecyclerView leaveRecyView;

    /**
     * response is written by LoadStuLeave.doInBackground and read by its onPostExecute; it stays
     * null if the request throws.
     */
    private String response, resMyInfo, params;
    /**
     * Created in LoadStuLeave.onPreExecute; held here so onPause, onStop and onDestroy can close
     * the non-cancelable spinner.
     */
    private ProgressDialog progDailog;
    /**
     * Toggled as a pair: a load with rows shows layParent and hides layDataNotFound, and an empty,
     * failed or unparsable load does the reverse.
     */
    private LinearLayout layDataNotFound, layParent;
    /**
     * Stays 0 when params can't be read, which the apply button treats the same as any group other
     * than 5.
     */
    private int ugpId; // ugpId is user group id

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        switch (id) {
            // The toolbar up arrow closes the screen; the method returns false for every item,
            // including this one.
            case android.R.id.home:
                finish();
                break;
            default:
                break;
        }
        return false;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_leave);
        try {
            Toolbar toolbar = findViewById(R.id.toolbar);
            toolbar.setTitle("Leave");
            setSupportActionBar(toolbar);

            if (getSupportActionBar() != null) {
                getSupportActionBar().setDisplayHomeAsUpEnabled(true);
                getSupportActionBar().setDisplayShowHomeEnabled(true);
            }

            context = this;
            util = new Util();

            // Only warns; the saved params are still read and the load is still started.
            if (!new CheckInternet().checkConnection(context))
            {
                Toast.makeText(context, "Please check your internet connection or try again later!", Toast.LENGTH_LONG).show();
            }

            fbApplyLeave = findViewById(R.id.fbApplyLeave);
            layParent = findViewById(R.id.layParent);
            layDataNotFound = findViewById(R.id.layDataNotFound);

            leaveRecyView = findViewById(R.id.leaveRecyView);
            LinearLayoutManager linearLayoutManager = new LinearLayoutManager(context);
            leaveRecyView.setLayoutManager(linearLayoutManager);

            try {
                // params is a JSON array whose element 0 carries the status and element 1 a data
                // array whose first object holds the ids; a missing key gives null, new JSONArray
                // throws, and the catch leaves every id at 0.
                SharedPreferences prefs = context.getSharedPreferences("user", MODE_PRIVATE);
                params = prefs.getString("params", null);
                JSONArray jsonArray = new JSONArray(params);

                if (jsonArray.getJSONObject(0).getString("status").equals("SUCCESS")) {
                    JSONObject respObjParams = jsonArray.getJSONObject(1).getJSONArray("data").getJSONObject(0);
                    orgId = respObjParams.getInt("orgId");
                    insId =  respObjParams.getInt("insId");
                    ayr = respObjParams.getInt("ayrYear");
                    dscId = respObjParams.getInt("dscId");
                    ugpId = respObjParams.getInt("ugpId");
                    usrId = respObjParams.getInt("assetId1");
                }
            }
            catch (Exception e) {
                e.printStackTrace();
            }

            // ugpId is checked at click time, so it reflects whatever the params block above
            // managed to read.
            fbApplyLeave.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(ugpId == 5) {
                        Intent intent = new Intent(context, ApplyLeaveForStudent.class);
                        startActivity(intent);
                    }
                    else{
                        Toast.makeText(context, "You don't have permission to apply leave!", Toast.LENGTH_SHORT).show();
                    }
                }
            });

            // Both arguments are ignored; doInBackground reads the id fields directly.
            new LoadStuLeave().execute(null,null);
        }
        catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * The dialog is dismissed in each of onPause, onStop and onDestroy; dismissing a dialog that
     * is no longer showing does nothing, so the repeated calls are harmless.
     */
    @Override
    protected void onPause() {
        super.onPause();
        // dismiss the progress dialog
        if (progDailog != null) {
            progDailog.dismiss();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // dismiss the progress dialog
        if (progDailog != null) {
            progDailog.dismiss();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        // dismiss the progress dialog
        if (progDailog != null) {
            progDailog.dismiss();
        }
    }

    /**
     * Runs the request on a background thread; AsyncTask runs onPostExecute on the main thread
     * after doInBackground, so the response field written there is ready when it is read.
     */
    private class LoadStuLeave extends AsyncTask<String, String, String> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progDailog = new ProgressDialog(context);
            // Not cancelable, so only onPostExecute or the lifecycle methods close it.
            progDailog.setCancelable(false);
            progDailog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            progDailog.setIndeterminate(false);
            progDailog.setMessage("Loading...");
            progDailog.show();
        }

        @Override
        protected String doInBackground(String... args) {
            try {
                // An exception leaves response as it was (null on the first load), which
                // onPostExecute shows as no data; the return value is null and unused, since
                // results travel through the field.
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

                // A null or empty reply skips parsing and goes straight to the no-data view.
                if (response != null && !response.equals("")) {
                    ArrayList<StudentLeave> studentLeaveArrayList = new ArrayList<StudentLeave>();

                    // The reply has the same shape as params: element 0 with status, element 1
                    // with a data array; element 1 is read before status is checked, so a
                    // one-element reply throws and ends in the catch's no-data view.
                    JSONArray jsonArray = new JSONArray(response);
                    JSONObject jsonObject = jsonArray.getJSONObject(0);
                    JSONObject jsonObjectResp = jsonArray.getJSONObject(1);
                    status = jsonObject.getString("status");

                    if (status.equals("SUCCESS")) {
                        JSONArray jsonArrayData = jsonObjectResp.getJSONArray("data");

                        for (int i = 0; i < jsonArrayData.length(); i++) {
                            StudentLeave studentLeave = new StudentLeave();
                            JSONObject objData = jsonArrayData.getJSONObject(i);

                            studentLeave.setStuId(usrId);
                            studentLeave.setApplicationNo(objData.getInt("applicationNo"));
                            // A zero applicationNo marks an absence with no application behind it:
                            // such a row keeps its date and shows "-" for all six application
                            // fields, so {applicationNo: 0, date: X} becomes a row dated X with
                            // six dashes.
                            if (objData.getInt("applicationNo") != 0) {
                                studentLeave.setLeaveAbsentDate(objData.getString("date"));
                                studentLeave.setLeaveStart(objData.getString("leaveStart"));
                                studentLeave.setLeaveEnd(objData.getString("leaveEnd"));
                                studentLeave.setLeaveReason(objData.getString("leaveReason"));
                                studentLeave.setApplicationDate(objData.getString("applicationDate"));
                                studentLeave.setApproverRemark(objData.getString("approverRemark"));
                                studentLeave.setStatus(objData.getString("status"));

                            }
                            else {
                                studentLeave.setLeaveAbsentDate(objData.getString("date"));
                                studentLeave.setLeaveStart("-");
                                studentLeave.setLeaveEnd("-");
                                studentLeave.setLeaveReason("-");
                                studentLeave.setApplicationDate("-");
                                studentLeave.setApproverRemark("-");
                                studentLeave.setStatus("-");
                            }
                            studentLeaveArrayList.add(studentLeave);
                        }
                        // SUCCESS with an empty data array also counts as no leaves.
                        if(studentLeaveArrayList.size() == 0) {
                            layDataNotFound.setVisibility(View.VISIBLE);
                            layParent.setVisibility(View.GONE);
                            Toast.makeText(context, "No leaves applied!", Toast.LENGTH_SHORT).show();
                        }
                        else {
                            layDataNotFound.setVisibility(View.GONE);
                            layParent.setVisibility(View.VISIBLE);
                            StudentLeaveRecAdapter studentLeaveRecAdapter = new StudentLeaveRecAdapter(studentLeaveArrayList, context);
                            leaveRecyView.setAdapter(studentLeaveRecAdapter);
                        }
                    }
                    else if (status.equals("FAILURE")) {
                        layDataNotFound.setVisibility(View.VISIBLE);
                        layParent.setVisibility(View.GONE);
                        Toast.makeText(context, "No leaves applied!", Toast.LENGTH_SHORT).show();
                    }
                }
                else {
                    layDataNotFound.setVisibility(View.VISIBLE);
                    layParent.setVisibility(View.GONE);
                    Toast.makeText(context, "No leaves applied!", Toast.LENGTH_SHORT).show();
                }
            }
            catch (Exception e){
                // Any parse failure, such as a missing key in one row, discards the whole list and
                // shows the no-data view.
                e.printStackTrace();
                layDataNotFound.setVisibility(View.VISIBLE);
                layParent.setVisibility(View.GONE);
                Toast.makeText(context, "No leaves applied!", Toast.LENGTH_SHORT).show();
            }
        }
    }
}
