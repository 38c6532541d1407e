/*
 * Reads the organisation, institute, division, year and pupil ids from the saved "user" params,
 * fills the application date and both leave dates, and lets the user change each leave date
 * through a date picker. The picker callback keeps leaveStartDate and leaveEndDate in step with
 * their labels. applyLeave checks that a reason is given, sends the dates, the reason and three
 * Y/N notification flags in one call, shows the returned status, and on SUCCESS opens the leave
 * list and closes this screen.
 */
package com.prirovik.parentanalytics.ActivityList.LeaveModule;

import android.app.DatePickerDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.prirovik.parentanalytics.R;
import com.prirovik.parentanalytics.util.Util;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Applies for a new leave for the pupil in the saved params. An optional "date" extra (an absent
 * day) fills both dates; otherwise they start as today. Dates are sent as yyyy-MM-dd.
 */
public class ApplyLeaveForStudent extends AppCompatActivity {
    private Context context;
    private int orgId, insId, dscId, ayr, stuId;
    /**
     * Hold the dates that are sent; they always match the text of the two date labels, since each
     * is set together with its label.
     */
    private String leaveStartDate, leaveEndDate;
    private TextView txtStuLeaveDate, txtStuLeaveEndDate;
    private EditText txtReason;
    /**
     * Read only when applying; each box becomes "Y" when checked and "N" otherwise.
     */
    private CheckBox chkSms, chkEmail, chkNotification;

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
        setContentView(R.layout.activity_write_leave_note);
        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setTitle("Apply Leave");
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowHomeEnabled(true);
        }
        context = this;

        try {
            SharedPreferences prefs = getSharedPreferences("user", MODE_PRIVATE);
            JSONArray jsonArray = new JSONArray(prefs.getString("params", null));
            // Element 0 must report SUCCESS; element 1 holds "data"[0], whose assetId1 is taken as
            // the pupil id. If anything is missing, the ids read so far keep their values and the
            // rest stay 0.
            if (jsonArray.getJSONObject(0).getString("status").equals("SUCCESS")) {
                JSONObject respObjParams = jsonArray.getJSONObject(1).getJSONArray("data").getJSONObject(0);
                orgId = respObjParams.getInt("orgId");
                insId = respObjParams.getInt("insId");
                dscId = respObjParams.getInt("dscId");
                ayr = respObjParams.getInt("ayrYear");
                stuId = respObjParams.getInt("assetId1");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Locale.US keeps the digits of the date as ASCII whatever the device language is.
        String today = new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(new Date());
        String date = getIntent().getStringExtra("date");
        // A null or empty extra falls back to today, so both dates always start with a value; with
        // an extra both labels show that one day.
        leaveStartDate = leaveEndDate = (date != null && !date.isEmpty()) ? date : today;

        ((TextView) findViewById(R.id.txtStuLeaveAppDate)).setText(today);
        txtStuLeaveDate = findViewById(R.id.txtStuLeaveDate);
        txtStuLeaveEndDate = findViewById(R.id.txtStuLeaveEndDate);
        txtStuLeaveDate.setText(leaveStartDate);
        txtStuLeaveEndDate.setText(leaveEndDate);
        txtReason = findViewById(R.id.txtStuLeaveReason);
        chkSms = findViewById(R.id.chkSms);
        chkEmail = findViewById(R.id.chkEmail);
        chkNotification = findViewById(R.id.chkNotification);

        Button btnApplyLeave = findViewById(R.id.btnApplyStuLeave);
        btnApplyLeave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                applyLeave();
            }
        });
    }

    public void setDate(View view) {
        // Both setters share pickDate; only the label passed in decides which date is changed.
        pickDate(txtStuLeaveDate);
    }

    public void setDate1(View view) {
        pickDate(txtStuLeaveEndDate);
    }

    /** Shared by the layout's check boxes; their state is read when applying. */
    public void onCheckBoxClicked(View view) {
    }

    private void pickDate(final TextView target) {
        Calendar calendar = Calendar.getInstance();
        // The picker always opens on the current day, not on the date already chosen.
        new DatePickerDialog(this, R.style.TimePickerTheme, new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker picker, int year, int month, int day) {
                // Picker months count from 0, so +1 is needed; month 0 with day 5 gives "01" and
                // "05" after padding.
                String picked = String.format(Locale.US, "%04d-%02d-%02d", year, month + 1, day);
                // Compared by identity: only the start label updates leaveStartDate, and any other
                // label updates leaveEndDate.
                if (target == txtStuLeaveDate)
                    leaveStartDate = picked;
                else
                    leaveEndDate = picked;
                target.setText(picked);
            }
        }, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH)).show();
    }

    private void applyLeave() {
        String leaveReason = txtReason.getText().toString().trim();
        // The reason is trimmed, so text made only of spaces counts as empty and nothing is sent.
        if (leaveReason.isEmpty()) {
            Toast.makeText(context, "Enter leave reason...", Toast.LENGTH_LONG).show();
            return;
        }
        try {
            // The call runs inside this click handler and returns the reply as text, which is read
            // as a single JSON object holding "status".
            String response = new Util().applyStuLeave(orgId, insId, dscId, ayr, stuId, leaveStartDate, leaveEndDate, leaveReason,
                    chkSms.isChecked() ? "Y" : "N", chkEmail.isChecked() ? "Y" : "N", chkNotification.isChecked() ? "Y" : "N");
            String status = new JSONObject(response).getString("status");
            // The raw status text is shown whatever its value, and only SUCCESS moves on to the
            // leave list.
            Toast.makeText(context, status, Toast.LENGTH_LONG).show();
            if (status.equals("SUCCESS")) {
                startActivity(new Intent(context, LeaveActivity.class));
                finish();
            }
        } catch (Exception e) {
            e.printStackTrace();
            // A failed call or a reply without a readable "status" ends here, and the form keeps
            // its values for another try.
            Toast.makeText(context, "Not able to apply leave", Toast.LENGTH_SHORT).show();
        }
    }
}
