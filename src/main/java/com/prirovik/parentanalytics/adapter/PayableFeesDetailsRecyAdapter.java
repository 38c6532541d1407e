/*
 * Builds one fee row per PayableFeesDetails entry in a RecyclerView and shows each string amount
 * as a labelled rupee line. The constructor keeps the caller's list and a Context.
 * onCreateViewHolder inflates row_payable_fees_details with that Context, the holder looks up its
 * six TextViews once, and onBindViewHolder fills them for the item at the given position. A value
 * that is null, empty or the literal text "null" falls back to a zero amount or to "Not
 * Mentioned".
 */
package com.prirovik.parentanalytics.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.prirovik.parentanalytics.R;
import com.prirovik.parentanalytics.pojo.PayableFeesDetails;

import java.util.ArrayList;

public class PayableFeesDetailsRecyAdapter extends RecyclerView.Adapter<PayableFeesDetailsRecyAdapter.PayableFeesDetailsHolder> {
    /**
     * The caller's list itself, not a copy. getItemCount and onBindViewHolder both read it, so it
     * must not be null, and positions index straight into it.
     */
    private ArrayList<PayableFeesDetails> paymentDetailsArrayList;
    private Context context;


    public PayableFeesDetailsRecyAdapter(ArrayList<PayableFeesDetails> paymentDetailsArrayList, Context context) {
        this.paymentDetailsArrayList = paymentDetailsArrayList;
        this.context = context;
    }

    @Override
    public PayableFeesDetailsHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView adds the row to the parent itself. The parent
        // is still passed so the row gets its layout params from it.
        View view = LayoutInflater.from(context).inflate(R.layout.row_payable_fees_details, parent, false);
        return new PayableFeesDetailsHolder(view);
    }

    @Override
    public void onBindViewHolder(PayableFeesDetailsHolder holder, int position) {
        PayableFeesDetails payableFeesDetails = paymentDetailsArrayList.get(position);


        // The text "null" is checked as well as a real null. So "1500" shows "Paid till date - Rs.
        // 1500", while "null" or "" shows "Paid till date - Rs. 0".
        if (payableFeesDetails.getPaidTillDate() != null && !payableFeesDetails.getPaidTillDate().equals("") && !payableFeesDetails.getPaidTillDate().equals("null"))
            holder.txtPaidTillDate.setText("Paid till date - Rs. " + payableFeesDetails.getPaidTillDate());
        else
            holder.txtPaidTillDate.setText("Paid till date - Rs. 0");

        if (payableFeesDetails.getFeeName() != null && !payableFeesDetails.getFeeName().equals("") && !payableFeesDetails.getFeeName().equals("null"))
            holder.txtFeeName.setText("Fee Name - " + payableFeesDetails.getFeeName());
        else
            holder.txtFeeName.setText("Fee Name - Not Mentioned ");

        if (payableFeesDetails.getCurPayment() != null && !payableFeesDetails.getCurPayment().equals("") && !payableFeesDetails.getCurPayment().equals("null"))
            holder.txtCurPayment.setText("Current Payment - Rs. " + payableFeesDetails.getCurPayment());
        else
            holder.txtCurPayment.setText("Current Payment - Rs. 0");


        if (payableFeesDetails.getTotalApplicable() != null && !payableFeesDetails.getTotalApplicable().equals("") && !payableFeesDetails.getTotalApplicable().equals("null"))
            holder.txtTotalApplicable.setText("Total Applicable - Rs. " + payableFeesDetails.getTotalApplicable());
        else
            holder.txtTotalApplicable.setText("Total Applicable - Rs. 0");


        // A waived amount of "0" is handled like a missing one: the line is hidden instead of
        // reading Rs. 0.
        if (payableFeesDetails.getWaived() != null && !payableFeesDetails.getWaived().equals("") && !payableFeesDetails.getWaived().equals("null") && !payableFeesDetails.getWaived().equals("0")) {
            holder.txtWaived.setVisibility(View.VISIBLE);
            holder.txtWaived.setText("Waived - Rs. " + payableFeesDetails.getWaived());
        } else {
            // Both branches set visibility because holders are recycled. A row that once showed a
            // waiver may be reused for an entry without one, and it would stay visible unless
            // reset here.
            holder.txtWaived.setVisibility(View.GONE);
            holder.txtWaived.setText("Waived - Rs. 0");
        }

        if (payableFeesDetails.getPending() != null && !payableFeesDetails.getPending().equals("") && !payableFeesDetails.getPending().equals("null"))
            holder.txtPending.setText("Pending - Rs. " + payableFeesDetails.getPending());
        else
            holder.txtPending.setText("Pending - Rs. 0");

    }

    @Override
    public int getItemCount() {
        return paymentDetailsArrayList.size();
    }

    public class PayableFeesDetailsHolder extends RecyclerView.ViewHolder {

        private TextView txtPaidTillDate, txtFeeName, txtCurPayment, txtTotalApplicable, txtWaived, txtPending;

        /**
         * Views are looked up once per inflated row and reused on every bind. Each ID must exist
         * in row_payable_fees_details, or the field is null and binding throws.
         */
        public PayableFeesDetailsHolder(View v) {
            super(v);
            txtPaidTillDate = v.findViewById(R.id.txtPaidTillDate);
            txtFeeName = v.findViewById(R.id.txtFeeName);
            txtTotalApplicable = v.findViewById(R.id.txtTotalApplicable);
            txtPending = v.findViewById(R.id.txtPending);
            txtWaived = v.findViewById(R.id.txtWaived);
            txtCurPayment = v.findViewById(R.id.txtCurPayment);
        }
    }
}
