/*
 * Shows player records in a RecyclerView, one inflated row_players card per record, with name,
 * team, position, birthday, shirt number, attendance, goal and card totals, a remotely loaded
 * photo and two attachment slots for personal identification and medical certificate. The list
 * comes from setData and the display mode from screenPagetype, and both trigger a full rebind. In
 * mode 0 each row offers downloads of existing attachments; in any other mode it shows an upload
 * form with attach, remove and submit controls. Every tap is reported through the
 * FilterItemCallback given to addCallBack as an action code plus the row position, and download
 * taps first store the file URL in Myapplication.profile_identification_path.
 */
package com.cw.soccerfamily.ui.player;

import android.annotation.SuppressLint;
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

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

/**
 * The adapter renders whatever list setData last received, and pageType decides which of the two
 * lower sections each row shows.
 */
public class PlayersAdapter extends RecyclerView.Adapter<PlayersAdapter.ViewHolder> {

    /**
     * Used to inflate rows and to resolve the red_dark color resource in upload mode.
     */
    Context context;
    /**
     * Stays null until setData is called; getItemCount reports 0 for null, so onBindViewHolder is
     * never asked to read from a null list.
     */
    List<PlayerInformationData> data;
    /**
     * addCallBack must have been called before any row is tapped, because every click listener set
     * in onBindViewHolder calls this field directly.
     */
    private FilterItemCallback mFilterItemCallback;
    /**
     * 0 selects the download section and any other value selects the upload form; rows start in
     * mode 0.
     */
    private int pageType = 0;

    public PlayersAdapter(Context context) {
        this.context = context;
    }


    /**
     * Changing the mode alone would only affect rows bound later, so notifyDataSetChanged rebinds
     * the rows already on screen with the new section.
     */
    public void screenPagetype(int pageType) {
        this.pageType = pageType;
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull final ViewGroup parent, int viewType) {

        // attachToRoot is false because RecyclerView attaches the row view itself; passing parent
        // still lets the row's layout parameters be resolved.
        final View view = LayoutInflater.from(context).inflate(R.layout.row_players, parent, false);
        return new ViewHolder(view);
    }

    public void addCallBack(FilterItemCallback callback) {
        this.mFilterItemCallback = callback;
    }

    @SuppressLint("NotifyDataSetChanged")
    public void clearAllData() {
        // This clears the same list object that setData received, so the caller's list is emptied
        // as well; before setData there is nothing to clear and only the notify runs.
        if (data != null) data.clear();
        notifyDataSetChanged();
    }

