/*
 * Shows homework entries as rows with description, assignment date, homework type and staff name.
 * Each item in the given list is bound to one inflated row by position, and the list's size gives
 * the row count. Missing descriptions and dates get fixed fallback text, while type and staff are
 * always shown with their prefixes.
 */
package com.prirovik.parentanalytics.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.prirovik.parentanalytics.R;
import com.prirovik.parentanalytics.pojo.Homework;

import java.util.ArrayList;

public class HomeworkRecyAdapter extends RecyclerView.Adapter<HomeworkRecyAdapter.HomeworkDataHolder> {

    private Context context;
    private ArrayList<Homework> homeworkArrayList;

    public HomeworkRecyAdapter(Context context, ArrayList<Homework> homeworkArrayList) {
        this.context = context;
        this.homeworkArrayList = homeworkArrayList;
    }


    @Override
    public HomeworkDataHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        // Inflated with the stored context. attachToRoot is false because RecyclerView adds the
        // row to the list itself.
        View itemView = LayoutInflater.from(context).inflate(R.layout.row_homework, parent, false);
        HomeworkDataHolder dataHolder = new HomeworkDataHolder(itemView);
        return dataHolder;
    }

    @Override
    public void onBindViewHolder(HomeworkDataHolder holder, int position) {

        Homework homework = homeworkArrayList.get(position);
        // A null or empty description leaves only the label "Description : " with nothing after
        // it, rather than a dash.
        if (homework.getDescription() != null && !homework.getDescription().equals("")) {
            holder.txtHwkDesc.setText("Description : " + homework.getDescription());
        } else {
            holder.txtHwkDesc.setText("Description : ");
        }
        // A null or empty assign date shows "Date Of Assign : - ", with a dash.
        if (homework.getHwkAssignDate() != null && !homework.getHwkAssignDate().equals("")) {
            holder.txtDateOfAssign.setText("Date Of Assign : " + homework.getHwkAssignDate());
        } else {
            holder.txtDateOfAssign.setText("Date Of Assign : - ");
        }
        // Type and staff name are not checked. String concatenation turns a null value into the
        // text "null", for example "Staff : null".
        holder.txtSubject.setText("Homework Type : " + homework.getSubject());
        holder.txtStfName.setText("Staff : " + homework.getStaffName());

    }

    @Override
    public int getItemCount() {
        // The row count follows the list size directly, so an empty list shows no rows.
        return homeworkArrayList.size();
    }

    public class HomeworkDataHolder extends RecyclerView.ViewHolder {

        private TextView txtHwkDesc;
        private TextView txtSubject;
        private TextView txtDateOfAssign;
        private TextView txtStfName;

        public HomeworkDataHolder(View itemView) {
            super(itemView);

            txtHwkDesc = itemView.findViewById(R.id.txtHwkDesc);
            txtSubject = itemView.findViewById(R.id.txtSubject);
            txtDateOfAssign = itemView.findViewById(R.id.txtDateOfAssign);
            txtStfName = itemView.findViewById(R.id.txtStfName);
        }
    }
}
