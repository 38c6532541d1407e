/*
 * Screen for writing or editing a leave note. It takes stuId, appNo and the start and end dates
 * from the launching intent, reads orgId, insId, dscId and ayrYear from the saved "user" params,
 * and shows today's date as the application date. The calendar icons open date pickers through
 * setDate and setDate1, whose listeners rewrite the shown dates and the leaveStartDate and
 * leaveEndDate strings. Checkbox clicks set the SMS, email and notification flags. The apply
 * button sends everything through Util.applyStudentLeave and moves to the dashboard on SUCCESS.
 */
package com.prirovik.parentanalytics.ActivityList.LeaveModule;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.prirovik.parentanalytics.ActivityList.DashboardModule.DashboardActivity;
import com.prirovik.parentanalytics.R;
import com.prirovik.parentanalytics.pojo.CheckInternet;
import com.prirovik.parentanalytics.util.Util;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Edits or applies a leave note for the student and application number passed in the intent, then
 * returns to the dashboard once the server accepts it.
 */
public class WriteLeaveNoteActivity extends AppCompatActivity{
    /**
     * Today's date from onCreate, used as the initial selection of both pickers; month is
     * zero-based as Calendar returns it.
     */
    private int year,month,day;
    /**
     * applicationDate is today in dd/MM/yyyy for display only; leaveReason is reread from the text
     * field each time applyLeave runs.
     */
    private String leaveDate,applicationDate,leaveReason;

    private TextView txtStuLeaveDate, txtStuLeaveEndDate;
    private Context context;
    private ImageView btnCalendar, btnCalendar2;
    private Calendar calendar;
    private EditText txtReason;
    /**
     * The three flags are sent as "Y" or "N", start at "N" and change only in onCheckBoxClicked;
     * leaveStartDate and leaveEndDate hold the intent's dates until a picker replaces them.
     */
    private String sendSms = "N", sendEmail = "N", sendNotification = "N", params, leaveStartDate, leaveEndDate;
    /**
     * Boxed, so they are null until assigned; stuId and appNo come from the intent with 0 as the
     * default.
     */
    private Integer orgId,insId,dscId,stuId,appNo,ayrYear;
    /**
     * Read from ayrYear in the params and passed to applyStudentLeave; stays 0 if the params can't
     * be read.
     */
    private int ayr;

