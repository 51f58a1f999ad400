/*
 * Binds a list of player records into cards that show personal details, match and training
 * attendance, goals and cards, a photo loaded with Picasso, and two attachments: a personal
 * identification and a medical certificate. setData supplies the list, and screenPagetype picks
 * one of two attachment layouts. Mode 0 shows read-only attachments with download icons; any other
 * mode shows attach, delete, download and submit controls. Every click goes to the
 * FilterItemCallback registered through addCallBack as an action code plus the row position.
 * Read-only downloads first put the full file URL into Myapplication.profile_identification_path
 * for the receiver to read, and getData and getCurrentConvertFromMMDDYYY turn missing values into
 * a dash.
 */
package com.cw.soccerfamily.adapter;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.cw.soccerfamily.R;
import com.cw.soccerfamily.callbackinterface.FilterItemCallback;
import com.cw.soccerfamily.model.playerinformaiton.PlayerInformationData;
import com.cw.soccerfamily.myapplication.Myapplication;
import com.cw.soccerfamily.server.ApiClient;
import com.cw.soccerfamily.util.Logger;
import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class PlayersnInformationAdapter extends RecyclerView.Adapter<PlayersnInformationAdapter.ViewHolder> {
    Context context;
    /**
     * Holds the caller's list itself, not a copy: setData stores the reference and clearAllData
     * empties that same list, so the owner sees the change too. It stays null until setData is
     * called, which getItemCount treats as zero rows.
     */
    List<PlayerInformationData> data;

    /**
     * Receives every click from the rows; it must be set through addCallBack before any row
     * control is tapped, because the listeners call it without a null check.
     */
    private FilterItemCallback mFilterItemCallback;
    /**
     * Selects the attachment layout: 0, the default, for the read-only download view, and any
     * other value for the upload view.
     */
    private int pageType = 0;

    /**
     * Returns the record at an adapter position; setData must have been called first and the
     * position must lie within the list, or the call throws.
     */
    public PlayerInformationData getPlayerInformationData(int position) {
        return data.get(position);
    }

    /**
     * Switches the attachment layout for every row and rebinds them all, because each row's
     * visibility and listeners are set only in onBindViewHolder.
     */
    public void screenPagetype(int pType) {

        pageType = pType;
        notifyDataSetChanged();
    }

    public PlayersnInformationAdapter(Context context) {
        this.context = context;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Inflates against the parent with attachToRoot false, so the row gets the RecyclerView's
        // layout params while the RecyclerView itself adds the view.
        View view = LayoutInflater.from(context).inflate(R.layout.row_players, parent, false);
        return new ViewHolder(view);
    }


    public void addCallBack(FilterItemCallback filterItemCallback) {
        this.mFilterItemCallback = filterItemCallback;
    }

    /**
     * Empties the current list in place and refreshes; with no list set yet it only refreshes, and
     * getItemCount stays at zero.
     */
    public void clearAllData() {

        if (data != null) {
            data.clear();
        }

        notifyDataSetChanged();
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {

        // Each text field goes through getData, so null, empty or "0" values show as a dash; a
        // player with 0 goals therefore shows "-" rather than "0".
        PlayerInformationData playerInformationData = data.get(position);
        holder.tv_usernamw.setText(getData(playerInformationData.getFname()));
        holder.tv_surname.setText(getData(playerInformationData.getLname()));
        holder.tv_teams.setText(getData(playerInformationData.getTeam_name()));
        holder.tv_position.setText(getData(playerInformationData.getPosition()));
        String dateOfString = playerInformationData.getBirthday();
        // The birthday arrives as yyyy-MM-dd and is shown as dd/MM/yyyy, or as a dash when it
        // cannot be parsed.
        String s = getCurrentConvertFromMMDDYYY(dateOfString);

        holder.tv_birthday.setText(s);
        holder.tv_shirtnumber.setText(getData(playerInformationData.getShirtnumber()));
        holder.tv_totalpresencesinmatches.setText(getData(playerInformationData.getTotalpresencesinmatches()));
        holder.tv_totalabsencesinmatches.setText(getData(playerInformationData.getTotalabsencesinmatches()));
        holder.tv_totalpresencesintrainings.setText(getData(playerInformationData.getTotalpresencesintrainings()));
        holder.tv_totalabsencesintrainings.setText(getData(playerInformationData.getTotalabsencesintrainings()));
        holder.tv_user_goals.setText(getData(playerInformationData.getTotalgoals()));
        holder.tv_user_yellow.setText(getData(playerInformationData.getTotalyellow()));
        holder.tv_user_totalredcards.setText(getData(playerInformationData.getTotalredcards()));
        holder.tv_position.setText(getData(playerInformationData.getPosition()));
        String players_profile = playerInformationData.getImage();
        // Image paths are relative to the server, so they are appended to ApiClient.BASE_URL; on a
        // failed load Picasso shows the placeholder drawable instead.
        String f = ApiClient.BASE_URL + players_profile;
        Picasso.get().load(f).error(R.drawable.ic_soccer_placeholder).into(holder.iv_detimg, new Callback() {
            // The progress bar is hidden whether the load succeeds or fails, so a broken image
            // does not leave the spinner running.
            @Override
            public void onSuccess() {
                holder.pb_img.setVisibility(View.GONE);
            }

            @Override
            public void onError(Exception e) {
                holder.pb_img.setVisibility(View.GONE);
            }
        });


        if (pageType == 0) {

            // All four delete icons are hidden first and only the relevant ones shown again.
            // RecyclerView reuses holders, so a row bound earlier with files would otherwise leave
            // its icons visible on a row without them.
            holder.layout_for_upload_information.setVisibility(View.GONE);
            holder.layout_for_other_information.setVisibility(View.VISIBLE);
            holder.delete_download_other_personal_identification.setVisibility(View.GONE);
            holder.delete_download_download_other_medical_information.setVisibility(View.GONE);
            holder.delete_for_file_parsonal_id.setVisibility(View.GONE);
            holder.delete_download_medical_information.setVisibility(View.GONE);

            final String personal_identication = Logger.EmptyString(playerInformationData.getPersonal_identication());
            final String medical_certificate = Logger.EmptyString(playerInformationData.getMedical_certificate());

            // An empty value means no file is stored, so its card is hidden. Otherwise the card
            // shows the file name with the "./upload/" prefix stripped, so "./upload/id.pdf"
            // becomes "id.pdf"; the medical certificate below follows the same rule.
            if (personal_identication.equalsIgnoreCase("")) {
                holder.cv_other_personal_identification.setVisibility(View.GONE);
            } else {
                holder.cv_other_personal_identification.setVisibility(View.VISIBLE);
                String fileName = Logger.EmptyString(personal_identication).replace("./upload/", "");
                holder.text_other_personal_identification.setText(fileName);
                holder.delete_download_other_personal_identification.setVisibility(View.VISIBLE);
            }

            if (medical_certificate.equalsIgnoreCase("")) {
                holder.cv_other_medical_information.setVisibility(View.GONE);
            } else {
                holder.cv_other_medical_information.setVisibility(View.VISIBLE);
                holder.delete_download_download_other_medical_information.setVisibility(View.VISIBLE);
                String fileNameMedical = Logger.EmptyString(medical_certificate).replace("./upload/", "");
                holder.text_other_medical_information.setText(fileNameMedical);
            }
            // The download URL is BASE_URL plus the raw stored value, prefix included, and it is
            // written to the shared static Myapplication.profile_identification_path before the
            // callback fires. Code 0 means download here but submit in the upload layout, so the
            // receiver tells them apart only by the page type it knows.
            holder.download_other_personal_identification.setOnClickListener(view -> {

                Myapplication.profile_identification_path = ApiClient.BASE_URL + personal_identication;
                mFilterItemCallback.ClickFilterItemCallback(0, position);
            });

            holder.download_other_medical_information.setOnClickListener(view -> {

                Myapplication.profile_identification_path = ApiClient.BASE_URL + medical_certificate;
                mFilterItemCallback.ClickFilterItemCallback(0, position);
            });
        } else {
            holder.delete_download_other_personal_identification.setVisibility(View.GONE);
            holder.delete_download_download_other_medical_information.setVisibility(View.GONE);
            holder.delete_for_file_parsonal_id.setVisibility(View.GONE);
            holder.delete_download_medical_information.setVisibility(View.GONE);
            holder.layout_for_upload_information.setVisibility(View.VISIBLE);
            holder.layout_for_other_information.setVisibility(View.GONE);

            final String personal_identication = Logger.EmptyString(playerInformationData.getPersonal_identication());
            final String medical_certificate = Logger.EmptyString(playerInformationData.getMedical_certificate());
            if (personal_identication.equalsIgnoreCase("")) {
                holder.cv_personal_have_attachmemt.setVisibility(View.GONE);
                holder.cv_personal_no_attachmemt.setVisibility(View.VISIBLE);
            } else {
                holder.cv_personal_have_attachmemt.setVisibility(View.VISIBLE);
                holder.cv_personal_no_attachmemt.setVisibility(View.GONE);
                holder.delete_for_file_parsonal_id.setVisibility(View.VISIBLE);

            }
            if (medical_certificate.equalsIgnoreCase("")) {
                holder.cv_medical_have_attachment.setVisibility(View.GONE);
                holder.cv_medical_no_attachment.setVisibility(View.VISIBLE);

            } else {
                holder.cv_medical_have_attachment.setVisibility(View.VISIBLE);
                holder.cv_medical_no_attachment.setVisibility(View.GONE);
                holder.delete_download_medical_information.setVisibility(View.VISIBLE);

            }

            // Action codes sent to the callback: 0 submit, 1 attach identification, 2 attach
            // medical certificate, 3 delete identification, 4 delete medical certificate, 5
            // download identification, 6 download medical certificate. Unlike mode 0, no URL is
            // stored first, so the receiver gets only the code and the position, for which
            // getPlayerInformationData returns the record.
            holder.btn_submit.setOnClickListener(view -> mFilterItemCallback.ClickFilterItemCallback(0, position));
            holder.layout_personal_identification_attached.setOnClickListener(view -> mFilterItemCallback.ClickFilterItemCallback(1, position));
            holder.layout_for_medical_attachment.setOnClickListener(view -> mFilterItemCallback.ClickFilterItemCallback(2, position));
            holder.delete_for_file_parsonal_id.setOnClickListener(view -> mFilterItemCallback.ClickFilterItemCallback(3, position));
            holder.delete_download_medical_information.setOnClickListener(view -> mFilterItemCallback.ClickFilterItemCallback(4, position));
            holder.download_for_file_parsonal_id.setOnClickListener(view -> mFilterItemCallback.ClickFilterItemCallback(5, position));
            holder.download_medical_information.setOnClickListener(view -> mFilterItemCallback.ClickFilterItemCallback(6, position));

            // When a value is empty the text is set to an empty string, which clears a file name
            // left over from a recycled row.
            String fileNameMedical = Logger.EmptyString(medical_certificate).replace("./upload/", "");
            holder.text_medical_information.setText(fileNameMedical);
            String fileName = Logger.EmptyString(personal_identication).replace("./upload/", "");
            holder.text_file_parsonal_id.setText(fileName);
        }

    }

    @Override
    public int getItemCount() {
        return data == null ? 0 : data.size();
    }

    /**
     * Replaces the list reference and redraws every row; passing null shows no rows.
     */
    public void setData(List<PlayerInformationData> playerList) {
        this.data = playerList;
        notifyDataSetChanged();
    }

    /**
     * Looks up every child view once per inflated row, so binding does not search the view tree
     * again.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        private TextView tv_usernamw, tv_surname, tv_teams, tv_position, tv_birthday;
        private TextView tv_shirtnumber, tv_totalpresencesinmatches, tv_totalabsencesinmatches, tv_totalpresencesintrainings;
        private TextView tv_totalabsencesintrainings, tv_user_goals, tv_user_yellow, tv_user_totalredcards;
        private LinearLayout layout_for_upload_information;
        private RelativeLayout layout_personal_identification_attached, layout_for_medical_attachment;
        private ImageView iv_detimg, download_for_file_parsonal_id, download_medical_information,
                download_other_medical_information, download_other_personal_identification, delete_download_other_personal_identification,
                delete_download_download_other_medical_information, delete_for_file_parsonal_id, delete_download_medical_information;
        private TextView top_text_attachment, text_medical_information, text_file_parsonal_id;
        private LinearLayout top_for_personal_identification, top_medical_attachment;
        private CardView cv_personal_have_attachmemt, cv_personal_no_attachmemt, cv_medical_have_attachment, cv_medical_no_attachment;
        private TextView text_top_personal;
        private Button btn_submit;
        private LinearLayout layout_for_other_information;
        private CardView cv_other_personal_identification, cv_other_medical_information;
        private TextView text_other_medical_information, text_other_personal_identification;
        private ProgressBar pb_img;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);

            layout_for_upload_information = itemView.findViewById(R.id.layout_for_upload_information);
            layout_for_other_information = itemView.findViewById(R.id.layout_for_other_information);
            cv_other_personal_identification = itemView.findViewById(R.id.cv_other_personal_identification);
            cv_other_medical_information = itemView.findViewById(R.id.cv_other_medical_information);
            text_other_medical_information = itemView.findViewById(R.id.text_other_medical_information);
            text_other_personal_identification = itemView.findViewById(R.id.text_other_personal_identification);
            download_other_medical_information = itemView.findViewById(R.id.download_other_medical_information);
            download_other_personal_identification = itemView.findViewById(R.id.download_other_personal_identification);
            text_top_personal = itemView.findViewById(R.id.text_top_personal);
            top_text_attachment = itemView.findViewById(R.id.top_text_attachment);
            cv_personal_have_attachmemt = itemView.findViewById(R.id.cv_personal_have_attachmemt);
            cv_personal_no_attachmemt = itemView.findViewById(R.id.cv_personal_no_attachmemt);
            cv_medical_no_attachment = itemView.findViewById(R.id.cv_medical_no_attachment);
            cv_medical_have_attachment = itemView.findViewById(R.id.cv_medical_have_attachment);
            layout_personal_identification_attached = itemView.findViewById(R.id.layout_personal_identification_attached);
            download_for_file_parsonal_id = itemView.findViewById(R.id.download_for_file_parsonal_id);
            layout_for_medical_attachment = itemView.findViewById(R.id.layout_for_medical_attachment);
            download_medical_information = itemView.findViewById(R.id.download_medical_information);
            text_medical_information = itemView.findViewById(R.id.text_medical_information);
            text_file_parsonal_id = itemView.findViewById(R.id.text_file_parsonal_id);
            top_medical_attachment = itemView.findViewById(R.id.top_medical_attachment);
            top_for_personal_identification = itemView.findViewById(R.id.top_for_personal_identification);
            btn_submit = itemView.findViewById(R.id.btn_submit);

            iv_detimg = itemView.findViewById(R.id.iv_detimg);
            pb_img = itemView.findViewById(R.id.pb_img);
            tv_usernamw = itemView.findViewById(R.id.tv_usernamw);
            tv_surname = itemView.findViewById(R.id.tv_surname);
            tv_birthday = itemView.findViewById(R.id.tv_birthday);
            tv_teams = itemView.findViewById(R.id.tv_teams);
            tv_position = itemView.findViewById(R.id.tv_position);
            tv_shirtnumber = itemView.findViewById(R.id.tv_shirtnumber);
            tv_totalpresencesinmatches = itemView.findViewById(R.id.tv_totalpresencesinmatches);
            tv_totalabsencesinmatches = itemView.findViewById(R.id.tv_totalabsencesinmatches);
            tv_totalpresencesintrainings = itemView.findViewById(R.id.tv_totalpresencesintrainings);
            tv_totalabsencesintrainings = itemView.findViewById(R.id.tv_totalabsencesintrainings);
            tv_user_goals = itemView.findViewById(R.id.tv_user_goals);
            tv_user_yellow = itemView.findViewById(R.id.tv_user_yellow);
            tv_user_totalredcards = itemView.findViewById(R.id.tv_user_totalredcards);

            delete_download_other_personal_identification = itemView.findViewById(R.id.delete_download_other_personal_identification);
            delete_download_download_other_medical_information = itemView.findViewById(R.id.delete_download_download_other_medical_information);
            delete_for_file_parsonal_id = itemView.findViewById(R.id.delete_for_file_parsonal_id);
            delete_download_medical_information = itemView.findViewById(R.id.delete_download_medical_information);

        }
    }

    /**
     * Replaces null, empty and "0" with "-"; any other value, including "00" or a single space, is
     * returned unchanged.
     */
    public String getData(String value) {

        if (value == null || value.isEmpty() || value.equalsIgnoreCase("") || value.equalsIgnoreCase("0")) {

            value = "-";

        }
        return value;
    }

    /**
     * Parses the input as yyyy-MM-dd and reformats it as dd/MM/yyyy, putting the day first and
     * using slashes; when parsing throws, the initial "-" is returned. SimpleDateFormat is lenient
     * by default, so a month of 13 rolls into the next year instead of failing. parse also ignores
     * text after a valid date, so a value with a trailing time still converts.
     */
    public static String getCurrentConvertFromMMDDYYY(String date) {
        String input = Logger.EmptyString(date);
        Log.e("input", input);
        SimpleDateFormat input1 = new SimpleDateFormat("yyyy-MM-dd");
        SimpleDateFormat output1 = new SimpleDateFormat("dd/MM/yyyy");
        String output = "-";
        try {
            Date d = input1.parse(input);
            output = output1.format(d);

            System.out.println(output);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return output;
    }
}
