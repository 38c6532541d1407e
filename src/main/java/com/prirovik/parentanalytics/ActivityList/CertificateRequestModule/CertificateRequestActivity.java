/*
 * Shows the current user's certificate requests in a RecyclerView. Ids are read from the "params"
 * JSON in the "user" shared preferences, and a background task fetches the requests. Its
 * onPostExecute turns each JSON row into a CertificateRequestData and hands the list to
 * CertificateRequestRecyAdapter. Each branch of the reply handling makes one of layParent and
 * layNoRecord visible and hides the other. A floating button opens
 * AddNewCertificateRequestActivity, and the progress dialog lives in one field that the lifecycle
 * callbacks dismiss.
 */
package com.prirovik.parentanalytics.ActivityList.CertificateRequestModule;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.prirovik.parentanalytics.R;
import com.prirovik.parentanalytics.adapter.CertificateRequestRecyAdapter;
import com.prirovik.parentanalytics.pojo.CertificateRequestData;
import com.prirovik.parentanalytics.pojo.CheckInternet;
import com.prirovik.parentanalytics.util.Util;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class CertificateRequestActivity extends AppCompatActivity {
    private Context context;
    private Util util;
    private ProgressDialog progDailog;
    /**
     * These stay 0 unless the stored params report SUCCESS, and they are sent to the fetch either
     * way.
     */
    private int orgId, insId, dscId, usrId;
    /**
     * resCerReq is set by doInBackground on the worker thread and read by onPostExecute on the
     * main thread.
     */
    private String params, resMyInfo, resCerReq;
    private LinearLayout layParent, layNoRecord;
    private RecyclerView recycleView;
    private FloatingActionButton btnAddNewRequest;
    private ArrayList<CertificateRequestData> certificateRequestDataArrayList;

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
        setContentView(R.layout.activity_certificate_request);

        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setTitle("Certificate Request");
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayShowHomeEnabled(true);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }

        context = CertificateRequestActivity.this;
        util = new Util();

        //check internet if not connected
        if (!new CheckInternet().checkConnection(context)) {
            Toast.makeText(context,
                    "Please check your internet connection or try again later!", Toast.LENGTH_LONG).show();
        }

        btnAddNewRequest = findViewById(R.id.btnAddNewRequest);
        layNoRecord = findViewById(R.id.layNoRecord);
        layParent = findViewById(R.id.layParent);
        recycleView = findViewById(R.id.recycleView);

        // The layout manager has to be set before an adapter is attached; without it the
        // RecyclerView lays out no rows.
        LinearLayoutManager layoutManager = new LinearLayoutManager(getApplicationContext());
        recycleView.setLayoutManager(layoutManager);


        try {

            // Same layout as on the add screen: element 0 carries the status, element 1 a data
            // array whose first object holds the ids. A parse failure skips the button listener
            // and the load below.
            params = context.getSharedPreferences("user", Context.MODE_PRIVATE).getString("params", null);
            JSONArray jsonArrayParam = new JSONArray(params);
            if(jsonArrayParam.getJSONObject(0).getString("status").equals("SUCCESS"))
            {
                JSONArray jsonArray = jsonArrayParam.getJSONObject(1).getJSONArray("data");
                JSONObject jsonObject = jsonArray.getJSONObject(0);
                orgId = jsonObject.getInt("orgId");
                insId = jsonObject.getInt("insId");
                dscId = jsonObject.getInt("dscId");
                usrId = jsonObject.getInt("assetId1");
            }

            btnAddNewRequest.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The new screen opens on top of this one; the list shown here is the one
                    // fetched in onCreate.
                    Intent intnt=new Intent(CertificateRequestActivity.this, AddNewCertificateRequestActivity.class);
                    startActivity(intnt);
                }
            });

            // The task writes resCerReq in the background and updates the views in onPostExecute
            // on the main thread.
            new LoadCertificateRequest().execute(null,null);

        }catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    //Dismiss the progress dialog if one is showing
    @Override
    protected void onPause() {
        super.onPause();
        // Only the dialog last assigned to progDailog is dismissed here.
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

    public class LoadCertificateRequest extends AsyncTask<String, String, String> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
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

            try
            {
                if (progDailog != null) {
                    progDailog.dismiss();
                }

                // With a null or empty reply there is nothing to parse, so only the no-record
                // layout is shown.
                if (resCerReq == null || resCerReq.equals("")) {
                    layNoRecord.setVisibility(View.VISIBLE);
                    layParent.setVisibility(View.GONE);
                } else {
                    JSONArray jsonArray = new JSONArray(resCerReq);
                    String status = jsonArray.getJSONObject(0).getString("status");

                    // Rebuilt on each load so rows from an earlier reply are not kept.
                    certificateRequestDataArrayList = new ArrayList<>();

                    if (status.equals("SUCCESS")) {
                        JSONArray jsonDataArray = jsonArray.getJSONObject(1).getJSONArray("data");

                        for (int i = 0; i < jsonDataArray.length(); i++)
                        {
                            JSONObject jsonObject = jsonDataArray.getJSONObject(i);

                            CertificateRequestData certificateRequestData = new CertificateRequestData();
                            // Each row must carry all six keys. A missing key throws, the catch
                            // below logs it, and both layouts keep their previous visibility.
                            certificateRequestData.setCeqDescription(jsonObject.getString("ceqDescription"));
                            certificateRequestData.setCeqId(jsonObject.getInt("ceqId"));
                            certificateRequestData.setCeqRequestDate(jsonObject.getString("ceqRequestDate"));
                            certificateRequestData.setCeqRequiredDate(jsonObject.getString("ceqRequiredDate"));
                            certificateRequestData.setCidType(jsonObject.getString("cidType"));
                            certificateRequestData.setCidId(jsonObject.getInt("cidId"));

                            certificateRequestDataArrayList.add(certificateRequestData);
                        }

                        // A SUCCESS reply whose data array is empty also ends in the no-record
                        // layout; for example, "data": [] gives size 0 here.
                        if (certificateRequestDataArrayList.size() == 0) {
                            layNoRecord.setVisibility(View.VISIBLE);
                            layParent.setVisibility(View.GONE);
                        } else {
                            layParent.setVisibility(View.VISIBLE);
                            layNoRecord.setVisibility(View.GONE);

                            // The adapter is given the list built above, in reply order.
                            CertificateRequestRecyAdapter recyclerViewAdapter = new CertificateRequestRecyAdapter(context, certificateRequestDataArrayList);
                            recycleView.setAdapter(recyclerViewAdapter);
                        }
                    } else {
                        // Any status other than SUCCESS is shown the same way as an empty result.
                        layNoRecord.setVisibility(View.VISIBLE);
                        layParent.setVisibility(View.GONE);
                    }
                }
            } catch (Exception e)
            {
                e.printStackTrace();
            }
        }

        @Override
        protected String doInBackground(String... strings) {


            try {
                // "S" is a fixed argument, and usrId is the assetId1 value from params. The reply
                // is stored in the field because the returned value is null and unused.
                resCerReq = util.getCertificateRequest(orgId, insId, dscId, usrId, "S");

            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }
    }
}
