/*
 * Shows the signed-in student's account profile and links to screens that edit it or change the
 * password. onCreate only builds the toolbar, its back arrow and an Update button. onResume does
 * the loading each time the screen comes to the front: it reads ayrYear and usrId from the login
 * JSON saved under "params" in the "user" preferences, then fetches the profile through
 * Util.getMyInfo2. It fills the checkboxes and text views, showing empty values as " - ", and
 * decodes the photo from comma-separated byte values. Fields carry state between the two methods:
 * studentProfileData is set on load and read by the Update button, and usrId, uName and
 * imageString are handed to PasswordChangeActivity.
 */
package com.prirovik.parentanalytics.ActivityList.MyAccountModule;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Bundle;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.prirovik.parentanalytics.R;
import com.prirovik.parentanalytics.pojo.CheckInternet;
import com.prirovik.parentanalytics.util.Util;

import de.hdodenhof.circleimageview.CircleImageView;

import java.io.ByteArrayInputStream;

import org.json.JSONArray;
import org.json.JSONObject;

public class MyInfoActivity extends AppCompatActivity {

    //View Account Section Variable
    private CircleImageView usrImg;
    /**
     * Set to this activity on each onResume and used for toasts, the connection check and loading
     * the default photo resource; it stays null until the first onResume.
     */
    private Context context;
    /**
     * params holds the raw login JSON read from preferences; response holds the raw text returned
     * by getMyInfo2, which is null when that call gives nothing back.
     */
    private String params,response;
    /**
     * Built as "first last (gender)" on each successful load and passed as the "name" extra to
     * PasswordChangeActivity; null until such a load.
     */
    private String uName;
    /**
     * The raw profilePhoto text, handed unchanged to PasswordChangeActivity as the "image" extra
     * so that screen can decode the same photo; it is assigned before parsing, so it is kept even
     * when parsing fails.
     */
    private String imageString;
    private Util util;
    /**
     * Academic year and user id taken from the first data entry of the stored login JSON; when
     * that JSON does not report SUCCESS they keep their earlier values, 0 on the first load, and
     * those values are still sent to getMyInfo2.
     */
    private int ayr,usrId;
    /**
     * The "data" object of the latest SUCCESS profile response; the Update button sends its JSON
     * text to the update screen.
     */
    private JSONObject studentProfileData;

    @Override
    public void onBackPressed(){
        super.onBackPressed();
    }

