package com.prirovik.parentanalytics.ActivityList.CurriculumPlanModule;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.prirovik.parentanalytics.R;
import com.prirovik.parentanalytics.adapter.CurriculumPlanDetailsRecyAdapter;
import com.prirovik.parentanalytics.pojo.CheckInternet;
import com.prirovik.parentanalytics.pojo.CurriculumPlanDetails;
import com.prirovik.parentanalytics.pojo.SubjectDetails;
import com.prirovik.parentanalytics.util.Util;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Shows curriculum plans for one subject of the logged-in parent's student. Ids come from the
 * "user" and "MyInfo" shared preferences in onCreate, then subjects load, then plans load for each
 * selected subject. The background tasks pass their responses through the resSubjects and
 * resCurPlans fields, which are read back in onPostExecute.
 */
public class CurriculumPlanActivity extends AppCompatActivity {

    // organization id
    private int orgId;
    // institution id
    private int insId;
    // discipline id
    private int dscId;
    // academic year
    private int ayr;
    // login id
    private int usrId;
    //   --- user assigned id
    private int usrAssetId;
    // student id
    private int stdId;
    // subject id
    private int subId;

    // http parameters retrieved from shared preference
    private String params;
    // stores student details response
    // to perform further actions
    private String resMyInfo;
    // stores subjects response
    // to perform further actions
    private String resSubjects;
    // stores curriculum plan response
    // to perform further actions
    private String resCurPlans;

    // to store activity context
    private Context context;
    //  for reusable methods
    private Util util;
    // progress dialog
    private ProgressDialog progDailog;

    // recycler views
    private RecyclerView curPlanRecyView;

    // spinners
    private Spinner spinnerSubject;

    // layout components
    private LinearLayout layNoRecord;
    private LinearLayout layParent;

    // activity list component
    private ArrayList<CurriculumPlanDetails> curriculumPlanDetailsArrayList;

