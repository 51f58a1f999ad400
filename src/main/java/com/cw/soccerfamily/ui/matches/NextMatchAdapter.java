/*
 * RecyclerView adapter that binds MatchListData rows into custom_match_item cards. Each card shows
 * both logos via Picasso, both team names, the date reformatted and joined with the time, a
 * placeholder score and a fixed venue label. Tapping the card opens MatchDetailsActivity with the
 * row, and tapping the venue label opens a map search at the row's coordinates. setData replaces
 * the whole list, and the count stays 0 until it is called.
 */
package com.cw.soccerfamily.ui.matches;

import android.annotation.SuppressLint;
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
import java.util.List;

public class NextMatchAdapter extends RecyclerView.Adapter<NextMatchAdapter.TeamViewHolder> {

    Context context;
    List<MatchListData> matchListData;
    /**
     * Overwritten on each venue tap with the tapped row's coordinates.
     */
    String lat,log;

    public NextMatchAdapter(Context context) {
        this.context=context;
    }

    @NonNull
    @Override
    public TeamViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

        View view = LayoutInflater.from(context).inflate(R.layout.custom_match_item,parent,false);
        return new TeamViewHolder(view);
    }

    @SuppressLint("SetTextI18n")
    @Override
    public void onBindViewHolder(@NonNull TeamViewHolder holder, int position) {

        // Not null here, since getItemCount reports 0 rows while the list is null.
        final MatchListData data = matchListData.get(position);

        // Converts the server's year-first date into a day-first one. New formatters are built on
        // each bind.
        SimpleDateFormat input = new SimpleDateFormat("yyyy-MM-dd");
        SimpleDateFormat output = new SimpleDateFormat("dd-MM-yyyy");

        // If parsing fails, the stack trace is printed and matchDate stays null in the date text.
        String matchDate = null;
        try {
            matchDate = output.format(input.parse(data.getMatchDate()));
        } catch (ParseException e) {
            e.printStackTrace();
        }

        // Logo paths are appended to ApiClient.BASE_URL, and a failed load falls back to the
        // barcelona drawable.
        Picasso.get().load(ApiClient.BASE_URL + data.getHomeLogo()).error(R.drawable.barcelona).into(holder.iv_team1);
        holder.tv_team1.setText(data.getHomeTeam());
        Picasso.get().load(ApiClient.BASE_URL + data.getVisitLogo()).error(R.drawable.barcelona).into(holder.iv_team2);
        holder.tv_team2.setText(data.getVisitTeam());
        holder.tv_date_time.setText(matchDate + "  " + data.getMatchTime());
        // Fixed score placeholder for a match not yet played.
        holder.tv_result.setText("  -  ");
        holder.tv_city.setText("ΓΗΠΕΔΟ");
        // A TextView scrolls a marquee only while selected, so this lets a long label scroll if
        // the layout sets marquee ellipsizing.
        holder.tv_city.setSelected(true);

        holder.cv_match.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context,MatchDetailsActivity.class);
                // Sends the whole bound row under key "data". The context must be able to start an
                // activity this way.
                intent.putExtra("data",data);
                context.startActivity(intent);
            }
        });

        holder.tv_city.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                lat = data.getLatitude();
                log = data.getLongitude();
                // The query is "latitude,longitude"; for example, 40.6 and 22.9 give
                // query=40.6,22.9.
                Uri googleMapUrl = Uri.parse("https://www.google.com/maps/search/?api=1&query=" + lat + "," + log);
                Intent mapIntent = new Intent(Intent.ACTION_VIEW, googleMapUrl);
                context.startActivity(mapIntent);
            }
        });

    }

    @Override
    public int getItemCount() {
        return matchListData==null?0:matchListData.size();
    }

    public void setData(List<MatchListData> matchListData){
        this.matchListData=matchListData;
        // Keeps the given list reference and redraws every row. A null list empties the view.
        notifyDataSetChanged();
    }

    /**
     * Looks up each child view once per inflated item so binds reuse them.
     */
    public class TeamViewHolder extends RecyclerView.ViewHolder{

        ImageView iv_team1,iv_team2;
        TextView tv_team1,tv_team2,tv_date_time,tv_result,tv_city;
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
