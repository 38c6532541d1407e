/*
 * Shows each exam as a collapsible row whose header carries the subject and exam name, and whose
 * icon toggles a child section of the row. Tapping the portion line opens a full-screen dialog
 * with the exam's portion rendered from HTML, which only its cancel image closes. Field text is
 * built as small HTML snippets with bold labels and passed through Html.fromHtml before it is
 * shown.
 */
package com.prirovik.parentanalytics.adapter;

import android.app.Dialog;
import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.prirovik.parentanalytics.R;
import com.prirovik.parentanalytics.pojo.Exam;

import java.util.ArrayList;

public class ExamRecyAdapter extends RecyclerView.Adapter<ExamRecyAdapter.ExamDataHolder> {

    private ArrayList<Exam> examArrayList;
   private Context context;

    public ExamRecyAdapter(ArrayList<Exam> examArrayList, Context context) {
        this.examArrayList = examArrayList;
        this.context = context;
    }


    /**
     * An inner, non-static class, so each holder keeps a reference to its adapter; all view
     * lookups happen once per inflated row.
     */
    public class ExamDataHolder extends RecyclerView.ViewHolder
    {
        TextView exmName,exmDate,exmTime;
        TextView exmMarks;
        TextView exmPassingMarks;
        TextView exmAnnualEffect;
        TextView exmStatus;
        TextView portion;
        private ImageView imgShowHide;
        private LinearLayout layParent;
        private LinearLayout layChild;

        public ExamDataHolder(View itemView)
        {
            super(itemView);
            exmName  = itemView.findViewById(R.id.examTitle);
            exmDate = itemView.findViewById(R.id.examDate);
            exmTime = itemView.findViewById(R.id.examTime);
            exmMarks = itemView.findViewById(R.id.marks);
            exmPassingMarks = itemView.findViewById(R.id.passingMarks);
            exmAnnualEffect = itemView.findViewById(R.id.annualEffect);
            exmStatus = itemView.findViewById(R.id.examStatus);
            portion = itemView.findViewById(R.id.portion);

            imgShowHide = itemView.findViewById(R.id.imgShowHide);

            layParent = itemView.findViewById(R.id.layParent);
            layChild = itemView.findViewById(R.id.layChild);

        }
    }




    @Override
    public ExamDataHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflates with the adapter's stored context rather than the parent's.
        View view = LayoutInflater.from(context).inflate(R.layout.exam_child_row, parent, false);

