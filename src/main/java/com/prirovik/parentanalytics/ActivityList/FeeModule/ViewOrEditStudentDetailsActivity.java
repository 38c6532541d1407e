/*
 * Collects and validates a student's contact details, then runs a fee payment through the payment
 * kit's PWECouponsActivity and reports the outcome to the server. onCreate reads login and profile
 * JSON from shared preferences (or from Util) to fill the org, institute, year, asset and division
 * ids, picks a merchant key and salt from those ids, and pre-fills the mobile and email fields.
 * The button validates the edited values and starts GetInitPaymentDetails, whose response fills
 * the transaction fields that MakePayment sends to the payment activity. onActivityResult copies
 * the payment response into the res* fields, shows an outcome dialog that leads to
 * FinalResponseActivity, and starts SavePaymentDetails to post those fields through Util.
 */
package com.prirovik.parentanalytics.ActivityList.FeeModule;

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
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.easebuzz.payment.kit.PWECouponsActivity;
import com.prirovik.parentanalytics.R;
import com.prirovik.parentanalytics.util.Util;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * All state lives in instance fields shared by onCreate, the click listener, both AsyncTask inner
 * classes and onActivityResult, so the order of those steps decides which values are set when each
 * one reads them.
 */
public class ViewOrEditStudentDetailsActivity extends AppCompatActivity {

    /**
     * Set to this activity in onCreate; used for toasts, dialogs and shared preferences, including
     * from the AsyncTask callbacks.
     */
    private Context context;
    private Button btnShowDetails;
    /**
     * Shown, with layFunctions hidden, when the init-payment call returns nothing or a non-SUCCESS
     * status.
     */
    private LinearLayout layError;
    private ScrollView layFunctions;
    private Util util;
    private EditText edtMobileNo, edtEmail;
    private String responseSaveContactDetails;
    /**
     * Ids from the login data; ayrYear is later replaced by the intent extra and divId comes from
     * the profile data, and all of them drive both key selection and the init-payment request.
     */
    private int orgId, insId, usrId, partId, ayrYear, assetId, divId;
    private String asfId;
    /**
     * Holds the JSON text of whichever web call ran last: GetInitPaymentDetails writes the init
     * response here, and SavePaymentDetails later overwrites it with the save response.
     */
    private String resInitPayment;
    /**
     * One dialog field shared by both tasks; each onPreExecute creates a new one and its
     * onPostExecute dismisses whatever the field holds at that time.
     */
    private ProgressDialog progressDialog;

    /**
     * Values loaded in onCreate; stuName is later passed to FinalResponseActivity, while the
     * mobile and email only pre-fill the edit fields.
     */
    private String stuMobile, stuEmail, stuName, resUserInfo;
    /**
     * Filled from the last entry of the init-payment data array in
     * GetInitPaymentDetails.onPostExecute and read by MakePayment.
     */
    private String txnid, amount, productinfo, firstname, phone, udf1,udf2,udf3,udf4, email;
    /**
     * The trimmed, validated field contents from the click handler; MakePayment sends these rather
     * than the phone and email from the init response.
     */
    private String newStuMobile, newStuEmail;

    //PAYMENT KEYS
    private String key, salt,subMerchantId;

    //FINAL RESPONSE
    private String resErrorMessage, resStatus, resAmount, resBankName, resMode, resKey,
            resTxnid, resEasepayid, resAddedon,resUdf1,resUdf2,resUdf3,resUdf4;


