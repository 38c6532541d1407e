/*
 * Shows the user's upcoming events in a list, or an empty-state panel when there are none.
 * onCreateView reads the user's ids from the stored login JSON and starts LoadUpcommingEvents.
 * That task shows a blocking spinner, fetches the reply in the background into the shared response
 * field, then parses a two-element status/data array into EventsData items, including an optional
 * picture sent as comma-separated numbers, and hands them to UpcomingEventsRecyAdapter. Every
 * failure or empty case ends in the "No upcoming events!" panel and toast.
 */
package com.prirovik.parentanalytics.ActivityList.EventModule;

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

import com.prirovik.parentanalytics.R;
import com.prirovik.parentanalytics.adapter.UpcomingEventsRecyAdapter;
import com.prirovik.parentanalytics.pojo.CheckInternet;
import com.prirovik.parentanalytics.pojo.EventsData;
import com.prirovik.parentanalytics.util.Util;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * A simple {@link Fragment} subclass.
 */
public class UpcommingEventFragment extends Fragment {
    private Context context;
    public static Integer UGP_ID;
    private LinearLayout layParent,layout2,layNoRecord;
    /**
     * Default to 0 and keep that value when the stored login status is not SUCCESS; the request is
     * still sent with them.
     */
    private int orgId = 0,insId = 0,dscId = 0,ayrYear = 0,ugpId = 0,usrId = 0;
    private String response;
    private String params;
    private Util util;
    private ProgressDialog progDailog;
    private RecyclerView eventListView;
    public UpcommingEventFragment() {
        // Required empty public constructor
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_upcomming_event, container, false);
        // Used for preferences, toasts and the layout manager; the spinner below takes the
        // activity instead.
        context = getActivity().getApplicationContext();
        util = new Util();

        if(! new CheckInternet().checkConnection(context)){
            Toast.makeText(context,"Please check your internet connection or try again later!",Toast.LENGTH_LONG).show();
        }
        // Unlike the past-events list, this list does not set a fixed size.
        eventListView = view.findViewById(R.id.eventsListView);
        LinearLayoutManager layoutManager = new LinearLayoutManager(context);
        eventListView.setLayoutManager(layoutManager);
        layParent = view.findViewById(R.id.layParent);
        layNoRecord = view.findViewById(R.id.layNoRecord);

        try {

            // The saved "params" reply is an array whose index 0 has "status" and whose index 1
            // has a "data" array; the first entry of that array holds the user's ids.
            SharedPreferences pref = context.getSharedPreferences("user", Context.MODE_PRIVATE);
            params = pref.getString("params", null);

            // A missing or malformed params string throws here, so loadEventsData is skipped and
            // the returned view shows neither list nor panel.
            JSONArray JArray = new JSONArray(params);
            JSONObject JOStatus = JArray.getJSONObject(0);

            String status = JOStatus.getString("status");

            /*
             * Check for response status
             */
            if (status.equals("SUCCESS")) {
                JSONObject JODataset = JArray.getJSONObject(1);
                JSONArray JAData = JODataset.getJSONArray("data");
                JSONObject JOData = JAData.getJSONObject(0);

                /*
                * get USER INFO
                */
                orgId = JOData.getInt("orgId");
                insId = JOData.getInt("insId");
                ayrYear = JOData.getInt("ayrYear");
                dscId = JOData.getInt("dscId");
                usrId = JOData.getInt("usrId");

            }

            // Called after the ids are set, since the background request reads these fields when
            // it runs.
            loadEventsData();
        } catch (Exception e) {
            e.printStackTrace();
        }

