/*
 * Shows the signed-in user's past events as a vertical list, or an empty-state panel when there
 * are none. onCreateView reads the user's identifiers from the stored login JSON, then starts
 * LoadPastEvents. That task shows a blocking spinner, fetches the events off the main thread into
 * the shared response field, and on the main thread turns the reply into PastEvents items for
 * PastEventsRecyclerAdapter. Every failure path ends in the same "No past events!" panel and
 * toast.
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
import com.prirovik.parentanalytics.adapter.PastEventsRecyclerAdapter;
import com.prirovik.parentanalytics.pojo.CheckInternet;
import com.prirovik.parentanalytics.pojo.PastEvents;
import com.prirovik.parentanalytics.util.Util;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * A simple {@link Fragment} subclass.
 */
public class PastEventFragment extends Fragment {

    private RecyclerView recycleView;
    private Context context;
    private LinearLayout layParent,layNoRecord;
    private ProgressDialog progDailog;
    private Util util;
    /**
     * Raw reply from Util.getPastEvents, written in doInBackground and read in onPostExecute; the
     * task returns null, so the data travels only through this field.
     */
    private String response;
    private ArrayList<PastEvents> pastEventsArrayList;
    /**
     * Stay 0 unless the stored login status is SUCCESS, in which case the request is still sent
     * with these zero values.
     */
    private int orgId = 0,insId = 0,dscId = 0,ayr = 0,ugpId = 0,usrId = 0;
    private String params,resMyInfo;

    public PastEventFragment() {
        // Required empty public constructor
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        try {
            View view = inflater.inflate(R.layout.fragment_past_event, container, false);
            // The application context is used for toasts, preferences and the list adapter, while
            // the progress dialog below needs the activity itself.
            context = getActivity().getApplicationContext();
            util = new Util();

            // Only warns the user; loading still goes ahead when offline.
            if(! new CheckInternet().checkConnection(context)){
                Toast.makeText(context,"Please check your internet connection or try again later!",Toast.LENGTH_LONG).show();
            }


            recycleView = view.findViewById(R.id.recycleView);
            recycleView.setHasFixedSize(true);
            LinearLayoutManager layoutManager=new LinearLayoutManager(context);
            recycleView.setLayoutManager(layoutManager);
            layParent = view.findViewById(R.id.layParent);
            layNoRecord = view.findViewById(R.id.layNoRecord);

            try {

                // "params" holds the saved login reply: index 0 is an object with "status", and
                // index 1 holds a "data" array whose first entry carries the user's ids.
                SharedPreferences pref = context.getSharedPreferences("user", Context.MODE_PRIVATE);
                params = pref.getString("params", null);

                // If params is missing or malformed, parsing throws here, so loadEvents is skipped
                // and the view comes back with neither list nor panel changed.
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
                    ayr = JOData.getInt("ayrYear");
                    dscId = JOData.getInt("dscId");
                    usrId = JOData.getInt("usrId");

                }
                // Runs after the ids are read, because doInBackground sends whatever values the
                // fields hold at that moment.
                loadEvents();
            } catch (Exception e) {
                e.printStackTrace();
            }
            return view;
        }catch (Exception e){
            e.printStackTrace();
        }
        // Reached only when inflating or binding views throws, so the fragment gets no view.
        return null;
    }

    public void loadEvents() {
        new LoadPastEvents().execute();
    }

    public class LoadPastEvents extends AsyncTask<String,String,String>{

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            // A dialog needs a window owned by an activity, so getActivity() is used rather than
            // the stored application context.
            progDailog = new ProgressDialog(getActivity());
            progDailog.setIndeterminate(false);
            // The back key cannot close the spinner; only onPostExecute dismisses it.
            progDailog.setCancelable(false);
            progDailog.setMessage("Loading...");
            progDailog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            progDailog.show();
        }

        @Override
        protected String doInBackground(String... strings) {
            try{
                // "S" is passed as given; if the call throws, response keeps its earlier value,
                // which is null on a first load.
                response = util.getPastEvents(orgId,insId,dscId,ayr,"S",usrId);
            }catch (Exception e){
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            try {

                if(progDailog != null){
                    progDailog.dismiss();
                }

                if(response != null){
                    // The server signals "nothing found" with the plain text "Failure" rather than
                    // JSON.
                    if(response.equals("Failure")){
                        layParent.setVisibility(View.GONE);
                        layNoRecord.setVisibility(View.VISIBLE);
                        Toast.makeText(context,"No past events!",Toast.LENGTH_SHORT).show();
                    }else {

                        // Otherwise the reply must be a JSON object with an "event" array; a
                        // missing key or field throws into the catch below.
                        pastEventsArrayList = new ArrayList<>();
                        JSONObject JOResponse = new JSONObject(response);
                        JSONArray JAEvent = JOResponse.getJSONArray("event");
                        for(int i=0;i<JAEvent.length();i++){

                            PastEvents pastEvent = new PastEvents();
                            JSONObject JOEvents = JAEvent.getJSONObject(i);
                            // The org, institute, division and year come from the fragment's own
                            // user info rather than from each event.
                            pastEvent.setOrgId(orgId);
                            pastEvent.setInsId(insId);
                            pastEvent.setDscId(dscId);
                            pastEvent.setAyr(ayr);
                            pastEvent.setEvtId(JOEvents.getInt("evtId"));
                            pastEvent.setEvtDesc(JOEvents.getString("evtDesc"));
                            pastEvent.setEvtFrom(JOEvents.getString("evtFrom"));
                            pastEvent.setEvtTo(JOEvents.getString("evtTo"));
                            pastEvent.setEvtTitle(JOEvents.getString("evtTitle"));
                            pastEvent.setImgCount(JOEvents.getInt("imgcnt"));
                            // A JSON null organizer is shown as "-" instead of the text "null".
                            if(JOEvents.isNull("evtOrganizedBy")){
                                pastEvent.setEvtOrganizedBy("-");
                            }else {
                                pastEvent.setEvtOrganizedBy(JOEvents.getString("evtOrganizedBy"));
                            }
                            pastEventsArrayList.add(pastEvent);
                        }
                        // An empty "event" array is treated the same as a "Failure" reply.
                        if(pastEventsArrayList.size() == 0){
                            layParent.setVisibility(View.GONE);
                            layNoRecord.setVisibility(View.VISIBLE);
                            Toast.makeText(context,"No past events!",Toast.LENGTH_SHORT).show();
                        }else {
                            layParent.setVisibility(View.VISIBLE);
                            layNoRecord.setVisibility(View.GONE);
                            PastEventsRecyclerAdapter pastEventsRecyclerAdapter = new PastEventsRecyclerAdapter(context, pastEventsArrayList);
                            recycleView.setAdapter(pastEventsRecyclerAdapter);
                        }
                    }
                }else {
                    layParent.setVisibility(View.GONE);
                    layNoRecord.setVisibility(View.VISIBLE);
                    Toast.makeText(context,"No past events!",Toast.LENGTH_SHORT).show();
                }

            }catch (Exception e){
                // Parse errors show the same empty state as "no events", so a bad reply cannot be
                // told apart from an empty one on screen.
                layParent.setVisibility(View.GONE);
                layNoRecord.setVisibility(View.VISIBLE);
                Toast.makeText(context,"No past events!",Toast.LENGTH_SHORT).show();
                e.printStackTrace();
            }
        }
    }

}
