/*
 * Lists issued library books, one row per item, with the issue date, expected return date, name
 * and number of each book. Rows are inflated from the parent's context. On each bind, the item at
 * the given position is read from the data set and written into the four views cached by the
 * holder.
 */
package com.prirovik.parentanalytics.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.prirovik.parentanalytics.R;
import com.prirovik.parentanalytics.pojo.IssuedBook;

import java.util.ArrayList;

public class IssuedBooksRecyAdapter extends RecyclerView.Adapter<IssuedBooksRecyAdapter.MyViewHolder> {

    private Context context;

    private ArrayList<IssuedBook> dataSet;

    public IssuedBooksRecyAdapter(Context context, ArrayList<IssuedBook> dataSet) {
        this.context = context;
        this.dataSet = dataSet;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        // Inflates with the parent's context. attachToRoot is false because RecyclerView attaches
        // the row itself.
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_issued_book_details, parent, false);
        MyViewHolder dataHolder = new MyViewHolder(itemView);
        return dataHolder;
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {

        TextView bookIssuedDate = holder.bookIssuedDate;
        TextView bookExpReturnedDate = holder.bookExpReturnedDate;
        TextView bookName = holder.bookName;
        TextView bookAccNo = holder.bookAccNo;

        // concat needs non-null values, so the three prefixed getters must not return null or
        // binding throws. For example, an issued date of "01-02" becomes "Issued Date : 01-02".
        bookIssuedDate.setText("Issued Date : ".concat(dataSet.get(position).getBookIssuedDate()));
        bookExpReturnedDate.setText("Expected Return Date : ".concat(dataSet.get(position).getBookExpReturnedDate()));
        // The book name is shown alone without a label. setText accepts null here, unlike concat
        // above.
        bookName.setText(dataSet.get(position).getBookName());
        bookAccNo.setText("Account No : ".concat(dataSet.get(position).getBookAccNo()));
    }

    @Override
    public int getItemCount() {
        // The row count is the data set size, so an empty list shows nothing.
        return dataSet.size();
    }

    /**
     * Static holder with package-private view fields, which onBindViewHolder reads into locals.
     */
    public static class MyViewHolder extends RecyclerView.ViewHolder {

        TextView bookIssuedDate;
        TextView bookExpReturnedDate;
        TextView bookName;
        TextView bookAccNo;

        public MyViewHolder(View itemView) {
            super(itemView);

            bookIssuedDate = itemView.findViewById(R.id.bookIssuedDate);
            bookExpReturnedDate = itemView.findViewById(R.id.bookExpReturnedDate);
            bookName = itemView.findViewById(R.id.bookName);
            bookAccNo = itemView.findViewById(R.id.bookAccNo);
        }
    }
}
