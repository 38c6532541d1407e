/*
 * A fragment that lists stops for the "D" route type, ordered by distance from a point stored
 * earlier in the "CurLoc" preferences. onCreateView reads the user's ids from the JSON saved under
 * "user"/"params", reads the stored point and starts MapUpdateTask. The task fetches stops by
 * orgId and computes each stop's haversine distance in metres. It then sorts the stops, writes
 * them to "STOPS"/"LIST" and binds them to the RecyclerView through
 * NearestPickDropStopsRecyAdapter. The ids are handed to the adapter, and the distances depend on
 * lat and lng, so both must be set before the task starts.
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

/**
 * Lists the stops from getLatLng(orgId, "D") sorted by distance from the stored location. It also
 * saves that list under "STOPS"/"LIST" for BottomSheetFragment.
 */
public class DropRouteFragment extends Fragment {
    private RecyclerView dropRoutesRecyView;
    /**
     * Read from the first record of the saved user data. They stay 0 if that parse fails, and are
     * passed to the adapter either way. stuId comes from the "assetId1" key.
     */
    private int orgId, insId, ayrYear, dscId, stuId;
    /**
     * Boxed doubles widened from the floats kept in "CurLoc". They are unboxed when the task
     * builds mLatLng.
     */
    private Double lat, lng;
    private LatLng mLatLng;
    private Context context;
    private Util util;
    private ArrayList<BusStopsDetails> busStopsDetailsArrayList;
    private ArrayList<NearestStopsDetails> nearestStopsDetailsArrayList;
    public DropRouteFragment() {

    }
    /**
     * Creates a new fragment without setting an arguments bundle.
     */
    public static Fragment newInstance(int id, String data1) {
        DropRouteFragment fragment = new DropRouteFragment();
        return fragment;
    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Any exception outside the inner try is caught here, making onCreateView return null with
        // no task started.
        try {
            View rootView = inflater.inflate(R.layout.fragment_drop_route, container, false);
            context = getActivity();
            util = new Util();
            // A failure in here only leaves the ids at 0, and the view is still built.
            try {
                SharedPreferences shared = context.getSharedPreferences("user", Context.MODE_PRIVATE);
                String jsonStrData = (shared.getString("params", null));
                // The expected shape is [{status}, {data:[{...}]}]. The status is compared with
                // uppercase "SUCCESS", unlike the lowercase "success" of the stops reply.
                JSONArray mainDataResponse = new JSONArray(jsonStrData);
                String responseStatus = mainDataResponse.getJSONObject(0).getString("status");
                if (responseStatus.equals("SUCCESS")) {
                    JSONObject dataObject = mainDataResponse.getJSONObject(1).getJSONArray("data").getJSONObject(0);
                    orgId = dataObject.getInt("orgId");
                    insId = dataObject.getInt("insId");
                    ayrYear = dataObject.getInt("ayrYear");
                    dscId = dataObject.getInt("dscId");
                    stuId = dataObject.getInt("assetId1");
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            dropRoutesRecyView = rootView.findViewById(R.id.dropRoutesRecyView);

            LinearLayoutManager linearLayoutManager = new LinearLayoutManager(context);
            dropRoutesRecyView.setLayoutManager(linearLayoutManager);

            SharedPreferences locShared = context.getSharedPreferences("CurLoc", Context.MODE_PRIVATE);
            // A missing key gives 0.0.
            lat = (double) locShared.getFloat("lat", 0);
            lng = (double) locShared.getFloat("lng", 0);

            // orgId is read again, this time outside the inner try. If this parse throws, the
            // outer catch returns null before the task is started.
            SharedPreferences sharedPreferences1 = context.getSharedPreferences("user", Context.MODE_PRIVATE);
            String jsonStrData1 = (sharedPreferences1.getString("params", null));
            JSONArray mainDataResponse1 = new JSONArray(jsonStrData1);
            String responseStatus1 = mainDataResponse1.getJSONObject(0).getString("status");
            if (responseStatus1.equals("SUCCESS")) {
                JSONObject dataObject = mainDataResponse1.getJSONObject(1).getJSONArray("data").getJSONObject(0);
                orgId = dataObject.getInt("orgId");

            }
            // Runs last because the task reads orgId, lat, lng and the ids set above. The two null
            // arguments are not used by doInBackground.
            new MapUpdateTask().execute(null, null);

            return rootView;

        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    private class MapUpdateTask extends AsyncTask<String, String, String> {
        /**
         * Each task instance holds its own reply, so runs of this task don't share it.
         */
        private String response;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(String... params) {
            try {
                // Uses the orgId read in onCreateView. It stays 0 if the user data had no SUCCESS
                // status.
                response = util.getLatLng(orgId,"D");
            } catch (Exception e) {
                e.printStackTrace();
            }

            return null;
        }

        @Override
        protected void onPostExecute(String unused) {
            super.onPostExecute(unused);


            try {
                if (response != null) {
                    JSONArray jsonArray = new JSONArray(response);
                    String updateStatus = jsonArray.getJSONObject(0).getString("status");
                    {
                        if (updateStatus.equals("success")) {
                            JSONArray arrayData = jsonArray.getJSONObject(1).getJSONArray("data");
                            busStopsDetailsArrayList = new ArrayList<>();
                            for (int iter = 0; iter < arrayData.length(); iter++) {
                                BusStopsDetails busStopsDetails = new BusStopsDetails();
                                JSONObject object = arrayData.getJSONObject(iter);
                                busStopsDetails.setGplName(object.getString("gplName"));
                                if (!object.getString("lat").equals("") && !object.getString("lat").equals("null"))
                                    busStopsDetails.setLat(Double.parseDouble(object.getString("lat")));
                                if (!object.getString("lng").equals("") && !object.getString("lng").equals("null"))
                                    busStopsDetails.setLng(Double.parseDouble(object.getString("lng")));
                                // getInt throws when "gplId" or "rouId" is missing or not numeric,
                                // and the outer catch then drops the whole reply.
                                busStopsDetails.setGplId(object.getInt("gplId"));
                                busStopsDetails.setRouteId(object.getInt("rouId"));

                                busStopsDetailsArrayList.add(busStopsDetails);
                            }
                        }
                        // Built from the stored point at post time. With no saved location it is
                        // (0,0), and every distance is measured from there.
                        mLatLng = new LatLng(lat, lng);
                        nearestStopsDetailsArrayList = new ArrayList<>();
                        for (int iter = 0; iter < busStopsDetailsArrayList.size(); iter++) {
                            // Kilometres times 1000 gives metres, the unit the sort and the saved
                            // list use.
                            Double distance = getDistanceFromLatLonInKm(mLatLng.latitude, mLatLng.longitude, busStopsDetailsArrayList.get(iter).getLat(), busStopsDetailsArrayList.get(iter).getLng()) * 1000;
                            NearestStopsDetails nearestStopsDetails = new NearestStopsDetails();
                            nearestStopsDetails.setDistance(distance);
                            nearestStopsDetails.setLat(busStopsDetailsArrayList.get(iter).getLat());
                            nearestStopsDetails.setLng(busStopsDetailsArrayList.get(iter).getLng());
                            nearestStopsDetails.setStopName(busStopsDetailsArrayList.get(iter).getGplName());
                            nearestStopsDetails.setGplId(busStopsDetailsArrayList.get(iter).getGplId());
                            nearestStopsDetails.setRouteId(busStopsDetailsArrayList.get(iter).getRouteId());
                            nearestStopsDetailsArrayList.add(nearestStopsDetails);

                        }
                        // Sorts ascending by distance, so index 0 is the nearest stop when the
                        // list is saved and shown.
                        Collections.sort(nearestStopsDetailsArrayList, new Comparator<NearestStopsDetails>() {
                            @Override
                            public int compare(NearestStopsDetails o1, NearestStopsDetails o2) {
                                return Double.compare(o1.getDistance(), o2.getDistance());

                            }
                        });
                        // The save comes after the sort, so readers of "STOPS"/"LIST" get
                        // nearest-first order. It replaces any earlier list, and commit writes
                        // synchronously on the UI thread.
                        SharedPreferences.Editor editor = context.getSharedPreferences("STOPS", context.MODE_PRIVATE).edit();
                        Gson gson = new Gson();
                        Type type = new TypeToken<List<NearestStopsDetails>>() {
                        }.getType();
                        String json = gson.toJson(nearestStopsDetailsArrayList, type);
                        editor.putString("LIST", json);
                        editor.commit();
                        Log.d("DDDDD", "" + nearestStopsDetailsArrayList.toString());
                        // The adapter receives the sorted list, the ids from onCreateView, an
                        // empty string and the route type "D".
                        NearestPickDropStopsRecyAdapter nearestPickDropStopsRecyAdapter = new NearestPickDropStopsRecyAdapter(nearestStopsDetailsArrayList, context, "", orgId, insId, dscId, ayrYear, stuId, "D");
                        dropRoutesRecyView.setAdapter(nearestPickDropStopsRecyAdapter);

                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Haversine distance in km on a 6371 km sphere. For (0,0) to (0,90), a = sin²(π/4) = 0.5 and c
     * = 2·atan2(√0.5, √0.5) = π/2, so d ≈ 10007.5 km.
     */
    double getDistanceFromLatLonInKm(double lat1, double lon1, double lat2, double lon2) {
        double R = 6371; // Radius of the earth in km
        double dLat = deg2rad(lat2 - lat1);  // deg2rad below
        double dLon = deg2rad(lon2 - lon1);
        double a =
                Math.sin(dLat / 2) * Math.sin(dLat / 2) +
                        Math.cos(deg2rad(lat1)) * Math.cos(deg2rad(lat2)) *
                                Math.sin(dLon / 2) * Math.sin(dLon / 2);
        double c = 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
        double d = R * c; // Distance in km
        return d;
    }

    /**
     * Multiplies by π/180, so 90 becomes about 1.5708.
     */
    private double deg2rad(double deg) {
        return deg * Math.PI / 180;
    }
}
