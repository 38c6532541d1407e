/*
 * Turns a JSON cart passed in the "foodCouponOrder" extra into a readable order summary and a
 * total price. It then forwards comma-joined coupon ids, their quantities and the total to
 * FoodCouponsConfirmStudentDetailsActivity. onCreate builds all of these in one pass over the
 * cart, and proceedToPayment only passes on what onCreate built. If the extra is missing or empty,
 * the ids and quantities go on as empty strings and the total as 0.
 */
package com.prirovik.parentanalytics.ActivityList.FoodCouponsModule;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.prirovik.parentanalytics.R;
import com.prirovik.parentanalytics.pojo.FoodCouponsCart;
import com.prirovik.parentanalytics.util.Util;

import java.lang.reflect.Type;
import java.util.List;

public class FoodCouponsConfirmOrderActivity extends AppCompatActivity {

    private Context context;
    private TextView orderItems;
    private Util util;
    private TextView totalPrice;
    /**
     * These start empty or 0 so that the first cart item is written without a leading separator.
     */
    private String orderItemDetails = "";
    private String selectedAsfIds = "";
    private String selectedQuantities = "";
    private double totalOrderPrice = 0;
    List<FoodCouponsCart> foodCouponsCartList;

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
        setContentView(R.layout.activity_food_coupons_confirm_order);

        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setTitle("Confirm Order");
        setSupportActionBar(toolbar);

        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowHomeEnabled(true);
        }

        orderItems = findViewById(R.id.orderItems);
        totalPrice = findViewById(R.id.totalPrice);

        Intent foodCoupons = getIntent();

        String jsonString = foodCoupons.getStringExtra("foodCouponOrder");

        if (jsonString != null && !jsonString.equals("")) {
            Gson gson = new Gson();

            // The anonymous TypeToken subclass captures the generic List<FoodCouponsCart> type,
            // which a plain class literal cannot express for Gson.
            Type type = new TypeToken<List<FoodCouponsCart>>() {
            }.getType();
            foodCouponsCartList = gson.fromJson(jsonString, type);

            for (FoodCouponsCart foodCouponsCart : foodCouponsCartList) {

                if(orderItemDetails.equals("")) {
                    orderItemDetails = foodCouponsCart.getCouponTitle() + "\t - \t" + foodCouponsCart.getCouponQuantity() + " * ₹ " + foodCouponsCart.getCouponPrice() ;
                } else {
                    orderItemDetails = orderItemDetails + "\n" + foodCouponsCart.getCouponTitle() + "\t - \t" + foodCouponsCart.getCouponQuantity() + " * ₹ "+ foodCouponsCart.getCouponPrice() ;
                }

                // Ids and quantities are appended in the same cart order, so the nth entries
                // belong together; for example, items with asfIds 4 and 9 and quantities 2 and 1
                // give "4,9" and "2,1".
                if(selectedAsfIds.equals("")) {
                    selectedAsfIds = String.valueOf(foodCouponsCart.getCouponAsfId());
                } else {
                    selectedAsfIds = selectedAsfIds + "," + foodCouponsCart.getCouponAsfId();
                }

                if(selectedQuantities.equals("")) {
                    selectedQuantities = String.valueOf(foodCouponsCart.getCouponQuantity());
                } else {
                    selectedQuantities = selectedQuantities + "," + foodCouponsCart.getCouponQuantity();
                }

                // The total is the sum of quantity times price; for example, 2 × 30 + 1 × 45 gives
                // 105.0, shown as "₹105.0" because the total is a double.
                totalOrderPrice = totalOrderPrice + (foodCouponsCart.getCouponQuantity() * foodCouponsCart.getCouponPrice());
            }

            orderItems.setText(orderItemDetails);
            totalPrice.setText("₹" + String.valueOf(totalOrderPrice));
        }
    }

    /**
     * A click handler that takes the clicked View. It reads only the fields set in onCreate and
     * sends totalAmount as a double extra.
     */
    public void proceedToPayment(View view) {
        Intent intent = new Intent(this, FoodCouponsConfirmStudentDetailsActivity.class);
        intent.putExtra("asfIds", selectedAsfIds);
        intent.putExtra("totalAmount", totalOrderPrice);
        intent.putExtra("selectedQuantities", selectedQuantities);
        startActivity(intent);
    }

}
