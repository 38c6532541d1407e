/*
 * Collects an issue report and sends it through Util. On create it reads the organisation,
 * institute and user ids from the stored "user" login response, fills the priority and type
 * spinners from fixed arrays, and starts LoadModules, which loads modules into the module spinner.
 * Submit validates the fields in order, converts spinner positions into request values and runs
 * SaveSuggestion, which posts them and closes the screen on a "SUCCESS" status. Both tasks show a
 * blocking progress dialog, which onPause also dismisses.
 */
package com.prirovik.parentanalytics.ActivityList.ReportBugModule;

import android.app.DatePickerDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.prirovik.parentanalytics.R;
import com.prirovik.parentanalytics.pojo.FaqModules;
import com.prirovik.parentanalytics.util.Util;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Reports a bug or makes a suggestion about one module of the app: module, title, description,
 * expected due date, priority and type.
 */
public class MakeSuggestionActivity extends AppCompatActivity {

    /**
     * Order matters: on submit the spinner position indexes straight into this array, so position
     * 1 sends "Medium".
     */
    private static final String[] PRIORITIES = {"High", "Medium", "Low"};
    /**
     * Only the position is used on submit: position 0 maps to "B" and every other position to "E".
     */
    private static final String[] TYPES = {"Bug", "Suggestion"};

