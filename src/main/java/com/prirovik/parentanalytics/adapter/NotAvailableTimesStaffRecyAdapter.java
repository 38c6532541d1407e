/*
 * Shows a list of strings, one per row, each in the row's txtTime text view.
 */
package com.prirovik.parentanalytics.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.prirovik.parentanalytics.R;

import java.util.ArrayList;

public class NotAvailableTimesStaffRecyAdapter extends RecyclerView.Adapter<NotAvailableTimesStaffRecyAdapter.NotAvailableTimeDataHolder>
{
    private Context context;
    /**
     * Used by reference; each position maps directly to one string.
     */
    private ArrayList<String> stringArrayList;

    public NotAvailableTimesStaffRecyAdapter(Context context, ArrayList<String> stringArrayList){
        this.context = context;
        this.stringArrayList  = stringArrayList;
    }

    public class NotAvailableTimeDataHolder extends RecyclerView.ViewHolder{
        private TextView txtTime;
        public NotAvailableTimeDataHolder(View itemView) {
            super(itemView);
            txtTime = itemView.findViewById(R.id.txtTime);
        }
    }

    @Override
    public NotAvailableTimeDataHolder onCreateViewHolder(ViewGroup parent, int viewType)
    {
        // Inflated with the stored context and not attached, because RecyclerView adds the row to
        // the parent itself.
        View view = LayoutInflater.from(context).inflate(R.layout.row_no_time_available, parent, false);
        NotAvailableTimeDataHolder noTimeDataHolder = new NotAvailableTimeDataHolder(view);
        return noTimeDataHolder;
    }

    @Override
    public void onBindViewHolder(NotAvailableTimeDataHolder holder, int position)
    {
        String s  = stringArrayList.get(position);
        // The "" prefix turns a null entry into the text "null" instead of throwing.
        holder.txtTime.setText(""+s);
    }

    @Override
    public int getItemCount()
    {
        return stringArrayList.size();
    }
}
