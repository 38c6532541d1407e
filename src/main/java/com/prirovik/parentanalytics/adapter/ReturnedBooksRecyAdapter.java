/*
 * Fills a RecyclerView with one row_returned_book_details row per ReturnedBook. Each row shows the
 * issue date, expected return date, title, account number, comment and fine. The static
 * MyViewHolder caches the six TextViews when a row is inflated from the parent's context.
 * onBindViewHolder reads the entry at the position and writes labelled strings into them. Only the
 * comment gets a placeholder; the other fields are shown as they are.
 */
package com.prirovik.parentanalytics.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.prirovik.parentanalytics.R;
import com.prirovik.parentanalytics.pojo.ReturnedBook;

import java.util.ArrayList;

public class ReturnedBooksRecyAdapter extends RecyclerView.Adapter<ReturnedBooksRecyAdapter.MyViewHolder> {

    private Context context;
    private ArrayList<ReturnedBook> dataSet;

    public ReturnedBooksRecyAdapter(Context context, ArrayList<ReturnedBook> dataSet) {
        this.context = context;
        this.dataSet = dataSet;
    }

    /**
     * Static, so a holder keeps no reference to the adapter. Its fields are package-private and
     * read directly by onBindViewHolder.
     */
    public static class MyViewHolder extends RecyclerView.ViewHolder {

        TextView bookIssuedDate;
        TextView bookExpReturnedDate;
        TextView bookName;
        TextView bookAccNo;
        TextView bookComment;
        TextView bookFine;

        public MyViewHolder(View itemView) {
            super(itemView);
            this.bookIssuedDate = itemView.findViewById(R.id.bookIssuedDate);
            this.bookExpReturnedDate = itemView.findViewById(R.id.bookExpReturnedDate);
            this.bookName = itemView.findViewById(R.id.bookName);
            this.bookAccNo = itemView.findViewById(R.id.bookAccNo);
            this.bookComment = itemView.findViewById(R.id.bookComment);
            this.bookFine = itemView.findViewById(R.id.bookFine);
        }
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.row_returned_book_details, parent, false);

        MyViewHolder myViewHolder = new MyViewHolder(view);
        return myViewHolder;
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, final int listPosition) {

        TextView bookIssuedDate = holder.bookIssuedDate;
        TextView bookExpReturnedDate = holder.bookExpReturnedDate;
        TextView bookName = holder.bookName;
        TextView bookAccNo = holder.bookAccNo;
        TextView bookComment = holder.bookComment;
        TextView bookFine = holder.bookFine;

        // equals is called on this value next, so getBookComment must not return null here.
        String strComment = dataSet.get(listPosition).getBookComment();

        // An empty comment or the text "null" is shown as "Comment : -".
        if (strComment.equals("null") || strComment.equals(""))
            strComment = "-";

        // String.concat throws NullPointerException on a null argument, so each getter used in
        // these lines must return a non-null String.
        bookIssuedDate.setText("Issued Date : ".concat(dataSet.get(listPosition).getBookIssuedDate()));
        bookExpReturnedDate.setText("Expected Return Date : ".concat(dataSet.get(listPosition).getBookExpReturnedDate()));
        bookName.setText(dataSet.get(listPosition).getBookName());
        bookAccNo.setText("Account No : ".concat(dataSet.get(listPosition).getBookAccNo()));
        bookComment.setText("Comment : ".concat(strComment));
        bookFine.setText("Fine : ".concat(dataSet.get(listPosition).getBookFine()));
    }

    @Override
    public int getItemCount() {
        return dataSet.size();
    }
}
