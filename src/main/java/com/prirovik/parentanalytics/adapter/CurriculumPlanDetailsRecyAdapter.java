/*
 * Renders curriculum plan entries in a RecyclerView, one row_cur_plan_details row per
 * CurriculumPlanDetails. onBindViewHolder fills nine TextViews, each with a label followed by one
 * field's value. The label is bolded by a span running from 0 to the label's exact length. A field
 * that is null, empty or the literal text "null" shows "-" instead. An exception while binding is
 * printed, and the row's remaining fields stay as they were.
 */
package com.prirovik.parentanalytics.adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.StyleSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.prirovik.parentanalytics.R;
import com.prirovik.parentanalytics.pojo.CurriculumPlanDetails;

import java.util.ArrayList;

public class CurriculumPlanDetailsRecyAdapter extends RecyclerView.Adapter<CurriculumPlanDetailsRecyAdapter.CurPlanDetailsHolder> {
    private ArrayList<CurriculumPlanDetails> curriculumPlanDetailsArrayList;
    private Context context;
    /**
     * The list is held by reference. The adapter reads its size and its items on every count and
     * every bind.
     */
    public CurriculumPlanDetailsRecyAdapter(Context context,ArrayList<CurriculumPlanDetails> curriculumPlanDetailsArrayList)
    {
        this.context=context;
        this.curriculumPlanDetailsArrayList=curriculumPlanDetailsArrayList;
    }
    @Override
    public CurPlanDetailsHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The row is inflated against the parent without being attached, so RecyclerView adds it
        // and it keeps the parent's layout params.
        View view= LayoutInflater.from(context).inflate(R.layout.row_cur_plan_details,parent,false);
        CurPlanDetailsHolder curPlanDetailsHolder=new CurPlanDetailsHolder(view);
        return curPlanDetailsHolder;
    }

    @Override
    public void onBindViewHolder(CurPlanDetailsHolder holder, int position) {
        CurriculumPlanDetails curriculumPlanDetails=curriculumPlanDetailsArrayList.get(position);
        try {
            // The text "null" counts as missing, as do null and empty; each of these shows "-"
            // after the label.
            if(curriculumPlanDetails.getCpnStdSub()==null || curriculumPlanDetails.getCpnStdSub().equals("") || curriculumPlanDetails.getCpnStdSub().equals("null"))
            {
                SpannableStringBuilder ssb = new SpannableStringBuilder("Standard-Subject: " + "-");
                // 18 is the length of "Standard-Subject: ", so the label and its trailing space
                // are bold and the value after them is not.
                ssb.setSpan(new StyleSpan(Typeface.BOLD), 0, 18, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                holder.txtCpnStdSub.setText(ssb);
            }
            else
            {
                // Both branches bold the same 18 characters, because only the text after the label
                // changes, whatever the value's length.
                SpannableStringBuilder ssb = new SpannableStringBuilder("Standard-Subject: " + curriculumPlanDetails.getCpnStdSub());
                ssb.setSpan(new StyleSpan(Typeface.BOLD), 0, 18, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                holder.txtCpnStdSub.setText(ssb);
            }
            // Each field below repeats the same test and the same build. Only the label, its bold
            // length and the target TextView differ.
            if(curriculumPlanDetails.getCpnMonth()==null || curriculumPlanDetails.getCpnMonth().equals("") || curriculumPlanDetails.getCpnMonth().equals("null"))
            {
                SpannableStringBuilder ssb = new SpannableStringBuilder("Month: " + "-");
                // "Month: " has 7 characters, so positions 0 to 6 are bold. A value such as "June"
                // would take positions 7 to 10, outside the span.
                ssb.setSpan(new StyleSpan(Typeface.BOLD), 0, 7, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                holder.txtCpnMonth.setText(ssb);
            }
            else
            {
                SpannableStringBuilder ssb = new SpannableStringBuilder("Month: " + curriculumPlanDetails.getCpnMonth());
                ssb.setSpan(new StyleSpan(Typeface.BOLD), 0, 7, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                holder.txtCpnMonth.setText(ssb);
            }
            if(curriculumPlanDetails.getCpnPeriods()==null || curriculumPlanDetails.getCpnPeriods().equals("") || curriculumPlanDetails.getCpnPeriods().equals("null"))
            {
                SpannableStringBuilder ssb = new SpannableStringBuilder("Required Periods: " + "-");
                // "Required Periods: " is 18 characters long, which matches the end index.
                // Changing a label means changing its end index too; otherwise the bold stops
                // short or runs into the value.
                ssb.setSpan(new StyleSpan(Typeface.BOLD), 0, 18, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                holder.txtCpnPeriods.setText(ssb);
            }
            else
            {
                SpannableStringBuilder ssb = new SpannableStringBuilder("Required Periods: " + curriculumPlanDetails.getCpnPeriods());
                ssb.setSpan(new StyleSpan(Typeface.BOLD), 0, 18, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                holder.txtCpnPeriods.setText(ssb);
            }
            if(curriculumPlanDetails.getCpnPlannedBy()==null || curriculumPlanDetails.getCpnPlannedBy().equals("") || curriculumPlanDetails.getCpnPlannedBy().equals("null"))
            {
                SpannableStringBuilder ssb = new SpannableStringBuilder("Planned By: " + "-");
                // 12 covers "Planned By: ", which is 7 + 1 + 3 + 1 characters.
                ssb.setSpan(new StyleSpan(Typeface.BOLD), 0, 12, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                holder.txtCpnPlannedBy.setText(ssb);
            }
            else
            {
                SpannableStringBuilder ssb = new SpannableStringBuilder("Planned By: " + curriculumPlanDetails.getCpnPlannedBy());
                ssb.setSpan(new StyleSpan(Typeface.BOLD), 0, 12, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                holder.txtCpnPlannedBy.setText(ssb);
            }
            if(curriculumPlanDetails.getCpnResources()==null || curriculumPlanDetails.getCpnResources().equals("") || curriculumPlanDetails.getCpnResources().equals("null"))
            {
                SpannableStringBuilder ssb = new SpannableStringBuilder("Resources Used: " + "-");
                // 16 covers the 16 characters of "Resources Used: ".
                ssb.setSpan(new StyleSpan(Typeface.BOLD), 0, 16, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                holder.txtCpnResources.setText(ssb);
            }
            else
            {
                SpannableStringBuilder ssb = new SpannableStringBuilder("Resources Used: " + curriculumPlanDetails.getCpnResources());
                ssb.setSpan(new StyleSpan(Typeface.BOLD), 0, 16, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                holder.txtCpnResources.setText(ssb);
            }
            if(curriculumPlanDetails.getCpnTeachingAid()==null || curriculumPlanDetails.getCpnTeachingAid().equals("") || curriculumPlanDetails.getCpnTeachingAid().equals("null"))
            {
                SpannableStringBuilder ssb = new SpannableStringBuilder("Teaching Aid: " + "-");
                // 14 covers the 14 characters of "Teaching Aid: ".
                ssb.setSpan(new StyleSpan(Typeface.BOLD), 0, 14, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                holder.txtCpnTeachingAid.setText(ssb);
            }
            else
            {
                SpannableStringBuilder ssb = new SpannableStringBuilder("Teaching Aid: " + curriculumPlanDetails.getCpnTeachingAid());
                ssb.setSpan(new StyleSpan(Typeface.BOLD), 0, 14, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                holder.txtCpnTeachingAid.setText(ssb);
            }
            if(curriculumPlanDetails.getCpnTopic()==null || curriculumPlanDetails.getCpnTopic().equals("") || curriculumPlanDetails.getCpnTopic().equals("null"))
            {
                SpannableStringBuilder ssb = new SpannableStringBuilder("Content: " + "-");
                // 9 covers "Content: ". This row shows getCpnTopic under that label.
                ssb.setSpan(new StyleSpan(Typeface.BOLD), 0, 9, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                holder.txtCpnTopic.setText(ssb);
            }
            else
            {
                SpannableStringBuilder ssb = new SpannableStringBuilder("Content: " + curriculumPlanDetails.getCpnTopic());
                ssb.setSpan(new StyleSpan(Typeface.BOLD), 0, 9, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                holder.txtCpnTopic.setText(ssb);
            }
            if(curriculumPlanDetails.getCpnAssessment()==null || curriculumPlanDetails.getCpnAssessment().equals("") || curriculumPlanDetails.getCpnAssessment().equals("null"))
            {
                SpannableStringBuilder ssb = new SpannableStringBuilder("Assessment/ Evaluation: " + "-");
                // 24 covers "Assessment/ Evaluation: ", counting the space after the slash.
                ssb.setSpan(new StyleSpan(Typeface.BOLD), 0, 24, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                holder.txtCpnAssessment.setText(ssb);
            }
            else
            {
                SpannableStringBuilder ssb = new SpannableStringBuilder("Assessment/ Evaluation: " + curriculumPlanDetails.getCpnAssessment());
                ssb.setSpan(new StyleSpan(Typeface.BOLD), 0, 24, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                holder.txtCpnAssessment.setText(ssb);
            }
            if(curriculumPlanDetails.getCpnLearningObjective()==null || curriculumPlanDetails.getCpnLearningObjective().equals("") || curriculumPlanDetails.getCpnLearningObjective().equals("null"))
            {
                // 20 covers the 20 characters of "Learning Objective: ".
                SpannableStringBuilder ssb = new SpannableStringBuilder("Learning Objective: " + "-");
                ssb.setSpan(new StyleSpan(Typeface.BOLD), 0, 20, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                holder.txtCpnObjective.setText(ssb);
            }
            else
            {
                // Html.fromHtml parses the stored markup. Joining its result to a String with +
                // calls toString(), so the tags are removed and only plain text remains. The only
                // bold is the label span set next.
                SpannableStringBuilder ssb = new SpannableStringBuilder("Learning Objective: " + Html.fromHtml(curriculumPlanDetails.getCpnLearningObjective()));
                ssb.setSpan(new StyleSpan(Typeface.BOLD), 0, 20, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                holder.txtCpnObjective.setText(ssb);
            }
        }catch (Exception e)
        {
            // An exception stops binding at the field where it occurs. TextViews not yet reached
            // keep the text that a recycled holder last showed.
            e.printStackTrace();
        }

    }

    @Override
    public int getItemCount() {
        // The row count follows the list's current size each time it is asked.
        return curriculumPlanDetailsArrayList.size();
    }
    public class CurPlanDetailsHolder extends RecyclerView.ViewHolder
    {

        /**
         * Nine TextViews, looked up once per inflated row; txtCpnObjective shows the learning
         * objective field.
         */
        private TextView txtCpnStdSub,txtCpnPlannedBy,txtCpnPeriods,txtCpnTopic,txtCpnAssessment, txtCpnTeachingAid,
                         txtCpnResources,txtCpnObjective,txtCpnMonth;
        public CurPlanDetailsHolder(View itemView) {
            super(itemView);
            txtCpnStdSub=itemView.findViewById(R.id.txtCpnStdSub);
            txtCpnPlannedBy=itemView.findViewById(R.id.txtCpnPlannedBy);
            txtCpnPeriods=itemView.findViewById(R.id.txtCpnPeriods);
            txtCpnTopic=itemView.findViewById(R.id.txtCpnTopic);
            txtCpnAssessment=itemView.findViewById(R.id.txtCpnAssessment);
            txtCpnTeachingAid=itemView.findViewById(R.id.txtCpnTeachingAid);
            txtCpnResources=itemView.findViewById(R.id.txtCpnResources);
            txtCpnObjective=itemView.findViewById(R.id.txtCpnObjective);
            txtCpnMonth=itemView.findViewById(R.id.txtCpnMonth);
        }
    }
}
