/*
 * Collects one detail name and its new value, checks that both are filled in, and joins them into
 * a single request string. SaveInfoChangeRequest sends it with the organisation, institute and
 * pupil ids read from the saved "user" params in onCreate, passing the text through the
 * requestParam field and the reply through the response field. On success the request list is
 * brought back to the front; otherwise a failure toast is shown and the form stays as entered.
 */
package com.prirovik.parentanalytics.ActivityList.InformationChangeRequestModule;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.prirovik.parentanalytics.R;
import com.prirovik.parentanalytics.util.Util;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Raises a change request for one detail of the pupil: the field and its new value, sent as the
 * request's parameters ("field : value").
 */
public class UpdateStudentInfoChangeRequestActivity extends AppCompatActivity {

    private Context context;
    private Util util;
    private ProgressDialog progDailog;
    private EditText edtField, edtNewValue;
    private int orgId, insId, stuId;
    /**
     * requestParam is set on the UI thread before execute(), and response is written in
     * doInBackground and read in onPostExecute.
     */
    private String requestParam, response;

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
        setContentView(R.layout.activity_update_student_info_change_request);

        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setTitle("New Info Change Request");
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowHomeEnabled(true);
        }
        context = UpdateStudentInfoChangeRequestActivity.this;
        util = new Util();

        try {
            // Element 0 must report SUCCESS; element 1 holds "data"[0], whose assetId1 is used as
            // the pupil id. On any failure the ids stay 0.
            JSONArray jsonArray = new JSONArray(getSharedPreferences("user", Context.MODE_PRIVATE).getString("params", null));
            if (jsonArray.getJSONObject(0).getString("status").equals("SUCCESS")) {
                JSONObject jsonObj = jsonArray.getJSONObject(1).getJSONArray("data").getJSONObject(0);
                orgId = jsonObj.getInt("orgId");
                insId = jsonObj.getInt("insId");
                stuId = jsonObj.getInt("assetId1");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        edtField = findViewById(R.id.edtField);
        edtNewValue = findViewById(R.id.edtNewValue);
        Button btnSubmit = findViewById(R.id.btnSubmit);
        btnSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String field = edtField.getText().toString().trim();
                String value = edtNewValue.getText().toString().trim();
                // Both fields are trimmed, so input made only of spaces counts as empty and the
                // request is not sent.
                if (field.equals("")) {
                    Toast.makeText(context, "Please enter the detail to change!", Toast.LENGTH_SHORT).show();
                } else if (value.equals("")) {
                    Toast.makeText(context, "Please enter the new value!", Toast.LENGTH_SHORT).show();
                } else {
                    // For a field "Phone" and a value "123" the request text is "Phone : 123".
                    requestParam = field + " : " + value;
                    new SaveInfoChangeRequest().execute();
                }
            }
        });
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Dismissed when the screen pauses so the progress dialog does not outlive the window; it
        // is null if no request has been started yet.
        if (progDailog != null) {
            progDailog.dismiss();
        }
    }

    /** Sends the request; on success the request list is opened again so that it shows it. */
    public class SaveInfoChangeRequest extends AsyncTask<String, String, String> {
        @Override
        protected void onPreExecute() {
            progDailog = new ProgressDialog(context);
            progDailog.setMessage("Loading...");
            progDailog.setCancelable(false);
            progDailog.show();
        }

        @Override
        protected String doInBackground(String... strings) {
            try {
                // If the call throws, response keeps its earlier value, null on the first attempt,
                // and parsing in onPostExecute then ends in the failure toast.
                response = util.saveStudentInfoChange(orgId, insId, stuId, requestParam);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(String s) {
            progDailog.dismiss();
            try {
                // Only element 0 of the reply is checked; any other status or any parsing
                // exception falls through to "Unable to send request!".
                if (new JSONArray(response).getJSONObject(0).getString("status").equals("SUCCESS")) {
                    Toast.makeText(context, "Request sent successfully!", Toast.LENGTH_SHORT).show();
                    Intent intent = new Intent(context, StudentInfoChangeRequestsActivity.class);
                    // With FLAG_ACTIVITY_CLEAR_TOP, if the request list is already in the task,
                    // the screens above it are removed instead of a second list being stacked on
                    // top.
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
