/*
 * Signs a user in and hands the server's login response to the dashboard. On create it restores
 * the saved server base URL and opens the dashboard at once when an earlier successful response is
 * stored. It then asks for storage permissions and wires up the form. A login click checks the
 * three fields, hex-encodes the password, picks and saves the base URL from the corporate id, then
 * runs LoginUser. That task's background step fills the result field, and its UI step parses it,
 * stores it and registers the device token before opening the dashboard.
 */
package com.prirovik.parentanalytics;

import android.Manifest;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Typeface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.transition.ChangeBounds;
import android.transition.Transition;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.DecelerateInterpolator;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.prirovik.parentanalytics.ActivityList.DashboardModule.DashboardActivity;
import com.prirovik.parentanalytics.ActivityList.ForgotPasswordModule.ForgotPasswordActivity;
import com.prirovik.parentanalytics.util.Util;

import org.json.JSONArray;
import org.json.JSONObject;

public class LoginActivity extends AppCompatActivity {

    /**
     * Base URL for server calls, held in a public static field; it is '-' until
     * loadSharedPreferance or a login click sets it.
     */
    public static String SERVER_URL = "-";

    private TextView childText;
    private Button btnLogin;
    private EditText edtCorpId;
    private EditText edtUname;
    private EditText edtUpassword;
    private String name;
    private String password;
    private Context context;
    private ProgressDialog progDailog;
    /**
     * Set by the first back press and cleared 2000 ms later by a posted Runnable; see
     * onBackPressed.
     */
    private boolean doubleBackToExitPressedOnce;

    private int count = 0;

    // Raw response of the last login request
    private String result = null;

    private String androidId;


    private ConnectivityManager connectivityManager;

    private NetworkInfo info;

    /**
     * Returns true only when the active network reports a Wi-Fi or mobile type. Any other type, or
     * any exception while querying (for instance when there is no active network), leaves it
     * false.
     */
    public boolean checkConnection(Context ctx) {
        boolean result = false;
        try {
            connectivityManager = (ConnectivityManager) ctx.getSystemService(Context.CONNECTIVITY_SERVICE);
            info = connectivityManager.getActiveNetworkInfo();

            if (info.getType() == ConnectivityManager.TYPE_WIFI) {
                System.out.println(info.getTypeName());
                result = true;
            }
            if (info.getType() == ConnectivityManager.TYPE_MOBILE) {
                System.out.println(info.getTypeName());
                result = true;
            }
        } catch (Exception e) {
            System.out.println("Exception at network connection....." + e);
        }
        return result;
    }

    private String imei;

    private String corpId;

    private String currentVersion;

    private Util util;

    /**
     * Shared-element enter transition: a bounds change animated over 1000 ms with the default
     * interpolator.
     */
    private Transition enterTransition() {
        ChangeBounds bounds = new ChangeBounds();
        bounds.setDuration(1000);

        return bounds;
    }

