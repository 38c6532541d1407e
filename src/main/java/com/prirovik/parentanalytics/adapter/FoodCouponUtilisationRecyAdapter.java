package com.prirovik.parentanalytics.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.prirovik.parentanalytics.R;

import java.util.ArrayList;

/**
 * Shows a plain list of strings, one per row, each set as-is on the row's utilisedDate text view;
 * the row count is always the list's size.
 */
public class FoodCouponUtilisationRecyAdapter extends RecyclerView.Adapter<FoodCouponUtilisationRecyAdapter.MyViewHolder> {

    private Context context;
    private ArrayList<String> dataSet;

    public FoodCouponUtilisationRecyAdapter(Context context, ArrayList<String> dataSet) {
        this.context = context;
        this.dataSet = dataSet;
    }

    @Override
    public FoodCouponUtilisationRecyAdapter.MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View view = LayoutInflater.from(parent.getContext()).
                inflate(R.layout.row_utilised_food_coupon_details, parent, false);

        return new FoodCouponUtilisationRecyAdapter.MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final FoodCouponUtilisationRecyAdapter.MyViewHolder holder, final int listPosition) {
        TextView utilisedDate = holder.utilisedDate;
        // The string is shown without parsing or formatting, so the caller decides how each date
        // reads.
        utilisedDate.setText(dataSet.get(listPosition));
    }

    @Override
    public int getItemCount() {
        return dataSet.size();
    }

    public static class MyViewHolder extends RecyclerView.ViewHolder {

        TextView utilisedDate;

        public MyViewHolder(View itemView) {
            super(itemView);
            utilisedDate = itemView.findViewById(R.id.utilisedDate);
        }
    }
}
