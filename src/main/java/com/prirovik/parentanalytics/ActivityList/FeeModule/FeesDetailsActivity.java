/*
 * Shows a student's fee summary for one academic year as totals and a pie chart, and closes the
 * screen when no payment-gateway credentials are stored for the user's organisation. onCreate
 * reads the user's ids from the "user" preferences, picks the key and salt preference names from
 * orgId and insId, and reads stdId and divId from cached or freshly fetched profile JSON. It then
 * starts a chain of three AsyncTasks, each launched from the previous one's onPostExecute:
 * LoadCheckMakePaymentVisible, LoadAcdYears, LoadFeesDetails. The tasks share the response and
 * progDailog fields and the ayrYear picked in the year dialog, so they must run in that order.
 */
package com.prirovik.parentanalytics.ActivityList.FeeModule;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.github.mikephil.charting.charts.PieChart;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.PieData;
import com.github.mikephil.charting.data.PieDataSet;
import com.github.mikephil.charting.formatter.PercentFormatter;
import com.github.mikephil.charting.utils.ColorTemplate;
import com.prirovik.parentanalytics.R;
import com.prirovik.parentanalytics.pojo.CheckInternet;
import com.prirovik.parentanalytics.pojo.FeeDetails;
import com.prirovik.parentanalytics.util.Util;

import java.util.ArrayList;
import java.util.Objects;

import org.json.JSONArray;
import org.json.JSONObject;



public class FeesDetailsActivity extends AppCompatActivity {

    private PieChart chart;
    private Button btnDwnld, btnMakePayment;
    private LinearLayout layNoRecord;

    private Context context;
    private Util util;
    private ProgressDialog progDailog;

    /**
     * Parallel lists filled from the same academic-year entry, so index i in
     * academicYearsArrayList (the label shown in the spinner) matches index i in ayrYearsArrayList
     * (the year id kept as a string).
     */
    private ArrayList<String> academicYearsArrayList, ayrYearsArrayList;
    /**
     * response is written by two different tasks: first by LoadCheckMakePaymentVisible, later
     * overwritten by LoadFeesDetails, which only runs after the first task's result has been read.
     */
    private String response, params;
    private Spinner academicYearsSpinner;

    /**
     * All ids default to 0 and are filled in onCreate; if a JSON status is not SUCCESS they stay 0
     * and are still sent to the server calls.
     */
    private int orgId, insId, ayrYear, dscId, stuId, usrId, stdId, divId;
    private TextView txtTotalPaid, txtTotalPending, txtTotalWaived;
    private String resAcdYear, resMyInfo;

