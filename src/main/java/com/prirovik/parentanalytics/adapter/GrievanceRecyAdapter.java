/*
 * Shows a list of grievance records as rows and opens a chat screen for the grievance whose
 * comment link is tapped. The adapter reads items from the list it was given by position, and
 * fills one inflated row per item through the holder's cached views. Optional text fields that are
 * null, empty or the literal text "null" are shown as a dash. The comment link's listener puts the
 * grievance's subject, category, dates, id and user id into the intent extras for the chat
 * activity. The context must be an Activity, because the listener casts it to one to start the
 * chat.
 */
package com.prirovik.parentanalytics.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.prirovik.parentanalytics.ActivityList.GrievanceModule.GrievanceChatActivity;
import com.prirovik.parentanalytics.R;
import com.prirovik.parentanalytics.pojo.GrievanceDetails;

import java.util.ArrayList;

/**
 * RecyclerView adapter whose row count and row contents both come from the same list, so the list
 * must not be changed without the RecyclerView being notified.
 */
public class GrievanceRecyAdapter extends RecyclerView.Adapter<GrievanceRecyAdapter.GrievanceDetailsHolder> {

    /**
     * Read by index in onBindViewHolder and by size in getItemCount, so both always work on the
     * same data.
     */
    private ArrayList<GrievanceDetails> grievanceDetailsArrayList;
    /**
     * Used to inflate rows and to build and start the chat intent. The click handler casts it to
     * Activity, so a non-Activity context would throw ClassCastException on tap.
     */
    private Context context;

    public GrievanceRecyAdapter(ArrayList<GrievanceDetails> grievanceDetailsArrayList, Context context) {
        this.grievanceDetailsArrayList = grievanceDetailsArrayList;
        this.context = context;
    }

