/*
 * Lists a student's leave entries in a RecyclerView and makes each row the starting point for a
 * leave action. onBindViewHolder picks one of two layouts per row from the application number. A
 * row with number 0 shows only the absent date, and its note button opens ApplyLeaveForStudent
 * unless the organisation id read from the "user" preferences rules that out. Any other row shows
 * its dates, reason, application date and number, coloured by status, and its button goes through
 * writeLeaveNote to WriteLeaveNoteActivity. Every row reads from the caller's list held in
 * mDataset.
 */
package com.prirovik.parentanalytics.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import com.prirovik.parentanalytics.ActivityList.LeaveModule.ApplyLeaveForStudent;
import com.prirovik.parentanalytics.ActivityList.LeaveModule.WriteLeaveNoteActivity;
import com.prirovik.parentanalytics.R;
import com.prirovik.parentanalytics.pojo.StudentLeave;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class StudentLeaveRecAdapter extends RecyclerView.Adapter<StudentLeaveRecAdapter.DataObjectHolder> {

    /**
     * Used for preferences, toasts and starting activities; the absence branch also casts it to
     * Activity, so it must be the hosting Activity.
     */
    private Context context;

    /**
     * Looks up the row's views once per inflated row, so binding only sets text, colour,
     * visibility and listeners.
     */
    public static class DataObjectHolder extends RecyclerView.ViewHolder {
        TextView leaveAbsentDate, leaveReason, txtStartDate, writeNote, txtApplicationNo, txtApplicationDate, txtEndDate;
        private LinearLayout layDate;

        public DataObjectHolder(View itemView) {
            super(itemView);
            leaveAbsentDate = itemView.findViewById(R.id.leaveAbsentDate);
            leaveReason = itemView.findViewById(R.id.leaveReason);
            txtStartDate = itemView.findViewById(R.id.txtStartDate);
            writeNote = itemView.findViewById(R.id.writeNote);
            txtApplicationNo = itemView.findViewById(R.id.txtApplicationNo);
            txtApplicationDate = itemView.findViewById(R.id.txtApplicationDate);
            txtEndDate = itemView.findViewById(R.id.txtEndDate);
            layDate = itemView.findViewById(R.id.layDate);
        }

        /**
         * Forwards the holder's position and the clicked view to the listener held in the static
         * field, which every holder shares.
         */
        public void onClick(View v) {
            myClickListener.onItemClick(getPosition(), v);
        }
    }

    /**
     * The caller's list itself, not a copy, so getItemCount and every bind reflect whatever the
     * caller has put in it.
     */
    private ArrayList<StudentLeave> mDataset;
    /**
     * Static, so one listener is shared by every instance of this adapter and by all of its
     * holders.
     */
    private static StudentLeaveRecAdapter.MyClickListener myClickListener;

    public StudentLeaveRecAdapter(ArrayList<StudentLeave> myDataset, Context Ctxt) {
        mDataset = myDataset;
        context = Ctxt;
    }

    @Override
    public StudentLeaveRecAdapter.DataObjectHolder onCreateViewHolder(ViewGroup parent,
                                                                      int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.row_student_leave, parent, false);

        StudentLeaveRecAdapter.DataObjectHolder dataObjectHolder = new StudentLeaveRecAdapter.DataObjectHolder(view);
        return dataObjectHolder;
    }

    @Override
    public void onBindViewHolder(final StudentLeaveRecAdapter.DataObjectHolder holder, final int position) {
        // Any exception while binding is only printed, and the row keeps whatever the earlier
        // steps had already set.
        try {
            // Application number 0 marks a row with no leave application: the date block is
            // hidden, the absent date has no background and the note button stays visible.
            if (mDataset.get(position).getApplicationNo() == 0) {
                holder.layDate.setVisibility(View.GONE);
                holder.writeNote.setVisibility(View.VISIBLE);
                // Resource 0 clears the background, removing a status colour that a recycled
                // holder may still carry from an application row.
                holder.leaveAbsentDate.setBackgroundResource(0);
                holder.leaveAbsentDate.setText("Absent On : " + mDataset.get(position).getLeaveAbsentDate());
                holder.writeNote.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Stays 0 when the preference is missing, the status is not SUCCESS or
                        // parsing fails, so in those cases the apply screen opens.
                        int orgId = 0;
                        try {
                            SharedPreferences userPref = context.getSharedPreferences("user", Context.MODE_PRIVATE);
                            String userData = userPref.getString("params", null);
                            // The stored "params" value is a JSON array: element 0 carries the
                            // login status, and element 1 holds a "data" array whose first entry
                            // has orgId; a missing key or a parse error drops into the catch.
                            JSONArray jsonArray = new JSONArray(userData);
                            JSONObject loginObj = jsonArray.getJSONObject(0);
                            if (loginObj.getString("status").equals("SUCCESS")) {
                                JSONObject regData = jsonArray.getJSONObject(1);
                                JSONArray jArray = regData.getJSONArray("data");
                                JSONObject stObj = jArray.getJSONObject(0);
                                orgId = stObj.getInt("orgId");
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        // Leave notes are not offered for this organisation
                        if (orgId == 48) {
                            Toast.makeText(context, "Facility of applying the leave note is not available yet.", Toast.LENGTH_LONG).show();
                        } else {
                            // Passes the absent date as the "date" extra, then finishes the
                            // current activity so it does not stay on the back stack behind the
                            // apply screen.
                            Intent intent = new Intent(context, ApplyLeaveForStudent.class);
                            intent.putExtra("date", mDataset.get(position).getLeaveAbsentDate());
                            context.startActivity(intent);
                            ((Activity) context).finish();
                        }
                    }
                });
            } else {
                holder.layDate.setVisibility(View.VISIBLE);
                // In this branch the absent-date view shows both ends of the leave on two lines
                // and carries the status colour.
                holder.leaveAbsentDate.setText("Start Date: " + mDataset.get(position).getLeaveStart() + "\n" + "End Date: " + mDataset.get(position).getLeaveEnd());
                // Only status "S" keeps the note button visible; "R", "C" and "A" hide it, and
                // each of the four sets its own background colour.
                if (mDataset.get(position).getStatus().equals("S")) {
                    holder.writeNote.setVisibility(View.VISIBLE);
                    holder.leaveAbsentDate.setBackgroundResource(R.color.orange);
                } else if (mDataset.get(position).getStatus().equals("R")) {
                    holder.writeNote.setVisibility(View.GONE);
                    holder.leaveAbsentDate.setBackgroundResource(R.color.red);
                } else if (mDataset.get(position).getStatus().equals("C")) {
                    holder.writeNote.setVisibility(View.GONE);
                    holder.leaveAbsentDate.setBackgroundResource(R.color.cancel);
                } else if (mDataset.get(position).getStatus().equals("A")) {
                    holder.writeNote.setVisibility(View.GONE);
                    holder.leaveAbsentDate.setBackgroundResource(R.color.green);
                }
                if (mDataset.get(position).getLeaveReason() != null) {
                    holder.leaveReason.setText("Reason: " + mDataset.get(position).getLeaveReason());
                } else {
                    holder.leaveReason.setText("Reason: - ");
                }
                // When a start date exists, both start and end go into txtStartDate, so a null end
                // shows as "End Date: null".
                if (mDataset.get(position).getLeaveStart() != null) {
                    holder.txtStartDate.setText("Start Date: " + mDataset.get(position).getLeaveStart() + " End Date: " + mDataset.get(position).getLeaveEnd());
                } else {
                    holder.txtStartDate.setText("Start Date: - ");
                }
                if (mDataset.get(position).getLeaveEnd() == null) {
                    holder.txtEndDate.setText("End Date : -");
                } else {
                    holder.txtEndDate.setText("End Date : " + mDataset.get(position).getLeaveEnd());
                }
                if (mDataset.get(position).getApplicationDate() != null) {
                    holder.txtApplicationDate.setText("Applied On: " + mDataset.get(position).getApplicationDate());
                } else {
                    holder.txtApplicationDate.setText("Applied On: - ");
                }
                // Appending "" turns the int into a String; passing the int alone would select the
                // setText overload that expects a string resource id.
                holder.txtApplicationNo.setText(mDataset.get(position).getApplicationNo() + "");

                // The listener is set again on every bind and captures this bind's position, so a
                // recycled holder opens the note for the row it now shows.
                holder.writeNote.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        writeLeaveNote(position);
                    }
                });
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Opens WriteLeaveNoteActivity for the row with its student id, start and end dates and
     * application number; a student id of 0 gets a short toast instead, and any exception is only
     * printed.
     */
    public void writeLeaveNote(int position) {
        try {
            if (mDataset.get(position).getStuId() != 0) {
                Intent intent = new Intent(context, WriteLeaveNoteActivity.class);
                intent.putExtra("stuId", mDataset.get(position).getStuId());
                intent.putExtra("leaveStartDate", mDataset.get(position).getLeaveStart());
                intent.putExtra("leaveEndDate", mDataset.get(position).getLeaveEnd());
                intent.putExtra("appNo", mDataset.get(position).getApplicationNo());
                context.startActivity(intent);
            } else {
                Toast.makeText(context, "Not able to apply leave note", Toast.LENGTH_SHORT).show();
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public int getItemCount() {
        return mDataset.size();
    }

    /**
     * Callback for row clicks that receives the position and the clicked view; the holder's
     * onClick calls it through the static field.
     */
    public interface MyClickListener {
        void onItemClick(int position, View v);
    }

}
