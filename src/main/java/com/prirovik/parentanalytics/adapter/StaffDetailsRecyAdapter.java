/*
 * Shows a RecyclerView of staff, one row_subject_teacher row per MyStaffDetails, with the
 * teacher's name and subject. onCreateViewHolder inflates the row with the stored Context, and the
 * holder caches its views once. onBindViewHolder copies the two values for the entry at the
 * position.
 */
package com.prirovik.parentanalytics.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.prirovik.parentanalytics.R;
import com.prirovik.parentanalytics.pojo.MyStaffDetails;

import java.util.ArrayList;

public class StaffDetailsRecyAdapter extends RecyclerView.Adapter<StaffDetailsRecyAdapter.StaffDataHolder> {
    private Context context;
    /**
     * Kept by reference, not copied. Its size is the row count, so it must not be null.
     */
    private ArrayList<MyStaffDetails> myStaffDetailsArrayList;

    public StaffDetailsRecyAdapter(Context context, ArrayList<MyStaffDetails> myStaffDetailsArrayList) {
        this.context = context;
        this.myStaffDetailsArrayList = myStaffDetailsArrayList;
    }

    @Override
    public StaffDataHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.row_subject_teacher, parent, false);
        return new StaffDataHolder(view);
    }

    @Override
    public void onBindViewHolder(StaffDataHolder holder, int position) {
        MyStaffDetails myStaffDetails;
        // An exception from reading the entry or setting the text is printed and not rethrown, so
        // one failing row does not stop the rest of the list from binding.
        try {
            myStaffDetails = myStaffDetailsArrayList.get(position);
            holder.subTeacher.setText(myStaffDetails.getStfName());
            holder.subject.setText(myStaffDetails.getStfSubject());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public int getItemCount() {
        return myStaffDetailsArrayList.size();
    }

    public class StaffDataHolder extends RecyclerView.ViewHolder {
        private TextView subTeacher, subject;
        private ImageView stfImage;

        /**
         * Looks up the views once per inflated row; later binds only change the text.
         */
        public StaffDataHolder(View v) {
            super(v);
            subTeacher = v.findViewById(R.id.subTeacher);
            subject = v.findViewById(R.id.subject);
            stfImage = v.findViewById(R.id.stfImage);
        }
    }
}
