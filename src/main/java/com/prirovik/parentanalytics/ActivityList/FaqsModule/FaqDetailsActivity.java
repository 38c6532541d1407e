/*
 * Shows the FAQ entries for the user group found in the cached login reply. onCreate reads ugpId
 * from the "user" preferences JSON, sets up the list and the add button, and then starts
 * LoadFaqDetails. Its background step stores the server reply in the shared response field, and
 * onPostExecute parses that reply into FaqDetails objects for FaqDetailsRecyAdapter or else shows
 * the no-record layout. The progress dialog opened before the load is dismissed after it, and
 * again on pause, stop and destroy.
 */
package com.prirovik.parentanalytics.ActivityList.FaqsModule;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.prirovik.parentanalytics.R;
import com.prirovik.parentanalytics.adapter.FaqDetailsRecyAdapter;
import com.prirovik.parentanalytics.pojo.CheckInternet;
import com.prirovik.parentanalytics.pojo.FaqDetails;
import com.prirovik.parentanalytics.util.Util;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class FaqDetailsActivity extends AppCompatActivity {

    private RecyclerView faqRecyView;
    private LinearLayout layNoRecord;
    private FloatingActionButton btnAddFaq;

    private String params;
    /**
     * Stays 0 when the login reply cannot be parsed or its status is not SUCCESS, and the FAQ
     * request is still sent with that 0.
     */
    private int ugpId;
    private ArrayList<FaqDetails> faqDetailsArrayList;
    /**
     * Written by doInBackground on the worker thread and read in onPostExecute on the UI thread;
     * null means the fetch threw or returned nothing.
     */
    private String response;
    private ProgressDialog progDailog;
    private Context context;
    private Util util;
    private RelativeLayout layParent;

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        int id = item.getItemId();
        // Only the toolbar Up arrow is handled, and the method returns false even after finishing.
        if (id == android.R.id.home) {
            finish();
        }
        return false;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_faq_details);

        try{
            Toolbar toolbar = findViewById(R.id.toolbar);
            toolbar.setTitle("FAQ");
            setSupportActionBar(toolbar);
            if (getSupportActionBar() != null) {
                getSupportActionBar().setDisplayShowHomeEnabled(true);
                getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            }

            context = FaqDetailsActivity.this;

            util = new Util();

            // The connection check only warns the user; the load below still runs without a
            // connection.
            boolean connection = new CheckInternet().checkConnection(context);
            if(!connection){
                Toast.makeText(context, "Please check your internet connection or try again later!",Toast.LENGTH_LONG).show();
            }

            try {

                SharedPreferences sp_user = context.getSharedPreferences("user", MODE_PRIVATE);
                // The stored value is expected to be a JSON array whose element 0 holds "status"
                // and whose element 1 holds a "data" array; any parse failure is caught below and
                // leaves ugpId at 0.
                params = sp_user.getString("params", null);
                JSONArray jsonArray = new JSONArray(params);

                String status = jsonArray.getJSONObject(0).getString("status");
                if(status.equals("SUCCESS")){
                    JSONArray jsonArray_res = jsonArray.getJSONObject(1).getJSONArray("data");
                    JSONObject jsonObjectRes = jsonArray_res.getJSONObject(0);

                    // Only the first entry of "data" is read.
                    ugpId = jsonObjectRes.getInt("ugpId");
                }

            }catch (Exception e){
                e.printStackTrace();
            }

            layParent = findViewById(R.id.layParent);
            layNoRecord = findViewById(R.id.layNoRecord);
            btnAddFaq = findViewById(R.id.btnAddFaq);
            faqRecyView = findViewById(R.id.faqRecyView);
            RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(getApplicationContext());
            faqRecyView.setLayoutManager(layoutManager);

            LoadFaqDetails loadFaqDetails = new LoadFaqDetails();
            // Runs after the list has its layout manager, because onPostExecute attaches the
            // adapter to it; the two null arguments are ignored by doInBackground.
            loadFaqDetails.execute(null,null);

            btnAddFaq.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    Intent intent = new Intent(FaqDetailsActivity.this,AddNewFaqActivity.class);
                    startActivity(intent);
                }
            });


        }catch (Exception e){
            e.printStackTrace();
        }

    }

    public class LoadFaqDetails extends AsyncTask<String, String, String>{
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Built from the activity context saved earlier in onCreate, which must be set before
            // the task runs.
            progDailog = new ProgressDialog(context);
            progDailog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            progDailog.setIndeterminate(false);
            progDailog.setMessage("Loading...");
            progDailog.setIndeterminate(false);
            progDailog.show();
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);

            try {

                if(progDailog != null){
                    progDailog.dismiss();
                }

                // A missing reply shows the no-record view and a toast, and makes the parent
                // layout visible too.
                if(response == null){
                    layNoRecord.setVisibility(View.VISIBLE);
                    layParent.setVisibility(View.VISIBLE);
                    Toast.makeText(context,"Faq details not found!",Toast.LENGTH_SHORT).show();
                    return;
                }

                JSONArray jsonArray = new JSONArray(response);
                String status = jsonArray.getJSONObject(0).getString("status");

                // The list is rebuilt on every post-execute, so a repeated load replaces the
                // entries instead of adding to them.
                faqDetailsArrayList = new ArrayList<FaqDetails>();

                if(status.equals("SUCCESS")){

                    JSONArray jsonArray_res = jsonArray.getJSONObject(1).getJSONArray("data");
                    for(int i=0 ; i<jsonArray_res.length() ; i++){

                        JSONObject jsonObjectRes = jsonArray_res.getJSONObject(i);

                        FaqDetails faqDetails = new FaqDetails();

                        // getInt and getString throw on a missing key, so one malformed entry
                        // sends control to the catch block and no adapter is set.
                        faqDetails.setFaqId(jsonObjectRes.getInt("faqId"));
                        faqDetails.setMdlId(jsonObjectRes.getInt("mdlId"));
                        faqDetails.setFaqAnswer(jsonObjectRes.getString("faqAnswer"));
                        faqDetails.setFaqDescription(jsonObjectRes.getString("faqDescription"));

                        faqDetailsArrayList.add(faqDetails);

                    }

                    // A SUCCESS reply with an empty "data" array is handled the same way as a
                    // failed status.
                    if(faqDetailsArrayList.size() == 0){
                        layNoRecord.setVisibility(View.VISIBLE);
                        layParent.setVisibility(View.VISIBLE);
                        Toast.makeText(context,"Faq details not found!",Toast.LENGTH_SHORT).show();
                        return;
                    }

                }else{
                    layNoRecord.setVisibility(View.VISIBLE);
                    layParent.setVisibility(View.VISIBLE);
                    Toast.makeText(context,"Faq details not found!",Toast.LENGTH_SHORT).show();
                    return;
                }

                layParent.setVisibility(View.VISIBLE);
                layNoRecord.setVisibility(View.GONE);

                FaqDetailsRecyAdapter faqDetailsRecyAdapter = new FaqDetailsRecyAdapter(faqDetailsArrayList,context);
                faqRecyView.setAdapter(faqDetailsRecyAdapter);

            }catch (Exception e){
                e.printStackTrace();
            }

        }

        @Override
        protected String doInBackground(String... strings) {
            try{

                // Reads ugpId as onCreate left it; the result travels through the response field,
                // so the method returns null.
                response = util.getFaqDetails(ugpId);

            }catch (Exception e){
                e.printStackTrace();
            }
            return null;
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        
        // The dialog is dismissed in onPause, onStop and onDestroy so that it is not left showing
        // once the activity leaves the screen during a load.
        if(progDailog != null){
            progDailog.dismiss();
        }

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        if(progDailog != null){
            progDailog.dismiss();
        }

    }

    @Override
    protected void onStop() {
        super.onStop();

        if(progDailog != null){
            progDailog.dismiss();
        }

    }
}
