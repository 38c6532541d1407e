/*
 * Shows a student's food-coupon balance and the dates on which coupons were already used, and lets
 * the parent spend one coupon for today or tomorrow. onCreate reads the ids from the "user"
 * preferences and stdId from the cached or fetched MyInfo response, wires the button, then starts
 * LoadFoodCouponUtilisationDetails. That task fills foodCouponUtilisation and asfAmount. The
 * button handler and SaveFoodCouponUtilisationTask both read them, and the handler also sets
 * saveFor for the save. After a successful save the activity relaunches itself, so the load runs
 * again on fresh data. Both tasks share the progressDialog field.
 */
package com.prirovik.parentanalytics.ActivityList.FoodCouponsModule;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.prirovik.parentanalytics.R;
import com.prirovik.parentanalytics.adapter.FoodCouponUtilisationRecyAdapter;
import com.prirovik.parentanalytics.pojo.FoodCouponUtilisation;
import com.prirovik.parentanalytics.util.Util;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Screen state is shared across methods: ids are set once in onCreate, and the load task's results
 * are read later by the click handler and the save task.
 */
public class FoodCouponUtilisationActivity extends AppCompatActivity {

    private TextView feeName, amount, availableCouponForPurchase;
    private Button utiliseFoodCoupon;
    private LinearLayout layParent, layNoRecord;
    private FoodCouponUtilisation foodCouponUtilisation;
    private ProgressDialog progressDialog;
    private Util util;
    private String response, saveFor;
    private Context context;
    private float asfAmount;
    private int orgId, insId, usrId, stuId, ayrYear, dscId, stdId;
    private static RecyclerView recyclerView;
    private static RecyclerView.Adapter adapter;
    private RecyclerView.LayoutManager layoutManager;
    private static ArrayList<String> utilisedDatesArrayList;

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
        setContentView(R.layout.activity_food_coupon_utilisation);

        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setTitle("Food Coupon Utilisation");
        setSupportActionBar(toolbar);

        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayShowHomeEnabled(true);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }

        context = this;
        util = new Util();

        try {
            // If the stored params are absent or not a JSON array, parsing throws and the catch at
            // the end of this method skips all remaining setup, including binding the views and
            // starting the load.
            SharedPreferences sharedPreferences = context.getSharedPreferences("user", Context.MODE_PRIVATE);
            // This local shadows the response field, so the MyInfo result below also stays local;
            // the field is only set by the load task.
            String response = sharedPreferences.getString("params", null);

            JSONArray parent_array = new JSONArray(response);
            JSONObject status_object = parent_array.getJSONObject(0);

            // On any other status every id keeps its default of 0, and those zeros are what the
            // later requests send.
            if (status_object.getString("status").equals("SUCCESS")) {
                JSONObject data_object = parent_array.getJSONObject(1).getJSONArray("data").getJSONObject(0);

                usrId = data_object.getInt("usrId");

                orgId = data_object.getInt("orgId");
                insId = data_object.getInt("insId");
                dscId = data_object.getInt("dscId");
                ayrYear = data_object.getInt("ayrYear");

                // The student id sent to the coupon requests comes from the assetId1 key.
                stuId = data_object.getInt("assetId1");
            }

            SharedPreferences sharedPreferences_myInfo = getSharedPreferences("MyInfo", Context.MODE_PRIVATE);

            if (sharedPreferences_myInfo.getString("response", null) != null) {
                response = sharedPreferences_myInfo.getString("response", null);
            } else {
                response = util.getMyInfo2(usrId, ayrYear);
            }
            // stdId stays 0 if the MyInfo response (cached, else fetched) is missing or not SUCCESS.
            if (response != null) {

                JSONArray jsonArray = new JSONArray(response);

                JSONObject responseObject = jsonArray.getJSONObject(0);
                String status = responseObject.getString("status");

                if (status.equals("SUCCESS")) {
                    JSONObject dataObject = jsonArray.getJSONObject(1).getJSONObject("data");
                    stdId = dataObject.getInt("stdId");
                }
            }

            feeName = findViewById(R.id.feeName);
            amount = findViewById(R.id.amount);
            availableCouponForPurchase = findViewById(R.id.availableCouponForPurchase);
            utiliseFoodCoupon = findViewById(R.id.utiliseFoodCoupon);

            recyclerView = findViewById(R.id.recyclerView);

            layParent = findViewById(R.id.layParent);
            layNoRecord = findViewById(R.id.layNoRecord);

            recyclerView.setHasFixedSize(true);
            layoutManager = new LinearLayoutManager(context);
            recyclerView.setLayoutManager(layoutManager);
            recyclerView.setItemAnimator(new DefaultItemAnimator());

            utiliseFoodCoupon.setOnClickListener(v -> {

                // The balance and used dates come from LoadFoodCouponUtilisationDetails; until it
                // has set foodCouponUtilisation (or after a failed load) there is none to use.
                if (foodCouponUtilisation != null && foodCouponUtilisation.getCouponBalance() > 0) {
                    // Item index 0 (Today) maps to "N" and index 1 (Tomorrow) maps to "T"; saveFor
                    // carries that flag to the save request.
                    String[] attr = {"Today", "Tomorrow"};
                    new AlertDialog.Builder(context)
                            .setTitle("Utilize Food Coupon for")
                            .setSingleChoiceItems(attr, -1, (dialog, which) -> {
                                dialog.dismiss();

                                if (which == 0) {
                                    saveFor = "N";
                                } else if (which == 1) {
                                    saveFor = "T";
                                }

                                // No locale is given, so month abbreviations follow the device
                                // locale; the already-used check only matches if the stored dates
                                // are in this same day-month-year form.
                                SimpleDateFormat sdf = new SimpleDateFormat("dd-MMM-yyyy");
                                String currentString = "";

                                // With exactly two items, which is 0 or 1, so saveFor is always
                                // set by this point.
                                if (saveFor.equals("N")) {
                                    currentString = sdf.format(new Date());

                                    // This is a substring test on the raw comma-separated string,
                                    // not a check against the split list. No list (null) reads as
                                    // "null", which holds no date.
                                    if (String.valueOf(foodCouponUtilisation.getCouponUtilizedDates()).contains(currentString)) {
                                        Toast.makeText(context, "You have already utilized the coupon for today!", Toast.LENGTH_SHORT).show();
                                        return;
                                    }
                                }

                                if (saveFor.equals("T")) {
                                    // Calendar.add moves one day forward and rolls over month and
                                    // year ends, which adding to the day number by hand would not.
                                    Date tomorrow = new Date();
                                    Calendar c = Calendar.getInstance();
                                    c.setTime(tomorrow);
                                    c.add(Calendar.DATE, 1);
                                    tomorrow = c.getTime();

                                    currentString = sdf.format(tomorrow);

                                    if (String.valueOf(foodCouponUtilisation.getCouponUtilizedDates()).contains(currentString)) {
                                        Toast.makeText(context, "You have already utilized the coupon for tomorrow!", Toast.LENGTH_SHORT).show();
                                        return;
                                    }
                                }

                                // The save task reads saveFor and asfAmount from the outer fields,
                                // so both must be set before this call.
                                new SaveFoodCouponUtilisationTask().execute();

                            }).setNegativeButton("Cancel", null).show();
                } else {
                    Toast.makeText(context, "No coupons available to utilize!", Toast.LENGTH_SHORT).show();
                }
            });

            // Started only after the listener is attached; until it finishes, a tap finds no
            // coupon data and shows the no-coupons message.
            new LoadFoodCouponUtilisationDetails().execute();

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Fetches the balance record off the main thread and fills the labels and the used-dates list.
     * On a missing reply or a parse failure it closes the screen.
     */
    public class LoadFoodCouponUtilisationDetails extends AsyncTask<String, String, String> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Not cancelable, so the screen stays blocked until onPostExecute dismisses it.
            progressDialog = new ProgressDialog(context);
            progressDialog.setMessage("Loading...");
            progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            progressDialog.setCancelable(false);
            progressDialog.setIndeterminate(false);
            progressDialog.show();
        }

        @Override
        protected String doInBackground(String... strings) {

            try {
                // The result goes into the outer response field rather than being returned; an
                // exception leaves the field as it was, which is null on a fresh launch.
                response = util.fetchFoodCouponBalance(orgId, insId, dscId, stuId, ayrYear, stdId);
            } catch (Exception e) {
                e.printStackTrace();
            }

            return null;
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            try {
                if(progressDialog != null) {
                    progressDialog.dismiss();
                }

                // A null reply shows a toast and closes the activity, while a non-success status
                // only shows the empty layout.
                if (response != null) {
                    JSONArray jsonArray = new JSONArray(response);
                    JSONObject statusObj = jsonArray.getJSONObject(0);
                    // This service reports a lowercase "success", unlike the uppercase "SUCCESS"
                    // checked in the preferences data.
                    if (statusObj.getString("status").equals("success")) {
                        // Only the first record in the data array is used.
                        JSONObject dataObj = jsonArray.getJSONObject(1).getJSONArray("data").getJSONObject(0);

                        String feeData = dataObj.toString();
                        Gson gson = new Gson();
                        // Gson maps the JSON keys onto the fields of FoodCouponUtilisation by
                        // name.
                        foodCouponUtilisation = gson.fromJson(feeData, FoodCouponUtilisation.class);

                        String couponUtilizedDates = foodCouponUtilisation.getCouponUtilizedDates();

                        asfAmount = foodCouponUtilisation.getAsfAmount();

                        feeName.setText(foodCouponUtilisation.getFeeName() != null && !foodCouponUtilisation.getFeeName().equals("") ? foodCouponUtilisation.getFeeName() : "-");
                        amount.setText("Amount : ".concat(String.valueOf(foodCouponUtilisation.getAsfAmount())));
                        availableCouponForPurchase.setText("Available coupons to utilize : ".concat(String.valueOf(foodCouponUtilisation.getCouponBalance())));

                        // Null, an empty string and "-" all mean that no dates were used.
                        if (couponUtilizedDates != null && !couponUtilizedDates.equals("") && !couponUtilizedDates.equals("-")) {

                            // Entries are split on commas only, with no trimming, so "a, b" keeps
                            // the leading space in " b".
                            utilisedDatesArrayList = new ArrayList<>(Arrays.asList(couponUtilizedDates.split(",")));

                            // A string made only of commas, such as ",", splits to an empty array
                            // because trailing empty parts are dropped, so this else branch is
                            // reachable.
                            if (utilisedDatesArrayList.size() > 0) {

                                layParent.setVisibility(View.VISIBLE);
                                layNoRecord.setVisibility(View.GONE);

                                adapter = new FoodCouponUtilisationRecyAdapter(context, utilisedDatesArrayList);
                                recyclerView.setAdapter(adapter);

                            } else {
                                layParent.setVisibility(View.GONE);
                                layNoRecord.setVisibility(View.VISIBLE);
                            }

                        } else {
                            layParent.setVisibility(View.GONE);
                            layNoRecord.setVisibility(View.VISIBLE);
                        }
                    } else {
                        layParent.setVisibility(View.GONE);
                        layNoRecord.setVisibility(View.VISIBLE);
                    }
                } else {
                    Toast.makeText(context, "Food coupon utilization details not found!.", Toast.LENGTH_SHORT).show();
                    finish();
                }

            } catch (Exception e) {
                // Any parse error, such as a missing key, also closes the screen after the toast.
                e.printStackTrace();
                Toast.makeText(context, "Food coupon utilization details not found!.", Toast.LENGTH_SHORT).show();
                finish();
            }
        }
    }

    /**
     * Sends the chosen day and fee amount to record one coupon use. On success it relaunches the
     * screen; on failure it shows the server's message or a generic failure toast.
     */
    public class SaveFoodCouponUtilisationTask extends AsyncTask<String, String, String> {

        /**
         * This field shadows the outer response, so the save reply never overwrites the loaded
         * balance data.
         */
        private String response;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressDialog = new ProgressDialog(context);
            progressDialog.setMessage("Loading...");
            progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            progressDialog.setCancelable(false);
            progressDialog.setIndeterminate(false);
            progressDialog.show();
        }

        @Override
        protected String doInBackground(String... strings) {
            try {
                // asfAmount is the fee amount saved by the load task, and saveFor is "N" or "T".
                response = util.updateFoodCouponBalance(orgId, insId, dscId, stuId, ayrYear, stdId, asfAmount, saveFor);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);

            try {
                if(progressDialog != null) {
                    progressDialog.dismiss();
                }

                if (response != null) {

                    // A bare success object is wrapped so it parses as an array
                    if (response.contains("success")) {
                        response = "[".concat(response).concat("]");
                    }

                    JSONArray jsonArray = new JSONArray(response);

                    JSONObject statusObject = jsonArray.getJSONObject(0);
                    String status = statusObject.getString("status");

                    if (status.equals("success")) {
                        Toast.makeText(context, "Food coupon successfully utilized!", Toast.LENGTH_SHORT).show();
                        finish();
                        // Finishing and then starting the same intent replaces this screen with a
                        // fresh copy, which reloads the balance and used dates.
                        startActivity(getIntent());
                    } else {
                        // On failure the reply's second element must carry a "data" string; it is
                        // shown as the message, and a missing element drops to the generic failure
                        // toast.
                        JSONObject dataObject = jsonArray.getJSONObject(1);
                        String data = dataObject.getString("data");
                        Toast.makeText(context, data, Toast.LENGTH_SHORT).show();
                    }

                } else {
                    // A null reply keeps the screen open so the user can retry.
                    Toast.makeText(context, "Food coupon utilization Update failed! Please try again later..", Toast.LENGTH_SHORT).show();
                }
            } catch (Exception e) {
                e.printStackTrace();
                Toast.makeText(context, "Food coupon utilization Update failed! Please try again later..", Toast.LENGTH_SHORT).show();
            }
        }
    }

}
