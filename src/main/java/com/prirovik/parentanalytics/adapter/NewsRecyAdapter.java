/*
 * Lists news items. Each row shows the title, the HTML description as plain text, the date, the
 * author, the target, the notice-board value, the status and an optional picture. A detail section
 * starts collapsed on every bind, and tapping the show/hide icon opens or closes it while the
 * icon's drawable follows the state. The open or closed state lives only in the views, so it is
 * lost whenever a holder is bound again.
 */
package com.prirovik.parentanalytics.adapter;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.prirovik.parentanalytics.R;
import com.prirovik.parentanalytics.pojo.News;

import java.util.ArrayList;

public class NewsRecyAdapter extends RecyclerView.Adapter<NewsRecyAdapter.NewsDataHolder>
{
    /**
     * Used by reference; positions index straight into it.
     */
    private ArrayList<News> newsArrayList;
    private Context context;
    public NewsRecyAdapter(ArrayList<News> news, Context context){

        this.newsArrayList = news;
        this.context = context;
    }

    /**
     * The views are looked up once when the row is inflated and reused on every later bind.
     */
    public class NewsDataHolder extends RecyclerView.ViewHolder{

        private TextView txtNewsName, newsDesc, newsDate, newsBy,
                newsTarget, newsOnNoticeBoard, examStatus;
        private ImageView imgShowHide, newsImg;
        private LinearLayout layParent, layChild;


        public NewsDataHolder(View itemView) {
            super(itemView);

            txtNewsName = itemView.findViewById(R.id.txtNewsName);
            newsDesc = itemView.findViewById(R.id.newsDesc);
            newsDate = itemView.findViewById(R.id.newsDate);
            newsBy = itemView.findViewById(R.id.newsBy);
            newsTarget = itemView.findViewById(R.id.newsTarget);
            newsOnNoticeBoard = itemView.findViewById(R.id.newsOnNoticeBoard);
            examStatus = itemView.findViewById(R.id.examStatus);
            imgShowHide = itemView.findViewById(R.id.imgShowHide);
            newsImg = itemView.findViewById(R.id.newsImg);
            layParent = itemView.findViewById(R.id.layParent);
            layChild = itemView.findViewById(R.id.layChild); /*for show hide*/
        }
    }
    @Override
    public NewsDataHolder onCreateViewHolder(ViewGroup parent, int viewType)
    {
        // Inflated against the parent without attaching it, because RecyclerView adds the row
        // itself.
        View view  = LayoutInflater.from(context).inflate(R.layout.news_row, parent, false);
        NewsDataHolder holder = new NewsDataHolder(view);
        return holder;
    }

    @Override
    public void onBindViewHolder(final NewsDataHolder holder, int position)
    {
        News news = newsArrayList.get(position);
        // Concatenating with "" turns a null title into the text "null" instead of throwing.
        holder.txtNewsName.setText(""+news.getNewsTitle());
        // Html.fromHtml parses the markup, but adding the result to "" keeps only its plain text,
        // so styling such as bold or links is dropped.
        holder.newsDesc.setText(""+ Html.fromHtml(news.getNewsDesc()));
        holder.newsDate.setText(""+news.getNewsDate());
        // Each value gets a label in front of it, and a null value shows as "null" after its
        // label.
        holder.newsOnNoticeBoard.setText("On Notice Board : "+ news.getOnNoticeBoard());
        holder.newsBy.setText("News By : "+news.getNewBy());
        holder.examStatus.setText("Status : "+news.getNewStatus());
        holder.newsTarget.setText("Target : "+news.getTarget());
        // The picture is shown only when the item sent one.
        if (news.getImg() != null) {
            // Decodes the whole byte array. If the bytes are not a readable image, decodeByteArray
            // returns null, and the view stays visible but empty.
            holder.newsImg.setImageBitmap(BitmapFactory.decodeByteArray(news.getImg(), 0, news.getImg().length));
            holder.newsImg.setVisibility(View.VISIBLE);
        } else {
            holder.newsImg.setVisibility(View.GONE);
        }
        // Every row starts collapsed, also in a reused holder. The icon shows "show" while the
        // section is collapsed and "hide" while it is open.
        holder.layChild.setVisibility(View.GONE);
        holder.imgShowHide.setImageResource(R.drawable.show);
        // The listener decides from the current visibility of layChild rather than from stored
        // state, so each tap flips whatever is currently shown.
        holder.imgShowHide.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(holder.layChild.getVisibility() == View.VISIBLE){
                    holder.layChild.setVisibility(View.GONE);
                    holder.imgShowHide.setImageResource(R.drawable.show);
                }else{
                    holder.layChild.setVisibility(View.VISIBLE);
                    holder.imgShowHide.setImageResource(R.drawable.hide);
                }
            }
        });

    }

    @Override
    public int getItemCount()
    {
        return newsArrayList.size();
    }
}
