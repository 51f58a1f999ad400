/*
 * Shows the coach's matches as cards, one MatchListData per row, filled by setData and redrawn in
 * full on each call. Each row reformats the date, loads both team logos through Picasso from
 * ApiClient.BASE_URL, and shows the full-time score only when status is "1". Tapping the card
 * opens MatchDetailsActivity with the row's data, and tapping the venue label opens a map search
 * of the match coordinates. The edit and delete icons report the row position through the
 * FilterItemCallback registered with addCallBack, passing 1 for edit and 0 for delete.
 */
package com.cw.soccerfamily.ui.coachmatch;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.cw.soccerfamily.MatchDetailsActivity;
import com.cw.soccerfamily.R;
import com.cw.soccerfamily.callbackinterface.FilterItemCallback;
import com.cw.soccerfamily.model.matchesListRes.MatchListData;
import com.cw.soccerfamily.server.ApiClient;
import com.squareup.picasso.Picasso;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.List;

public class CoachMatchAdapter extends RecyclerView.Adapter<CoachMatchAdapter.TeamViewHolder> {
    Context context;
    /**
     * Stays null until setData is called; getItemCount treats that as an empty list.
     */
    List<MatchListData> matchListData;
    /**
     * Lets the callback owner turn a reported position back into its row; a position outside the
     * current list throws.
     */
    public MatchListData getMatchListData(int position) {
        return matchListData.get(position);
    }

    public CoachMatchAdapter(Context context) {
        this.context = context;
    }

    @NonNull
    @Override
    public TeamViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.coach_match_item, parent, false);
        return new TeamViewHolder(view);
    }
    /**
     * Receives edit and delete taps; it must be set through addCallBack before either icon is
     * tapped, because the listeners call it directly.
     */
    FilterItemCallback lCallback;

    public void addCallBack(FilterItemCallback lCallback) {
        this.lCallback = lCallback;
    }

    /**
     * Shared by all rows: each venue tap overwrites both with that row's coordinates just before
     * building the map query.
     */
    String lat, log;
    @Override
    public void onBindViewHolder(@NonNull TeamViewHolder holder, int position) {
        MatchListData data = matchListData.get(position);

        // Server dates arrive as year-month-day and are shown as day-month-year; if parsing fails,
        // the exception is only logged and strNeedTime stays null.
        SimpleDateFormat serverFormat = new SimpleDateFormat("yyyy-MM-dd");
        SimpleDateFormat needDateFormat = new SimpleDateFormat("dd-MM-yyyy");
        String strNeedTime = null;
        try {
            strNeedTime = needDateFormat.format(serverFormat.parse(data.getMatchDate()));
        } catch (ParseException e) {
            e.printStackTrace();
        }

        // Logo paths are relative, so they are appended to BASE_URL; a failed load shows the
        // bundled fallback drawable instead.
        Picasso.get().load(ApiClient.BASE_URL+data.getHomeLogo())
                .error(R.drawable.barcelona)
                .into(holder.iv_team1);
        holder.tv_team1.setText(data.getHomeTeam());
        Picasso.get().load(ApiClient.BASE_URL+data.getVisitLogo())
                .error(R.drawable.barcelona)
                .into(holder.iv_team2);
        holder.tv_team2.setText(data.getVisitTeam());
        holder.tv_date_time.setText(strNeedTime+"  "+data.getMatchTime() );
        holder.tv_city.setText("ΓΗΠΕΔΟ");
        // A TextView scrolls a marquee ellipsis only while it is selected.
        holder.tv_city.setSelected(true);
        // Status "1" marks a played match, so home 2 and visit 1 show as "2 - 1"; any other status
        // shows a blank dash placeholder.
        if (data.getStatus().equalsIgnoreCase("1")){
            holder.tv_result.setText(data.getHomeFullTime()+" - "+data.getVisitFullTime());
        }else {
            holder.tv_result.setText("  -  ");
        }
        holder.cv_match.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Intent intent = new Intent(context, MatchDetailsActivity.class);
                // The whole row object travels to the details screen under the "data" key.
                intent.putExtra("data", data);

                context.startActivity(intent);
            }
        });

        holder.tv_city.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                lat=data.getLatitude();
                log=data.getLongitude();
                // The coordinates go into the query as "lat,log", and ACTION_VIEW lets the system
                // choose which app handles the search.
                Uri gmmIntentUri = Uri.parse("https://www.google.com/maps/search/?api=1&query=" + lat + "," + log);
                Intent mapIntent = new Intent(Intent.ACTION_VIEW, gmmIntentUri);
                context.startActivity(mapIntent);
            }
        });
        holder.edit_image_match.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The position captured at bind time is passed back, and the fragment looks the
                // row up again with getMatchListData.
                lCallback.ClickFilterItemCallback(1, position);
            }
        });
        holder.delete_match.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                lCallback.ClickFilterItemCallback(0, position);
            }
        });
    }

    @Override
    public int getItemCount() {
        return matchListData == null ? 0 : matchListData.size();
    }

    /**
     * Keeps the caller's list reference and redraws every row.
     */
    public void setData(List<MatchListData> matchListData) {
        this.matchListData = matchListData;
        notifyDataSetChanged();
    }

    /**
     * Looks up each row view once per inflated layout, so binding needs no further findViewById
     * calls.
     */
    public class TeamViewHolder extends RecyclerView.ViewHolder {
        ImageView iv_team1, iv_team2,edit_image_match,delete_match;
        TextView tv_team1, tv_team2, tv_date_time, tv_city, tv_result;

        CardView cv_match;

        public TeamViewHolder(@NonNull View itemView) {
            super(itemView);

            iv_team1 = itemView.findViewById(R.id.iv_team1);
            iv_team2 = itemView.findViewById(R.id.iv_team2);
            tv_team1 = itemView.findViewById(R.id.tv_team1);
            tv_team2 = itemView.findViewById(R.id.tv_team2);
            tv_date_time = itemView.findViewById(R.id.tv_date_time);
            tv_result = itemView.findViewById(R.id.tv_result);
            tv_city = itemView.findViewById(R.id.tv_city);
            edit_image_match = itemView.findViewById(R.id.edit_image_match);
            delete_match = itemView.findViewById(R.id.delete_match);
            cv_match = itemView.findViewById(R.id.cv_match);
        }
    }
}