    @Override
    public void onBindViewHolder(@NonNull final ViewHolder holder, int position) {
        // Text fields go through getData, so missing values and "0" both show as "-".
        final PlayerInformationData model = data.get(position);
        holder.tv_usernamw.setText(getData(model.getFname()));
        holder.tv_surname.setText(getData(model.getLname()));
        holder.tv_teams.setText(getData(model.getTeam_name()));
        holder.tv_position.setText(getData(model.getPosition()));

        // Birthday is formatted separately instead of through getData; a missing or unparsable
        // date also ends up as "-".
        String convert_date = getCurrentConvertFromMMDDYYY(model.getBirthday());
        holder.tv_birthday.setText(convert_date);
        holder.tv_shirtnumber.setText(getData(model.getShirtnumber()));
        holder.tv_totalpresencesinmatches.setText(getData(model.getTotalpresencesinmatches()));
        holder.tv_totalabsencesinmatches.setText(getData(model.getTotalabsencesinmatches()));
        holder.tv_totalpresencesintrainings.setText(getData(model.getTotalpresencesintrainings()));
        holder.tv_totalabsencesintrainings.setText(getData(model.getTotalabsencesintrainings()));
        holder.tv_user_goals.setText(getData(model.getTotalgoals()));
        holder.tv_user_yellow.setText(getData(model.getTotalyellow()));
        holder.tv_user_totalredcards.setText(getData(model.getTotalredcards()));
        holder.tv_position.setText(getData(model.getPosition()));


        String image = model.getImage();

        // The photo URL is ApiClient.BASE_URL followed by the stored image path. Both Picasso
        // callbacks hide the progress bar, so the spinner disappears whether the photo or the
        // error placeholder is shown.
        Picasso.get().load(ApiClient.BASE_URL + image).error(R.drawable.ic_soccer_placeholder).into(holder.iv_detimg, new Callback() {
            @Override
            public void onSuccess() {
                holder.pb_img.setVisibility(View.GONE);
            }

            @Override
            public void onError(Exception e) {
                holder.pb_img.setVisibility(View.GONE);
            }
        });

        // pageType 0 shows the existing attachments for download, otherwise the upload form
        if (pageType == 0) {
            // Rows are recycled across modes, so both sections get an explicit visibility on every
            // bind; setting only one would leave the other as the previous binding left it.
            holder.layout_for_upload_information.setVisibility(View.GONE);
            holder.layout_for_other_information.setVisibility(View.VISIBLE);

            final String personal_identication = Logger.EmptyString(model.getPersonal_identication());
            final String medical_certificate = Logger.EmptyString(model.getMedical_certificate());

            // An empty path hides the card. Otherwise the card shows the path with "./upload/"
            // removed, for example "./upload/id_42.pdf" becomes "id_42.pdf".
            if (personal_identication.equalsIgnoreCase("")) {
                holder.cv_other_personal_identification.setVisibility(View.GONE);
            } else {
                holder.cv_other_personal_identification.setVisibility(View.VISIBLE);
                String filename_personal_identication = Logger.EmptyString(personal_identication);
                String new_filename_personal_identication = filename_personal_identication.replace("./upload/", "");
                holder.text_other_personal_identification.setText(new_filename_personal_identication);
            }

            if (medical_certificate.equalsIgnoreCase("")) {
                holder.cv_other_medical_information.setVisibility(View.GONE);
            } else {
                holder.cv_other_medical_information.setVisibility(View.VISIBLE);
                String filename_medical_certificate = Logger.EmptyString(medical_certificate);
                String new_filename_medical_certificate = filename_medical_certificate.replace("./upload/", "");
                holder.text_other_medical_information.setText(new_filename_medical_certificate);
            }

            holder.download_other_personal_identification.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The callback carries only a code and a position, so the full download URL
                    // reaches the receiver through this static field. Both download buttons send
                    // code 0, so the stored URL is the only thing that tells personal
                    // identification from medical certificate.
                    Myapplication.profile_identification_path = ApiClient.BASE_URL + personal_identication;
                    mFilterItemCallback.ClickFilterItemCallback(0, position);
                }
            });
            holder.download_other_medical_information.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Myapplication.profile_identification_path = ApiClient.BASE_URL + medical_certificate;
                    mFilterItemCallback.ClickFilterItemCallback(0, position);
                }
            });


        } else {
            holder.layout_for_upload_information.setVisibility(View.VISIBLE);
            holder.layout_for_other_information.setVisibility(View.GONE);
            // Both remove icons are reset to the red close icon on every bind so a recycled row
            // never keeps another row's icon or tint.
            holder.download_medical_information.setImageResource(R.drawable.ic_close_black_24dp);
            holder.download_for_file_parsonal_id.setImageResource(R.drawable.ic_close_black_24dp);
            holder.download_medical_information.setColorFilter(context.getResources().getColor(R.color.red_dark));
            holder.download_for_file_parsonal_id.setColorFilter(context.getResources().getColor(R.color.red_dark));

            final String personal_identication = Logger.EmptyString(model.getPersonal_identication());
            final String medical_certificate = Logger.EmptyString(model.getMedical_certificate());

            // Each attachment has a "have" card and a "no" card, and exactly one of each pair is
            // made visible depending on whether a path is stored.
            if (personal_identication.equalsIgnoreCase("")) {
                holder.cv_personal_have_attachmemt.setVisibility(View.GONE);
                holder.cv_personal_no_attachmemt.setVisibility(View.VISIBLE);
            } else {
                holder.cv_personal_have_attachmemt.setVisibility(View.VISIBLE);
                holder.cv_personal_no_attachmemt.setVisibility(View.GONE);
            }
            if (medical_certificate.equalsIgnoreCase("")) {
                holder.cv_medical_have_attachment.setVisibility(View.GONE);
                holder.cv_medical_no_attachment.setVisibility(View.VISIBLE);
            } else {
                holder.cv_medical_have_attachment.setVisibility(View.VISIBLE);
                holder.cv_medical_no_attachment.setVisibility(View.GONE);
            }
            // Upload-mode codes sent to the callback: 0 submit, 1 attach personal identification,
            // 2 attach medical certificate, 3 remove personal identification, 4 remove medical
            // certificate. The position is the one captured at bind time.
            holder.btn_submit.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    mFilterItemCallback.ClickFilterItemCallback(0, position);
                }
            });

            holder.layout_personal_identification_attached.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mFilterItemCallback.ClickFilterItemCallback(1, position);
                }
            });
            holder.layout_for_medical_attachment.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mFilterItemCallback.ClickFilterItemCallback(2, position);
                }
            });
            holder.download_for_file_parsonal_id.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mFilterItemCallback.ClickFilterItemCallback(3, position);
                }
            });
            holder.download_medical_information.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mFilterItemCallback.ClickFilterItemCallback(4, position);
                }
            });


            // The file names are written even when the path is empty; in that case the "have" card
            // holding them is hidden by the checks above.
            String filename_medical_certificate = Logger.EmptyString(medical_certificate);
            String new_filename_medical_certificate = filename_medical_certificate.replace("./upload/", "");
            holder.text_medical_information.setText(new_filename_medical_certificate);

            String filename_personal_identication = Logger.EmptyString(personal_identication);
            String new_filename_personal_identication = filename_personal_identication.replace("./upload/", "");
            holder.text_file_parsonal_id.setText(new_filename_personal_identication);
        }
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty, which keeps the RecyclerView from binding anything before
        // setData.
        return (data == null ? 0 : data.size());
    }


    /**
     * The list is kept by reference, not copied, so later changes the caller makes to it show up
     * only after another notify.
     */
    public void setData(List<PlayerInformationData> data) {
        this.data = data;
        notifyDataSetChanged();
    }


    /**
     * Returns "-" for null, empty or "0", otherwise the value unchanged. A player with goals "0"
     * shows "-", while "3" shows "3", so zero counts and missing counts look the same.
     */
    public String getData(String key) {
        if (key == null || key.isEmpty() || key.equalsIgnoreCase("") || key.equalsIgnoreCase("0")) return "-";
        return key;
    }

    /**
     * Converts a yyyy-MM-dd date to dd/MM/yyyy, for example "2010-05-23" becomes "23/05/2010".
     * SimpleDateFormat is lenient by default, so an out-of-range month such as "2010-13-01" rolls
     * over into "01/01/2011" instead of failing.
     */
    public static String getCurrentConvertFromMMDDYYY(String pastdate) {

        pastdate = Logger.EmptyString(pastdate);
        Log.e("input", pastdate);
        // The formats are created on every call, and each call uses its own SimpleDateFormat
        // instances.
        DateFormat inputFormat = new SimpleDateFormat("yyyy-MM-dd");
        DateFormat outputFormat = new SimpleDateFormat("dd/MM/yyyy");

        // "-" is returned whenever parse throws ParseException, which keeps the display consistent
        // with getData for missing values.
        String result = "-";
        try {
            // DateFormat.parse reads from the start of the string and ignores trailing text, so a
            // value such as "2010-05-23 10:00:00" still converts to "23/05/2010".
            Date date = inputFormat.parse(pastdate);
            result = outputFormat.format(date);
            System.out.println(result);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return result;
    }


    /**
     * Holds the row's view references so that binding a recycled row does not repeat the
     * findViewById lookups.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        private TextView tv_usernamw, tv_surname, tv_birthday, tv_teams, tv_position, tv_shirtnumber, tv_totalpresencesinmatches, tv_totalabsencesinmatches, tv_totalpresencesintrainings, tv_totalabsencesintrainings, tv_user_goals, tv_user_yellow, tv_user_totalredcards;
        private ImageView iv_detimg;
        private ProgressBar pb_img;
        private Button btn_submit;
        private ImageView download_for_file_parsonal_id, download_medical_information;
        private LinearLayout layout_for_upload_information, layout_for_other_information;
        private CardView cv_personal_have_attachmemt, cv_medical_have_attachment, cv_personal_no_attachmemt, cv_medical_no_attachment, cv_other_personal_identification, cv_other_medical_information;
        private RelativeLayout layout_personal_identification_attached, layout_for_medical_attachment;
        private TextView text_top_personal,text_other_medical_information,text_other_personal_identification,top_text_attachment, text_medical_information,text_file_parsonal_id;
        private LinearLayout top_medical_attachment,top_for_personal_identification;
        private ImageView download_other_medical_information,download_other_personal_identification;


        /**
         * All views are looked up once, when the row is inflated. Every ID must exist in
         * row_players, because onBindViewHolder calls methods on these fields without null checks.
         */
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

            text_top_personal= itemView.findViewById(R.id.text_top_personal);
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

        }
    }
}
