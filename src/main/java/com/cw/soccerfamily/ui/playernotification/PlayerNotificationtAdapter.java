/*
 * Lists message entries in a RecyclerView. Each row shows the title, the announce date changed to
 * day-month-year order, and an image loaded with Picasso, and tapping the card opens
 * MessageInformationDetailsActivity with the whole MessageData passed as the "data" extra. setData
 * stores the list reference it is given and redraws every row, and until it is called the adapter
 * reports no items.
 */
package com.cw.soccerfamily.ui.playernotification;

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
import com.cw.soccerfamily.model.messages.MessageData;
import com.cw.soccerfamily.server.ApiClient;
import com.cw.soccerfamily.ui.MessageInformationDetailsActivity;
import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.List;

public class PlayerNotificationtAdapter extends RecyclerView.Adapter<PlayerNotificationtAdapter.ViewHolder>  {
    Context context;
    List<MessageData> data;
    public PlayerNotificationtAdapter(Context context) {
        this.context=context;
    }

    @NonNull
    @Override
    public PlayerNotificationtAdapter.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view= LayoutInflater.from(context).inflate(R.layout.custom_announcement_item,parent,false);
        return new PlayerNotificationtAdapter.ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull PlayerNotificationtAdapter.ViewHolder holder, int position) {
        MessageData messageData = data.get(position);
        // The input pattern is year-month-day and the output is day-month-year. If parsing fails,
        // output stays null and the date view is left empty.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        SimpleDateFormat sdf1 = new SimpleDateFormat("dd-MM-yyyy");
        String output = null;
        try {
            output = sdf1.format(sdf.parse(messageData.getAnnounceDate()));
        } catch (ParseException e) {
            e.printStackTrace();
        }
        holder.tv_news_title.setText(messageData.getTitle());
        holder.tv_news_date.setText(output);
        // The row's progress bar is hidden on success and on error, so the spinner never stays
        // over the placeholder image that is shown when the load fails.
        Picasso.get().load(ApiClient.BASE_URL+messageData.getImage()).error(R.drawable.ic_soccer_placeholder).into(holder.iv_newsimg, new Callback() {


            @Override
            public void onSuccess() {
                holder.pb_img.setVisibility(View.GONE);
            }

            @Override
            public void onError(Exception e) {
                holder.pb_img.setVisibility(View.GONE);
            }
        });
        holder.cv_announ.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, MessageInformationDetailsActivity.class);
                // MessageData is passed through the intent, so this putExtra call compiles only
                // because it is Parcelable or Serializable.
                intent.putExtra("data", messageData);
                // The constructor's context starts the activity. Here it is the fragment's
                // context, which is the host activity.
                context.startActivity(intent);
            }
        });
    }

    @Override
    public int getItemCount() {
        // Returns zero until setData has been called.
        return data==null?0:data.size();
    }

    public void setData(List<MessageData> data) {
        // The caller's list is kept as given, not copied, so later changes to it show up only
        // after another notify.
        this.data=data;
        notifyDataSetChanged();

    }

    public class ViewHolder extends RecyclerView.ViewHolder {

        protected TextView tv_news_title,tv_news_date;
        protected ImageView iv_newsimg;
        protected CardView cv_announ;
        protected ProgressBar pb_img;
        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            iv_newsimg = itemView.findViewById(R.id.iv_newsimg);
            cv_announ = itemView.findViewById(R.id.cv_announ);
            tv_news_title = itemView.findViewById(R.id.tv_news_title);
            tv_news_date = itemView.findViewById(R.id.tv_news_date);
            pb_img = itemView.findViewById(R.id.pb_img);
        }
    }
}
