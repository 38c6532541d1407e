/*
 * Displays a student's birth details (date of birth, place, registration date and blood group)
 * from the JSON record stored under "stuInfo" in the "MyInfo" preferences, plus a nationality
 * field, and unlocks them for editing when the floating button is tapped. onCreateView finds the
 * five fields, disables them, fills them if a non-empty record exists, and wires up the button.
 * The listener later reuses the same field references.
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

public class BirthInfoUpdateFragment extends Fragment {
    private Context context;
    private Util util;
    /**
     * These are kept as fields so the anonymous click listener can reach them after onCreateView
     * has returned.
     */
    private EditText dob, birthPlace,birthRegistrationDate,bloodGroup,nationality;
    private FloatingActionButton editSaveInfo;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        // Inflate the layout for this fragment
        View rootView = inflater.inflate(R.layout.fragment_birth_info_update, container, false);
        context = getActivity();
        util=new Util();

        dob = rootView.findViewById(R.id.dob);
        birthPlace = rootView.findViewById(R.id.birthPlace);
        birthRegistrationDate = rootView.findViewById(R.id.birthRegistrationDate);
        bloodGroup = rootView.findViewById(R.id.bloodGroup);
        nationality = rootView.findViewById(R.id.nationality);
        editSaveInfo = rootView.findViewById(R.id.editSaveInfo);

        dob.setEnabled(false);
        birthPlace.setEnabled(false);
        birthRegistrationDate.setEnabled(false);
        bloodGroup.setEnabled(false);
        nationality.setEnabled(false);

        // getString returns the "" default when the key is absent, so a run with no saved record
        // skips decoding and leaves all five fields unfilled.
        SharedPreferences settings = context.getSharedPreferences("MyInfo", Context.MODE_PRIVATE);
        String stuInfo = settings.getString("stuInfo", "");

        if (stuInfo != null && !stuInfo.equals("")){
            StudentInfo stuInfoPojo = null;
            Type type_stuInfoPojo = new TypeToken<StudentInfo>(){}.getType();
            Gson gson = new Gson();
            stuInfoPojo = gson.fromJson(stuInfo, type_stuInfoPojo);

            dob.setText(stuInfoPojo.getDob());
            birthPlace.setText(stuInfoPojo.getBirthPlace());
            birthRegistrationDate.setText(stuInfoPojo.getBirthRegDate());
            bloodGroup.setText(stuInfoPojo.getBloodGrp());
            // Nationality is not read from the record: whenever a record exists, it shows a
            // literal dash.
            nationality.setText("-");
        }

        editSaveInfo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A tap enables the five fields so their shown values can be changed in place.
                dob.setEnabled(true);
                birthPlace.setEnabled(true);
                birthRegistrationDate.setEnabled(true);
                bloodGroup.setEnabled(true);
                nationality.setEnabled(true);
            }
        });

        return rootView;
    }


}
