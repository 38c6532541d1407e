/*
 * Binds FAQ entries to rows, each showing a description and its answer, one row per element of the
 * list passed to the constructor.
 */
package com.prirovik.parentanalytics.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.prirovik.parentanalytics.R;
import com.prirovik.parentanalytics.pojo.FaqDetails;

import java.util.ArrayList;

public class FaqDetailsRecyAdapter extends RecyclerView.Adapter<FaqDetailsRecyAdapter.FaqDetailsHolder>  {

    private ArrayList<FaqDetails> faqDetailsArrayList;
    private Context context;


    public FaqDetailsRecyAdapter(ArrayList<FaqDetails> faqDetailsArrayList, Context context) {
        this.faqDetailsArrayList = faqDetailsArrayList;
        this.context = context;
    }

    @Override
    public FaqDetailsHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.row_faq_details, parent, false);
        FaqDetailsHolder faqDetailsHolder = new FaqDetailsHolder(view);
        return faqDetailsHolder;
    }

    @Override
    public void onBindViewHolder(FaqDetailsHolder holder, int position)
    {
       FaqDetails faqData = faqDetailsArrayList.get(position);

       // Joining with an empty string turns any value into text, so a null description or answer
       // shows as the word null instead of throwing.
       holder.faqDesc.setText(""+faqData.getFaqDescription());
       holder.faqAns.setText(""+faqData.getFaqAnswer());

    }

    @Override
    public int getItemCount() {
        // The list is read directly, not copied, so the caller must notify the adapter after
        // changing it.
        return faqDetailsArrayList.size();
    }

    /**
     * Looks up both text views once, when the row is inflated.
     */
    public class FaqDetailsHolder extends RecyclerView.ViewHolder
    {
        private TextView faqDesc, faqAns;
        public FaqDetailsHolder(View itemView)
        {
            super(itemView);
            faqDesc = itemView.findViewById(R.id.faqDesc);
            faqAns = itemView.findViewById(R.id.faqAns);
        }
    }
}