    /**
     * Builds only the toolbar and the Update button; all data loading happens in onResume, which
     * Android calls after onCreate and again whenever the screen returns to the front.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_info);

        //ToolBar Back Button
        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setTitle("My Account");
        toolbar.setTitleTextColor(Color.WHITE);
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowHomeEnabled(true);
        }

        // The Update button is created in code rather than in the layout and added directly to the
        // toolbar as a child view.
        Button updateButton = new Button(this);
        updateButton.setText("Update");
        updateButton.setBackgroundColor(Color.TRANSPARENT);
        updateButton.setAllCaps(false);
        updateButton.setTextColor(Color.WHITE);
        Toolbar.LayoutParams params = new Toolbar.LayoutParams(Toolbar.LayoutParams.WRAP_CONTENT, Toolbar.LayoutParams.WRAP_CONTENT);
        // Gravity.END in Toolbar.LayoutParams places the button at the trailing edge of the
        // toolbar, after the title; this local params is a LayoutParams and hides the String field
        // of the same name only inside onCreate.
        params.gravity = Gravity.END;
        updateButton.setLayoutParams(params);
        toolbar.addView(updateButton);
        updateButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // studentProfileData is only assigned after a SUCCESS response in onResume, so
                // this sends the profile from the latest such load as JSON text; before any such
                // load there is nothing to update.
                if (studentProfileData == null) {
                    Toast.makeText(MyInfoActivity.this, "Unable to load account details!", Toast.LENGTH_SHORT).show();
                    return;
                }
                Intent intent = new Intent(MyInfoActivity.this, UserDetailsUpdateTabActivity.class);
                // The profile travels as a String extra, so the receiving screen must parse it
                // back into JSON.
                intent.putExtra("studentProfileData",studentProfileData.toString());
                startActivity(intent);
            }
        });
    }

    /**
     * The toolbar's up arrow arrives as android.R.id.home; finish() closes the screen as the back
     * key would, and the event is still passed on to the superclass.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item){
        int id = item.getItemId();
        if (item.getItemId() == android.R.id.home) {
            finish();
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Returning true lets the options menu be shown, although no items are added to it here.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return true;
    }


    /**
     * Reloads everything each time the screen comes to the front, so changes saved in the update
     * or password screens show on return. All steps run inside one try: any exception, such as a
     * missing JSON key, skips the rest of the method, logs the stack trace and leaves the views as
     * they were.
     */
    @Override
    public void onResume(){
        super.onResume();
        try {
            util = new Util();
            context = MyInfoActivity.this;
            CheckInternet checkInternet = new CheckInternet();
            if (!checkInternet.checkConnection(context)) {
                // The connection check only warns; loading goes ahead even when it reports no
                // connection.
                Toast.makeText(context, "Please check your internet connection or try again later!", Toast.LENGTH_LONG).show();
            }

            TextView changePwd = findViewById(R.id.changePwd);

            //SharedPreferences defined
            SharedPreferences sp = getSharedPreferences("user", MODE_PRIVATE);
            // The saved login response is expected to be a JSON array whose element 0 holds
            // "status" and element 1 holds a "data" array; a value that cannot be parsed throws
            // here and ends the load.
            params = sp.getString("params", null);

            JSONArray jsonArray = new JSONArray(params);
            if (jsonArray.getJSONObject(0).getString("status").equals("SUCCESS")) {
                // Only the first entry of the data array is used; e.g.
                // [{"status":"SUCCESS"},{"data":[{"ayrYear":2,"usrId":15}]}] gives ayr 2 and usrId
                // 15.
                JSONArray jsonArray2 = jsonArray.getJSONObject(1).getJSONArray("data");
                JSONObject jsonObject = jsonArray2.getJSONObject(0);
                ayr = jsonObject.getInt("ayrYear");
                usrId = jsonObject.getInt("usrId");
            }

            // The views are looked up again on every resume; findViewById returns the same view
            // objects each time, so this only refreshes the local references.
            usrImg = findViewById(R.id.usrImg);
            TextView viewMyName = findViewById(R.id.viewMyName);
            CheckBox viewFoodFacility = findViewById(R.id.viewFoodFacility);
            CheckBox viewExtraCurricularFacility = findViewById(R.id.viewExtraCurricularFacility);
            CheckBox viewTransportFacility = findViewById(R.id.viewTransportFacility);
            TextView viewMyRegNo = findViewById(R.id.viewMyRegNo);
            TextView viewMyRollNo = findViewById(R.id.viewMyRollNo);
            TextView viewMyStdDivName = findViewById(R.id.viewMyStdDivName);
            TextView viewMyJoiningDate = findViewById(R.id.viewMyJoiningDate);
            TextView viewMyMotherTongue = findViewById(R.id.viewMyMotherTongue);
            TextView viewMyAadhaarCardNumber = findViewById(R.id.viewMyAadhaarCardNumber);
            TextView viewMyDob = findViewById(R.id.viewMyDob);
            TextView viewMyPlaceOfBirth = findViewById(R.id.viewMyPlaceOfBirth);
            TextView viewMyBirthRegistrationDate = findViewById(R.id.viewMyBirthRegistrationDate);
            TextView viewMyBloodGroup = findViewById(R.id.viewMyBloodGroup);
            TextView viewMyCurrentAddress = findViewById(R.id.viewMyCurrentAddress);
            TextView viewMyCurrentCountry = findViewById(R.id.viewMyCurrentCountry);
            TextView viewMyCurrentState = findViewById(R.id.viewMyCurrentState);
            TextView viewMyCurrentCity = findViewById(R.id.viewMyCurrentCity);
            TextView viewMyPermanentAddress = findViewById(R.id.viewMyPermanentAddress);
            TextView viewMyPermanentCountry = findViewById(R.id.viewMyPermanentCountry);
            TextView viewMyPermanentState = findViewById(R.id.viewMyPermanentState);
            TextView viewMyPermanentCity = findViewById(R.id.viewMyPermanentCity);
            TextView viewMyFatherFullName = findViewById(R.id.viewMyFatherFullName);
            TextView viewMyMotherFullName = findViewById(R.id.viewMyMotherFullName);
            TextView viewMyGuardianName = findViewById(R.id.viewMyGuardianName);
            TextView viewMyEmergencyMobileNumber = findViewById(R.id.viewMyEmergencyMobileNumber);
            TextView viewMyRegisteredMobileNumber1 = findViewById(R.id.viewMyRegisteredMobileNumber1);
            TextView viewMyRegisteredMobileNumber2 = findViewById(R.id.viewMyRegisteredMobileNumber2);
            TextView viewMyGuardianMobile = findViewById(R.id.viewMyGuardianMobile);
            TextView viewMyEmail1 = findViewById(R.id.viewMyEmail1);
            TextView viewMyEmail2 = findViewById(R.id.viewMyEmail2);
            TextView viewMyGuardianEmail = findViewById(R.id.viewMyGuardianEmail);
            TextView viewMyReligion = findViewById(R.id.viewMyReligion);
            TextView viewMyCaste = findViewById(R.id.viewMyCaste);
            TextView viewMyCasteCategory = findViewById(R.id.viewMyCasteCategory);

            //call custom view account details
            response = util.getMyInfo2(usrId,ayr);
            // A null response shows a toast and returns, so the screen keeps what it showed
            // before, and the change-password link is not wired on this pass.
            if(response == null){
                Toast.makeText(context,"Unable to load account details!",Toast.LENGTH_SHORT).show();
                return;
            }else {
                JSONArray jsonArray1 = new JSONArray(response);
                // Same shape as the login data: element 0 holds "status" and element 1 holds
                // "data", here a single object rather than an array. A non-SUCCESS status leaves
                // every view unchanged.
                if (jsonArray1.getJSONObject(0).getString("status").equals("SUCCESS")) {
                    JSONObject jsonObject1 = jsonArray1.getJSONObject(1).getJSONObject("data");
                    studentProfileData = jsonObject1;

                    //Set Extra Curricular checkbox
                    viewExtraCurricularFacility.setChecked(!jsonObject1.getString("arts").equals(""));
                    //Set Food checkbox
                    viewFoodFacility.setChecked(!jsonObject1.getString("food").equals("No"));
                    //Set Transport checkbox
                    viewTransportFacility.setChecked(!jsonObject1.getString("transport").equals(""));

                    //Get Student Registration No
                    String regNo = jsonObject1.getString("regNo");
                    // Each text field below follows one pattern: an empty string shows " - " and
                    // any other value is shown as is. A missing key throws JSONException and stops
                    // the load at that field, leaving the later fields untouched.
                    if (!regNo.equals("")) {
                        viewMyRegNo.setText("" + regNo);
                    } else {
                        viewMyRegNo.setText(" - ");
                    }

                    //Get Student Roll No
                    int rollNo = jsonObject1.getInt("rollNo");
                    // A roll number of 0 is treated as unset and shows " - "; e.g. 12 shows "12".
                    // A non-numeric value makes getInt throw.
                    if (rollNo != 0) {
                        viewMyRollNo.setText("" + rollNo);
                    } else {
                        viewMyRollNo.setText(" - ");
                    }

                    //Get Student Standard & Division
                    String stdDiv = jsonObject1.getString("std")+" "+jsonObject1.getString("div");
                    if (!stdDiv.equals("")) {
                        viewMyStdDivName.setText("" + stdDiv);
                    } else {
                        viewMyStdDivName.setText(" - ");
                    }

                    //Get Student Joining Date
                    String joiningDate = jsonObject1.getString("joiningDate");
                    if (!joiningDate.equals("")) {
                        viewMyJoiningDate.setText("" + joiningDate);
                    } else {
                        viewMyJoiningDate.setText(" - ");
                    }

                    //Get Student Mother Tongue
                    String motherTongue = jsonObject1.getString("motherTongue");
                    if (!motherTongue.equals("")) {
                        viewMyMotherTongue.setText("" + motherTongue);
                    } else {
                        viewMyMotherTongue.setText(" - ");
                    }

                    //Get Student Aadhaar Card Number
                    String aadharCard = jsonObject1.getString("aadharCard");
                    if (!aadharCard.equals("")) {
                        viewMyAadhaarCardNumber.setText("" + aadharCard);
                    } else {
                        viewMyAadhaarCardNumber.setText(" - ");
                    }

                    //Get Student Date of Birth
                    String dob = jsonObject1.getString("dob");
                    if (!dob.equals("")) {
                        viewMyDob.setText("" + dob);
                    } else {
                        viewMyDob.setText(" - ");
                    }

                    //Get Student Place of Birth
                    String birthPlace = jsonObject1.getString("birthPlace");
                    if (!birthPlace.equals("")) {
                        viewMyPlaceOfBirth.setText("" + birthPlace);
                    } else {
                        viewMyPlaceOfBirth.setText(" - ");
                    }

                    //Get Student Birth Registration Date
                    String birthRegDate = jsonObject1.getString("birthRegDate");
                    if (!birthRegDate.equals("")) {
                        viewMyBirthRegistrationDate.setText("" + birthRegDate);
                    } else {
                        viewMyBirthRegistrationDate.setText(" - ");
                    }

                    //Get Student Blood Group
                    String bloodGroup = jsonObject1.getString("bloodGrp");
                    if (!bloodGroup.equals("")) {
                        viewMyBloodGroup.setText("" + bloodGroup);
                    } else {
                        viewMyBloodGroup.setText(" - ");
                    }

                    //Get Student Current Address
                    String tempAddr = jsonObject1.getString("tempAddr");
                    if (!tempAddr.equals("")) {
                        viewMyCurrentAddress.setText("" + tempAddr);
                    } else {
                        viewMyCurrentAddress.setText(" - ");
                    }

                    //Get Student Current Address Country
                    String tempCountry = jsonObject1.getString("tempCntName");
                    if (!tempCountry.equals("")) {
                        viewMyCurrentCountry.setText("" + tempCountry);
                    } else {
                        viewMyCurrentCountry.setText(" - ");
                    }

                    //Get Student Current Address State
                    String tempState = jsonObject1.getString("tempStaName");
                    if (!tempState.equals("")) {
                        viewMyCurrentState.setText("" + tempState);
                    } else {
                        viewMyCurrentState.setText(" - ");
                    }

                    //Get Student Current Address City
                    String tempCity = jsonObject1.getString("tempCity");
                    if (!tempCity.equals("")) {
                        viewMyCurrentCity.setText("" + tempCity);
                    } else {
                        viewMyCurrentCity.setText(" - ");
                    }

                    //Get Student Permanent Address
                    String permAddr = jsonObject1.getString("permAddr");
                    if (!permAddr.equals("")) {
                        viewMyPermanentAddress.setText("" + permAddr);
                    } else {
                        viewMyPermanentAddress.setText(" - ");
                    }

                    //Get Student Permanent Address Country
                    String permCountry = jsonObject1.getString("permCntName");
                    if (!permCountry.equals("")) {
                        viewMyPermanentCountry.setText("" + permCountry);
                    } else {
                        viewMyPermanentCountry.setText(" - ");
                    }

                    //Get Student Permanent Address State
                    String permState = jsonObject1.getString("permStaName");
                    if (!permState.equals("")) {
                        viewMyPermanentState.setText("" + permState);
                    } else {
                        viewMyPermanentState.setText(" - ");
                    }

                    //Get Student Permanent Address City
                    String permCity = jsonObject1.getString("permCity");
                    if (!permCity.equals("")) {
                        viewMyPermanentCity.setText("" + permCity);
                    } else {
                        viewMyPermanentCity.setText(" - ");
                    }

                    //Get Student Father Full Name
                    String fatherName = jsonObject1.getString("fatherFullName");
                    if (!fatherName.equals("")) {
                        viewMyFatherFullName.setText("" + fatherName);
                    } else {
                        viewMyFatherFullName.setText(" - ");
                    }

                    //Get Student Mother Full Name
                    String motherName = jsonObject1.getString("motherFullName");
                    if (!motherName.equals("")) {
                        viewMyMotherFullName.setText("" + motherName);
                    } else {
                        viewMyMotherFullName.setText(" - ");
                    }


                    //Get Student Guardian Name
                    String guardianName = jsonObject1.getString("guardianFullName");
                    if (!guardianName.equals("")) {
                        viewMyGuardianName.setText("" + guardianName);
                    } else {
                        viewMyGuardianName.setText(" - ");
                    }

                    //Get Student Emergency Mobile Number
                    String emergencyMobile = jsonObject1.getString("emergencyMobile");
                    if (!emergencyMobile.equals("")) {
                        viewMyEmergencyMobileNumber.setText("" + emergencyMobile);
                    } else {
                        viewMyEmergencyMobileNumber.setText(" - ");
                    }

                    //Get Student Registered Mobile Number 1
                    String regMobile1 = jsonObject1.getString("regMobilePar");
                    if (!regMobile1.equals("")) {
                        viewMyRegisteredMobileNumber1.setText("" + regMobile1);
                    } else {
                        viewMyRegisteredMobileNumber1.setText(" - ");
                    }

                    //Get Student Registered Mobile Number 2
                    String regMobile2 = jsonObject1.getString("regMobilePar2");
                    if (!regMobile2.equals("")) {
                        viewMyRegisteredMobileNumber2.setText("" + regMobile2);
                    } else {
                        viewMyRegisteredMobileNumber2.setText(" - ");
                    }

                    //Get Student Guardian Mobile Number
                    String guardianMobile = jsonObject1.getString("guardianMobile");
                    if (!guardianMobile.equals("")) {
                        viewMyGuardianMobile.setText("" + guardianMobile);
                    } else {
                        viewMyGuardianMobile.setText(" - ");
                    }

                    //Get Student Registered Mail 1
                    String regEmail1 = jsonObject1.getString("regEmailPar");
                    if (!regEmail1.equals("")) {
                        viewMyEmail1.setText("" + regEmail1);
                    } else {
                        viewMyEmail1.setText(" - ");
                    }

                    //Get Student Registered Email 2
                    String regEmail2 = jsonObject1.getString("regEmailPar2");
                    if (!regEmail2.equals("")) {
                        viewMyEmail2.setText("" + regEmail2);
                    } else {
                        viewMyEmail2.setText(" - ");
                    }

                    //Get Student Guardian Email
                    String guardianEmail = jsonObject1.getString("guardianEmail");
                    if (!guardianEmail.equals("")) {
                        viewMyGuardianEmail.setText("" + guardianEmail);
                    } else {
                        viewMyGuardianEmail.setText(" - ");
                    }

                    //Get Student Religion
                    String religion = jsonObject1.getString("relName");
                    if (!religion.equals("")) {
                        viewMyReligion.setText("" + religion);
                    } else {
                        viewMyReligion.setText(" - ");
                    }

                    //Get Student Caste
                    String caste = jsonObject1.getString("casName");
                    if (!caste.equals("")) {
                        viewMyCaste.setText("" + caste);
                    } else {
                        viewMyCaste.setText(" - ");
                    }

                    //Get Student Caste Category
                    String casteCategory = jsonObject1.getString("cctName");
                    if (!casteCategory.equals("")) {
                        viewMyCasteCategory.setText("" + casteCategory);
                    } else {
                        viewMyCasteCategory.setText(" - ");
                    }

                    //Concatenate first name, last name and gender. Then set to screen as one textview.
                    uName = jsonObject1.getString("firstName") + " " + jsonObject1.getString("lastName") + " (" + jsonObject1.getString("gender") + ")";
                    // e.g. firstName "Sam", lastName "Roy" and gender "M" give "Sam Roy (M)".
                    viewMyName.setText("" + uName);

                    //Set Bitmap image
                    byte[] bytes;
                    try {
                        // profilePhoto holds the image as comma-separated signed byte values, e.g.
                        // "12,-5,127" becomes {12, -5, 127}. Byte.valueOf accepts only -128 to
                        // 127, so a value such as "200", a blank entry or non-digits throws, and
                        // bytes becomes null so the default image is used.
                        imageString = jsonObject1.getString("profilePhoto");
                        String[] byteValues = jsonObject1.getString("profilePhoto").split(",");
                        bytes = new byte[byteValues.length];
                        for (int j = 0; j < byteValues.length; j++) {
                            bytes[j] = Byte.valueOf(byteValues[j]);
                        }

                    }catch (Exception e){
                        bytes = null;
                    }

                    // decodeStream detects the image format from the bytes themselves, and gives
                    // null for bytes that are no image.
                    Bitmap resultBitmap = bytes == null ? null : BitmapFactory.decodeStream(new ByteArrayInputStream(bytes));
                    if (resultBitmap != null) {
                        Bitmap circleBitmap = Bitmap.createBitmap(resultBitmap.getWidth(), resultBitmap.getHeight(), Bitmap.Config.ARGB_8888);
                        BitmapShader shader = new BitmapShader(resultBitmap, BitmapShader.TileMode.CLAMP, BitmapShader.TileMode.CLAMP);
                        Paint paint = new Paint();
                        paint.setShader(shader);
                        Canvas c = new Canvas(circleBitmap);
                        c.drawCircle(resultBitmap.getWidth() / 2, resultBitmap.getHeight() / 2, resultBitmap.getWidth() / 2, paint);
                        usrImg.setImageBitmap(resultBitmap);

                    }else{
                        // Shown when profilePhoto is missing or cannot be parsed or decoded.
                        Bitmap bitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.defualt_user);
                        usrImg.setImageBitmap(bitmap);
                    }
                }
            }

            // The listener reads usrId, uName and imageString when it is tapped, so it passes the
            // values from the latest load; it is attached only when onResume reaches this point
            // without returning early or throwing.
            changePwd.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent i = new Intent(MyInfoActivity.this,PasswordChangeActivity.class);
                    i.putExtra("usrId",usrId);
                    i.putExtra("name",uName);
                    i.putExtra("image",imageString);
                    startActivity(i);
                }
            });

        }catch (Exception e){
            e.printStackTrace();
        }
    }
}
