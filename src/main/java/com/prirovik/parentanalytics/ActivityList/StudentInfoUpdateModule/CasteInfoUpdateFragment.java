/*
 * Shows the student's religion, caste category and caste as read-only fields, taken from the JSON
 * record under "stuInfo" in the "MyInfo" preferences, and makes them editable when the floating
 * button is tapped. onCreateView does all the work in order: it inflates the layout, looks up the
 * three fields, disables them, decodes and copies the record if one is stored, then attaches the
 * click listener that re-enables them.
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

public class CasteInfoUpdateFragment extends Fragment {
    private Context context;
    private Util util;
    /**
     * These are fields rather than locals because the click listener set up below uses them after
     * onCreateView has returned.
     */
    private EditText religion, casteCategory, caste;
    private FloatingActionButton editSaveInfo;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        // Inflate the layout for this fragment
        View rootView = inflater.inflate(R.layout.fragment_caste_info_update, container, false);
        context = getActivity();
        util=new Util();

        religion = rootView.findViewById(R.id.religion);
        casteCategory = rootView.findViewById(R.id.casteCategory);
        caste = rootView.findViewById(R.id.caste);
        editSaveInfo = rootView.findViewById(R.id.editSaveInfo);

        religion.setEnabled(false);
        casteCategory.setEnabled(false);
        caste.setEnabled(false);

        SharedPreferences settings = context.getSharedPreferences("MyInfo", Context.MODE_PRIVATE);
        String stuInfo = settings.getString("stuInfo", "");

        // Both null and the empty default skip decoding, so with no saved record the three fields
        // stay disabled and unfilled.
        if (stuInfo != null && !stuInfo.equals("")){
            StudentInfo stuInfoPojo = null;
            Type type_stuInfoPojo = new TypeToken<StudentInfo>(){}.getType();
            Gson gson = new Gson();
            stuInfoPojo = gson.fromJson(stuInfo, type_stuInfoPojo);

            // Filling happens after the fields are disabled; setText still works on a disabled
            // EditText, so the values appear but cannot be edited.
            religion.setText(stuInfoPojo.getRelName());
            casteCategory.setText(stuInfoPojo.getCctName());
            caste.setText(stuInfoPojo.getCasName());
        }

        editSaveInfo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                religion.setEnabled(true);
                casteCategory.setEnabled(true);
                caste.setEnabled(true);
            }
        });

        return rootView;
    }


}
