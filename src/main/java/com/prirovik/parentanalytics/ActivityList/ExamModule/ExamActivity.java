/*
 * Shows the signed-in student's exam schedule as a list, or a no-record panel when none is
 * returned. onCreate reads the ids from stored JSON, then starts LoadExam. LoadExam fetches the
 * schedule on a worker thread into the shared response field, and its UI step turns that reply
 * into Exam objects for the RecyclerView. The ids are plain fields that onCreate fills and
 * doInBackground only reads, so they must be set before execute is called. Any parse failure is
 * caught and printed, and every id not yet read stays at 0.
 */
package com.prirovik.parentanalytics.ActivityList.ExamModule;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.prirovik.parentanalytics.R;
import com.prirovik.parentanalytics.adapter.ExamRecyAdapter;
import com.prirovik.parentanalytics.pojo.CheckInternet;
import com.prirovik.parentanalytics.pojo.Exam;
import com.prirovik.parentanalytics.util.Util;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Shows the exam schedule for the signed-in student. Ids come from the stored "user" params and
 * the cached "MyInfo" response, fetched when none is cached. The schedule is then loaded on a
 * background task into the RecyclerView.
 */
public class ExamActivity extends AppCompatActivity {

    private Context context;
    /**
     * progDailog is created by each LoadExam run in onPreExecute and dismissed both by
     * onPostExecute and by the pause, stop and destroy callbacks.
     */
    private ProgressDialog progDailog, progDailog2;
    private ArrayList<String> appList;
    private String[] academicYears;
    private int[] ayrs;
    private LinearLayout layParent, layNoRecord;
    private RecyclerView examRecyView;
    private ArrayList<Exam> exams;
    /**
     * response is written by doInBackground on the worker thread and read in onPostExecute.
     * AsyncTask runs onPostExecute after doInBackground returns, so the read sees the write.
     */
    private String params, resAcdYear, resMyInfo, response;
    private Dialog dialog;
    private Util util;
    /**
     * Each id keeps its default of 0 until the matching JSON block below parses successfully.
     */
    private int orgId, insId, ayrYear, stdId, divId, dscId, ugpId, usrId;
    private Spinner ayrYearSpinner;

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    /**
     * Finishes the activity for the toolbar up arrow. It returns false in every case, so no item
     * is reported as handled.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home)
            finish();
        return false;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_exam);

        // The outer try wraps the whole setup. Any exception before the last step skips starting
        // LoadExam instead of crashing the screen.
        try {
            Toolbar toolbar = findViewById(R.id.toolbar);
            toolbar.setTitle("Exams");
            setSupportActionBar(toolbar);

            if (getSupportActionBar() != null) {
                getSupportActionBar().setDisplayHomeAsUpEnabled(true);
                getSupportActionBar().setDisplayShowHomeEnabled(true);
            }

            context = this;
            util = new Util();

            CheckInternet checkInternet = new CheckInternet();
            // The connection check only warns. Reading ids and loading the schedule go ahead
            // either way.
            if (!checkInternet.checkConnection(context))
                Toast.makeText(context, "Please check your internet connection or try again later!", Toast.LENGTH_LONG).show();

            try {
                // "params" holds a JSON array: index 0 carries "status" and index 1 carries a
                // "data" array whose first element holds the ids. If nothing is stored, the parse
                // throws and the catch leaves these ids at 0.
                SharedPreferences sharedPrefer = context.getSharedPreferences("user", Context.MODE_PRIVATE);
                params = sharedPrefer.getString("params", null);

                JSONArray jsonArray = new JSONArray(params);
                String respMyInfoStatus = jsonArray.getJSONObject(0).getString("status");
                // The ids are copied only when the status is exactly "SUCCESS".
                if (respMyInfoStatus.equals("SUCCESS")) {
                    JSONObject firstObj = jsonArray.getJSONObject(1);
                    JSONObject jsonObject = firstObj.getJSONArray("data").getJSONObject(0);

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

            try {
                SharedPreferences prefer = getSharedPreferences("MyInfo", Context.MODE_PRIVATE);
                // A cached MyInfo reply is preferred. Otherwise util.getMyInfo is called with
                // usrId and ayrYear, which is why this block must follow the params block above.
                if (prefer.getString("response", null) != null) {
                    resMyInfo = prefer.getString("response", null);
                } else {
                    resMyInfo = util.getMyInfo(usrId, ayrYear);
                }
                if (resMyInfo != null) {
                    JSONArray jsonArray = new JSONArray(resMyInfo);
                    String respMyInfoStatus = jsonArray.getJSONObject(0).getString("status");
                    if (respMyInfoStatus.equals("SUCCESS")) {
                        // Unlike "params", the MyInfo reply keeps "data" at index 1 as a single
                        // object, not an array.
                        JSONObject obj = jsonArray.getJSONObject(1).getJSONObject("data");
                        stdId = obj.getInt("stdId");
                        divId = obj.getInt("divId");
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            // The views are looked up before the task starts because onPostExecute toggles these
            // layouts and sets the adapter.
            layParent = findViewById(R.id.layParent);
            layNoRecord = findViewById(R.id.layNoRecord);
            examRecyView = findViewById(R.id.examRecyView);
            LinearLayoutManager linearLayoutManager = new LinearLayoutManager(context);
            examRecyView.setLayoutManager(linearLayoutManager);
            // Started last, so doInBackground sees every id parsed above.
            new LoadExam().execute(null, null);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The dialog is dismissed on pause, stop and destroy so that it does not stay attached to a
     * window that is going away.
     */
    @Override
    protected void onPause() {
        super.onPause();
        if (progDailog != null)
            progDailog.dismiss();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (progDailog != null)
            progDailog.dismiss();
    }

