/*
 * Shows news items as cards with a title, a day-first date and a remote image. A card tap opens
 * AnnouncementDetailsActivity. Each row also has edit and delete icons that report to a
 * FilterItemCallback instead of acting on their own. The owner registers the callback with
 * addFilterItemCallback. A tap sends an action code (0 delete, 1 edit) and the row's position. The
 * owner then reads the item with getMatchListData and may drop it with clearSingleObject.
 */
package com.cw.soccerfamily.ui.coachannouncement;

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
import com.cw.soccerfamily.callbackinterface.FilterItemCallback;
import com.cw.soccerfamily.model.newsRes.NewsData;
import com.cw.soccerfamily.server.ApiClient;
import com.cw.soccerfamily.ui.AnnouncementDetailsActivity;
import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class CoachAnnouncementAdapter extends RecyclerView.Adapter<CoachAnnouncementAdapter.ViewHolder> {

    Context context;
    List<NewsData> data;
    /**
     * Set by addFilterItemCallback. The icon handlers call it directly, so it has to be set before
     * rows can be tapped.
     */
    public FilterItemCallback lCallback;

    public CoachAnnouncementAdapter(Context context) {
        this.context = context;
    }

    /**
     * Returns the item at a position reported through the callback. The index must exist in the
     * current list.
     */
    public NewsData getMatchListData(int postion) {
        return data.get(postion);
    }

    public void addFilterItemCallback(FilterItemCallback callback) {
        this.lCallback = callback;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.coach_announcement_item, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {

        final NewsData newsData=data.get(position);
        // Parses year-month-day and shows it day first, e.g. "2021-03-05" becomes "05-03-2021".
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

        // The progress bar is hidden only after a successful image load. On failure the error
        // drawable is shown and onError does nothing.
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
                // The item travels whole under the key "data" to the details screen.
                intent.putExtra("data", newsData );
                context.startActivity(intent);
            }
        });

        // The position is the one captured when the row was bound. Every change to the list goes
        // through notifyDataSetChanged, so visible rows are bound again and their listeners get
        // current positions.
        holder.delete_match.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Action code 0 asks the owner to delete this row.
                lCallback.ClickFilterItemCallback(0, position);
            }
        });

        holder.news_edit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Action code 1 asks the owner to edit this row.
                lCallback.ClickFilterItemCallback(1, position);
            }
        });
    }

    @Override
    public int getItemCount() {
        // Zero rows until setData gives a list.
        return data==null?0:data.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder{

        protected ImageView iv_newsimg;
        protected CardView cv_announ;
        protected TextView tv_news_title , tv_news_date;
        protected ProgressBar pb_img;
        /**
         * Edit and delete icons, looked up once per row like the other views.
         */
        protected ImageView news_edit, delete_match;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            iv_newsimg=itemView.findViewById(R.id.iv_newsimg);
            cv_announ=itemView.findViewById(R.id.cv_announ);
            tv_news_title=itemView.findViewById(R.id.tv_news_title);
            tv_news_date=itemView.findViewById(R.id.tv_news_date);
            pb_img=itemView.findViewById(R.id.pb_img);
            news_edit=itemView.findViewById(R.id.news_edit);
            delete_match=itemView.findViewById(R.id.delete_match);
        }
    }


    /**
     * Removes by index, so the position must be in range or List.remove throws. After removing
     * index 1 from three items, the old third item becomes index 1 and all rows are redrawn.
     */
    public void clearSingleObject(int position){
        if(data != null){
            data.remove(position);
            notifyDataSetChanged();
        }
    }

    /**
     * Empties the held list in place; does nothing if no list was set.
     */
    public void clearAllData(){
        if(data != null){
            data.clear();
            notifyDataSetChanged();
        }
    }

    /**
     * Replaces the list reference and redraws every row.
     */
    public void setData(List<NewsData> Data){
        this.data=Data;
        notifyDataSetChanged();
    }
}
