/*
 * Serves as the home screen after login. It reads the cached login params from the "user"
 * preferences to get the organisation, institute, year and user ids, wires the quick-access tiles
 * and the navigation drawer, then refreshes the logged-in user's data. getLoginParams first checks
 * that the account is still enabled, then LoadCurrentDataForUser and LoadCurrentUserData run in
 * that order to fetch and cache fresh login params and user info, ending in loadUserDetails, which
 * fills the drawer header and starts LoadCheckFoodCouponVisible. After a successful refresh, a
 * flag stamped with today's date makes later launches that day skip the server and go straight to
 * loadUserDetails. The background tasks hand results through the shared response field and reuse
 * the progressDialog field, so each onPostExecute reads what its own doInBackground last wrote.
 */
package com.prirovik.parentanalytics.ActivityList.DashboardModule;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Shader;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;

import com.google.android.material.navigation.NavigationView;
import com.prirovik.parentanalytics.ActivityList.AboutUsModule.AboutUsActivity;
import com.prirovik.parentanalytics.ActivityList.AttendanceModule.MonthlyAttendanceActivity;
import com.prirovik.parentanalytics.ActivityList.CertificateRequestModule.CertificateRequestActivity;
import com.prirovik.parentanalytics.ActivityList.CommunicationPortal.CommunicationPortalActivity;
import com.prirovik.parentanalytics.ActivityList.ConsentFormModule.CategorySelectionForConsentActivity;
import com.prirovik.parentanalytics.ActivityList.CurriculumPlanModule.CurriculumPlanActivity;
import com.prirovik.parentanalytics.ActivityList.EventModule.EventsActivity;
import com.prirovik.parentanalytics.ActivityList.NewsModule.NewsActivity;
import com.prirovik.parentanalytics.ActivityList.ExamModule.ExamActivity;
import com.prirovik.parentanalytics.ActivityList.FaqsModule.FaqDetailsActivity;
import com.prirovik.parentanalytics.ActivityList.FeeModule.FeesDetailsActivity;
import com.prirovik.parentanalytics.ActivityList.FoodCouponsModule.FoodCouponsIntroductionActivity;
import com.prirovik.parentanalytics.ActivityList.GrievanceModule.GrievanceHomeActivity;
import com.prirovik.parentanalytics.ActivityList.HomeworkModule.HomeworkActivity;
import com.prirovik.parentanalytics.ActivityList.InformationChangeRequestModule.StudentInfoChangeRequestsActivity;
import com.prirovik.parentanalytics.ActivityList.LeaveModule.LeaveActivity;
import com.prirovik.parentanalytics.ActivityList.LeaveSchoolModule.LeaveSchoolActivity;
import com.prirovik.parentanalytics.ActivityList.LectureModule.LectureFragment;
import com.prirovik.parentanalytics.ActivityList.LibraryModule.LibraryModuleSelectionActivity;
import com.prirovik.parentanalytics.ActivityList.MarketplaceModule.MarketplaceIntroductionActivity;
import com.prirovik.parentanalytics.ActivityList.MyAccountModule.MyInfoActivity;
import com.prirovik.parentanalytics.ActivityList.MyLocationModule.MapsActivity;
import com.prirovik.parentanalytics.ActivityList.MyLocationModule.MyLocationActivity;
import com.prirovik.parentanalytics.ActivityList.MyStaffModule.MyStaffActivity;
import com.prirovik.parentanalytics.ActivityList.PerformanceAnalyticsModule.PerformanceAnalyticsActivity;
import com.prirovik.parentanalytics.ActivityList.ReportBugModule.MakeSuggestionActivity;
import com.prirovik.parentanalytics.ActivityList.ReportCardModule.ReportCardActivity;
import com.prirovik.parentanalytics.ActivityList.SettingsModule.SettingsActivity;
import com.prirovik.parentanalytics.ActivityList.StudentInfoUpdateModule.StudentInfoUpdateMainActivity;
import com.prirovik.parentanalytics.ActivityList.TimelineHomeActivity;
import com.prirovik.parentanalytics.ActivityList.UserLoginAccountModule.SwitchAccountActivity;
import com.prirovik.parentanalytics.ActivityList.VisitorsModule.VisitorsDetailsActivity;
import com.prirovik.parentanalytics.PermissionData;
import com.prirovik.parentanalytics.R;
import com.prirovik.parentanalytics.SplashScreenActivity;
import com.prirovik.parentanalytics.pojo.CheckInternet;
import com.prirovik.parentanalytics.pojo.PermittedModules;
import com.prirovik.parentanalytics.util.Util;

import de.hdodenhof.circleimageview.CircleImageView;

import java.io.ByteArrayInputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Acts as its own drawer listener. Most fields are filled in onCreate and later read by the
 * background tasks, the logout handler and the disabled-account handler.
 */
public class DashboardActivity extends AppCompatActivity implements NavigationView.OnNavigationItemSelectedListener {

    private NavigationView navigationView;
    private Context context;
    private TextView txtName, txtRegId, txtUserId;
    private CircleImageView imageView, uImgView;
    private LinearLayout dashboardTimeline, dashboardMyAttendance, dashboardFeesDetails, dashboardReportCard, dashboardEmailSms;
    private String params;
    /**
     * usrId and ayr come from the login params, stdId and divId from the cached user info, and
     * stuId is set only in loadUserDetails. Any id whose parsing is skipped or fails stays at the
     * int default of 0.
     */
    private int usrId, ayr, stuId, stdId, divId;
    private int orgId, insId, dscId;
    /**
     * Hand-off slot shared by all three AsyncTasks: doInBackground writes it and onPostExecute
     * parses it. If the server call throws, the field keeps whatever an earlier task stored.
     */
    private String response;
    /**
     * Each task's onPreExecute replaces this dialog, so a dismiss in onPostExecute acts on the
     * dialog of the task that started most recently.
     */
    private ProgressDialog progressDialog;
    private String currentVersion;

