/*
 * Lists PendingDues entries in a RecyclerView, each row showing a name and a rupee amount. The
 * adapter inflates row_pending_fees_details with the stored Context, and the holder caches both
 * TextViews. Each bind copies the entry's values in as they are, with none of the null or "null"
 * placeholders used by the fee adapters.
 */
package com.prirovik.parentanalytics.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.prirovik.parentanalytics.R;
import com.prirovik.parentanalytics.pojo.PendingDues;

import java.util.ArrayList;

public class PendingFineDetailsRecyAdapter extends RecyclerView.Adapter<PendingFineDetailsRecyAdapter.PendingFineDetailsHolder> {
    private ArrayList<PendingDues> pendingDuesArrayList;
    private Context context;


    public PendingFineDetailsRecyAdapter(ArrayList<PendingDues> pendingDuesArrayList, Context context) {
        this.pendingDuesArrayList = pendingDuesArrayList;
        this.context = context;
    }

    @Override
    public PendingFineDetailsHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.row_pending_fees_details, parent, false);
        return new PendingFineDetailsHolder(view);
    }

    @Override
    public void onBindViewHolder(PendingFineDetailsHolder holder, int position) {
        PendingDues pendingDues = pendingDuesArrayList.get(position);
        // String concatenation turns the fee into text, so a fee of 300 shows "Rs. 300".
        holder.txtFine.setText("Rs. " + pendingDues.getFee());
        holder.txtName.setText(pendingDues.getName());
    }

    @Override
    public int getItemCount() {
        return pendingDuesArrayList.size();
    }

    public class PendingFineDetailsHolder extends RecyclerView.ViewHolder {
        private TextView txtName, txtFine;

        /**
         * Lookups happen once per inflated row; both IDs must exist in row_pending_fees_details.
         */
        public PendingFineDetailsHolder(View v) {
            super(v);
            txtName = v.findViewById(R.id.txtName);
            txtFine = v.findViewById(R.id.txtFine);
        }
    }
}
