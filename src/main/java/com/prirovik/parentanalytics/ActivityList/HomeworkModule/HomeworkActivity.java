/*
 * Shows a student's homework list, filtered by academic year, subject, due date and status. On
 * creation it pulls organisation, institute, year, discipline and user ids from the "user"
 * preferences, then student and division ids from a cached "MyInfo" response or a direct Util
 * call. Three AsyncTasks run in a chain: academic years fill the year spinner, each year selection
 * loads that year's subjects, and the search button loads homework into the RecyclerView. Each
 * task writes raw server text into a field in doInBackground and parses it in onPostExecute. All
 * three share one progress dialog field, which the lifecycle callbacks dismiss.
 */
package com.prirovik.parentanalytics.ActivityList.HomeworkModule;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.prirovik.parentanalytics.R;
import com.prirovik.parentanalytics.adapter.HomeworkRecyAdapter;
import com.prirovik.parentanalytics.pojo.CheckInternet;
import com.prirovik.parentanalytics.pojo.Homework;
import com.prirovik.parentanalytics.pojo.StuHomework;
import com.prirovik.parentanalytics.pojo.SubjectsForCurriculumPlan;
import com.prirovik.parentanalytics.util.Util;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;

import org.json.JSONArray;
import org.json.JSONObject;

public class HomeworkActivity extends AppCompatActivity {

    private Button btnSearch;
    private LinearLayout laySearch, layParent;
    private RecyclerView homeworkRecyView;
    private Context context;
    /**
     * rbCheck is the one-letter status filter sent last in the homework request, "A" until a radio
     * button changes it. dueDate is always held as yyyy-MM-dd. response, resAcdYear and
     * resLoadHomework carry raw server text from a background thread to the matching
     * onPostExecute.
     */
    private String params, response, rbCheck = "A", dueDate,selectedSubject, resAcdYear, resLoadHomework, resMyInfo;
    /**
     * ayrs runs parallel to academicYears, so spinner position i maps to ayrs[i]. ayr is the
     * session's year, used only for the MyInfo request. ayrYear is the year picked in the spinner
     * and is sent with the subject and homework requests.
     */
    private int ayrs[],orgId, insId, ayr, dscId, usrId, ayrYear, stdId, divId, subId;
    private Util util;
    private TextView txtDueDate;
    private Spinner spinnAcademicYear, spinnSubject;
    private ArrayList<SubjectsForCurriculumPlan> subjectsForCurriculumPlanArrayList;
    private ArrayList<Homework> homeworkArrayList;
    private String[] academicYears;
    private ArrayList<StuHomework> stuHomeworkArrayList;
    /**
     * Each task's onPreExecute replaces this reference, so the lifecycle callbacks can only
     * dismiss the most recently created dialog.
     */
    private ProgressDialog progDailog;

