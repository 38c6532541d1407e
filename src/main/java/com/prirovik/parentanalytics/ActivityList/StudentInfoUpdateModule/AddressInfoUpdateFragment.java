/*
 * Shows a student's current and permanent address as eight read-only text fields, filled from a
 * JSON record saved under the "stuInfo" key of the "MyInfo" preferences, and makes them editable
 * when the floating button is tapped. All the work happens in onCreateView: it inflates the
 * layout, looks up each field, disables all eight, decodes the stored record with Gson and copies
 * its values in, then installs the click listener. The listener reads the same view fields later,
 * so they must be assigned before the button can be pressed.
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

public class AddressInfoUpdateFragment extends Fragment {
    private Context context;
    private Util util;
    /**
     * These are fields rather than locals because the anonymous click listener reads them after
     * onCreateView returns; the current* fields are filled from the record's Temp getters and the
     * permanent* fields from its Perm getters.
     */
    private EditText currentAddress, currentCountry,currentState,currentCity;
    private EditText permanentAddress, permanentCountry,permanentState,permanentCity;
    private FloatingActionButton editSaveInfo;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        // Inflate the layout for this fragment
        View rootView = inflater.inflate(R.layout.fragment_address_info_update, container, false);
        // The host activity supplies the preferences file opened below; getActivity returns it
        // while the fragment is attached.
        context = getActivity();
        util=new Util();

        currentAddress = rootView.findViewById(R.id.currentAddress);
        currentCountry = rootView.findViewById(R.id.currentCountry);
        currentState = rootView.findViewById(R.id.currentState);
        currentCity = rootView.findViewById(R.id.currentCity);

        permanentAddress = rootView.findViewById(R.id.permanentAddress);
        permanentCountry = rootView.findViewById(R.id.permanentCountry);
        permanentState = rootView.findViewById(R.id.permanentState);
        permanentCity = rootView.findViewById(R.id.permanentCity);

        editSaveInfo = rootView.findViewById(R.id.editSaveInfo);

        // All fields start disabled, so the stored values are shown read-only until the button
        // below is tapped.
        currentAddress.setEnabled(false);
        currentCountry.setEnabled(false);
        currentState.setEnabled(false);
        currentCity.setEnabled(false);

        permanentAddress.setEnabled(false);
        permanentCountry.setEnabled(false);
        permanentState.setEnabled(false);
        permanentCity.setEnabled(false);


        // If the "stuInfo" key is missing, the "" default comes back and
        // the block below is skipped, leaving all eight fields blank.
        SharedPreferences settings = context.getSharedPreferences("MyInfo", Context.MODE_PRIVATE);
        String stuInfo = settings.getString("stuInfo", "");

        if (stuInfo != null && !stuInfo.equals("")){
            StudentInfo stuInfoPojo = null;
            // The TypeToken yields the plain StudentInfo type, so fromJson builds one StudentInfo
            // object from the whole saved string.
            Type type_stuInfoPojo = new TypeToken<StudentInfo>(){}.getType();
            Gson gson = new Gson();
            stuInfoPojo = gson.fromJson(stuInfo, type_stuInfoPojo);


            currentAddress.setText(stuInfoPojo.getTempAddr());
            currentCountry.setText(stuInfoPojo.getTempCntName());
            currentState.setText(stuInfoPojo.getTempStaName());
            currentCity.setText(stuInfoPojo.getTempCity());

            permanentAddress.setText(stuInfoPojo.getPermAddr());
            permanentCountry.setText(stuInfoPojo.getPermCntName());
            permanentState.setText(stuInfoPojo.getPermStaName());
            permanentCity.setText(stuInfoPojo.getPermCity());
        }

        editSaveInfo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each tap enables all eight fields; a second tap changes nothing because they are
                // already enabled.
                currentAddress.setEnabled(true);
                currentCountry.setEnabled(true);
                currentState.setEnabled(true);
                currentCity.setEnabled(true);

                permanentAddress.setEnabled(true);
                permanentCountry.setEnabled(true);
                permanentState.setEnabled(true);
                permanentCity.setEnabled(true);
            }
        });

        return rootView;
    }


}
