/*
 * Shows the cached isSibling value from StudentInfo in one read-only text field, which the
 * floating button unlocks for typing. It follows the same order as the personal page: inflate,
 * find views, disable, fill from the "MyInfo" record when one exists, then attach the listener.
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

public class SiblingInfoUpdateFragment extends Fragment {

    private Context context;
    private EditText isSiblingStudyingAtPICT;
    private FloatingActionButton editSaveInfo;
    private Util util;

    public SiblingInfoUpdateFragment() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_sibling_info_update, container, false);

        context = getActivity();
        util = new Util();

        isSiblingStudyingAtPICT = view.findViewById(R.id.isSiblingStudyingAtPICT);
        editSaveInfo = view.findViewById(R.id.editSaveInfo);

        // The field is disabled before filling, so it is read-only even when no record is cached.
        isSiblingStudyingAtPICT.setEnabled(false);

        SharedPreferences sharedPreferences = context.getSharedPreferences("MyInfo", Context.MODE_PRIVATE);
        String json = sharedPreferences.getString("stuInfo", "");
        // Only isSibling is shown. The sibling institute, standard and division ids and names in
        // the same record are not read on this page.
        if (json != null && !json.equals("")) {
            Type type = new TypeToken<StudentInfo>(){}.getType();
            StudentInfo studentInfo = new Gson().fromJson(json, type);
            // The stored string goes in unchanged. A JSON null from the server therefore shows
            // here as the text "null".
            isSiblingStudyingAtPICT.setText(studentInfo.getIsSibling());
        }

        // This only enables the field; it does not toggle back. The field is disabled again when
        // the pager rebuilds this page's view.
        editSaveInfo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isSiblingStudyingAtPICT.setEnabled(true);
            }
        });

        return view;
    }

}