    private Context context;
    private Util util;
    private ProgressDialog progDailog;
    /**
     * These stay 0 when the stored login response is missing or not a success.
     */
    private int orgId, insId, usrId;
    private Spinner spinnerModule, spinnerPriority, spinnerType;
    private EditText edtTitle, edtDescription;
    private TextView txtDueDate;
    /**
     * Filled by LoadModules; index i matches spinner position i because the spinner's adapter is
     * built from this list.
     */
    private ArrayList<FaqModules> modules = new ArrayList<>();
    /**
     * Task results and submitted values; SaveSuggestion reads these fields, not its parameters.
     * dueDate stays null until a date is picked, which the submit check relies on.
     */
    private String resModules, resSave, title, description, dueDate, priority, typeBe;
    private int mdlId;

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
        setContentView(R.layout.activity_make_suggestion);
        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setTitle("Report Issue");
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayShowHomeEnabled(true);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }
        context = MakeSuggestionActivity.this;
        util = new Util();
        try {
            // Expected shape: an array whose first object has "status" and whose second has a
            // "data" array holding the user record; a null or malformed string throws and is only
            // logged.
            JSONArray jsonArray = new JSONArray(getSharedPreferences("user", Context.MODE_PRIVATE).getString("params", null));
            if (jsonArray.getJSONObject(0).getString("status").equals("SUCCESS")) {
                JSONObject obj = jsonArray.getJSONObject(1).getJSONArray("data").getJSONObject(0);
                orgId = obj.getInt("orgId");
                insId = obj.getInt("insId");
                usrId = obj.getInt("usrId");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        spinnerModule = findViewById(R.id.spinnerModule);
        spinnerPriority = findViewById(R.id.spinnerPriority);
        spinnerType = findViewById(R.id.spinnerType);
        edtTitle = findViewById(R.id.edtTitle);
        edtDescription = findViewById(R.id.edtDescription);
        txtDueDate = findViewById(R.id.txtDueDate);
        spinnerPriority.setAdapter(new ArrayAdapter<>(context, R.layout.support_simple_spinner_dropdown_item, PRIORITIES));
        spinnerType.setAdapter(new ArrayAdapter<>(context, R.layout.support_simple_spinner_dropdown_item, TYPES));
        new LoadModules().execute();

        Button btnSubmit = findViewById(R.id.btnSubmit);
        btnSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                title = edtTitle.getText().toString().trim();
                description = edtDescription.getText().toString().trim();
                // Position -1 means nothing is selected; an empty list also blocks submit when
                // modules failed to load.
                if (spinnerModule.getSelectedItemPosition() < 0 || modules.isEmpty()) {
                    Toast.makeText(context, "Please select module!", Toast.LENGTH_SHORT).show();
                } else if (title.equals("")) {
                    Toast.makeText(context, "Please enter title!", Toast.LENGTH_SHORT).show();
                } else if (description.equals("")) {
                    Toast.makeText(context, "Please enter description!", Toast.LENGTH_SHORT).show();
                } else if (dueDate == null) {
                    Toast.makeText(context, "Please select due date!", Toast.LENGTH_SHORT).show();
                } else {
                    // The fields are set here, just before execute, because SaveSuggestion reads
                    // them on its background thread.
                    mdlId = modules.get(spinnerModule.getSelectedItemPosition()).getMdlId();
                    priority = PRIORITIES[spinnerPriority.getSelectedItemPosition()];
                    // "B" for a bug, "E" for an enhancement.
                    typeBe = spinnerType.getSelectedItemPosition() == 0 ? "B" : "E";
                    new SaveSuggestion().execute();
                }
            }
        });
    }

    /**
     * Layout click handler; the dialog opens on today's date. Choosing day 7 of month index 0
     * stores a string ending in "-01-07", which is also shown as typed.
     */
    public void setDate(View v) {
        Calendar c = Calendar.getInstance();
        new DatePickerDialog(context, new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
                // DatePicker months are zero-based.
                dueDate = String.format(Locale.US, "%04d-%02d-%02d", year, month + 1, dayOfMonth);
                txtDueDate.setText(dueDate);
            }
        }, c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH)).show();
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
        // Each call creates a new dialog and overwrites the field, so only the latest dialog can
        // be dismissed through it.
        progDailog = new ProgressDialog(context);
        progDailog.setCancelable(false);
        progDailog.setMessage("Loading...");
        progDailog.show();
    }

    public class LoadModules extends AsyncTask<String, String, String> {
        @Override
        protected void onPreExecute() {
            showProgress();
        }

        @Override
        protected String doInBackground(String... strings) {
            try {
                // Runs off the main thread; a failure leaves resModules null, and parsing that in
                // onPostExecute throws and shows the error toast.
                resModules = util.getModuleData();
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(String s) {
            progDailog.dismiss();
            try {
                // modules is not cleared here, so entries parsed before a failure stay in the
                // list.
                JSONArray jArry = new JSONArray(resModules);
                if (jArry.getJSONObject(0).getString("status").equals("SUCCESS")) {
                    JSONArray data = jArry.getJSONObject(1).getJSONArray("data");
                    for (int i = 0; i < data.length(); i++) {
                        FaqModules module = new FaqModules();
                        module.setMdlId(data.getJSONObject(i).getInt("mdlId"));
                        module.setMdlName(data.getJSONObject(i).getString("mdlName"));
                        modules.add(module);
                    }
                }
            } catch (Exception e) {
                Toast.makeText(context, "Unable to load modules!", Toast.LENGTH_SHORT).show();
                e.printStackTrace();
            }
            // Set even after a failure, so the spinner shows whatever was parsed, possibly
            // nothing.
            spinnerModule.setAdapter(new ArrayAdapter<>(context, R.layout.support_simple_spinner_dropdown_item, modules));
        }
    }

    public class SaveSuggestion extends AsyncTask<String, String, String> {
        @Override
        protected void onPreExecute() {
            showProgress();
        }

        @Override
        protected String doInBackground(String... strings) {
            try {
                // Reads the fields set by the submit handler; the ids are 0 if the stored login
                // response could not be read.
                resSave = util.SaveSuggestionRequest(orgId, insId, mdlId, title, description, dueDate, priority, usrId, typeBe);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(String s) {
            progDailog.dismiss();
            try {
                // Only the first object's status is checked; a null response or bad JSON throws
                // and falls through to the failure toast.
                if (new JSONArray(resSave).getJSONObject(0).getString("status").equals("SUCCESS")) {
                    Toast.makeText(context, "Submitted successfully!", Toast.LENGTH_SHORT).show();
                    finish();
                    return;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            Toast.makeText(context, "Unable to submit!", Toast.LENGTH_SHORT).show();
        }
    }
}
