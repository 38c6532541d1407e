/*
 * Collects the parent's contact details, then runs a food coupon payment through the payment kit
 * and reports the outcome to the server. onCreate reads the ids and the merchant key and salt from
 * the "user" preferences and fills email and mobile from util.getMyInfo. The button checks the
 * fields and starts GetInitPaymentDetails, which fetches the transaction fields and then calls
 * MakePayment. The kit's answer arrives in onActivityResult, which copies the response into the
 * res fields, shows a result dialog whose OK button opens FinalResponseActivity, and starts
 * SavePaymentDetails to post those fields back. Both tasks share progressDialog and
 * resInitPayment.
 */
package com.prirovik.parentanalytics.ActivityList.FoodCouponsModule;

import static android.view.ViewGroup.LayoutParams.MATCH_PARENT;
import static android.view.ViewGroup.LayoutParams.WRAP_CONTENT;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Html;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.easebuzz.payment.kit.PWECouponsActivity;
import com.prirovik.parentanalytics.ActivityList.FeeModule.FinalResponseActivity;
import com.prirovik.parentanalytics.R;
import com.prirovik.parentanalytics.util.Util;

import org.json.JSONArray;
import org.json.JSONObject;

public class FoodCouponsConfirmStudentDetailsActivity extends AppCompatActivity {

    /**
     * Filled from the account info in onCreate and read back, trimmed, when the button is clicked;
     * an empty value is shown as " -".
     */
    private EditText edtMobileNo, edtEmail;
    private Button btnShowDetails;
    /**
     * Normal content and the error panel; only a failed init payment call swaps them, hiding the
     * form.
     */
    private ScrollView layFunctions;
    private LinearLayout layError;

    private Context context;
    private Util util;
    /**
     * Ids come from the first data object of the "params" preference, and partId is fixed at 1 in
     * onCreate; all of them go to the init payment call, and any not read stay 0.
     */
    private int orgId, insId, ayrYear, partId, usrId, assetId;

    /**
     * Shared by both tasks: each onPreExecute puts a new spinner here and its onPostExecute
     * dismisses it.
     */
    private ProgressDialog progressDialog;

    /**
     * txnid, productinfo, firstname and udf1 to udf4 come from the init payment reply, key and
     * salt from preferences, and amount is the intent total as text, so 250.5 becomes "250.5".
     * resInitPayment holds the latest server reply of either task.
     */
    private String asfIds, selectedQuantities, amount, txnid, stuEmail, stuMobile, productinfo, firstname, key, salt, udf1, udf2, udf3, udf4, resInitPayment, resUserInfo, newStuEmail, newStuMobile, stuName;