    private ArrayList<FeeDetails> feeDetailsArrayList;
    /**
     * Credentials read from SharedPreferences; a missing preference yields the default "", which
     * the check in onCreate treats as no online payment.
     */
    private String key, salt;
    /**
     * Set from insBlockOnlinePayYn in the first row of the renderFeePayment data; true keeps the
     * Make Payment button hidden.
     */
    private boolean blockOnilePay;
    /**
     * Request code matched in onActivityResult to recognise the payment result.
     */
    private int PWE_REQUEST_CODE=100;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        try {
            // Only results carrying this request code are handled; anything else is passed to the
            // superclass only. The payment_response extra is logged and its result code shown in a
            // toast; any exception here, such as from a null Intent, is caught and printed.
            if (PWE_REQUEST_CODE == requestCode) {
                Log.d("", "" + resultCode + requestCode + data);
                String response = data.getStringExtra("payment_response");
                Log.d("Response", "" + response);
                Toast.makeText(context, "RESPONSE"+resultCode + data, Toast.LENGTH_SHORT).show();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar's up arrow arrives as android.R.id.home and simply finishes the screen;
        // false is returned for every item, so other handlers still see the event.
        if (item.getItemId() == android.R.id.home) {
            finish();
        }
        return false;
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fees_details);
        btnDwnld = findViewById(R.id.btnDwnld);
        btnMakePayment = findViewById(R.id.btnMakePayment);
        // Both buttons start hidden and are revealed only by the task results: Make Payment by the
        // block flag and pending total, Download by a non-zero paid total.
        btnDwnld.setVisibility(View.GONE);
        btnMakePayment.setVisibility(View.GONE);
        try {

            Toolbar toolbar = findViewById(R.id.toolbar);
            toolbar.setTitle("Fee Details");
            setSupportActionBar(toolbar);
            if (getSupportActionBar() != null) {
                getSupportActionBar().setDisplayShowHomeEnabled(true);
                getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            }
            // context must be set before the toast, the dialogs and the AsyncTasks below, which
            // all use it.
            context = this;

            util = new Util();
            academicYearsArrayList = new ArrayList<>();
            ayrYearsArrayList = new ArrayList<>();

            CheckInternet checkInternet = new CheckInternet();
            // Only warns; loading continues even without a connection, and the tasks then show
            // their own empty-result messages.
            if (!checkInternet.checkConnection(context)) {
                Toast.makeText(context, "Please check your internet connection or try again later!", Toast.LENGTH_LONG).show();
            }
            try {
                SharedPreferences sharedPreferences = context.getSharedPreferences("user", MODE_PRIVATE);
                params = sharedPreferences.getString("params", null);
                // The stored params JSON is an array whose element 0 holds a status and element 1
                // holds a data array; the user ids come from its first object, with stuId read
                // from the assetId1 field.
                JSONArray mainArr = new JSONArray(params);
                String status = mainArr.getJSONObject(0).getString("status");
                if (status.equals("SUCCESS")) {
                    JSONObject data = mainArr.getJSONObject(1).getJSONArray("data").getJSONObject(0);
                    orgId = data.getInt("orgId");
                    insId = data.getInt("insId");
                    ayrYear = data.getInt("ayrYear");
                    dscId = data.getInt("dscId");
                    stuId = data.getInt("assetId1");
                    usrId = data.getInt("usrId");
                }


                // Payment gateway key and salt are stored per organisation and institute
                if (orgId == 48 && insId == 1) {

                    // Worked example of the branches: orgId 43 with insId 3 reads "43_3,key" and
                    // "43_3,salt"; orgId 9 with insId 2 reads "9,key"; any organisation not
                    // listed, say 12, reads "12,key" and "12,salt".
                    key = sharedPreferences.getString(orgId + ",MSkey", "");
                    salt = sharedPreferences.getString(orgId + ",MSsalt", "");
                } else if (orgId == 48 && insId == 2) {
                    key = sharedPreferences.getString(orgId + ",NSkey", "");
                    salt = sharedPreferences.getString(orgId + ",NSsalt", "");
                } else if (orgId == 43 && insId == 2) {
                    key = sharedPreferences.getString(orgId + "_2,key", "");
                    salt = sharedPreferences.getString(orgId + "_2,salt", "");
                } else if (orgId == 43 && insId == 3) {
                    key = sharedPreferences.getString(orgId + "_3,key", "");
                    salt = sharedPreferences.getString(orgId + "_3,salt", "");
                } else if (orgId == 43 && insId == 5) {
                    key = sharedPreferences.getString(orgId + "_5,key", "");
                    salt = sharedPreferences.getString(orgId + "_5,salt", "");
                } else if (orgId == 9) {

                    if (insId == 1) {
                        key = sharedPreferences.getString(orgId + "_1,key", "");
                        salt = sharedPreferences.getString(orgId + "_1,salt", "");
                    } else {

                        key = sharedPreferences.getString(orgId + ",key", "");
                        salt = sharedPreferences.getString(orgId + ",salt", "");
                    }


                } else {
                    key = sharedPreferences.getString(orgId + ",key", "");
                    salt = sharedPreferences.getString(orgId + ",salt", "");

                }


                // If either value is empty a non-cancelable dialog is shown whose OK button
                // finishes the activity. If anything earlier in this try block throws, this check
                // is skipped and the screen carries on.
                if (Objects.equals(key, "") || Objects.equals(salt, "")) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(this);
                    builder.setMessage("Online Fee Payment is not applicable for your organization..")
                            .setCancelable(false)
                            .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int id) {
                                    FeesDetailsActivity.this.finish();
                                }
                            });