        return view;
    }

    public void loadEventsData(){
        new LoadUpcommingEvents().execute();
    }


    public class LoadUpcommingEvents extends AsyncTask<String,String,String>{

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            // The dialog is tied to the activity window; it cannot be cancelled and is closed only
            // in onPostExecute.
            progDailog = new ProgressDialog(getActivity());
            progDailog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            progDailog.setMessage("Loading...");
            progDailog.setIndeterminate(false);
            progDailog.setCancelable(false);
            progDailog.show();
        }

        @Override
        protected String doInBackground(String... strings) {
            try{
                // If this throws, response keeps any earlier value (null on a first load), and the
                // empty state follows.
                response = util.getUpcomingEvents(orgId,insId,dscId,ayrYear,"S",usrId);
            }catch (Exception e){
                e.printStackTrace();
            }
            // The reply is passed through the response field, so onPostExecute ignores its
            // parameter.
            return null;
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);

            try {
                if(progDailog != null){
                    progDailog.dismiss();
                }

                // Empty text is rejected here, before JSON parsing is attempted.
                if(response != null && !response.isEmpty()){

                    if(response.equals("Failure")){
                        layParent.setVisibility(View.GONE);
                        layNoRecord.setVisibility(View.VISIBLE);
                        Toast.makeText(context,"No upcoming events!",Toast.LENGTH_SHORT).show();
                    }else {

                        // Unlike the past-events reply, this one is an array: element 0 holds
                        // "status" and element 1 holds "data".
                        JSONArray jaData = new JSONArray(response);
                        JSONObject joResponseStatus = jaData.getJSONObject(0);
                        JSONObject joDataset = jaData.getJSONObject(1);

                        String getStatus = joResponseStatus.getString("status");

                        // Any status other than "failure" (case-insensitive) counts as success.
                        if (!getStatus.equalsIgnoreCase("failure")) {

                            JSONArray jaEvents = joDataset.getJSONArray("data");

                            // getJSONArray throws rather than returning null when "data" is
                            // absent, so that case lands in the catch.
                            if (jaEvents != null) {

                                ArrayList<EventsData> eventsArrayList = new ArrayList<>();
                                int length = jaEvents.length();

                                for (int j = 0; j < length; j++) {
                                    JSONObject joEvents = jaEvents.getJSONObject(j);
                                    EventsData eventsData = new EventsData();
                                    // Each event carries its own org, institute, division and
                                    // year, so these are read per item.
                                    eventsData.setOrgId(joEvents.getInt("orgId"));
                                    eventsData.setInsId(joEvents.getInt("insId"));
                                    eventsData.setDscId(joEvents.getInt("dscId"));
                                    eventsData.setAyrYear(joEvents.getInt("ayrYear"));
                                    eventsData.setEvtId(joEvents.getInt("evtId"));
                                    eventsData.setTitle(joEvents.getString("evtTitle"));
                                    // The organizer key is spelled "evtOrgnizer" in this reply,
                                    // unlike "evtOrganizedBy" in the past-events reply.
                                    eventsData.setOrganizedBy(joEvents.getString("evtOrgnizer"));
                                    eventsData.setFrom(joEvents.getString("evtFrom"));
                                    eventsData.setTo(joEvents.getString("evtTo"));
                                    eventsData.setDescription(joEvents.getString("evtDesc"));
                                    eventsData.setVenue(joEvents.getString("evtVenue"));
                                    eventsData.setEvtDate(joEvents.getString("evtDate"));

                                    // "noimage" in any letter case means no picture, stored as
                                    // null.
                                    if (joEvents.getString("evtImg").equalsIgnoreCase("noimage")) {
                                        eventsData.setImage(null);
                                    } else {
                                        /*convert string image to byte image*/
                                        String temp[] = joEvents.getString("evtImg").split(",");
                                        // The picture arrives as decimal byte values separated by
                                        // commas, for example "12,-3,7" becomes the three bytes
                                        // 12, -3, 7. Any value outside -128..127 throws
                                        // NumberFormatException, which ends the whole load in the
                                        // empty state.
                                        byte[] imgbyte = new byte[temp.length];
                                        for (int k = 0; k < temp.length; k++)
                                            imgbyte[k] = Byte.valueOf(temp[k]);
                                        eventsData.setImage(imgbyte);
                                    }
                                    eventsArrayList.add(eventsData);
                                }
                                // An empty "data" array shows the same empty state as a failure
                                // reply.
                                if (eventsArrayList.size() == 0) {
                                    layParent.setVisibility(View.GONE);
                                    layNoRecord.setVisibility(View.VISIBLE);
                                    Toast.makeText(context,"No upcoming events!",Toast.LENGTH_LONG).show();
                                }else {
                                    layParent.setVisibility(View.VISIBLE);
                                    layNoRecord.setVisibility(View.GONE);
                                    /*set data to adapter*/
                                    UpcomingEventsRecyAdapter upcomingEventsRecyAdapter = new UpcomingEventsRecyAdapter(eventsArrayList);
                                    eventListView.setAdapter(upcomingEventsRecyAdapter);
                                }
                            } else {
                                layParent.setVisibility(View.GONE);
                                layNoRecord.setVisibility(View.VISIBLE);
                                Toast.makeText(context,"No upcoming events!",Toast.LENGTH_LONG).show();
                            }
                        } else {
                            // Reads "data" in the failure branch; if that key is absent this
                            // throws, and the catch shows the same empty state anyway.
                            joDataset.getString("data");
                            layParent.setVisibility(View.GONE);
                            layNoRecord.setVisibility(View.VISIBLE);
                            Toast.makeText(context,"No upcoming events!", Toast.LENGTH_LONG).show();
                        }
                    }
                }else {
                    // Reached for a null or empty reply.
                    layParent.setVisibility(View.GONE);
                    layNoRecord.setVisibility(View.VISIBLE);
                    Toast.makeText(context,"No upcoming events!",Toast.LENGTH_SHORT).show();
                }
            }catch (Exception e){
                // Any parse error, such as a missing field, falls back to the empty state; events
                // already parsed in this pass are discarded.
                layParent.setVisibility(View.GONE);
                layNoRecord.setVisibility(View.VISIBLE);
                Toast.makeText(context,"No upcoming events!",Toast.LENGTH_SHORT).show();
                e.printStackTrace();
            }
        }
    }

}
