/*
 * Shows upcoming events in a RecyclerView, one row per EventsData entry, with the title,
 * description and date each rendered from HTML markup into styled text.
 */
package com.prirovik.parentanalytics.adapter;

import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.prirovik.parentanalytics.R;
import com.prirovik.parentanalytics.pojo.EventsData;

import java.util.ArrayList;

public class UpcomingEventsRecyAdapter extends RecyclerView.Adapter<UpcomingEventsRecyAdapter.DataObjectHolder>{
    /**
     * The caller's list, read directly on each bind and for the item count.
     */
    private ArrayList<EventsData> eventsDataArrayList;

    public UpcomingEventsRecyAdapter(ArrayList<EventsData> eventsDataArrayList) {
        this.eventsDataArrayList = eventsDataArrayList;
    }

    @Override
    public DataObjectHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.event_row, parent, false);
        DataObjectHolder dataObjectHolder = new DataObjectHolder(v);
        return dataObjectHolder;
    }

    @Override
    public void onBindViewHolder(DataObjectHolder holder, int i) {
        // Any failure is only printed, leaving the row's views with whatever text they held
        // before.
        try{
            EventsData eventsData = eventsDataArrayList.get(i);
            // Html.fromHtml turns tags and entities into styled spans, so the markup is shown
            // formatted rather than as raw tags.
            holder.evenTitle.setText(Html.fromHtml(eventsData.getTitle()));

            holder.eventDesc.setText(Html.fromHtml(eventsData.getDescription()));
            holder.eventDate.setText(Html.fromHtml(eventsData.getEvtDate()));

        }catch(Exception e){
            e.printStackTrace();
        }
    }


    @Override
    public int getItemCount() {
        return eventsDataArrayList.size();
    }

    /**
     * Holds the row's text views, looked up once when the row is inflated.
     */
    public static class DataObjectHolder extends RecyclerView.ViewHolder {
        TextView fsWaived, evenTitle,eventDesc,eventDate;

        public DataObjectHolder(View itemView) {
            super(itemView);
            evenTitle = itemView.findViewById(R.id.evenTitle);
            eventDesc = itemView.findViewById(R.id.eventDesc);
            eventDate = itemView.findViewById(R.id.eventDate);

        }

    }

}
