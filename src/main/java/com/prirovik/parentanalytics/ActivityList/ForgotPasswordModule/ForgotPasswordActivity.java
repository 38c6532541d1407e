/*
 * Lets a user who has forgotten a password request a new one by school code, user name and email.
 * submitForgotPassword rejects blank fields and malformed emails. It then picks the server through
 * LoginActivity.SERVER_URL and starts ForgotPasswordTask, which calls util.forgotPassword off the
 * main thread. On a SUCCESS status the screen shows a toast and closes; otherwise it stays open so
 * the user can retry.
 */
package com.prirovik.parentanalytics.ActivityList.ForgotPasswordModule;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.prirovik.parentanalytics.LoginActivity;
import com.prirovik.parentanalytics.R;
import com.prirovik.parentanalytics.util.Util;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;

public class ForgotPasswordActivity extends AppCompatActivity {
    private Context context;
    private Util util;
    String response;
    private EditText schoolCodeEditText, userNameEditText, emailIdEditText;
    /**
     * Trimmed copies of the form, set in submitForgotPassword and read by the task on its
     * background thread.
     */
    private String schoolCodeText, userNameText, emailIdText;
    private ProgressDialog progDailog;

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // Up goes through onBackPressed, so it acts like the system Back. The method returns
            // false either way.
            case android.R.id.home:
                onBackPressed();
                break;
        }
        return false;
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_forgot_password);
        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setTitle("Forgot Password");
        setSupportActionBar(toolbar);

        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowHomeEnabled(true);
        }
        context = this;
        util = new Util();

        schoolCodeEditText = findViewById(R.id.schoolCode);
        userNameEditText = findViewById(R.id.userName);
        emailIdEditText = findViewById(R.id.emailId);
    }

    public void submitForgotPassword(View view) {
        schoolCodeText = schoolCodeEditText.getText().toString().trim();
        userNameText = userNameEditText.getText().toString().trim();
        emailIdText = emailIdEditText.getText().toString().trim();
        // The check runs after trimming, so a field holding only spaces counts as blank. The email
        // format is tested only once all three fields are filled.
        if (schoolCodeText.equals("") || userNameText.equals("") || emailIdText.equals("")) {
            Toast.makeText(context, "Please don't leave any field blank..", Toast.LENGTH_SHORT).show();
        } else if (!validateEmailAddress(emailIdText)) {
            Toast.makeText(context, "Please enter valid email address..", Toast.LENGTH_SHORT).show();
        } else {
            // The school code picks the school's server, as the corporate id does at login.
            LoginActivity.SERVER_URL = schoolCodeText.equalsIgnoreCase("JPPPUNE") ? "http://jpp.schoolportal.example/webresources/" : "http://schoolportal.example/webresources/";
            util = new Util();
            // A new task is made on each submit, since an AsyncTask instance can execute only
            // once.
            ForgotPasswordTask forgotPasswordTask = new ForgotPasswordTask();
            forgotPasswordTask.execute();
        }
    }

    public boolean validateEmailAddress(String emailAddress) {
        Pattern validation = Pattern.compile("^[\\w\\.-]+@([\\w\\-]+\\.)+[A-Z]{2,4}$",
                Pattern.CASE_INSENSITIVE);

        Matcher matcher = validation.matcher(emailAddress);
        return matcher.matches();
    }

    public class ForgotPasswordTask extends AsyncTask<String, String, String> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progDailog = new ProgressDialog(context);
            progDailog.setMessage("Loading...");
            progDailog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            // Not cancelable, so the user cannot resubmit until onPostExecute dismisses the
            // dialog.
            progDailog.setCancelable(false);
            progDailog.setIndeterminate(false);
            progDailog.show();
        }

        @Override
        protected String doInBackground(String... strings) {
            try {
                // Arguments are passed as email, user name, then school code, the reverse of the
                // form's order.
                response = util.forgotPassword(emailIdText, userNameText, schoolCodeText);
                return response;
            } catch (Exception e) {
                e.printStackTrace();
                return null;
            }
        }

        @Override
        protected void onPostExecute(String loginResponse) {
            super.onPostExecute(loginResponse);
            try {
                progDailog.dismiss();
                // Reads the response field rather than the loginResponse parameter. On a normal
                // run, doInBackground returns that same string.
                if (response != null) {
                    JSONArray arrLoginResponse = new JSONArray(response);
                    String loginStatus = arrLoginResponse.getJSONObject(0).getString("status");
                    // Only an exact upper-case SUCCESS in element 0 closes the screen. Any other
                    // status keeps the form filled so the user can correct it.
                    if (loginStatus.equals("SUCCESS")) {
                        Toast.makeText(context, "Password reset successfully! New password will be send to your email address.", Toast.LENGTH_SHORT).show();
                        finish();
                    } else {
                        Toast.makeText(context, "Invalid Details. Please make sure the entered details are valid and try again.", Toast.LENGTH_LONG).show();
                    }
                } else {
                    // Reached when util.forgotPassword returned null or threw before setting
                    // response.
                    Toast.makeText(context, "Something went wrong! Please try again later..", Toast.LENGTH_SHORT).show();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

        }

    }
}
