/*
 * Lists visitor requests in a RecyclerView; each row shows, after a fixed label, who the request
 * went to, the meeting purpose and the meeting date and time.
 */
package com.prirovik.parentanalytics.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.prirovik.parentanalytics.R;
import com.prirovik.parentanalytics.pojo.VisitorDetails;

import java.util.ArrayList;

public class VisitorDetailsRecyAdapter extends RecyclerView.Adapter<VisitorDetailsRecyAdapter.VisitorDetailsDataHolder> {
    private ArrayList<VisitorDetails> visitorDetailsArrayList;
    private Context context;

    /**
     * Keeps the caller's list and the context later used to inflate rows.
     */
    public VisitorDetailsRecyAdapter(ArrayList<VisitorDetails> visitorDetailsArrayList, Context context) {
        this.visitorDetailsArrayList = visitorDetailsArrayList;
        this.context = context;
    }

    @Override
    public VisitorDetailsDataHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflates with the adapter's context rather than the parent's; passing parent with
        // attachToRoot false gives the row the RecyclerView's layout parameters without attaching
        // it.
        View view = LayoutInflater.from(context).inflate(R.layout.row_visitors_requests, parent, false);
        return new VisitorDetailsDataHolder(view);
    }

    @Override
    public void onBindViewHolder(VisitorDetailsDataHolder holder, int position) {
        VisitorDetails visitorDetails = visitorDetailsArrayList.get(position);
        // String concatenation shows a null field as the text "null" after its label.
        holder.txtRequestedTo.setText("Requested To : " + visitorDetails.getRequestedTo());
        holder.txtMeetingPurpose.setText("Meeting Purpose : " + visitorDetails.getMeetingPurpose());
        holder.txtMeetingDateTime.setText("Meeting Date and Time : " + visitorDetails.getMeetingDateTime());
    }

    @Override
    public int getItemCount() {
        return visitorDetailsArrayList.size();
    }


    /**
     * A non-static inner class, so every holder keeps a reference to its adapter.
     */
    public class VisitorDetailsDataHolder extends RecyclerView.ViewHolder {
        private TextView txtRequestedTo, txtMeetingDateTime, txtMeetingPurpose, txtAppStatus;

        public VisitorDetailsDataHolder(View itemView) {
            super(itemView);
            txtRequestedTo = itemView.findViewById(R.id.txtRequestedTo);
            txtMeetingDateTime = itemView.findViewById(R.id.txtMeetingDateTime);
            txtMeetingPurpose = itemView.findViewById(R.id.txtMeetingPurpose);
            txtAppStatus = itemView.findViewById(R.id.txtAppStatus);
        }
    }
}