    //calender variables for showing date
    private int year, month, day;

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    /**
     * The toolbar's up arrow finishes the activity. False is returned for every item, home
     * included.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        int id = item.getItemId();

        if(id == android.R.id.home) {
            finish();
        }
        return false;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_homework);

        // Any exception in setup is printed, and the rest of the setup after the failing step is
        // skipped.
        try {

            Toolbar toolbar = findViewById(R.id.toolbar);
            toolbar.setTitle("Homework");
            setSupportActionBar(toolbar);

            if(getSupportActionBar() != null)
            {
                getSupportActionBar().setDisplayHomeAsUpEnabled(true);
                getSupportActionBar().setDisplayShowHomeEnabled(true);
            }

            //storing values in variables
            context = this;

            CheckInternet checkInternet = new CheckInternet();
            // The connectivity check only warns the user; loading continues either way.
            if (!checkInternet.checkConnection(context)) {
                Toast.makeText(context, "Please check your internet connection or" +
                        " try again later!", Toast.LENGTH_LONG).show();
            }

            context = this;
            util = new Util();

            try {
                // The stored params are a JSON array: element 0 holds "status", and the first
                // object of element 1's "data" array holds the ids. If the status is not SUCCESS
                // or parsing throws, the ids keep their default of 0 and later requests carry
                // zeros.
                SharedPreferences prefs = context.getSharedPreferences(
                        "user", Context.MODE_PRIVATE);
                params = prefs.getString("params", null);

                JSONArray root = new JSONArray(params);
                JSONObject aObj = root.getJSONObject(0);
                String status = aObj.getString("status");

                if (status.equals("SUCCESS")) {
                    JSONArray moduleParam = root.getJSONObject(1).getJSONArray("data");
                    JSONObject object1 = moduleParam.getJSONObject(0);

                    orgId = object1.getInt("orgId");
                    insId = object1.getInt("insId");
                    ayr = object1.getInt("ayrYear");
                    dscId = object1.getInt("dscId");
                    usrId = object1.getInt("usrId");
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            // A cached MyInfo response is preferred over a new request. It has the same
            // two-element shape, but its "data" is a single object, not an array.
            SharedPreferences pref = getSharedPreferences("MyInfo", Context.MODE_PRIVATE);
            if(pref.getString("response", null) != null){
                resMyInfo = pref.getString("response",null);
            }else{
                resMyInfo = util.getMyInfo(usrId, ayr);
            }

            // stdId feeds the subject request. If the status is not SUCCESS, stdId and divId stay
            // 0. A JSON error here jumps to the outer catch, so views, listeners and the year load
            // below are never set up.
            if(resMyInfo != null){
                JSONArray rootMyInfo = new JSONArray(resMyInfo);
                JSONObject aObjMyInfo = rootMyInfo.getJSONObject(0);
                String status = aObjMyInfo.getString("status");

                if (status.equals("SUCCESS")) {
                    JSONObject moduleParam = rootMyInfo.getJSONObject(1)
                            .getJSONObject("data");

                    stdId = moduleParam.getInt("stdId");
                    divId = moduleParam.getInt("divId");
                }
            }

            spinnSubject = findViewById(R.id.spinnSubject);
            txtDueDate = findViewById(R.id.txtDueDate);
            btnSearch = findViewById(R.id.btnSearch);
            spinnAcademicYear = findViewById(R.id.spinnAcademicYear);
            homeworkRecyView = findViewById(R.id.homeworkRecyView);
            layParent = findViewById(R.id.layParent);
            laySearch = findViewById(R.id.laySearch);

            LinearLayoutManager layoutManager = new LinearLayoutManager(context);
            homeworkRecyView.setLayoutManager(layoutManager);

            //setting current date to due date
            Calendar c = Calendar.getInstance();
            System.out.println("Current time => " + c.getTime());

            // Gives a zero-padded date, matching the format showDate produces, so the first search
            // can use today without opening the picker.
            SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd");
            String formattedDate = df.format(c.getTime());

            txtDueDate.setText(""+formattedDate);
            dueDate = formattedDate;

            //Calling TASK TO LOAD ACADEMIC YEAR
            new loadAcdYears().execute(null, null);

            btnSearch.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // selectedSubject stays null until the subject spinner reports a selection, so
                    // a search is refused before any subjects have loaded.
                    if(!dueDate.equals("") && dueDate != null) {
                        if(selectedSubject == null){
                            Toast.makeText(context, "Please select subject to load homework!",
                                    Toast.LENGTH_SHORT).show();
                        }else{
                            new LoadHomework().execute(null, null);
                        }

                    } else {
                        Toast.makeText(context, "Please enter due date!", Toast.LENGTH_SHORT).show();
                    }
                }
            });

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Maps the clicked view's id to a status letter: P pending, C completed, S submitted, A all.
     * Any other id leaves rbCheck unchanged. The letter is read only when a homework load runs, so
     * it can change between searches.
     */
    public void checkStatus(View view) {
        int id = view.getId();
        switch (id) {
            case R.id.rbPending:
                rbCheck = "P";
                break;
            case R.id.rbCompleted:
                rbCheck = "C";
                break;
            case R.id.rbSubmitted:
                rbCheck = "S";
                break;
            case R.id.rbAll:
                rbCheck = "A";
                break;
        }
    }

    /**
     * The id 999 passed to showDialog is the only id onCreateDialog handles.
     */
    public void setDate(View view) {
        //setting current date when the datepicker in opened and calling DIALOG
        showDialog(999);
    }

    /**
     * The picker is created and shown directly here, and null is returned to the dialog mechanism.
     * Any other id does nothing.
     */
    @Override
    protected Dialog onCreateDialog(int id) {
        if (id == 999) {
            DatePickerDialog datePickerDialog = new DatePickerDialog(context,
                    myDateListener, year, month, day);
            datePickerDialog.show();

            // Calendar.MONTH and the picker are both zero-based, so today's month passes through
            // unchanged. Because of this reset, every opening starts at today, not at the last
            // chosen due date.
            Calendar c = Calendar.getInstance();
            int mMonth = c.get(Calendar.MONTH);
            int mYear = c.get(Calendar.YEAR);
            int mDay = c.get(Calendar.DAY_OF_MONTH);

            datePickerDialog.getDatePicker().updateDate(mYear, mMonth, mDay);
        }
        return null;
    }

    /**
     * The +1 converts the picker's zero-based month to a calendar month before showDate formats
     * it.
     */
    private DatePickerDialog.OnDateSetListener myDateListener = new DatePickerDialog.OnDateSetListener() {
        @Override
        public void onDateSet(DatePicker picker, int selectedYear, int selectedMonth, int selectedDay) {
            // picker months are zero-based
            showDate(selectedYear, selectedMonth + 1, selectedDay);
        }
    };

