/*
 * Shows nine details for each of father and mother (name, mobile, email, Aadhar card number,
 * qualification, occupation, income, office phone and date of birth) from the student's JSON
 * record kept under "stuInfo" in the "MyInfo" preferences. onCreateView inflates the layout, looks
 * up the eighteen fields plus the floating button, disables every field, copies the record in if
 * one is stored, and then attaches a listener that enables all eighteen. The two groups are
 * handled in the same order at every step, so a new field needs a lookup, a disable, a fill and an
 * enable.
 */
package com.prirovik.parentanalytics.ActivityList.StudentInfoUpdateModule;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import androidx.fragment.app.Fragment;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.prirovik.parentanalytics.R;
import com.prirovik.parentanalytics.pojo.StudentInfo;
import com.prirovik.parentanalytics.util.Util;

import java.lang.reflect.Type;

public class ParentInfoUpdateFragment extends Fragment {
    private Context context;
    private Util util;
    /**
     * There are nine fields per parent, all held as fields so the click listener can reach them
     * after onCreateView returns.
     */
    private EditText fatherFullName, fatherMobileNumber,fatherEmail,fatherAadharCardNo,
            fatherQualification,fatherOccupation,fatherIncome,fatherOfficePhone,fatherDob;

    private EditText motherFullName, motherMobileNumber,motherEmail,motherAadharCardNo,
            motherQualification,motherOccupation,motherIncome,motherOfficePhone,motherDob;

    private FloatingActionButton editSaveInfo;



    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        // Inflate the layout for this fragment
        View rootView = inflater.inflate(R.layout.fragment_parent_info_update, container, false);
        // The host activity provides the preferences file read below.
        context = getActivity();
        util=new Util();

        fatherFullName = rootView.findViewById(R.id.fatherFullName);
        fatherMobileNumber = rootView.findViewById(R.id.fatherMobileNumber);
        fatherEmail = rootView.findViewById(R.id.fatherEmail);
        fatherAadharCardNo = rootView.findViewById(R.id.fatherAadharCardNo);
        fatherQualification = rootView.findViewById(R.id.fatherQualification);
        fatherOccupation = rootView.findViewById(R.id.fatherOccupation);
        fatherIncome = rootView.findViewById(R.id.fatherIncome);
        fatherOfficePhone = rootView.findViewById(R.id.fatherOfficePhone);
        fatherDob = rootView.findViewById(R.id.fatherDob);

        motherFullName = rootView.findViewById(R.id.motherFullName);
        motherMobileNumber = rootView.findViewById(R.id.motherMobileNumber);
        motherEmail = rootView.findViewById(R.id.motherEmail);
        motherAadharCardNo = rootView.findViewById(R.id.motherAadharCardNo);
        motherQualification = rootView.findViewById(R.id.motherQualification);
        motherOccupation = rootView.findViewById(R.id.motherOccupation);
        motherIncome = rootView.findViewById(R.id.motherIncome);
        motherOfficePhone = rootView.findViewById(R.id.motherOfficePhone);
        motherDob = rootView.findViewById(R.id.motherDob);

        // The button is looked up along with the fields so its listener can be attached at the end
        // of this method.
        editSaveInfo = rootView.findViewById(R.id.editSaveInfo);

        // Every field is disabled before any text is set; setText still works on a disabled
        // EditText, so the stored values appear but cannot be changed until the button is tapped.
        fatherFullName.setEnabled(false);
        fatherMobileNumber.setEnabled(false);
        fatherEmail.setEnabled(false);
        fatherAadharCardNo.setEnabled(false);
        fatherQualification.setEnabled(false);
        fatherOccupation.setEnabled(false);
        fatherIncome.setEnabled(false);
        fatherOfficePhone.setEnabled(false);
        fatherDob.setEnabled(false);

        motherFullName.setEnabled(false);
        motherMobileNumber.setEnabled(false);
        motherEmail.setEnabled(false);
        motherAadharCardNo.setEnabled(false);
        motherQualification.setEnabled(false);
        motherOccupation.setEnabled(false);
        motherIncome.setEnabled(false);
        motherOfficePhone.setEnabled(false);
        motherDob.setEnabled(false);

        // When "stuInfo" is missing, getString returns "", so the block below is skipped and all
        // eighteen fields stay unfilled; a null value is skipped the same way.
        SharedPreferences settings = context.getSharedPreferences("MyInfo", Context.MODE_PRIVATE);
        String stuInfo = settings.getString("stuInfo", "");

        if (stuInfo != null && !stuInfo.equals("")){
            StudentInfo stuInfoPojo = null;
            Type type_stuInfoPojo = new TypeToken<StudentInfo>(){}.getType();
            Gson gson = new Gson();
            // This decodes the entire stored string into one StudentInfo; the TypeToken resolves
            // to the plain class.
            stuInfoPojo = gson.fromJson(stuInfo, type_stuInfoPojo);

            // The father's mobile and email come from getRegMobilePar and getRegEmailPar, while
            // the mother's come from the matching getters ending in Par2 below.
            fatherFullName.setText(stuInfoPojo.getFatherFullName());
            fatherMobileNumber.setText(stuInfoPojo.getRegMobilePar());
            fatherEmail.setText(stuInfoPojo.getRegEmailPar());
            // Aadhar card number, income and date of birth are not taken from the record for
            // either parent; each shows a literal dash whenever a record exists.
            fatherAadharCardNo.setText("-");
            fatherQualification.setText(stuInfoPojo.getFatherQualification());
            fatherOccupation.setText(stuInfoPojo.getFatherOccupation());
            fatherIncome.setText("-");
            fatherOfficePhone.setText(stuInfoPojo.getFatherOfficePhone());
            fatherDob.setText("-");

            motherFullName.setText(stuInfoPojo.getMotherFullName());
            motherMobileNumber.setText(stuInfoPojo.getRegMobilePar2());
            motherEmail.setText(stuInfoPojo.getRegEmailPar2());
            motherAadharCardNo.setText("-");
            motherQualification.setText(stuInfoPojo.getMotherQualification());
            motherOccupation.setText(stuInfoPojo.getMotherOccupation());
            motherIncome.setText("-");
            motherOfficePhone.setText(stuInfoPojo.getMotherOfficePhone());
            motherDob.setText("-");

        }

        editSaveInfo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // A tap enables all eighteen fields, the father group first and the mother group
                // second; the values set above remain in place for editing.
                fatherFullName.setEnabled(true);
                fatherMobileNumber.setEnabled(true);
                fatherEmail.setEnabled(true);
                fatherAadharCardNo.setEnabled(true);
                fatherQualification.setEnabled(true);
                fatherOccupation.setEnabled(true);
                fatherIncome.setEnabled(true);
                fatherOfficePhone.setEnabled(true);
                fatherDob.setEnabled(true);

                motherFullName.setEnabled(true);
                motherMobileNumber.setEnabled(true);
                motherEmail.setEnabled(true);
                motherAadharCardNo.setEnabled(true);
                motherQualification.setEnabled(true);
                motherOccupation.setEnabled(true);
                motherIncome.setEnabled(true);
                motherOfficePhone.setEnabled(true);
                motherDob.setEnabled(true);
            }
        });

        return rootView;
    }


}
