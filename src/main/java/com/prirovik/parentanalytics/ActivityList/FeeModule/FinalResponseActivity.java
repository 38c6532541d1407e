/*
 * Shows the outcome of a fee payment: the name, amount and status text arrive as intent extras,
 * and the result image plays a pop-up animation. Back needs two presses within two seconds and
 * then opens the device home screen instead of returning to earlier screens. goToHomePage takes a
 * View, as a layout click handler does, and opens the dashboard.
 */
package com.prirovik.parentanalytics.ActivityList.FeeModule;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.prirovik.parentanalytics.ActivityList.DashboardModule.DashboardActivity;
import com.prirovik.parentanalytics.R;

public class FinalResponseActivity extends AppCompatActivity {

    private String amount, response, name;
    private TextView txtName, txtAmount, txtStatus;
    private ImageView imgResponse;

    private boolean doubleBackToExitPressedOnce;

    @Override
    public void onBackPressed() {

        // The second press launches the home screen and does not call super, so back never returns
        // to the previous screen.
        if(doubleBackToExitPressedOnce){

            Intent startMain = new Intent(Intent.ACTION_MAIN);
            startMain.addCategory(Intent.CATEGORY_HOME);
            startMain.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(startMain);
            return;
        }

        this.doubleBackToExitPressedOnce = true;
        Toast.makeText(this, "Press again to exit", Toast.LENGTH_SHORT).show();

        // Resets the flag after 2000 ms. For example, a press at 0 s shows the toast, a press at
        // 1.5 s goes home, and a press at 2.5 s only shows the toast again.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                doubleBackToExitPressedOnce=false;
            }
        }, 2000);

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_final_response);

        try {
            Intent intent = getIntent();
            if (intent != null) {

                response = intent.getStringExtra("response");
                amount = intent.getStringExtra("amount");
                name = intent.getStringExtra("name");

            }

            txtName = findViewById(R.id.txtName);
            txtAmount = findViewById(R.id.txtAmount);
            txtStatus = findViewById(R.id.txtStatus);
            imgResponse = findViewById(R.id.imgResponse);

            Animation animation = AnimationUtils.loadAnimation(FinalResponseActivity.this, R.anim.popup_show);
            imgResponse.startAnimation(animation);

            // String concatenation turns a missing extra into the text "null" instead of throwing;
            // a missing amount, for example, shows "null Rs.".
            txtName.setText(""+name);
            txtAmount.setText(amount+" Rs.");
            txtStatus.setText(""+response);

        }catch (Exception e){
            e.printStackTrace();
        }

    }

    public void goToHomePage(View view) {
        startActivity(new Intent(FinalResponseActivity.this, DashboardActivity.class));
        // Finishing removes this result page, so back from the dashboard does not return to it.
        finish();
    }
}