    /**
     * The same 1000 ms bounds change for the return, slowing down toward the end.
     */
    private Transition returnTransition() {
        ChangeBounds bounds = new ChangeBounds();
        bounds.setInterpolator(new DecelerateInterpolator());
        bounds.setDuration(1000);

        return bounds;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        getWindow().setSharedElementEnterTransition(enterTransition());
        getWindow().setSharedElementReturnTransition(returnTransition());

        try {
            // This only warns: the form is still built, and a login can still be tried without a
            // connection.
            if (!checkConnection(LoginActivity.this)) {
                Toast.makeText(LoginActivity.this, "Please check your internet connection or try again later!", Toast.LENGTH_LONG).show();
            }

            // Kept for LoginUser, which builds its dialog and toasts from it after this method
            // returns.
            context = LoginActivity.this;

            childText = findViewById(R.id.childText);
            Typeface myfont = Typeface.createFromAsset(getAssets(), "fonts/handwriting.ttf");
            childText.setTypeface(myfont);

            SharedPreferences preferences = getSharedPreferences("VersionDetails", Context.MODE_PRIVATE);
            currentVersion = preferences.getString("CurrentVersion", "");

            SharedPreferences shared = getSharedPreferences("user", MODE_PRIVATE);
            String finalResult = (shared.getString("params", ""));

            Log.d("finalResult", "" + finalResult);

            // A non-empty stored response means an earlier login succeeded, so the dashboard opens
            // right away with it. The setup below still runs for this activity.
            if (!finalResult.isEmpty()) {
                Intent intent = new Intent(LoginActivity.this, DashboardActivity.class);
                intent.putExtra("params", finalResult);
                startActivity(intent);
            }
            // Restores the base URL saved by an earlier login click, so SERVER_URL is not left at
            // '-' on a later launch.
            loadSharedPreferance();
            /******ask permission to storage for user ****/
            requestStoragePermission();

            edtCorpId = findViewById(R.id.edtCorpId);
            edtUname = findViewById(R.id.uName);
            edtUpassword = findViewById(R.id.upassword);

            btnLogin = findViewById(R.id.btnLogin);
            edtUpassword.setOnEditorActionListener(new TextView.OnEditorActionListener() {
                @Override
                public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                    // Pressing Done on the keyboard in the password field runs the same path as
                    // tapping the login button.
                    if (actionId == EditorInfo.IME_ACTION_DONE) {
                        btnLogin.performClick();
                        return true;
                    }
                    return false;
                }
            });


            btnLogin.setOnClickListener(v -> {

                name = edtUname.getText().toString().trim();
                password = edtUpassword.getText().toString().trim();

                // Hex-encodes the trimmed password with the default charset before sending. An
                // empty password stays empty, so the check below still catches it. Example: 'ab'
                // gives bytes 0x61 0x62 and then '6162'.
                byte[] bytes = password.getBytes();
                password = strToHex(bytes);

                corpId = edtCorpId.getText().toString().trim();

                // Clears earlier errors so that only the first failing field is marked, checked in
                // the order corporate id, username, password.
                edtCorpId.setError(null);
                edtUname.setError(null);
                edtUpassword.setError(null);

                if (corpId.equals("")) {
                    setErrorToEditText(edtCorpId, "Please enter corporate id !");
                    return;
                }
                if (name.equals("")) {
                    setErrorToEditText(edtUname, "Please enter username !");
                    return;
                }

                if (password.equals("")) {
                    setErrorToEditText(edtUpassword, "Please enter password !");
                    return;
                }

                // One corporate id, matched case-insensitively, selects its own base URL, and
                // every other id uses the common one. Either way the URL is committed
                // synchronously to PARAMS_FILE so that loadSharedPreferance can restore it.
                if (corpId.equalsIgnoreCase("JPPPUNE")) {
                    SERVER_URL = "http://jpp.schoolportal.example/webresources/";

                    SharedPreferences paramsPreferences = getSharedPreferences(PARAMS_FILE, MODE_PRIVATE);
                    SharedPreferences.Editor editor = paramsPreferences.edit();
                    editor.putString("SERVER_URL", SERVER_URL);
                    editor.commit();
                } else {
                    SERVER_URL = "http://schoolportal.example/webresources/";

                    SharedPreferences paramsPreferences = getSharedPreferences(PARAMS_FILE, MODE_PRIVATE);
                    SharedPreferences.Editor editor = paramsPreferences.edit();
                    editor.putString("SERVER_URL", SERVER_URL);
                    editor.commit();
                }
                requestStoragePermission();

                // A new task is made for each click, since an AsyncTask instance can execute only
                // once. It reads corpId, name and password, which are written just above.
                LoginUser user = new LoginUser();
                user.execute(null, null);
            });


            // Device id read from REG_IMEI; it is '-' when the key is absent.
            SharedPreferences shared2 = getSharedPreferences("REG_IMEI", MODE_PRIVATE);
            if (shared2 != null) {
                imei = (shared2.getString("IMEI", "-"));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Asks for both storage permissions together, with request code 1, when either is missing. The
     * answer arrives in onRequestPermissionsResult.
     */
    private void requestStoragePermission() {
        try {
            if (ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE)
                    != PackageManager.PERMISSION_GRANTED
                    || ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                    != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE}, 1);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static final String PARAMS_FILE = "ParamsFile";

    /**
     * Reads the same key that the login click writes, falling back to '-'.
     */
    public void loadSharedPreferance() {
        SharedPreferences sharedPreferences = getSharedPreferences(PARAMS_FILE, MODE_PRIVATE);
        SERVER_URL = sharedPreferences.getString("SERVER_URL", "-");
    }

    private final static char[] HEX_CHARS = "0123456789abcdef".toCharArray();

    /**
     * Maps each byte to two lowercase hex digits, high nibble first. Masking with 0xFF turns
     * negative bytes into 0-255, so -1 gives 'ff'. The output is always twice as long as the
     * input.
     */
    private String strToHex(byte[] bytes) {

        char[] hexChars = new char[bytes.length * 2];

        for (int i = 0; i < bytes.length; i++) {
            int v = bytes[i] & 0xFF;
            hexChars[i * 2] = HEX_CHARS[v >>> 4];
            hexChars[i * 2 + 1] = HEX_CHARS[v & 0x0F];
        }

        return new String(hexChars);
    }


    public void goToForgotPassword(View v) {
        startActivity(new Intent(LoginActivity.this, ForgotPasswordActivity.class));
    }


    /**
     * Runs the login request off the UI thread. The response travels through the outer result
     * field, not the task's return value, which is always null. So onPostExecute reads result, not
     * its parameter.
     */
    public class LoginUser extends AsyncTask<String, String, String> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            // A spinner that cannot be cancelled; it stays until onPostExecute or a lifecycle
            // callback dismisses it.
            progDailog = new ProgressDialog(context);
            progDailog.setCancelable(false);
            progDailog.setIndeterminate(true);
            progDailog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            progDailog.setMessage("Loading...");
            progDailog.show();
        }

        @Override
        protected void onPostExecute(String aVoid) {
            super.onPostExecute(aVoid);

            progDailog.dismiss();

            try {
                // A null result covers both a failed request and an exception in doInBackground.
                if (result == null || result.equals("")) {
                    Toast.makeText(context, "Invalid login details !", Toast.LENGTH_SHORT).show();

                    return;
                }

                try {
                    // Expected shape: element 0 holds the status, and on SUCCESS element 1 holds a
                    // data array whose first object carries the ids and the group. Any missing key
                    // or index throws and shows the invalid-login toast.
                    JSONArray resultArray = new JSONArray(result);
                    JSONObject statusObject = resultArray.getJSONObject(0);
                    String status = statusObject.getString("status");

                    if (status.equals("SUCCESS")) {
                        JSONObject dataObject = resultArray.getJSONObject(1);
                        JSONArray dataArray = dataObject.getJSONArray("data");
                        JSONObject obj = null;

                        obj = dataArray.getJSONObject(0);
                        int orgId = obj.getInt("orgId");
                        int insId = obj.getInt("insId");
                        int usrId = obj.getInt("usrId");
                        int usrGroup = obj.getInt("ugpId");
                        int dscId = obj.getInt("dscId");
                        String usrName = obj.getString("usrName");
                        // Only user group 5 may continue; any other group gets the privilege
                        // message.
                        if (usrGroup == 5) {
                            SharedPreferences sharedPreferences = getSharedPreferences("user", MODE_PRIVATE);
                            // Storing the raw response is what lets onCreate skip the form on the
                            // next launch. It is committed before the token registration below, so
                            // it stays stored even if that call returns null.
                            sharedPreferences.edit().putString("params", result).commit();

                            Intent intent = new Intent(context, DashboardActivity.class);
                            intent.putExtra("params", result);
                            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

                            SharedPreferences sh = getSharedPreferences("REG_TOKEN",
                                    MODE_PRIVATE);
                            // Push token saved under REG_TOKEN; it is an empty string when absent
                            // and is still sent.
                            androidId = sh.getString("token", "");

                            // A null response stops here without opening the dashboard.
                            String response = util.setAndroidAnalyticsRegId(usrId, androidId, orgId, insId);
                            Log.d("response", "" + response);
                            if (response == null) {
                                Toast.makeText(context, "We're sorry. We were not able to save android id!", Toast.LENGTH_SHORT).show();
                                return;
                            }
                            imei = imei + " - " + currentVersion;

                            startActivity(intent);
                        } else {
                            Toast.makeText(context, "This facility is not available with your access privileges!", Toast.LENGTH_SHORT).show();
                        }
                    } else {
                        Toast.makeText(context, "Invalid login details!", Toast.LENGTH_SHORT).show();
                    }
                } catch (Exception e) {
                    Toast.makeText(context, "Invalid login details!", Toast.LENGTH_SHORT).show();
                    e.printStackTrace();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        protected String doInBackground(String... params) {
            try {
                // util is created here and reused by onPostExecute for the token registration, so
                // it exists only after a login attempt.
                util = new Util();
                result = util.authenticateUserVersion2(corpId, name, password);

            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {

        switch (requestCode) {
            case 1: {
                // Only the first entry, the read permission, is checked. A denial just shows a
                // toast, and the screen stays usable.
                if (grantResults.length > 0 && grantResults[0] != PackageManager.PERMISSION_GRANTED) {
                    Toast.makeText(LoginActivity.this, "You just denied the permission!", Toast.LENGTH_LONG).show();
                }
                return;
            }
        }
    }


    /**
     * Marks the field and moves focus to it so the user lands on the problem.
     */
    protected void setErrorToEditText(EditText txtType, String errorMessage) {
        txtType.setError(errorMessage);
        txtType.requestFocus();
    }

    @Override
    public void onBackPressed() {
        // A second press within 2000 ms of the first opens the home screen instead of closing this
        // activity. The lines below still run and re-arm the flag.
        if (doubleBackToExitPressedOnce) {
            Intent homeIntent = new Intent(Intent.ACTION_MAIN);
            homeIntent.addCategory(Intent.CATEGORY_HOME);
            homeIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(homeIntent);
        }
        doubleBackToExitPressedOnce = true;
        Toast.makeText(this, "Press again to exit!", Toast.LENGTH_SHORT).show();
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                doubleBackToExitPressedOnce = false;
            }
        }, 2000);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Dismissing here, in onStop and in onDestroy keeps the dialog from outliving the visible
        // window. Each one checks for null because the dialog exists only after a login has
        // started.
        if (progDailog != null) {
            progDailog.dismiss();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (progDailog != null) {
            progDailog.dismiss();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        if (progDailog != null) {
            progDailog.dismiss();
        }
    }


}
