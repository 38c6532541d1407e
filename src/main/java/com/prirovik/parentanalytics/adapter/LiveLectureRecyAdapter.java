/*
 * Shows live lecture entries as rows with subject, teacher and timings, plus a coloured circle.
 * Each bind reads the item at the given position and sets the three texts. It then picks the
 * circle drawable from a one-letter colour code on the item.
 */
package com.prirovik.parentanalytics.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.prirovik.parentanalytics.R;
import com.prirovik.parentanalytics.pojo.LiveLectureData;

import java.util.ArrayList;

public class LiveLectureRecyAdapter extends RecyclerView.Adapter<LiveLectureRecyAdapter.LiveLectureHolder> {

    private ArrayList<LiveLectureData> lectureDataArrayList;
    private Context context;

    public LiveLectureRecyAdapter(ArrayList<LiveLectureData> lectureDataArrayList, Context context) {
        this.lectureDataArrayList = lectureDataArrayList;
        this.context = context;
    }

    @Override
    public LiveLectureHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        // Inflated with the stored context. attachToRoot is false because RecyclerView attaches
        // the row itself.
        View itemView = LayoutInflater.from(context).inflate(R.layout.livelecture_row, parent, false);
        LiveLectureHolder dataHolder = new LiveLectureHolder(itemView);
        return dataHolder;
    }

    @Override
    public void onBindViewHolder(LiveLectureHolder holder, int position) {

        LiveLectureData data = lectureDataArrayList.get(position);
        holder.txtSubName.setText(data.getSubject());
        holder.txtStfName.setText(data.getTeacher());
        holder.txtTimestamp.setText(data.getTimings());

        // getColor is called before any null check, so it must be non-null. "O" gives the orange
        // circle, "R" the red one, and any other code, such as "G" or "", falls through to green.
        if (data.getColor().equals("O")) {
            holder.imgCircle.setImageResource(R.drawable.circle_orange);
        } else if (data.getColor().equals("R")) {
            holder.imgCircle.setImageResource(R.drawable.circle_red);
        } else {
            holder.imgCircle.setImageResource(R.drawable.circle_green);
        }
    }

    @Override
    public int getItemCount() {
        // The row count follows the list size.
        return lectureDataArrayList.size();
    }

    /**
     * Caches the three text views and the circle image for each row.
     */
    public class LiveLectureHolder extends RecyclerView.ViewHolder {

        private TextView txtTimestamp;
        private TextView txtStfName;
        private TextView txtSubName;
        private ImageView imgCircle;

        public LiveLectureHolder(View itemView) {
            super(itemView);

            txtTimestamp = itemView.findViewById(R.id.txtTimestamp);
            txtStfName = itemView.findViewById(R.id.txtStfName);
            txtSubName = itemView.findViewById(R.id.txtSubName);
            imgCircle = itemView.findViewById(R.id.imgCircle);
        }
    }
}