    /**
     * Holds every permission row from the latest params, whatever its view flag; it is cleared
     * before each refill so reruns do not duplicate rows.
     */
    private ArrayList<PermittedModules> modulesArrayList;
    /**
     * The subset of modulesArrayList whose view text equals "true"; only these rows can reveal
     * drawer items.
     */
    private ArrayList<PermittedModules> permittedModulesArrayList;
    /**
     * Read by the holiday menu check; while it is null, that check finds no permission and the tap
     * is refused.
     */
    private List<PermissionData> permissions = null;

    private String rte = null;
    private boolean isModulePermissionGiven = false;


    /**
     * Name of the preferences file that holds SERVER_URL, which logout and the disabled-account
     * path both set to "-".
     */
    public static final String PARAMS_FILE = "ParamsFile";
    private Util util;

    /**
     * The first press shows a toast and arms a 2-second window. A press inside that window fires
     * the home-screen intent, which puts the app in the background without finishing this
     * activity.
     */
    @Override
    public void onBackPressed() {
        if (doubleBackToExitPressedOnce) {
            Intent startMain = new Intent(Intent.ACTION_MAIN);
            startMain.addCategory(Intent.CATEGORY_HOME);
            startMain.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(startMain);
        }

        this.doubleBackToExitPressedOnce = true;
        Toast.makeText(this, "Press again to exit", Toast.LENGTH_SHORT).show();

        // Disarms the flag after 2000 ms, so a later press counts as a first press again.
        new Handler().postDelayed(new Runnable() {

            @Override
            public void run() {
                doubleBackToExitPressedOnce = false;

            }
        }, 2000);
    }

    private boolean doubleBackToExitPressedOnce;

