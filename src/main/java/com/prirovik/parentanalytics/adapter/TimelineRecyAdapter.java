/*
 * Lists timeline notices in row_timeline rows and handles taps on them. onBindViewHolder fills the
 * texts, styles unread rows, and sets a click listener that may open the attachment with an
 * ACTION_VIEW intent and then starts a MarkTimelineRead task. That task calls the server through
 * Util off the UI thread. On a "SUCCESS" status it updates the same TimelineDataDetails object and
 * redraws the row, so the bold text and tinted background go away. The ids given to the
 * constructor are sent with every such call.
 */
package com.prirovik.parentanalytics.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.AsyncTask;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import com.prirovik.parentanalytics.R;
import com.prirovik.parentanalytics.pojo.TimelineDataDetails;
import com.prirovik.parentanalytics.util.Util;

import java.util.ArrayList;

import org.json.JSONArray;

/**
 * Shows timeline notices; unread ones (tilReadYn "N") in bold. Tapping a notice marks it read on
 * the server and, when it has an attachment, opens it and records that it was opened.
 */
public class TimelineRecyAdapter extends RecyclerView.Adapter<TimelineRecyAdapter.TimelineDataHolder> {

    private ArrayList<TimelineDataDetails> timelineDataDetailsArrayList;
    private Context context;
    /**
     * Sent unchanged with each mark-as-read and opened-flag call; the adapter never changes them.
     */
    private int orgId, insId, usrAssetId;

    public TimelineRecyAdapter(ArrayList<TimelineDataDetails> timelineDataDetailsArrayList, Context context, int orgId, int insId, int usrAssetId) {
        this.timelineDataDetailsArrayList = timelineDataDetailsArrayList;
        this.context = context;
        this.orgId = orgId;
        this.insId = insId;
        this.usrAssetId = usrAssetId;
    }

    public class TimelineDataHolder extends RecyclerView.ViewHolder {

        private LinearLayout layTimelineRow;
        private TextView txtTimelineTitle, txtTimelineDate, txtTimelinePriority, txtTimelineDescription, txtTimelineAttachment;

        public TimelineDataHolder(View itemView) {
            super(itemView);
            layTimelineRow = itemView.findViewById(R.id.layTimelineRow);
            txtTimelineTitle = itemView.findViewById(R.id.txtTimelineTitle);
            txtTimelineDate = itemView.findViewById(R.id.txtTimelineDate);
            txtTimelinePriority = itemView.findViewById(R.id.txtTimelinePriority);
            txtTimelineDescription = itemView.findViewById(R.id.txtTimelineDescription);
            txtTimelineAttachment = itemView.findViewById(R.id.txtTimelineAttachment);
        }
    }

    @Override
    public TimelineDataHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.row_timeline, parent, false);
        return new TimelineDataHolder(view);
    }

    @Override
    public void onBindViewHolder(final TimelineDataHolder holder, int position) {
        final TimelineDataDetails details = timelineDataDetailsArrayList.get(position);
        // Prefixing "" turns a null field into the text "null" rather than passing null to
        // setText.
        holder.txtTimelineTitle.setText("" + details.getStuTitle());
        holder.txtTimelineDate.setText("" + details.getTilDate());
        holder.txtTimelinePriority.setText("Priority : " + details.getTilPriority());
        // Html.fromHtml renders any markup in the description instead of showing the tags as text.
        holder.txtTimelineDescription.setText(Html.fromHtml("" + details.getTilDescription()));

        // Only the exact value "N" counts as unread. Null or any other value draws the row in
        // normal type on white.
        boolean unread = "N".equals(details.getTilReadYn());
        holder.txtTimelineTitle.setTypeface(null, unread ? Typeface.BOLD : Typeface.NORMAL);
        holder.layTimelineRow.setBackgroundColor(unread ? Color.parseColor("#FFF4D6") : Color.WHITE);

        // A URL counts as an attachment only when it is non-null, non-empty and not the literal
        // text "null". A missing value sent as the string "null" therefore hides the attachment
        // label.
        final boolean hasAttachment = details.getTilS3Url() != null && !details.getTilS3Url().equals("")
                && !details.getTilS3Url().equals("null");
        holder.txtTimelineAttachment.setVisibility(hasAttachment ? View.VISIBLE : View.GONE);

        holder.layTimelineRow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The attachment opens first. If opening fails, a toast is shown, but the notice
                // is still marked read below.
                if (hasAttachment) {
                    try {
                        Intent intent = new Intent(Intent.ACTION_VIEW);
                        // The item's content type goes with the URL so the system can pick a
                        // viewer. If no app can handle the intent, startActivity throws and the
                        // catch below shows the toast.
                        intent.setDataAndType(Uri.parse(details.getTilS3Url()), details.getTilUploadedContentTypeVadi());
                        context.startActivity(intent);
                    } catch (Exception e) {
                        Toast.makeText(context, "Unable to open the attachment!", Toast.LENGTH_SHORT).show();
                        e.printStackTrace();
                    }
                }
                // getAdapterPosition is read at tap time because the bound position may be stale
                // by then. It can be NO_POSITION, which onPostExecute checks.
                new MarkTimelineRead(details, hasAttachment, holder.getAdapterPosition()).execute();
            }
        });
    }

    @Override
    public int getItemCount() {
        return timelineDataDetailsArrayList.size();
    }

    /**
     * Each tap starts its own task. doInBackground runs off the UI thread and onPostExecute runs
     * back on it, where touching the views and the adapter is allowed.
     */
    public class MarkTimelineRead extends AsyncTask<String, String, String> {
        private TimelineDataDetails details;
        private boolean opened;
        private int position;

        MarkTimelineRead(TimelineDataDetails details, boolean opened, int position) {
            this.details = details;
            this.opened = opened;
            this.position = position;
        }

        @Override
        protected String doInBackground(String... args) {
            try {
                Util util = new Util();
                // "P" and "Y" are passed as fixed arguments, alongside the notice's month, pupil
                // and notice ids.
                String response = util.saveTimelineMarkAsRead(orgId, insId, details.getYearMonthId(), "P",
                        details.getStuId(), usrAssetId, details.getTilId(), "Y");
                // The opened-flag call is made only when an attachment existed, and its reply is
                // ignored. Only the mark-as-read reply decides success.
                if (opened) {
                    util.saveSystemHandledReadFlag(orgId, insId, details.getYearMonthId(), "P", usrAssetId, details.getTilId());
                }
                return response;
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Null is returned on any exception, so parsing it in onPostExecute throws and the
            // failure toast is shown.
            return null;
        }

        @Override
        protected void onPostExecute(String response) {
            super.onPostExecute(response);
            try {
                // The reply must be a JSON array whose first object has status "SUCCESS". Any
                // other shape or status falls through to the toast.
                if (new JSONArray(response).getJSONObject(0).getString("status").equals("SUCCESS")) {
                    // Changes the shared item object in memory, so the rebind draws the row as
                    // read; nothing is saved locally.
                    details.setTilReadYn("Y");
                    if (opened) {
                        details.setTilOpenedReadYn("Y");
                    }
                    // The redraw is skipped when the row was no longer in the list at tap time.
                    if (position != RecyclerView.NO_POSITION) {
                        notifyItemChanged(position);
                    }
                    // Returning here skips the failure toast below.
                    return;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            Toast.makeText(context, "Unable to mark the notice as read!", Toast.LENGTH_SHORT).show();
        }
    }
}
