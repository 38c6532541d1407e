/*
 * Lets a signed-in parent pick an academic year and a report card profile, then fetches the report
 * card and opens it as a PDF. On create it reads ids from the saved login response, shows a modal
 * year dialog, and loads the year list in the background into that dialog's spinner. Confirming
 * the dialog fetches the profiles for the chosen year and fills the profile spinner, whose
 * listener writes appId back here. The download button requires appId other than -1, then fetches
 * the report, decodes its byte list into a file in app-specific external storage and hands it to a
 * PDF viewer through a FileProvider content URI.
 */
package com.prirovik.parentanalytics.ActivityList.ReportCardModule;

import android.Manifest;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;

import com.prirovik.parentanalytics.R;
import com.prirovik.parentanalytics.pojo.CheckInternet;
import com.prirovik.parentanalytics.util.Util;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class ReportCardActivity extends AppCompatActivity {
    private Context context;
    private Spinner spinnProfile;
    private Button buttonDownloadReport;
    private Util util;
    /**
     * Ids read from the saved login response in onCreate and passed to the server calls. ayrYear
     * is later overwritten by the year spinner, and all of them stay 0 if that response is missing
     * or its status is not SUCCESS.
     */
    private int orgId, insId, dscId,ayrYear, usrId;
    /**
     * Profile names shown in the profile spinner, rebuilt on each OK press in the same order as
     * profileJsonArray.
     */
    private ArrayList<String> appList = null;
    /**
     * Profile entries from the last successful profile fetch. ProfileSelectionListener reads them,
     * so a spinner position indexes straight into this array.
     */
    JSONArray profileJsonArray;
    /**
     * Selected profile id, with -1 meaning none. It is reset on each OK press and set by
     * ProfileSelectionListener, and it is null until OK is first pressed.
     */
    Integer appId;
    private int stuId;
    private String params;
    private LinearLayout layParent, layNoRecord;
    private Spinner ayrYearSpinner;
    /**
     * Parallel arrays from the year response: the labels shown in the year spinner and the numeric
     * year id at the same position.
     */
    private String[] academicYears;
    private int[] ayrs;
    /**
     * Raw year list, written by LoadAcdYears on its background thread and parsed in onPostExecute.
     */
    private String resAcdYear;
    /**
     * Spinner dialog shown while the year list loads. It is dismissed when loading completes and
     * on pause, stop and destroy.
     */
    private ProgressDialog progDailog;
    private Dialog dialog;
    private TextView txtDownloadMessage;
    private int downloadedSize;
    private float per;
    private String mCurrentPhotoPath;
    private int totalsize;

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Only the toolbar's up arrow is handled, and it closes the screen. Returning false leaves
        // every item unconsumed here.
        int id = item.getItemId();
        if (id == android.R.id.home) {
            finish();
        }
        return false;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.content_report_card);
        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setTitle("Report Card");
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowHomeEnabled(true);
        }
        context = this;
        util = new Util();
        CheckInternet checkInternet = new CheckInternet();
        // The connection check only warns, and setup continues either way.
        if (!checkInternet.checkConnection(context)) {
            Toast.makeText(context, "Please check your internet connection or try again later!", Toast.LENGTH_LONG).show();
        }
        // Asked up front. requestPermissions is asynchronous, so setup carries on before the user
        // answers.
        String[] PERMISSIONS = {Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_SMS, Manifest.permission.CAMERA};
        if (!hasPermissions(context, PERMISSIONS)) {
            ActivityCompat.requestPermissions(this, PERMISSIONS, 1);
        }

        spinnProfile = findViewById(R.id.spinnProfile);
        buttonDownloadReport = findViewById(R.id.buttonDownloadReport);
        layParent = findViewById(R.id.layParent);
        layNoRecord = findViewById(R.id.layNoRecord);
        // The screen starts on the content layout and switches to the no-record layout when the
        // profile fetch fails.
        layParent.setVisibility(View.VISIBLE);
        layNoRecord.setVisibility(View.GONE);

        txtDownloadMessage = findViewById(R.id.txtDownloadMessage);
        try {
            SharedPreferences prefs = context.getSharedPreferences("user", Context.MODE_PRIVATE);
            // The saved login response is a JSON array: element 0 carries the status and element 1
            // a data array whose first entry holds the ids. A missing preference or malformed JSON
            // lands in the catch and leaves the ids at 0.
            params = prefs.getString("params", null);

            JSONArray paramsArray = new JSONArray(params);
            String statusA = paramsArray.getJSONObject(0).getString("status");
            if (statusA.equals("SUCCESS")) {
                JSONArray jsonArray = paramsArray.getJSONObject(1).getJSONArray("data");

                JSONObject jsonObject = jsonArray.getJSONObject(0);

                orgId = jsonObject.getInt("orgId");
                insId = jsonObject.getInt("insId");
                ayrYear = jsonObject.getInt("ayrYear");
                dscId = jsonObject.getInt("dscId");
                usrId = jsonObject.getInt("usrId");
                stuId = jsonObject.getInt("assetId1");
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

        dialog = new Dialog(context);
        dialog.setContentView(R.layout.dialog_select_ayr_year);
        dialog.show();
        Window window = dialog.getWindow();
        // The dialog is not cancelable, so the user must leave through Cancel or continue through
        // OK.
        dialog.setCancelable(false);
        window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        ayrYearSpinner = dialog.findViewById(R.id.ayrYearSpinner);
        Button btnCancel = dialog.findViewById(R.id.btnCancel);
        Button btnOk = dialog.findViewById(R.id.btnOk);
        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                // Cancel closes the whole screen, not just the dialog.
                onBackPressed();
            }
        });

        btnOk.setOnClickListener(view -> {
            dialog.dismiss();
            try {
                // Cleared first so that a profile from an earlier fetch cannot be downloaded once
                // a new fetch starts.
                appId = -1;
                appList = new ArrayList<>();
                // Fetched inside the click handler, using ayrYear as last set by the year spinner.
                String resProfile = util.getStuReportCardProfiles(orgId, insId, dscId, ayrYear, stuId);
                JSONArray jsonArray = new JSONArray(resProfile);
                String statusA = jsonArray.getJSONObject(0).getString("status");
                // On FAILURE the handler returns before the spinner is rebuilt, so the profile
                // spinner keeps its previous contents.
                if (statusA.equals("FAILURE")) {
                    layParent.setVisibility(View.GONE);
                    layNoRecord.setVisibility(View.VISIBLE);
                    Toast.makeText(context, "Report card profile not found!", Toast.LENGTH_LONG).show();
                    return;
                }
                profileJsonArray = jsonArray.getJSONObject(1).getJSONArray("data");
                // appList is filled in array order, so spinner position i names profileJsonArray
                // entry i.
                for (int i = 0; i < profileJsonArray.length(); i++) {
                    String appName = profileJsonArray.getJSONObject(i).getString("appName");
                    appList.add(appName);
                }
            } catch (Exception e) {
                layParent.setVisibility(View.GONE);
                layNoRecord.setVisibility(View.VISIBLE);
                e.printStackTrace();
            }

            // Also reached after an exception, in which case the spinner shows whatever names were
            // added before the failure.
            spinnProfile.setAdapter(new ArrayAdapter(this, android.R.layout.simple_spinner_dropdown_item, appList));
            try {
                // A spinner that has items reports its initial selection to this listener, so
                // appId gets the first profile without any user action.
                spinnProfile.setOnItemSelectedListener(new ProfileSelectionListener(this));
            } catch (Exception e) {
                e.printStackTrace();
            }
        });

        // Started after the dialog is shown, so the year spinner already exists when onPostExecute
        // fills it.
        new LoadAcdYears().execute(null, null);

        buttonDownloadReport.setOnClickListener(view -> {
            // -1 is the no-profile marker set by the OK handler and by onNothingSelected.
            if (appId == -1) {
                Toast.makeText(context, "Please select profile!", Toast.LENGTH_LONG).show();
                return;
            }

            try {
                // These requests only prompt and do not block, so downloadAndOpenPDF below runs on
                // this same click whatever the user answers. A permission is re-requested only
                // when no rationale should be shown.
                if (ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                    if (!ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.READ_EXTERNAL_STORAGE)) {
                        ActivityCompat.requestPermissions(this,
                                new String[]{Manifest.permission.READ_EXTERNAL_STORAGE},
                                1);
                    }
                    if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED
                            && !ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                        ActivityCompat.requestPermissions(this,
                                new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                                1);
                    }
                }
            } catch (Exception e) {
                Toast.makeText(context, "Error to load report card!", Toast.LENGTH_SHORT).show();
                e.printStackTrace();
            }
            downloadAndOpenPDF();
        });
    }

    /**
     * Returns false at the first permission that is not granted. Otherwise it returns true, and it
     * also returns true below Android M or when context or permissions is null, because no check
     * is made in those cases.
     */
    public static boolean hasPermissions(Context context, String... permissions) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && context != null && permissions != null) {
            for (String permission : permissions) {
                if (ActivityCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
                    return false;
                }
            }
        }
        return true;
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any returning activity result, whatever its request or result code, triggers a fresh
        // report fetch and viewer launch.
        downloadReportCard();
    }

    public void downloadReportCard() {
        try {
            // Same response shape as the login data: the status at index 0, and at index 1 a data
            // array whose first entry holds reportPdf.
            String resReportPic = util.getReportCard(orgId, insId, dscId, ayrYear, stuId, appId);
            System.out.println(resReportPic);
            JSONArray jsonArray = new JSONArray(resReportPic);
            String statusA = jsonArray.getJSONObject(0).getString("status");
            if (statusA.equals("SUCCESS")) {

                JSONArray newJsonArray = jsonArray.getJSONObject(1).getJSONArray("data");
                JSONObject jsonObject = newJsonArray.getJSONObject(0);
                String strReport = jsonObject.getString("reportPdf");

                // The PDF arrives as a comma-separated list of byte values
                String[] values = strReport.split(",");
                // Each token must parse as a signed byte from -128 to 127; for example "37,-1"
                // gives {37, -1}. A token outside that range, or an empty reportPdf, throws
                // NumberFormatException and ends in the outer catch.
                byte[] messageByte = new byte[values.length];
                for (int i = 0; i < values.length; i++) {
                    messageByte[i] = Byte.valueOf(values[i]);
                }
                System.out.println(messageByte.length);

                OutputStream os;
                // Writes to a fixed file in the app-specific external directory, so each download
                // replaces the previous one. The same path is reopened below for sharing.
                os = new FileOutputStream(new File(context.getExternalFilesDir(null), "out.pdf"));
                os.write(messageByte);
                os.close();

                File outputFile = new File(context.getExternalFilesDir(null), "out.pdf");
                // The authority is the package name plus .provider and must match a FileProvider
                // declared for the app. The read-grant flag lets the viewer open the content URI.
                Uri uri = FileProvider.getUriForFile(context, context.getApplicationContext().getPackageName() + ".provider", outputFile);
                Intent pdf = new Intent(Intent.ACTION_VIEW);
                pdf.setDataAndType(uri, "application/pdf");
                pdf.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                pdf.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                try {
                    startActivity(pdf);
                } catch (ActivityNotFoundException e) {
                    Toast.makeText(this, "Sorry! Something went wrong, try opening with another PDF viewer", Toast.LENGTH_SHORT).show();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    protected void onPause() {
        super.onPause();
        // Dismissed here and in onStop and onDestroy so the progress dialog does not stay attached
        // to a window that is going away.
        if (null != progDailog) {
            progDailog.dismiss();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (null != progDailog) {
            progDailog.dismiss();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        if (null != progDailog) {
            progDailog.dismiss();
        }
    }

    void downloadAndOpenPDF() {
        try {
            // Same fetch and decode as downloadReportCard, but here any failure, including a
            // non-SUCCESS status, ends in a toast.
            String resReportPic = util.getReportCard(orgId, insId, dscId, ayrYear, stuId, appId);
            JSONArray jsonArray = new JSONArray(resReportPic);
            String statusA = jsonArray.getJSONObject(0).getString("status");
            if (statusA.equals("SUCCESS")) {

                JSONArray newJsonArray = jsonArray.getJSONObject(1).getJSONArray("data");
                JSONObject jsonObject = newJsonArray.getJSONObject(0);
                String strReport = jsonObject.getString("reportPdf");

                // The PDF arrives as a comma-separated list of byte values
                String[] values = strReport.split(",");
                byte[] messageByte = new byte[values.length];
                for (int i = 0; i < values.length; i++) {
                    messageByte[i] = Byte.valueOf(values[i]);
                }
                System.out.println(messageByte.length);

                OutputStream os;

                os = new FileOutputStream(new File(context.getExternalFilesDir(null), "out.pdf"));
                os.write(messageByte);
                os.close();

                File outputFile = new File(context.getExternalFilesDir(null), "out.pdf");
                Uri uri = Uri.fromFile(outputFile);
                Intent pdf = new Intent(Intent.ACTION_VIEW);
                pdf.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                // This content URI is built with a fixed authority string, not one derived from
                // the running package name.
                Uri pdfURI = FileProvider.getUriForFile(this, "com.prirovik.parentanalytics.provider", outputFile);
                Log.d("URIIII", "com.prirovik.parentanalytics");
                pdf.setDataAndType(pdfURI, "application/pdf");
                startActivity(pdf);
                // The screen closes right after the viewer starts, so leaving the viewer returns
                // to the previous screen.
                finish();
            } else {
                Toast.makeText(context, "Unable to load report card!!", Toast.LENGTH_SHORT).show();
            }
        } catch (Exception e) {
            Toast.makeText(context, "Unable to load report card!!", Toast.LENGTH_SHORT).show();
            e.printStackTrace();
        }
    }

    /**
     * Linear scan that returns the first index holding val, or -1 when val is absent or arr is
     * empty.
     */
    public int findIndex(int[] arr, int val) {
        for (int i = 0; i < arr.length; i++) {
            if (arr[i] == val) return i;
        }
        return -1;
    }

    /**
     * Fetches the year list off the main thread and fills the year spinner. The result is passed
     * through resAcdYear rather than through the return value.
     */
    private class LoadAcdYears extends AsyncTask<String, String, String> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Created and shown on the main thread before the fetch. It is not cancelable, so it
            // stays until onPostExecute or a lifecycle callback dismisses it.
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
            try {
                if (null != progDailog) {
                    progDailog.dismiss();
                }
                if (resAcdYear != null && !resAcdYear.equals("")) {
                    // The list is label:id pairs joined by semicolons. For example "Y1:4;Y2:7"
                    // gives labels {Y1, Y2} and ayrs {4, 7}. An entry without a colon, or with a
                    // non-numeric id, throws, and the spinner is then never filled.
                    String[] yearData = resAcdYear.split(";");
                    academicYears = new String[yearData.length];
                    ayrs = new int[yearData.length];
                    for (int i = 0; i < yearData.length; i++) {
                        String[] yearData1 = yearData[i].split(":");
                        academicYears[i] = yearData1[0];
                        ayrs[i] = Integer.valueOf(yearData1[1]);
                    }
                    ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(ReportCardActivity.this, android.R.layout.simple_spinner_item, academicYears);
                    dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                    ayrYearSpinner.setAdapter(dataAdapter);

                    // With ayrs {4, 7}, a saved ayrYear of 7 selects index 1. A saved 9 is not
                    // found, so the last entry is selected and ayrYear becomes 7.
                    int index = findIndex(ayrs, ayrYear);
                    if (index != -1) {
                        ayrYearSpinner.setSelection(index, true);
                    } else {
                        ayrYearSpinner.setSelection(ayrs.length - 1, true);
                        ayrYear = ayrs[ayrs.length - 1];
                    }
                    // Each pick copies the year id at that position into ayrYear, which the
                    // dialog's OK handler then reads.
                    ayrYearSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                        @Override
                        public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                            ayrYear = ayrs[position];
                        }

                        @Override
                        public void onNothingSelected(AdapterView<?> parent) {
                        }
                    });

                } else {
                    Toast.makeText(context, "No data found for Academic Year!", Toast.LENGTH_SHORT).show();
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        protected String doInBackground(String... strings) {
            try {
                // Errors are only logged and leave resAcdYear null, which onPostExecute reports as
                // no data.
                resAcdYear = util.getAcademicYears(orgId, insId, dscId);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }
    }
}
