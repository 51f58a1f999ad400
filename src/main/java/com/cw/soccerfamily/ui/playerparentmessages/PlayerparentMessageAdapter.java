/*
 * Lists players, each with a checkbox, and supports text filtering and a set of selected players.
 * Alldata holds the full list from setData, and data holds the rows on screen, which
 * publishResults replaces after each filter. The selection lives in allPlayerInformationData,
 * keyed by player id and kept apart from the filter, so a checked player stays selected while
 * hidden. getallPlayerInformationData returns that same live map, not a copy.
 */
package com.cw.soccerfamily.ui.playerparentmessages;

import android.content.Context;
import android.os.Build;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.cw.soccerfamily.R;
import com.cw.soccerfamily.model.playerinformaiton.PlayerInformationData;
import com.cw.soccerfamily.util.Logger;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class PlayerparentMessageAdapter extends RecyclerView.Adapter<PlayerparentMessageAdapter.ViewHolder> implements Filterable {

    Context context;
    List<PlayerInformationData> data = new ArrayList<>();
    ArrayList<PlayerInformationData> Alldata = new ArrayList<>();
    private ClientslistFilter clientslistFilter;
    /**
     * Keyed by getId(), so two records with the same id count as one selection.
     */
    HashMap<String, PlayerInformationData> allPlayerInformationData = new HashMap<>();

    public PlayerparentMessageAdapter(Context context) {
        this.context = context;
        data.clear();
        Alldata.clear();

    }

    @NonNull
    @Override
    public PlayerparentMessageAdapter.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.coach_message_item, parent, false);
        return new PlayerparentMessageAdapter.ViewHolder(view);
    }


    /**
     * Checking adds only the rows in data, which after a filter are the visible ones, while
     * unchecking clears the whole map. Example: with 3 of 10 players shown, checking selects those
     * 3, and unchecking then drops every selection, hidden ones included.
     */
    public void CheckUncheck(boolean isChecked) {
        if (isChecked) {

            for (PlayerInformationData playerData : data) {
                allPlayerInformationData.put(playerData.getId(), playerData);
            }
            notifyDataSetChanged();
        } else {
            allPlayerInformationData.clear();
            notifyDataSetChanged();
        }
    }

    public HashMap<String, PlayerInformationData> getallPlayerInformationData() {
        return allPlayerInformationData;
    }

    @Override
    public void onBindViewHolder(@NonNull PlayerparentMessageAdapter.ViewHolder holder, int position) {
        PlayerInformationData playerData = data.get(position);
        holder.text_fullname.setText(playerData.getLname()+" "+playerData.getFname());
        holder.text_email.setText(playerData.getEmail());
        holder.text_phone.setText("+30"+playerData.getPhone());
        // The team name is parsed as HTML, so any markup or entities in it are rendered. From API
        // 24 the call with the compact-mode flag is used, and below that the single-argument form.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            holder.text_team.setText(Html.fromHtml("" + playerData.getTeam_name(), Html.FROM_HTML_MODE_COMPACT));
        } else {
            holder.text_team.setText(Html.fromHtml("" + playerData.getTeam_name()));
        }
        // The check state is set on every bind because holders are recycled; otherwise a reused
        // row would keep the previous player's tick.
        if (allPlayerInformationData.containsKey(playerData.getId()))
            holder.check_player.setChecked(true);
        else
            holder.check_player.setChecked(false);

        // The tag carries the player bound to this row, so the click handler always updates the
        // current occupant of a recycled holder.
        holder.check_player.setTag(playerData);
        // An OnClickListener is used instead of a checked-change listener, because setChecked in
        // this bind fires checked-change callbacks but not clicks, so binding never changes the
        // map.
        holder.check_player.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CheckBox chkSelect = (CheckBox) v;
                PlayerInformationData selectedPlayer = (PlayerInformationData) v.getTag();
                if (chkSelect.isChecked()) {
                    allPlayerInformationData.put(selectedPlayer.getId(), selectedPlayer);
                } else {
                    allPlayerInformationData.remove(selectedPlayer.getId());
                }
            }
        });


    }

    @Override
    public Filter getFilter() {
        // Created on first request and then reused.
        if (clientslistFilter == null)
            clientslistFilter = new ClientslistFilter();
        return clientslistFilter;
    }

    @Override
    public int getItemCount() {
        return data == null ? 0 : data.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        protected CheckBox check_player;
        protected TextView text_fullname,text_email,text_phone,text_team;
        protected ProgressBar pb_img;

        public ViewHolder(View itemView) {
            super(itemView);
            text_fullname = itemView.findViewById(R.id.text_fullname);
            text_email = itemView.findViewById(R.id.text_email);
            text_phone = itemView.findViewById(R.id.text_phone);
            text_team = itemView.findViewById(R.id.text_team);
            check_player = itemView.findViewById(R.id.check_player);
        }
    }

    /**
     * Empties only the selection and leaves the rows in place.
     */
    public void clearChooseData() {
        allPlayerInformationData.clear();
        notifyDataSetChanged();
    }

    /**
     * Clears the rows on screen but not Alldata, so a later filter call brings the full list back.
     */
    public void clearAllData() {
        if (data != null) {
            data.clear();
            notifyDataSetChanged();
        }
    }

    /**
     * Both lists get copies of the caller's entries, and Alldata is the source the filter
     * searches. The selection map is left as it is.
     */
    public void setData(List<PlayerInformationData> data) {
        this.data.clear();
        this.data.addAll(data);
        this.Alldata.clear();
        this.Alldata.addAll(data);
        notifyDataSetChanged();
    }

    private class ClientslistFilter extends Filter {

        @Override
        protected FilterResults performFiltering(CharSequence charSequence) {
            // Filter runs this on a worker thread and publishResults on the UI thread. The search
            // text is lowercased so that matching ignores case.
            String filter = charSequence.toString().toLowerCase();
            FilterResults result = new FilterResults();

            // if edit text have values
            if (filter != null && filter.toString().length() > 0) {
                ArrayList<PlayerInformationData> filteredItems = new ArrayList<PlayerInformationData>();

                int count = Alldata.size();
                for (int i = 0; i < count; i++) {
                    PlayerInformationData filterable = Alldata.get(i);
                    // Example: last name "Ray" and first name "Ann" give "ray ann" after
                    // lowercasing, so a search for "y a" matches that player.
                    String full_name = filterable.getLname()+" "+filterable.getFname();
                    String team_name = Logger.EmptyString(filterable.getTeam_name());
                    // keep the record if its full name or team name contains the search text
                    if (full_name.toString().toLowerCase().contains(filter) || team_name.toString().toLowerCase().contains(filter)) {
                        filteredItems.add(filterable);
                    }
                }

                result.count = filteredItems.size();
                result.values = filteredItems;
            } else {
                synchronized (this) {
                    // With empty search text the result is Alldata itself. publishResults copies
                    // it into the separate data list, so the clear there does not empty the source
                    // list.
                    result.values = Alldata;
                    result.count = Alldata.size();
                }
            }
            return result;
        }

        @Override
        protected void publishResults(CharSequence constraint, Filter.FilterResults results) {
            // set adapter data on the filtered results
            data.clear();
            // Only values is used; count is ignored, and null values leave the list empty.
            if (results.values != null) {
                data.addAll((ArrayList<PlayerInformationData>) results.values);
            }
            notifyDataSetChanged();
        }
    }
}
