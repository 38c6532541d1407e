/*
 * Reads the saved current location and the logged-in user's identifiers from shared preferences,
 * then starts a background task that fetches the organisation's bus stops for the "P" mode. The
 * task ranks those stops by distance from the saved location, saves the ranked list as JSON under
 * "STOPS"/"LIST", and shows it in a RecyclerView. Fields set in onCreateView (lat, lng, orgId and
 * the other ids) are read later by the task, so they must be filled before execute is called. A
 * haversine helper converts coordinate pairs to kilometres.
 */
package com.prirovik.parentanalytics.ActivityList.MyLocationModule;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.maps.model.LatLng;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.prirovik.parentanalytics.R;
import com.prirovik.parentanalytics.adapter.NearestPickDropStopsRecyAdapter;
import com.prirovik.parentanalytics.pojo.BusStopsDetails;
import com.prirovik.parentanalytics.pojo.NearestStopsDetails;
import com.prirovik.parentanalytics.util.Util;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class PickRouteFragment extends Fragment {

    private Context context;
    private RecyclerView pickupRoutesRecyView;
    private LatLng mLatLng;
    /**
     * Boxed copies of the saved location, widened from the floats stored in preferences; both are
     * 0 when the keys are absent.
     */
    private Double lat, lng;
    private ArrayList<BusStopsDetails> busStopsDetailsArrayList;
    private ArrayList<NearestStopsDetails> nearestStopsDetailsArrayList;
    private Util util;
    /**
     * Parsed from the "user" preferences; each stays 0 if parsing fails or the status is not
     * "SUCCESS". stuId is taken from the "assetId1" field.
     */
    private int orgId, insId, ayrYear, dscId, stuId;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        try {
            View v = inflater.inflate(R.layout.fragment_pick_route, container, false);
            context                             = getActivity();
            util                                = new Util();
            pickupRoutesRecyView                = v.findViewById(R.id.dropRoutesRecyView);

            LinearLayoutManager linearMgr       = new LinearLayoutManager(context);
            pickupRoutesRecyView.setLayoutManager(linearMgr);

            // A missing "lat" or "lng" key falls back to 0, so distances are then measured from
            // the point 0,0.
            SharedPreferences pref              = context.getSharedPreferences("CurLoc", Context.MODE_PRIVATE);

            lat                                 = (double)pref.getFloat("lat", 0);
            lng                                 = (double)pref.getFloat("lng", 0);

            // A separate try lets a failure here leave the ids at 0 while the stop task is still
            // started below.
            try{
                SharedPreferences pref1         = context.getSharedPreferences("user", Context.MODE_PRIVATE);
                String params                   = pref1.getString("params", null);
                // Expects an array whose element 0 holds "status" and element 1 holds a "data"
                // array; any other shape throws and is caught below.
                JSONArray jarr1                 = new JSONArray(params);
                String status                   = jarr1.getJSONObject(0).getString("status");
                if(status.equals("SUCCESS")) {
                    JSONArray jarrData          = jarr1.getJSONObject(1).getJSONArray("data");
                    JSONObject jobData          = jarrData.getJSONObject(0);
                    orgId                       = jobData.getInt("orgId");
                    insId                       = jobData.getInt("insId");
                    ayrYear                     = jobData.getInt("ayrYear");
                    dscId                       = jobData.getInt("dscId");
                    stuId                       = jobData.getInt("assetId1");
                }
            }catch (Exception e){
                e.printStackTrace();
            }

            // Started only after orgId is set, because doInBackground passes orgId to the request.
            MapUpdateTask task                  = new MapUpdateTask();
            task.execute(null, null);

            return v;
        }catch (Exception e){
            e.printStackTrace();
        }
        return null;
    }

    /**
     * page and title are ignored; each call returns a fresh fragment with no arguments.
     */
    public static Fragment newInstance(int page, String title) {
        return new PickRouteFragment();
    }

    /**
     * Haversine formula on a 6371 km sphere. For example, points 1 degree of latitude apart on the
     * same meridian give dLat ≈ 0.017453 rad, a ≈ 7.615e-5, c ≈ 0.017453, d ≈ 111.19 km.
     */
    double getDistanceFromLatLonInKm(double lat1, double lon1, double lat2, double lon2) {
        int R    = 6371; // Radius of the earth in km
        double dLat  = deg2rad(lat2 - lat1);  // deg2rad below
        double dLon  = deg2rad(lon2 - lon1);
        double a     = Math.sin(dLat/2) * Math.sin(dLat/2) + Math.cos(deg2rad(lat1)) * Math.cos(deg2rad(lat2)) *              Math.sin(dLon/2) * Math.sin(dLon/2);

        double c     = 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1-a));
        double d     = R * c; // Distance in km
        return d;
    }

    /**
     * Converts degrees to radians; for example, 180 becomes π.
     */
    private double deg2rad(double deg) {
        return deg * Math.PI / 180;
    }

    /**
     * The network result travels through the response field rather than the return value:
     * doInBackground returns null, and onPostExecute ignores its argument.
     */
    private class MapUpdateTask extends AsyncTask<String, String, String> {
        private String response;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            try {
                // With no response nothing is parsed, and the RecyclerView keeps no adapter.
                if(response!=null) {
                    JSONArray bodyArr = new JSONArray(response);
                    JSONObject jsonObject = bodyArr.getJSONObject(0);
                    String status = jsonObject.getString("status");
                    // Only a status of exactly "success" fills the stop list. Otherwise the list
                    // keeps its earlier value, which is null on the first run, so the distance
                    // loop below throws and the exception is caught.
                    if (status.equals("success")) {
                        JSONArray jarrData      = bodyArr.getJSONObject(1).getJSONArray("data");
                        busStopsDetailsArrayList =   new ArrayList<BusStopsDetails>();
                        for (int i = 0; i < jarrData.length(); i++) {
                            BusStopsDetails obj     = new BusStopsDetails();
                            JSONObject jobData      = jarrData.getJSONObject(i);
                            obj.setGplName(jobData.getString("gplName"));
                            // An empty or "null" string skips the setter, so the stop keeps
                            // whatever default BusStopsDetails gives lat; the lng check below
                            // works the same way.
                            if(!jobData.getString("lat").equals("") && !jobData.getString("lat").equals("null"))
                                obj.setLat(Double.parseDouble(jobData.getString("lat")));
                            if(!jobData.getString("lng").equals("") && !jobData.getString("lng").equals("null"))
                                obj.setLng(Double.parseDouble(jobData.getString("lng")));
                            obj.setGplId(jobData.getInt("gplId"));
                            obj.setRouteId(jobData.getInt("rouId"));
                            busStopsDetailsArrayList.add(obj);
                        }
                    }

                    mLatLng  = new LatLng(lat, lng);

                    nearestStopsDetailsArrayList    =   new ArrayList<NearestStopsDetails>();
                    for (int i = 0; i < busStopsDetailsArrayList.size(); i++) {
                        // Converts kilometres to metres; for example, 0.25 km becomes 250.
                        Double dis  = getDistanceFromLatLonInKm(mLatLng.latitude, mLatLng.longitude, busStopsDetailsArrayList.get(i).getLat(), busStopsDetailsArrayList.get(i).getLng()) * 1000;
                        NearestStopsDetails obj     = new NearestStopsDetails();
                        obj.setDistance(dis);
                        obj.setLat(busStopsDetailsArrayList.get(i).getLat());
                        obj.setLng(busStopsDetailsArrayList.get(i).getLng());
                        obj.setStopName(busStopsDetailsArrayList.get(i).getGplName());
                        obj.setGplId(busStopsDetailsArrayList.get(i).getGplId());
                        obj.setRouteId(busStopsDetailsArrayList.get(i).getRouteId());
                        nearestStopsDetailsArrayList.add(obj);
                    }
                    // Sorts by ascending distance so the nearest stop comes first; Double.compare
                    // places any NaN distance after all real values.
                    Collections.sort(nearestStopsDetailsArrayList, new Comparator<NearestStopsDetails>() {
                        public int compare(NearestStopsDetails o1, NearestStopsDetails o2) {
                            return Double.compare(o1.getDistance(), o2.getDistance());
                        }
                    });

                    // The TypeToken keeps the generic List element type for Gson. commit writes
                    // synchronously before the adapter is built.
                    SharedPreferences.Editor prefs = context.getSharedPreferences("STOPS", Context.MODE_PRIVATE).edit();
                    Gson gson = new Gson();
                    Type type = new TypeToken<List<NearestStopsDetails>>() {}.getType();
                    String json = gson.toJson(nearestStopsDetailsArrayList, type);
                    prefs.putString("LIST", json);
                    prefs.commit();
                    Log.d("DDDDD", ""+nearestStopsDetailsArrayList.toString());

                    // The same "P" value is passed to Util.getLatLng in doInBackground; the
                    // adapter also receives the ids parsed in onCreateView.
                    NearestPickDropStopsRecyAdapter adp     = new NearestPickDropStopsRecyAdapter(nearestStopsDetailsArrayList, context, "", orgId, insId, dscId, ayrYear, stuId, "P");
                    pickupRoutesRecyView.setAdapter(adp);
                }
            }catch (Exception e){
                e.printStackTrace();
            }
        }

        @Override
        protected String doInBackground(String... strings) {
            try{
                // Runs off the main thread; if the call throws, response stays null and
                // onPostExecute skips all parsing.
                response = util.getLatLng(orgId,"P");
            }catch (Exception e){
                e.printStackTrace();
            }
            return null;
        }
    }
}
