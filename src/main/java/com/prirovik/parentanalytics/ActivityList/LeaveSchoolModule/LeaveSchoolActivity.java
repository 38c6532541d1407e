/*
 * Shows the pupil's pending dues and submits a leaving request made of a typed reason and a picked
 * date. onCreate reads the ids from two stored JSON replies, wires the views and starts
 * LoadPendingDues. That task fetches on a background thread and fills the list on the main thread.
 * setDate stores the chosen day in tntlDate, and submit refuses to send until both that field and
 * the reason are filled. The progress dialog is kept in a field so onDestroy can close it if the
 * screen goes away mid-load.
 */
package com.prirovik.parentanalytics.ActivityList.LeaveSchoolModule;

import android.app.DatePickerDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.prirovik.parentanalytics.R;
import com.prirovik.parentanalytics.adapter.PendingFineDetailsRecyAdapter;
import com.prirovik.parentanalytics.pojo.PendingDues;
import com.prirovik.parentanalytics.util.Util;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Leaving school: lists the pupil's pending dues, then sends the reason and the tentative leaving
 * date (yyyy-MM-dd) as a leaving consent.
 */
public class LeaveSchoolActivity extends AppCompatActivity {
    private Context context;
    private Util util;
    /**
     * Ids sent with the requests; they stay 0 when the stored replies can't be read.
     */
    private int orgId, insId, dscId, ayr, stuId, stdId;
    /**
     * response is written by the background fetch and read afterwards on the main thread. tntlDate
     * starts empty so submit can tell that no date was picked.
     */
    private String response, tntlDate = "";
    private RecyclerView pendingDuesRecyView;
    private LinearLayout layNoRecord;
    private TextView txtTntlDate;
    private EditText edtReason;
    private ProgressDialog progDailog;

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
        setContentView(R.layout.activity_leave_school);
        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setTitle("Leave School");
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowHomeEnabled(true);
        }
        context = this;
        util = new Util();

        // Both stored replies have the same shape: element 0 carries the status and element 1
        // carries the data. A missing entry or field throws and is caught, so any id not read by
        // then stays 0. A failure while reading the first reply also skips reading stdId.
        try {
            JSONArray jsonArray = new JSONArray(getSharedPreferences("user", MODE_PRIVATE).getString("params", null));
            if (jsonArray.getJSONObject(0).getString("status").equals("SUCCESS")) {
                JSONObject respObjParams = jsonArray.getJSONObject(1).getJSONArray("data").getJSONObject(0);
                orgId = respObjParams.getInt("orgId");
                insId = respObjParams.getInt("insId");
                dscId = respObjParams.getInt("dscId");
                ayr = respObjParams.getInt("ayrYear");
                stuId = respObjParams.getInt("assetId1");
            }
            SharedPreferences pref = getSharedPreferences("MyInfo", MODE_PRIVATE);
            JSONArray myInfo = new JSONArray(pref.getString("response", null));
            if (myInfo.getJSONObject(0).getString("status").equals("SUCCESS"))
                stdId = myInfo.getJSONObject(1).getJSONObject("data").getInt("stdId");
        } catch (Exception e) {
            e.printStackTrace();
        }

        pendingDuesRecyView = findViewById(R.id.pendingDuesRecyView);
        pendingDuesRecyView.setLayoutManager(new LinearLayoutManager(context));
        layNoRecord = findViewById(R.id.layNoRecord);
        txtTntlDate = findViewById(R.id.txtTntlDate);
        edtReason = findViewById(R.id.edtReason);
        Button btnSubmit = findViewById(R.id.btnSubmit);
        btnSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submit();
            }
        });

        // The list is loaded once each time the screen is created, after the ids the fetch needs
        // have been read.
        new LoadPendingDues().execute();
    }

    /**
     * Public with a View parameter, the form Android requires for a handler named in a layout's
     * onClick attribute. The picker opens on today.
     */
    public void setDate(View view) {
        Calendar calendar = Calendar.getInstance();
        DatePickerDialog dialog = new DatePickerDialog(this, R.style.TimePickerTheme, new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker picker, int year, int month, int day) {
                // DatePicker months are zero-based, so month 0 is written as 01. Year and day are
                // zero-padded, giving the yyyy-MM-dd form the server receives. Locale.US keeps the
                // digits ASCII whatever the device language.
                tntlDate = String.format(Locale.US, "%04d-%02d-%02d", year, month + 1, day);
                txtTntlDate.setText(tntlDate);
            }
        }, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));
        // Past days can't be picked. Taking one second off keeps the minimum just before now, so
        // today itself stays selectable.
        dialog.getDatePicker().setMinDate(System.currentTimeMillis() - 1000);
        dialog.show();
    }

    /**
     * Validates the input, sends the request and reads the status of the first element. Only
     * SUCCESS closes the screen; any other status or any exception falls through to the failure
     * toast.
     */
    private void submit() {
        // Trimming makes a reason made only of spaces count as empty.
        String reason = edtReason.getText().toString().trim();
        if (reason.isEmpty() || tntlDate.isEmpty()) {
            Toast.makeText(context, "Please enter the reason and the tentative leaving date!", Toast.LENGTH_LONG).show();
            return;
        }
        try {
            String res = util.SaveLeaveSchoolDetails(orgId, insId, dscId, ayr, stuId, reason, tntlDate);
            if (new JSONArray(res).getJSONObject(0).getString("status").equals("SUCCESS")) {
                Toast.makeText(context, "Leaving school request submitted!", Toast.LENGTH_LONG).show();
                finish();
                return;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        Toast.makeText(context, "Something is not right try again after sometime!", Toast.LENGTH_LONG).show();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Closes a dialog that is still showing when the screen is destroyed, since a dialog must
        // not outlive its window. The null check covers a destroy before the task began.
        if (progDailog != null)
            progDailog.dismiss();
    }

    private class LoadPendingDues extends AsyncTask<String, String, String> {
        @Override
        protected void onPreExecute() {
            progDailog = new ProgressDialog(context);
            progDailog.setCancelable(false);
            progDailog.setMessage("Loading...");
            progDailog.show();
        }

        @Override
        protected String doInBackground(String... args) {
            try {
                // On failure the exception is logged and response keeps its previous value, which
                // is null on the first run. The reply travels through the response field rather
                // than through the return value.
                response = util.GetStudentDues(orgId, insId, dscId, ayr, stuId, stdId, "S");
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(String s) {
            // Dismissed first so the dialog closes even when parsing fails.
            progDailog.dismiss();
            ArrayList<PendingDues> pendingDuesArrayList = new ArrayList<>();
            try {
                // A null or malformed reply throws here and is caught, leaving the list empty. A
                // status other than SUCCESS also leaves it empty. A record missing name or fee
                // stops parsing, and the records read before it are kept.
                JSONArray jsonArray = new JSONArray(response);
                if (jsonArray.getJSONObject(0).getString("status").equals("SUCCESS")) {
                    JSONArray data = jsonArray.getJSONObject(1).getJSONArray("data");
                    for (int i = 0; i < data.length(); i++) {
                        PendingDues pendingDues = new PendingDues();
                        pendingDues.setName(data.getJSONObject(i).getString("name"));
                        pendingDues.setFee(data.getJSONObject(i).getString("fee"));
                        pendingDuesArrayList.add(pendingDues);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            // The no-record layout shows only for an empty list. The adapter is still set, so an
            // empty list clears the view.
            layNoRecord.setVisibility(pendingDuesArrayList.isEmpty() ? View.VISIBLE : View.GONE);
            pendingDuesRecyView.setAdapter(new PendingFineDetailsRecyAdapter(pendingDuesArrayList, context));
        }
    }
}
