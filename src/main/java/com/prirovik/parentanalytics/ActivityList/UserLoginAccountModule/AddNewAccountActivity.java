/*
 * Signs in one more account next to the one already signed in, and keeps it in a
 * shared-preferences list of extra logins. onCreate seeds loginUsersDetailsArrayList with the
 * signed-in account from the "user" preferences, unless its id text is already in the stored
 * string. It then adds every entry parsed from "newLogins". The login button checks the three
 * fields, hex-encodes the password and starts LoginUser, whose background step fills resLogin and
 * whose UI-thread step parses it, appends the new account and rewrites "newLogins" from the list's
 * toString. Both accepted outcomes hand over to SwitchAccountActivity and close this screen.
 */
package com.prirovik.parentanalytics.ActivityList.UserLoginAccountModule;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.prirovik.parentanalytics.R;
import com.prirovik.parentanalytics.pojo.LoginUsersDetails;
import com.prirovik.parentanalytics.util.Util;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class AddNewAccountActivity extends AppCompatActivity {

    /**
     * Created in LoginUser.onPreExecute and dismissed in onPostExecute; it is kept in a field
     * because the two callbacks run at separate times.
     */
    private ProgressDialog progDailog;
    private EditText edtCorpId, edtUsername, edtPassword;
    private Button btnLogin;

    /**
     * Set by the click handler before LoginUser starts and read in doInBackground; usrPwd holds
     * the hex form, not the typed text.
     */
    private String usrName, usrPwd, usrCorpId;
    /**
     * Raw server reply written by doInBackground and read by onPostExecute; it stays null if the
     * call throws, which leads to the "Invalid login details !" toast.
     */
    private String resLogin;
    private Context context;
    private Util util;

    /**
     * Holds the signed-in account plus every stored extra login. Its toString is what gets saved
     * back under "newLogins", so its contents and order become the stored list.
     */
    private ArrayList<LoginUsersDetails> loginUsersDetailsArrayList;

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == (android.R.id.home)) {
            finish();
        }
        // Only the toolbar's up arrow is handled; returning false leaves the item to any other
        // handler.
        return false;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_new_account);
        // Any failure below, such as malformed stored JSON, is caught and only printed, which can
        // leave the screen without its click listener.
        try {

            Toolbar toolbar = findViewById(R.id.toolbar);
            toolbar.setTitle("Add Account");
            setSupportActionBar(toolbar);
            if (getSupportActionBar() != null) {
                getSupportActionBar().setDisplayHomeAsUpEnabled(true);
                getSupportActionBar().setDisplayShowHomeEnabled(true);
            }

            context = this;
            util = new Util();

            edtCorpId = findViewById(R.id.edtCorpId);
            edtUsername = findViewById(R.id.edtUsername);
            edtPassword = findViewById(R.id.edtPassword);
            btnLogin = findViewById(R.id.btnLogin);

            loginUsersDetailsArrayList = new ArrayList<>();
            SharedPreferences sh = getSharedPreferences("NewUsers", MODE_PRIVATE);
            String strNewLogins = sh.getString("newLogins", null);
            // Returns an object with no fields set when the "user" preferences hold no successful
            // login.
            LoginUsersDetails loginUsersDetails = getCurrentLoginDetails();
            if (strNewLogins != null && strNewLogins != "") {
                // Adds the signed-in account unless the text "usrId:<id>," for its id already
                // appears in the stored string. With no stored string it is always added first.
                if (!strNewLogins.contains("usrId:" + loginUsersDetails.getUsrId() + ",")) {
                    loginUsersDetailsArrayList.add(loginUsersDetails);
                }
            } else {
                loginUsersDetailsArrayList.add(loginUsersDetails);
            }

            SharedPreferences sh1 = getSharedPreferences("NewUsers", MODE_PRIVATE);
            if (sh1 != null) {
                String strNewLoginsFromPref = sh1.getString("newLogins", null);
                if (strNewLoginsFromPref != null && !strNewLoginsFromPref.equals("")) {
                    // Each stored entry must be an array whose second element holds a "data"
                    // array; the first object in it carries the fields read below. A missing key
                    // throws and ends setup in the outer catch.
                    JSONArray jsonArray = new JSONArray(strNewLoginsFromPref);
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONArray storedLogin = jsonArray.getJSONArray(i);
                        JSONObject object1 = storedLogin.getJSONObject(1);
                        JSONArray jsonArrayFor = object1.getJSONArray("data");
                        JSONObject object = jsonArrayFor.getJSONObject(0);
                        LoginUsersDetails details = new LoginUsersDetails();
                        details.setOrgId(object.getInt("orgId"));
                        details.setInsId(object.getInt("insId"));
                        details.setAyr(object.getInt("ayrYear"));
                        details.setDscId(object.getInt("dscId"));
                        details.setUgpId(object.getInt("ugpId"));
                        details.setUsrId(object.getInt("usrId"));
                        details.setUsrName(object.getString("usrFullName"));
                        details.setStuname(object.getString("stuName"));
                        details.setUsrAssetId(object.getInt("assetId1"));
                        loginUsersDetailsArrayList.add(details);
                    }
                }
            }

            btnLogin.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    usrName = edtUsername.getText().toString().trim();
                    usrPwd = edtPassword.getText().toString().trim();
                    // Hex-encodes the trimmed password's bytes, two lowercase digits per byte, so
                    // "ab" becomes "6162". An empty password stays empty, so the check below still
                    // catches it.
                    usrPwd = strToHex(usrPwd.getBytes());
                    usrCorpId = edtCorpId.getText().toString().trim();

                    // Clears earlier errors so that only the first failing field shows one,
                    // checked in the order corp id, username, password.
                    edtCorpId.setError(null);
                    edtUsername.setError(null);
                    edtPassword.setError(null);

                    if (usrCorpId.equals("")) {
                        setErrorToEditText(edtCorpId, "Please enter corporate id !");
                    } else if (usrName.equals("")) {
                        setErrorToEditText(edtUsername, "Please enter username !");
                    } else if (usrPwd.equals("")) {
                        setErrorToEditText(edtPassword, "Please enter password !");
                    } else if (usrName.equals("") && usrPwd.equals("") && usrCorpId.equals("")) {
                        setErrorToEditText(edtCorpId, "Please enter corporate id !");
                        setErrorToEditText(edtUsername, "Please enter username !");
                        setErrorToEditText(edtPassword, "Please enter password !");
                    } else {
                        // A new task is built per click because an AsyncTask instance can run only
                        // once; the parameters passed are not read.
                        LoginUser loginUser = new LoginUser();
                        loginUser.execute(null, null);
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    protected void setErrorToEditText(EditText editText, String msg) {
        // Focus moves to the field so the cursor lands where the error is shown.
        editText.setError(msg);
        editText.requestFocus();
    }

    /**
     * Lookup table indexed by a 4-bit value (0 to 15) that gives its lowercase hex digit.
     */
    private final static char[] hexArray = "0123456789abcdef".toCharArray();

    /**
     * The output is always twice the input length. Masking with 0xFF turns a signed byte into 0 to
     * 255 before the shift, so byte -1 becomes 255 and maps to "ff" instead of a negative index.
     */
    private String strToHex(byte[] bytes) {
        char[] hexChars = new char[bytes.length * 2];
        int v;
        for (int j = 0; j < bytes.length; j++) {
            v = bytes[j] & 0xFF;
            hexChars[j * 2] = hexArray[v >>> 4];
            hexChars[j * 2 + 1] = hexArray[v & 0x0F];
        }
        return new String(hexChars);
    }

    /**
     * Reads the login reply saved under "params" in the "user" preferences. Element 0 carries
     * status, and element 1 carries a "data" array whose first object holds the account fields.
     * Any parse error is swallowed, and the object is still returned, partly or wholly unfilled.
     */
    private LoginUsersDetails getCurrentLoginDetails() {
        LoginUsersDetails loginUsersDetails = new LoginUsersDetails();
        try {
            SharedPreferences sh = getSharedPreferences("user", MODE_PRIVATE);
            String params = sh.getString("params", "");
            if (params != null && !params.equals("")) {
                JSONArray jsonArray = new JSONArray(params);
                // check login is success or not
                JSONObject jsonObject = jsonArray.getJSONObject(0);
                String status = jsonObject.getString("status");
                if (status.equals("SUCCESS")) {
                    JSONObject object1 = jsonArray.getJSONObject(1);
                    JSONArray jsonArrayFor = object1.getJSONArray("data");
                    JSONObject object = jsonArrayFor.getJSONObject(0);
                    loginUsersDetails.setOrgId(object.getInt("orgId"));
                    loginUsersDetails.setInsId(object.getInt("insId"));
                    loginUsersDetails.setAyr(object.getInt("ayrYear"));
                    loginUsersDetails.setDscId(object.getInt("dscId"));
                    loginUsersDetails.setUgpId(object.getInt("ugpId"));
                    loginUsersDetails.setUsrId(object.getInt("usrId"));
                    loginUsersDetails.setUsrName(object.getString("usrFullName"));
                    loginUsersDetails.setStuname(object.getString("stuName"));
                    loginUsersDetails.setUsrAssetId(object.getInt("assetId1"));
                }
            }
        } catch (Exception e) {
        }
        return loginUsersDetails;
    }

    /**
     * Runs the login call off the UI thread. It talks through the outer fields usrCorpId, usrName,
     * usrPwd and resLogin rather than its String parameters and result.
     */
    public class LoginUser extends AsyncTask<String, String, String> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progDailog = new ProgressDialog(context);
            // Not cancelable, so the user cannot leave the spinner before onPostExecute dismisses
            // it.
            progDailog.setCancelable(false);
            progDailog.setIndeterminate(true);
            progDailog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            progDailog.setMessage("Loading...");
            progDailog.show();
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            progDailog.dismiss();
            try {
                if (resLogin != null && !resLogin.equals("")) {
                    try {
                        JSONArray jsonArray = new JSONArray(resLogin);
                        // check login is success or not
                        JSONObject jsonObject = jsonArray.getJSONObject(0);
                        String status = jsonObject.getString("status");
                        if (status.equals("SUCCESS")) {
                            JSONObject object1 = jsonArray.getJSONObject(1);
                            JSONArray jsonArrayFor = object1.getJSONArray("data");
                            JSONObject object = jsonArrayFor.getJSONObject(0);
                            int ugpId = object.getInt("ugpId");
                            // Only ugpId 4 or 5 may be added; any other value gets the privileges
                            // toast and the screen stays open.
                            if (ugpId == 5 || ugpId == 4) {

                                LoginUsersDetails details = new LoginUsersDetails();
                                details.setOrgId(object.getInt("orgId"));
                                details.setInsId(object.getInt("insId"));
                                details.setAyr(object.getInt("ayrYear"));
                                details.setDscId(object.getInt("dscId"));
                                details.setUgpId(object.getInt("ugpId"));
                                details.setUsrId(object.getInt("usrId"));
                                details.setUsrName(object.getString("usrFullName"));
                                details.setStuname(object.getString("stuName"));

                                details.setUsrAssetId(object.getInt("assetId1"));

                                // The duplicate check looks for the whole user id ("usrId:<id>,") in
                                // the list's text form. The screen switches in both branches.
                                if (!loginUsersDetailsArrayList.toString().contains("usrId:" + details.getUsrId() + ",")) {
                                    loginUsersDetailsArrayList.add(details);
                                    Toast.makeText(context, "User account created successfully!", Toast.LENGTH_SHORT).show();

                                    SharedPreferences sharedPreferences = getSharedPreferences("NewUsers", MODE_PRIVATE);
                                    // commit writes synchronously, so the new list is stored
                                    // before SwitchAccountActivity reads it on start.
                                    sharedPreferences.edit().putString("newLogins", loginUsersDetailsArrayList.toString()).commit();
                                    Intent intent = new Intent(AddNewAccountActivity.this, SwitchAccountActivity.class);
                                    startActivity(intent);
                                    finish();
                                } else {
                                    Toast.makeText(context, "This user account already exists!", Toast.LENGTH_SHORT).show();

                                    Intent intent = new Intent(AddNewAccountActivity.this, SwitchAccountActivity.class);
                                    startActivity(intent);
                                    finish();
                                }
                            } else {
                                Toast.makeText(context, "This facility is not available with your access priviledges!", Toast.LENGTH_SHORT).show();
                            }
                        } else {
                            // A status other than "SUCCESS", a parse failure below or an empty
                            // reply all end in an invalid-login toast, and the screen stays open
                            // for another try.
                            Toast.makeText(context, "Invalid login details!", Toast.LENGTH_SHORT).show();
                        }
                    } catch (Exception e) {
                        Toast.makeText(context, "Invalid login details!", Toast.LENGTH_SHORT).show();
                        e.printStackTrace();
                    }
                } else {
                    Toast.makeText(context, "Invalid login details !", Toast.LENGTH_SHORT).show();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        protected String doInBackground(String... aurl) {
            try {
                // Replaces the instance made in onCreate before calling the server.
                util = new Util();
                resLogin = util.authenticateUserVersion2(usrCorpId, usrName, usrPwd);
            } catch (Exception e) {
                e.printStackTrace();
            }
            // The return value is unused; onPostExecute reads resLogin instead.
            return null;
        }
    }
}