        ExamDataHolder examDataHolder = new ExamDataHolder(view);
        return examDataHolder;
    }

    @Override
    public void onBindViewHolder(final ExamDataHolder holder, int position)
    {
       try
       {
           final Exam exm = examArrayList.get(position);

           // For subject Maths and exam Unit 1 this gives Maths (Unit 1), which is later rendered
           // through Html.fromHtml.
           String bind = exm.getSubName()+" (" +exm.getExmName()+  ")";

           // A portion of exactly - means there is none, so the line is hidden. The else branch
           // shows it again, because a recycled holder may have hidden it. A null portion makes
           // equals throw, which ends the bind in the catch.
           if (exm.getPortion().equals("-"))
           {
               holder.portion.setVisibility(View.GONE);
           }
           else
           {
               holder.portion.setVisibility(View.VISIBLE);
           }

           // A reused holder starts collapsed again, whatever the exam it showed before.
           holder.layChild.setVisibility(View.GONE);
           holder.imgShowHide.setImageResource(R.drawable.show);
           holder.imgShowHide.setOnClickListener(new View.OnClickListener() {
               @Override
               public void onClick(View v) {

                   // The toggle reads the current visibility, which bind has reset above.
                   if (holder.layChild.getVisibility() == View.VISIBLE)
                   {
                       holder.layChild.setVisibility(View.GONE);
                       holder.imgShowHide.setImageResource(R.drawable.show);
                   }
                   else
                   {
                       holder.layChild.setVisibility(View.VISIBLE);
                       holder.imgShowHide.setImageResource(R.drawable.hide);
                   }

               }
           });

           // The listener captures exm, so the dialog shows the portion of the exam bound to this
           // holder when it was tapped.
           holder.portion.setOnClickListener(new View.OnClickListener() {
               @Override
               public void onClick(View v) {
                       final Dialog dialog = new Dialog(context);
                       dialog.setContentView(R.layout.row_syllabus_view);
                       dialog.show();
                       // The back button does not close the dialog, and neither does a touch
                       // outside, so btnCancel is the only way to close it.
                       dialog.setCancelable(false);
                       dialog.getWindow().setLayout(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
                       dialog.setCanceledOnTouchOutside(false);

                   TextView textView = dialog.findViewById(R.id.recycleView);
                   // Commas are removed before rendering, so a,b becomes ab; prefixing an empty
                   // string turns the Spanned result into plain text.
                   textView.setText(""+ Html.fromHtml(exm.getPortion().replace(",", "")));

                   ImageView btnCancel = dialog.findViewById(R.id.btnCancle);
                   btnCancel.setOnClickListener(new View.OnClickListener() {
                       @Override
                       public void onClick(View v) {
                           dialog.dismiss();
                       }
                   });


               }
           });


           holder.exmName.setText(Html.fromHtml(bind));
           String exmStartDate = exm.getExmStartDate();
           String exmEndDate = exm.getExmEndDate();
           // A start date of - is shown as Date: - ; any other value is shown as given, with no
           // label.
           if (exm.getExmStartDate().equals("-"))
           {
               holder.exmDate.setText("Date: - ");
           }
           else
           {
               holder.exmDate.setText(exm.getExmStartDate());
           }


           String time;

           // An end time that is null, empty or the text null counts as missing, and only the
           // start time is shown, in bold; otherwise the label is bold and the time reads as a
           // range such as 09:00 to 11:00.
           if (exm.getExmEndTime() != null && !exm.getExmEndTime().equals("") && !exm.getExmEndTime().equals("null"))
           {
               time = "<html><body><b>Time :</b></body></html>" + exm.getExmStartTime() + " to " + exm.getExmEndTime() ;
           }
           else
           {
              time = "Time :"+"<html><body><b>" + exm.getExmStartTime()+"</b></body></html>" ;
           }
           holder.exmTime.setText(Html.fromHtml(time));


           String marks = "<html><body><b>Marks :</b></body></html>" + exm.getExmMaxMarks();
           // getBytes with ISO-8859-1 maps each character below 256 to one byte, and decoding
           // those bytes as UTF-8 turns text whose UTF-8 bytes were read as Latin-1 back into the
           // intended characters; any character above 255 becomes ? first.
           holder.exmMarks.setText(Html.fromHtml(new String(marks.getBytes("ISO-8859-1"),"UTF-8")));

           String passing = "<html><body><b>Passing Marks :</b></body></html>" + exm.getExmMinPassMarks();
           holder.exmPassingMarks.setText(Html.fromHtml(new String(passing.getBytes("ISO-8859-1"),"UTF-8")));

           String annualEffect = "<html><body><b>Annual Effect :</b></body></html>" + exm.getExmAnnualEfectPer();
           holder.exmAnnualEffect.setText(Html.fromHtml(new String(annualEffect.getBytes("ISO-8859-1"),"UTF-8")));

           // The status has no label but goes through the same re-decoding as the marks lines.
           holder.exmStatus.setText(Html.fromHtml(new String(exm.getExmStatus().getBytes("ISO-8859-1"),"UTF-8")));


       }
       catch (Exception e)
       {
           // If a step throws part way, the fields after it keep the text from the holder's
           // previous exam.
           e.printStackTrace();

       }

    }

    @Override
    public int getItemCount() {
        return examArrayList.size();
    }
}
