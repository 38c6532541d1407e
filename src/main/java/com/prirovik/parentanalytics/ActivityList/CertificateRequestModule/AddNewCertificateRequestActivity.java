/*
 * Lets a user file a new certificate request. It reads orgId, insId, dscId and a user id (stored
 * as assetId1) from the "params" JSON in the "user" shared preferences, then fetches the
 * selectable certificate modules in the background to fill a spinner. A date picker sets the
 * required date. The Save button checks that a module, a description and a date are present, then
 * a second background task posts the request and handles the reply. The tasks, the click handler
 * and the date listener share state through fields, and both tasks reuse the single progDailog
 * field, which the lifecycle callbacks dismiss.
 */
package com.prirovik.parentanalytics.ActivityList.CertificateRequestModule;

import android.app.DatePickerDialog;
import android.app.ProgressDialog;
import android.content.Context;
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
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.prirovik.parentanalytics.R;
import com.prirovik.parentanalytics.pojo.CertificateRequestModule;
import com.prirovik.parentanalytics.pojo.CheckInternet;
import com.prirovik.parentanalytics.util.Util;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

import org.json.JSONArray;
import org.json.JSONObject;

public class AddNewCertificateRequestActivity extends AppCompatActivity {
    private Context context;
    private Util util;
    private ProgressDialog progDailog;
    /**
     * Filled from the stored params only when its first element reports SUCCESS; otherwise all
     * four stay 0 and are still passed to the server calls.
     */
    private int orgId, insId, dscId, usrId;
    /**
     * resCerReq and responseSave are written in the tasks' doInBackground and read in their
     * onPostExecute. desc and reqDate are captured when Save is tapped, so SaveCerReq sends the
     * values that were just validated.
     */
    private String params, reqDate, resCerReq, selectedModule, responseSave, desc;
    private Spinner spinnModules;
    private EditText edtDescription;
    /**
     * selectedModuleId stays 0 until the spinner reports a selection, and the Save check treats 0
     * as no module chosen. reqYear, reqMonth (0-based, as Calendar gives it) and reqDay seed the
     * date picker.
     */
    private int selectedModuleId, reqYear, reqMonth, reqDay;
    private Button btnSave;
    private ArrayList<CertificateRequestModule> certificateRequestModuleArrayList;
    private TextView txtRequireDate;
    private Date dateFrom;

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
        return false;
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_new_certificate_request);

        try {

            Toolbar toolbar = findViewById(R.id.toolbar);
            toolbar.setTitle("New Certificate Request");
            setSupportActionBar(toolbar);
            if (getSupportActionBar() != null) {
                getSupportActionBar().setDisplayShowHomeEnabled(true);
                getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            }

            // Kept as a field because the anonymous listeners and AsyncTasks below use it for
            // toasts, dialogs and adapters.
            context = AddNewCertificateRequestActivity.this;
            util = new Util();

            //check internet if not connected
            if (!new CheckInternet().checkConnection(context)) {
                // The warning is only shown; setup and the module load below still run without a
                // connection.
                Toast.makeText(context,
                        "Please check your internet connection or try again later!", Toast.LENGTH_LONG).show();
            }

            try {

                // The stored value is a JSON array: element 0 holds "status", element 1 holds a
                // "data" array whose first object carries the ids. If parsing throws, control
                // jumps to the catch at the end of this block, and the view lookups, the module
                // load and the Save listener are all skipped.
                params = context.getSharedPreferences("user", Context.MODE_PRIVATE).getString("params", null);
                JSONArray jsonArrayParam = new JSONArray(params);
                if (jsonArrayParam.getJSONObject(0).getString("status").equals("SUCCESS")) {
                    JSONArray jsonArray = jsonArrayParam.getJSONObject(1).getJSONArray("data");
                    JSONObject jsonObject = jsonArray.getJSONObject(0);
                    orgId = jsonObject.getInt("orgId");
                    insId = jsonObject.getInt("insId");
                    dscId = jsonObject.getInt("dscId");
                    usrId = jsonObject.getInt("assetId1");
                }

                btnSave = findViewById(R.id.btnSave);
                spinnModules = findViewById(R.id.spinnModules);
                edtDescription = findViewById(R.id.edtDescription);
                txtRequireDate = findViewById(R.id.txtRequireDate);

                //set date of Require date
                final Calendar calReq = Calendar.getInstance();
                // These start at today's date, so the picker opens on today the first time.
                reqYear = calReq.get(Calendar.YEAR);
                reqMonth = calReq.get(Calendar.MONTH);
                reqDay = calReq.get(Calendar.DAY_OF_MONTH);

                Calendar c = Calendar.getInstance();
                SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd");
                String formattedDate = df.format(c.getTime());
                // Shows today as yyyy-MM-dd, so Save already has a non-empty date even if the
                // picker is never opened.
                txtRequireDate.setText("" + formattedDate);


                // Modules load asynchronously; until onPostExecute attaches the spinner listener,
                // selectedModuleId is 0 and Save only warns.
                new LoadCertificateRequestModule().execute(null, null);


                btnSave.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        try {
                            desc = edtDescription.getText().toString().trim();
                            reqDate = txtRequireDate.getText().toString().trim();

                            // Checks run in this order and only the first failing one is reported;
                            // a description of only spaces counts as empty because of the trim
                            // above.
                            if(selectedModuleId == 0)
                            {
                                Toast.makeText(context, "Please select certificate module!", Toast.LENGTH_SHORT).show();
                            }
                            else if(desc.equals(""))
                            {
                                Toast.makeText(context, "Please enter description!", Toast.LENGTH_SHORT).show();
                            }
                            else if(reqDate.equals(""))
                            {
                                Toast.makeText(context, "Please select required date!", Toast.LENGTH_SHORT).show();
                            }
                            else
                            {
                                // Each valid tap starts a new save task, which shows a
                                // non-cancelable progress dialog while it posts.
                                new SaveCerReq().execute(null, null);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });

            } catch (Exception e) {
                e.printStackTrace();
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    //Required date listener
    private DatePickerDialog.OnDateSetListener requiredDateSetListener = new DatePickerDialog.OnDateSetListener() {
        @Override
        public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
            try {

                // Stores the picked values back into the fields so reopening the picker starts
                // from the last choice; month arrives 0-based.
                reqYear = year;
                reqMonth = month;
                reqDay = dayOfMonth;
                // This string is overwritten below. For example, month index 2 and day 5 give
                // "-3-5" at the end here, but "-03-05" after the yyyy-MM-dd format.
                reqDate = String.valueOf(reqYear) + "-" + String.valueOf(reqMonth + 1) + "-" + String.valueOf(reqDay);

                // The calendar starts from the current moment in this zone; only day, month and
                // year are then replaced by the picked values.
                TimeZone timeZone = TimeZone.getTimeZone("Asia/Kolkata");
                Calendar cal = Calendar.getInstance(timeZone);
                cal.set(Calendar.DAY_OF_MONTH, reqDay);
                cal.set(Calendar.MONTH, reqMonth);
                cal.set(Calendar.YEAR, reqYear);

                cal.set(Calendar.HOUR, 0);
                cal.set(Calendar.MINUTE, 0);
                cal.set(Calendar.SECOND, 0);
                cal.set(Calendar.MILLISECOND, 0);

                dateFrom = cal.getTime();

                SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
                // reqDate and the label both get the zero-padded form, and Save reads the date
                // back from txtRequireDate.
                reqDate = sdf.format(dateFrom);

                //display in view
                txtRequireDate.setText(reqDate);

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    public void setDate(View v)
    {
        // Opens the picker at reqYear/reqMonth/reqDay, which is today at first and the last pick
        // afterwards; the result arrives in requiredDateSetListener.
        DatePickerDialog dialog = new DatePickerDialog(context, R.style.timeDatePicker, requiredDateSetListener, reqYear, reqMonth, reqDay);
        dialog.show();
    }

    /**
     * Fetches the certificate modules for the current orgId, insId and dscId and binds them to the
     * spinner.
     */
    public class LoadCertificateRequestModule extends AsyncTask<String, String, String> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Replaces the shared progDailog field, so the lifecycle dismissals act on this dialog
            // while it is the latest one shown.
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

            progDailog.dismiss();

            try {

                // A null or empty reply leaves the spinner with no adapter or listener, so
                // selectedModuleId stays 0 and Save keeps refusing.
                if (resCerReq != null && !resCerReq.equals("")) {
                    JSONArray jsonArray = new JSONArray(resCerReq);
                    String status = jsonArray.getJSONObject(0).getString("status");

                    // The list is rebuilt on every load. On a non-SUCCESS status it stays empty,
                    // but the listener below is still attached.
                    certificateRequestModuleArrayList = new ArrayList<>();

                    if(status.equals("SUCCESS"))
                    {
                        JSONArray jsonDataArray = jsonArray.getJSONObject(1).getJSONArray("data");
                        for(int i = 0; i < jsonDataArray.length(); i++)
                        {
                            JSONObject jsonObject = jsonDataArray.getJSONObject(i);

                            CertificateRequestModule certificateRequestModule = new CertificateRequestModule();
                            certificateRequestModule.setCidId(jsonObject.getInt("cidId"));
                            certificateRequestModule.setCidName(jsonObject.getString("cidName"));

                            certificateRequestModuleArrayList.add(certificateRequestModule);
                        }

                        // ArrayAdapter shows each item by its toString(), and this list's order
                        // fixes the spinner positions used in the listener.
                        ArrayAdapter<CertificateRequestModule> certificateRequestModuleArrayAdapter = new ArrayAdapter<>(context, R.layout.support_simple_spinner_dropdown_item, certificateRequestModuleArrayList);
                        spinnModules.setAdapter(certificateRequestModuleArrayAdapter);
                    }


                    spinnModules.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                        @Override
                        public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

                            selectedModule = spinnModules.getSelectedItem().toString();
                            // position indexes the same list given to the adapter, so position i
                            // maps to the cidId of the i-th module parsed above.
                            selectedModuleId = certificateRequestModuleArrayList.get(position).getCidId();
                        }

                        @Override
                        public void onNothingSelected(AdapterView<?> parent) {

                        }
                    });
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        protected String doInBackground(String... strings) {
            try {
                // "S" is passed as a fixed argument. The reply is kept in resCerReq because the
                // task's return value is null and unused.
                resCerReq = util.getCertificateModules(orgId, insId, dscId, "S");
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }
    }

    //Dismiss the progress dialog if one is showing
    @Override
    protected void onPause() {
        super.onPause();
        // Only the most recently created dialog is tracked, so this dismisses whichever task
        // showed one last.
        if (progDailog != null) {
            progDailog.dismiss();
        }
    }

    //Dismiss the progress dialog if one is showing
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (progDailog != null) {
            progDailog.dismiss();
        }
    }

    //Dismiss the progress dialog if one is showing
    @Override
    protected void onStop() {
        super.onStop();
        if (progDailog != null) {
            progDailog.dismiss();
        }
    }

    /**
     * Posts the request with the chosen module, description and date, plus the ids read from
     * params.
     */
    public class SaveCerReq extends AsyncTask<String, String, String> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progDailog = new ProgressDialog(context);
            progDailog.setCancelable(false);
            progDailog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            progDailog.setIndeterminate(false);
            progDailog.setMessage("Loading...");
            progDailog.show();
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);

            try
            {
                if (progDailog != null) {
                    progDailog.dismiss();
                }

                // A null or empty reply only shows a failure toast and keeps the screen open, so
                // Save can be tapped again.
                if (responseSave == null || responseSave.equals("")) {
                    Toast.makeText(context, "Failed to save certificate request!", Toast.LENGTH_SHORT).show();
                } else {
                    JSONArray jsonArray = new JSONArray(responseSave);
                    String status = jsonArray.getJSONObject(0).getString("status");
                    if (status.equals("SUCCESS")) {
                        Toast.makeText(AddNewCertificateRequestActivity.this, "Certificate request save successfully!", Toast.LENGTH_LONG).show();
                        // Leaves this screen once the server reports SUCCESS.
                        onBackPressed();
                    } else {
                        Toast.makeText(context, "Failed to save certificate request!", Toast.LENGTH_LONG).show();
                        // A non-SUCCESS status also closes the screen, after the failure toast.
                        onBackPressed();
                    }
                }
            }catch (Exception e)
            {
                e.printStackTrace();
            }
        }

        @Override
        protected String doInBackground(String... strings) {


            try {
                // Reads selectedModuleId, desc and reqDate from fields set on the main thread
                // before execute; the reply goes to responseSave for onPostExecute.
                responseSave = util.saveCertificateRequest(orgId, insId, dscId, selectedModuleId, usrId, "S", desc, reqDate);

            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }
    }
}
