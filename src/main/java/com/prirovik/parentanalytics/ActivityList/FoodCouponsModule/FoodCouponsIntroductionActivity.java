/*
 * A menu screen whose two public handlers each start one coupon activity, one for buying coupons
 * and one for using those already bought; the toolbar up arrow finishes it, and nothing is loaded
 * here.
 */
package com.prirovik.parentanalytics.ActivityList.FoodCouponsModule;

import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.prirovik.parentanalytics.R;

/**
 * Food coupons menu: leads to buying coupons and to using the ones already bought.
 */
public class FoodCouponsIntroductionActivity extends AppCompatActivity {

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
        }
        // finish() has already run for the home item, so returning false does not keep the screen
        // open.
        return false;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_food_coupons_introduction);

        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setTitle("Food Coupons");
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayShowHomeEnabled(true);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }
    }

    /**
     * Public with a single View parameter, the form an android:onClick layout attribute can bind
     * to; the view argument is not used.
     */
    public void purchaseFoodCoupons(View view) {
        startActivity(new Intent(this, FoodCouponsSelectionActivity.class));
    }

    public void utiliseFoodCoupons(View view) {
        startActivity(new Intent(this, FoodCouponUtilisationActivity.class));
    }
}
