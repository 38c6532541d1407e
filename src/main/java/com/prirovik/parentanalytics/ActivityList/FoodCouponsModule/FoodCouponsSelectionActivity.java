/*
 * Shows the food coupons a parent can buy and hands the chosen order on to the confirm screen.
 * onCreate clears any stored order and reads the ids it needs from the stored login and MyInfo
 * responses. It then starts LoadFoodCouponDetails, which fetches the coupons off the main thread,
 * turns each entry into a FoodCouponDetails and fills the RecyclerView, or shows the no-record
 * layout. proceedToConfirmTransaction reads the order back from the "user" preferences and starts
 * FoodCouponsConfirmOrderActivity only when that order is non-empty.
 */
package com.prirovik.parentanalytics.ActivityList.FoodCouponsModule;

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
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.prirovik.parentanalytics.R;
import com.prirovik.parentanalytics.adapter.FoodCouponDetailsRecyAdapter;
import com.prirovik.parentanalytics.pojo.FoodCouponDetails;
import com.prirovik.parentanalytics.util.Util;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class FoodCouponsSelectionActivity extends AppCompatActivity {
    private Context context;
    /**
     * Filled in onCreate: stuId comes from assetId1 in the login response and stdId from the
     * MyInfo response. Any id that cannot be read stays 0 and is still sent to
     * getFoodCouponDetails.
     */
    private int orgId, insId, ayrYear, usrId, stdId, stuId, dscId;
    private Util util;
    private String resFoodCouponDetails, resMyInfo;
    private ProgressDialog progDailog;

    /**
     * These fields are static, so every instance of this activity shares the list, view and
     * adapter. Each onCreate replaces them, and onPostExecute appends to whichever list is current
     * at that moment.
     */
    private static ArrayList<FoodCouponDetails> foodCouponDetailsArrayList;
    private static RecyclerView recyclerView;
    private RecyclerView.LayoutManager layoutManager;
    private static RecyclerView.Adapter adapter;

    private LinearLayout layParent, layNoRecord;

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        switch (item.getItemId()) {

            // Up closes the screen directly, but the method returns false for every item, whether
            // it was handled or not.
            case android.R.id.home:
                this.finish();
                break;
        }

        return false;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_food_coupons_selection);
        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setTitle("Purchase Food Coupons");
        setSupportActionBar(toolbar);

        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowHomeEnabled(true);
        }

        context = this;
        util = new Util();
        foodCouponDetailsArrayList = new ArrayList<>();
        layParent = findViewById(R.id.layParent);
        layNoRecord = findViewById(R.id.layNoRecord);

        SharedPreferences userSharedPreferences = context.getSharedPreferences("user", Context.MODE_PRIVATE);
        // Blanks any order left from an earlier visit before the list loads. commit writes
        // synchronously, so proceedToConfirmTransaction refuses to continue until the key holds a
        // value again.
        userSharedPreferences.edit().putString("foodCouponOrder", "").commit();

        recyclerView = findViewById(R.id.select_food_coupon_recycler_view);
        recyclerView.setHasFixedSize(true);
        layoutManager = new LinearLayoutManager(context);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());

        try {
            SharedPreferences sharedPreferences = context.getSharedPreferences("user", Context.MODE_PRIVATE);
            String responseParam = sharedPreferences.getString("params", null);
            // params must be a JSON array: element 0 holds a status, and element 1 holds a data
            // array whose first object carries the ids. If params is absent or shaped differently,
            // parsing throws, the catch below swallows it and the ids keep their zero default.
            JSONArray arrLoginResponse = new JSONArray(responseParam);

            if (arrLoginResponse.getJSONObject(0).getString("status").equals("SUCCESS")) {
                JSONArray jsonArray = arrLoginResponse.getJSONObject(1).getJSONArray("data");
                JSONObject jsonObject = jsonArray.getJSONObject(0);
                orgId = jsonObject.getInt("orgId");
                insId = jsonObject.getInt("insId");
                ayrYear = jsonObject.getInt("ayrYear");
                stuId = jsonObject.getInt("assetId1");
                dscId  = jsonObject.getInt("dscId");
                usrId = jsonObject.getInt("usrId");
            }

            SharedPreferences myInfo = getSharedPreferences("MyInfo", Context.MODE_PRIVATE);
            resMyInfo = myInfo.getString("response", null);
            // The cached MyInfo response is used when present. Only when it is null or blank is it
            // fetched through util.getMyInfo, and that call runs here on the main thread.
            if (resMyInfo == null || resMyInfo.equals("")) {
                resMyInfo = util.getMyInfo(usrId, ayrYear);
            } else {
                resMyInfo = myInfo.getString("response", null);
            }

            if (resMyInfo != null) {
                final JSONArray jsonArrayMyInfo = new JSONArray(resMyInfo);
                if (jsonArrayMyInfo.getJSONObject(0).getString("status").equals("SUCCESS")) {
                    // Unlike the login response, data here is a single object rather than an
                    // array.
                    final JSONObject jsonObjectUserInfo = jsonArrayMyInfo.getJSONObject(1).getJSONObject("data");
                    stdId = jsonObjectUserInfo.getInt("stdId");
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        LoadFoodCouponDetails loadFoodCouponDetails = new LoadFoodCouponDetails();
        loadFoodCouponDetails.execute();

    }

    /**
     * Shares the activity's fields instead of passing values. The dialog opened before the fetch
     * is closed after it, and the result travels through resFoodCouponDetails rather than the
     * task's return value.
     */
    public class LoadFoodCouponDetails extends AsyncTask<String, String, String> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progDailog = new ProgressDialog(context);
            progDailog.setMessage("Loading...");
            progDailog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            // Not cancelable, so the spinner blocks the screen until onPostExecute dismisses it.
            progDailog.setCancelable(false);
            progDailog.setIndeterminate(false);
            progDailog.show();
        }

        @Override
        protected String doInBackground(String... strings) {

            try {
                // Runs off the main thread. If the call throws, resFoodCouponDetails stays null
                // and onPostExecute only shows a toast.
                resFoodCouponDetails = util.getFoodCouponDetails(orgId, insId, dscId, stuId, ayrYear, stdId);
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Always null; onPostExecute ignores its parameter.
            return null;
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            try {
                if (progDailog != null) {
                    progDailog.dismiss();
                }

                if (resFoodCouponDetails != null) {
                    JSONArray jsonArray = new JSONArray(resFoodCouponDetails);
                    // equals is case-sensitive. This response must say lowercase "success",
                    // whereas the checks in onCreate expect "SUCCESS".
                    if (jsonArray.getJSONObject(0).getString("status").equals("success")) {
                        JSONArray dataArray = jsonArray.getJSONObject(1).getJSONArray("data");
                        // Each data entry becomes one FoodCouponDetails. For example, {feeId 5,
                        // feeName "Lunch", asfAmount 40.0, availableCoupon 10, asfId 12} gives
                        // coupon 5, titled Lunch, priced 40.0, with a maximum quantity of 10. A
                        // missing or mistyped key throws, which ends the loop with no adapter set.
                        for (int i = 0; i < dataArray.length(); i++) {
                            JSONObject jsonObj = dataArray.getJSONObject(i);
                            FoodCouponDetails foodCouponDetails = new FoodCouponDetails();
                            foodCouponDetails.setCouponId(jsonObj.getInt("feeId"));
                            foodCouponDetails.setCouponTitle(jsonObj.getString("feeName"));
                            foodCouponDetails.setCouponPrice(jsonObj.getDouble("asfAmount"));
                            foodCouponDetails.setCouponMaximumQuantity(jsonObj.getInt("availableCoupon"));
                            foodCouponDetails.setAsfId(jsonObj.getInt("asfId"));
                            foodCouponDetailsArrayList.add(foodCouponDetails);
                        }

                        // With three entries, layParent shows three rows. An empty data array
                        // shows layNoRecord instead.
                        if (foodCouponDetailsArrayList.size() > 0) {
                            layParent.setVisibility(View.VISIBLE);
                            layNoRecord.setVisibility(View.GONE);

                            adapter = new FoodCouponDetailsRecyAdapter(context, foodCouponDetailsArrayList);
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
                    // A null response only shows a toast; neither layout's visibility is changed.
                    Toast.makeText(context, "No data found.", Toast.LENGTH_SHORT).show();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Continues only when the foodCouponOrder preference is non-empty, and passes that string
     * unchanged as the foodCouponOrder extra. Otherwise it asks the user to add a coupon.
     */
    public void proceedToConfirmTransaction(View view) {
        SharedPreferences userSharedPreferences = context.getSharedPreferences("user", Context.MODE_PRIVATE);
        String foodCouponOrders = userSharedPreferences.getString("foodCouponOrder", "");
        if (!foodCouponOrders.equals("")) {
            Intent ConfirmOrderActivityIntent = new Intent(FoodCouponsSelectionActivity.this, FoodCouponsConfirmOrderActivity.class);
            ConfirmOrderActivityIntent.putExtra("foodCouponOrder", foodCouponOrders);
            startActivity(ConfirmOrderActivityIntent);
        } else {
            Toast.makeText(context, "Please add at least one coupon.", Toast.LENGTH_SHORT).show();
        }
    }

}