                    AlertDialog alert = builder.create();
                    alert.show();
                }

            } catch (Exception e) {
                e.printStackTrace();

            }

            try {
                // Profile data is taken from the "MyInfo" preferences when cached, otherwise
                // fetched with getMyInfo; here the data entry at index 1 is a single object, not
                // an array.
                SharedPreferences sharedPreferences = getSharedPreferences("MyInfo", MODE_PRIVATE);
                if (sharedPreferences.getString("response", null) != null) {
                    resMyInfo = sharedPreferences.getString("response", null);
                } else {
                    // stdId and divId keep their default 0 when the fetched response is missing
                    // or its status is not SUCCESS. They are still passed to renderFeePayment.
                    resMyInfo = util.getMyInfo(usrId, ayrYear);
                }
                if (resMyInfo != null) {
                    JSONArray mainArr = new JSONArray(resMyInfo);
                    String status = mainArr.getJSONObject(0).getString("status");
                    if (status.equals("SUCCESS")) {
                        JSONObject data = mainArr.getJSONObject(1).getJSONObject("data");
                        stdId = data.getInt("stdId");
                        divId = data.getInt("divId");
                    }
                }


                // Starts the task chain only after stdId and divId are known, since
                // renderFeePayment needs them. The views below are looked up after execute, which
                // is fine because onPostExecute runs on the main thread after onCreate has
                // returned.
                new LoadCheckMakePaymentVisible().execute(null, null);

                chart = findViewById(R.id.chart);
                txtTotalPaid = findViewById(R.id.txtPaid);
                txtTotalPending = findViewById(R.id.txtPending);
                txtTotalWaived = findViewById(R.id.txtWaived);
                layNoRecord = findViewById(R.id.layNoRecord);

                // Reads ayrYear when clicked, not when the listener is created, so it uses the
                // year confirmed in the dialog.
                btnDwnld.setOnClickListener(v -> {
                    Intent intent = new Intent(context, ViewFeeTransactionsActivity.class);
                    intent.putExtra("ayrYear", ayrYear);
                    startActivity(intent);

                });


                btnMakePayment.setOnClickListener(view -> {
                    try {
                        Intent intent = new Intent(FeesDetailsActivity.this, FindPayableFeesDetailsActivity.class);
                        intent.putExtra("ayrYear", ayrYear);
                        startActivity(intent);


                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                });

            } catch (Exception e) {
                e.printStackTrace();
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Fetches the profile with getMyInfo2 and stores the raw response under "response" in the
     * "MyInfoNew" preferences; it is called from LoadFeesDetails after the chart is drawn. A
     * failed call is caught and printed, and a null response is stored as is.
     */
    public void loadUserDetails() {
        try {
            String response = util.getMyInfo2(usrId, ayrYear);
            SharedPreferences sharedPreferences = getSharedPreferences("MyInfoNew", MODE_PRIVATE);
            SharedPreferences.Editor preferenceEditor = sharedPreferences.edit();
            preferenceEditor.putString("response", response);
            preferenceEditor.apply();

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * First step of the chain: asks renderFeePayment whether fees apply and whether online payment
     * is blocked, then starts LoadAcdYears.
     */
    public class LoadCheckMakePaymentVisible extends AsyncTask<String, String, String> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // progDailog is a shared field; each task in the chain creates a new dialog, and
            // because each task starts only after the previous one dismissed its dialog, the field
            // holds one live dialog at a time.
            progDailog = new ProgressDialog(context);
            progDailog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            progDailog.setIndeterminate(false);
            progDailog.setCancelable(false);
            progDailog.setMessage("Loading...");
            progDailog.show();

        }

        @Override
        protected String doInBackground(String... strings) {
            try {
                // Runs off the main thread and only stores the result in the shared field;
                // exceptions leave response as it was, which on this first call is null.
                response = util.renderFeePayment(orgId, insId, dscId, ayrYear, stuId, stdId, divId);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            progDailog.dismiss();
            try {
                // A null response or a non-SUCCESS status closes the screen, while a SUCCESS with
                // an empty data array keeps it open with the no-record layout and no year dialog.
                if (response == null) {
                    Toast.makeText(context, "Fees are not applicable!", Toast.LENGTH_SHORT).show();
                    finish();
                } else {
                    JSONArray jsonArray = new JSONArray(response);
                    String status = jsonArray.getJSONObject(0).getString("status");
                    if (status.equals("SUCCESS")) {
                        JSONArray data = jsonArray.getJSONObject(1).getJSONArray("data");
                        if (data.length() == 0) {
                            Toast.makeText(context, "Fees are not applicable!", Toast.LENGTH_SHORT).show();
                            layNoRecord.setVisibility(View.VISIBLE);
                            chart.setVisibility(View.GONE);
                        } else {
                            JSONObject jsonObject = data.getJSONObject(0);
                            blockOnilePay = jsonObject.getBoolean("insBlockOnlinePayYn");
                            if (blockOnilePay) {
                                btnMakePayment.setVisibility(View.GONE);
                            } else {
                                btnMakePayment.setVisibility(View.VISIBLE);
                            }
                            // The year dialog is reached only when fees apply and the first data
                            // row has been read.
                            new LoadAcdYears().execute();
                        }
                    } else {
                        Toast.makeText(context, "Fees are not applicable!", Toast.LENGTH_SHORT).show();
                        finish();

                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Second step: loads the academic years, shows a year-picker dialog and starts LoadFeesDetails
     * once the user confirms a year.
     */
    private class LoadAcdYears extends AsyncTask<String, String, String> {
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
        protected String doInBackground(String... agrs) {
            try {
                resAcdYear = util.getAcademicYears(orgId, insId, dscId);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            progDailog.dismiss();
            try {
                // Both null (call failed) and an empty string show a toast and stop the chain
                // without closing the screen.
                if (resAcdYear == null || resAcdYear.equals("")) {
                    Toast.makeText(context, "No data found for Academic Year!", Toast.LENGTH_SHORT).show();
                } else {
                    // Entries are "name:year" pairs separated by ';'
                    String[] acdData = resAcdYear.split(";");

                    for (int i = 0; i < acdData.length; i++) {

                        // Worked example: a response "A:5;B:7" gives labels [A, B] and year ids
                        // ["5", "7"]. An entry without ':' makes data[1] throw, and the catch
                        // below then skips the dialog.
                        String[] data = acdData[i].split(":");
                        academicYearsArrayList.add(i, data[0]);
                        ayrYearsArrayList.add(i, data[1]);
                    }
                    final Dialog selectYearDialog = new Dialog(context);
                    selectYearDialog.setCancelable(false);
                    selectYearDialog.setCanceledOnTouchOutside(false);
                    selectYearDialog.setContentView(R.layout.dialog_select_year_fee);
                    // The dialog's window is set to full width after setContentView, so the
                    // spinner and buttons span the screen.
                    selectYearDialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                    selectYearDialog.show();

                    academicYearsSpinner = selectYearDialog.findViewById(R.id.paymentSelectAcademicYears);
                    Button btnCancel = selectYearDialog.findViewById(R.id.btnCancel);
                    Button btnOk = selectYearDialog.findViewById(R.id.btnOk);

                    ArrayAdapter arrayAdapter = new ArrayAdapter(FeesDetailsActivity.this, android.R.layout.simple_spinner_item, academicYearsArrayList);
                    arrayAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                    academicYearsSpinner.setAdapter(arrayAdapter);

                    // Preselects the year already loaded from the user params; when that year is
                    // not offered, the last entry is selected and ayrYear is switched to it so the
                    // OK check and the fee request agree with what is shown.
                    int index = findIndex(ayrYearsArrayList, ayrYear);

                    if (index != -1) {
                        academicYearsSpinner.setSelection(index, true);
                    } else {
                        academicYearsSpinner.setSelection(academicYearsArrayList.size() - 1, true);
                        ayrYear = Integer.parseInt(ayrYearsArrayList.get(ayrYearsArrayList.size() - 1));
                    }

                    academicYearsSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                        @Override
                        public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                            // Keeps ayrYear in step with the spinner by mapping the selected
                            // position to the parallel id list, e.g. position 1 gives 7 in the
                            // example above.
                            ayrYear = Integer.parseInt(ayrYearsArrayList.get(i));
                        }

                        @Override
                        public void onNothingSelected(AdapterView<?> adapterView) {

                        }
                    });

                    btnCancel.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Cancelling the year dialog also leaves the activity, since there is
                            // no fee view without a year.
                            selectYearDialog.cancel();
                            onBackPressed();
                        }
                    });
                    btnOk.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // 0 is the field's default when the user params gave no year; the
                            // dialog stays open until a non-zero year is selected.
                            if (ayrYear == 0) {
                                Toast.makeText(context, "Please select Academic year.", Toast.LENGTH_SHORT).show();
                            } else {
                                selectYearDialog.dismiss();
                                new LoadFeesDetails().execute(null, null);
                            }

                        }
                    });
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Linear search comparing each string to the decimal form of element; for ["5", "7"] and 7 it
     * returns 1, and it returns -1 when absent or when the list is empty.
     */
    public int findIndex(ArrayList<String> arrayList, int element) {
        for (int i = 0; i < arrayList.size(); i++) {
            if (arrayList.get(i).equals(String.valueOf(element))) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Final step: fetches the per-fee rows and totals for the chosen ayrYear and fills the summary
     * texts, button visibility and pie chart.
     */
    public class LoadFeesDetails extends AsyncTask<String, String, String> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progDailog = new ProgressDialog(context);
            progDailog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            progDailog.setIndeterminate(false);
            progDailog.setCancelable(false);
            progDailog.setMessage("Loading...");
            progDailog.show();

        }

        @Override
        protected String doInBackground(String... strings) {
            try {
                // Sends ayrYear as chosen in the dialog; unlike renderFeePayment, stdId and divId
                // are not passed.
                response = util.getFeesPaymentEaseBuzz(orgId, insId, dscId, ayrYear, stuId);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            progDailog.dismiss();
            try {
                // Every no-data branch in this method shows the same toast and hides the chart;
                // most also hide both buttons.
                if (response == null) {
                    Toast.makeText(context, "Fees are not applicable!", Toast.LENGTH_SHORT).show();
                    layNoRecord.setVisibility(View.VISIBLE);
                    btnMakePayment.setVisibility(View.GONE);
                    btnDwnld.setVisibility(View.GONE);
                    chart.setVisibility(View.GONE);
                } else {
                    JSONArray jsonArray = new JSONArray(response);
                    JSONObject obj = jsonArray.getJSONObject(0);
                    String status = obj.getString("status");
                    // This endpoint's status is compared in lower case, unlike the "SUCCESS"
                    // checks on the other responses. The totals are read from the status object at
                    // index 0, while the rows come from the data array at index 1.
                    if (status.equals("success")) {
                        JSONArray data = jsonArray.getJSONObject(1).getJSONArray("data");
                        txtTotalPaid.setText("Total Paid : ₹ " + obj.getString("totalFeesPaid"));
                        txtTotalPending.setText("Total Pending : ₹ " + obj.getString("totalFeesPending"));
                        txtTotalWaived.setText("Total Waived : ₹ " + obj.getString("totalWaived"));
                        // Totals are compared as strings, so only the exact text "0" counts as
                        // zero. Download appears only when something has been paid.
                        if (obj.getString("totalFeesPaid").equals("0")) {
                            btnDwnld.setVisibility(View.GONE);
                        } else {
                            btnDwnld.setVisibility(View.VISIBLE);
                        }

                        // Only hides the button; a non-zero pending total leaves the visibility
                        // chosen from the block flag.
                        if (obj.getString("totalFeesPending").equals("0")) {
                            btnMakePayment.setVisibility(View.GONE);
                        }
                        if (data.length() == 0) {
                            Toast.makeText(context, "Fees are not applicable!", Toast.LENGTH_SHORT).show();
                            layNoRecord.setVisibility(View.VISIBLE);
                            btnMakePayment.setVisibility(View.GONE);
                            btnDwnld.setVisibility(View.GONE);
                            chart.setVisibility(View.GONE);
                        } else {
                            feeDetailsArrayList = new ArrayList<>();
                            // Each row adds one FeeDetails; a missing key or a non-integer amount
                            // in any row throws, and the outer catch leaves the screen as it was
                            // with the totals already set.
                            for (int i = 0; i < data.length(); i++) {
                                JSONObject jsonObject = data.getJSONObject(i);
                                FeeDetails feeDetails = new FeeDetails();
                                feeDetails.setFeesPaid("" + jsonObject.getInt("feesPaid"));
                                feeDetails.setFeesWaived("" + jsonObject.getInt("waivedAmount"));
                                feeDetails.setFeeStatus(jsonObject.getString("feesStatus"));
                                feeDetails.setFeeType(jsonObject.getString("academicFeesType"));
                                feeDetails.setFeesPending("" + jsonObject.getInt("feesPending "));
                                feeDetailsArrayList.add(feeDetails);
                            }
                            if (feeDetailsArrayList.size() == 0) {
                                Toast.makeText(context, "Fees are not applicable!", Toast.LENGTH_SHORT).show();
                                layNoRecord.setVisibility(View.VISIBLE);
                                btnMakePayment.setVisibility(View.GONE);
                                btnDwnld.setVisibility(View.GONE);
                                chart.setVisibility(View.GONE);
                            } else {
                                chart.setUsePercentValues(true);
                                ArrayList<Entry> yvalues = new ArrayList<Entry>();
                                ArrayList<String> xVals = new ArrayList<String>();
                                // When all three totals are "0" the chart is replaced by the
                                // no-record layout; Download is already hidden by the paid-total
                                // check above.
                                if (obj.getString("totalFeesPaid").equals("0") && obj.getString("totalFeesPending").equals("0") && obj.getString("totalWaived").equals("0")) {
                                    Toast.makeText(context, "Fees are not applicable!", Toast.LENGTH_SHORT).show();
                                    layNoRecord.setVisibility(View.VISIBLE);
                                    btnMakePayment.setVisibility(View.GONE);
                                    chart.setVisibility(View.GONE);
                                } else {
                                    // Slices use x-index 0 for paid, 1 for pending and 2 for
                                    // waived; paid and pending are always added, even at 0, while
                                    // waived is added only when non-zero. Totals are parsed as
                                    // whole numbers, so a decimal total throws and the chart is
                                    // not drawn.
                                    if (obj.getString("totalFeesPaid").equals("0")) {
                                        yvalues.add(new Entry(0, 0));
                                        xVals.add("");
                                    } else {
                                        yvalues.add(new Entry(Integer.parseInt(obj.getString("totalFeesPaid")), 0));
                                        xVals.add("");
                                    }

                                    if (obj.getString("totalFeesPending").equals("0")) {
                                        yvalues.add(new Entry(0, 1));
                                        xVals.add("");
                                    } else {
                                        yvalues.add(new Entry(Integer.parseInt(obj.getString("totalFeesPending")), 1));
                                        xVals.add("");
                                    }

                                    if (!obj.getString("totalWaived").equals("0")) {
                                        yvalues.add(new Entry(Integer.parseInt(obj.getString("totalWaived")), 2));
                                        xVals.add("");
                                    }

                                    // Worked example with setUsePercentValues: paid 3000, pending
                                    // 1000, waived 0 gives two slices drawn as 75% and 25%.
                                    chart.setVisibility(View.VISIBLE);
                                    layNoRecord.setVisibility(View.GONE);

                                    PieDataSet dataSet = new PieDataSet(yvalues, "");
                                    // Colours are applied in slice order: green for paid, red for
                                    // pending, orange for waived.
                                    int colors[] = new int[]{ColorTemplate.rgb("#7ABF60"), ColorTemplate.rgb("#F6546A"), ColorTemplate.rgb("#ED9651")};
                                    dataSet.setColors(colors);
                                    // The x labels are all empty strings and the legend is turned
                                    // off, so slices show only their percentage values.
                                    final PieData data1 = new PieData(xVals, dataSet);
                                    data1.setValueFormatter(new PercentFormatter());
                                    chart.setData(data1);
                                    chart.setDrawHoleEnabled(true);
                                    chart.setTransparentCircleRadius(30f);
                                    chart.setHoleRadius(30f);
                                    data1.setValueTextSize(13f);
                                    chart.setDescription("");
                                    data1.setValueTextColor(Color.DKGRAY);
                                    chart.getLegend().setEnabled(false);
                                    chart.animateXY(1400, 1400);
                                    // Runs only after a chart has been drawn; the other branches
                                    // of this method never call it.
                                    loadUserDetails();
                                }
                            }
                        }
                    } else {
                        Toast.makeText(context, "Fees are not applicable!", Toast.LENGTH_SHORT).show();
                        layNoRecord.setVisibility(View.VISIBLE);
                        btnMakePayment.setVisibility(View.GONE);
                        btnDwnld.setVisibility(View.GONE);
                        chart.setVisibility(View.GONE);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

}