    @Override
    protected void onStop() {
        super.onStop();
        if (progDailog != null)
            progDailog.dismiss();
    }

    /**
     * The String result is not used. doInBackground returns null and leaves the reply in the
     * response field, which onPostExecute reads.
     */
    public class LoadExam extends AsyncTask<String, String, String> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // The dialog cannot be cancelled, so the screen stays blocked until onPostExecute or a
            // lifecycle callback dismisses it.
            progDailog = new ProgressDialog(context);
            progDailog.setIndeterminate(false);
            progDailog.setCancelable(false);
            progDailog.setMessage("Loading...");
            progDailog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            progDailog.show();
        }

        @Override
        protected void onPostExecute(String dataLoaded) {
            super.onPostExecute(dataLoaded);
            try {
                if (progDailog != null)
                    progDailog.dismiss();

                if (response == null) {
                    Toast.makeText(context, "No exams are scheduled!", Toast.LENGTH_SHORT).show();
                    layParent.setVisibility(View.GONE);
                    layNoRecord.setVisibility(View.VISIBLE);
                }
                if (response.equals(""))
                {   Toast.makeText(context, "No exams are scheduled!", Toast.LENGTH_SHORT).show();
                    layParent.setVisibility(View.GONE);
                    layNoRecord.setVisibility(View.VISIBLE);
                }
                // The literal reply "Failure" is also treated as no scheduled exams.
                if (response.equals("Failure"))
                {
                    Toast.makeText(context, "No exams are scheduled!", Toast.LENGTH_SHORT).show();
                    layParent.setVisibility(View.GONE);
                    layNoRecord.setVisibility(View.VISIBLE);
                }
                // Only this null branch and the empty branch below return early. Any other reply
                // goes on to be parsed as a JSON object.
                if (response == null) {
                    Toast.makeText(context, "No exams are scheduled!", Toast.LENGTH_SHORT).show();
                    layParent.setVisibility(View.GONE);
                    layNoRecord.setVisibility(View.VISIBLE);
                    return;
                } else if (response.isEmpty()) {
                    layParent.setVisibility(View.GONE);
                    layNoRecord.setVisibility(View.VISIBLE);
                    Toast.makeText(context, "No exams are scheduled!", Toast.LENGTH_SHORT).show();
                    return;
                } else if (response != null) {
                    // The reply is expected as an object with an "exam" array, and each element
                    // becomes one Exam. For example, {"exam":[{"exmName":"Unit
                    // 1","exmDateStart":null}]} yields one Exam whose start date and every other
                    // optional field is "".
                    JSONObject obj = new JSONObject(response);
                    JSONArray jsonArray = obj.getJSONArray("exam");
                    if (jsonArray == null) {
                        layParent.setVisibility(View.GONE);
                        layNoRecord.setVisibility(View.VISIBLE);
                        Toast.makeText(context, "No exams are scheduled!", Toast.LENGTH_SHORT).show();
                        progDailog.dismiss();
                    }
                    exams = new ArrayList<>();
                    int l = jsonArray.length();
                    for (int i = 0; i < l; i++) {
                        JSONObject jsonObj = jsonArray.getJSONObject(i);
                        Exam exam = new Exam();
                        exam.setExmName(jsonObj.getString("exmName"));
                        // isNull is true for a missing key as well as a JSON null, so each
                        // optional field below turns either case into "" and the adapter never
                        // receives a null string.
                        if (jsonObj.isNull("exmDateStart"))
                            exam.setExmStartDate("");
                        else
                            exam.setExmStartDate(jsonObj.getString("exmDateStart"));
                        if (jsonObj.isNull("exmDateEnd"))
                            exam.setExmEndDate("");
                        else
                            exam.setExmEndDate(jsonObj.getString("exmDateEnd"));
                        if (jsonObj.isNull("exmTimeStart"))
                            exam.setExmStartTime("");
                        else
                            exam.setExmStartTime(jsonObj.getString("exmTimeStart"));
                        if (jsonObj.isNull("exmTimeEnd"))
                            exam.setExmEndTime("");
                        else
                            exam.setExmEndTime(jsonObj.getString("exmTimeEnd"));
                        if (jsonObj.isNull("exmTime"))
                            exam.setExmTime("");
                        else
                            exam.setExmTime(jsonObj.getString("exmTime"));
                        if (!jsonObj.isNull("exmDivName"))
                            exam.setExmDivName(jsonObj.getString("exmDivName"));
                        else
                            exam.setExmDivName("");
                        if (!jsonObj.isNull("exmMaxMarks"))
                            exam.setExmMaxMarks(jsonObj.getString("exmMaxMarks"));
                        else
                            exam.setExmMaxMarks("");
                        if (!jsonObj.isNull("exmMinPassMarks"))
                            exam.setExmMinPassMarks(jsonObj.getString("exmMinPassMarks"));
                        else
                            exam.setExmMinPassMarks("");
                        if (!jsonObj.isNull("exmAnnualEffectPer"))
                            exam.setExmAnnualEfectPer(jsonObj.getString("exmAnnualEffectPer"));
                        else
                            exam.setExmAnnualEfectPer("");
                        if (!jsonObj.isNull("exmStatus"))
                            exam.setExmStatus(jsonObj.getString("exmStatus"));
                        else
                            exam.setExmStatus("");
                        if (!jsonObj.isNull("subName"))
                            exam.setSubName(jsonObj.getString("subName"));
                        else
                            exam.setSubName("");
                        if (!jsonObj.isNull("portion"))
                            exam.setPortion(jsonObj.getString("portion"));
                        else
                            exam.setPortion("");
                        exams.add(exam);
                    }
                } else {
                    layParent.setVisibility(View.GONE);
                    layNoRecord.setVisibility(View.VISIBLE);
                    Toast.makeText(context, "No exams are scheduled!", Toast.LENGTH_SHORT).show();
                    progDailog.dismiss();
                }

                // An empty "exam" array still yields a non-null, empty list, so this branch shows
                // the list layout with no rows.
                if (exams != null) {
                    layParent.setVisibility(View.VISIBLE);
                    layNoRecord.setVisibility(View.GONE);
                    ExamRecyAdapter examRecyAdapter = new ExamRecyAdapter(exams, context);
                    examRecyView.setAdapter(examRecyAdapter);
                } else {
                    layParent.setVisibility(View.GONE);
                    layNoRecord.setVisibility(View.VISIBLE);
                    Toast.makeText(context, "No exams are scheduled!", Toast.LENGTH_SHORT).show();
                    progDailog.dismiss();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        /**
         * Runs on the worker thread. If the call throws, response keeps its earlier value, which
         * is null on the first run.
         */
        @Override
        protected String doInBackground(String... arg0) {
            try {
                response = util.getExamSchedule(orgId, insId, dscId, ayrYear, stdId, divId);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }
    }

}
