/*
 * A bottom-sheet dialog that shows the name of the first stop in a list saved as JSON under the
 * "STOPS" preferences file, key "LIST". onCreateView and LoadData both turn that JSON back into
 * nearestStopsDetailsArrayList with Gson. The inner MapUpdateTask can rebuild the list itself. On
 * a background thread it fetches stops from util.getLatLng. On the UI thread it parses them, asks
 * for the device's last location, then measures and sorts each stop's distance. The task and the
 * location callback share the fields response, lat, lng and latLng.
 */
package com.prirovik.parentanalytics.ActivityList.MyLocationModule;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.location.Location;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.material.bottomsheet.BottomSheetDialogFragment;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.prirovik.parentanalytics.R;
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

public class BottomSheetFragment extends BottomSheetDialogFragment {

    /**
     * Set from getActivity() in onCreateView. LoadData, checkPermission and MapUpdateTask all read
     * it, so they depend on onCreateView having run first.
     */
    private Context context;
    private RecyclerView routeStopsRecyView;
    private Util util;
    /**
     * Raw server reply written by doInBackground and read by onPostExecute. If the request throws,
     * it keeps its previous value, which is null on a first run, and then parsing is skipped.
     */
    private String response;
    /**
     * Written only by the location success callback, so they stay 0.0 until a non-null location
     * arrives.
     */
    private double lat, lng;
    private int orgId;
    private LatLng latLng;
    /**
     * Stops parsed from the latest successful reply. The distance loop reads it even when the
     * status check fails, so it may still hold an earlier reply or be null.
     */
    private ArrayList<BusStopsDetails> busStopsDetailsArrayList;
    private ArrayList<NearestStopsDetails> nearestStopsDetailsArrayList;


    public BottomSheetFragment() {

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.bottom_sheet, container, false);
        context = getActivity();
        // An empty string as the default means "nothing saved", which leaves the list null rather
        // than empty.
        SharedPreferences sharedPreferences = context.getSharedPreferences("STOPS", Context.MODE_PRIVATE);
        if (sharedPreferences != null) {
            String json = sharedPreferences.getString("LIST", "");
            Log.d("LLL", "" + json);
            if (!json.equals("") && json != null) {
                Gson gson = new Gson();
                // The anonymous TypeToken subclass keeps the generic element type, so Gson builds
                // NearestStopsDetails objects instead of generic maps.
                Type type = new TypeToken<List<NearestStopsDetails>>() {
                }.getType();
                nearestStopsDetailsArrayList = gson.fromJson(json, type);
            }
        }

        final TextView txtName = v.findViewById(R.id.txtName);
        // Index 0 is the nearest stop because the list was saved after an ascending sort by
        // distance. With no saved stop the name stays empty.
        if (nearestStopsDetailsArrayList != null && !nearestStopsDetailsArrayList.isEmpty())
            txtName.setText(nearestStopsDetailsArrayList.get(0).getStopName());


