/*
 * Lists information change requests, one row per item, with the request date and the request
 * parameters. Rows are inflated from the parent's context, and each bind reads the item at the
 * given position straight from the data set.
 */
package com.prirovik.parentanalytics.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.prirovik.parentanalytics.R;
import com.prirovik.parentanalytics.pojo.InfoChangeRequest;

import java.util.ArrayList;

public class InfoChangeRequestsRecyAdapter extends RecyclerView.Adapter<InfoChangeRequestsRecyAdapter.MyViewHolder> {

    private Context context;

    private ArrayList<InfoChangeRequest> dataSet;

    public InfoChangeRequestsRecyAdapter(Context context, ArrayList<InfoChangeRequest> dataSet) {
        this.context = context;
        this.dataSet = dataSet;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        // Inflates using the parent's context rather than the stored one. attachToRoot is false so
        // RecyclerView can attach the row itself.
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_info_change_requests, parent, false);
        MyViewHolder myViewHolder = new MyViewHolder(itemView);
        return myViewHolder;
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {

        TextView requestDate = holder.requestDate;
        TextView requestParameters = holder.requestParameters;

        // String.concat throws NullPointerException on a null argument, so both getters must
        // return non-null strings. An empty string gives just the label, such as "Request Date :
        // ".
        requestDate.setText("Request Date : ".concat(dataSet.get(position).getSicRequestDate()));

        requestParameters.setText("Request Parameters : ".concat(dataSet.get(position).getSicRequestParam()));
    }

    @Override
    public int getItemCount() {
        // An empty data set gives zero rows.
        return dataSet.size();
    }

    /**
     * Static nested holder, so it keeps no reference to the adapter. Its fields are
     * package-private so onBindViewHolder can read them directly.
     */
    public static class MyViewHolder extends RecyclerView.ViewHolder {

        TextView requestDate;
        TextView requestParameters;


        public MyViewHolder(View itemView) {
            super(itemView);

            this.requestDate = itemView.findViewById(R.id.requestDate);
            this.requestParameters = itemView.findViewById(R.id.requestParams);
        }
    }
}