    /**
     * For example, a picked year y with month 3 and day 5 becomes "y-03-05". The text view shows
     * it with two leading spaces, while dueDate has none.
     */
    private void showDate(int year, int month, int day) {
        try {
            // The month arrives already one-based here; the date is kept in the same yyyy-MM-dd
            // form as the initial due date, which goes unchanged to the homework request.
            dueDate = String.format("%d-%02d-%02d", year, month, day);
            txtDueDate.setText("  "+dueDate);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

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
     * Fetches the academic years as one string of entries separated by ";". Each entry is
     * "label:id", for example "Y1:3;Y2:4" gives labels {"Y1","Y2"} and ids {3,4}. An entry without
     * a colon, or with a non-numeric id, throws inside the loop; the catch then leaves the year
     * spinner without an adapter.
     */
    private class loadAcdYears extends AsyncTask<String, String, String> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            progDailog = new ProgressDialog(context);
            progDailog.setCancelable(false);
            progDailog.setIndeterminate(false);
            progDailog.setMessage("Loading...");
            progDailog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            progDailog.show();
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);

            progDailog.dismiss();

            try {
                // resAcdYear stays null if the request threw, because doInBackground only assigns
                // it on success.
                if (resAcdYear == null || resAcdYear.equals("")) {
                    Toast.makeText(context, "No data found for Academic Year!",
                            Toast.LENGTH_SHORT).show();
                } else {
                    String parts[] = resAcdYear.split(";");
                    academicYears = new String[parts.length];
                    ayrs = new int[parts.length];

                    for (int k = 0; k < parts.length; k++) {
                        String newParts[] = parts[k].split(":");
                        academicYears[k] = newParts[0];
                        ayrs[k] = Integer.valueOf(newParts[1]);
                    }

                    ArrayAdapter<String> acadYearAdapter = new ArrayAdapter(HomeworkActivity.this,
                            android.R.layout.simple_spinner_item, academicYears);
                    acadYearAdapter.setDropDownViewResource(android.R.layout.
                            simple_spinner_dropdown_item);
                    spinnAcademicYear.setAdapter(acadYearAdapter);

                    // Both arrays were filled in the same loop, so the selected position indexes
                    // ayrs directly. A year id of 0 skips the subject load.
                    spinnAcademicYear.setOnItemSelectedListener
                            (new AdapterView.OnItemSelectedListener() {
                        @Override
                        public void onItemSelected(AdapterView<?> adapterView, View view, int i,
                                                   long l) {
                            //storing academic year value on spinner selection
                            ayrYear = ayrs[i];

                            //Calling TASK TO LOAD SUBJECT OF ACADEMIC YEAR
                            if (ayrYear != 0) {
                                new LoadAcdemicSubject().execute(null, null);
                            }
                        }

                        @Override
                        public void onNothingSelected(AdapterView<?> adapterView) {

                        }
                    });
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        /**
         * The result goes into resAcdYear rather than the return value. onPostExecute ignores its
         * argument and reads the field instead.
         */
        @Override
        protected String doInBackground(String... strings) {
            try {
                //GETTING ACADEMY YEAR API CALL
                resAcdYear = util.getAcademicYears(orgId, insId, dscId);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }
    }

    /**
     * Loads the subjects for the selected ayrYear and student, and rebinds the subject spinner. It
     * runs again on every year selection.
     */
    private class LoadAcdemicSubject extends AsyncTask<String, String, String> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            progDailog = new ProgressDialog(context);
            progDailog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            progDailog.setMessage("Loading...");
            progDailog.setIndeterminate(false);
            progDailog.setCancelable(false);
            progDailog.show();
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);

            try {
                progDailog.dismiss();

                // The list is rebuilt on every run, but the spinner gets a new adapter only when
                // the status is SUCCESS. On failure the spinner still shows the previous year's
                // subjects.
                subjectsForCurriculumPlanArrayList = new ArrayList<>();

                if (response != null) {
                    JSONArray root = new JSONArray(response);
                    JSONObject childObject = root.getJSONObject(0);
                    String status = childObject.getString("status");

                    if (status.equals("SUCCESS")) {
                        // Each element of element 1's "data" array must have "subId" and
                        // "subName". A missing key throws, which aborts the loop and also skips
                        // the listener registration below.
                        JSONArray subjectParam = root.getJSONObject(1).getJSONArray("data");

                        for (int i = 0; i < subjectParam.length(); i++) {
                            JSONObject object = subjectParam.getJSONObject(i);

                            SubjectsForCurriculumPlan subjectsForCurriculumPlan =
                                    new SubjectsForCurriculumPlan();
                            subjectsForCurriculumPlan.setSubId(object.getInt("subId"));
                            subjectsForCurriculumPlan.setSubName(object.getString("subName"));

                            subjectsForCurriculumPlanArrayList.add(subjectsForCurriculumPlan);
                        }

                        // ArrayAdapter displays each item's toString(), and selectedSubject below
                        // stores that same text.
                        ArrayAdapter<SubjectsForCurriculumPlan> subjectForStudentArrayAdapter =
                                new ArrayAdapter<>(HomeworkActivity.this,
                                        R.layout.support_simple_spinner_dropdown_item,
                                        subjectsForCurriculumPlanArrayList);

                        spinnSubject.setAdapter(subjectForStudentArrayAdapter);

                    } else {
                        Toast.makeText(context, "Unable to load subject data!", Toast.LENGTH_SHORT)
                                .show();
                    }
                } else {
                    Toast.makeText(context, "Unable to load subject data!", Toast.LENGTH_SHORT)
                            .show();
                }

                // The listener is registered again after each load, including failed ones, and
                // replaces the previous one.
                spinnSubject.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                    @Override
                    public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                        selectedSubject = spinnSubject.getSelectedItem().toString();
                        // The id is read from the spinner's own item: after a failed load the
                        // spinner keeps the earlier year's adapter while the list is emptied.
                        subId = ((SubjectsForCurriculumPlan) spinnSubject.getSelectedItem()).getSubId();
                    }

                    @Override
                    public void onNothingSelected(AdapterView<?> adapterView) {

                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        @Override
        protected String doInBackground(String... strings) {
            try{
                // Cleared first, so a failed call is not read as the earlier year's subjects.
                response = null;
                //API CALL FOR SUBJECT FOR CURRICULUM PLAN
                response = util.getSubjectForCurriculumPlan(orgId, insId, dscId, ayrYear,
                        0, stdId,"P");
            } catch (Exception e){
                e.printStackTrace();
            }
            return null;
        }
    }

    /**
     * Fetches homework for the chosen year, subject, due date and status. It reads those fields
     * when doInBackground runs, so their values at that moment decide the request.
     */
    private class LoadHomework extends AsyncTask<String, String, String>{
        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            progDailog = new ProgressDialog(context);
            progDailog.setCancelable(false);
            progDailog.setIndeterminate(false);
            progDailog.setMessage("Loading...");
            progDailog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            progDailog.show();
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);

            progDailog.dismiss();

            try{
                // resLoadHomework is only assigned when the request returns, so null here means no
                // response has ever arrived.
                if(resLoadHomework == null) {
                    Toast.makeText(context, "Unable to load homework!", Toast.LENGTH_SHORT).show();
                } else {
                    JSONArray root = new JSONArray(resLoadHomework);
                    JSONObject childOfRoot = root.getJSONObject(0);
                    String status = childOfRoot.getString("status");

                    // Only the exact status "Failure" counts as an error. Any other status goes on
                    // to parse element 1's "data" array, and a missing element or key throws into
                    // the catch, so nothing is shown.
                    if(status.equals("Failure")) {
                        Toast.makeText(context, "Unable to load homework!",
                                Toast.LENGTH_SHORT).show();
                    } else {
                        JSONArray data = root.getJSONObject(1).getJSONArray("data");

                        homeworkArrayList = new ArrayList<>();

                        for(int i=0; i<data.length(); i++) {
                            JSONObject object = data.getJSONObject(i);

                            Homework homework = new Homework();
                            homework.setSubject(object.getString("subject"));
                            homework.setDescription(object.getString("description"));
                            homework.setStaffName(object.getString("staffName"));
                            homework.setHwkAssignDate(object.getString("hwkAssignDate"));

                            homeworkArrayList.add(homework);
                        }

                        // An empty result gets the same message as a failure, and the search
                        // layout stays in place. Otherwise the search layout is hidden and the
                        // results list takes its place.
                        if(homeworkArrayList.size() == 0) {
                            Toast.makeText(context, "Unable to load homework!", Toast.LENGTH_SHORT)
                                    .show();
                        } else{
                            laySearch.setVisibility(View.GONE);
                            layParent.setVisibility(View.VISIBLE);

                            // A new adapter is built on each successful search, so the list shows
                            // only the latest results.
                            HomeworkRecyAdapter recyAdapter = new HomeworkRecyAdapter(context,
                                    homeworkArrayList);
                            homeworkRecyView.setAdapter(recyAdapter);
                        }
                    }
                }
            } catch (Exception e){
                e.printStackTrace();
            }
        }

        @Override
        protected String doInBackground(String... strings) {
            // The response is parked in resLoadHomework for onPostExecute. If the call throws, the
            // field keeps whatever the last successful call stored.
            try {
                //API CALL
                resLoadHomework = util.getStuHomework(orgId, insId, dscId, ayrYear, usrId, subId,
                        dueDate, rbCheck);

            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }
    }
}
