/*
 * Lists the parts of a payable fee, one row per PayableFeeParts item. Each row shows the fee name
 * with its total applicable, paid-till-date, pending and current-payment amounts.
 */
package com.prirovik.parentanalytics.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.prirovik.parentanalytics.R;
import com.prirovik.parentanalytics.pojo.PayableFeeParts;

import java.util.ArrayList;

public class PayableFeePartRecyAdapter extends RecyclerView.Adapter<PayableFeePartRecyAdapter.PayableFeePartHolder>
{
    /**
     * Used by reference; each position reads one item directly.
     */
    private ArrayList<PayableFeeParts> payableFeePartsArrayList;
    private Context context;

    public PayableFeePartRecyAdapter(ArrayList<PayableFeeParts> payableFeePartsArrayList, Context context){
        this.payableFeePartsArrayList = payableFeePartsArrayList;
        this.context = context;
    }

    public class PayableFeePartHolder extends RecyclerView.ViewHolder{

        private TextView txtFeeType, txtActAmount, txtFeePaid, txtFeePending, txtFeeWaived, txtCurrentAmount;

        /**
         * Looks each text view up once per inflated row, so binds only set text.
         */
        public PayableFeePartHolder(View itemView) {
            super(itemView);
            txtFeeType = itemView.findViewById(R.id.txtFeeType);
            txtActAmount = itemView.findViewById(R.id.txtActAmount);
            txtFeePaid = itemView.findViewById(R.id.txtFeePaid);
            txtFeePending = itemView.findViewById(R.id.txtFeePending);
            txtFeeWaived = itemView.findViewById(R.id.txtFeeWaived);
            txtCurrentAmount = itemView.findViewById(R.id.txtCurrentAmount);
        }
    }

    @Override
    public PayableFeePartHolder onCreateViewHolder(ViewGroup parent, int viewType)
    {
       // Inflated with the stored context and not attached, because RecyclerView adds the row to
       // the parent itself.
       View view = LayoutInflater.from(context).inflate(R.layout.row_payable_fee_details, parent, false);
       PayableFeePartHolder payableFeePartHolder = new PayableFeePartHolder(view);
       return payableFeePartHolder;
    }

    @Override
    public void onBindViewHolder(PayableFeePartHolder holder, int position)
    {
        PayableFeeParts payableFeeParts = payableFeePartsArrayList.get(position);

        // Each value becomes text by concatenation with "", so it appears in its default string
        // form and a null value shows as "null". For example, if the getter returns a double 1500,
        // the row shows "1500.0".
        holder.txtActAmount.setText(""+payableFeeParts.getTotalApplicable());
        holder.txtFeePending.setText(""+payableFeeParts.getPending());
        holder.txtCurrentAmount.setText(""+payableFeeParts.getCurPayment());
        holder.txtFeePaid.setText(""+payableFeeParts.getPaidTillDate());
        // The fee name goes through the same "" conversion, so a null name shows as "null".
        holder.txtFeeType.setText(""+payableFeeParts.getFeeName());
    }

    @Override
    public int getItemCount()
    {
        return payableFeePartsArrayList.size();
    }
}
