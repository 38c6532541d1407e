/*
 * Lists the stored extra logins other than the signed-in account and lets the user add one or
 * remove one. getCurrentUserDetails rebuilds loginUsersDetailsArrayList with the signed-in account
 * and sets usrId. onCreate then appends each stored "newLogins" entry with a different id, putting
 * its id in choices and its student name in userNames at the same index. The toolbar's Remove
 * Account button shows those names in a dialog and passes the chosen id to deleteAccount, which
 * rewrites "newLogins" and restarts this screen.
 */
package com.prirovik.parentanalytics.ActivityList.UserLoginAccountModule;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.prirovik.parentanalytics.R;
import com.prirovik.parentanalytics.adapter.LogingUsersChooseAccountRecyAdapter;
import com.prirovik.parentanalytics.pojo.LoginUsersDetails;
import com.prirovik.parentanalytics.util.Util;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class SwitchAccountActivity extends AppCompatActivity {

    private Context context;

    private Util util;

    /**
     * Id of the signed-in account, set by getCurrentUserDetails; it stays 0 if no successful login
     * is stored.
     */
    private int usrId;


    /**
     * User id picked in the removal dialog. 0 means nothing was chosen, so pressing Ok while it is
     * 0 shows a toast instead of deleting.
     */
    int selected_item = 0;
    /**
     * Parallel to userNames: the dialog's item index i selects choices.get(i) as the id to delete.
     * Neither list includes the signed-in account.
     */
    ArrayList<Integer> choices = new ArrayList<Integer>();
    ArrayList<String> userNames = new ArrayList<String>();

    /**
     * Holds the signed-in account first, then stored accounts with other ids; it is passed to the
     * adapter together with usrId.
     */
    private ArrayList<LoginUsersDetails> loginUsersDetailsArrayList;
    private RecyclerView loginAccountRecyView;
    private FloatingActionButton btnAddAccount;


    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == (android.R.id.home)) {
            finish();
        }
        return false;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_switch_account);
        try {
            Toolbar toolbar = findViewById(R.id.toolbar);
            toolbar.setTitle("Switch Account");
            setSupportActionBar(toolbar);
            if (getSupportActionBar() != null) {
                getSupportActionBar().setDisplayHomeAsUpEnabled(true);
                getSupportActionBar().setDisplayShowHomeEnabled(true);
            }
            // Built in code and added to the toolbar, aligned to the end edge by the gravity set
            // below.
            Button toolbarButton = new Button(this);
            toolbarButton.setText("Remove Account ");
            toolbarButton.setBackgroundColor(Color.TRANSPARENT);
            toolbarButton.setAllCaps(false);
            toolbarButton.setTextColor(Color.WHITE);
            Toolbar.LayoutParams params = new Toolbar.LayoutParams(Toolbar.LayoutParams.WRAP_CONTENT, Toolbar.LayoutParams.WRAP_CONTENT);
            params.gravity = Gravity.END;
            toolbarButton.setLayoutParams(params);

            toolbar.addView(toolbarButton);
            toolbarButton.setOnClickListener(new View.OnClickListener() {
                @Override public void onClick(View v) {

                    // choices is empty when no stored account other than the signed-in one exists,
                    // so the toast is shown instead of the dialog.
                    if(choices.size() != 0) {
                        final AlertDialog.Builder singleChoiceDialog = new AlertDialog.Builder(context);
                        singleChoiceDialog.setTitle("Choose account which you want to delete");

                        String[] userNameItems = new String[userNames.size()];
                        userNameItems = userNames.toArray(userNameItems);
                        // -1 starts the dialog with no item selected, and no earlier choice stays.
                        selected_item = 0;
                        singleChoiceDialog.setSingleChoiceItems(userNameItems, -1, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {
                                // Maps the tapped row to its user id through the parallel choices
                                // list.
                                selected_item = choices.get(i);
                            }
                        });

                        // add OK and Cancel buttons
                        singleChoiceDialog.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int id) {
                                if (selected_item == 0) {
                                    //do default when user choice nothing
                                    Toast.makeText(context, "No account selected.", Toast.LENGTH_LONG).show();

                                } else {
                                    //do when choose one of item
                                    deleteAccount(selected_item);

                                }
                            }
                        });
                        singleChoiceDialog.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {
                                dialogInterface.dismiss();
                            }
                        });
                        singleChoiceDialog.show();

                    }else{
                        Toast.makeText(context, "You can not delete currently logged in account.", Toast.LENGTH_LONG).show();
                    }
                }
            });
            // Assigned after the listener above is set; that listener reads context only when
            // clicked, by which time it is set.
            context = this;
            util = new Util();

            btnAddAccount = findViewById(R.id.btnAddAccount);

            loginAccountRecyView = findViewById(R.id.loginAccountRecyView);
            RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(getApplicationContext());
            loginAccountRecyView.setLayoutManager(mLayoutManager);

            // Must run before the loop below, which compares each stored id against the usrId set
            // here.
            getCurrentUserDetails();

            SharedPreferences sh = getSharedPreferences("NewUsers", MODE_PRIVATE);
            if (sh != null) {
                String strNewLogins = sh.getString("newLogins", null);
                if (strNewLogins != null && !strNewLogins.equals("")) {

                    // Parses the same stored layout that AddNewAccountActivity reads: entry array,
                    // element 1, "data", first object. A parse failure skips the adapter setup
                    // through the outer catch.
                    JSONArray jsonArray = new JSONArray(strNewLogins);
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

                        // Leaves out the signed-in account, which deleteAccount saves into the
                        // stored list along with the others.
                        if (usrId != object.getInt("usrId")) {
                            loginUsersDetailsArrayList.add(details);
                            choices.add(details.getUsrId());
                            userNames.add(details.getStuName());
                        }
                    }
                }
            }

            LogingUsersChooseAccountRecyAdapter logingUsersChooseAccountRecyAdapter = new LogingUsersChooseAccountRecyAdapter(loginUsersDetailsArrayList, context, usrId);
            loginAccountRecyView.setAdapter(logingUsersChooseAccountRecyAdapter);


            btnAddAccount.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    Intent intent = new Intent(SwitchAccountActivity.this, AddNewAccountActivity.class);
                    startActivity(intent);
                    // This screen closes; AddNewAccountActivity opens a fresh one after a login.
                    finish();
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Rebuilds the list as the signed-in account plus every stored entry whose id is not val,
     * saving it to "newLogins" after each kept entry. It then restarts the activity so onCreate
     * reloads from preferences. Example: with stored ids 7 and 9, signed-in id 3 and val 9, the
     * saved list holds 3 and 7, and the reloaded screen lists only 7.
     */
    public void deleteAccount(final int val) {
        try {
            loginUsersDetailsArrayList = new ArrayList<>();

            getCurrentUserDetails();

            SharedPreferences sh = getSharedPreferences("NewUsers", MODE_PRIVATE);
            if (sh != null) {
                String strNewLogins = sh.getString("newLogins", null);
                if (strNewLogins != null && !strNewLogins.equals("")) {

                    JSONArray jsonArray = new JSONArray(strNewLogins);
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONArray storedLogin = jsonArray.getJSONArray(i);
                        JSONObject object1 = storedLogin.getJSONObject(1);
                        JSONArray jsonArrayFor = object1.getJSONArray("data");
                        JSONObject object = jsonArrayFor.getJSONObject(0);

                        if (object.getInt("usrId") != val) {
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

                            // Skips an entry whose whole id ("usrId:<id>,") already appears in the
                            // list's text, which includes the signed-in account added above.
                            if (!loginUsersDetailsArrayList.toString().contains("usrId:" + details.getUsrId() + ",")) {
                                loginUsersDetailsArrayList.add(details);
                            }

                            SharedPreferences sharedPreferences = getSharedPreferences("NewUsers", MODE_PRIVATE);
                            sharedPreferences.edit().putString("newLogins", loginUsersDetailsArrayList.toString()).commit();
                        }
                    }
                    // Calling finish and then startActivity with the same intent replaces this
                    // screen with a fresh one that reads the updated preferences.
                    finish();
                    startActivity(getIntent());
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Resets loginUsersDetailsArrayList to hold only the signed-in account read from the "user"
     * preferences, and sets usrId. When no successful login is stored, the list stays empty.
     * Errors are printed, and anything set before the failure is kept.
     */
    public void getCurrentUserDetails() {
        try {
            SharedPreferences sh = getSharedPreferences("user", MODE_PRIVATE);
            String params = sh.getString("params", "");
            loginUsersDetailsArrayList = new ArrayList<>();
            if (params != null && !params.equals("")) {
                JSONArray jsonArray = new JSONArray(params);
                // check login is success or not
                JSONObject jsonObject = jsonArray.getJSONObject(0);
                String status = jsonObject.getString("status");
                if (status.equals("SUCCESS")) {
                    JSONObject object1 = jsonArray.getJSONObject(1);
                    JSONArray jsonArrayFor = object1.getJSONArray("data");
                    JSONObject object = jsonArrayFor.getJSONObject(0);

                    LoginUsersDetails loginUsersDetails = new LoginUsersDetails();
                    loginUsersDetails.setOrgId(object.getInt("orgId"));
                    loginUsersDetails.setInsId(object.getInt("insId"));
                    loginUsersDetails.setAyr(object.getInt("ayrYear"));
                    loginUsersDetails.setDscId(object.getInt("dscId"));
                    loginUsersDetails.setUgpId(object.getInt("ugpId"));
                    loginUsersDetails.setUsrId(object.getInt("usrId"));
                    usrId = object.getInt("usrId");
                    loginUsersDetails.setUsrName(object.getString("usrFullName"));
                    loginUsersDetails.setStuname(object.getString("stuName"));

                    loginUsersDetails.setUsrAssetId(object.getInt("assetId1"));
                    loginUsersDetailsArrayList.add(loginUsersDetails);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


}
