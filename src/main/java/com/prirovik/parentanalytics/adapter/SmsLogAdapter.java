/*
 * Lists SMS log entries in a RecyclerView. Each row shows the message as rendered HTML, its
 * contact number and a reformatted processing time. The adapter inflates row_sms_log from the
 * parent's context, and the static holder caches the three TextViews it sets. onBindViewHolder
 * binds the entry at the position inside one try block.
 */
package com.prirovik.parentanalytics.adapter;

import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.prirovik.parentanalytics.R;
import com.prirovik.parentanalytics.pojo.SmsLogs;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;

public class SmsLogAdapter extends RecyclerView.Adapter<SmsLogAdapter.DataObjectHolder> {
    private ArrayList<SmsLogs> smsLogsArrayList;

    public SmsLogAdapter(ArrayList<SmsLogs> smsLogsArrayList) {
        this.smsLogsArrayList = smsLogsArrayList;
    }

    @Override
    public DataObjectHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_sms_log, parent, false);
        return new DataObjectHolder(view);
    }

    @Override
    public void onBindViewHolder(DataObjectHolder holder, int position) {
        SmsLogs smsLogs;
        // Any exception here, including a ParseException from a timestamp that does not match the
        // input pattern, stops the remaining steps for this row. It is printed rather than thrown.
        try {
            smsLogs = smsLogsArrayList.get(position);
            // Html.fromHtml renders tags in the message, so markup such as <b> appears as bold
            // text instead of raw characters.
            holder.assMessage.setText(Html.fromHtml(smsLogs.getAssMessage()));
            holder.assContactNo.setText(smsLogs.getAssContactNo());
            String time = smsLogs.getAssTimestampProcessed();
            DateFormat parser = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            // The input uses 24-hour HH, while the output uses 12-hour KK with an AM/PM marker and
            // two leading spaces. Because KK counts hours 0 to 11, 14:05:00 becomes 02:05 PM and
            // 12:30:00 becomes 00:30 PM.
            DateFormat formatter = new SimpleDateFormat("  yyyy-MM-dd KK:mm a");
            System.out.println(formatter.format(parser.parse(time)));
            holder.assTimestamp.setText(formatter.format(parser.parse(time)));
        } catch (Exception e) {
            e.printStackTrace();
        }


    }

    @Override
    public int getItemCount() {
        return smsLogsArrayList.size();
    }


    public static class DataObjectHolder extends RecyclerView.ViewHolder {
        TextView assProcessId;
        TextView assTimestampProcessed;
        TextView assMessage;
        TextView assContactNo;
        TextView assTimestamp;

        public DataObjectHolder(View itemView) {
            super(itemView);
            assMessage = itemView.findViewById(R.id.assMessage);
            assContactNo = itemView.findViewById(R.id.assContactNo);
            assTimestamp = itemView.findViewById(R.id.assTimestamp);
        }
    }
}
