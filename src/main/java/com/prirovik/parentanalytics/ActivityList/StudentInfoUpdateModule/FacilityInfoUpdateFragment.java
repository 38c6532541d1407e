/*
 * Displays the student's mode of transport and food entries from the JSON record kept under
 * "stuInfo" in the "MyInfo" preferences, read-only until the floating button is tapped.
 * onCreateView looks up both fields, disables them, and fills them when a non-empty record is
 * stored. It then attaches a listener that later re-enables the same two field references.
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

public class FacilityInfoUpdateFragment extends Fragment {
    private Context context;
    private Util util;
    /**
     * These are held as fields so the anonymous listener can reach them once onCreateView has
     * returned.
     */
    private EditText modeOfTransport, food;
    private FloatingActionButton editSaveInfo;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        // Inflate the layout for this fragment
        View rootView = inflater.inflate(R.layout.fragment_facility_info_update, container, false);
        context = getActivity();
        util=new Util();

        modeOfTransport = rootView.findViewById(R.id.modeOfTransport);
        food = rootView.findViewById(R.id.food);
        editSaveInfo = rootView.findViewById(R.id.editSaveInfo);

        modeOfTransport.setEnabled(false);
        food.setEnabled(false);

        SharedPreferences settings = context.getSharedPreferences("MyInfo", Context.MODE_PRIVATE);
        String stuInfo = settings.getString("stuInfo", "");

        // With no saved record, getString yields the "" default, so this branch is skipped and
        // neither field is filled.
        if (stuInfo != null && !stuInfo.equals("")){
            StudentInfo stuInfoPojo = null;
            Type type_stuInfoPojo = new TypeToken<StudentInfo>(){}.getType();
            Gson gson = new Gson();
            // A new Gson instance decodes the whole stored string into one StudentInfo each time
            // the view is created.
            stuInfoPojo = gson.fromJson(stuInfo, type_stuInfoPojo);

            modeOfTransport.setText(stuInfoPojo.getModeOfTrans());
            food.setText(stuInfoPojo.getFood());
        }

        editSaveInfo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                modeOfTransport.setEnabled(true);
                food.setEnabled(true);
            }
        });

        return rootView;
    }


}