    @Override
    public GrievanceDetailsHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        // attachToRoot is false because RecyclerView attaches the row itself. The parent is still
        // passed so the row's layout params from its XML are applied.
        View itemView = LayoutInflater.from(context).inflate(R.layout.row_grievance_details, parent, false);
        GrievanceDetailsHolder dataHolder = new GrievanceDetailsHolder(itemView);
        return dataHolder;
    }

    @Override
    public void onBindViewHolder(GrievanceDetailsHolder holder, int position) {

        // Declared final so the anonymous click listener below can capture this row's item.
        final GrievanceDetails grievanceDetails = grievanceDetailsArrayList.get(position);
        // Set again on every bind, so a recycled holder opens the grievance now shown in it rather
        // than the one it held before.
        holder.txtMakeComment.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Intent intent = new Intent(context, GrievanceChatActivity.class);
                intent.putExtra("subject", grievanceDetails.getSubject());
                intent.putExtra("category", grievanceDetails.getCategory());
                intent.putExtra("appDate", grievanceDetails.getApplicationDate());
                // The grievance id goes under the key "mapId", so the chat screen must read it by
                // that key, not by a grievance-id key.
                intent.putExtra("mapId", grievanceDetails.getGrvId());
                intent.putExtra("usrId", grievanceDetails.getUsrId());
                intent.putExtra("incDate", grievanceDetails.getIncDate());
                // With CLEAR_TOP, if a chat activity is already in the task, the activities above
                // it are closed and that instance gets the intent instead of a new one being
                // stacked.
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                ((Activity)context).startActivity(intent);
            }
        });

        // Each optional field follows the same rule: null, "" or the text "null" all count as
        // missing. For example, a category of "null" shows "-" and an applicant of "null" shows
        // "Applicant: -".
        if (grievanceDetails.getCategory() != null && !grievanceDetails.getCategory().equals("") &&
                !grievanceDetails.getCategory().equals("null")) {
            holder.txtCategory.setText(grievanceDetails.getCategory());
        } else {
            holder.txtCategory.setText("-");
        }

        // Subject is set with no missing-value check, unlike the other fields.
        holder.txtSubject.setText(grievanceDetails.getSubject());

        if (grievanceDetails.getApplicant() != null && !grievanceDetails.getApplicant().equals("") &&
                !grievanceDetails.getApplicant().equals("null")) {
            holder.txtApplicant.setText("Applicant: " + grievanceDetails.getApplicant());
        } else {
            holder.txtApplicant.setText("Applicant: -");
        }

        if (grievanceDetails.getNotify() != null && !grievanceDetails.getNotify().equals("") &&
                !grievanceDetails.getNotify().equals("null")) {
            holder.txtNotify.setText("Notify: " + grievanceDetails.getNotify());
        } else {
            holder.txtNotify.setText("Notify: -");
        }

        if (grievanceDetails.getApplicationDate() != null && !grievanceDetails.getApplicationDate().equals("") &&
                !grievanceDetails.getApplicationDate().equals("null")) {
            holder.txtAppDate.setText("Application Date: " + grievanceDetails.getApplicationDate());
        } else {
            holder.txtAppDate.setText("Application Date: -");
        }

        if (grievanceDetails.getIncDate() != null && !grievanceDetails.getIncDate().equals("") &&
                !grievanceDetails.getIncDate().equals("null")) {
            holder.txtIncDate.setText("Incidence Date: " + grievanceDetails.getIncDate());
        } else {
            holder.txtIncDate.setText("Incidence Date: -");
        }

        if (grievanceDetails.getStaffInvolved() != null && !grievanceDetails.getStaffInvolved().equals("") &&
                !grievanceDetails.getStaffInvolved().equals("null")) {
            holder.txtStaffInvolved.setText("Staff Involved: " + grievanceDetails.getStaffInvolved());
        } else {
            holder.txtStaffInvolved.setText("Staff Involved: -");
        }

        if (grievanceDetails.getStudentInvolved() != null && !grievanceDetails.getStudentInvolved().equals("") &&
                !grievanceDetails.getStudentInvolved().equals("null")) {
            holder.txtStuInvolved.setText("Student Involved: " + grievanceDetails.getStudentInvolved());
        } else {
            holder.txtStuInvolved.setText("Student Involved: -");
        }

        if (grievanceDetails.getEffortsTaken() != null && !grievanceDetails.getEffortsTaken().equals("") &&
                !grievanceDetails.getEffortsTaken().equals("null")) {
            holder.txtEffortTaken.setText("Efforts Taken: " + grievanceDetails.getEffortsTaken());
        } else {
            holder.txtEffortTaken.setText("Efforts Taken: -");
        }

        if (grievanceDetails.getActionTaken() != null && !grievanceDetails.getActionTaken().equals("") &&
                !grievanceDetails.getActionTaken().equals("null")) {
            holder.txtActionTaken.setText("Action Taken: " + grievanceDetails.getActionTaken());
        } else {
            holder.txtActionTaken.setText("Action Taken: -");
        }

        // Status gets the same missing check, then one code is mapped to a word and any other
        // value is shown as it is.
        if (grievanceDetails.getStatus() != null && !grievanceDetails.getStatus().equals("") &&
                !grievanceDetails.getStatus().equals("null")) {

            // "S" is shown as "Status: Submitted". A status of "C" would be shown as "Status: C".
            if (grievanceDetails.getStatus().equals("S")) {
                holder.txtStatus.setText("Status: Submitted");
            } else {
                holder.txtStatus.setText("Status: " + grievanceDetails.getStatus());
            }
        } else {
            holder.txtStatus.setText("Status: -");
        }
    }

    @Override
    public int getItemCount() {
        return grievanceDetailsArrayList.size();
    }

    /**
     * Looks up each row view once at creation, so binding only sets text and listeners.
     */
    public class GrievanceDetailsHolder extends RecyclerView.ViewHolder {

        private TextView txtMakeComment;
        private TextView txtCategory;
        private TextView txtSubject;
        private TextView txtApplicant;
        private TextView txtNotify;
        private TextView txtAppDate;
        private TextView txtStaffInvolved;
        private TextView txtStuInvolved;
        private TextView txtEffortTaken;
        private TextView txtActionTaken;
        private TextView txtStatus;
        private TextView txtIncDate;
        private TextView txtAttachment;
        private LinearLayout layGrievance;

        public GrievanceDetailsHolder(View itemView) {
            super(itemView);

            txtMakeComment = itemView.findViewById(R.id.txtMakeComment);
            txtCategory = itemView.findViewById(R.id.txtCategory);
            txtSubject = itemView.findViewById(R.id.txtSubject);
            txtApplicant = itemView.findViewById(R.id.txtApplicant);
            txtNotify = itemView.findViewById(R.id.txtNotify);
            txtAppDate = itemView.findViewById(R.id.txtAppDate);
            txtStaffInvolved = itemView.findViewById(R.id.txtStaffInvolved);
            txtStuInvolved = itemView.findViewById(R.id.txtStuInvolved);
            txtEffortTaken = itemView.findViewById(R.id.txtEffortTaken);
            txtActionTaken = itemView.findViewById(R.id.txtActionTaken);
            txtStatus = itemView.findViewById(R.id.txtStatus);
            txtIncDate = itemView.findViewById(R.id.txtIncDate);
            txtAttachment = itemView.findViewById(R.id.txtAttachment);
            layGrievance = itemView.findViewById(R.id.layGrievance);
        }
    }
}
