/*
 * Builds a visitor appointment request. On create it reads the organisation, institute, academic
 * year, dscId and user ids from the stored "user" login response, and the standard and division
 * from the stored "MyInfo" response. LoadStaff then fills the teacher spinner. Picking a teacher
 * or a date starts LoadNotAvailableTimes once both are set, listing the teacher's busy times for
 * that date. Submit checks the fields in order and runs SaveRequest, which on a "SUCCESS" status
 * opens VisitorsDetailsActivity and finishes this screen. LoadStaff and SaveRequest show a
 * blocking progress dialog, which onPause also dismisses.
 */
package com.prirovik.parentanalytics.ActivityList.VisitorsModule;

import android.app.DatePickerDialog;
import android.app.ProgressDialog;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.prirovik.parentanalytics.R;
import com.prirovik.parentanalytics.adapter.NotAvailableTimesStaffRecyAdapter;
import com.prirovik.parentanalytics.util.Util;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Asks for an appointment with one of the class teachers: teacher, date (the teacher's busy times
 * of that day are listed), time, purpose and visitor name.
 */
public class NewVisitorActivity extends AppCompatActivity {

    private Context context;
    private Util util;
    private ProgressDialog progDailog;
    /**
     * All stay 0 when the stored responses cannot be read; stfId 0 also means no teacher is
     * chosen.
     */
    private int orgId, insId, ayr, dscId, usrId, std, div, stfId;
    private Spinner spinnerStaff;
    private TextView txtDate, txtTime;
    private EditText edtPurpose, edtVisitorName;
    private RecyclerView notAvailableRecyView;
    /**
     * Parallel lists: index i in each is the same teacher, and index 0 is the placeholder with id
     * 0.
     */
    private ArrayList<Integer> staffIds = new ArrayList<>();
    private ArrayList<String> staffNames = new ArrayList<>();
    /**
     * date and time stay null until picked, which the submit checks and the busy-time triggers
     * rely on.
     */
    private String resStaff, resBusy, resSave, date, time, purpose, visName;

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
        }
        return false;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_new_visitor);
        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setTitle("New Visitor Request");
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayShowHomeEnabled(true);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }
        context = NewVisitorActivity.this;
        util = new Util();

        spinnerStaff = findViewById(R.id.spinnerStaff);
        txtDate = findViewById(R.id.txtDate);
        txtTime = findViewById(R.id.txtVisitTime);
        edtPurpose = findViewById(R.id.edtPurpose);
        edtVisitorName = findViewById(R.id.edtVisitorName);
        notAvailableRecyView = findViewById(R.id.notAvailableRecyView);
        notAvailableRecyView.setLayoutManager(new LinearLayoutManager(context));
        Button btnSubmit = findViewById(R.id.btnSubmit);

        try {
            // A failure here also skips the "MyInfo" read below, since both are in one try, which
            // leaves std and div at 0 for the teacher request.
            JSONArray jsonArray = new JSONArray(getSharedPreferences("user", Context.MODE_PRIVATE).getString("params", null));
            if (jsonArray.getJSONObject(0).getString("status").equals("SUCCESS")) {
                JSONObject obj = jsonArray.getJSONObject(1).getJSONArray("data").getJSONObject(0);
                orgId = obj.getInt("orgId");
                insId = obj.getInt("insId");
                ayr = obj.getInt("ayrYear");
                dscId = obj.getInt("dscId");
                usrId = obj.getInt("usrId");
            }
            // Standard and division come from the saved "MyInfo" response, as on the staff screen.
            SharedPreferences myInfo = getSharedPreferences("MyInfo", Context.MODE_PRIVATE);
            // Here "data" is an object, unlike the array in the user response.
            JSONArray jarr = new JSONArray(myInfo.getString("response", null));
            if (jarr.getJSONObject(0).getString("status").equals("SUCCESS")) {
                JSONObject jobInfo = jarr.getJSONObject(1).getJSONObject("data");
                std = jobInfo.getInt("stdId");
                div = jobInfo.getInt("divId");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        new LoadStaff().execute();

        // Spinner positions index staffIds, which is filled in the same order as the names shown.
        spinnerStaff.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Choosing the placeholder sets stfId back to 0, so submit rejects it.
                stfId = staffIds.get(position);
                // Busy times need both a teacher and a date; setDate mirrors this check, so
                // whichever is chosen second starts the load.
                if (date != null) {
                    new LoadNotAvailableTimes().execute();
                }
            }

            // Nothing to reset; stfId keeps its last value.
            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });

        btnSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                purpose = edtPurpose.getText().toString().trim();
                visName = edtVisitorName.getText().toString().trim();
                // The checks run in this order, and only the first failure is reported.
                if (stfId == 0) {
                    Toast.makeText(context, "Please select teacher!", Toast.LENGTH_SHORT).show();
                } else if (date == null) {
                    Toast.makeText(context, "Please select date!", Toast.LENGTH_SHORT).show();
                } else if (time == null) {
                    Toast.makeText(context, "Please select time!", Toast.LENGTH_SHORT).show();
                } else if (purpose.equals("")) {
                    Toast.makeText(context, "Please enter purpose!", Toast.LENGTH_SHORT).show();
                } else if (visName.equals("")) {
                    Toast.makeText(context, "Please enter visitor name!", Toast.LENGTH_SHORT).show();
                } else {
                    new SaveRequest().execute();
                }
            }
        });
    }

    /**
     * Layout click handler; picking month index 4, day 9 stores a string ending in "-05-09".
     */
    public void setDate(View v) {
        Calendar c = Calendar.getInstance();
        new DatePickerDialog(context, new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
                // DatePicker months are zero-based.
                date = String.format(Locale.US, "%04d-%02d-%02d", year, month + 1, dayOfMonth);
                txtDate.setText(date);
                // Reloads after each date change while a teacher is set.
                if (stfId != 0) {
                    new LoadNotAvailableTimes().execute();
                }
            }
        }, c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH)).show();
    }

    public void setTime(View v) {
        // Opens at 10:00 in 24-hour mode; 9 hours 5 minutes is stored as "09:05".
        new TimePickerDialog(context, new TimePickerDialog.OnTimeSetListener() {
            @Override
            public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
                time = String.format(Locale.US, "%02d:%02d", hourOfDay, minute);
                txtTime.setText(time);
            }
        }, 10, 0, true).show();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Keeps the dialog from outliving the paused screen.
        if (progDailog != null) {
            progDailog.dismiss();
        }
    }

    private void showProgress() {
        // Each call creates a new dialog and replaces the field, so onPause and the tasks dismiss
        // only the latest one.
        progDailog = new ProgressDialog(context);
        progDailog.setCancelable(false);
        progDailog.setMessage("Loading...");
        progDailog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progDailog.show();
    }

    /** Fills the teacher spinner with the teachers of the pupil's standard and division. */
    public class LoadStaff extends AsyncTask<String, String, String> {
        @Override
        protected void onPreExecute() {
            showProgress();
        }

        @Override
        protected String doInBackground(String... strings) {
            try {
                // Uses std and div from "MyInfo"; a failure leaves resStaff null, which leads to
                // the "Unable to load teachers!" toast.
                resStaff = util.getMyStaff(orgId, insId, dscId, ayr, std, div);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(String s) {
            progDailog.dismiss();
            try {
                // Cleared first so a repeated load does not duplicate entries; the placeholder is
                // then added again at index 0.
                staffIds.clear();
                staffNames.clear();
                // Index 0 is a placeholder, so no teacher is chosen until the user picks one.
                staffIds.add(0);
                staffNames.add("Select teacher");
                JSONArray jArry = new JSONArray(resStaff);
                if (jArry.getJSONObject(0).getString("status").equals("SUCCESS")) {
                    JSONArray data = jArry.getJSONObject(1).getJSONArray("data");
                    for (int i = 0; i < data.length(); i++) {
                        JSONObject obj = data.getJSONObject(i);
                        staffIds.add(obj.getInt("stfId"));
                        staffNames.add(obj.getString("stfName") + " (" + obj.getString("subName") + ")");
                    }
                } else {
                    // A non-success status keeps only the placeholder, so the spinner shows just
                    // "Select teacher".
                    Toast.makeText(context, "No teacher associated!", Toast.LENGTH_SHORT).show();
                }
            } catch (Exception e) {
                Toast.makeText(context, "Unable to load teachers!", Toast.LENGTH_SHORT).show();
                e.printStackTrace();
            }
            // Set in every case, so the spinner holds at least the placeholder.
            spinnerStaff.setAdapter(new ArrayAdapter<>(context, R.layout.support_simple_spinner_dropdown_item, staffNames));
        }
    }

    /** Lists the times at which the chosen teacher is busy on the chosen date. */
    public class LoadNotAvailableTimes extends AsyncTask<String, String, String> {
        /**
         * No progress dialog here; the busy list is replaced when the response arrives.
         */
        @Override
        protected String doInBackground(String... strings) {
            try {
                resBusy = util.getNotAvailableTime(orgId, insId, dscId, ayr, stfId, date);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(String s) {
            // A failed or non-success response gives an empty list, which clears the times shown
            // before.
            ArrayList<String> times = new ArrayList<>();
            try {
                JSONArray jArry = new JSONArray(resBusy);
                if (jArry.getJSONObject(0).getString("status").equals("SUCCESS")) {
                    JSONArray data = jArry.getJSONObject(1).getJSONArray("data");
                    for (int i = 0; i < data.length(); i++) {
                        // Each entry's "time" string is shown as returned.
                        times.add(data.getJSONObject(i).getString("time"));
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            notAvailableRecyView.setAdapter(new NotAvailableTimesStaffRecyAdapter(context, times));
        }
    }

    /** Sends the request and, on success, reopens the request list so that it shows the new one. */
    public class SaveRequest extends AsyncTask<String, String, String> {
        @Override
        protected void onPreExecute() {
            showProgress();
        }

        @Override
        protected String doInBackground(String... strings) {
            try {
                // Sends the values captured by the pickers and the submit handler: date as
                // "yyyy-MM-dd" and time as "HH:mm".
                resSave = util.addRequestAppoinmentForVisitors(orgId, insId, dscId, stfId, date, time, purpose, visName, usrId);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(String s) {
            progDailog.dismiss();
            try {
                // Only the first object's status decides; a null response or bad JSON throws and
                // falls through to the failure toast.
                if (new JSONArray(resSave).getJSONObject(0).getString("status").equals("SUCCESS")) {
                    Toast.makeText(context, "Request sent successfully!", Toast.LENGTH_SHORT).show();
                    Intent intent = new Intent(context, VisitorsDetailsActivity.class);
                    // If the list screen is already in the task, CLEAR_TOP removes the activities
                    // above it; finish covers the case where it was not, so back never returns to
                    // this form.
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(intent);
                    finish();
                    return;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            Toast.makeText(context, "Unable to send request!", Toast.LENGTH_SHORT).show();
        }
    }
}
