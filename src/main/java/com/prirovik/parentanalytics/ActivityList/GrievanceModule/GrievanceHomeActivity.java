/*
 * onCreate reads the organisation, institute, year, division and user ids from the saved "user"
 * params, clears the stored "GRV" reply and builds the two tabs. The floating button opens a
 * dialog that first fetches categories with LoadCategory, then checks the form and runs
 * SaveGrievance. The form values pass from the UI thread to the background work through fields:
 * subject, incDate, grcId and filePath are set before execute() and read in doInBackground, and
 * each task leaves its reply in resCategory or resSave for its onPostExecute. A successful save
 * restarts this activity, which reloads both lists.
 */
package com.prirovik.parentanalytics.ActivityList.GrievanceModule;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.tabs.TabLayout;
import com.prirovik.parentanalytics.R;
import com.prirovik.parentanalytics.pojo.CheckInternet;
import com.prirovik.parentanalytics.util.Util;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Hosts the "Submitted" and "Closed" grievance lists in two tabs. The button opens a dialog that
 * raises a new grievance: category, subject, incidence date and an optional attachment.
 */
public class GrievanceHomeActivity extends AppCompatActivity {

    /**
     * Request code for the file picker; onActivityResult only accepts results that carry this same
     * value.
     */
    private static final int PICK_ATTACHMENT = 1;

