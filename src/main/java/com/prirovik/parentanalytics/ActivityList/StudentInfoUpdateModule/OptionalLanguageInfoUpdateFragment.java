/*
 * Shows the student's second and third language choices from the JSON record stored under
 * "stuInfo" in the "MyInfo" preferences, read-only until the floating button is tapped.
 * onCreateView finds both fields, disables them, fills them when a non-empty record exists, and
 * registers the listener that re-enables them. The listener reads the field references set earlier
 * in the same call.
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

public class OptionalLanguageInfoUpdateFragment extends Fragment {
    private Context context;
    private Util util;
    /**
     * These are fields, not locals, so the anonymous listener below can use them after
     * onCreateView returns.
     */
    private EditText secondLanguage, thirdLanguage;
    private FloatingActionButton editSaveInfo;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        // Inflate the layout for this fragment
        View rootView = inflater.inflate(R.layout.fragment_optional_language_info_update, container, false);
        context = getActivity();
        util=new Util();

        secondLanguage = rootView.findViewById(R.id.secondLanguage);
        thirdLanguage = rootView.findViewById(R.id.thirdLanguage);
        editSaveInfo = rootView.findViewById(R.id.editSaveInfo);

        secondLanguage.setEnabled(false);
        thirdLanguage.setEnabled(false);

        SharedPreferences settings = context.getSharedPreferences("MyInfo", Context.MODE_PRIVATE);
        String stuInfo = settings.getString("stuInfo", "");

        // An absent key gives the "" default, so the record is decoded only when a non-empty value
        // was saved.
        if (stuInfo != null && !stuInfo.equals("")){
            StudentInfo stuInfoPojo = null;
            // The TypeToken here resolves to plain StudentInfo, and fromJson turns the whole
            // stored string into one such object.
            Type type_stuInfoPojo = new TypeToken<StudentInfo>(){}.getType();
            Gson gson = new Gson();
            stuInfoPojo = gson.fromJson(stuInfo, type_stuInfoPojo);

            secondLanguage.setText(stuInfoPojo.getSecondLanguage());
            thirdLanguage.setText(stuInfoPojo.getThirdLanguage());
        }

        editSaveInfo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A tap enables both fields and keeps the values already shown, so they can be
                // edited in place.
                secondLanguage.setEnabled(true);
                thirdLanguage.setEnabled(true);
            }
        });

        return rootView;
    }


}
