/*
 * Loads the consent questions for the catId and subCatId passed in the intent, shows them in a
 * RecyclerView through ConsentFormRecyAdapter, and submits the chosen answers. LoadSubCatItems
 * fetches the items and turns each item's "itemGrade" string into option labels and integer keys.
 * If the reply shows a question already answered, the submit button is disabled.
 * submitConsentInfoToServer reads the answers from the adapter's static questionAnswerArrayList,
 * builds the feedback string and runs SaveSubCatItems, which on success returns to
 * DashboardActivity. Both tasks share the response and progressDialog fields, and a save makes
 * sense only after the load has filled the adapter.
 */
package com.prirovik.parentanalytics.ActivityList.ConsentFormModule;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.prirovik.parentanalytics.ActivityList.DashboardModule.DashboardActivity;
import com.prirovik.parentanalytics.R;
import com.prirovik.parentanalytics.adapter.ConsentFormRecyAdapter;
import com.prirovik.parentanalytics.pojo.CatSubCatForConsent;
import com.prirovik.parentanalytics.pojo.CheckInternet;
import com.prirovik.parentanalytics.pojo.ConsentForm;
import com.prirovik.parentanalytics.util.Util;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class ConsentFormActivity extends AppCompatActivity {

    private Context context;
    private Util util;
    private String params, response;
    private int orgId, insId, dscId, ayr, usrId, catId, subCatId;
    /**
     * Built by submitConsentInfoToServer on the UI thread and read by
     * SaveSubCatItems.doInBackground, so it must be complete before the task starts.
     */
    private String feedback = "";
    private static RecyclerView recyclerView;
    private RecyclerView.LayoutManager layoutManager;
    /**
     * The static adapter and list outlive this instance and are replaced by each successful load.
     */
    private static RecyclerView.Adapter adapter;
    private static ArrayList<ConsentForm> consentFormArrayList;
    private ProgressDialog progressDialog;
    private LinearLayout layParent, layNoRecord;
    private TextView filledMessage;
    private Button submit;

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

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
        setContentView(R.layout.activity_consent_form);

        try
        {
            Toolbar toolbar = findViewById(R.id.toolbar);
            toolbar.setTitle("Consent Form");
            setSupportActionBar(toolbar);
            if (getSupportActionBar() != null) {
                getSupportActionBar().setDisplayShowHomeEnabled(true);
                getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            }

            context = this;
            util = new Util();

            if (!(new CheckInternet().checkConnection(context)))
                Toast.makeText(context, "Please check your internet connection or try again later!", Toast.LENGTH_LONG).show();

            //Get Org Id, Year Id etc...
            try {
                SharedPreferences prefs = context.getSharedPreferences("user", Context.MODE_PRIVATE);
                params = prefs.getString("params", null);
                // Same layout as the category screen: element 0 holds "status", and element 1's
                // "data" array holds the ids in its first object. On failure the ids stay 0.
                JSONArray jsonArrayParams = new JSONArray(params);
                String status = jsonArrayParams.getJSONObject(0).getString("status");

                if (status.equals("SUCCESS")) {
                    JSONObject jsonObjectParams = jsonArrayParams.getJSONObject(1);
                    JSONArray jsonArrayData = jsonObjectParams.getJSONArray("data");
                    JSONObject jsonObjectData = jsonArrayData.getJSONObject(0);

                    orgId = jsonObjectData.getInt("orgId");
                    insId = jsonObjectData.getInt("insId");
                    ayr = jsonObjectData.getInt("ayrYear");
                    dscId = jsonObjectData.getInt("dscId");
                    usrId = jsonObjectData.getInt("usrId");
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }

            // A missing extra gives 0, which is then sent as is to getSubCatItem.
            catId = getIntent().getIntExtra("catId", 0);
            subCatId = getIntent().getIntExtra("subCatId", 0);

            layParent = findViewById(R.id.layParent);
            layNoRecord = findViewById(R.id.layNoRecord);
            filledMessage = findViewById(R.id.filledMessage);
            submit = findViewById(R.id.submit);

            recyclerView = findViewById(R.id.consent_recycler_view);
            // setHasFixedSize tells the RecyclerView that adapter changes do not resize it.
            recyclerView.setHasFixedSize(true);
            layoutManager = new LinearLayoutManager(context);
            recyclerView.setLayoutManager(layoutManager);
            recyclerView.setItemAnimator(new DefaultItemAnimator());

            new LoadSubCatItems().execute();
        }
        catch (Exception ex)
        {
            ex.printStackTrace();
        }
    }

    public void submitConsentInfoToServer(View view)
    {
        // Build the answer list afresh on every attempt
        feedback = "";

        // An entry whose id is 0 counts as unanswered. Any such entry stops the whole submit
        // before a request is made, and the wording depends on whether there is one question or
        // more.
        for (CatSubCatForConsent consent : ConsentFormRecyAdapter.questionAnswerArrayList)
        {
            if(consent.getId()==0)
            {
                if(ConsentFormRecyAdapter.questionAnswerArrayList.size() > 1)
                    Toast.makeText(context, "Please give feedback for all of the questions.", Toast.LENGTH_SHORT).show();
                else
                    Toast.makeText(context, "Please give feedback for the given question.", Toast.LENGTH_SHORT).show();

                return;
            }

            // Example: two answers whose toString gives "A" and "B", with ids 3 and 5, build
            // "A:3,B:5,". The next step then trims the final comma.
            feedback = feedback.concat(consent.toString().concat(":").concat(String.valueOf(consent.getId())).concat(","));
        }

        feedback = feedback.substring(0, feedback.length()-1);

        new SaveSubCatItems().execute();
    }

    public class SaveSubCatItems extends AsyncTask<String, String, String>
    {
        @Override
        protected void onPreExecute()
        {
            super.onPreExecute();

            // Stored in the activity field that LoadSubCatItems also uses, so each task dismisses
            // the dialog most recently shown.
            progressDialog = new ProgressDialog(context);
            progressDialog.setMessage("Loading...");
            progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            progressDialog.setCancelable(false);
            progressDialog.setIndeterminate(false);
            progressDialog.show();
        }

        @Override
        protected void onPostExecute(String s)
        {
            super.onPostExecute(s);

            try
            {
                if (progressDialog != null)
                    progressDialog.dismiss();

                // response is shared with LoadSubCatItems; the save task clears it before the
                // call, so a failed save leaves null rather than the load's reply.
                if (response != null)
                {
                    JSONArray jsonArray = new JSONArray(response);
                    String status = jsonArray.getJSONObject(0).getString("status");

                    if (status.equals("SUCCESS"))
                    {
                        Toast.makeText(context, "Feedback saved successfully...", Toast.LENGTH_SHORT).show();

                        // FLAG_ACTIVITY_CLEAR_TOP closes any activities above an existing
                        // DashboardActivity in the task, and finish() closes this one too.
                        Intent i = new Intent(ConsentFormActivity.this, DashboardActivity.class);
                        i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        startActivity(i);
                        finish();
                    }
                    else
                        Toast.makeText(context, "Failed to save the details found.", Toast.LENGTH_SHORT).show();
                }
                else
                    Toast.makeText(context, "Failed to save the details found.", Toast.LENGTH_SHORT).show();
            }
            catch (Exception ex)
            {
                ex.printStackTrace();
            }
        }

        @Override
        protected String doInBackground(String... strings)
        {
            try
            {
                response = null;
                // If the call throws, response stays null, and onPostExecute treats that as a
                // failed save.
                response = util.saveSubcatItem(orgId, insId, dscId, ayr, catId, subCatId, usrId, feedback);
            }
            catch (Exception ex)
            {
                ex.printStackTrace();
            }

            return null;
        }
    }

    public class LoadSubCatItems extends AsyncTask<String, String, String>
    {
        @Override
        protected void onPreExecute()
        {
            super.onPreExecute();

            progressDialog = new ProgressDialog(context);
            progressDialog.setMessage("Loading...");
            progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            progressDialog.setCancelable(false);
            progressDialog.setIndeterminate(false);
            progressDialog.show();
        }

        @Override
        protected void onPostExecute(String s)
        {
            super.onPostExecute(s);

            try
            {
                if(progressDialog!=null)
                    progressDialog.dismiss();

                // null here means no reply was stored. The screen then shows a toast and closes
                // instead of showing an empty list.
                if(response!=null)
                {
                    JSONArray jsonArray = new JSONArray(response);
                    String status = jsonArray.getJSONObject(0).getString("status");

                    if(status.equals("SUCCESS"))
                    {
                        consentFormArrayList = new ArrayList<>();
                        JSONObject jsonObjectData = jsonArray.getJSONObject(1);
                        JSONArray jsonArrayData = jsonObjectData.getJSONArray("data");

                        for(int i=0; i<jsonArrayData.length(); i++)
                        {
                            JSONObject jsonObjectSubCatItems = jsonArrayData.getJSONObject(i);
                            ConsentForm consentForm = new ConsentForm();

                            // org.json's getString returns the text "null" for a JSON null, so
                            // that value is treated the same as an empty answer.
                            String gotAns = jsonObjectSubCatItems.getString("selectedAns");
                            if(gotAns!=null && !gotAns.equals("") && !gotAns.equals("null"))
                            {
                                // Set per item, so the last item in the reply decides the final
                                // state. Example: if the first item is answered and the last is
                                // not, the message is hidden and submit stays enabled.
                                filledMessage.setVisibility(View.VISIBLE);
                                consentForm.setSelectedAns(gotAns);

                                submit.setEnabled(false);
                                submit.setClickable(false);
                                submit.setAlpha(0.5f);
                            }
                            else
                            {
                                filledMessage.setVisibility(View.GONE);
                                consentForm.setSelectedAns("");
                                submit.setEnabled(true);
                                submit.setClickable(true);
                                submit.setAlpha(1f);
                            }

                            consentForm.setEcsDescription(jsonObjectSubCatItems.getString("ecsDescription"));
                            consentForm.setEcsId(jsonObjectSubCatItems.getInt("ecsQueId"));

                            String itemGrade = jsonObjectSubCatItems.getString("itemGrade");
                            // Options arrive as "label:key" pairs joined by "@". Example:
                            // "Yes:1@No:2" gives values [Yes, No] and keys [1, 2]. A pair without
                            // ":" or with a non-numeric key throws to the catch below, after the
                            // dialog is already gone, and no list is shown.
                            String[] arrayItemGrade = itemGrade.split("@");

                            ArrayList<Integer> list_key = new ArrayList<>();
                            ArrayList<String> list_value = new ArrayList<>();

                            for(String singleItemGrade : arrayItemGrade)
                            {
                                String[] arrayTwoElementsItemGrade = singleItemGrade.split(":");
                                list_value.add(arrayTwoElementsItemGrade[0]);
                                list_key.add(Integer.parseInt(arrayTwoElementsItemGrade[1]));
                            }

                            consentForm.setOptionKeys(list_key);
                            consentForm.setOptionValues(list_value);

                            consentFormArrayList.add(consentForm);
                        }

                        // An empty data array and a non-"SUCCESS" status both show the no-record
                        // layout instead of the list.
                        if(consentFormArrayList.size() > 0)
                        {
                            layParent.setVisibility(View.VISIBLE);
                            layNoRecord.setVisibility(View.GONE);

                            // The adapter receives the same list the static field holds, and the
                            // submit path later reads the answers from the adapter's own static
                            // list.
                            adapter = new ConsentFormRecyAdapter(context, consentFormArrayList);
                            recyclerView.setAdapter(adapter);
                        }
                        else
                        {
                            layParent.setVisibility(View.GONE);
                            layNoRecord.setVisibility(View.VISIBLE);
                        }
                    }
                    else
                    {
                        layParent.setVisibility(View.GONE);
                        layNoRecord.setVisibility(View.VISIBLE);
                    }
                }
                else
                {
                    Toast.makeText(context, "No data found.", Toast.LENGTH_SHORT).show();
                    ConsentFormActivity.this.finish();
                }
            }
            catch (Exception ex)
            {
                ex.printStackTrace();
            }
        }

        @Override
        protected String doInBackground(String... strings)
        {
            try
            {
                // response is not cleared here, so a throwing call leaves whatever value the field
                // already held.
                response = util.getSubCatItem(orgId, insId, dscId, ayr, catId, subCatId, usrId);
            }
            catch (Exception ex)
            {
                ex.printStackTrace();
            }

            return null;
        }
    }
}
