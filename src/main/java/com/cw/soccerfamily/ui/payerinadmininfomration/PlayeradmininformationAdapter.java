/*
 * Backs a RecyclerView of player rows, each with a checkbox, plus a text filter over the list.
 * setData copies the incoming players into two lists. data holds the rows on screen, and Alldata
 * holds the unfiltered master that the filter searches before replacing data with the matches.
 * Checked players live in a separate map keyed by player id, so a selection survives filtering
 * even while its row is hidden. Tapping a row opens PlayerInformationActiivty for that player.
 */
package com.cw.soccerfamily.ui.payerinadmininfomration;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.cw.soccerfamily.PlayerInformationActiivty;
import com.cw.soccerfamily.R;
import com.cw.soccerfamily.model.playerinformaiton.PlayerInformationData;
import com.cw.soccerfamily.util.Logger;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class PlayeradmininformationAdapter extends RecyclerView.Adapter<PlayeradmininformationAdapter.ViewHolder> implements Filterable {

    /**
     * Rows currently displayed; getItemCount and onBindViewHolder read positions from this list,
     * and publishResults replaces its contents.
     */
    List<PlayerInformationData> data = new ArrayList<>();
    /**
     * Unfiltered master list, written only by setData; clearAllData leaves it intact, so an empty
     * search later brings the old rows back.
     */
    ArrayList<PlayerInformationData> Alldata = new ArrayList<>();

    Context context;


    /**
     * Selection keyed by player id, so two records with the same id collapse into one entry; it is
     * independent of data and keeps players the filter currently hides.
     */
    HashMap<String, PlayerInformationData> allPlayerInformationData = new HashMap<>();




    private ClientslistFilter clientslistFilter;



    public PlayeradmininformationAdapter(Context context) {
        this.context = context;
        data.clear();
        Alldata.clear();
    }


    @Override
    public PlayeradmininformationAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.admin_player_item, parent, false);
        return new PlayeradmininformationAdapter.ViewHolder(view);
    }


    /**
     * true selects only the rows currently in data (the filtered subset), while false drops every
     * selection, hidden rows included; the rebind makes each visible checkbox match the map.
     */
    public void CheckUncheck(boolean b) {
        if (b) {
            for (PlayerInformationData playerInformationData : data) {
                allPlayerInformationData.put(playerInformationData.getId(), playerInformationData);
            }
            notifyDataSetChanged();
        } else {
            allPlayerInformationData.clear();
            notifyDataSetChanged();
        }
    }



    /**
     * Hands out the live map rather than a copy, so the fragment sees clicks made after the call
     * and any change it makes affects the adapter.
     */
    public HashMap<String, PlayerInformationData> getallPlayerInformationData() {
        return allPlayerInformationData;
    }

    @Override
    public void onBindViewHolder(PlayeradmininformationAdapter.ViewHolder holder, int position) {
        PlayerInformationData player = data.get(position);


        // Shown as last name, then first name; the filter builds the same string, so searches
        // match what the user sees.
        holder.text_fullname.setText(player.getLname() + " " + player.getFname());
        holder.text_email.setText(player.getEmail());
        // The "+30" prefix is added only for display; the raw phone string is what goes into the
        // intent extra.
        holder.text_phone.setText("+30" + player.getPhone());


        // The two-argument fromHtml exists only from API 24 (N), so older devices use the
        // single-argument form.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            holder.text_team.setText(Html.fromHtml("" + player.getTeam_name(), Html.FROM_HTML_MODE_COMPACT));
        } else {
            holder.text_team.setText(Html.fromHtml("" + player.getTeam_name()));
        }

        // Set on every bind because holders are recycled; without it a reused checkbox would keep
        // the previous row's tick.
        if (allPlayerInformationData.containsKey(player.getId())) {
            holder.check_player.setChecked(true);
        } else {
            holder.check_player.setChecked(false);
        }
        // The row's player travels as the tag, so the click handler reads the record bound at
        // click time rather than a captured position.
        holder.check_player.setTag(player);
        holder.check_player.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CheckBox cb = (CheckBox) v;
                PlayerInformationData playerInformationData = (PlayerInformationData) v.getTag();
                // The checkbox has already toggled when onClick runs, so isChecked is the new
                // state.
                if (cb.isChecked()) {
                    allPlayerInformationData.put(playerInformationData.getId(), playerInformationData);
                } else {
                    allPlayerInformationData.remove(playerInformationData.getId());
                }
            }
        });

        holder.layout_for_view_player.setTag(player);

        holder.layout_for_view_player.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                PlayerInformationData playerInformationData = (PlayerInformationData) view.getTag();



                Intent intent = new Intent(context, PlayerInformationActiivty.class);
                intent.putExtra("player_id", playerInformationData.getId());
                intent.putExtra("player_phone",playerInformationData.getPhone());

                context.startActivity(intent);


            }
        });

    }


    @Override
    public Filter getFilter() {
        // Created once and reused, so every search goes through the same Filter instance.
        if (clientslistFilter == null) {
            clientslistFilter = new ClientslistFilter();
        }

        return clientslistFilter;
    }

    @Override
    public int getItemCount() {
        return data == null ? 0 : data.size();
    }

    /**
     * Clears only the selection; the rows stay listed, and the rebind unticks them.
     */
    public void clearChooseData() {

        allPlayerInformationData.clear();

        notifyDataSetChanged();
    }

    /**
     * Empties only the displayed list; Alldata is untouched until setData replaces it.
     */
    public void clearAllData() {
        if (data != null) {
            data.clear();
            notifyDataSetChanged();
        }
    }

    /**
     * Copies the elements into both lists, so later changes to the caller's list do not reach the
     * adapter. Any search text already entered is not reapplied, so all rows show until the next
     * filter call.
     */
    public void setData(List<PlayerInformationData> data) {
        this.data.clear();
        this.data.addAll(data);
        this.Alldata.clear();
        this.Alldata.addAll(data);
        notifyDataSetChanged();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        protected TextView text_team;
        protected TextView text_fullname;
        protected TextView text_email;
        protected TextView text_phone;
        protected CheckBox check_player;
        protected ProgressBar pb_img;

        private RelativeLayout layout_for_view_player;


        public ViewHolder(View view) {
            super(view);


            text_fullname = view.findViewById(R.id.text_fullname);
            text_email = view.findViewById(R.id.text_email);
            text_phone = view.findViewById(R.id.text_phone);
            text_team = view.findViewById(R.id.text_team);
            check_player = view.findViewById(R.id.check_player);
            layout_for_view_player=view.findViewById(R.id.layout_for_view_player);



        }
    }




    /**
     * The Filter base class runs performFiltering off the main thread and publishResults on it, so
     * only publishResults touches data and notifies the view.
     */
    private class ClientslistFilter extends Filter {


        protected FilterResults performFiltering(CharSequence constrait) {


            // The query is lowercased here, and each candidate string is lowercased before the
            // contains check, so matching ignores case.
            String filterString = constrait.toString().toLowerCase();


            FilterResults results = new FilterResults();


            // An empty query takes the else branch, which restores the full master list.
            if (filterString != null && filterString.toString().length() > 0) {

                ArrayList<PlayerInformationData> holdingAllStateData = new ArrayList();

                int count = Alldata.size();

                for (int i = 0; i < count; i++) {
                    PlayerInformationData playerInformationData = Alldata.get(i);


                    // Example: lname "Papas" and fname "Nikos" give "papas nikos", so the query
                    // "as ni" matches across the space; a match on the team name alone is also
                    // enough.
                    String search_bdy = (playerInformationData.getLname() + " " + playerInformationData.getFname());
                    String teamName = Logger.EmptyString(playerInformationData.getTeam_name());
                    if (search_bdy.toString().toLowerCase().contains(filterString.toLowerCase()) || teamName.toString().toLowerCase().contains(filterString.toLowerCase())) {
                        holdingAllStateData.add(playerInformationData);


                    }

                }

                results.count = holdingAllStateData.size();
                results.values = holdingAllStateData;

            } else {

                synchronized (this) {
                    // The master list object itself is returned; publishResults copies its
                    // elements into data, so data and Alldata stay separate lists.
                    results.values = Alldata;
                    results.count = Alldata.size();
                }
            }

            return results;
        }

        protected void publishResults(CharSequence contraint, FilterResults results) {
            // Cleared first, so the result replaces the rows instead of being appended to them.
            data.clear();

            if (results.values != null) {
                data.addAll((ArrayList<PlayerInformationData>) results.values);
            }
            notifyDataSetChanged();
        }
    }
}
