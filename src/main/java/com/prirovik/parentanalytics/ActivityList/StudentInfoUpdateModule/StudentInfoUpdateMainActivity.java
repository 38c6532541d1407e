/*
 * Fetches one student's record from the server, caches it as JSON, and then shows it across tabbed
 * pages. onCreate reads the academic year and user id from the "params" JSON in the "user"
 * preferences and starts LoadUserInfoTask. That task fetches on a background thread and parses the
 * reply into a StudentInfo. It writes the record to the "MyInfo" preferences and only then builds
 * the pager, because the tab fragments read that cache when their views are created. A null reply,
 * a non-SUCCESS status or any parse error shows a toast and closes the screen.
 */
package com.prirovik.parentanalytics.ActivityList.StudentInfoUpdateModule;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.MenuItem;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.google.gson.Gson;
import com.prirovik.parentanalytics.R;
import com.prirovik.parentanalytics.pojo.StudentInfo;
import com.prirovik.parentanalytics.util.Util;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class StudentInfoUpdateMainActivity extends AppCompatActivity {

    private Context context;
    private Util util;
    private Toolbar toolbar;
    private ViewPager viewPager;
    private TabLayout tabLayout;
    /**
     * Created in onPreExecute and dismissed in onPostExecute. It stays null until the task starts.
     */
    private ProgressDialog progDailog;
    /**
     * ayr and usrId default to 0. They keep that value if the stored status is not SUCCESS, and
     * the task is still started with them.
     */
    private int ayr;
    private int usrId;
    private String params;
    /**
     * Written by doInBackground on a worker thread and read by onPostExecute on the main thread.
     * AsyncTask runs these in that order. It stays null when the fetch throws or returns null.
     */
    private String response;

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    /**
     * The up arrow closes the screen. The method returns false for every item, including home.
     */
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
        setContentView(R.layout.activity_student_info_update_main);

        context = this;
        util = new Util();

        //setting up toolbar
        toolbar = findViewById(R.id.toolbar);
        toolbar.setTitle("Student Info Update");
        setSupportActionBar(toolbar);
        setSupportActionBar(toolbar);
        // The null check guards the nullable getSupportActionBar before enabling the up arrow.
        if (getSupportActionBar() != null){
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowHomeEnabled(true);
        }

        viewPager = findViewById(R.id.viewpager);
        tabLayout = findViewById(R.id.tabs);

        // Any exception while reading or parsing params is printed, and execution jumps past the
        // execute call. The task then never runs, so no adapter is set and the pager and tabs stay
        // empty.
        try {
            SharedPreferences sharedPref = context.getSharedPreferences("user", Context.MODE_PRIVATE);
            params = sharedPref.getString("params", null);

            // The stored JSON is expected to be an array. Element 0 holds "status", and element 1
            // holds a "data" array whose first object supplies ayrYear and usrId.
            JSONArray jsonArray = new JSONArray(params);
            if (jsonArray.getJSONObject(0).getString("status").equals("SUCCESS")) {
                JSONObject jsonObject = jsonArray.getJSONObject(1).getJSONArray("data").getJSONObject(0);
                ayr = jsonObject.getInt("ayrYear");
                usrId = jsonObject.getInt("usrId");
            }

            // The task is started outside the status check. It runs even when status is not
            // SUCCESS, sending 0 for both ids.
            new LoadUserInfoTask().execute();
        }
        catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The order of the addFragment calls is the tab order: eleven pages, from "Personal" at
     * position 0 to "Uploaded Docs" at position 10. It is called only from onPostExecute, after
     * the cache write, so every fragment finds the new record.
     */
    private void setupViewPager(ViewPager viewPager) {
        ViewPagerAdapter adapter = new ViewPagerAdapter(getSupportFragmentManager());

        adapter.addFragment(new PersonalInfoUpdateFragment(), "Personal");
        adapter.addFragment(new BirthInfoUpdateFragment(), "Birth");
        adapter.addFragment(new AddressInfoUpdateFragment(), "Address");
        adapter.addFragment(new ParentInfoUpdateFragment(), "Parent's");
        adapter.addFragment(new GuardianInfoUpdateFragment(), "Guardian's");
        adapter.addFragment(new CasteInfoUpdateFragment(), "Caste");
        adapter.addFragment(new FacilityInfoUpdateFragment(), "Facilities");
        adapter.addFragment(new TransportInfoUpdateFragment(), "Transport");
        adapter.addFragment(new SiblingInfoUpdateFragment(), "Sibling");
        adapter.addFragment(new OptionalLanguageInfoUpdateFragment(), "Optional Language");
        adapter.addFragment(new UploadedDocumentsInfoFragment(), "Uploaded Docs");

        viewPager.setAdapter(adapter);
    }

    /**
     * Keeps pages and titles in two parallel lists. addFragment is the only way to add, so both
     * lists grow together and index i in each refers to the same page.
     */
    class ViewPagerAdapter extends FragmentPagerAdapter {
        private final List<Fragment> mFragmentList = new ArrayList<>();
        private final List<String> mFragmentTitleList = new ArrayList<>();

        public ViewPagerAdapter(FragmentManager manager) {
            super(manager);
        }

        @Override
        public Fragment getItem(int position) {
            // Returns the instance held in the list rather than a new one. FragmentPagerAdapter
            // calls getItem only when the fragment manager has no fragment for that position.
            return mFragmentList.get(position);
        }

        @Override
        public int getCount() {
            // The count comes from the fragment list alone. getPageTitle relies on the title list
            // having the same size.
            return mFragmentList.size();
        }

        public void addFragment(Fragment fragment, String title) {
            mFragmentList.add(fragment);
            mFragmentTitleList.add(title);
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return mFragmentTitleList.get(position);
        }
    }

    /**
     * This inner task shares context, util, usrId, ayr, response and progDailog with the activity.
     * Its result travels through the response field, not through the AsyncTask result value.
     */
    public class LoadUserInfoTask extends AsyncTask<String, String, String> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            progDailog = new ProgressDialog(context);
            progDailog.setMessage("Loading...");
            progDailog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            // The dialog cannot be cancelled, so the back button cannot dismiss the spinner while
            // the fetch runs. It stays until onPostExecute.
            progDailog.setCancelable(false);
            progDailog.setIndeterminate(false);
            progDailog.show();
        }

        @Override
        protected String doInBackground(String... strings) {
            try {
                // getMyInfo2 runs off the main thread. Any exception is printed and leaves
                // response null, which onPostExecute reports as the server being unreachable.
                response = util.getMyInfo2(usrId, ayr);
            }
            catch (Exception e) {
                e.printStackTrace();
            }

            // Always returns null. onPostExecute ignores its argument and reads response.
            return null;
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);

            try {
                // The dialog is dismissed first, before any parsing can throw, so the spinner
                // closes on every path, including the catch below.
                if (progDailog!=null)
                    progDailog.dismiss();

                if (response != null) {
                    // The reply is also an array with "status" in element 0. Here element 1's
                    // "data" is an object, whereas in the stored params it is an array, so the two
                    // are read differently.
                    JSONArray jsonArray = new JSONArray(response);
                    if (jsonArray.getJSONObject(0).getString("status").equals("SUCCESS")) {
                        JSONObject jsonObject = jsonArray.getJSONObject(1).getJSONObject("data");

                        // Every key is read with getInt or getString. One missing key, or a
                        // non-numeric value for an int field, throws. The catch below then
                        // reports it and closes the screen; nothing is cached. A JSON null
                        // arrives in string fields as the text "null".
                        StudentInfo studentInfo = new StudentInfo();

                        studentInfo.setStdId(jsonObject.getInt("stdId"));
                        studentInfo.setDivId(jsonObject.getInt("divId"));
                        studentInfo.setStd(jsonObject.getString("std"));
                        studentInfo.setDiv(jsonObject.getString("div"));
                        studentInfo.setStuId(jsonObject.getInt("stuId"));
                        studentInfo.setRegNo(jsonObject.getInt("regNo"));
                        studentInfo.setRollNo(jsonObject.getInt("rollNo"));
                        studentInfo.setJoiningDate(jsonObject.getString("joiningDate"));
                        studentInfo.setGender(jsonObject.getString("gender"));
                        studentInfo.setFirstName(jsonObject.getString("firstName"));
                        studentInfo.setMiddleName(jsonObject.getString("middleName"));
                        studentInfo.setLastName(jsonObject.getString("lastName"));
                        studentInfo.setMotherTongue(jsonObject.getString("motherTongue"));
                        studentInfo.setAadharCard(jsonObject.getString("aadharCard"));
                        studentInfo.setDob(jsonObject.getString("dob"));
                        studentInfo.setBirthPlace(jsonObject.getString("birthPlace"));
                        studentInfo.setBirthRegDate(jsonObject.getString("birthRegDate"));
                        studentInfo.setBloodGrp(jsonObject.getString("bloodGrp"));
                        studentInfo.setTempCntId(jsonObject.getInt("tempCntId"));
                        studentInfo.setTempCntName(jsonObject.getString("tempCntName"));
                        studentInfo.setPermCntId(jsonObject.getInt("permCntId"));
                        studentInfo.setPermCntName(jsonObject.getString("permCntName"));
                        studentInfo.setTempStaId(jsonObject.getInt("tempStaId"));
                        studentInfo.setTempStaName(jsonObject.getString("tempStaName"));
                        studentInfo.setPermStaId(jsonObject.getInt("permStaId"));
                        studentInfo.setPermStaName(jsonObject.getString("permStaName"));
                        studentInfo.setTempAddr(jsonObject.getString("tempAddr"));
                        studentInfo.setPermAddr(jsonObject.getString("permAddr"));
                        studentInfo.setTempAddr2(jsonObject.getString("tempAddr2"));
                        studentInfo.setPermAddr2(jsonObject.getString("permAddr2"));
                        studentInfo.setTempCity(jsonObject.getString("tempCity"));
                        studentInfo.setPermCity(jsonObject.getString("permCity"));
                        studentInfo.setFatherFullName(jsonObject.getString("fatherFullName"));
                        studentInfo.setMotherFullName(jsonObject.getString("motherFullName"));
                        studentInfo.setGuardianFullName(jsonObject.getString("guardianFullName"));
                        studentInfo.setRegMobile(jsonObject.getString("regMobile"));
                        studentInfo.setRegMobilePar(jsonObject.getString("regMobilePar"));
                        studentInfo.setRegMobilePar2(jsonObject.getString("regMobilePar2"));
                        studentInfo.setGuardianMobile(jsonObject.getString("guardianMobile"));
                        studentInfo.setEmergencyMobile(jsonObject.getString("emergencyMobile"));
                        studentInfo.setRegEmail(jsonObject.getString("regEmail"));
                        studentInfo.setRegEmailPar(jsonObject.getString("regEmailPar"));
                        studentInfo.setRegEmailPar2(jsonObject.getString("regEmailPar2"));
                        studentInfo.setGuardianEmail(jsonObject.getString("guardianEmail"));
                        studentInfo.setFatherOccupation(jsonObject.getString("fatherOccupation"));
                        studentInfo.setMotherOccupation(jsonObject.getString("motherOccupation"));
                        studentInfo.setFatherQualification(jsonObject.getString("fatherQualification"));
                        studentInfo.setMotherQualification(jsonObject.getString("motherQualification"));
                        studentInfo.setFatherOrgAddr(jsonObject.getString("fatherOrgAddr"));
                        studentInfo.setMotherOrgAddr(jsonObject.getString("motherOrgAddr"));
                        studentInfo.setFatherOfficePhone(jsonObject.getString("fatherOfficePhone"));
                        studentInfo.setMotherOfficePhone(jsonObject.getString("motherOfficePhone"));
                        studentInfo.setRelId(jsonObject.getInt("relId"));
                        studentInfo.setRelName(jsonObject.getString("relName"));
                        studentInfo.setCctId(jsonObject.getInt("cctId"));
                        studentInfo.setCctName(jsonObject.getString("cctName"));
                        studentInfo.setCasId(jsonObject.getInt("casId"));
                        studentInfo.setCasName(jsonObject.getString("casName"));
                        studentInfo.setArts(jsonObject.getString("arts"));
                        studentInfo.setFood(jsonObject.getString("food"));
                        studentInfo.setTransport(jsonObject.getString("transport"));
                        studentInfo.setModeOfTrans(jsonObject.getString("modeOfTrans"));
                        studentInfo.setSecondLanguage(jsonObject.getString("secondLanguage"));
                        studentInfo.setThirdLanguage(jsonObject.getString("thirdLanguage"));
                        studentInfo.setPromotedTo(jsonObject.getString("promotedTo"));
                        studentInfo.setHouse(jsonObject.getString("house"));
                        studentInfo.setPickupRoute(jsonObject.getString("pickupRoute"));
                        studentInfo.setDropRoute(jsonObject.getString("dropRoute"));
                        studentInfo.setPickupPoint(jsonObject.getString("pickupPoint"));
                        studentInfo.setDropPoint(jsonObject.getString("dropPoint"));
                        studentInfo.setIsSibling(jsonObject.getString("isSibling"));
                        studentInfo.setSiblingInsId(jsonObject.getInt("siblingInsId"));
                        studentInfo.setSiblingStdId(jsonObject.getInt("siblingStdId"));
                        studentInfo.setSiblingDivId(jsonObject.getInt("siblingDivId"));
                        studentInfo.setSiblingIns(jsonObject.getString("siblingIns"));
                        studentInfo.setSiblingStd(jsonObject.getString("siblingStd"));
                        studentInfo.setSiblingDiv(jsonObject.getString("siblingDiv"));
                        studentInfo.setInsShowBankDetails(jsonObject.getString("insShowBankDetails"));
                        studentInfo.setBankName(jsonObject.getString("bankName"));
                        studentInfo.setBankAccNo(jsonObject.getString("bankAccNo"));
                        studentInfo.setBankIfscCode(jsonObject.getString("bankIfscCode"));
                        studentInfo.setProfilePhoto(jsonObject.getString("profilePhoto"));
                        studentInfo.setDocs(jsonObject.getString("docs"));

                        // Written with commit(), so the write completes before this method
                        // returns. The tabs are built after it, so each reads the new copy.
                        String json = new Gson().toJson(studentInfo);
                        getSharedPreferences("MyInfo",Context.MODE_PRIVATE).edit().putString("stuInfo", json).commit();
                        setupViewPager(viewPager);
                        // Tab labels come from getPageTitle, so the tab at position 8, for
                        // example, reads "Sibling". This runs after setAdapter, so the tabs match
                        // the eleven pages just added.
                        tabLayout.setupWithViewPager(viewPager);

                    }
                    else {
                        // Reached when the reply parses but its status is anything other than
                        // SUCCESS. Nothing is cached and the tabs are never built.
                        Toast.makeText(context, "Student info not found!", Toast.LENGTH_SHORT).show();
                        finish();
                    }
                }
                else {
                    // A null response covers both an exception inside getMyInfo2 and a null return
                    // from it.
                    Toast.makeText(context, "Could not reach the server at the moment. Please try again later.", Toast.LENGTH_SHORT).show();
                    finish();
                }
            }
            catch (Exception e) {
                e.printStackTrace();
                // This uses the same message as a non-SUCCESS status, so the toast does not
                // distinguish a malformed reply from a missing record.
                Toast.makeText(context, "Student info not found!", Toast.LENGTH_SHORT).show();
                finish();
            }
        }
    }

}