    private Context context;
    private Util util;
    private ProgressDialog progDailog;
    private Dialog dialog;
    /**
     * If the saved params cannot be read or do not report SUCCESS, these ids keep their default of
     * 0 and are still sent with both requests.
     */
    private int orgId, insId, ayrYear, dscId, usrId, grcId;
    /**
     * resCategory and resSave are written on the background thread and read only in the matching
     * onPostExecute, which runs after doInBackground has returned.
     */
    private String subject, incDate, filePath, resCategory, resSave;
    /**
     * Index-aligned with the spinner items: entry i is the id of the name shown at position i. It
     * is null until the first category load finishes.
     */
    private ArrayList<Integer> categoryIds;
    private Spinner spinnerCategory;
    private TextView txtIncDate, txtAttachment;

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home)
            finish();
        return false;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_grievance_home);
        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setTitle("Grievance");
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowHomeEnabled(true);
        }

        context = this;
        util = new Util();
        // This only warns; the screen and its later requests go ahead without a connection.
        if (!new CheckInternet().checkConnection(context))
            Toast.makeText(context, "Please check your internet connection or try again later!", Toast.LENGTH_LONG).show();

        try {
            String params = getSharedPreferences("user", Context.MODE_PRIVATE).getString("params", null);
            JSONArray jsonArray = new JSONArray(params);
            // Element 0 of the params carries "status" and element 1 carries "data"[0] with the
            // ids; if a key is missing the catch only logs, and the ids read before it keep their
            // values.
            if (jsonArray.getJSONObject(0).getString("status").equals("SUCCESS")) {
                JSONObject jsonObject = jsonArray.getJSONObject(1).getJSONArray("data").getJSONObject(0);
                orgId = jsonObject.getInt("orgId");
                insId = jsonObject.getInt("insId");
                ayrYear = jsonObject.getInt("ayrYear");
                dscId = jsonObject.getInt("dscId");
                usrId = jsonObject.getInt("usrId");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // The Closed tab reuses the "GRV" reply stored by the Submitted tab. Both tabs are built
        // at once, so an old reply (an earlier visit, another account) is dropped first.
        getSharedPreferences("GRV", Context.MODE_PRIVATE).edit().remove("response").commit();

        ViewPager viewPager = findViewById(R.id.pager);
        viewPager.setAdapter(new GrievancePagerAdapter(getSupportFragmentManager()));
        TabLayout tabLayout = findViewById(R.id.tabLayout);
        tabLayout.setupWithViewPager(viewPager);

        FloatingActionButton fbUploadGrievance = findViewById(R.id.fbUploadGrievance);
        fbUploadGrievance.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showRaiseGrievanceDialog();
            }
        });
    }

    private void showRaiseGrievanceDialog() {
        // Reset on each opening so an attachment or category from an earlier dialog is not sent
        // with the new grievance.
        filePath = null;
        grcId = 0;
        dialog = new Dialog(context);
        dialog.setContentView(R.layout.dialog_raise_grievance);
        dialog.show();
        // Sets the dialog window to full screen width, with its height following the content.
        dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

        spinnerCategory = dialog.findViewById(R.id.spinnerCategory);
        final EditText edtSubject = dialog.findViewById(R.id.edtSubject);
        txtIncDate = dialog.findViewById(R.id.txtIncDate);
        txtAttachment = dialog.findViewById(R.id.txtAttachment);
        // The incidence date starts as today in yyyy-MM-dd, the same form the picker writes.
        txtIncDate.setText(new SimpleDateFormat("yyyy-MM-dd").format(Calendar.getInstance().getTime()));

        txtIncDate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The picker always opens on the current day, not on the date shown in the label.
                Calendar c = Calendar.getInstance();
                new DatePickerDialog(context, R.style.timeDatePicker, new DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
                        // DatePickerDialog months count from 0, hence the +1; month 0 and day 5
                        // become "01" and "05", padded by the format to two digits.
                        txtIncDate.setText(String.format("%04d-%02d-%02d", year, month + 1, dayOfMonth));
                    }
                }, c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH)).show();
            }
        });

        Button btnAttach = dialog.findViewById(R.id.btnAttach);
        btnAttach.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
                intent.setType("*/*");
                startActivityForResult(intent, PICK_ATTACHMENT);
            }
        });

        Button btnSave = dialog.findViewById(R.id.btnSave);
        btnSave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The date is read from the label, so it is whatever today's default or the last
                // picked date left there.
                subject = edtSubject.getText().toString().trim();
                incDate = txtIncDate.getText().toString().trim();
                // categoryIds is null if Save is pressed before LoadCategory has finished, and
                // empty when the server returned no categories; both cases stop the save.
                if (categoryIds == null || categoryIds.isEmpty()) {
                    Toast.makeText(context, "Please select category!", Toast.LENGTH_SHORT).show();
                    return;
                }
                if (subject.equals("")) {
                    Toast.makeText(context, "Please enter subject!", Toast.LENGTH_SHORT).show();
                    return;
                }
                // Works because categoryIds and the spinner names are filled in the same loop and
                // order; for example, position 2 sends the grcId of the third row in the reply.
                grcId = categoryIds.get(spinnerCategory.getSelectedItemPosition());
                new SaveGrievance().execute();
            }
        });

        // Categories are fetched on each opening of the dialog, after it is already on screen, so
        // the progress dialog covers it while the list loads.
        new LoadCategory().execute();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled pick or an empty result leaves filePath null, so the grievance is then sent
        // without an attachment.
        if (requestCode == PICK_ATTACHMENT && resultCode == RESULT_OK && data != null && data.getData() != null) {
            // Stores the returned Uri as text, and the label shows the same string.
            filePath = data.getData().toString();
            txtAttachment.setText(filePath);
        }
    }

    public class LoadCategory extends AsyncTask<String, String, String> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // progDailog is one field shared with SaveGrievance; it is not cancelable, so it stays
            // until onPostExecute dismisses it.
            progDailog = new ProgressDialog(context);
            progDailog.setCancelable(false);
            progDailog.setMessage("Loading...");
            progDailog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            progDailog.show();
        }

        @Override
        protected String doInBackground(String... strings) {
            // The reply may be null; onPostExecute then treats it as a list with no categories.
            resCategory = util.loadCategory(orgId, insId, dscId);
            return null;
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            progDailog.dismiss();
            try {
                // New lists on each load, so the ids never include entries from an earlier opening
                // of the dialog.
                categoryIds = new ArrayList<>();
                ArrayList<String> categoryNames = new ArrayList<>();
                if (resCategory != null) {
                    JSONArray jsonArray = new JSONArray(resCategory);
                    // Only a reply whose element 0 reports SUCCESS is read; data rows come from
                    // element 1, each giving one grcId and one grcName.
                    if (jsonArray.getJSONObject(0).getString("status").equals("SUCCESS")) {
                        JSONArray data = jsonArray.getJSONObject(1).getJSONArray("data");
                        for (int i = 0; i < data.length(); i++) {
                            categoryIds.add(data.getJSONObject(i).getInt("grcId"));
                            categoryNames.add(data.getJSONObject(i).getString("grcName"));
                        }
                    }
                }
                if (categoryIds.isEmpty())
                    Toast.makeText(context, "Categories not found..", Toast.LENGTH_SHORT).show();
                // The adapter is set even when the lists are empty, which leaves the spinner with
                // no items.
                spinnerCategory.setAdapter(new ArrayAdapter<>(context, R.layout.support_simple_spinner_dropdown_item, categoryNames));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public class SaveGrievance extends AsyncTask<String, String, String> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progDailog = new ProgressDialog(context);
            progDailog.setCancelable(false);
            progDailog.setMessage("Loading...");
            progDailog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            progDailog.show();
        }

        @Override
        protected String doInBackground(String... strings) {
            // With an attachment the multipart servlet carries the grievance, otherwise the GET.
            if (filePath == null)
                resSave = util.uploadGrievance(orgId, insId, dscId, ayrYear, usrId, grcId, subject, incDate);
            else
                resSave = util.uploadGrievanceServlet(orgId, insId, dscId, ayrYear, usrId, grcId, subject, incDate, filePath);
            return null;
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            progDailog.dismiss();
            try {
                // A null reply, a status other than SUCCESS, or a reply that fails to parse all
                // end at the failure toast below, and the dialog stays open so the user can try
                // again.
                if (resSave != null && new JSONArray(resSave).getJSONObject(0).getString("status").equals("SUCCESS")) {
                    Toast.makeText(context, "Grievance submitted successfully!", Toast.LENGTH_SHORT).show();
                    dialog.dismiss();
                    // Rebuilt so that both tabs load the lists again.
                    startActivity(new Intent(GrievanceHomeActivity.this, GrievanceHomeActivity.class));
                    finish();
                    return;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            Toast.makeText(context, "Failed to submit grievance, Please try again", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Page 0 = submitted grievances, page 1 = closed ones.
     */
    public static class GrievancePagerAdapter extends FragmentPagerAdapter {
        GrievancePagerAdapter(FragmentManager fragmentManager) {
            super(fragmentManager);
        }

        @Override
        public int getCount() {
            return 2;
        }

        @Override
        public Fragment getItem(int position) {
            return position == 0 ? new ViewGrievanceDetailsActivity() : new ClosedGrievanceDetails();
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return position == 0 ? "Submitted" : "Closed";
        }
    }
}
