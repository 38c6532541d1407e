/*
 * Shows the student's pickup and drop transport details from the cached StudentInfo as six
 * read-only fields. Unlike the personal and sibling pages it has no edit button, so nothing in
 * this class enables the fields once onCreateView disables them. The record is read from the
 * "MyInfo" preferences each time the page's view is built.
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

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.prirovik.parentanalytics.R;
import com.prirovik.parentanalytics.pojo.StudentInfo;
import com.prirovik.parentanalytics.util.Util;

import java.lang.reflect.Type;

public class TransportInfoUpdateFragment extends Fragment {

    private Context context;
    private EditText pickupRoute;
    private EditText pickupPoint;
    private EditText pickupTime;
    private EditText dropRoute;
    private EditText dropPoint;
    private EditText dropTime;
    private Util util;

    public TransportInfoUpdateFragment() {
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
        View view = inflater.inflate(R.layout.fragment_transport_info_update, container, false);

        context = getActivity();
        util = new Util();

        pickupRoute = view.findViewById(R.id.pickupRoute);
        pickupPoint = view.findViewById(R.id.pickupPoint);
        pickupTime = view.findViewById(R.id.pickupTime);
        dropRoute = view.findViewById(R.id.dropRoute);
        dropPoint = view.findViewById(R.id.dropPoint);
        dropTime = view.findViewById(R.id.dropTime);

        // All six fields are disabled before the cache is read, so they stay read-only whether or
        // not a record exists.
        pickupRoute.setEnabled(false);
        pickupPoint.setEnabled(false);
        pickupTime.setEnabled(false);
        dropRoute.setEnabled(false);
        dropPoint.setEnabled(false);
        dropTime.setEnabled(false);

        SharedPreferences sharedPreferences = context.getSharedPreferences("MyInfo", Context.MODE_PRIVATE);
        String json = sharedPreferences.getString("stuInfo", "");
        // An empty default means no record has been cached yet. In that case the fields keep their
        // layout text.
        if (json != null && !json.equals("")) {
            Type type = new TypeToken<StudentInfo>(){}.getType();
            StudentInfo studentInfo = new Gson().fromJson(json, type);
            // Routes and points come from the record. No time value is read, so pickupTime and
            // dropTime show "-" whenever a record is cached.
            pickupRoute.setText(studentInfo.getPickupRoute());
            pickupPoint.setText(studentInfo.getPickupPoint());
            pickupTime.setText("-");
            dropRoute.setText(studentInfo.getDropRoute());
            dropPoint.setText(studentInfo.getDropPoint());
            dropTime.setText("-");
        }

        return view;
    }

}
