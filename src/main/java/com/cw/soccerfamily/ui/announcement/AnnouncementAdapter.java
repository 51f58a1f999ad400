/*
 * Shows news items in a RecyclerView, one card per item with a title, a reformatted date and a
 * remote image, and opens AnnouncementDetailsActivity with the item when a card is tapped. The
 * list comes from setData and counts as zero rows until then. clearAllData empties the current
 * list in place. Each bind parses the item's date and loads its image from the API base address
 * plus the item's image path.
 */
package com.cw.soccerfamily.ui.announcement;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.cw.soccerfamily.R;
import com.cw.soccerfamily.model.newsRes.NewsData;
import com.cw.soccerfamily.server.ApiClient;
import com.cw.soccerfamily.ui.AnnouncementDetailsActivity;
import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class AnnouncementAdapter extends RecyclerView.Adapter<AnnouncementAdapter.ViewHolder> {

    /**
     * Used both to inflate rows and to start the details screen from a card tap.
     */
    Context context;
    /**
     * Stays null until setData runs. The list object is kept as passed in, so clearAllData also
     * empties the caller's list.
     */
    List<NewsData> data;

    public AnnouncementAdapter(Context context) {
        this.context = context;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view= LayoutInflater.from(context).inflate(R.layout.custom_announcement_item,parent,false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {

        final NewsData newsData=data.get(position);
        // Dates arrive as year-month-day and are shown day first, e.g. "2021-03-05" is parsed,
        // then formatted as "05-03-2021".
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
        SimpleDateFormat dateFormat1 = new SimpleDateFormat("dd-MM-yyyy");
        String reportDate=null;
        Date date= null;
        try {
            date = dateFormat.parse(newsData.getAnnounceDate());
            reportDate = dateFormat1.format(date);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        holder.tv_news_title.setText(newsData.getTitle());
        holder.tv_news_date.setText(reportDate);

        // The error drawable replaces the image if the load fails. The progress bar is hidden only
        // in onSuccess; onError does nothing.
        Picasso.get().load(ApiClient.BASE_URL+newsData.getImage())
                .error(R.drawable.ic_soccer_placeholder).into(holder.iv_newsimg, new Callback() {
            @Override
            public void onSuccess() {
                holder.pb_img.setVisibility(View.GONE);
            }

            @Override
            public void onError(Exception e) {

            }
        });

        holder.cv_announ.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Intent intent=new Intent(context , AnnouncementDetailsActivity.class);
                // The whole item is passed under the key "data", so NewsData has to be a type
                // putExtra accepts.
                intent.putExtra("data", newsData );
                context.startActivity(intent);
            }
        });
    }

    @Override
    public int getItemCount() {
        // A null list counts as zero rows, so the RecyclerView can be drawn before any data
        // arrives.
        return data==null?0:data.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder{

        protected ImageView iv_newsimg;
        protected CardView cv_announ;
        protected TextView tv_news_title , tv_news_date;
        protected ProgressBar pb_img;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            iv_newsimg=itemView.findViewById(R.id.iv_newsimg);
            cv_announ=itemView.findViewById(R.id.cv_announ);
            tv_news_title=itemView.findViewById(R.id.tv_news_title);
            tv_news_date=itemView.findViewById(R.id.tv_news_date);
            pb_img=itemView.findViewById(R.id.pb_img);
        }
    }

    /**
     * Empties the held list object itself; does nothing before the first setData.
     */
    public void clearAllData(){
        if(data != null){
            data.clear();
            notifyDataSetChanged();
        }
    }

    /**
     * Swaps in the new list reference and redraws every row.
     */
    public void setData(List<NewsData> Data){
        this.data=Data;
        notifyDataSetChanged();
    }
}
