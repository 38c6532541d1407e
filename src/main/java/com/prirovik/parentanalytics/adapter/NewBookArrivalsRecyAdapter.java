/*
 * Lists newly arrived books, one row per Book, showing the book's name and a line with its
 * language.
 */
package com.prirovik.parentanalytics.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.prirovik.parentanalytics.R;
import com.prirovik.parentanalytics.pojo.Book;

import java.util.ArrayList;

public class NewBookArrivalsRecyAdapter extends RecyclerView.Adapter<NewBookArrivalsRecyAdapter.MyViewHolder>{

    private Context context;
    /**
     * Used by reference: getItemCount reads its size on each call, so the adapter must be notified
     * after the list changes.
     */
    private ArrayList<Book> dataSet;

    public NewBookArrivalsRecyAdapter(Context context, ArrayList<Book> dataSet) {
        this.context = context;
        this.dataSet = dataSet;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // create a new view
        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.row_new_book_arrivals, parent, false);
        MyViewHolder vh = new MyViewHolder(v);
        return vh;
    }


    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {
        TextView bookName = holder.bookName;
        TextView bookLanguage = holder.bookLanguage;

        bookName.setText(dataSet.get(position).getBookName());
        // String.concat throws NullPointerException for a null argument, so every Book needs a
        // non-null language. For example, "English" shows as "Language : English".
        bookLanguage.setText("Language : ".concat(dataSet.get(position).getBookLanguage()));
    }

    @Override
    public int getItemCount() {
        return dataSet.size();
    }

    /**
     * The holder is static, so it keeps no reference to the adapter. Both views are looked up once
     * per inflated row and reused on every bind.
     */
    public static class MyViewHolder extends RecyclerView.ViewHolder {

        TextView bookName, bookLanguage;

        public MyViewHolder(View view) {
            super(view);
            bookName = view.findViewById(R.id.bookName);
            bookLanguage = view.findViewById(R.id.bookLanguage);
        }
    }
}
