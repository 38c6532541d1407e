/*
 * Shows each PaymentDetails entry as a row_payment_details row in a RecyclerView, one row per list
 * element. onCreateViewHolder inflates the row with the stored Context, and the holder caches five
 * TextViews. onBindViewHolder writes labelled text for the item at the position. Null, empty or
 * "null" values become "0 Rs." for amounts and "Not Mentioned" for type and status.
 */
package com.prirovik.parentanalytics.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.prirovik.parentanalytics.R;
import com.prirovik.parentanalytics.pojo.PaymentDetails;

import java.util.ArrayList;

public class PaymentDetailsRecyAdapter extends RecyclerView.Adapter<PaymentDetailsRecyAdapter.PaymentDetailsHolder> {
    /**
     * Held by reference, not copied. Its size is the row count and positions index directly into
     * it, so it must not be null.
     */
    private ArrayList<PaymentDetails> paymentDetailsArrayList;
    private Context context;


    public PaymentDetailsRecyAdapter(ArrayList<PaymentDetails> paymentDetailsArrayList, Context context) {
        this.paymentDetailsArrayList = paymentDetailsArrayList;
        this.context = context;
    }

    @Override
    public PaymentDetailsHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.row_payment_details, parent, false);
        return new PaymentDetailsHolder(view);
    }

    @Override
    public void onBindViewHolder(PaymentDetailsHolder holder, int position) {
        PaymentDetails paymentDetails = paymentDetailsArrayList.get(position);

        // A waived amount of "0" hides the line, just as a missing one does. Only a non-zero value
        // such as "250" shows "Fee Waived - 250".
        if (paymentDetails.getWaivedAmount() != null && !paymentDetails.getWaivedAmount().equals("") && !paymentDetails.getWaivedAmount().equals("null") && !paymentDetails.getWaivedAmount().equals("0")) {
            holder.txtWaivedAmount.setVisibility(View.VISIBLE);
            holder.txtWaivedAmount.setText("Fee Waived - " + paymentDetails.getWaivedAmount());
        } else {
            // Visibility is set on both branches because a recycled holder may still be visible
            // from an earlier entry that had a waiver.
            holder.txtWaivedAmount.setVisibility(View.GONE);
            holder.txtWaivedAmount.setText("Fee Waived - 0 Rs.");
        }

        if (paymentDetails.getAcademicFeesType() != null && !paymentDetails.getAcademicFeesType().equals("") && !paymentDetails.getAcademicFeesType().equals("null"))
            holder.txtAcademicFees.setText("Fee Type - " + paymentDetails.getAcademicFeesType());
        else
            holder.txtAcademicFees.setText("Fee Type - " + "Not Mentioned");

        // A present amount is shown as received, with no currency suffix, while the fallback
        // spells out "0 Rs.". So "1200" shows "Fee Paid - 1200" and null shows "Fee Paid - 0 Rs.".
        if (paymentDetails.getFeesPaid() != null && !paymentDetails.getFeesPaid().equals("") && !paymentDetails.getFeesPaid().equals("null"))
            holder.txtFeesPaid.setText("Fee Paid - " + paymentDetails.getFeesPaid());
        else
            holder.txtFeesPaid.setText("Fee Paid - " + "0 Rs.");

        if (paymentDetails.getFeesPending() != null && !paymentDetails.getFeesPending().equals("") && !paymentDetails.getFeesPending().equals("null"))
            holder.txtFeesPending.setText("Fee Pending - " + paymentDetails.getFeesPending());
        else
            holder.txtFeesPending.setText("Fee Pending - " + "0 Rs.");

        if (paymentDetails.getFeesStatus() != null && !paymentDetails.getFeesStatus().equals("") && !paymentDetails.getFeesStatus().equals("null"))
            holder.txtFeesStatus.setText("Fee Status - " + paymentDetails.getFeesStatus());
        else
            holder.txtFeesStatus.setText("Fee Status - " + "Not Mentioned");
    }

    @Override
    public int getItemCount() {
        return paymentDetailsArrayList.size();
    }

    public class PaymentDetailsHolder extends RecyclerView.ViewHolder {

        private TextView txtAcademicFees, txtFeesPaid, txtWaivedAmount, txtFeesPending, txtFeesStatus;

        /**
         * Looks up the five TextViews once per inflated row; later binds only set their text and
         * visibility.
         */
        public PaymentDetailsHolder(View v) {
            super(v);
            txtAcademicFees = v.findViewById(R.id.txtAcademicFees);
            txtFeesPaid = v.findViewById(R.id.txtFeesPaid);
            txtWaivedAmount = v.findViewById(R.id.txtWaivedAmount);
            txtFeesPending = v.findViewById(R.id.txtFeesPending);
            txtFeesStatus = v.findViewById(R.id.txtFeesStatus);
        }
    }


}
