/*
 * Shows the guardian's name, mobile, email and an emergency contact number from the student's JSON
 * record under "stuInfo" in the "MyInfo" preferences, locked until the floating button is tapped.
 * onCreateView performs the steps in order: it inflates the layout, finds the four fields,
 * disables them, decodes and copies the record if present, and attaches the listener. The listener
 * later switches the same four field references to enabled, so they must be assigned before the
 * button can be pressed.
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

public class GuardianInfoUpdateFragment extends Fragment {
    private Context context;
    private Util util;
    /**
     * These are fields because the click listener outlives onCreateView and reads them when
     * tapped.
     */
    private EditText guardianName, guardianMobile,guardianEmail,emergencyContactNumber;
    private FloatingActionButton editSaveInfo;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        // Inflate the layout for this fragment
        View rootView = inflater.inflate(R.layout.fragment_guardian_info_update, container, false);
        // The host activity is used only to open the preferences file below; getActivity returns
        // it while the fragment is attached.
        context = getActivity();
        util=new Util();

        guardianName = rootView.findViewById(R.id.guardianName);
        guardianMobile = rootView.findViewById(R.id.guardianMobile);
        guardianEmail = rootView.findViewById(R.id.guardianEmail);
        emergencyContactNumber = rootView.findViewById(R.id.emergencyContactNumber);
        editSaveInfo = rootView.findViewById(R.id.editSaveInfo);

        guardianName.setEnabled(false);
        guardianMobile.setEnabled(false);
        guardianEmail.setEnabled(false);
        emergencyContactNumber.setEnabled(false);

        SharedPreferences settings = context.getSharedPreferences("MyInfo", Context.MODE_PRIVATE);
        String stuInfo = settings.getString("stuInfo", "");

        // A missing key returns the "" default and skips this block, leaving the four fields
        // unfilled but still disabled.
        if (stuInfo != null && !stuInfo.equals("")){
            StudentInfo stuInfoPojo = null;
            Type type_stuInfoPojo = new TypeToken<StudentInfo>(){}.getType();
            Gson gson = new Gson();
            stuInfoPojo = gson.fromJson(stuInfo, type_stuInfoPojo);

            guardianName.setText(stuInfoPojo.getGuardianFullName());
            guardianMobile.setText(stuInfoPojo.getGuardianMobile());
            guardianEmail.setText(stuInfoPojo.getGuardianEmail());
            emergencyContactNumber.setText(stuInfoPojo.getEmergencyMobile());
        }

        editSaveInfo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each tap enables all four fields; tapping again has no further effect.
                guardianName.setEnabled(true);
                guardianMobile.setEnabled(true);
                guardianEmail.setEnabled(true);
                emergencyContactNumber.setEnabled(true);
            }
        });

        return rootView;
    }


}
