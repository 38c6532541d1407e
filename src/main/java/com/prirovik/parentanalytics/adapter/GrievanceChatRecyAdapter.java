/*
 * Shows grievance chat messages, each with the staff member's name, the message and a timestamp.
 * It tries to reformat the timestamp from "yyyy-MM-dd HH:mm:ss", which may end in ".0", to
 * "dd-MM-yyyy hh:mm a". If that fails, the raw text stays.
 */
package com.prirovik.parentanalytics.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.prirovik.parentanalytics.R;
import com.prirovik.parentanalytics.pojo.GrievanceChatDetails;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.StringTokenizer;

public class GrievanceChatRecyAdapter extends RecyclerView.Adapter<GrievanceChatRecyAdapter.GrievanceChatDetailsHolder>{

    private ArrayList<GrievanceChatDetails> grievanceDetailsArrayList;
    private Context context;

    public GrievanceChatRecyAdapter(ArrayList<GrievanceChatDetails> grievanceDetailsArrayList,
                                       Context context) {
        this.grievanceDetailsArrayList = grievanceDetailsArrayList;
        this.context = context;
    }

    @Override
    public GrievanceChatDetailsHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View view = LayoutInflater.from(context)
                .inflate(R.layout.row_grievance_chat_details, parent, false);
        return new GrievanceChatDetailsHolder(view);
    }

    @Override
    public void onBindViewHolder(GrievanceChatDetailsHolder holder, int position) {

        final GrievanceChatDetails grievanceChatDetails = grievanceDetailsArrayList.get(position);

        // Appending "" turns a null field into the text "null" instead of throwing.
        holder.txtMessage.setText(grievanceChatDetails.getMessage() + "");
        holder.txtStaffName.setText(grievanceChatDetails.getStfName() + "");
        // The raw timestamp is set first, so it stays visible whenever the reformatting below
        // throws.
        holder.txtTimestamp.setText(grievanceChatDetails.getTimestamp() + "");
        try {
            // Expects a "date time" pair; a null timestamp or one with fewer than two tokens
            // throws, and the raw text stays.
            StringTokenizer stringTokenizer = new StringTokenizer(grievanceChatDetails.getTimestamp());
            stringTokenizer.nextToken();
            stringTokenizer.nextToken();
            String timestamp = grievanceChatDetails.getTimestamp().trim();
            // Drops the trailing ".0" so the text matches the parse pattern; for example "...
            // 14:05:09.0" becomes "... 14:05:09" and then shows as "02:05" with the locale's PM
            // marker.
            String timestampWithoutFraction = timestamp.replace(".0", "");

            // Both formats use the default locale and time zone, so parsing and formatting in the
            // same zone shift no hours.
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            SimpleDateFormat sdf1 = new SimpleDateFormat("dd-MM-yyyy hh:mm a");
            Date dt;
            dt = sdf.parse(timestampWithoutFraction);
            holder.txtTimestamp.setText(sdf1.format(dt));
        } catch (ParseException | RuntimeException e) {
            e.printStackTrace();
        }
    }

    @Override
    public int getItemCount() {
        return grievanceDetailsArrayList.size();
    }

    public class GrievanceChatDetailsHolder extends RecyclerView.ViewHolder {

        private TextView txtStaffName, txtMessage, txtTimestamp;

        public GrievanceChatDetailsHolder(View itemView) {
            super(itemView);

            txtStaffName = itemView.findViewById(R.id.txtStaffName);
            txtMessage = itemView.findViewById(R.id.txtMessage);
            txtTimestamp = itemView.findViewById(R.id.txtTimestamp);
        }
    }
}