    /**
     * Handles the toolbar Up arrow by closing the activity; returning false leaves the item
     * unconsumed for any other handler.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
        }
        return false;
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    /**
     * Loads ids, keys and contact details, then attaches the button listener; every parse step
     * sits in one try, so any JSON or lookup failure skips the remaining loading but still reaches
     * the listener setup after the catch.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_view_or_edit_student_details);

        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setTitle("Fee Details");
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

        // Everything from here to the catch is best-effort: a missing "params" string makes new
        // JSONArray(null) throw, which jumps straight to the listener.
        try {
            //GET PART ID FROM PREVIOUS ACTIVITY
            Intent iGetValues = getIntent();
            if (iGetValues != null) {
                // partId defaults to 0 and asfId to null when the caller did not pass them; both
                // go unchanged into the init-payment request.
                partId = iGetValues.getIntExtra("partId", 0);
                asfId = iGetValues.getStringExtra("asfId");
            }

            SharedPreferences sharedpreferences = context.getSharedPreferences("user", Context.MODE_PRIVATE);
            String responseLogin = sharedpreferences.getString("params", null);

            // The login response is a JSON array whose first element carries "status" and whose
            // second carries a "data" array; only its first record is read.
            JSONArray jsonArray = new JSONArray(responseLogin);
            JSONObject jsonObj1 = jsonArray.getJSONObject(0);
            String status = jsonObj1.getString("status");
            if (status.equals("SUCCESS")) {

                JSONObject jsonObj2 = jsonArray.getJSONObject(1);

                JSONArray jsonData = jsonObj2.getJSONArray("data");

                JSONObject jsonObject = jsonData.getJSONObject(0);

                orgId = jsonObject.getInt("orgId");
                insId = jsonObject.getInt("insId");
                ayrYear = jsonObject.getInt("ayrYear");
                usrId = jsonObject.getInt("usrId");
                assetId = jsonObject.getInt("assetId1");

            }
            // Uses the cached profile response when present and non-empty, otherwise fetches it
            // with the ids just read, so this must come after the login parse.
            SharedPreferences pref = context.getSharedPreferences("MyInfo", MODE_PRIVATE);
            String myInfoResponse = pref.getString("response", null);
            String response;
            if (myInfoResponse == null || myInfoResponse.equals("")) {
                response = util.getMyInfo(usrId, ayrYear);
            } else {
                response = pref.getString("response", null);
            }
            // Overrides the year taken from login data with the caller's extra (0 if absent); the
            // cached-profile fetch above used the old value, while the resUserInfo fetch below
            // uses this one.
            ayrYear = getIntent().getIntExtra("ayrYear",0);
            if (response != null) {

                JSONArray jsonarray = new JSONArray(response);
                JSONObject jsonobject = jsonarray.getJSONObject(0);

                String status2 = jsonobject.getString("status");
                if (status2.equals("SUCCESS")) {

                    JSONObject jsonobject2 = jsonarray.getJSONObject(1);

                    JSONObject jsondata = jsonobject2.getJSONObject("data");
                    // divId must be known before key selection, because the orgId 9 sub-merchant
                    // choice below depends on it.
                    divId = jsondata.getInt("divId");
                }
            }


            // Picks the preference names holding the merchant key and salt from orgId and insId;
            // for example orgId 43 with insId 3 reads "43_3,key" and "43_3,salt", and any
            // combination not listed (say orgId 12) reads "12,key" and "12,salt". A missing
            // preference yields an empty string rather than null.
            if (orgId == 48 && insId == 1) {

                key = sharedpreferences.getString( orgId+",MSkey","");
                salt = sharedpreferences.getString(orgId + ",MSsalt","");
            } else if (orgId == 48 && insId == 2) {

                key = sharedpreferences.getString(orgId+ ",NSkey","");
                salt = sharedpreferences.getString(orgId + ",NSsalt","");
            }
            else if (orgId == 43 && insId == 2) {

                key = sharedpreferences.getString( orgId+"_2,key","");
                salt = sharedpreferences.getString(orgId + "_2,salt","");
            }
            else if (orgId == 43 && insId == 3) {

                key = sharedpreferences.getString( orgId+"_3,key","");
                salt = sharedpreferences.getString(orgId + "_3,salt","");
            } else if (orgId == 43 && insId == 5) {

                key = sharedpreferences.getString( orgId+"_5,key","");
                salt = sharedpreferences.getString(orgId + "_5,salt","");
            } else if (orgId == 9) {

                // Within orgId 9, insId 1 uses the "_1" names with no sub-merchant, and every
                // other insId uses the plain names plus a sub-merchant id.
                if(insId == 1) {
                    key = sharedpreferences.getString( orgId+"_1,key","");
                    salt = sharedpreferences.getString(orgId + "_1,salt","");
                }
                else {
                    key = sharedpreferences.getString(orgId + ",key","");
                    salt = sharedpreferences.getString(orgId + ",salt","");

                    // Sub-merchant account depends on institute and division
                    if (insId == 4)
                        subMerchantId = "SUB_MERCHANT_ID_B";
                    else if (insId == 2)
                        subMerchantId = "SUB_MERCHANT_ID_C";
                    else if (insId == 8 || insId == 7)
                        subMerchantId = "SUB_MERCHANT_ID_D";
                    else if (insId == 5 && divId == 4)
                        subMerchantId = "SUB_MERCHANT_ID_E";
                    else if (insId == 5 && divId == 5)
                        subMerchantId = "SUB_MERCHANT_ID_F";
                    else if (insId == 5 || insId == 10)
                        subMerchantId = "SUB_MERCHANT_ID_A";
                    else
                        subMerchantId = "";
                }
            }
            else {

                // Default path for all other ids: plain "<orgId>,key" and "<orgId>,salt" names.
                key = sharedpreferences.getString( orgId+",key","");
                salt = sharedpreferences.getString(orgId + ",salt","");
            }


            // Fetched again with the intent year; these values fill the edit fields and stuName.
            resUserInfo = util.getMyInfo(usrId, ayrYear);

            if (resUserInfo == null) {
                Toast.makeText(context, "Unable to load account details!", Toast.LENGTH_SHORT).show();
                // Returning here leaves onCreate before setOnClickListener, so the button does
                // nothing in this case.
                return;
            } else {
                JSONArray jArray = new JSONArray(resUserInfo);
                JSONObject jObject = jArray.getJSONObject(0);
                String userStatus = jObject.getString("status");

                if (userStatus.equals("SUCCESS")) {

                    JSONObject jObjectData = jArray.getJSONObject(1);
                    JSONObject jObjectObject = jObjectData.getJSONObject("data");
                    // The pre-filled text is editable; only what the user leaves in the field is
                    // sent on.
                    stuMobile = jObjectObject.getString("usrContact");

                    String htmlString1 = "" + stuMobile;
                    // An empty contact shows " -", which trims to "-" and is then rejected by the
                    // click handler, forcing the user to type a number.
                    if(stuMobile.equals(""))
                        edtMobileNo.setText(" -");
                    else
                        edtMobileNo.setText(Html.fromHtml(htmlString1));

                    stuName = jObjectObject.getString("usrAssetName");
                    stuEmail = jObjectObject.getString("usrEmail");
                    String htmlString2 = "<html><body></body></html>" + stuEmail;
                    // Same placeholder rule as the mobile field: an empty email becomes " -" and
                    // must be replaced before the payment can start.
                    if(stuEmail.equals(""))
                        edtEmail.setText(" -");
                    else
                        edtEmail.setText(Html.fromHtml(htmlString2));

                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Checks run in order and stop at the first failure, each with its own toast: empty or
        // placeholder email, empty or placeholder mobile, mobile length, then email format.
        btnShowDetails.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                newStuEmail = edtEmail.getText().toString().trim();
                newStuMobile = edtMobileNo.getText().toString().trim();

                // "null" and "-" are rejected along with "" because those are the texts the fields
                // can hold after loading with no real value.
                if(newStuEmail == null || newStuEmail.equals("") || newStuEmail.equals("null") || newStuEmail.equals("-")) {
                    Toast.makeText(context, "Email id should not be empty!!", Toast.LENGTH_SHORT).show();
                }
                else if(newStuMobile == null || newStuMobile.equals("") || newStuMobile.equals("null") || newStuMobile.equals("-")) {
                    Toast.makeText(context, "Contact number should not be empty!!", Toast.LENGTH_SHORT).show();
                }
                else if (newStuMobile.length() != 10) {
                    Toast.makeText(context, "Please enter 10 digit valid mobile number!", Toast.LENGTH_SHORT).show();
                }
                else if (!isValid(newStuEmail)) {
                    Toast.makeText(context, "Please enter valid Email id!", Toast.LENGTH_SHORT).show();
                }
                else {

                    GetInitPaymentDetails getInitPaymentDetails = new GetInitPaymentDetails();
                    // The init-payment call runs off the UI thread; the payment activity is opened
                    // only from its onPostExecute once the response is SUCCESS.
                    getInitPaymentDetails.execute(null, null);
                }
            }
        });
    }

    boolean isValid(String email)
    {
        String EMAIL_PATTERN = "^[\\w-_\\.+]*[\\w-_\\.]\\@([\\w]+\\.)+[\\w]+[\\w]$";
        return email.matches(EMAIL_PATTERN);
    }

    /**
     * Builds the payment kit request from the init-response fields, the validated contact fields
     * and the merchant key and salt, then opens it for a result; any exception, such as a null or
     * non-numeric amount, is printed and no payment screen opens.
     */
    public void MakePayment() {

        try {
            Intent intent = new Intent(ViewOrEditStudentDetailsActivity.this, PWECouponsActivity.class);

            intent.putExtra("trxn_id", txnid); //Unique transaction id
            // The server returns the amount as text; Float.valueOf turns "1500.00" into 1500.0f,
            // and text that is not a number throws into the catch.
            intent.putExtra("trxn_amount", Float.valueOf(amount));//Transaction amount
            intent.putExtra("trxn_prod_info", productinfo);//Product info
            intent.putExtra("trxn_firstname", firstname);//Payer's first name
            intent.putExtra("trxn_email_id", newStuEmail);// payer email-id
            intent.putExtra("trxn_phone", newStuMobile);// 10 digit phone number
            intent.putExtra("trxn_key", key);// merchant key
            // Every character outside A–Z, a–z and 0–9 is removed from udf1, so "ABC-12/3" is sent
            // as "ABC123"; the other udf fields go unchanged.
            intent.putExtra("trxn_udf1", udf1.replaceAll("[^a-zA-Z0-9]", ""));//user defined fields
            intent.putExtra("trxn_udf2",udf2);
            intent.putExtra("trxn_udf3",udf3);
            intent.putExtra("trxn_udf4",udf4);

            // billing address
            intent.putExtra("trxn_address1","PUNE");
            intent.putExtra("trxn_address2","PUNE");
            intent.putExtra("trxn_city","PUNE");
            intent.putExtra("trxn_state","MAHARASHTRA");
            intent.putExtra("trxn_country","india");
            intent.putExtra("trxn_zipcode","411009");

            intent.putExtra("trxn_is_coupon_enabled", 0);// coupon codes disabled

            intent.putExtra("trxn_salt", salt);// merchant salt

            intent.putExtra("unique_id", "1234");
            intent.putExtra("pay_mode", "production");

            // Mirrors the key-selection branch in onCreate: only for orgId 9 with insId other than
            // 1 is subMerchantId assigned, so only then is it sent.
            if(orgId == 9 && insId != 1)
                intent.putExtra("sub_merchant_id", subMerchantId);
            // The result comes back in onActivityResult, which reads the extras without checking
            // this request code.
            startActivityForResult(intent, 1);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Reads "result" and "payment_response" from the payment activity, stores the response fields,
     * shows a dialog for known result codes and then starts the server save; any exception,
     * including missing extras or a missing JSON key, ends in a "Payment Transaction Failed!"
     * toast with no save.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        try {
            Log.d("RESULT", "" + data.getStringExtra("result"));
            String result = data.getStringExtra("result");
            String payment_response = data.getStringExtra("payment_response");

            JSONObject payment_respObj = new JSONObject(payment_response);

            // getString throws when "error" is absent, which lands in the catch.
            String error = payment_respObj.getString("error");
            // When the error text contains "time", no field is stored, no dialog is shown and
            // SavePaymentDetails is not started.
            if(error.contains("time")){
                // expired request: nothing is shown or saved
            }
            else {
                // Each of these getString calls throws on a missing key, so the response must
                // carry all thirteen fields for the save to be reached.
                resErrorMessage = payment_respObj.getString("error_Message");
                resStatus = payment_respObj.getString("status");
                resAmount = payment_respObj.getString("amount");
                resBankName = payment_respObj.getString("issuing_bank");
                resMode = payment_respObj.getString("mode");
                resKey = payment_respObj.getString("key");
                resTxnid = payment_respObj.getString("txnid");
                resEasepayid = payment_respObj.getString("easepayid");
                resAddedon = payment_respObj.getString("addedon");
                resUdf1 = payment_respObj.getString("udf1");
                resUdf2 = payment_respObj.getString("udf2");
                resUdf3 = payment_respObj.getString("udf3");
                resUdf4 = payment_respObj.getString("udf4");

                // Each recognised result code gets the same non-cancellable dialog with its own
                // message; a result not listed here shows no dialog, but the save below still
                // runs.
                if (result.equals("payment_successfull")) {

                    // The dialog cannot be dismissed by touch or Back, so OK is the only way on:
                    // it opens FinalResponseActivity with the message, resAmount and stuName, then
                    // finishes this activity.
                    final Dialog dialog = new Dialog(context);
                    dialog.setContentView(R.layout.dialog_response_payment_transaction);
                    dialog.show();

                    dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                    dialog.setCanceledOnTouchOutside(false);
                    dialog.setCancelable(false);

                    TextView txtResponsePaymentTransaction = dialog.findViewById(R.id.txtResponsePaymentTransaction);
                    txtResponsePaymentTransaction.setText("Payment Transaction Successfull!!");

                    Button btnOk = dialog.findViewById(R.id.btnOk);

                    btnOk.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {

                            dialog.dismiss();

                            // resAmount is the amount from the payment response, not the
                            // init-response amount that was charged.
                            Intent intent = new Intent(ViewOrEditStudentDetailsActivity.this, FinalResponseActivity.class);
                            intent.putExtra("response", "Payment Transaction Successfull!");
                            intent.putExtra("amount", resAmount);
                            intent.putExtra("name", stuName);
                            startActivity(intent);

                            finish();
                        }
                    });
                } else if (result.equals("payment_failed")) {

                    final Dialog dialog = new Dialog(context);
                    dialog.setContentView(R.layout.dialog_response_payment_transaction);
                    dialog.show();

                    dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                    dialog.setCanceledOnTouchOutside(false);
                    dialog.setCancelable(false);

                    TextView txtResponsePaymentTransaction = dialog.findViewById(R.id.txtResponsePaymentTransaction);
                    txtResponsePaymentTransaction.setText("Payment Transaction Failed! ");

                    Button btnOk = dialog.findViewById(R.id.btnOk);

                    btnOk.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {

                            dialog.dismiss();

                            Intent intent = new Intent(ViewOrEditStudentDetailsActivity.this, FinalResponseActivity.class);
                            intent.putExtra("response", "Payment Transaction Failed!");
                            intent.putExtra("amount", resAmount);
                            intent.putExtra("name", stuName);
                            startActivity(intent);

                            finish();
                        }
                    });
                } else if (result.equals("txn_session_timeout")) {

                    final Dialog dialog = new Dialog(context);
                    dialog.setContentView(R.layout.dialog_response_payment_transaction);
                    dialog.show();

                    dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                    dialog.setCanceledOnTouchOutside(false);
                    dialog.setCancelable(false);

                    TextView txtResponsePaymentTransaction = dialog.findViewById(R.id.txtResponsePaymentTransaction);
                    txtResponsePaymentTransaction.setText("Payment Session  Timeout!");

                    Button btnOk = dialog.findViewById(R.id.btnOk);

                    btnOk.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {

                            dialog.dismiss();

                            Intent intent = new Intent(ViewOrEditStudentDetailsActivity.this, FinalResponseActivity.class);
                            intent.putExtra("response", "Payment Session Timeout!");
                            intent.putExtra("amount", resAmount);
                            intent.putExtra("name", stuName);
                            startActivity(intent);

                            finish();
                        }
                    });
                } else if (result.equals("back_pressed")) {

                    final Dialog dialog = new Dialog(context);
                    dialog.setContentView(R.layout.dialog_response_payment_transaction);
                    dialog.show();

                    dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                    dialog.setCanceledOnTouchOutside(false);
                    dialog.setCancelable(false);

                    TextView txtResponsePaymentTransaction = dialog.findViewById(R.id.txtResponsePaymentTransaction);
                    txtResponsePaymentTransaction.setText("Payment Transaction Failed!!");

                    Button btnOk = dialog.findViewById(R.id.btnOk);

                    btnOk.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {

                            dialog.dismiss();

                            Intent intent = new Intent(ViewOrEditStudentDetailsActivity.this, FinalResponseActivity.class);
                            intent.putExtra("response", "Payment Transaction Failed!");
                            intent.putExtra("amount", resAmount);
                            intent.putExtra("name", stuName);
                            startActivity(intent);

                            finish();
                        }
                    });
                } else if (result.equals("user_cancelled")){

                    final Dialog dialog = new Dialog(context);
                    dialog.setContentView(R.layout.dialog_response_payment_transaction);
                    dialog.show();

                    dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                    dialog.setCanceledOnTouchOutside(false);
                    dialog.setCancelable(false);

                    TextView txtResponsePaymentTransaction = dialog.findViewById(R.id.txtResponsePaymentTransaction);
                    txtResponsePaymentTransaction.setText("Payment Transaction Failed!!");

                    Button btnOk = dialog.findViewById(R.id.btnOk);

                    btnOk.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {

                            dialog.dismiss();

                            Intent intent = new Intent(ViewOrEditStudentDetailsActivity.this, FinalResponseActivity.class);
                            intent.putExtra("response", "Payment Transaction Failed!");
                            intent.putExtra("amount", resAmount);
                            intent.putExtra("name", stuName);
                            startActivity(intent);

                            finish();
                        }
                    });
                } else if (result.equals("error_server_error")){

                    final Dialog dialog = new Dialog(context);
                    dialog.setContentView(R.layout.dialog_response_payment_transaction);
                    dialog.show();

                    dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                    dialog.setCanceledOnTouchOutside(false);
                    dialog.setCancelable(false);

                    TextView txtResponsePaymentTransaction = dialog.findViewById(R.id.txtResponsePaymentTransaction);
                    txtResponsePaymentTransaction.setText("Payment Transaction Failed!!");

                    Button btnOk = dialog.findViewById(R.id.btnOk);

                    btnOk.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {

                            dialog.dismiss();

                            Intent intent = new Intent(ViewOrEditStudentDetailsActivity.this, FinalResponseActivity.class);
                            intent.putExtra("response", "Payment Transaction Failed!");
                            intent.putExtra("amount", resAmount);
                            intent.putExtra("name", stuName);
                            startActivity(intent);

                            finish();
                        }
                    });
                } else if (result.equals("error_noretry")) {

                    final Dialog dialog = new Dialog(context);
                    dialog.setContentView(R.layout.dialog_response_payment_transaction);
                    dialog.show();

                    dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                    dialog.setCanceledOnTouchOutside(false);
                    dialog.setCancelable(false);

                    TextView txtResponsePaymentTransaction = dialog.findViewById(R.id.txtResponsePaymentTransaction);
                    txtResponsePaymentTransaction.setText("Payment Transaction Failed!!");

                    Button btnOk = dialog.findViewById(R.id.btnOk);

                    btnOk.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {

                            dialog.dismiss();

                            Intent intent = new Intent(ViewOrEditStudentDetailsActivity.this, FinalResponseActivity.class);
                            intent.putExtra("response", "Payment Transaction Failed!");
                            intent.putExtra("amount", resAmount);
                            intent.putExtra("name", stuName);
                            startActivity(intent);

                            finish();
                        }
                    });
                } else if (result.equals("invalid_input_data")) {

                    final Dialog dialog = new Dialog(context);
                    dialog.setContentView(R.layout.dialog_response_payment_transaction);
                    dialog.show();

                    dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                    dialog.setCanceledOnTouchOutside(false);
                    dialog.setCancelable(false);

                    TextView txtResponsePaymentTransaction = dialog.findViewById(R.id.txtResponsePaymentTransaction);
                    txtResponsePaymentTransaction.setText("Payment Transaction Failed!!");

                    Button btnOk = dialog.findViewById(R.id.btnOk);

                    btnOk.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {

                            dialog.dismiss();

                            Intent intent = new Intent(ViewOrEditStudentDetailsActivity.this, FinalResponseActivity.class);
                            intent.putExtra("response", "Payment Transaction Failed!");
                            intent.putExtra("amount", resAmount);
                            intent.putExtra("name", stuName);
                            startActivity(intent);

                            finish();
                        }
                    });
                } else if (result.equals("Retry_fail_error")) {

                    final Dialog dialog = new Dialog(context);
                    dialog.setContentView(R.layout.dialog_response_payment_transaction);
                    dialog.show();

                    dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                    dialog.setCanceledOnTouchOutside(false);
                    dialog.setCancelable(false);

                    TextView txtResponsePaymentTransaction = dialog.findViewById(R.id.txtResponsePaymentTransaction);
                    txtResponsePaymentTransaction.setText("Payment Transaction Failed!!");

                    Button btnOk = dialog.findViewById(R.id.btnOk);

                    btnOk.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {

                            dialog.dismiss();

                            Intent intent = new Intent(ViewOrEditStudentDetailsActivity.this, FinalResponseActivity.class);
                            intent.putExtra("response", "Payment Transaction Failed!");
                            intent.putExtra("amount", resAmount);
                            intent.putExtra("name", stuName);
                            startActivity(intent);

                            finish();
                        }
                    });
                } else if (result.equals("trxn_not_allowed")) {

                    final Dialog dialog = new Dialog(context);
                    dialog.setContentView(R.layout.dialog_response_payment_transaction);
                    dialog.show();

                    dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                    dialog.setCanceledOnTouchOutside(false);
                    dialog.setCancelable(false);

                    TextView txtResponsePaymentTransaction = dialog.findViewById(R.id.txtResponsePaymentTransaction);
                    txtResponsePaymentTransaction.setText("Payment Transaction Failed!!");

                    Button btnOk = dialog.findViewById(R.id.btnOk);

                    btnOk.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {

                            dialog.dismiss();

                            Intent intent = new Intent(ViewOrEditStudentDetailsActivity.this, FinalResponseActivity.class);
                            intent.putExtra("response", "Payment Transaction Failed!");
                            intent.putExtra("amount", resAmount);
                            intent.putExtra("name", stuName);
                            startActivity(intent);

                            finish();
                        }
                    });
                }

                // Runs for every result that reaches this point, whether or not a dialog was
                // shown, and proceeds alongside the dialog on screen.
                SavePaymentDetails savePaymentDetails = new SavePaymentDetails();
                savePaymentDetails.execute();

            }

        } catch (Exception e) {
            Toast.makeText(context, "Payment Transaction Failed!", Toast.LENGTH_SHORT).show();
            e.printStackTrace();
        }
    }

    /**
     * Posts the stored payment response fields to the server in the background and tells the user
     * only when the save was not confirmed.
     */
    private class SavePaymentDetails extends AsyncTask<String, String, String> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            // Replaces the shared progressDialog; a spinner that cannot be cancelled stays up
            // until onPostExecute.
            progressDialog = new ProgressDialog(context);
            progressDialog.setIndeterminate(false);
            progressDialog.setCancelable(false);
            progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            progressDialog.setMessage("Loading...");
            progressDialog.show();
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);

            try {
                // Dismiss comes first so the spinner closes even when the response cannot be
                // parsed.
                progressDialog.dismiss();

                // The response is read from the shared resInitPayment field, which doInBackground
                // has just overwritten with the save response.
                if (resInitPayment != null) {

                    JSONArray jsonarray = new JSONArray(resInitPayment);
                    JSONObject jsonobject = jsonarray.getJSONObject(0);

                    String status = jsonobject.getString("status");
                    if (status.equals("SUCCESS")) {
                        System.out.println("Success");
                        // Only a first element with status SUCCESS returns early; a null response,
                        // another status or a parse error all fall through to the toast below.
                        return;
                    }
                }
            } catch (Exception e){
                e.printStackTrace();
            }
            // The payment result was not recorded by the server: the user is told so.
            Toast.makeText(context, "Unable to save the payment details! Please contact the school.", Toast.LENGTH_LONG).show();
        }

        /**
         * Passes all thirteen res* fields set in onActivityResult; an exception leaves
         * resInitPayment holding whatever it held before.
         */
        @Override
        protected String doInBackground(String... strings) {

            try {
                resInitPayment = util.paymentResponseWs(resErrorMessage, resStatus, resAmount, resBankName,
                        resMode, resKey,resTxnid,resEasepayid,resAddedon,resUdf1,resUdf2,resUdf3,resUdf4);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }
    }

    /**
     * Fetches the transaction details for the current ids in the background and, on SUCCESS,
     * copies them into the transaction fields and opens the payment screen.
     */
    private class GetInitPaymentDetails extends AsyncTask<String, String, String> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            // Overwrites the shared progressDialog with a new non-cancellable spinner.
            progressDialog = new ProgressDialog(context);
            progressDialog.setIndeterminate(false);
            progressDialog.setCancelable(false);
            progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            progressDialog.setMessage("Loading...");
            progressDialog.show();
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);

            try {
                // The spinner is closed before any branch, so it never stays up after this task
                // ends.
                progressDialog.dismiss();
                if (resInitPayment != null) {

                    JSONArray jsonarray = new JSONArray(resInitPayment);
                    JSONObject jsonobject = jsonarray.getJSONObject(0);

                    String status = jsonobject.getString("status");
                    if (status.equals("SUCCESS")) {

                        // The second array element holds a "data" array; each entry overwrites the
                        // same fields, so with several entries the last one is what MakePayment
                        // sends.
                        JSONArray jsonData = jsonarray.getJSONObject(1).getJSONArray("data");
                        for (int i = 0; i < jsonData.length(); i++) {

                            JSONObject jsonArrData = jsonData.getJSONObject(i);

                            txnid = jsonArrData.getString("txnid");
                            amount = jsonArrData.getString("amount");
                            productinfo = jsonArrData.getString("productinfo");
                            firstname = jsonArrData.getString("firstname");
                            phone = jsonArrData.getString("phone");
                            email = jsonArrData.getString("email");
                            udf1 = jsonArrData.getString("udf1");
                            udf2 = jsonArrData.getString("udf2");
                            udf3 = jsonArrData.getString("udf3");
                            udf4 = jsonArrData.getString("udf4");
                        }

                        // Called only on SUCCESS, after the loop has filled the fields that
                        // MakePayment reads.
                        MakePayment();

                    }
                    else {

                        // A non-SUCCESS status hides the form and shows the error layout, with no
                        // way back to the form on this screen.
                        layError.setVisibility(View.VISIBLE);
                        layFunctions.setVisibility(View.GONE);
                    }
                }
                else {

                    // A null response, meaning the call failed or threw, is treated the same as a
                    // non-SUCCESS status.
                    layError.setVisibility(View.VISIBLE);
                    layFunctions.setVisibility(View.GONE);
                }
            } catch (Exception e){
                e.printStackTrace();
            }
        }

        @Override
        protected String doInBackground(String... strings) {

            // Cleared first so that a failed call leaves null here instead of an earlier response,
            // which onPostExecute then treats as an error.
            resInitPayment = null;
            try {
                // All ids come from onCreate: orgId, insId and assetId from login data, ayrYear
                // from the intent, partId and asfId from the intent extras.
                resInitPayment = util.GetInitPaymentDeatils(orgId, insId, ayrYear, assetId, partId,asfId);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }
    }
}
