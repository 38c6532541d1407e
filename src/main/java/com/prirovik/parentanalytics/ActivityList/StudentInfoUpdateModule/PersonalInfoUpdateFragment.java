/*
 * Shows the student's personal details from the cached StudentInfo JSON as read-only text fields,
 * and lets the floating button unlock them for typing. onCreateView finds the nine EditTexts and
 * disables them. If the "MyInfo" preferences hold a record, it fills them from that record. It
 * then attaches a click listener that only changes the enabled state of those same fields.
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

public class PersonalInfoUpdateFragment extends Fragment {

    private Context context;
    private EditText name;
    private EditText uniqueId;
    private EditText grNo;
    private EditText rollNo;
    private EditText joiningDate;
    private EditText motherTongue;
    private EditText aadharNumber;
    private EditText house;
    private EditText promotedTo;
    private FloatingActionButton editSaveInfo;
    private Util util;

    public PersonalInfoUpdateFragment() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * This runs again each time the pager rebuilds this page's view. The fields therefore go back
     * to disabled and are refilled from the cache, and any text typed before is replaced.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_personal_info_update, container, false);

        context = getActivity();
        util = new Util();

        name = view.findViewById(R.id.name);
        uniqueId = view.findViewById(R.id.uniqueId);
        grNo = view.findViewById(R.id.grNo);
        rollNo = view.findViewById(R.id.rollNo);
        joiningDate = view.findViewById(R.id.joiningDate);
        motherTongue = view.findViewById(R.id.motherTongue);
        aadharNumber = view.findViewById(R.id.aadharNumber);
        house = view.findViewById(R.id.house);
        promotedTo = view.findViewById(R.id.promotedTo);
        editSaveInfo = view.findViewById(R.id.editSaveInfo);

        // The fields are disabled before the cache is read, so they are read-only whether or not a
        // record exists. Only the button's listener enables them.
        name.setEnabled(false);
        uniqueId.setEnabled(false);
        grNo.setEnabled(false);
        rollNo.setEnabled(false);
        joiningDate.setEnabled(false);
        motherTongue.setEnabled(false);
        aadharNumber.setEnabled(false);
        house.setEnabled(false);
        promotedTo.setEnabled(false);

        // The file name and key must match what LoadUserInfoTask writes. An empty default means
        // nothing is cached yet, so the fields keep their layout text.
        SharedPreferences sharedPreferences = context.getSharedPreferences("MyInfo", Context.MODE_PRIVATE);
        String json = sharedPreferences.getString("stuInfo", "");
        if (json != null && !json.equals("")) {
            // The TypeToken hands Gson the target type. For a plain class like StudentInfo this
            // matches passing StudentInfo.class.
            Type type = new TypeToken<StudentInfo>(){}.getType();
            StudentInfo studentInfo = new Gson().fromJson(json, type);
            // Only the first name is shown. The middle and last names stored in the same record
            // are not read here.
            name.setText(studentInfo.getFirstName());
            // Whenever a record is cached, uniqueId and grNo show "-" whatever the record holds.
            // They are not taken from StudentInfo.
            uniqueId.setText("-");
            grNo.setText("-");
            // The roll number comes from a getInt read in the main screen. String.valueOf turns it
            // into text, so 12 becomes "12" before it reaches setText.
            rollNo.setText(String.valueOf(studentInfo.getRollNo()));
            joiningDate.setText(studentInfo.getJoiningDate());
            motherTongue.setText(studentInfo.getMotherTongue());
            aadharNumber.setText(studentInfo.getAadharCard());
            house.setText(studentInfo.getHouse());
            promotedTo.setText(studentInfo.getPromotedTo());
        }

        // Enabling is one-way. All nine fields become editable, including the two showing "-", and
        // further clicks change nothing until the view is rebuilt.
        editSaveInfo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                name.setEnabled(true);
                uniqueId.setEnabled(true);
                grNo.setEnabled(true);
                rollNo.setEnabled(true);
                joiningDate.setEnabled(true);
                motherTongue.setEnabled(true);
                aadharNumber.setEnabled(true);
                house.setEnabled(true);
                promotedTo.setEnabled(true);
            }
        });

        return view;
    }

}
