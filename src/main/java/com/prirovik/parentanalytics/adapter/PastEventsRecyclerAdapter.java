/*
 * Lists past events. Each row shows a title, a description, the organiser, and a single date or a
 * date range, and shows the images view only when the event has images. Every bind copies the
 * item's organisation ids into adapter fields. Exceptions while filling a row are caught and
 * printed, which leaves the row partly filled or still showing what it showed before.
 */
package com.prirovik.parentanalytics.adapter;

import android.content.Context;
import android.os.Build;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.prirovik.parentanalytics.R;
import com.prirovik.parentanalytics.pojo.PastEvents;

import java.util.ArrayList;

public class PastEventsRecyclerAdapter extends RecyclerView.Adapter<PastEventsRecyclerAdapter.DataObjectHolder> {


    private static String LOG_TAG = "MyRecyclerViewForCalendarAdapter";
    private ArrayList<PastEvents> mDataset;

    /**
     * Overwritten on every bind, so these fields hold the ids of the most recently bound row, not
     * of any fixed one.
     */
    private Integer orgId;
    private Integer insId;
    private Integer dscId;
    private Integer ayrYear;

    private Integer stuId;
    private Integer divId;
    private Integer stdId;
    private Integer hwkId;
    private Context context;


    private boolean flag = false;


    /**
     * The holder is static, so it keeps no reference to the adapter, and its six views are found
     * once per inflated row.
     */
    public static class DataObjectHolder extends RecyclerView.ViewHolder{

        TextView evenTitle, evenDsc, evenOrgBy , evenFrom, evenTo, viewImages;

         public DataObjectHolder(View itemView) {
            super(itemView);
            evenTitle = itemView.findViewById(R.id.evenTitle);
            evenDsc = itemView.findViewById(R.id.evenDsc);
            evenOrgBy = itemView.findViewById(R.id.evenOrgBy);
            evenFrom = itemView.findViewById(R.id.evenFrom);
            evenTo = itemView.findViewById(R.id.evenTo);
            viewImages = itemView.findViewById(R.id.viewImages);
        }

    }

    public interface MyClickListener {
        public void onItemClick(int position, View v);
    }

    public PastEventsRecyclerAdapter(Context context, ArrayList<PastEvents>  dataSet) {


        this.context = context;
        this.mDataset = dataSet;
    }

    @Override
    public DataObjectHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_past_events, parent, false);
        DataObjectHolder dataObjectHolder = new DataObjectHolder(view);
        return dataObjectHolder;
    }

    @Override
    public void onBindViewHolder(DataObjectHolder holder, int position) {
        try {
            // An out-of-range position throws here and is caught by the outer handler, which
            // leaves the row unchanged.
            final PastEvents data = mDataset.get(position);

            orgId = data.getOrgId();
            insId = data.getInsId();
            dscId = data.getDscId();
            ayrYear = data.getAyr();
            try {

                // The Spanned result is set directly, so any styling in the title markup is kept.
                holder.evenTitle.setText(Html.fromHtml(data.getEvtTitle()));

                // An empty description shows a dash. A null description throws, is caught below,
                // and leaves the rest of the row unfilled.
                if (data.getEvtDesc().equals("")) {
                    holder.evenDsc.setText("Description: -");
                } else {
                    // On API 24 and later the legacy mode flag is passed and no label is added.
                    // Older versions use the one-argument form and put "Description: " in front.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                        holder.evenDsc.setText(Html.fromHtml(data.getEvtDesc(), Html.FROM_HTML_MODE_LEGACY));
                    }else{
                        holder.evenDsc.setText("Description: "+Html.fromHtml(data.getEvtDesc()));
                    }
                }

                holder.evenOrgBy.setText("Organized By: " + data.getEvtOrganizedBy());

                // Equal start and end values show a single value; otherwise both are joined, for
                // example "Mon" and "Wed" give "Mon - Wed". Either way the text goes into evenTo.
                if (data.getEvtFrom().equals(data.getEvtTo())) {
                    holder.evenTo.setText("" + data.getEvtFrom());
                } else {
                    holder.evenTo.setText(data.getEvtFrom() + " - " + data.getEvtTo());
                }

                // Both branches set the visibility, so a reused row never keeps the state left by
                // an earlier event.
                if(data.getImgCount() == 0){
                    holder.viewImages.setVisibility(View.GONE);
                }else{
                    holder.viewImages.setVisibility(View.VISIBLE);
                }

            } catch (Exception e) {
                e.printStackTrace();
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public int getItemCount() {
        return mDataset.size();
    }


}
