/*
 * Backs a RecyclerView of players that has per-row checkboxes, a text filter and a selection that
 * survives filtering. setData fills both the shown list and a full copy. The filter rebuilds the
 * shown list from that copy, so narrowing a search never loses players. Ticked players are kept in
 * a map keyed by player id: onBindViewHolder reads it to restore each box, and each box's click
 * listener updates it. CheckUncheck and clearChooseData change the selection in bulk, and callers
 * read it through getallPlayerInformationData.
 */
package com.cw.soccerfamily.ui.coachmessages;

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

public class CoachMessageAdapter extends RecyclerView.Adapter<CoachMessageAdapter.ViewHolder> implements Filterable {
    /**
     * Rows currently shown. Each filter pass replaces them, and getItemCount and onBindViewHolder
     * read them.
     */
    List<PlayerInformationData> data = new ArrayList<>();
    /**
     * Unfiltered copy that the filter searches. Only setData changes it, so clearing the shown
     * list leaves it intact.
     */
    ArrayList<PlayerInformationData> Alldata = new ArrayList<>();
    /**
     * Ticked players keyed by id. A player stays ticked while filtered out of view, and a repeated
     * id holds only one entry.
     */
    HashMap<String, PlayerInformationData> allPlayerInformationData = new HashMap<>();
    Context context;
    private ClientslistFilter clientslistFilter;

    public CoachMessageAdapter(Context context) {
        this.context = context;
        data.clear();
        Alldata.clear();
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.coach_message_item, parent, false);
        return new ViewHolder(view);
    }

    /**
     * With true it adds every row in the shown list, which after a search is only the matches, so
     * hidden players are not ticked. With false it drops the whole selection, hidden players
     * included. Either way every row is rebound so each box is redrawn from the map.
     */
    public void CheckUncheck(boolean isCheck) {
        if (isCheck) {
            for (int i = 0; i < data.size(); i++) {
                PlayerInformationData callData = data.get(i);
                allPlayerInformationData.put(callData.getId(), callData);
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
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        PlayerInformationData callData = data.get(position);
        holder.text_fullname.setText(callData.getLname() + " " + callData.getFname());
        holder.text_email.setText(callData.getEmail());
        holder.text_phone.setText("+30"+callData.getPhone());
        // Team names are rendered as HTML. The overload with a mode flag exists only from API
        // level 24 (N), so older devices use the single-argument form. The empty-string
        // concatenation turns a null team name into text instead of passing null.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            holder.text_team.setText(Html.fromHtml("" + callData.getTeam_name(), Html.FROM_HTML_MODE_COMPACT));
        } else {
            holder.text_team.setText(Html.fromHtml("" + callData.getTeam_name()));
        }
        // Rows are recycled, so the box must be set both ways from the map. Otherwise a reused row
        // would keep the previous player's tick.
        if (allPlayerInformationData.containsKey(callData.getId())) {
            holder.check_player.setChecked(true);
        } else {
            holder.check_player.setChecked(false);
        }

        // The tag carries this row's player, so the listener acts on whichever player the view
        // holds when it is clicked rather than on one captured at an earlier bind.
        holder.check_player.setTag(callData);
        holder.check_player.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                CheckBox cb = (CheckBox) v;
                PlayerInformationData plaerinfomation = (PlayerInformationData) v.getTag();
                if (cb.isChecked()) {
                    allPlayerInformationData.put(plaerinfomation.getId(), plaerinfomation);
                } else {
                    allPlayerInformationData.remove(plaerinfomation.getId());
                }
            }
        });

    }

    @Override
    public Filter getFilter() {
        if (clientslistFilter == null) {
            clientslistFilter = new ClientslistFilter();
        }
        return clientslistFilter;
    }

    @Override
    public int getItemCount() {
        return data == null ? 0 : data.size();
    }

    public void clearChooseData() {
        allPlayerInformationData.clear();
        notifyDataSetChanged();
    }

    /**
     * Empties only the shown list. The full copy and the selection stay until setData or
     * clearChooseData runs.
     */
    public void clearAllData() {
        if (data != null) {
            data.clear();
            notifyDataSetChanged();
        }
    }

    /**
     * Copies the given list into both the shown and full lists, so the caller's list is not kept.
     * Any earlier filter result is replaced by the full list.
     */
    public void setData(List<PlayerInformationData> data) {
        this.data.clear();
        this.data.addAll(data);
        Alldata.clear();
        Alldata.addAll(data);
        notifyDataSetChanged();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        protected TextView text_fullname, text_email, text_phone, text_team;
        protected CheckBox check_player;
        protected ProgressBar pb_img;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            text_fullname = itemView.findViewById(R.id.text_fullname);
            text_email = itemView.findViewById(R.id.text_email);
            text_phone = itemView.findViewById(R.id.text_phone);
            text_team = itemView.findViewById(R.id.text_team);
            check_player = itemView.findViewById(R.id.check_player);
        }

    }


    private class ClientslistFilter extends Filter {
        @Override
        protected FilterResults performFiltering(CharSequence constraint) {
            String filterString = constraint.toString().toLowerCase();
            FilterResults results = new FilterResults();
            if (filterString != null && filterString.toString().length() > 0) {
                ArrayList<PlayerInformationData> filterList = new ArrayList<>();
                int countfor = Alldata.size();
                for (int i = 0; i < countfor; i++) {
                    PlayerInformationData mathlistdata = Alldata.get(i);
                    String filtercontent = mathlistdata.getLname() + " " + mathlistdata.getFname();
                    String filtercontent1 = Logger.EmptyString(mathlistdata.getTeam_name());
                    if (filtercontent.toString().toLowerCase().contains(filterString)) {
                        filterList.add(mathlistdata);
                    } else if (filtercontent1.toString().toLowerCase().contains(filterString)) {
                        filterList.add(mathlistdata);
                    }
                }
                results.count = filterList.size();
                results.values = filterList;
            } else {
                // An empty query hands back the full list object itself. publishResults then
                // copies it into the separate shown list.
                synchronized (this) {
                    results.values = Alldata;
                    results.count = Alldata.size();
                }
            }
            return results;
        }

        @Override
        protected void publishResults(CharSequence charSequence, FilterResults filterResults) {
            data.clear();
            if (filterResults.values != null) {
                data.addAll((ArrayList<PlayerInformationData>) filterResults.values);
            }
            notifyDataSetChanged();
        }
    }

}
