/*
 * Lets the user pick a consent category and then a sub-category, and opens ConsentFormActivity
 * with the two chosen ids. onCreate reads session ids from the "user" preferences and stdId from
 * the cached "MyInfo" reply, then starts LoadCategoriesForConsent. That task fills the category
 * spinner, and each category choice starts LoadSubCategoriesCategoriesForConsent. Both tasks pass
 * their results through activity fields: they write the reply field in the background, then parse
 * it and set catId and subCatId on the UI thread. showConsentForm reads catId and subCatId, so it
 * works only after both loads have set them.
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
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Spinner;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.prirovik.parentanalytics.R;
import com.prirovik.parentanalytics.pojo.CatSubCatForConsent;
import com.prirovik.parentanalytics.pojo.CheckInternet;
import com.prirovik.parentanalytics.util.Util;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class CategorySelectionForConsentActivity extends AppCompatActivity
{
    private Context context;
    private Util util;
    private ProgressDialog progressDialog;
    /**
     * Spinner positions index straight into this list, so position i maps to
     * consentCategories.get(i). The list is rebuilt on every category load.
     */
    private ArrayList<CatSubCatForConsent> consentCategories;
    private ArrayList<CatSubCatForConsent> consentSubCategories;
    private Spinner spinnerCategory, spinnerSubCategory;
    private String params, responseCat, responseSubCat;
    /**
     * catId and subCatId stay 0 until a load or a spinner choice sets them, and showConsentForm
     * treats 0 as "not chosen". The other ids default to 0 if the "user" preferences cannot be
     * parsed.
     */
    private int orgId, insId, dscId, ayr, usrId, usrAssetId, stdId, catId, subCatId;
    private String resMyInfo, isConsentConfirmed;

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Home closes this screen, and the method returns false for every item, the home item
        // included.
        if (item.getItemId() == android.R.id.home) {
            finish();
        }
        return false;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_category_selection_for_consent);

        try
        {
            Toolbar toolbar = findViewById(R.id.toolbar);
            toolbar.setTitle("Consent Form");
            setSupportActionBar(toolbar);
            if(getSupportActionBar() != null)
            {
                getSupportActionBar().setDisplayShowHomeEnabled(true);
                getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            }

            context = this;
            util = new Util();

            if(!(new CheckInternet().checkConnection(context)))
                Toast.makeText(context, "Please check your internet connection or try again later!", Toast.LENGTH_LONG).show();

            //Get Org Id, Year Id etc...
            try
            {
                // "params" is a JSON array: element 0 carries "status", and element 1 has a "data"
                // array whose first object holds the ids. Any parse failure is caught just below,
                // so the ids stay 0 and the screen still loads.
                SharedPreferences prefs = context.getSharedPreferences("user", Context.MODE_PRIVATE);
                params = prefs.getString("params", null);
                JSONArray jsonArrayParams = new JSONArray(params);
                String status = jsonArrayParams.getJSONObject(0).getString("status");

                if(status.equals("SUCCESS"))
                {
                    JSONObject jsonObjectParams = jsonArrayParams.getJSONObject(1);
                    JSONArray jsonArrayData = jsonObjectParams.getJSONArray("data");
                    JSONObject jsonObjectData = jsonArrayData.getJSONObject(0);

                    orgId = jsonObjectData.getInt("orgId");
                    insId = jsonObjectData.getInt("insId");
                    ayr = jsonObjectData.getInt("ayrYear");
                    dscId = jsonObjectData.getInt("dscId");
                    usrId = jsonObjectData.getInt("usrId");
                    usrAssetId = jsonObjectData.getInt("assetId1");
                }
            }
            catch (Exception ex)
            {
                ex.printStackTrace();
            }

            //get std ID from myinfo
            SharedPreferences resMyInfoPref = getSharedPreferences("MyInfo", Context.MODE_PRIVATE);
            // The MyInfo reply has the same status and data layout, except that "data" is an
            // object here and not an array.
            if(resMyInfoPref!=null)
                resMyInfo = resMyInfoPref.getString("response", null);
            else
                resMyInfo = util.getMyInfo(usrId, ayr);

            if(resMyInfo!=null)
            {
                // A stored reply that is not valid JSON throws to the outer catch, which skips the
                // spinner lookup and the category load.
                JSONArray jsonArray = new JSONArray(resMyInfo);
                String status = jsonArray.getJSONObject(0).getString("status");

                if(status.equals("SUCCESS"))
                {
                    JSONObject jsonObject = jsonArray.getJSONObject(1);
                    JSONObject jsonObjectData = jsonObject.getJSONObject("data");
                    stdId = jsonObjectData.getInt("stdId");
                }
            }

            spinnerCategory = findViewById(R.id.spinnerCategory);
            spinnerSubCategory = findViewById(R.id.spinnerSubCategory);

            // Started only after both spinner fields are set, because onPostExecute binds adapters
            // and listeners to them.
            new LoadCategoriesForConsent().execute();
        }
        catch (Exception ex)
        {
            ex.printStackTrace();
        }
    }

    public void showConsentForm(View view)
    {
        // Checked in order, so with neither id chosen only the category message shows. Nothing is
        // started until both ids are non-zero.
        if(catId==0)
        {
            Toast.makeText(context, "Please select Category..", Toast.LENGTH_SHORT).show();
            return;
        }
        else if(subCatId==0)
        {
            Toast.makeText(context, "Please select Sub Category..", Toast.LENGTH_SHORT).show();
            return;
        }


        // The ids travel as int extras, and ConsentFormActivity reads them back with a default of
        // 0.
        Intent intent = new Intent(context, ConsentFormActivity.class);
        intent.putExtra("catId", catId);
        intent.putExtra("subCatId", subCatId);
        startActivity(intent);
    }

    /**
     * onPreExecute shows a dialog held in the activity's progressDialog field. doInBackground
     * stores the reply in responseCat instead of returning it, and onPostExecute parses that field
     * on the UI thread.
     */
    public class LoadCategoriesForConsent extends AsyncTask<String, String, String>
    {
        @Override
        protected void onPreExecute()
        {
            super.onPreExecute();

            progressDialog = new ProgressDialog(context);
            progressDialog.setIndeterminate(false);
            progressDialog.setCancelable(false);
            progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            progressDialog.setMessage("Loading...");
            progressDialog.show();
        }

        @Override
        protected void onPostExecute(String s)
        {
            super.onPostExecute(s);
            progressDialog.dismiss();

            try
            {
                // An empty reply falls through with no toast and leaves the category spinner
                // empty.
                if(!responseCat.equals(""))
                {
                    JSONArray jsonArray = new JSONArray(responseCat);
                    String status = jsonArray.getJSONObject(0).getString("status");
                    consentCategories = new ArrayList<>();

                    // Any status other than "SUCCESS" shows the same "not found" toast as an empty
                    // data array.
                    if(status.equals("SUCCESS"))
                    {
                        JSONObject jsonObjectData = jsonArray.getJSONObject(1);
                        JSONArray jsonArrayData = jsonObjectData.getJSONArray("data");

                        for(int i=0; i<jsonArrayData.length(); i++)
                        {
                            JSONObject jsonObjectCategories = jsonArrayData.getJSONObject(i);

                            CatSubCatForConsent catSubCatForConsent = new CatSubCatForConsent();
                            catSubCatForConsent.setId(jsonObjectCategories.getInt("ectId"));
                            catSubCatForConsent.setValue(jsonObjectCategories.getString("ectDescription"));

                            consentCategories.add(catSubCatForConsent);
                        }

                        if(consentCategories.size()>0)
                        {
                            // ArrayAdapter renders each entry with its toString, so the spinner
                            // text comes from CatSubCatForConsent.toString.
                            ArrayAdapter arrayAdapterCategory = new ArrayAdapter(context, R.layout.support_simple_spinner_dropdown_item, consentCategories);
                            spinnerCategory.setAdapter(arrayAdapterCategory);

                            // Example: with three categories, position 1 is selected, catId takes
                            // its id and the sub-category load starts at once. With a single
                            // category, nothing is selected here and catId stays 0 until the
                            // listener sets it.
                            if(consentCategories.size() > 1)
                            {
                                spinnerCategory.setSelection(1, true);
                                catId = consentCategories.get(1).getId();

                                new LoadSubCategoriesCategoriesForConsent().execute();
                            }

                            // The listener is attached after the preselection, so the programmatic
                            // setSelection above does not pass through this code.
                            spinnerCategory.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                                @Override
                                public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                                    // Every selection starts a new sub-category fetch. The last
                                    // category's sub categories and subCatId are dropped first, so
                                    // they are never sent with this one.
                                    catId = consentCategories.get(position).getId();
                                    subCatId = 0;
                                    spinnerSubCategory.setAdapter(null);
                                    new LoadSubCategoriesCategoriesForConsent().execute();
                                }

                                @Override
                                public void onNothingSelected(AdapterView<?> parent) {
                                }
                            });
                        }
                        else
                            Toast.makeText(context, "Categories not found..", Toast.LENGTH_SHORT).show();
                    }
                    else
                        Toast.makeText(context, "Categories not found..", Toast.LENGTH_SHORT).show();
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
                // If getCat throws, responseCat keeps its previous value, which is null on the
                // first run.
                responseCat = util.getCat(orgId, insId, dscId, ayr);
            }
            catch (Exception ex)
            {
                ex.printStackTrace();
            }

            return null;
        }
    }

    /**
     * Same flow as the category task, but keyed by the current catId and reading
     * "ecsId"/"ecsDescription". Each load keeps its own progress dialog, so two loads started
     * together each dismiss theirs.
     */
    public class LoadSubCategoriesCategoriesForConsent extends AsyncTask<String, String, String>
    {
        /**
         * Shadows the activity's progressDialog field, so each sub-category load dismisses only
         * its own dialog.
         */
        private ProgressDialog progressDialog;

        @Override
        protected void onPreExecute()
        {
            super.onPreExecute();

            progressDialog = new ProgressDialog(context);
            progressDialog.setIndeterminate(false);
            progressDialog.setCancelable(false);
            progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            progressDialog.setMessage("Loading...");
            progressDialog.show();
        }

        @Override
        protected void onPostExecute(String s)
        {
            super.onPostExecute(s);
            progressDialog.dismiss();

            try
            {
                // null means the fetch threw (doInBackground clears the field first), and it shows
                // the "not found" toast. An empty string falls through silently instead.
                if(responseSubCat == null)
                    Toast.makeText(context, "Sub categories not found..", Toast.LENGTH_SHORT).show();
                else if(!responseSubCat.equals(""))
                {
                    JSONArray jsonArray = new JSONArray(responseSubCat);
                    String status = jsonArray.getJSONObject(0).getString("status");
                    // Rebuilt per load, so the sub-category listener below always indexes the list
                    // from the latest reply.
                    consentSubCategories = new ArrayList<>();

                    if(status.equals("SUCCESS"))
                    {
                        JSONObject jsonObjectData = jsonArray.getJSONObject(1);
                        JSONArray jsonArrayData = jsonObjectData.getJSONArray("data");

                        for(int i=0; i<jsonArrayData.length(); i++)
                        {
                            JSONObject jsonObjectSubCategories = jsonArrayData.getJSONObject(i);

                            CatSubCatForConsent catSubCatForConsent = new CatSubCatForConsent();
                            catSubCatForConsent.setId(jsonObjectSubCategories.getInt("ecsId"));
                            catSubCatForConsent.setValue(jsonObjectSubCategories.getString("ecsDescription"));

                            consentSubCategories.add(catSubCatForConsent);
                        }

                        if(consentSubCategories.size()>0)
                        {
                            ArrayAdapter arrayAdapterSubCategory = new ArrayAdapter(context, R.layout.support_simple_spinner_dropdown_item, consentSubCategories);
                            spinnerSubCategory.setAdapter(arrayAdapterSubCategory);

                            // Same rule as for categories: with more than one entry, index 1 is
                            // preselected and subCatId is set right away, so the button works
                            // without a touch. With one entry, subCatId stays 0 until the user
                            // picks it.
                            if(consentSubCategories.size() > 1)
                            {
                                spinnerSubCategory.setSelection(1, true);
                                subCatId = consentSubCategories.get(1).getId();
                            }

                            spinnerSubCategory.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                                @Override
                                public void onItemSelected(AdapterView<?> parent, View view, int position, long id)
                                {
                                    // The position maps into consentSubCategories from this load.
                                    // The next category change resets subCatId to 0 before that
                                    // list is replaced.
                                    subCatId = consentSubCategories.get(position).getId();
                                }

                                @Override
                                public void onNothingSelected(AdapterView<?> parent) {
                                }
                            });
                        }
                        else
                            Toast.makeText(context, "Sub categories not found..", Toast.LENGTH_SHORT).show();
                    }
                    else
                        Toast.makeText(context, "Sub categories not found..", Toast.LENGTH_SHORT).show();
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
                // catId is read when the background work runs, so it reflects the latest selection
                // at that moment. A failed fetch leaves null, not the last category's reply.
                responseSubCat = null;
                responseSubCat = util.getSubCat(orgId, insId, dscId, ayr, catId);
            }
            catch (Exception ex)
            {
                ex.printStackTrace();
            }

            return null;
        }
    }
}