    /**
     * Copied from the kit's payment_response JSON in onActivityResult and passed unchanged to
     * util.paymentResponseWs by SavePaymentDetails.
     */
    private String resErrorMessage, resStatus, resAmount, resBankName, resMode, resKey, resTxnid, resEasepayid, resAddedon, resUdf1, resUdf2, resUdf3, resUdf4;
    /**
     * The toolbar's home arrow closes this screen; the method returns false for every item, home
     * included.
     */
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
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
        setContentView(R.layout.activity_food_coupons_confirm_student_details);
        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setTitle("Student Details");
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayShowHomeEnabled(true);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }
        context = this;
        util = new Util();

        edtMobileNo = findViewById(R.id.edtMobileNo);
        edtEmail = findViewById(R.id.edtEmail);
        btnShowDetails = findViewById(R.id.btnShowDetails);
        layFunctions = findViewById(R.id.layFunctions);
        layError = findViewById(R.id.layError);

        try {
            // Set before anything can throw, so partId is 1 even when the parsing below fails.
            partId = 1;

            //get data from intent
            Intent intent = getIntent();
            // With no intent, asfIds, selectedQuantities and amount stay null.
            if (intent != null) {
                asfIds = intent.getStringExtra("asfIds");
                selectedQuantities = intent.getStringExtra("selectedQuantities");

                // A missing extra gives 0.0, which String.valueOf turns into "0.0", the text the
                // click handler refuses.
                double totalAmt = intent.getDoubleExtra("totalAmount", 0.0);
                amount = String.valueOf(totalAmt);
            }

            //get data shared preference
            SharedPreferences sp = context.getSharedPreferences("user", context.MODE_PRIVATE);
            // params is a JSON array: element 0 carries status and element 1 a data array whose
            // first object holds the ids. If the preference is missing, parsing fails and the
            // catch below leaves every id at 0, but the button listener is still attached.
            String params = sp.getString("params", null);
            JSONArray jsonArray = new JSONArray(params);
            // Ids are read only when element 0 reports SUCCESS; otherwise they stay 0.
            if (jsonArray.getJSONObject(0).getString("status").equals("SUCCESS")) {
                JSONObject jobj = jsonArray.getJSONObject(1).getJSONArray("data").getJSONObject(0);
                orgId = jobj.getInt("orgId");
                insId = jobj.getInt("insId");
                ayrYear = jobj.getInt("ayrYear");
                usrId = jobj.getInt("usrId");
                assetId = jobj.getInt("assetId1");
            }

            // The key and salt preference names depend on the ids: orgId 48 uses the MS pair for
            // insId 1 and the NS pair for insId 2, and any other org uses plain names, so orgId 12
            // reads "12,key" and "12,salt". A missing entry yields an empty string.
            if (orgId == 48 && insId == 1) {
                key = sp.getString(orgId + ",MSkey", "");
                salt = sp.getString(orgId + ",MSsalt", "");
            } else if (orgId == 48 && insId == 2) {
                key = sp.getString(orgId + ",NSkey", "");
                salt = sp.getString(orgId + ",NSsalt", "");
            } else {
                key = sp.getString(orgId + ",key", "");
                salt = sp.getString(orgId + ",salt", "");
            }

            // Account details are fetched before the listener is registered; a null reply shows a
            // toast and returns, so the button then does nothing.
            resUserInfo = util.getMyInfo(usrId, ayrYear);
            if (resUserInfo != null) {
                JSONArray jArray = new JSONArray(resUserInfo);
                // A non-SUCCESS reply leaves both fields empty, but the listener below is still
                // registered.
                if (jArray.getJSONObject(0).getString("status").equals("SUCCESS")) {
                    JSONObject jobj = jArray.getJSONObject(1).getJSONObject("data");
                    stuMobile = jobj.getString("usrContact");

                    String MobileNo = "" + stuMobile;
                    // An empty contact is shown as " -", which trims to "-" and is refused as
                    // empty when the button is pressed.
                    if (stuMobile.equals("")) {
                        edtMobileNo.setText(" -");
                    } else {
                        edtMobileNo.setText(Html.fromHtml(MobileNo));
                    }

                    // Kept for the final screen shown after the payment.
                    stuName = jobj.getString("usrAssetName");

                    stuEmail = jobj.getString("usrEmail");
                    // Html.fromHtml drops the empty html and body tags, leaving only the address
                    // text in the field.
                    String Email = "<html>" + "<body>" + "</body>" + "</html>" + stuEmail;
                    if (stuEmail.equals("")) {
                        edtEmail.setText(" -");
                    } else {
                        edtEmail.setText(Html.fromHtml(Email));
                    }
                }
            } else {
                Toast.makeText(context, "Unable to load account details!", Toast.LENGTH_SHORT).show();
                return;
            }
        } catch (Exception ex) {
            // Any parse or lookup error lands here; setup goes on, so the listener below is still
            // attached.
            ex.printStackTrace();
        }


        btnShowDetails.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Both values are read again from the fields, so any edits replace the filled-in
                // details for the payment.
                newStuEmail = edtEmail.getText().toString().trim();
                newStuMobile = edtMobileNo.getText().toString().trim();

                // Checks run in order and stop at the first failure: email present, mobile
                // present, mobile length, nonzero amount, then email format. The literal "-"
                // catches the placeholder written in onCreate, and "null" is refused like an empty
                // value.
                if (newStuEmail == null || newStuEmail.equals("") || newStuEmail.equals("null") || newStuEmail.equals("-")) {
                    Toast.makeText(context, "Email id should not be empty!!", Toast.LENGTH_SHORT).show();
                } else if (newStuMobile == null || newStuMobile.equals("") || newStuMobile.equals("null") || newStuMobile.equals("-")) {
                    Toast.makeText(context, "Contact number should not be empty!!", Toast.LENGTH_SHORT).show();
                } else if (newStuMobile.length() != 10) {
                    Toast.makeText(context, "Please enter 10 digit valid mobile number!", Toast.LENGTH_SHORT).show();
                } else if (amount.equals(String.valueOf(0.0))) {
                    Toast.makeText(context, "Amount cannot be 0. Please check before continuing!", Toast.LENGTH_SHORT).show();
                } else {
                    boolean isEmailValid = isValid(newStuEmail);
                    if (isEmailValid) {
                        // The arguments are ignored; doInBackground reads the fields directly.
                        new GetInitPaymentDetails().execute(null, null);
                    } else
                        Toast.makeText(context, "Please enter valid Email id!", Toast.LENGTH_SHORT).show();

                }
            }
        });
    }

    boolean isValid(String Email) {
        String EMAIL_PATTERN = "^[\\w-_\\.+]*[\\w-_\\.]\\@" + "([\\w]+\\.)+[\\w]+[\\w]$";
        return Email.matches(EMAIL_PATTERN);
    }

    /**
     * Hands the transaction fields to the payment kit activity under its trxn_ keys; email and
     * phone are the values read at click time. amount is parsed back to a float, so "250.5" is
     * sent as 250.5f.
     */
    public void MakePayment() {
        try {
            Intent intent = new Intent(this, PWECouponsActivity.class);
            intent.putExtra("trxn_id", txnid);
            intent.putExtra("trxn_amount", Float.valueOf(amount));
            intent.putExtra("trxn_prod_info", productinfo);
            intent.putExtra("trxn_firstname", firstname);
            intent.putExtra("trxn_email_id", newStuEmail);
            intent.putExtra("trxn_phone", newStuMobile);
            intent.putExtra("trxn_key", key);
            intent.putExtra("trxn_udf1", udf1);
            intent.putExtra("trxn_udf2", udf2);
            intent.putExtra("trxn_udf3", udf3);
            intent.putExtra("trxn_udf4", udf4);
            // The address fields and the coupon flag are constants, the same on every payment.
            intent.putExtra("trxn_address1", "PUNE");
            intent.putExtra("trxn_address2", "PUNE");
            intent.putExtra("trxn_city", "PUNE");
            intent.putExtra("trxn_state", "MAHARASHTRA");
            intent.putExtra("trxn_country", "india");
            intent.putExtra("trxn_zipcode", "411009");
            intent.putExtra("trxn_is_coupon_enabled", 0);
            intent.putExtra("trxn_salt", salt);

            // unique_id is the same constant on every call.
            intent.putExtra("unique_id", "1234");

            intent.putExtra("pay_mode", "production");

            // The outcome comes back through onActivityResult, which reads it without checking
            // requestCode or resultCode.
            startActivityForResult(intent, 1);
        } catch (Exception ex) {
            // A failure to build or start the intent is only logged, and the user stays on this
            // screen.
            ex.printStackTrace();
        }
    }

    //get payment response on onActivity result
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        try {
            // A null data intent throws here, and the catch shows the failure toast without saving
            // anything.
            Log.d("RESULT", "" + data.getStringExtra("result"));
            String result = data.getStringExtra("result");
            String payment_response = data.getStringExtra("payment_response");

            // payment_response must be a JSON object with an error field; if that field contains
            // "time", the method returns before copying fields, showing a dialog or saving.
            JSONObject jobjResultData = new JSONObject(payment_response);
            String errorTime = jobjResultData.getString("error");
            if (errorTime.contains("time")) {
                return;
            }
            // Each getString throws if its key is missing, which skips both the dialog and the
            // save.
            resErrorMessage = jobjResultData.getString("error_Message");
            resStatus = jobjResultData.getString("status");
            resAmount = jobjResultData.getString("amount");
            resBankName = jobjResultData.getString("issuing_bank");
            resMode = jobjResultData.getString("mode");
            resKey = jobjResultData.getString("key");
            resTxnid = jobjResultData.getString("txnid");
            resEasepayid = jobjResultData.getString("easepayid");
            resAddedon = jobjResultData.getString("addedon");
            resUdf1 = jobjResultData.getString("udf1");
            resUdf2 = jobjResultData.getString("udf2");
            resUdf3 = jobjResultData.getString("udf3");
            resUdf4 = jobjResultData.getString("udf4");

            // The result string chooses the dialog text. All ten branches use the same dialog
            // layout, whose OK button opens FinalResponseActivity with a response text, resAmount
            // and stuName and then finishes this activity. An unmatched result shows no dialog but
            // is still saved.
            if (result.equals("payment_successfull")) {
                final Dialog dialog = new Dialog(context);
                dialog.setContentView(R.layout.dialog_response_payment_transaction);
                dialog.show();

                // The size is set after show, so the dialog spans the screen width.
                dialog.getWindow().setLayout(MATCH_PARENT, WRAP_CONTENT);
                dialog.setCanceledOnTouchOutside(false);
                // With cancelling and outside touches turned off, the user leaves only through OK.
                dialog.setCancelable(false);

                TextView txtResponsePaymentTransaction = dialog.findViewById(R.id.txtResponsePaymentTransaction);
                txtResponsePaymentTransaction.setText("Payment Transaction Successfull!!");
                Button btnOk = dialog.findViewById(R.id.btnOk);
                btnOk.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        dialog.dismiss();
                        // The text passed on here ends in one exclamation mark, unlike the dialog
                        // text.
                        Intent i = new Intent(FoodCouponsConfirmStudentDetailsActivity.this, FinalResponseActivity.class);
                        i.putExtra("response", "Payment Transaction Successfull!");
                        i.putExtra("amount", resAmount);
                        i.putExtra("name", stuName);
                        startActivity(i);
                        finish();
                    }
                });
            } else if (result.equals("payment_failed")) {

                // A failure reported by the kit shows failure both in the dialog and on the final
                // screen.
                final Dialog dialog = new Dialog(context);
                dialog.setContentView(R.layout.dialog_response_payment_transaction);
                dialog.show();

                dialog.getWindow().setLayout(MATCH_PARENT, WRAP_CONTENT);
                dialog.setCanceledOnTouchOutside(false);
                dialog.setCancelable(false);

                TextView txtResponsePaymentTransaction = dialog.findViewById(R.id.txtResponsePaymentTransaction);
                txtResponsePaymentTransaction.setText("Payment Transaction Failed! ");

                Button btnOk = dialog.findViewById(R.id.btnOk);
                btnOk.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        dialog.dismiss();
                        Intent i = new Intent(FoodCouponsConfirmStudentDetailsActivity.this, FinalResponseActivity.class);
                        i.putExtra("response", "Payment Transaction Failed!");
                        i.putExtra("amount", resAmount);
                        i.putExtra("name", stuName);
                        startActivity(i);
                        finish();
                    }
                });

            } else if (result.equals("txn_session_timeout")) {

                // Only the session timeout branch passes a timeout message to the final screen
                // instead of a failure message.
                final Dialog dialog = new Dialog(context);
                dialog.setContentView(R.layout.dialog_response_payment_transaction);
                dialog.show();

                dialog.getWindow().setLayout(MATCH_PARENT, WRAP_CONTENT);
                dialog.setCanceledOnTouchOutside(false);
                dialog.setCancelable(false);

                TextView txtResponsePaymentTransaction = dialog.findViewById(R.id.txtResponsePaymentTransaction);
                txtResponsePaymentTransaction.setText("Payment Session  Timeout!");

                Button btnOk = dialog.findViewById(R.id.btnOk);
                btnOk.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();

                        Intent i = new Intent(FoodCouponsConfirmStudentDetailsActivity.this, FinalResponseActivity.class);
                        i.putExtra("response", "Payment Session Timeout!");
                        i.putExtra("amount", resAmount);
                        i.putExtra("name", stuName);
                        startActivity(i);
                        finish();

                    }
                });

            } else if (result.equals("back_pressed")) {

                // Back press, user cancel, server error, no-retry error, invalid input, retry
                // failure and disallowed transaction all share one failure text in the dialog and
                // on the final screen.
                final Dialog dialog = new Dialog(context);
                dialog.setContentView(R.layout.dialog_response_payment_transaction);
                dialog.show();

                dialog.getWindow().setLayout(MATCH_PARENT, WRAP_CONTENT);
                dialog.setCanceledOnTouchOutside(false);
                dialog.setCancelable(false);

                TextView txtResponsePaymentTransaction = dialog.findViewById(R.id.txtResponsePaymentTransaction);
                txtResponsePaymentTransaction.setText("Payment Transaction Failed!!");
                Button btnOk = dialog.findViewById(R.id.btnOk);
                btnOk.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        dialog.dismiss();
                        Intent i = new Intent(FoodCouponsConfirmStudentDetailsActivity.this, FinalResponseActivity.class);
                        i.putExtra("response", "Payment Transaction Failed!");
                        i.putExtra("amount", resAmount);
                        i.putExtra("name", stuName);
                        startActivity(i);
                        finish();

                    }
                });
            } else if (result.equals("user_cancelled")) {

                final Dialog dialog = new Dialog(context);
                dialog.setContentView(R.layout.dialog_response_payment_transaction);
                dialog.show();

                dialog.getWindow().setLayout(MATCH_PARENT, WRAP_CONTENT);
                dialog.setCanceledOnTouchOutside(false);
                dialog.setCancelable(false);

                TextView txtResponsePaymentTransaction = dialog.findViewById(R.id.txtResponsePaymentTransaction);
                txtResponsePaymentTransaction.setText("Payment Transaction Failed!!");

                Button btnOk = dialog.findViewById(R.id.btnOk);
                btnOk.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        dialog.dismiss();

                        Intent i = new Intent(FoodCouponsConfirmStudentDetailsActivity.this, FinalResponseActivity.class);
                        i.putExtra("response", "Payment Transaction Failed!");
                        i.putExtra("amount", resAmount);
                        i.putExtra("name", stuName);
                        startActivity(i);
                        finish();

                    }
                });
            } else if (result.equals("error_server_error")) {

                final Dialog dialog = new Dialog(context);
                dialog.setContentView(R.layout.dialog_response_payment_transaction);
                dialog.show();

                dialog.getWindow().setLayout(MATCH_PARENT, WRAP_CONTENT);
                dialog.setCanceledOnTouchOutside(false);
                dialog.setCancelable(false);

                TextView txtResponsePaymentTransaction = dialog.findViewById(R.id.txtResponsePaymentTransaction);
                txtResponsePaymentTransaction.setText("Payment Transaction Failed!!");

                Button btnOk = dialog.findViewById(R.id.btnOk);
                btnOk.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        dialog.dismiss();
                        Intent i = new Intent(FoodCouponsConfirmStudentDetailsActivity.this, FinalResponseActivity.class);
                        i.putExtra("response", "Payment Transaction Failed!");
                        i.putExtra("amount", resAmount);
                        i.putExtra("name", stuName);
                        startActivity(i);
                        finish();

                    }
                });
            } else if (result.equals("error_noretry")) {

                final Dialog dialog = new Dialog(context);
                dialog.setContentView(R.layout.dialog_response_payment_transaction);
                dialog.show();

                dialog.getWindow().setLayout(MATCH_PARENT, WRAP_CONTENT);
                dialog.setCanceledOnTouchOutside(false);
                dialog.setCancelable(false);

                TextView txtResponsePaymentTransaction = dialog.findViewById(R.id.txtResponsePaymentTransaction);
                txtResponsePaymentTransaction.setText("Payment Transaction Failed!!");

                Button btnOk = dialog.findViewById(R.id.btnOk);
                btnOk.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        dialog.dismiss();
                        Intent i = new Intent(FoodCouponsConfirmStudentDetailsActivity.this, FinalResponseActivity.class);
                        i.putExtra("response", "Payment Transaction Failed!");
                        i.putExtra("amount", resAmount);
                        i.putExtra("name", stuName);
                        startActivity(i);
                        finish();

                    }
                });
            } else if (result.equals("invalid_input_data")) {

                final Dialog dialog = new Dialog(context);
                dialog.setContentView(R.layout.dialog_response_payment_transaction);
                dialog.show();

                dialog.getWindow().setLayout(MATCH_PARENT, WRAP_CONTENT);
                dialog.setCanceledOnTouchOutside(false);
                dialog.setCancelable(false);

                TextView txtResponsePaymentTransaction = dialog.findViewById(R.id.txtResponsePaymentTransaction);
                txtResponsePaymentTransaction.setText("Payment Transaction Failed!!");

                Button btnOk = dialog.findViewById(R.id.btnOk);
                btnOk.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        dialog.dismiss();
                        Intent i = new Intent(FoodCouponsConfirmStudentDetailsActivity.this, FinalResponseActivity.class);
                        i.putExtra("response", "Payment Transaction Failed!");
                        i.putExtra("amount", resAmount);
                        i.putExtra("name", stuName);
                        startActivity(i);
                        finish();

                    }
                });
            } else if (result.equals("Retry_fail_error")) {

                final Dialog dialog = new Dialog(context);
                dialog.setContentView(R.layout.dialog_response_payment_transaction);
                dialog.show();

                dialog.getWindow().setLayout(MATCH_PARENT, WRAP_CONTENT);
                dialog.setCanceledOnTouchOutside(false);
                dialog.setCancelable(false);

                TextView txtResponsePaymentTransaction = dialog.findViewById(R.id.txtResponsePaymentTransaction);
                txtResponsePaymentTransaction.setText("Payment Transaction Failed!!");

                Button btnOk = dialog.findViewById(R.id.btnOk);
                btnOk.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        dialog.dismiss();
                        Intent i = new Intent(FoodCouponsConfirmStudentDetailsActivity.this, FinalResponseActivity.class);
                        i.putExtra("response", "Payment Transaction Failed!");
                        i.putExtra("amount", resAmount);
                        i.putExtra("name", stuName);
                        startActivity(i);
                        finish();

                    }
                });
            } else if (result.equals("trxn_not_allowed")) {

                final Dialog dialog = new Dialog(context);
                dialog.setContentView(R.layout.dialog_response_payment_transaction);
                dialog.show();

                dialog.getWindow().setLayout(MATCH_PARENT, WRAP_CONTENT);
                dialog.setCanceledOnTouchOutside(false);
                dialog.setCancelable(false);

                TextView txtResponsePaymentTransaction = dialog.findViewById(R.id.txtResponsePaymentTransaction);
                txtResponsePaymentTransaction.setText("Payment Transaction Failed!!");

                Button btnOk = dialog.findViewById(R.id.btnOk);
                btnOk.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        dialog.dismiss();
                        Intent i = new Intent(FoodCouponsConfirmStudentDetailsActivity.this, FinalResponseActivity.class);
                        i.putExtra("response", "Payment Transaction Failed!");
                        i.putExtra("amount", resAmount);
                        i.putExtra("name", stuName);
                        startActivity(i);
                        finish();

                    }
                });
            }

            // Runs after any branch, including an unmatched result, while the dialog is still
            // open; it posts the res fields copied above.
            new SavePaymentDetails().execute();
        } catch (Exception e) {
            // Reached on a null data intent, an unparsable response or a missing key; nothing is
            // saved in these cases.
            Toast.makeText(context, "Payment Transaction Failed!", Toast.LENGTH_SHORT).show();
            e.printStackTrace();
        }
    }

    /**
     * Fetches the transaction fields for the selected coupons, then starts the payment; the reply
     * is kept in the shared resInitPayment field, not in the task's return value.
     */
    private class GetInitPaymentDetails extends AsyncTask<String, String, String> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            // The user cannot dismiss the spinner; onPostExecute dismisses it before parsing.
            progressDialog = new ProgressDialog(context);
            progressDialog.setIndeterminate(false);
            progressDialog.setCancelable(false);
            progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            progressDialog.setMessage("Loading...");
            progressDialog.show();
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            try {
                progressDialog.dismiss();

                // A null reply or a non-SUCCESS status hides the form and shows the error panel,
                // and the payment is not started.
                if ((resInitPayment != null)) {

                    JSONArray jsonArray = new JSONArray(resInitPayment);
                    if (jsonArray.getJSONObject(0).getString("status").equals("SUCCESS")) {

                        JSONArray jArray = jsonArray.getJSONObject(1).getJSONArray("data");
                        // Each entry overwrites the same fields, so with several entries the last
                        // one wins, and an empty array leaves them as they were before
                        // MakePayment.
                        for (int j = 0; j < jArray.length(); j++) {

                            JSONObject jobj = jArray.getJSONObject(j);
                            txnid = jobj.getString("txnid");
                            productinfo = jobj.getString("productinfo");
                            firstname = jobj.getString("firstname");
                            udf1 = jobj.getString("udf1");
                            udf2 = jobj.getString("udf2");
                            udf3 = jobj.getString("udf3");
                            udf4 = jobj.getString("udf4");
                        }
                        MakePayment();

                    } else {
                        layError.setVisibility(View.VISIBLE);
                        layFunctions.setVisibility(View.GONE);
                    }
                } else {
                    layError.setVisibility(View.VISIBLE);
                    layFunctions.setVisibility(View.GONE);
                }

            } catch (Exception ex) {
                // A parse error is only logged; the spinner is already dismissed and the form
                // stays visible.
                ex.printStackTrace();
            }
        }

        @Override
        protected String doInBackground(String... args) {

            // Cleared first, so a failed call shows up as null in onPostExecute.
            resInitPayment = null;
            try {
                // The asfIds and quantities from the intent go along with the ids read in
                // onCreate.
                resInitPayment = util.GetInitPaymentForFoodCouponDeatils(orgId, insId, ayrYear, assetId, partId, asfIds, selectedQuantities);
            } catch (Exception ex) {
                ex.printStackTrace();
            }
            return null;
        }
    }

    /**
     * Posts the kit response fields to the server and checks the reply for SUCCESS, storing it in
     * resInitPayment in place of the init payment reply.
     */
    private class SavePaymentDetails extends AsyncTask<String, String, String> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            // Replaces the shared progressDialog reference with a new spinner.
            progressDialog = new ProgressDialog(context);
            progressDialog.setIndeterminate(false);
            progressDialog.setCancelable(false);
            progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            progressDialog.setMessage("Loading...");
            progressDialog.show();
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            try {
                progressDialog.dismiss();
                // A SUCCESS status ends quietly; a null reply, another status or a parse error
                // falls through to the toast below.
                if ((resInitPayment != null)) {

                    JSONArray jsonArray = new JSONArray(resInitPayment);
                    if (jsonArray.getJSONObject(0).getString("status").equals("SUCCESS")) {
                        System.out.println("Success");
                        return;
                    }
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
            // The payment result was not recorded by the server: the user is told so.
            Toast.makeText(context, "Unable to save the payment details! Please contact the school.", Toast.LENGTH_LONG).show();
        }

        @Override
        protected String doInBackground(String... args) {

            try {
                // Sends the thirteen res fields in the order they were copied in onActivityResult.
                resInitPayment = util.paymentResponseWs(resErrorMessage, resStatus, resAmount, resBankName, resMode, resKey, resTxnid, resEasepayid, resAddedon, resUdf1, resUdf2, resUdf3, resUdf4);
            } catch (Exception ex) {
                ex.printStackTrace();
            }
            return null;
        }
    }

}
