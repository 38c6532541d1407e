/*
 * Lets the user submit a new FAQ question filed under a chosen module. onCreate reads usrId from
 * the stored "user" params and starts LoadFaqDetails. That task fetches the module list in the
 * background, fills the spinner, and attaches a listener that copies the chosen module's id into
 * mslId. The Save button sends mslId, usrId and the question through util.saveNewFaq. On a
 * "SUCCESS" status it thanks the user and goes back. The response field is shared: it first holds
 * the module list reply and is later overwritten by the save reply.
 */
package com.prirovik.parentanalytics.ActivityList.FaqsModule;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.prirovik.parentanalytics.R;
import com.prirovik.parentanalytics.pojo.CheckInternet;
import com.prirovik.parentanalytics.pojo.FaqModules;
import com.prirovik.parentanalytics.util.Util;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class AddNewFaqActivity extends AppCompatActivity {

    private Context context;
    private ProgressDialog progDailog;
    private EditText edtQuestion;
    private Spinner spinnerModule;
    private Button btnSave;
    /**
     * faqModulesArrayList holds the modules in spinner order, so a spinner position indexes
     * straight into it.
     */
    private ArrayList<FaqModules> faqModulesArrayList;
    private String params, response;
    private Util util;
    /**
     * mslId stays 0 until the spinner's onItemSelected runs, and Save sends whatever value it
     * holds at click time.
     */
    private int usrId, mslId;

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home)
            finish();
        return false;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_new_faq);

        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setTitle("Create FAQ");
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowHomeEnabled(true);
        }

        context = this;
        util = new Util();

        CheckInternet checkInternet = new CheckInternet();
        if (!checkInternet.checkConnection(context))
            Toast.makeText(context, "Please check your internet connection or try again later!", Toast.LENGTH_LONG).show();

        try {
            SharedPreferences sharedPrefer = context.getSharedPreferences("user", Context.MODE_PRIVATE);
            params = sharedPrefer.getString("params", null);

            // "params" uses the same layout as on other screens: status at index 0, then a "data"
            // array at index 1. Only usrId is taken from its first element.
            JSONArray jsonArray = new JSONArray(params);
            String respMyInfoStatus = jsonArray.getJSONObject(0).getString("status");
            if (respMyInfoStatus.equals("SUCCESS")) {
                JSONObject firstObj = jsonArray.getJSONObject(1);
                JSONObject jsonObject = firstObj.getJSONArray("data").getJSONObject(0);

                usrId = jsonObject.getInt("usrId");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        edtQuestion = findViewById(R.id.edtQuestion);
        spinnerModule = findViewById(R.id.spinnerModule);
        btnSave = findViewById(R.id.btnSave);
        // Loading starts before the click listener is set. Save reads mslId at click time, not
        // when the listener is created.
        new LoadFaqDetails().execute(null, null);

        btnSave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    // Surrounding whitespace is trimmed from the question before it is sent.
                    String strQuestion = edtQuestion.getText().toString().trim();
                    if (strQuestion == null) {
                        Toast.makeText(context, "Something is not right try again after sometime!", Toast.LENGTH_LONG).show();
                        return;
                    }
                    // util.saveNewFaq is called directly inside the click handler, and its reply
                    // overwrites the module list reply in response.
                    response = util.saveNewFaq(mslId, usrId, strQuestion);
                    if (response != null) {
                        JSONArray jArray = new JSONArray(response);
                        // The save reply is a JSON array whose first element carries "status".
                        // Only "SUCCESS" counts as saved, and a null reply shows no message at
                        // all.
                        String respStatus = jArray.getJSONObject(0).getString("status");
                        if (respStatus.equals("SUCCESS")) {
                            Toast.makeText(context, "Thank You !!! We will address your query shortly", Toast.LENGTH_LONG).show();
                            // onBackPressed leaves the screen once the question is accepted.
                            onBackPressed();
                        } else
                            Toast.makeText(context, "Something is not right try again after sometime!", Toast.LENGTH_LONG).show();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Each lifecycle stop point dismisses any dialog still showing, whichever task created it.
     */
    @Override
    protected void onPause() {
        super.onPause();
        if (progDailog != null)
            progDailog.dismiss();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (progDailog != null)
            progDailog.dismiss();
    }

    @Override
    protected void onStop() {
        super.onStop();
        if (progDailog != null)
            progDailog.dismiss();
    }

    /**
     * Fetches the FAQ modules on a worker thread into response, then builds the spinner entries
     * from that reply on the UI thread.
     */
    public class LoadFaqDetails extends AsyncTask<String, String, String> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progDailog = new ProgressDialog(context);
            progDailog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            progDailog.setIndeterminate(false);
            progDailog.setMessage("Loading...");
            progDailog.setIndeterminate(false);
            progDailog.show();
        }

        @Override
        protected void onPostExecute(String dataLoaded) {
            super.onPostExecute(dataLoaded);
            try {
                if (progDailog != null)
                    progDailog.dismiss();

                if (response == null)
                    return;

                // Expected reply: [{"status":"SUCCESS"},{"data":[{"mdlId":3,"mdlName":"Fees"},
                // ...]}]. Each "data" entry becomes one FaqModules with its id and name.
                JSONArray jsonArray = new JSONArray(response);
                String respMyInfoStatus = jsonArray.getJSONObject(0).getString("status");
                if (respMyInfoStatus.equals("SUCCESS")) {
                    faqModulesArrayList = new ArrayList<>();
                    JSONArray jsonArrayAcd = jsonArray.getJSONObject(1).getJSONArray("data");
                    for (int i = 0; i < jsonArrayAcd.length(); i++) {
                        JSONObject jsonObject = jsonArrayAcd.getJSONObject(i);
                        FaqModules module = new FaqModules();
                        module.setMdlId(jsonObject.getInt("mdlId"));
                        module.setMdlName(jsonObject.getString("mdlName"));
                        faqModulesArrayList.add(module);
                    }
                    // ArrayAdapter shows each entry's text through FaqModules.toString().
                    ArrayAdapter<FaqModules> ayrAdapter = new ArrayAdapter<>(AddNewFaqActivity.this, android.R.layout.simple_spinner_item, faqModulesArrayList);
                    ayrAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                    spinnerModule.setAdapter(ayrAdapter);
                    spinnerModule.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                        @Override
                        public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                            FaqModules module = null;
                            // The adapter was built from this same list, so position 2, for
                            // example, yields the third module's mdlId.
                            module = faqModulesArrayList.get(position);
                            mslId = module.getMdlId();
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

        /**
         * The return value is unused. The fetched reply is left in response for onPostExecute.
         */
        @Override
        protected String doInBackground(String... arg0) {
            try {
                response = util.getFaqModules();
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }
    }

    /**
     * Reloads the module list into the spinner the same way as LoadFaqDetails but attaches no
     * selection listener of its own. A listener already set on the spinner keeps working and reads
     * the replaced faqModulesArrayList field.
     */
    public class saveFaqDetails extends AsyncTask<String, String, String> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progDailog = new ProgressDialog(context);
            progDailog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            progDailog.setIndeterminate(false);
            progDailog.setMessage("Loading...");
            progDailog.setIndeterminate(false);
            progDailog.show();
        }

        @Override
        protected void onPostExecute(String dataLoaded) {
            super.onPostExecute(dataLoaded);
            // Here the dialog is dismissed before the try, without a null check, so it relies on
            // onPreExecute having created it.
            progDailog.dismiss();
            try {
                if (response == null)
                    return;

                JSONArray jsonArray = new JSONArray(response);
                String respMyInfoStatus = jsonArray.getJSONObject(0).getString("status");
                if (respMyInfoStatus.equals("SUCCESS")) {
                    faqModulesArrayList = new ArrayList<>();
                    JSONArray jsonArrayAcd = jsonArray.getJSONObject(1).getJSONArray("data");
                    for (int i = 0; i < jsonArrayAcd.length(); i++) {
                        JSONObject jsonObject = jsonArrayAcd.getJSONObject(i);
                        FaqModules module = new FaqModules();
                        module.setMdlId(jsonObject.getInt("mdlId"));
                        module.setMdlName(jsonObject.getString("mdlName"));
                        faqModulesArrayList.add(module);
                    }
                    ArrayAdapter<FaqModules> ayrAdapter = new ArrayAdapter<>(AddNewFaqActivity.this, android.R.layout.simple_spinner_item, faqModulesArrayList);
                    ayrAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                    spinnerModule.setAdapter(ayrAdapter);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        protected String doInBackground(String... arg0) {
            try {
                response = util.getFaqModules();
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }
    }
}
