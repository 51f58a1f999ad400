/*
 * Binds a list of teams to rows showing team A's image and name beside a switch, and forwards each
 * switch toggle to the listener given by the host. The adapter keeps the same list reference it
 * was constructed with, and the callback carries only the new checked state, not the row position.
 */
package com.cw.soccerfamily.ui.notifcation;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.SwitchCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.cw.soccerfamily.R;
import com.cw.soccerfamily.ui.home.Team_Get_Set;

import java.util.ArrayList;

public class NotificationAdapter extends RecyclerView.Adapter<NotificationAdapter.NotificationViewHolder> {

    Context context;
    ArrayList<Team_Get_Set> teamGetSets;
    /**
     * May be null, in which case toggles are not reported.
     */
    SwitchChangeListerner switchChangeListerner;

    public NotificationAdapter(Context context, ArrayList<Team_Get_Set> teamGetSets, SwitchChangeListerner switchChangeListerner) {
        this.context = context;
        this.teamGetSets = teamGetSets;
        this.switchChangeListerner = switchChangeListerner;
    }

    @NonNull
    @Override
    public NotificationViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

        View view = LayoutInflater.from(context).inflate(R.layout.custom_notification_item, parent, false);
        return new NotificationViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull NotificationViewHolder holder, int position) {

        // The team A image value is used directly as a drawable resource id.
        holder.iv_team.setImageResource(teamGetSets.get(position).getTeam_A_Image());
        holder.tv_teamname.setText(teamGetSets.get(position).getTeam_A_Name());

        // The listener is set again on every bind, so a recycled row reports through a fresh
        // listener; the host learns the new state only, not which team was toggled.
        holder.switchCompat.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

                if (switchChangeListerner != null)
                    switchChangeListerner.changeListetner(isChecked);
            }
        });

    }

    @Override
    public int getItemCount() {
        // A null list counts as empty rather than failing.
        return teamGetSets == null ? 0 : teamGetSets.size();
    }
    /**
     * Looks up the row's image, name and switch once per inflated row so binding does not repeat
     * findViewById.
     */
    public class NotificationViewHolder extends RecyclerView.ViewHolder{
        protected ImageView iv_team;
        protected TextView tv_teamname;
        private SwitchCompat switchCompat;

        public NotificationViewHolder(@NonNull View itemView) {
            super(itemView);

            iv_team = itemView.findViewById(R.id.iv_team);
            tv_teamname = itemView.findViewById(R.id.tv_teamname);
            switchCompat = itemView.findViewById(R.id.switchButton);

        }
    }
}
