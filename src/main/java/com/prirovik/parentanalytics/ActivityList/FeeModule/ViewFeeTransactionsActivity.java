/*
 * Lists the fee payment transactions for one student in one academic year. onCreate takes ayrYear
 * from the intent and reads the organisation, institute, dscId, user and student ids from the
 * cached login JSON. It reads stdId and divId from a cached "MyInfoNew" reply, or from a fresh
 * util.getMyInfo call when nothing is cached. LoadFeeTransactions then fetches the transactions
 * into the shared response field, and onPostExecute turns each entry into a FeeTransactionDetails
 * for FeeTransactionsRecyAdapter, which also receives all of those ids. An empty reply or a
 * non-SUCCESS reply shows the no-record layout, while a null reply only shows a toast.
 */
package com.prirovik.parentanalytics.ActivityList.FeeModule;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.prirovik.parentanalytics.R;
import com.prirovik.parentanalytics.adapter.FeeTransactionsRecyAdapter;
import com.prirovik.parentanalytics.pojo.FeeTransactionDetails;
import com.prirovik.parentanalytics.util.Util;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class ViewFeeTransactionsActivity extends AppCompatActivity {

    private RecyclerView recyclerView;
    private RecyclerView.LayoutManager layoutManager;
    private RecyclerView.Adapter adapter;
    private ArrayList<FeeTransactionDetails> feeTransactionDetailsArrayList;

    private Context context;
    private Util util;

    /**
     * Each of these stays 0 when parsing fails; ayrYear is also 0 when the intent has no "ayrYear"
     * extra.
     */
    private int orgId,insId,dscId,usrId,stuId,stdId,divId,ayrYear;
    /**
     * response is filled by doInBackground and read by onPostExecute; resMyInfo holds the cached
     * or freshly fetched info reply.
     */
    private String response,resMyInfo;
    private ProgressDialog progDailog;
    private LinearLayout layNoRecord,layParent;

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        int id = item.getItemId();
        if(id == android.R.id.home ){
            finish();
        }

        return false;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_view_fee_transactions);

        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setTitle("Fee Transactions");
        setSupportActionBar(toolbar);

        if (getSupportActionBar() != null){
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowHomeEnabled(true);
        }

        context = ViewFeeTransactionsActivity.this;

        util = new Util();

        // Created once here and never cleared, so every entry added by onPostExecute stays in this
        // same list.
        feeTransactionDetailsArrayList = new ArrayList<FeeTransactionDetails>();

        ayrYear = getIntent().getIntExtra("ayrYear",0);

        try {

            SharedPreferences sp_user = context.getSharedPreferences("user", MODE_PRIVATE);
            String params = sp_user.getString("params", null);
            JSONArray jsonArray = new JSONArray(params);

            String status = jsonArray.getJSONObject(0).getString("status");
            if(status.equals("SUCCESS")){
                JSONArray jsonArray_res = jsonArray.getJSONObject(1).getJSONArray("data");
                JSONObject jsonObjectRes = jsonArray_res.getJSONObject(0);

                orgId = jsonObjectRes.getInt("orgId");
                insId = jsonObjectRes.getInt("insId");
                dscId = jsonObjectRes.getInt("dscId");
                usrId = jsonObjectRes.getInt("usrId");
                // The student id is taken from the "assetId1" key of the first "data" entry.
                stuId = jsonObjectRes.getInt("assetId1");
            }


            SharedPreferences prefs = getSharedPreferences("MyInfoNew",MODE_PRIVATE);
            // A cached info reply takes priority; only without one is getMyInfo called, and here
            // it runs on the main thread inside onCreate, unlike the transactions fetch.
            if(prefs.getString("response",null) != null){
                resMyInfo = prefs.getString("response",null);
            }else{
                // Uses the usrId parsed just above, which is 0 if the login reply had no SUCCESS
                // status.
                resMyInfo = util.getMyInfo(usrId,ayrYear);
            }

            // Without a cached or fetched reply, stdId and divId stay 0 and are still passed to the
            // adapter.
            if(resMyInfo != null){
                JSONArray jsonArray_info = new JSONArray(resMyInfo);
                status = jsonArray_info.getJSONObject(0).getString("status");
                if(status.equals("SUCCESS")){

                    // Unlike the login reply, "data" here is a single object rather than an array.
                    JSONObject jsonObjectResInfo = jsonArray_info.getJSONObject(1).getJSONObject("data");

                    stdId = jsonObjectResInfo.getInt("stdId");
                    divId = jsonObjectResInfo.getInt("divId");

                }
            }

        }catch (Exception e){
            e.printStackTrace();
        }

        layParent = findViewById(R.id.layParent);
        layNoRecord = findViewById(R.id.layNoRecord);

        recyclerView = findViewById(R.id.recyclerView);
        // Declares that item changes do not change the list view's own size, which lets
        // RecyclerView skip some layout passes.
        recyclerView.setHasFixedSize(true);
        layoutManager = new LinearLayoutManager(context);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());

        LoadFeeTransactions loadFeeTransactions = new LoadFeeTransactions();
        // Started only after the views are found, because onPostExecute writes to layParent,
        // layNoRecord and recyclerView.
        loadFeeTransactions.execute();

    }

    public class LoadFeeTransactions extends AsyncTask<String,String,String>{

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            progDailog = new ProgressDialog(context);
            progDailog.setMessage("Loading...");
            progDailog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            // Not cancelable, so the user cannot close the spinner with back while the request is
            // running.
            progDailog.setCancelable(false);
            progDailog.setIndeterminate(false);
            progDailog.show();

        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);

            try {

                if(progDailog != null){
                    progDailog.dismiss();
                }

                // A null reply only shows a toast; both layouts keep the visibility they had.
                if(response != null){
                    JSONArray jsonArray = new JSONArray(response);
                    String status = jsonArray.getJSONObject(0).getString("status");

                    if(status.equals("SUCCESS")){
                        JSONArray jsonArray_res = jsonArray.getJSONObject(1).getJSONArray("data");
                        for(int i=0 ; i<jsonArray_res.length() ; i++){
                            JSONObject jsonObjectRes = jsonArray_res.getJSONObject(i);
                            FeeTransactionDetails feeTransactionDetails = new FeeTransactionDetails();

                            feeTransactionDetails.setAsfId(jsonObjectRes.getInt("asfId"));
                            feeTransactionDetails.setSafId(jsonObjectRes.getInt("safId"));
                            feeTransactionDetails.setSftId(jsonObjectRes.getInt("sftId"));
                            feeTransactionDetails.setReceiptNo(jsonObjectRes.getInt("receiptNo"));
                            feeTransactionDetails.setFeesDate(jsonObjectRes.getString("feesDate"));
                            feeTransactionDetails.setTotalPaid(jsonObjectRes.getInt("totalPaid"));

                            // The check searches the whole serialized object, keys and values
                            // alike, while the "no" field below uses has(), which tests only the
                            // key.
                            if(jsonObjectRes.toString().contains("payMode")){
                                feeTransactionDetails.setPayMode(jsonObjectRes.getString("payMode"));
                            }else{
                                // "-" stands in for an absent field so that every row has text to
                                // display.
                                feeTransactionDetails.setPayMode("-");
                            }

                            if(jsonObjectRes.toString().contains("bankName")){
                                feeTransactionDetails.setBankName(jsonObjectRes.getString("bankName"));
                            }else{
                                feeTransactionDetails.setBankName("-");
                            }

                            if(jsonObjectRes.has("no")){
                                feeTransactionDetails.setNo(jsonObjectRes.getString("no"));
                            }else{
                                feeTransactionDetails.setNo("-");
                            }

                            feeTransactionDetailsArrayList.add(feeTransactionDetails);
                        }

                        // Reached only for a SUCCESS reply; a SUCCESS reply with no entries hides
                        // the list and shows the no-record view.
                        if(feeTransactionDetailsArrayList.size() > 0){
                            layParent.setVisibility(View.VISIBLE);
                            layNoRecord.setVisibility(View.GONE);

                            // Besides the list, the adapter receives the ids and the year from
                            // onCreate, including stdId and divId, which may still be 0.
                            adapter = new FeeTransactionsRecyAdapter(context,feeTransactionDetailsArrayList,orgId,insId,dscId,stuId,ayrYear,stdId,divId);
                            recyclerView.setAdapter(adapter);

                        }else{
                            layParent.setVisibility(View.GONE);
                            layNoRecord.setVisibility(View.VISIBLE);
                        }


                    }else{
                        layParent.setVisibility(View.GONE);
                        layNoRecord.setVisibility(View.VISIBLE);
                    }
                }else{
                    Toast.makeText(context,"No data found.",Toast.LENGTH_SHORT).show();
                }

            }catch (Exception e){
                e.printStackTrace();
            }

        }

        @Override
        protected String doInBackground(String... strings) {

            try {

                // Identifies the student by stuId, not usrId; the reply travels through the
                // response field, so the method returns null.
                response = util.getTransactionsDetails(orgId,insId,dscId,stuId,ayrYear);

            }catch (Exception e){
                e.printStackTrace();
            }

            return null;
        }
    }
}