    private ArrayList<SubjectDetails> subjectDetailsArrayList;

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == android.R.id.home) {
            finish();
        }
        // Returns false for every item, including home. For the home arrow, finish() has already
        // closed the screen.
        return false;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // This layout must contain toolbar, layNoRecord, layParent, spinnerSubject and
        // curPlanRecyView. Any view not found throws when used, and the outer catch then leaves
        // the screen only partly set up.
        setContentView(R.layout.activity_curriculum_plan);

        try {

            // activity tool bar
            Toolbar mToolBar = findViewById(R.id.toolbar);
            mToolBar.setTitle("Curriculum Plans");
            setSupportActionBar(mToolBar);
            // setting up dynamic nav bar
            // based on the back stack
            if (getSupportActionBar() != null) {
                getSupportActionBar().setDisplayShowHomeEnabled(true);
                getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            }

            // initializing activity context
            context = this;

            // initializing util reusable methods
            util = new Util();

            // if not connected to internet
            if (!new CheckInternet().checkConnection(context)) {
                // Highlighting user with toast message
                Toast.makeText(context, "Please check your internet connection or try again later!"
                        , Toast.LENGTH_LONG).show();
            }

            // getting logon credentials to access data
            // distributed by center server
            try {
                // getting local data into local variable
                // using shared preferences
                params = context.getSharedPreferences("user", Context.MODE_PRIVATE)
                        .getString("params", null);

                // removing square brackets around json object
                JSONArray jarrParams = new JSONArray(params);

                // if login was successful then proceed
                if (jarrParams.getJSONObject(0).getString("status").equals("SUCCESS")) {
                    // first object of the login data
                    JSONObject jObjData = jarrParams.getJSONObject(1)
                            .getJSONArray("data")
                            .getJSONObject(0);

                    // storing server related information in
                    // http parameters
                    orgId = jObjData.getInt("orgId");
                    // Each getInt throws on a missing key. That stops the remaining assignments,
                    // so later ids stay 0. For example, a missing "dscId" leaves dscId, usrId and
                    // usrAssetId at 0, while orgId, insId and ayr are already set.
                    insId = jObjData.getInt("insId");
                    ayr = jObjData.getInt("ayrYear");
                    dscId = jObjData.getInt("dscId");
                    usrId = jObjData.getInt("usrId");
                    usrAssetId = jObjData.getInt("assetId1");
                }

            } catch (Exception ex) {
                // A failure here does not stop the rest of onCreate. The views are still bound and
                // subjects still load.
                ex.printStackTrace();
            }

            //----- student information
            // getting user profile user data
            SharedPreferences pref = getSharedPreferences
                    ("MyInfo", Context.MODE_PRIVATE);

            // if there is data
            if (pref.getString("response", null) != null) {
                // assigning shared preference data
                resMyInfo = pref.getString("response", null);
            } else {
                // if shared preference is empty then getting data from server
                resMyInfo = util.getMyInfo(usrId, ayr);
            }

            // if received response from server
            if (resMyInfo != null) {
                // removing square brackets around json object
                JSONArray jarrMyInfo = new JSONArray(resMyInfo);
                if (jarrMyInfo.getJSONObject(0).getString("status").equals("SUCCESS")) {
                    // In this response "data" is a single object, while in the login response it
                    // is an array. Both responses keep the status at index 0 and the payload at
                    // index 1.
                    stdId = jarrMyInfo.getJSONObject(1).getJSONObject("data").getInt("stdId");
                }
            }

            //--------- defining activity components
            // layouts
            layNoRecord = findViewById(R.id.layNoRecord);
            layParent = findViewById(R.id.layParent);
            // spinners
            spinnerSubject = findViewById(R.id.spinnerSubject);
            // recycler views
            curPlanRecyView = findViewById(R.id.curPlanRecyView);
            // setting recycler layout manager
            LinearLayoutManager layoutManager = new LinearLayoutManager(context);
            curPlanRecyView.setLayoutManager(layoutManager);


            // Must run after the ids above are parsed, because doInBackground reads orgId, insId,
            // dscId and stdId. If the login data was missing or not SUCCESS, those ids stay 0 and
            // the request goes out with zeros.
            new LoadSubjects().execute(null, null);

        } catch (Exception ex) {
            // Any exception above ends setup silently, with no message to the user.
            ex.printStackTrace();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // The dialog is not cancelable, so these lifecycle callbacks and onPostExecute are the
        // only places it is dismissed.
        if (progDailog != null) {
            progDailog.dismiss();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (progDailog != null) {
            progDailog.dismiss();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        if (progDailog != null) {
            progDailog.dismiss();
        }
    }

    // to get curriculum plans of a student for the selected subject
    private class LoadCurriculumPlans extends AsyncTask<String, String, String> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Each load replaces the reference. Lifecycle callbacks and onPostExecute dismiss only
            // the dialog held in progDailog at that moment.
            progDailog = new ProgressDialog(context);
            progDailog.setIndeterminate(false);
            progDailog.setCancelable(false);
            progDailog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            progDailog.setMessage("Loading...");
            progDailog.show();
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            try{
                // if progress bar is visible
                // then dismiss
                if (progDailog != null) {
                    // Dismissed before parsing, so a parse failure below still clears the dialog.
                    progDailog.dismiss();
                }
                // if finds plans for this class
                // and subject then populate UI to
                // visualize plans to the user

                // setting curriculum plan details
                // for user to be viewed
                // removing square brackets around json object
                JSONArray jarr = new JSONArray(resCurPlans);
                // if successful
                if (jarr.getJSONObject(0).getString("status")
                        .equals("SUCCESS")) {
                    // object to read json response
                    JSONObject jObj;
                    // setting json objects from response data
                    JSONArray jsonArray = jarr.getJSONObject(1).getJSONArray("data");
                    // iterating to store each plan in array list as an objects
                    curriculumPlanDetailsArrayList = new ArrayList<>();
                    // A plan lacking any of the keys below throws from getString. That abandons
                    // the whole list, not just the one plan.
                    for (int i = 0; i < jsonArray.length(); i++) {

                        jObj = jsonArray.getJSONObject(i);

                        // initializing holder for storing plan details
                        // to be viewed on UI to user
                        CurriculumPlanDetails curriculumPlanDetails = new CurriculumPlanDetails();
                        // setting param values in curriculum plan details object
                        // that will be shown on each plan card view
                        curriculumPlanDetails.setCpnAssessment(jObj.getString("cpnAssessment"));
                        curriculumPlanDetails.setCpnStdSub(jObj.getString("cpnStdSub"));
                        curriculumPlanDetails.setCpnPlannedBy(jObj.getString("cpnPlannedBy"));
                        curriculumPlanDetails.setCpnPeriods(jObj.getString("cpnPeriods"));
                        curriculumPlanDetails.setCpnTopic(jObj.getString("cpnTopic"));
                        curriculumPlanDetails.setCpnLearningObjective(jObj.getString("cpnLearningObjective"));
                        curriculumPlanDetails.setCpnTeachingAid(jObj.getString("cpnTeachingAid"));
                        curriculumPlanDetails.setCpnResources(jObj.getString("cpnResources"));
                        curriculumPlanDetails.setCpnMonth(jObj.getString("cpnMonth"));

                        curriculumPlanDetailsArrayList.add(curriculumPlanDetails);
                    }
                    // final checking
                    if (curriculumPlanDetailsArrayList.size() != 0) {

                        layParent.setVisibility(View.VISIBLE);
                        layNoRecord.setVisibility(View.GONE);

                        // getting list of plans into view
                        CurriculumPlanDetailsRecyAdapter curriculumPlanDetailsRecyAdapter =
                                new CurriculumPlanDetailsRecyAdapter(context, curriculumPlanDetailsArrayList);
                        curPlanRecyView.setAdapter(curriculumPlanDetailsRecyAdapter);
                    }
                    else {
                        layNoRecord.setVisibility(View.VISIBLE);
                        layParent.setVisibility(View.GONE);
                        Toast.makeText(context,"No Curriculum plan found!",
                                Toast.LENGTH_SHORT)
                                .show();
                    }
                }
                else{
                    layNoRecord.setVisibility(View.VISIBLE);
                    layParent.setVisibility(View.GONE);
                    Toast.makeText(context,"No Curriculum plan found!",
                            Toast.LENGTH_SHORT)
                            .show();
                }

            }
            catch(Exception ex){
                ex.printStackTrace();
                // A failed request or an unreadable reply shows no plans for this subject.
                layNoRecord.setVisibility(View.VISIBLE);
                layParent.setVisibility(View.GONE);
                Toast.makeText(context, "Unable to load curriculum plans!", Toast.LENGTH_SHORT).show();
            }

        }

        @Override
        protected String doInBackground(String... strings) {

            try{
                // Cleared first, so a failed call is not read as the previous subject's plans.
                resCurPlans = null;
                // getting curriculum plans from server
                resCurPlans = util
                        .getCurriculumPlansForParentsV1(orgId, insId,
                                dscId, ayr, stdId, subId);

            }
            catch(Exception ex){
                ex.printStackTrace();
            }

            // The result reaches onPostExecute through resCurPlans, not through this return value.
            return null;
        }
    }

    // obtaining subjects of current user
    private class LoadSubjects extends AsyncTask<String, String, String> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progDailog = new ProgressDialog(context);
            progDailog.setIndeterminate(false);
            progDailog.setCancelable(false);
            progDailog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            progDailog.setMessage("Loading...");
            progDailog.show();
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            // dismissing progress bar
            progDailog.dismiss();
            try {
                // removing square brackets from subjects response
                JSONArray jarrSubjects = new JSONArray(resSubjects);
                // if fetched subjects list
                if (jarrSubjects.getJSONObject(0).getString("status").equals("SUCCESS")) {
                    // response object
                    JSONObject jObj;
                    // removing array list from response
                    JSONArray jarrSubData = jarrSubjects.getJSONObject(1).getJSONArray("data");

                    // creating new subject details array list
                    subjectDetailsArrayList = new ArrayList<>();

                    SubjectDetails subjectDetails;

                    // A subject missing "subId" or "subName" throws and abandons the whole spinner
                    // setup.
                    for (int i = 0; i < jarrSubData.length(); i++) {
                        // creating subject detail holder class objects
                        // to store each subject as one object
                        subjectDetails = new SubjectDetails();
                        // storing response object
                        jObj = jarrSubData.getJSONObject(i);

                        // converting json object to subject details object
                        subjectDetails.setSubId(jObj.getInt("subId"));
                        subjectDetails.setSubName(jObj.getString("subName"));

                        // adding subject holder object into array list
                        // for later use
                        subjectDetailsArrayList.add(subjectDetails);

                    }
                    // getting subjects into list to select
                    // and to be shown on spinner drop down menu
                    ArrayAdapter<SubjectDetails> adapterSubjects =
                            new ArrayAdapter<SubjectDetails>
                                    (CurriculumPlanActivity.this, android.R.layout.simple_spinner_item, subjectDetailsArrayList);
                    // ArrayAdapter shows each item's toString(), so the spinner text depends on
                    // how SubjectDetails renders itself.
                    adapterSubjects.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

                    spinnerSubject.setAdapter(adapterSubjects);
                    // Spinner calls onItemSelected for the initial position once the adapter is
                    // set. The first subject's plans therefore load without user action.
                    spinnerSubject.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                        @Override
                        public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                            try {

                                // A subId of 0 counts as no subject. Plans reload with subId 0
                                // only if an earlier list exists; that earlier list is cleared
                                // first.
                                subId = subjectDetailsArrayList.get(position).getSubId();

                                // if successfully selected a specific subject then
                                if (subId != 0) {
                                    // getting curriculum plans specific to current subject
                                    // and current class of student
                                    new LoadCurriculumPlans().execute(null, null);
                                }
                                // if currently selected canceled selection
                                else if (curriculumPlanDetailsArrayList != null) {
                                    // if there is list
                                    // clearing same list
                                    curriculumPlanDetailsArrayList.clear();
                                    // re populating empty list
                                    new LoadCurriculumPlans().execute(null, null);
                                }
                            } catch (Exception ex) {
                                ex.printStackTrace();
                            }
                        }

                        @Override
                        public void onNothingSelected(AdapterView<?> parent) {

                        }
                    });
                }
                else {
                    Toast.makeText(context, "Unable to load subject",
                            Toast.LENGTH_SHORT).show();
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }

        }

        @Override
        protected String doInBackground(String... strings) {
            try {
                // stdId comes from the MyInfo preference, or from the server when none is saved.
                // It stays 0 if that response was not SUCCESS.
                resSubjects = util.getStdSubjects(orgId, insId, dscId, stdId);

            } catch (Exception ex) {
                ex.printStackTrace();
            }
            return null;
        }
    }
}