        return v;
    }

    /**
     * Reloads the saved list into the field without touching the view. It needs context, so it can
     * only run after onCreateView.
     */
    public void LoadData() {
        SharedPreferences sharedPreferences = context.getSharedPreferences("STOPS", Context.MODE_PRIVATE);
        if (sharedPreferences != null) {
            String json = sharedPreferences.getString("LIST", "");
            Log.d("LLL", "" + json);
            if (!json.equals("") && json != null) {
                Gson gson = new Gson();
                Type type = new TypeToken<List<NearestStopsDetails>>() {
                }.getType();
                nearestStopsDetailsArrayList = gson.fromJson(json, type);
            }
        }
    }

    /**
     * Fetch on a worker thread, then parse, locate and sort in onPostExecute on the UI thread,
     * where context and the location client are used.
     */
    private class MapUpdateTask extends AsyncTask<String, String, String> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(String... params) {
            try {
                // An exception here is only printed. response then keeps whatever it held, and
                // onPostExecute works from that.
                response = util.getLatLng(10,"P");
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
                    // The reply is expected to be an array: element 0 carries "status" and element
                    // 1 carries the "data" array of stops. The status match is case-sensitive, for
                    // lowercase "success".
                    String updateStatus = jsonArray.getJSONObject(0).getString("status");
                    {
                        if (updateStatus.equals("success")) {
                            JSONArray arrayData = jsonArray.getJSONObject(1).getJSONArray("data");
                            busStopsDetailsArrayList = new ArrayList<>();
                            for (int iter = 0; iter < arrayData.length(); iter++) {
                                BusStopsDetails busStopsDetails = new BusStopsDetails();
                                JSONObject object = arrayData.getJSONObject(iter);
                                busStopsDetails.setGplName(object.getString("gplName"));
                                // Coordinates are set only when the string is neither empty nor
                                // the literal "null". A non-numeric value makes parseDouble throw,
                                // and the outer catch then abandons the whole reply.
                                if (!object.getString("lat").equals("") && !object.getString("lat").equals("null"))
                                    busStopsDetails.setLat(Double.parseDouble(object.getString("lat")));
                                if (!object.getString("lng").equals("") && !object.getString("lng").equals("null"))
                                    busStopsDetails.setLng(Double.parseDouble(object.getString("lng")));

                                busStopsDetailsArrayList.add(busStopsDetails);
                            }
                        }
                        try {
                            // Its boolean result is not consulted before the location request is
                            // made.
                            checkPermission();
                            FusedLocationProviderClient mFusedLocationClient = LocationServices.getFusedLocationProviderClient(context);
                            // The listener is tied to the activity's lifecycle and fires later on
                            // the main thread. The distance loop below therefore runs with
                            // whatever latLng holds at that moment, not necessarily this location.
                            // A null location leaves lat, lng and latLng unchanged.
                            mFusedLocationClient.getLastLocation().addOnSuccessListener((Activity) context,
                                new OnSuccessListener<Location>() {
                            @Override
                            public void onSuccess(Location location) {
                                if (location != null) {
                                    lat = location.getLatitude();
                                    lng = location.getLongitude();
                                    latLng = new LatLng(lat, lng);
                                }
                            }
                        });
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                        nearestStopsDetailsArrayList = new ArrayList<>();
                        for (int iter = 0; iter < busStopsDetailsArrayList.size(); iter++) {
                            // Kilometres times 1000 gives metres. For example, stops 0.01° of
                            // latitude apart are about 1.112 km apart, which becomes about 1112.
                            Double distance = getDistanceFromLatLonInKm(latLng.latitude, latLng.longitude, busStopsDetailsArrayList.get(iter).getLat(), busStopsDetailsArrayList.get(iter).getLng()) * 1000;
                            NearestStopsDetails nearestStopsDetails = new NearestStopsDetails();
                            nearestStopsDetails.setDistance(distance);
                            nearestStopsDetails.setLat(busStopsDetailsArrayList.get(iter).getLat());
                            nearestStopsDetails.setLng(busStopsDetailsArrayList.get(iter).getLng());
                            nearestStopsDetails.setStopName(busStopsDetailsArrayList.get(iter).getGplName());
                            nearestStopsDetailsArrayList.add(nearestStopsDetails);

                        }
                        // Sorts ascending, so index 0 is the nearest stop. Double.compare also
                        // gives a total order for NaN, placing it after every number.
                        Collections.sort(nearestStopsDetailsArrayList, new Comparator<NearestStopsDetails>() {
                            @Override
                            public int compare(NearestStopsDetails o1, NearestStopsDetails o2) {
                                return Double.compare(o1.getDistance(), o2.getDistance());

                            }
                        });

                        Log.d("DDDDD", "" + nearestStopsDetailsArrayList.toString());
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Returns true only when both fine and coarse location are granted. Granting just one of them
     * gives false.
     */
    private boolean checkPermission() {
        int locationResult_1 = ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION);
        int locationResult_2 = ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_COARSE_LOCATION);

        return locationResult_1 == PackageManager.PERMISSION_GRANTED && locationResult_2 == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * Haversine great-circle distance on a sphere of radius 6371 km. For (0,0) to (0,1), dLon =
     * 0.017453 rad and a = sin²(0.0087266) ≈ 7.615e-5. That gives c ≈ 0.017453 and d ≈ 111.19 km.
     */
    double getDistanceFromLatLonInKm(double lat1, double lon1, double lat2, double lon2) {
        double R = 6371; // Radius of the earth in km
        double dLat = deg2rad(lat2 - lat1);  // deg2rad below
        double dLon = deg2rad(lon2 - lon1);
        double a =
                Math.sin(dLat / 2) * Math.sin(dLat / 2) +
                        Math.cos(deg2rad(lat1)) * Math.cos(deg2rad(lat2)) *
                                Math.sin(dLon / 2) * Math.sin(dLon / 2);
        // atan2 of √a and √(1−a) gives the central angle in radians, between 0 and π.
        double c = 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
        double d = R * c; // Distance in km
        return d;
    }

    /**
     * Scales degrees by π/180, so 180 becomes π and 90 becomes π/2.
     */
    private double deg2rad(double deg) {
        return deg * Math.PI / 180;
    }


}
