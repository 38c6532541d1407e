/*
 * Supplies a RecyclerView with one row_homework row per StuHomework in the list given to the
 * constructor, inflated with the stored Context.
 */
package com.prirovik.parentanalytics.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.prirovik.parentanalytics.R;
import com.prirovik.parentanalytics.pojo.StuHomework;

import java.util.ArrayList;

public class StuHomeworkRecyAdapter extends RecyclerView.Adapter<StuHomeworkRecyAdapter.StuHomeworkDataHolder> {
    /**
     * The caller's list itself, not a copy. getItemCount returns its size, so the list must not be
     * null, and changes to it are seen once the RecyclerView is notified.
     */
    private ArrayList<StuHomework> stuHomeworkArrayList;
    private Context context;

    public StuHomeworkRecyAdapter(ArrayList<StuHomework> stuHomeworkArrayList, Context context) {
        this.stuHomeworkArrayList = stuHomeworkArrayList;
        this.context = context;
    }

    @Override
    public StuHomeworkDataHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView attaches rows itself. Passing the parent
        // still gives the row its layout params.
        View view = LayoutInflater.from(context).inflate(R.layout.row_homework, parent, false);
        return new StuHomeworkDataHolder(view);
    }

    @Override
    public void onBindViewHolder(StuHomeworkDataHolder holder, int position) {

        StuHomework stuHomework = stuHomeworkArrayList.get(position);
    }

    @Override
    public int getItemCount() {
        return stuHomeworkArrayList.size();
    }

    public class StuHomeworkDataHolder extends RecyclerView.ViewHolder {
        private TextView txtDateOfAssign, txtHwkDesc, txtHwkHsro, txtDueDate;

        public StuHomeworkDataHolder(View v) {
            super(v);
        }
    }
}