    /**
     * The order of steps matters here. The drawer and header views must exist before the params
     * are parsed, because the parsed orgId decides which menu items are hidden, and the ids parsed
     * here feed getLoginParams at the end. Everything after the preference writes sits in one try,
     * so malformed params leave the tiles without click listeners and skip the server refresh.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dashboard);

        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setTitle("Pulse");
        setSupportActionBar(toolbar);

        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(false);
            getSupportActionBar().setDisplayShowHomeEnabled(false);
        }

        context = this;
        util = new Util();

        DrawerLayout drawer = findViewById(R.id.drawer_layout);

        // Links the toolbar's drawer button to the DrawerLayout. syncState makes the icon match
        // the drawer's current open or closed state.
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(
                this, drawer, toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close);
        drawer.setDrawerListener(toggle);
        toggle.syncState();

        navigationView = findViewById(R.id.nav_view);
        navigationView.setNavigationItemSelectedListener(this);
        // A null tint list keeps each menu icon in its own drawable colours instead of one shared
        // tint.
        navigationView.setItemIconTintList(null);

        // Navigation View Header Views
        imageView = navigationView.getHeaderView(0).findViewById(R.id.imageView);
        txtName = navigationView.getHeaderView(0).findViewById(R.id.txtName);
        txtRegId = navigationView.getHeaderView(0).findViewById(R.id.txtRegId);
        txtUserId = navigationView.getHeaderView(0).findViewById(R.id.txtUserId);
        // If the package info cannot be found, the exception is printed and the header keeps the
        // text from the layout.
        TextView versionText = navigationView.getHeaderView(0).findViewById(R.id.versionText);
        String version = null;
        try {
            version = context.getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
            versionText.setText("v".concat(version));
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        // Tapping the header picture opens the user's own info screen.
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent in = new Intent(DashboardActivity.this, MyInfoActivity.class);
                startActivity(in);
            }
        });

        // Both lists start empty and are filled only by FetchLatestDataFromServerTask.
        modulesArrayList = new ArrayList<>();
        permittedModulesArrayList = new ArrayList<>();

        SharedPreferences currentVsharedPreferences = getSharedPreferences("VersionDetails", Context.MODE_PRIVATE);
        currentVersion = currentVsharedPreferences.getString("CurrentVersion", "");

        try {

            SharedPreferences sp = context.getSharedPreferences("user", Context.MODE_PRIVATE);
            // Holds the JSON text saved after login. When it is absent the value is null, the
            // JSONArray constructor below throws, and the outer catch absorbs the error.
            params = sp.getString("params", null);

            // Commits fixed key and salt entries, named by number and role, into the "user" file
            // on every creation. Each one is committed on its own, and all of them are written
            // before the params are parsed.
            sp.edit().putString("10,key", "KEY_10_PLACEHOLDER").commit();
            sp.edit().putString("10,salt", "SALT_10_PLACEHOLDER").commit();
            sp.edit().putString("9_1,key", "KEY_9_1_PLACEHOLDER").commit();
            sp.edit().putString("9_1,salt", "SALT_9_1_PLACEHOLDER").commit();
            sp.edit().putString("9,key", "KEY_9_PLACEHOLDER").commit();
            sp.edit().putString("9,salt", "SALT_9_PLACEHOLDER").commit();
            sp.edit().putString("43,key", "KEY_43_PLACEHOLDER").commit();
            sp.edit().putString("43,salt", "SALT_43_PLACEHOLDER").commit();
            sp.edit().putString("43_2,key", "KEY_43_2_PLACEHOLDER").commit();
            sp.edit().putString("43_2,salt", "SALT_43_2_PLACEHOLDER").commit();
            sp.edit().putString("43_3,key", "KEY_43_3_PLACEHOLDER").commit();
            sp.edit().putString("43_3,salt", "SALT_43_3_PLACEHOLDER").commit();
            sp.edit().putString("43_5,key", "KEY_43_5_PLACEHOLDER").commit();
            sp.edit().putString("43_5,salt", "SALT_43_5_PLACEHOLDER").commit();
            sp.edit().putString("48,MSkey", "MS_KEY_48_PLACEHOLDER").commit();
            sp.edit().putString("48,MSsalt", "MS_SALT_48_PLACEHOLDER").commit();
            sp.edit().putString("48,NSkey", "NS_KEY_48_PLACEHOLDER").commit();
            sp.edit().putString("48,NSsalt", "NS_SALT_48_PLACEHOLDER").commit();
            sp.edit().putString("22,key", "KEY_22_PLACEHOLDER").commit();
            sp.edit().putString("22,salt", "SALT_22_PLACEHOLDER").commit();

            // Expected shape: element 0 carries status, and element 1 carries a data array whose
            // first object holds the ids. A status other than SUCCESS leaves all ids at 0.
            JSONArray jsonArray = new JSONArray(params);
            String status = jsonArray.getJSONObject(0).getString("status");
            if (status.equals("SUCCESS")) {
                JSONObject jsonObject = jsonArray.getJSONObject(1);
                JSONArray jsonArray1 = jsonObject.getJSONArray("data");
                JSONObject jsonObject1 = jsonArray1.getJSONObject(0);
                orgId = jsonObject1.getInt("orgId");
                insId = jsonObject1.getInt("insId");
                ayr = jsonObject1.getInt("ayrYear");
                dscId = jsonObject1.getInt("dscId");
                // The value is thrown away, but getInt still throws when ugpId is missing, which
                // skips the rest of this setup.
                jsonObject1.getInt("ugpId");
                usrId = jsonObject1.getInt("usrId");

                // The marketplace drawer item is hidden whenever the params report SUCCESS.
                Menu menu = navigationView.getMenu();
                MenuItem item = menu.findItem(R.id.marketPlace);
                item.setVisible(false);

                // Grievances are hidden for organisation 48
                if (orgId==48) {
                    MenuItem grievanceItem = navigationView.getMenu().findItem(R.id.uploadGrievance);
                    grievanceItem.setVisible(false);
                }

                // This local shadows the response field. Cached "MyInfo" text is preferred, and
                // util.getMyInfo is called directly on this thread only when that cache is empty.
                String response = null;
                SharedPreferences myInfo = context.getSharedPreferences("MyInfo", Context.MODE_PRIVATE);
                String myInfoString = myInfo.getString("response", null);

                if (myInfoString != null && !myInfoString.equals("")) {
                    response = myInfo.getString("response", null);
                } else {
                    response = util.getMyInfo(usrId, ayr);
                }


                // In the user-info response, data is a single object, while in the login params it
                // is an array. A non-SUCCESS status leaves stdId and divId at 0, and the food
                // coupon request later sends those zeros.
                if (response != null) {
                    JSONArray jsonArray3 = new JSONArray(response);
                    String status3 = jsonArray3.getJSONObject(0).getString("status");
                    if (status3.equals("SUCCESS")) {
                        JSONObject jsonObject3 = jsonArray3.getJSONObject(1);
                        JSONObject jsonObject4 = jsonObject3.getJSONObject("data");

                        stdId = jsonObject4.getInt("stdId");
                        divId = jsonObject4.getInt("divId");
                    }
                }
            }

            // Each tile opens its screen directly, without the permission checks that govern the
            // drawer items.
            dashboardTimeline = findViewById(R.id.dashboardTimeline);
            dashboardMyAttendance = findViewById(R.id.dashboardMyAttendance);
            dashboardFeesDetails = findViewById(R.id.dashboardFeesDetails);
            dashboardReportCard = findViewById(R.id.dashboardReportCard);
            dashboardEmailSms = findViewById(R.id.dashboardEmailSms);

            dashboardTimeline.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent(DashboardActivity.this, TimelineHomeActivity.class);
                    startActivity(intent);
                }
            });

            dashboardMyAttendance.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent(DashboardActivity.this, MonthlyAttendanceActivity.class);
                    startActivity(intent);
                }
            });

            dashboardFeesDetails.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent(DashboardActivity.this, FeesDetailsActivity.class);
                    startActivity(intent);
                }
            });

            dashboardReportCard.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent(DashboardActivity.this, ReportCardActivity.class);
                    startActivity(intent);
                }
            });

            dashboardEmailSms.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent(DashboardActivity.this, CommunicationPortalActivity.class);
                    startActivity(intent);
                }
            });

            // When the device is offline, neither the refresh nor loadUserDetails runs, so the
            // header keeps its layout defaults even if cached user info exists.
            if (new CheckInternet().checkConnection(context)) {
                getLoginParams();
            } else {
                Toast.makeText(context, "Please check your internet connection or try again later!", Toast.LENGTH_LONG).show();
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void getLoginParams() {
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd");

        SharedPreferences sp = getSharedPreferences("user", MODE_PRIVATE);

        if (!sp.getBoolean(simpleDateFormat.format(new Date()).concat("@loginParams"), false)) {
            try {
                // isUserEnabled is called on the calling thread. A null response or a non-SUCCESS
                // status ends here silently: no refresh chain runs and no header is filled.
                String response = util.isUserEnabled(String.valueOf(usrId));

                if (response != null) {
                    JSONArray jsonArray = new JSONArray(response);
                    String status = jsonArray.getJSONObject(0).getString("status");
                    if (status.equals("SUCCESS")) {
                        JSONObject jsonObject = jsonArray.getJSONObject(1);
                        JSONObject jsonObject1 = jsonObject.getJSONObject("data");

                        boolean usrEnabled = jsonObject1.getBoolean("usrEnabled");

                        // A disabled account gets a dialog that cannot be cancelled, so the only
                        // way forward is Okay, which wipes the cached data and opens the splash
                        // screen.
                        if (!usrEnabled) {
                            AlertDialog.Builder alertDialog = new AlertDialog.Builder(context);
                            alertDialog.setTitle("Parent Connect - eTechSchool")
                                    .setCancelable(false)
                                    .setMessage("This user has been disabled! You cannot proceed.")
                                    .setPositiveButton("Okay", new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialogInterface, int i) {
                                            dialogInterface.dismiss();
                                            // The "user" and "MyInfo" files are cleared
                                            // completely. The other caches only have their stored
                                            // response blanked, by key.
                                            getSharedPreferences("user", Context.MODE_PRIVATE).edit().clear().commit();
                                            getSharedPreferences("MyInfo", Context.MODE_PRIVATE).edit().clear().commit();
                                            getSharedPreferences("sms", Context.MODE_PRIVATE).edit().putString("response", "").commit();
                                            getSharedPreferences("email", Context.MODE_PRIVATE).edit().putString("response", "").commit();
                                            getSharedPreferences("NewUsers", Context.MODE_PRIVATE).edit().putString("newLogins", "").commit();
                                            getSharedPreferences("perfAnalytics", Context.MODE_PRIVATE).edit().putString("response", "").commit();

                                            SharedPreferences dailyAttdSharedPreferences = DashboardActivity.this.getSharedPreferences("dailyAttd", Context.MODE_PRIVATE);
                                            SharedPreferences.Editor dailyAttdSPEditor = dailyAttdSharedPreferences.edit();
                                            dailyAttdSPEditor.putString("response", null);
                                            dailyAttdSPEditor.apply();

                                            SharedPreferences monthlyAttdSharedPreferences = DashboardActivity.this.getSharedPreferences("monthlyAttd", Context.MODE_PRIVATE);
                                            SharedPreferences.Editor monthlyAttdSPEditor = monthlyAttdSharedPreferences.edit();
                                            monthlyAttdSPEditor.putString("response", null);
                                            monthlyAttdSPEditor.apply();

                                            //Set android analytics regId to none.**
                                            getSharedPreferences(PARAMS_FILE, Context.MODE_PRIVATE).edit().putString("SERVER_URL", "-").commit();
                                            // The SERVER_URL preference is set to "-", and the
                                            // same "-" is registered for this user, organisation
                                            // and institute through util.
                                            util.setAndroidAnalyticsRegId(usrId, "-", orgId, insId);
                                            //-----------------------------------

                                            Intent intent = new Intent(DashboardActivity.this, SplashScreenActivity.class);
                                            startActivity(intent);
                                        }
                                    })
                                    .show();
                        } else {
                            // An enabled account starts the chain: LoadCurrentDataForUser, then
                            // LoadCurrentUserData, then loadUserDetails.
                            new LoadCurrentDataForUser().execute();
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            // Data was already refreshed today, so the header is built from the cached "MyInfo"
            // text without any server call.
            loadUserDetails();
        }
    }

    /**
     * Reads only the cached "MyInfo" response and never calls the server itself. An empty cache
     * skips the header, but the food coupon check still starts with whatever stuId, stdId and
     * divId hold, which is 0 if nothing set them.
     */
    public void loadUserDetails() {
        try {
            SharedPreferences shf = getSharedPreferences("MyInfo", MODE_PRIVATE);
            // The default here is "", so the null check below cannot fail on a missing key. Both a
            // missing and an empty response skip the header.
            String response = shf.getString("response", "");

            if (response != null && !response.equals("")) {
                JSONArray jsonArray = new JSONArray(response);
                String status = jsonArray.getJSONObject(0).getString("status");
                if (status.equals("SUCCESS")) {
                    JSONObject dataObject = jsonArray.getJSONObject(1);
                    JSONObject jsonObject = dataObject.getJSONObject("data");
                    // Builds text made of the first name, a space, the last name, and the gender
                    // in brackets. Any of the three keys being missing throws and skips the whole
                    // header.
                    String name = jsonObject.getString("firstName") + " " + jsonObject.getString("lastName") + " (" + jsonObject.getString("gender") + ")";
                    String regNo = jsonObject.getString("regNo");
                    // The same stuId value is read twice: getString gives its text for the header
                    // line, and getInt stores the number used by the food coupon request.
                    String userId = jsonObject.getString("stuId");
                    stuId = jsonObject.getInt("stuId");
                    txtName.setText(name);
                    // An empty registration number or user id shows "-" in place of the value.
                    if (regNo != null && !regNo.equals(""))
                        txtRegId.setText("G.R. Number : " + regNo);
                    else
                        txtRegId.setText("G.R. Number : - ");
                    if (userId != null && !userId.equals(""))
                        txtUserId.setText("User Id : " + userId);
                    else
                        txtUserId.setText("User Id : - ");

                    // Load Profile Picture
                    byte[] profilePic = null;

                    try {
                        // This bare read throws early when profilePhoto is absent, which lands in
                        // the catch below and gives the default picture.
                        jsonObject.getString("profilePhoto");

                        // Profile photo arrives as comma-separated byte values
                        String[] byteValues = jsonObject.getString("profilePhoto").split(",");
                        // Each token must be a whole number from -128 to 127. For example,
                        // "12,-40,7" becomes the bytes {12, -40, 7}, while a token of 200 makes
                        // Byte.valueOf throw, and the whole picture falls back to null.
                        profilePic = new byte[byteValues.length];

                        for (int i = 0, len = profilePic.length; i < len; i++) {
                            profilePic[i] = Byte.valueOf(byteValues[i]);
                        }
                    } catch (Exception e) {
                        profilePic = null;
                    }

                    // Bytes that do not decode to an image give null and the default picture.
                    Bitmap bmp = profilePic == null ? null : BitmapFactory.decodeStream(new ByteArrayInputStream(profilePic));
                    if (bmp != null) {

                        Bitmap output = Bitmap.createBitmap(bmp.getWidth(), bmp.getHeight(), Bitmap.Config.ARGB_8888);
                        BitmapShader shader;
                        shader = new BitmapShader(bmp, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
                        Paint paint = new Paint();
                        paint.setShader(shader);
                        Canvas c = new Canvas(output);
                        c.drawCircle(bmp.getWidth() / 2, bmp.getHeight() / 2, bmp.getWidth() / 2, paint);

                        imageView.setImageBitmap(bmp);
                    } else {
                        // Used both when the photo is missing and when its bytes do not decode to
                        // an image.
                        bmp = BitmapFactory.decodeResource(context.getResources(), R.drawable.defualt_user);
                        imageView.setImageBitmap(bmp);
                    }
                }
            }

            // Starts whether or not the header was filled. The catch below means a malformed cache
            // can skip this call.
            new LoadCheckFoodCouponVisible().execute();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Re-reads the stored params to refresh usrId, then starts FetchLatestDataFromServerTask. A
     * parse error returns before the task starts, while a non-SUCCESS status keeps the old usrId
     * and still starts it.
     */
    public void getLatestDetailsOfLoginFromServer() {
        SharedPreferences sp = getSharedPreferences("user", MODE_PRIVATE);
        params = sp.getString("params", null);

        try {
            JSONArray jsonArray = new JSONArray(params);
            String status = jsonArray.getJSONObject(0).getString("status");
            if (status.equals("SUCCESS")) {
                JSONObject jsonObject = jsonArray.getJSONObject(1);
                JSONArray jsonArray1 = jsonObject.getJSONArray("data");
                JSONObject jsonObject1 = jsonArray1.getJSONObject(0);

                // Only usrId is refreshed here; the other ids keep the values parsed in onCreate.
                usrId = jsonObject1.getInt("usrId");
            }
        } catch (Exception e) {
            e.printStackTrace();
            return;
        }

        new FetchLatestDataFromServerTask().execute();
    }

    /**
     * Fetches fresh login params and uses their permissions array to reveal and rename drawer
     * items, then fills the header through loadUserDetails.
     */
    class FetchLatestDataFromServerTask extends AsyncTask<String, String, String> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            ProgressDialog progressDialog = new ProgressDialog(DashboardActivity.this);
            progressDialog.setMessage("Loading...");
            progressDialog.setIndeterminate(false);
            progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            progressDialog.setCancelable(false);
        }

        @Override
        protected String doInBackground(String... args) {
            try {
                // Writes the params field directly, and onPostExecute reads that field rather than
                // its s1 argument. A null or empty result shows the "Unable to reach Server"
                // toast.
                params = util.getLatestParamsVersion2(usrId);
                return params;
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(String s1) {
            super.onPostExecute(s1);
            try {
                // Show Results
                if (params != null && !params.equals("")) {
                    JSONArray jsonArray = new JSONArray(params);
                    String status = jsonArray.getJSONObject(0).getString("status");
                    if (status.equals("SUCCESS")) {
                        JSONObject jsonObject = jsonArray.getJSONObject(1);
                        JSONArray jsonArray1 = jsonObject.getJSONArray("data");
                        JSONObject jsonObject1 = jsonArray1.getJSONObject(0);

                        try {
                            // A missing permissions key throws into the catch below, which toasts
                            // and returns without touching the menu. An empty array skips the menu
                            // and only fills the header.
                            JSONArray jsonArray2 = jsonObject1.getJSONArray("permissions");
                            if (jsonArray2.length() > 0) {

                                // Cleared before refilling so that repeated runs replace the rows
                                // rather than append to them.
                                modulesArrayList.clear();

                                for (int i = 0; i < jsonArray2.length(); i++) {
                                    JSONObject jsonObject2 = jsonArray2.getJSONObject(i);
                                    PermittedModules permittedModules = new PermittedModules();

                                    // Fetching values from json objects
                                    permittedModules.setModuleName(jsonObject2.getString("moduleName"));
                                    permittedModules.setDisplayName(jsonObject2.getString("displayName"));
                                    permittedModules.setAppStdIds(jsonObject2.getString("appStdIds"));
                                    permittedModules.setView(jsonObject2.getString("view"));

                                    // Adding values to the list
                                    modulesArrayList.add(permittedModules);
                                }
                            } else {
                                loadUserDetails();
                                return;
                            }
                        } catch (Exception e) {
                            System.out.println("Permissions not allocated to user!");
                            Toast.makeText(context, "Permissions for accessing the modules not allocated to user!", Toast.LENGTH_SHORT).show();
                            return;
                        }
                    }

                    // When the status is not SUCCESS, the list keeps the rows from an earlier run,
                    // and the menu is rebuilt from those.
                    if (modulesArrayList.size() > 0) {

                        Menu menu = navigationView.getMenu();

                        // Cleared first so that it reflects only the current modulesArrayList.
                        permittedModulesArrayList.clear();

                        for (PermittedModules modules : modulesArrayList) {
                            // view is compared as text, so only the exact string "true" passes;
                            // values such as "TRUE" or "1" do not.
                            if (modules.getView().equals("true"))
                                permittedModulesArrayList.add(modules);
                        }

                        for (int i = 0; i < permittedModulesArrayList.size(); i++) {
                            PermittedModules rowItem = permittedModulesArrayList.get(i);

                            // Module names must match these labels exactly; any other name is
                            // ignored. A matching row replaces the item's title with the server's
                            // displayName and makes it visible. This loop only shows items and
                            // never hides any.
                            switch (rowItem.getModuleName()) {
                                case "Attendance":
                                    MenuItem attedance = menu.findItem(R.id.attedance);
                                    attedance.setTitle(rowItem.getDisplayName());
                                    attedance.setVisible(true);
                                    break;
                                case "Leaves":
                                    MenuItem leaves = menu.findItem(R.id.leaves);
                                    leaves.setTitle(rowItem.getDisplayName());
                                    leaves.setVisible(true);
                                    break;
                                case "Fee Details":
                                    MenuItem fee = menu.findItem(R.id.fee);
                                    fee.setTitle(rowItem.getDisplayName());
                                    fee.setVisible(true);
                                    break;
                                case "Food Coupons":
                                    MenuItem foodCoupons = menu.findItem(R.id.food_coupons);
                                    foodCoupons.setTitle(rowItem.getDisplayName());
                                    foodCoupons.setVisible(true);
                                    break;
                                case "Events":
                                    MenuItem events = menu.findItem(R.id.events);
                                    events.setTitle(rowItem.getDisplayName());
                                    events.setVisible(true);
                                    break;
                                case "Library":
                                    MenuItem library = menu.findItem(R.id.library);
                                    library.setTitle(rowItem.getDisplayName());
                                    library.setVisible(true);
                                    break;
                                case "Report Card":
                                    MenuItem reportCard = menu.findItem(R.id.report_card);
                                    reportCard.setTitle(rowItem.getDisplayName());
                                    reportCard.setVisible(true);
                                    break;
                                case "My Teachers":
                                    MenuItem teachers = menu.findItem(R.id.myStaff);
                                    teachers.setTitle(rowItem.getDisplayName());
                                    teachers.setVisible(true);
                                    break;
                                case "Certificate Request":
                                    MenuItem certificate = menu.findItem(R.id.cerReq);
                                    certificate.setTitle(rowItem.getDisplayName());
                                    certificate.setVisible(true);
                                    break;
                                case "Info Change Request":
                                    MenuItem infoChangeRequests = menu.findItem(R.id.infoChangeRequest);
                                    infoChangeRequests.setTitle(rowItem.getDisplayName());
                                    infoChangeRequests.setVisible(true);
                                    break;
                                case "Communication Portal":
                                    MenuItem commPortal = menu.findItem(R.id.commPortal);
                                    commPortal.setTitle(rowItem.getDisplayName());
                                    commPortal.setVisible(true);
                                    break;
                                case "Curriculum Plan":
                                    MenuItem curPlan = menu.findItem(R.id.curPlan);
                                    curPlan.setTitle(rowItem.getDisplayName());
                                    curPlan.setVisible(true);
                                    break;
                                case "Transport":
                                    MenuItem transport = menu.findItem(R.id.transport);
                                    transport.setTitle(rowItem.getDisplayName());
                                    transport.setVisible(true);
                                    break;
                            }
                        }

                        // The fee item is made visible whenever at least one permission row
                        // exists, even when no "Fee Details" row was permitted.
                        menu.findItem(R.id.fee).setVisible(true);

                        // Called only when at least one row exists; an empty array already called
                        // it in the branch above.
                        loadUserDetails();

                    }
                } else {
                    // Reached when the params text is null or empty after the fetch.
                    Toast.makeText(context, "Unable to reach Server !!", Toast.LENGTH_SHORT).show();
                }
            } catch (Exception e) {
                Toast.makeText(context, "Unable to reach Server !!", Toast.LENGTH_SHORT).show();
                e.printStackTrace();
            }
        }
    }

    /**
     * The first four ids are checked by separate ifs before the main else-if chain. Each of those
     * ids matches none of the chain's branches, so it opens one screen. Every path closes the
     * drawer and returns true, except a holiday tap without permission, which returns false and
     * leaves the drawer open.
     */
    @Override
    public boolean onNavigationItemSelected(MenuItem item) {
        int id = item.getItemId();

        // Each of these four checks starts its screen and then falls through to close the drawer.
        if (id == R.id.btnMarkPickDropRoute) {
            startActivity(new Intent(this, MapsActivity.class));
        }

        if (id == R.id.btnReportIssue) {
            startActivity(new Intent(this, MakeSuggestionActivity.class));
        }

        if (id == R.id.leaveSchool) {
            startActivity(new Intent(this, LeaveSchoolActivity.class));
        }

        if (id == R.id.switchAccount) {
            startActivity(new Intent(this, SwitchAccountActivity.class));
        }

        // Takes the view flag of the first permission entry named "Holiday". Even when that
        // permission is granted, this branch opens nothing and only closes the drawer.
        if (id == R.id.holiday) {
            boolean boolean_permission = false;
            if (permissions != null) {
                for (PermissionData pd : permissions) {
                    if (pd.getModuleName().equals("Holiday")) {
                        boolean_permission = pd.isView();
                        break;
                    }
                }
            }
            // Returning false here skips the drawer close at the end.
            if (!boolean_permission) {
                Toast.makeText(getBaseContext(), "Sorry!! You are yet to be given permission to access this facility by your school!!", Toast.LENGTH_LONG).show();
                return false;
            }
        } else if (id == R.id.leaves) {
            Intent intent1 = new Intent(DashboardActivity.this, LeaveActivity.class);
            startActivity(intent1);

        } else if (id == R.id.performance) {
            Intent intent2 = new Intent(DashboardActivity.this, PerformanceAnalyticsActivity.class);
            startActivity(intent2);
        } else if (id == R.id.location) {
            Intent transport = new Intent(DashboardActivity.this, MyLocationActivity.class);
            startActivity(transport);
        } else if (id == R.id.attedance) {
            Intent intentAttendance = new Intent(DashboardActivity.this, MonthlyAttendanceActivity.class);
            startActivity(intentAttendance);
        } else if (id == R.id.homework) {

            Intent homework = new Intent(DashboardActivity.this, HomeworkActivity.class);
            startActivity(homework);

        } else if (id == R.id.food_coupons) {
            Intent intent4 = new Intent(DashboardActivity.this, FoodCouponsIntroductionActivity.class);
            startActivity(intent4);

        } else if (id == R.id.events) {

            Intent intentEvents = new Intent(DashboardActivity.this, NewsActivity.class);
            startActivity(intentEvents);

        } else if (id == R.id.library) {
            Intent intentLibrary = new Intent(DashboardActivity.this, LibraryModuleSelectionActivity.class);
            startActivity(intentLibrary);

        } else if (id == R.id.exams) {
            Intent intentExams = new Intent(DashboardActivity.this, ExamActivity.class);
            startActivity(intentExams);

        } else if (id == R.id.commPortal) {
            Intent in = new Intent(DashboardActivity.this, CommunicationPortalActivity.class);
            startActivity(in);
        } else if (id == R.id.timetable) {

            Intent in = new Intent(DashboardActivity.this, LectureFragment.class);
            startActivity(in);

        } else if (id == R.id.fee) {
            try {
                startActivity(new Intent(DashboardActivity.this, FeesDetailsActivity.class));
            } catch (Exception e) {
                Toast.makeText(context, "Failed to load fees details", Toast.LENGTH_SHORT).show();
                e.printStackTrace();
            }
        } else if (id == R.id.faq) {
            startActivity(new Intent(this, FaqDetailsActivity.class));
        } else if (id == R.id.uploadGrievance) {
            startActivity(new Intent(this, GrievanceHomeActivity.class));

        } else if (id == R.id.report_card) {
            Intent report_card = new Intent(DashboardActivity.this, ReportCardActivity.class);
            startActivity(report_card);

        } else if (id == R.id.visApp) {
            startActivity(new Intent(this, VisitorsDetailsActivity.class));
        } else if (id == R.id.about_us) {
            try {
                startActivity(new Intent(this, AboutUsActivity.class));
            } catch (Exception e) {
                e.printStackTrace();
                Toast.makeText(this, "Error to load school website !", Toast.LENGTH_SHORT).show();
            }

        } else if (id == R.id.transport) {
            // Asks in a dialog, which a tap outside cannot dismiss, whether to switch to a
            // separate bus app.
            try {
                Dialog dialog = new Dialog(context);
                dialog.setCancelable(false);
                dialog.setCanceledOnTouchOutside(false);
                // btnYes and btnNo must exist in this layout, or the listener setup throws and the
                // outer catch swallows the error.
                dialog.setContentView(R.layout.dialog_confirm_divert_etechschoolbus);

                Button btnYes = dialog.findViewById(R.id.btnYes);
                Button btnNo = dialog.findViewById(R.id.btnNo);

                btnYes.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        try {
                            dialog.dismiss();

                            // Gets the launch intent for the bus app's package; the result is null
                            // when that package has no launchable activity on the device.
                            Intent dashIntent = getPackageManager().getLaunchIntentForPackage("com.prirovik.etechschoolbus");
                            if (dashIntent != null) {
                                dashIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                startActivity(dashIntent);
                            } else { //app is not installed, open its store page
                                // Opens the store page for the same package id through a market
                                // URI. If nothing can handle that URI, startActivity throws and
                                // the catch below only prints the error.
                                Intent intent = new Intent(Intent.ACTION_VIEW);
                                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                intent.setData(Uri.parse("market://details?id=com.prirovik.etechschoolbus"));
                                startActivity(intent);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
                btnNo.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        dialog.dismiss();
                    }
                });

                dialog.show();
            } catch (Exception e) {
                e.printStackTrace();
            }

        } else if (id == R.id.myStaff) {
            Intent intent = new Intent(this, MyStaffActivity.class);
            startActivity(intent);
        } else if (id == R.id.marketPlace) {
            Intent intent = new Intent(DashboardActivity.this, MarketplaceIntroductionActivity.class);
            startActivity(intent);
        } else if (id == R.id.cerReq) {
            Intent intent = new Intent(this, CertificateRequestActivity.class);
            startActivity(intent);

        } else if (id == R.id.infoChangeRequest) {
            Intent intent = new Intent(this, StudentInfoChangeRequestsActivity.class);
            startActivity(intent);
        } else if (id == R.id.studentInfoUpdate) {
            Intent intent = new Intent(this, StudentInfoUpdateMainActivity.class);
            startActivity(intent);
        } else if (id == R.id.myAccount) {

            Intent intent = new Intent(this, MyInfoActivity.class);
            startActivity(intent);

        } else if (id == R.id.curPlan) {

            startActivity(new Intent(this, CurriculumPlanActivity.class));

        } else if (id == R.id.btnConsentForm) {

            startActivity(new Intent(this, CategorySelectionForConsentActivity.class));

        } else if (id == R.id.settings) {
            startActivity(new Intent(this, SettingsActivity.class));
        } else if (id == R.id.logout) {

            // Logout asks for confirmation first; NO only cancels the dialog and leaves all data
            // in place.
            AlertDialog.Builder builder = new AlertDialog.Builder(DashboardActivity.this);
            builder.setTitle("Logout...");
            builder.setMessage("Are you sure you want to logout?");
            builder.setIcon(R.drawable.ic_logout);

            builder.setPositiveButton("YES", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {
                    try {

                        dialogInterface.dismiss();
                        // Performs the same wipe as the disabled-account path: the user and info
                        // files are cleared, the other caches are blanked, and the analytics
                        // registration is set to "-".
                        getSharedPreferences("user", Context.MODE_PRIVATE).edit().clear().commit();
                        getSharedPreferences("MyInfo", Context.MODE_PRIVATE).edit().clear().commit();
                        getSharedPreferences("sms", Context.MODE_PRIVATE).edit().putString("response", "").commit();
                        getSharedPreferences("email", Context.MODE_PRIVATE).edit().putString("response", "").commit();
                        getSharedPreferences("NewUsers", Context.MODE_PRIVATE).edit().putString("newLogins", "").commit();
                        getSharedPreferences("perfAnalytics", Context.MODE_PRIVATE).edit().putString("response", "").commit();

                        SharedPreferences dailyAttdSharedPreferences = DashboardActivity.this.getSharedPreferences("dailyAttd", Context.MODE_PRIVATE);
                        SharedPreferences.Editor dailyAttdSPEditor = dailyAttdSharedPreferences.edit();
                        dailyAttdSPEditor.putString("response", null);
                        dailyAttdSPEditor.apply();

                        SharedPreferences monthlyAttdSharedPreferences = DashboardActivity.this.getSharedPreferences("monthlyAttd", Context.MODE_PRIVATE);
                        SharedPreferences.Editor monthlyAttdSPEditor = monthlyAttdSharedPreferences.edit();
                        monthlyAttdSPEditor.putString("response", null);
                        monthlyAttdSPEditor.apply();

                        //Set android analytics regId to none.**
                        getSharedPreferences(PARAMS_FILE, Context.MODE_PRIVATE).edit().putString("SERVER_URL", "-").commit();
                        util.setAndroidAnalyticsRegId(usrId, "-", orgId, insId);
                        //-----------------------------------

                        Intent intent = new Intent(DashboardActivity.this, SplashScreenActivity.class);
                        startActivity(intent);

                        // Finishing this activity stops Back from returning to the dashboard after
                        // logout.
                        DashboardActivity.this.finish();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });

            builder.setNegativeButton("NO", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {
                    dialogInterface.cancel();
                }
            });
            builder.show();

        }

        // Reached by every branch except the refused holiday tap.
        DrawerLayout drawer = findViewById(R.id.drawer_layout);
        drawer.closeDrawer(GravityCompat.START);
        return true;
    }

    private void requestStoragePermission() {

        try {
            if (ContextCompat.checkSelfPermission(DashboardActivity.this, android.Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED &&
                    ContextCompat.checkSelfPermission(DashboardActivity.this, android.Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
                //Do nothing!
            } else {
                ActivityCompat.requestPermissions(this, new String[]{android.Manifest.permission.READ_EXTERNAL_STORAGE, android.Manifest.permission.WRITE_EXTERNAL_STORAGE}, 1);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Asks the server for food coupon settings using the org, institute, division, year, student,
     * standard and division ids held in the fields. When the reply is SUCCESS and foodCouponYn is
     * true, the food coupon drawer item is hidden.
     */
    public class LoadCheckFoodCouponVisible extends AsyncTask<String, String, String> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Shown before the call and dismissed at the start of onPostExecute, whatever the
            // outcome.
            progressDialog = new ProgressDialog(context);
            progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            progressDialog.setIndeterminate(false);
            progressDialog.setCancelable(false);
            progressDialog.setMessage("Loading...");
            progressDialog.show();
        }

        @Override
        protected void onPostExecute(String aVoid) {
            super.onPostExecute(aVoid);
            progressDialog.dismiss();

            try {

                // Parses the shared response field rather than this method's argument, because
                // doInBackground always returns null.
                if (response != null) {
                    JSONArray jsonArray = new JSONArray(response);
                    String status = jsonArray.getJSONObject(0).getString("status");
                    if (status.equals("SUCCESS")) {
                        JSONObject jsonObject = jsonArray.getJSONObject(1);
                        JSONArray dataArray = jsonObject.getJSONArray("data");
                        JSONObject dataObject = dataArray.getJSONObject(0);
                        // In this reply, data is an array whose first object carries foodCouponYn.
                        // A missing key throws and is only printed.
                        boolean foodCouponYn = dataObject.getBoolean("foodCouponYn");

                        if (foodCouponYn) {
                            navigationView.getMenu().findItem(R.id.food_coupons).setVisible(false);
                        }
                    } else {
                        Toast.makeText(context, "Fees are not applicable!", Toast.LENGTH_SHORT).show();
                    }
                } else {
                    Toast.makeText(context, "Fees are not applicable!", Toast.LENGTH_SHORT).show();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        protected String doInBackground(String... args) {

            try {
                // Only a thrown exception prevents the field from being overwritten; a null result
                // from the call does overwrite it.
                response = util.renderFoodCoupon(orgId, insId, dscId, ayr, stuId, stdId, divId);
            } catch (Exception e) {
                e.printStackTrace();
            }

            return null;
        }
    }

    /**
     * First step of the daily refresh: it fetches the latest login params and saves them as the
     * cached params before starting the user-info step.
     */
    public class LoadCurrentDataForUser extends AsyncTask<String, String, String> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // This dialog is dismissed in onPostExecute before the response is inspected, so it
            // closes on every path.
            progressDialog = new ProgressDialog(context);
            progressDialog.setMessage("Loading Login Parameters..");
            progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            progressDialog.setCancelable(false);
            progressDialog.setIndeterminate(false);
            progressDialog.show();
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);

            try {
                if (progressDialog != null)
                    progressDialog.dismiss();

                // A null response shows a toast. A non-SUCCESS status ends the chain silently,
                // without a toast and without setting the daily flag.
                if (response != null) {
                    JSONArray jsonArray = new JSONArray(response);
                    String status = jsonArray.getJSONObject(0).getString("status");
                    // The saved params replace those parsed in onCreate, but the id fields are not
                    // re-read here, so the next step still uses the usrId and ayr from onCreate.
                    if (status.equals("SUCCESS")) {
                        // Storing login params offline
                        getSharedPreferences("user", Context.MODE_PRIVATE).edit().putString("params", response).commit();

                        new LoadCurrentUserData().execute();
                    }
                } else {
                    Toast.makeText(context, "No data found.", Toast.LENGTH_SHORT).show();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        protected String doInBackground(String... args) {
            // Runs off the main thread and stores its result only in the shared response field.
            try {
                // Fetch the latest login params from the server
                response = util.getLatestParamsVersion2(usrId);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }
    }

    /**
     * Last step of the daily refresh: it fetches user info with getMyInfo2 for the current usrId
     * and ayr. On SUCCESS it caches the reply as "MyInfo", sets today's flag and fills the header.
     */
    public class LoadCurrentUserData extends AsyncTask<String, String, String> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressDialog = new ProgressDialog(context);
            progressDialog.setMessage("Loading User Details..");
            progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            progressDialog.setCancelable(false);
            progressDialog.setIndeterminate(false);
            progressDialog.show();
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);

            try {
                if (progressDialog != null)
                    progressDialog.dismiss();

                // A null reply shows a toast, while a non-SUCCESS status ends silently. In both
                // cases the flag stays unset, so the next launch retries the whole chain.
                if (response != null) {
                    JSONArray jsonArray = new JSONArray(response);
                    String status = jsonArray.getJSONObject(0).getString("status");
                    if (status.equals("SUCCESS")) {
                        // Storing user details offline and displaying user details.
                        getSharedPreferences("MyInfo", Context.MODE_PRIVATE).edit().putString("response", response).commit();
                        SharedPreferences sharedPreferences = getSharedPreferences("user", MODE_PRIVATE);
                        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd");
                        // This is the only place the daily flag is set. Setting it after the cache
                        // write means a launch that sees the flag can rely on "MyInfo" already
                        // holding today's data.
                        sharedPreferences.edit().putBoolean(simpleDateFormat.format(new Date()).concat("@loginParams"), true).commit();
                        // Reads back the reply just cached, so the header shows the freshly
                        // fetched details.
                        loadUserDetails();
                    }
                } else {
                    Toast.makeText(context, "No data found.", Toast.LENGTH_SHORT).show();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        protected String doInBackground(String... args) {
            // Like the other tasks, it returns null and passes its result only through the
            // response field.
            try {
                // Fetch the latest user details from the server
                response = util.getMyInfo2(usrId, ayr);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }
    }

}