    /**
     * DatePicker months are zero-based, so 1 is added: picking the 5th of the third month arrives
     * as (year, 2, 5) and becomes the text 5/3/year and leaveStartDate year-3-5.
     */
    private DatePickerDialog.OnDateSetListener myDateListener = new DatePickerDialog.OnDateSetListener() {
        @Override
        public void onDateSet(DatePicker picker, int selectedYear, int selectedMonth, int selectedDay) {
            showDate(selectedYear, selectedMonth+1, selectedDay);
        }
    };
    /**
     * Same conversion as above, but for the end date through showDate1.
     */
    private DatePickerDialog.OnDateSetListener myDateListener1 = new DatePickerDialog.OnDateSetListener() {
        @Override
        public void onDateSet(DatePicker picker, int selectedYear, int selectedMonth, int selectedDay) {
            showDate1(selectedYear, selectedMonth+1, selectedDay);
        }
    };

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        switch (id) {
            case android.R.id.home:
                finish();
                break;
        }
        return false;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Returns true without inflating anything, so the toolbar shows no menu items of its own.
        return true;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_write_leave_note);
        try {
            Toolbar toolbar = findViewById(R.id.toolbar);
            toolbar.setTitle("Leave Note");
            setSupportActionBar(toolbar);

            if (getSupportActionBar() != null) {
                getSupportActionBar().setDisplayHomeAsUpEnabled(true);
                getSupportActionBar().setDisplayShowHomeEnabled(true);
            }

            context = this;

            if (!new CheckInternet().checkConnection(context)) {
                Toast.makeText(context, "Please check your internet connection or try again later!", Toast.LENGTH_LONG).show();
            }
            // getting values from previous activity
            Intent intent = getIntent();
            // Missing extras give 0 for stuId and appNo and null for the two dates.
            if (intent != null) {
                stuId = intent.getIntExtra("stuId", 0);
                appNo = intent.getIntExtra("appNo", 0);
                leaveStartDate = intent.getStringExtra("leaveStartDate");
                leaveEndDate = intent.getStringExtra("leaveEndDate");
            }
        }
        catch (Exception e){
            e.printStackTrace();
            // Returning here skips the params and view setup, so the date fields, calendar icons
            // and apply button are never wired.
            return;
        }

        try {
            SharedPreferences prefs = context.getSharedPreferences("user", MODE_PRIVATE);
            params = prefs.getString("params", null);

            // Same array shape as the other leave screens: status in element 0, ids in the first
            // object of element 1's data array.
            JSONArray jsonArray = new JSONArray(params);
            if (jsonArray.getJSONObject(0).getString("status").equals("SUCCESS")) {
                JSONObject respObjParams = jsonArray.getJSONObject(1).getJSONArray("data").getJSONObject(0);

                orgId = respObjParams.getInt("orgId");
                insId =  respObjParams.getInt("insId");
                dscId = respObjParams.getInt("dscId");
                ayr = respObjParams.getInt("ayrYear");

            }
        }
        catch (Exception e) {
            e.printStackTrace();
        }

        try {
            leaveReason = "";
            TextView txtApplicationDate = findViewById(R.id.txtStuLeaveAppDate);
            btnCalendar = findViewById(R.id.btnCalendar);
            btnCalendar2 = findViewById(R.id.btnCalendar2);
            txtStuLeaveDate = findViewById(R.id.txtStuLeaveDate);
            txtStuLeaveEndDate = findViewById(R.id.txtStuLeaveEndDate);

            calendar = Calendar.getInstance();
            year = calendar.get(Calendar.YEAR);
            month = calendar.get(Calendar.MONTH);
            day = calendar.get(Calendar.DAY_OF_MONTH);

            // Today's date for display only; it is not part of the request sent by applyLeave.
            SimpleDateFormat dateFormat = new SimpleDateFormat("dd/MM/yyyy");
            Date date = new Date();
            applicationDate = dateFormat.format(date);

            txtApplicationDate.setText(applicationDate);
            // Shown exactly as passed in, before any picker rewrites it in day/month/year form.
            txtStuLeaveDate.setText(leaveStartDate);
            txtStuLeaveEndDate.setText(leaveEndDate+"");

            // this code checks the date, is date is expired then hides the calendar icon

            Date d = new Date();
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");

            // The intent dates must parse as yyyy-MM-dd; a null or other format throws and skips
            // the rest of this block, so txtReason is never found and the apply button gets no
            // listener.
            Long st = sdf.parse(leaveStartDate).getTime();
            Date startDate = new Date(st);

            // Each calendar icon stays visible only when its date is not before now, so a leave
            // date already in the past can't be re-picked.
            if (startDate.after(d) || startDate.equals(d))
                btnCalendar.setVisibility(View.VISIBLE);
            else
                btnCalendar.setVisibility(View.GONE);

            Long en = sdf.parse(leaveEndDate).getTime();
            Date endDate = new Date(en);

            if (endDate.after(d) || endDate.equals(d))
                btnCalendar2.setVisibility(View.VISIBLE);
            else
                btnCalendar2.setVisibility(View.GONE);

            txtReason = findViewById(R.id.txtStuLeaveReason);
            txtReason.setText(leaveReason);

            Button btnApplyLeave = findViewById(R.id.btnApplyStuLeave);
            btnApplyLeave.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    applyLeave();
                }
            });

        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Ids 999 and 9999 select the start-date and end-date pickers in onCreateDialog.
     */
    public void setDate(View view) {
        showDialog(999);
    }

    public void setDate1(View view) {
        showDialog(9999);
    }

    @Override
    protected Dialog onCreateDialog(int id) {
        // Each picker is shown here and null is returned, so the activity keeps nothing for these
        // ids and every showDialog call builds a fresh picker.
        if (id == 999) {
            DatePickerDialog dialog = new DatePickerDialog(this, R.style.TimePickerTheme, myDateListener,
                    year, month,day);
            dialog.show();
            // One second before now keeps today selectable while blocking any earlier day.
            dialog.getDatePicker().setMinDate(System.currentTimeMillis() - 1000);

        }
        if (id == 9999) {
            DatePickerDialog dialog = new DatePickerDialog(this, R.style.TimePickerTheme, myDateListener1,
                    year, month,day);
            dialog.show();
            dialog.getDatePicker().setMinDate(System.currentTimeMillis() - 1000);
        }
        return null;
    }

    private void showDate(int year, int month, int day) {
        txtStuLeaveDate.setText(new StringBuilder().append(day)
                .append("/").append(month).append("/").append(year));
        // Built without zero padding, so the 5th of the third month gives year-3-5 rather than
        // year-03-05.
        leaveStartDate = year+"-"+month+"-"+day;
    }

    private void showDate1(int year, int month, int day) {
        txtStuLeaveEndDate.setText(new StringBuilder().append(day)
                .append("/").append(month).append("/").append(year));
        leaveEndDate = year+"-"+month+"-"+day;
    }

    public void applyLeave() {
        try {
            leaveReason = txtReason.getText().toString();
            // An empty reason only shows a toast; nothing is sent.
            if (leaveReason == null || leaveReason.isEmpty()) {
                Toast.makeText(WriteLeaveNoteActivity.this, "Enter leave reason...", Toast.LENGTH_LONG).show();
            }
            else {
                String response;
                Util util = new Util();

                // Sent when either the student id or the application number is nonzero; with both
                // 0, for example when the intent had neither extra, only a toast is shown.
                if (stuId != 0 || appNo != 0) {
                    response = util.applyStudentLeave(orgId, insId, dscId, ayr, stuId, leaveStartDate, leaveEndDate, leaveReason, sendSms, sendEmail, sendNotification, appNo);

                    // This reply is parsed as a single JSON object, not an array like the list
                    // calls. Its status text is shown as-is; only SUCCESS opens the dashboard, so
                    // on a failure the note stays on screen to be corrected.
                    JSONObject json = new JSONObject(response);

                    String status = json.getString("status");

                    Toast.makeText(WriteLeaveNoteActivity.this, status, Toast.LENGTH_LONG).show();
                    if (status.equals("SUCCESS")) {
                        Intent intent = new Intent(WriteLeaveNoteActivity.this, DashboardActivity.class);
                        startActivity(intent);
                        finish();
                    }
                }
                else {
                    Toast.makeText(context, "Not able apply leave note", Toast.LENGTH_SHORT).show();
                }
            }
        }
        catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Each checkbox sets its flag to "Y" when checked and back to "N" when unchecked.
     */
    public void onCheckBoxClicked(View view) {
        String flag = ((CheckBox) view).isChecked() ? "Y" : "N";
        // Check which checkbox was clicked
        switch(view.getId()) {
            // A click from any other view leaves all three flags unchanged.
            case R.id.chkSms:
                sendSms = flag;
                break;
            case R.id.chkEmail:
                sendEmail = flag;
                break;
            case R.id.chkNotification:
                sendNotification = flag;
                break;
        }
    }
}
