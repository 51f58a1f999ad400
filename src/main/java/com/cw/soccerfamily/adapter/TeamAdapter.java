/*
 * Shows a list of matches as cards with both teams' logos and names, the date and time, the
 * full-time score and a venue label. setData supplies the list. Tapping a card opens
 * MatchDetailsActivity with that match as an extra, and tapping the venue label opens a map view
 * at the match's coordinates.
 */
package com.cw.soccerfamily.adapter;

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
import com.cw.soccerfamily.model.matchesListRes.MatchListData;
import com.cw.soccerfamily.server.ApiClient;
import com.squareup.picasso.Picasso;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class TeamAdapter extends RecyclerView.Adapter<TeamAdapter.TeamViewHolder> {
    Context context;
    /**
     * Null until setData is called; getItemCount then reports zero rows.
     */
    List<MatchListData> matchListData;
    Date date;

    public TeamAdapter(Context context) {
        this.context = context;
    }

    @NonNull
    @Override
    public TeamViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.custom_team_item, parent, false);
        return new TeamViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull TeamViewHolder holder, int position) {

        MatchListData matchListData1 = matchListData.get(position);

        // Converts the yyyy-MM-dd match date to dd-MM-yyyy, the same digits reordered with the day
        // first and dashes between.
        SimpleDateFormat input = new SimpleDateFormat("yyyy-MM-dd");
        SimpleDateFormat output = new SimpleDateFormat("dd-MM-yyyy");
        String date = null;
        try {
            Date matchDate = input.parse(matchListData1.getMatchDate());                 // parse input
            date = output.format(matchDate);    // format output
        } catch (ParseException e) {
            e.printStackTrace();
        }

        // Logos are server-relative paths appended to ApiClient.BASE_URL; a failed load shows the
        // fallback drawable for either team.
        String f1 = ApiClient.BASE_URL + matchListData1.getHomeLogo();
        Picasso.get().load(f1).error(R.drawable.barcelona).into(holder.iv_team1);
        holder.tv_team1.setText(matchListData1.getHomeTeam());

        String f2 = ApiClient.BASE_URL + matchListData1.getVisitLogo();
        Picasso.get().load(f2).error(R.drawable.barcelona).into(holder.iv_team2);
        holder.tv_team2.setText(matchListData1.getVisitTeam());

        // Two spaces separate the date from the match time.
        holder.tv_date_time.setText(date + "  " + matchListData1.getMatchTime());

        // The score reads home first, then visit, joined by " - ".
        holder.tv_result.setText(matchListData1.getHomeFullTime() + " - " + matchListData1.getVisitFullTime());
        // The label is the same fixed text on every row; setSelected turns on the selected state
        // that a marquee-ellipsized TextView needs in order to scroll.
        holder.tv_city.setText("ΓΗΠΕΔΟ");
        holder.tv_city.setSelected(true);

        // The MatchListData goes into the Intent as an extra under the key "data", so it has to be
        // Serializable or Parcelable for putExtra to accept it.
        holder.cv_match.setOnClickListener(view -> {
            Intent i = new Intent(context, MatchDetailsActivity.class);
            i.putExtra("data", matchListData1);
            context.startActivity(i);
        });


        // The coordinates are copied into the shared lat and log fields and joined as "lat,log"
        // onto a maps place URL. The URL is opened with ACTION_VIEW, so the system picks an app
        // that handles it.
        holder.tv_city.setOnClickListener(view -> {
            lat = matchListData1.getLatitude();
            log = matchListData1.getLongitude();
            Uri gmmIntentUri = Uri.parse("https://www.google.com/maps/place/" + lat + "," + log);
            Intent mapIntent = new Intent(Intent.ACTION_VIEW, gmmIntentUri);
            context.startActivity(mapIntent);
        });

    }

    /**
     * Written only by the venue click listener and read right after, so they hold the coordinates
     * of the last tapped row.
     */
    String lat, log;

    @Override
    public int getItemCount() {
        return matchListData == null ? 0 : matchListData.size();
    }

    /**
     * Stores the caller's list reference and redraws all rows.
     */
    public void setData(List<MatchListData> matchListData1) {
        this.matchListData = matchListData1;
        notifyDataSetChanged();
    }

    /**
     * Finds each child view once per inflated card, so binding reuses these references.
     */
    public class TeamViewHolder extends RecyclerView.ViewHolder {
        ImageView iv_team1, iv_team2;
        TextView tv_team1, tv_team2, tv_date_time, tv_result, tv_city;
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
            cv_match = itemView.findViewById(R.id.cv_match);

        }
    }

}
