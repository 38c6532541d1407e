/*
 * Shows the signed-in user's visitor requests in a list, and opens NewVisitorActivity from the
 * floating button. onCreate reads the ids out of the "params" JSON kept in the "user" shared
 * preferences, then starts LoadVisitorDetails. The task's background step fetches the list through
 * Util and leaves the raw reply in the resVisDetails field. Back on the UI thread, onPostExecute
 * parses that reply into VisitorDetails rows for the RecyclerView, or shows the no-record layout
 * and a toast. The progress dialog is shared between the task and the lifecycle callbacks, which
 * dismiss it when the screen pauses, stops or is destroyed.
 */
package com.prirovik.parentanalytics.ActivityList.VisitorsModule;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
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
import com.prirovik.parentanalytics.adapter.VisitorDetailsRecyAdapter;
import com.prirovik.parentanalytics.pojo.VisitorDetails;
import com.prirovik.parentanalytics.util.Util;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class VisitorsDetailsActivity extends AppCompatActivity {

    private Context context;
    /**
     * params is the stored login reply. resVisDetails is written on the task's worker thread and
     * read only after the task finishes, in onPostExecute.
     */
    private String params,resVisDetails;
    private LinearLayout layNoRecord,layParent;
    private ProgressDialog progDailog;
    private Util util;
    /**
     * These are filled from the first data object of params. If that parsing fails they stay 0,
     * and the visitor request is still sent with them.
     */
    private int orgId,insId,ayr,dscId,usrId;
    private RecyclerView visRecyView;
    private ArrayList<VisitorDetails> visitorDetailsArrayList;
    private FloatingActionButton addRequest;

    @Override
    public void onBackPressed() {

        super.onBackPressed();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar's up arrow, enabled in onCreate, arrives as android.R.id.home and closes
        // this screen the way back does.
        if(item.getItemId()==android.R.id.home){
            finish();
        }
        return false;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_visitors_details);
        Toolbar toolbar= findViewById(R.id.toolbar);
        toolbar.setTitle("Visitors Details");
        setSupportActionBar(toolbar);
        if(getSupportActionBar()!=null) {
            getSupportActionBar().setDisplayShowHomeEnabled(true);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }
        context=VisitorsDetailsActivity.this;
        util=new Util();
        try {
            // The expected shape is an array. Element 0 carries "status", and element 1 holds a
            // "data" array whose first object has the ids. Any status other than "SUCCESS" leaves
            // the ids unset.
            SharedPreferences sp = context.getSharedPreferences("user", Context.MODE_PRIVATE);
            params = sp.getString("params", null);
            JSONArray jsonArray = new JSONArray(params);
            String status = jsonArray.getJSONObject(0).getString("status");
            if (status.equals("SUCCESS")) {
                JSONObject jsonObject = jsonArray.getJSONObject(1);
                JSONArray dataArry =jsonObject.getJSONArray("data");
                JSONObject obj = dataArry.getJSONObject(0);
                orgId=obj.getInt("orgId");
                insId=obj.getInt("insId");
                ayr=obj.getInt("ayrYear");
                dscId=obj.getInt("dscId");
                usrId=obj.getInt("usrId");
            }
        }catch (Exception e)
        {
            // A parse failure, such as a missing key making getInt throw, only prints the trace;
            // setup of the views and the load still goes on.
            e.printStackTrace();
        }
        layParent=findViewById(R.id.layParent);
        layNoRecord=findViewById(R.id.layNoRecord);
        visRecyView=findViewById(R.id.visRecyView);
        LinearLayoutManager llManager = new LinearLayoutManager(getApplicationContext());
        visRecyView.setLayoutManager(llManager);
        // The list loads only here in onCreate. A visitor added through NewVisitorActivity
        // therefore appears only when this activity is created again.
        LoadVisitorDetails loadVisitors=new LoadVisitorDetails();
        loadVisitors.execute(null,null);
        addRequest=findViewById(R.id.addRequest);
        addRequest.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent=new Intent(VisitorsDetailsActivity.this, NewVisitorActivity.class);
                startActivity(intent);
            }
        });

    }

    @Override
    protected void onPause() {
        super.onPause();
        // The dialog belongs to this activity's window, so it is dismissed whenever the screen
        // leaves the foreground. onPostExecute also dismisses it when the load ends.
        if(progDailog!= null) {
            progDailog.dismiss();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if(progDailog!= null) {
            progDailog.dismiss();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        if(progDailog!= null) {
            progDailog.dismiss();
        }
    }

    /**
     * onPreExecute and onPostExecute run on the UI thread, around doInBackground, which runs on a
     * worker thread. The result passes through the activity's resVisDetails field, not through the
     * task's return value.
     */
    public class LoadVisitorDetails extends AsyncTask<String, String, String>{

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progDailog=new ProgressDialog(context);
            // Because the dialog is not cancelable, the user cannot dismiss the spinner and reach
            // the screen before the list is set.
            progDailog.setCancelable(false);
            progDailog.setMessage("Loading...");
            progDailog.setIndeterminate(false);
            progDailog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            progDailog.show();
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            progDailog.dismiss();
            try {
                // Null means the Util call threw inside doInBackground or returned null.
                if(resVisDetails==null)
                {
                    layNoRecord.setVisibility(View.VISIBLE);
                    layParent.setVisibility(View.GONE);
                    Toast.makeText(context,"Unable to load visitor details!",Toast.LENGTH_SHORT).show();
                }
                else
                {
                    // The reply has the same shape as params: a status object first, then an
                    // object holding the "data" array.
                    JSONArray jArry = new JSONArray(resVisDetails);
                    String status = jArry.getJSONObject(0).getString("status");
                    if(status.equals("SUCCESS"))
                    {
                        JSONArray arrayListVisData =jArry.getJSONObject(1).getJSONArray("data");
                        visitorDetailsArrayList=new ArrayList<>();
                        VisitorDetails visData;
                        // Each array element becomes one VisitorDetails. If a key is missing,
                        // getString or getInt throws and the catch below prints it. In that case
                        // no adapter is set and neither layout's visibility is changed.
                        for(int v=0;v< arrayListVisData.length();v++)
                        {
                            JSONObject objVisitor = arrayListVisData.getJSONObject(v);
                            visData=new VisitorDetails();
                            visData.setRequestedTo(objVisitor.getString("visitingTo"));
                            visData.setMeetingDateTime(objVisitor.getString("visDate"));
                            visData.setMeetingPurpose(objVisitor.getString("visPurpose"));
                            visData.setAppStatus(objVisitor.getString("visStatusNarc"));
                            visData.setVisId(objVisitor.getInt("visId"));
                            visData.setVisRequestingTime(objVisitor.getString("visRequestingTime"));
                            visitorDetailsArrayList.add(visData);
                        }
                        layNoRecord.setVisibility(View.GONE);
                        layParent.setVisibility(View.VISIBLE);
                        // A new adapter over the freshly built list replaces any adapter set
                        // earlier.
                        VisitorDetailsRecyAdapter adapter=new VisitorDetailsRecyAdapter(visitorDetailsArrayList,context);
                        visRecyView.setAdapter(adapter);
                    }
                    else
                    {
                        layNoRecord.setVisibility(View.VISIBLE);
                        layParent.setVisibility(View.GONE);
                        Toast.makeText(context,"Unable to load visitor details!",Toast.LENGTH_SHORT).show();
                    }
                }
            }catch (Exception e)
            {
                e.printStackTrace();
            }
        }

        @Override
        protected String doInBackground(String... strings) {
            try
            {
                resVisDetails=util.getVisitorsDetails(orgId,insId,dscId,usrId);
            }catch (Exception e)
            {
                e.printStackTrace();
            }
            // This return value is unused, because onPostExecute reads resVisDetails instead; its
            // s argument is therefore always null.
            return null;
        }
    }
}
