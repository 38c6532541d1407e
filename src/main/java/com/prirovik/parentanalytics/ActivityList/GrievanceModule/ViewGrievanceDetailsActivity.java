/*
 * Shows, in a vertical list, the grievances with status "S" for the ids kept in the stored login
 * reply. onCreateView reads those ids from the "params" JSON in the "user" preferences, binds the
 * views and starts LoadGrievanceRequests. That task fetches through Util.loadGrievanceDetails off
 * the main thread and stores the raw reply under "response" in the "GRV" preferences. It then
 * parses the reply on the UI thread and either sets a GrievanceRecyAdapter or shows the no-record
 * layout. The id fields must be set before the task starts, because doInBackground reads them
 * directly.
 */
package com.prirovik.parentanalytics.ActivityList.GrievanceModule;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.prirovik.parentanalytics.R;
import com.prirovik.parentanalytics.adapter.GrievanceRecyAdapter;
import com.prirovik.parentanalytics.pojo.CheckInternet;
import com.prirovik.parentanalytics.pojo.GrievanceDetails;
import com.prirovik.parentanalytics.util.Util;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class ViewGrievanceDetailsActivity extends Fragment {

    private Context context;
    private LinearLayout layParent,layNoRecord;
    private RecyclerView grievanceRecyView;
    private FloatingActionButton fbUploadGrievance;
    private ArrayList<GrievanceDetails> grievanceDetailsArrayList;
    private String params;
    /**
     * Filled from the stored params; if parsing fails or the status is not "SUCCESS" they stay 0,
     * and those zeros are sent with the request.
     */
    private int orgId,insId,ayrYear,dscId,ugpId,usrId,mdlId;
    private ProgressDialog progDailog;
    private Util util;

    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        try{
            View view=inflater.inflate(R.layout.activity_view_grievance_details,container,false);
            context=getActivity();
            util=new Util();
            CheckInternet checkInternet=new CheckInternet();
            // The failed check only shows a toast; the stored ids are still read and the load is
            // still started.
            if (checkInternet.checkConnection(context) == false) {
                Toast.makeText(context, "Please check your internet connection or try again later!", Toast.LENGTH_LONG).show();
            }
            try {
                SharedPreferences spref = context.getSharedPreferences("user", Context.MODE_PRIVATE);
                params=spref.getString("params",null);
                // Expected shape: element 0 holds "status", and element 1 holds a "data" array
                // whose first object carries the ids; any parse error is caught just below.
                JSONArray jsonArray=new JSONArray(params);
                // The comparison is case sensitive, and this reply uses "SUCCESS" while the
                // grievance reply checked in onPostExecute uses "success".
                if(jsonArray.getJSONObject(0).getString("status").equals("SUCCESS")){
                    JSONObject jsonObject=jsonArray.getJSONObject(1).getJSONArray("data").getJSONObject(0);
                    orgId=jsonObject.getInt("orgId");
                    insId=jsonObject.getInt("insId");
                    ayrYear=jsonObject.getInt("ayrYear");
                    dscId=jsonObject.getInt("dscId");
                    ugpId=jsonObject.getInt("ugpId");
                    usrId=jsonObject.getInt("usrId");
                }
            }catch (Exception e){
                e.printStackTrace();
            }
                layParent=view.findViewById(R.id.layParent);
                layNoRecord=view.findViewById(R.id.layNoRecord);
                grievanceRecyView=view.findViewById(R.id.grievanceRecyView);
                LinearLayoutManager linearLayoutManager=new LinearLayoutManager(context);
                grievanceRecyView.setLayoutManager(linearLayoutManager);
                // Started only after the view references and layout manager are set, since
                // onPostExecute writes to them.
                new LoadGrievanceRequests().execute(null,null);

            return view;
        }catch (Exception e){
            e.printStackTrace();
        }
        // Reached only when inflation or a view lookup throws.
        return null;
    }

    /**
     * The String result type is unused; the reply travels to onPostExecute through the response
     * field.
     */
    public class LoadGrievanceRequests extends AsyncTask<String,String,String> {
        private String response;
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        protected String doInBackground(String... args) {
                // Passes the ids in the order org, institution, dscId, year, user, not in field
                // declaration order.
                response= util.loadGrievanceDetails(orgId,insId,dscId,ayrYear,usrId);
            SharedPreferences.Editor spref=context.getSharedPreferences("GRV", Context.MODE_PRIVATE).edit();
            // commit writes synchronously, which is acceptable here because this runs on the
            // worker thread; a null reply is stored as null, which removes the key.
            spref.putString("response",response).commit();
            return null;
        }

        @Override
        protected void onPostExecute(String res) {
            super.onPostExecute(res);
            try {
                // Four paths end in the no-record layout with a toast: a null reply, a status
                // other than "success", an empty data array, or no entries with status "S".
                if(response==null){
                    layParent.setVisibility(View.GONE);
                    layNoRecord.setVisibility(View.VISIBLE);
                    Toast.makeText(context, "No Complaint!", Toast.LENGTH_SHORT).show();
                }else {
                    JSONArray jsonArray=new JSONArray(response);
                    if(jsonArray.getJSONObject(0).getString("status").equals("success")){
                        JSONArray jsonArray1=jsonArray.getJSONObject(1).getJSONArray("data");
                        if(jsonArray1.length()==0){
                            layParent.setVisibility(View.GONE);
                            layNoRecord.setVisibility(View.VISIBLE);
                            Toast.makeText(context, "No Complaint!", Toast.LENGTH_SHORT).show();
                        }else {
                            grievanceDetailsArrayList = new ArrayList<>();
                            for (int i = 0; i < jsonArray1.length(); i++) {
                                GrievanceDetails grievanceDetails = new GrievanceDetails();
                                JSONObject jsonObject = jsonArray1.getJSONObject(i);
                                grievanceDetails.setSubject(jsonObject.getString("subject"));
                                grievanceDetails.setApplicant(jsonObject.getString("applicant"));
                                grievanceDetails.setApplicationDate(jsonObject.getString("applicationDate"));
                                grievanceDetails.setStatus(jsonObject.getString("status"));
                                grievanceDetails.setCategory(jsonObject.getString("category"));
                                // The grievance id comes from the "mapId" key.
                                grievanceDetails.setGrvId(jsonObject.getInt("mapId"));
                                grievanceDetails.setUsrId(jsonObject.getInt("usrId"));
                                // incidenceDate is optional; entries without it show "-".
                                if (jsonObject.has("incidenceDate"))
                                    grievanceDetails.setIncDate(jsonObject.getString("incidenceDate"));
                                else
                                    grievanceDetails.setIncDate("-");
                                // Only entries with status "S" are kept, so statuses S, R, S yield
                                // a list of two.
                                if (jsonObject.getString("status").equals("S"))
                                    grievanceDetailsArrayList.add(grievanceDetails);
                            }
                            // Needed because the data array can be non-empty while the filter
                            // leaves nothing, for example when every entry has status "R".
                            if (grievanceDetailsArrayList.size() <= 0) {
                                layParent.setVisibility(View.GONE);
                                layNoRecord.setVisibility(View.VISIBLE);
                                Toast.makeText(context, "No Complaint!", Toast.LENGTH_SHORT).show();
                            } else {
                                layParent.setVisibility(View.VISIBLE);
                                layNoRecord.setVisibility(View.GONE);
                                GrievanceRecyAdapter grievanceRecyAdapter = new GrievanceRecyAdapter(grievanceDetailsArrayList, context);
                                grievanceRecyView.setAdapter(grievanceRecyAdapter);
                            }
                        }
                    } else {
                        layParent.setVisibility(View.GONE);
                        layNoRecord.setVisibility(View.VISIBLE);
                        Toast.makeText(context, "No Complaint!", Toast.LENGTH_SHORT).show();
                    }
                }
            }catch (Exception e){
                // A missing required key in any entry throws here and aborts the whole list, so
                // the layouts keep their inflated visibility.
                e.printStackTrace();
            }
        }
    }
}
