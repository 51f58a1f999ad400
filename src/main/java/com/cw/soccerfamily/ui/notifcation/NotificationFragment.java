/*
 * Shows a fixed, locally built list of eight sample match entries in a vertical RecyclerView and
 * opens a confirmation popup whenever a row's switch is toggled. init sets the layout manager and
 * calls getData, which builds the list and attaches a NotificationAdapter with this fragment as
 * its switch listener. Each toggle arrives in changeListetner, and the new checked state picks
 * which heading the popup shows.
 */
package com.cw.soccerfamily.ui.notifcation;

import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.cw.soccerfamily.R;
import com.cw.soccerfamily.ui.home.Team_Get_Set;

import java.util.ArrayList;

public class NotificationFragment extends Fragment implements SwitchChangeListerner {

    private RecyclerView rvNotification;
    private ArrayList<Team_Get_Set> getSetArrayList;
    private NotificationAdapter notificationAdapter;

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater,
                             ViewGroup container, Bundle savedInstanceState) {
        // Whatever the container already holds is removed before this layout is inflated for it.
        if (container != null) {
            container.removeAllViews();
        }
        View view = inflater.inflate(R.layout.fragment_notification, container, false);
        init(view);
        return view;

    }

    private void init(View view) {

        rvNotification = view.findViewById(R.id.rv_notification);
        // A LinearLayoutManager built with only a context lays rows out vertically.
        rvNotification.setLayoutManager(new LinearLayoutManager(getContext()));

        getData();


    }

    private void getData() {

        // A new list is built on each call; the adapter shows only team A's image and name, while
        // the other fields travel with each entry.
        getSetArrayList = new ArrayList<>();

        Team_Get_Set team0 = new Team_Get_Set();
        team0.setTeam_A_Image(R.drawable.bp);
        team0.setTeam_A_Name("ΒΡΥΛΙΣΣΙΑ");
        team0.setTeam_A_Result("4");
        team0.setTeam_B_Image(R.drawable.t);
        team0.setTeam_B_Name("ΓΑΛΑΤΣΙ");
        team0.setTeam_B_Result("6");
        team0.setMatch_Date("09/07/2019");
        team0.setMatch_Time("2:15:30");
        team0.setMatch_City("Γήπεδο");
        getSetArrayList.add(team0);


        Team_Get_Set team1 = new Team_Get_Set();
        team1.setTeam_A_Image(R.drawable.team3);
        team1.setTeam_A_Name("ΓΕΡΑΚΑΣ");
        team1.setTeam_A_Result("6");
        team1.setTeam_B_Image(R.drawable.team18);
        team1.setTeam_B_Name("ΒΡΥΛΙΣΣΙΑ");
        team1.setTeam_B_Result("3");
        team1.setMatch_Date("12/08/2019");
        team1.setMatch_Time("2:15:30");
        team1.setMatch_City("Γήπεδο");
        getSetArrayList.add(team1);

        Team_Get_Set team2 = new Team_Get_Set();
        team2.setTeam_A_Image(R.drawable.team5);
        team2.setTeam_A_Name("ΕΛΕΥΘΕΡΟΥΠΟΛΗ");
        team2.setTeam_A_Result("2");
        team2.setTeam_B_Image(R.drawable.team6);
        team2.setTeam_B_Name("ΕΡΜΗΣ ΗΡΑΚΛΕΙΟΥ");
        team2.setTeam_B_Result("6");
        team2.setMatch_Date("17/08/2019");
        team2.setMatch_Time("2:15:30");
        team2.setMatch_City("Γήπεδο");
        getSetArrayList.add(team2);


        Team_Get_Set team3 = new Team_Get_Set();
        team3.setTeam_A_Image(R.drawable.team7);
        team3.setTeam_A_Name("ΗΡΑΚΛΕΙΟ");
        team3.setTeam_A_Result("4");
        team3.setTeam_B_Image(R.drawable.team8);
        team3.setTeam_B_Name("ΚΟΡΩΝΙΔΑ");
        team3.setTeam_B_Result("6");
        team3.setMatch_Date("22/08/2019");
        team3.setMatch_Time("2:15:30");
        team3.setMatch_City("Γήπεδο");
        getSetArrayList.add(team3);

        Team_Get_Set team4 = new Team_Get_Set();
        team4.setTeam_A_Image(R.drawable.team9);
        team4.setTeam_A_Name("ΛΥΚΟΒΡΥΣΗ");
        team4.setTeam_A_Result("7");
        team4.setTeam_B_Image(R.drawable.team10);
        team4.setTeam_B_Name("ΜΕΛΙΣΣΙΑ");
        team4.setTeam_B_Result("6");
        team4.setMatch_Date("25/08/2019");
        team4.setMatch_Time("2:15:30");
        team4.setMatch_City("Γήπεδο");
        getSetArrayList.add(team4);

        Team_Get_Set team5 = new Team_Get_Set();
        team5.setTeam_A_Image(R.drawable.team11);
        team5.setTeam_A_Name("ΝΕΑ ΙΩΝΙΑ");
        team5.setTeam_A_Result("2");
        team5.setTeam_B_Image(R.drawable.team12);
        team5.setTeam_B_Name("ΝΕΟΠΕΝΤΕΛΙΚΟΣ");
        team5.setTeam_B_Result("6");
        team5.setMatch_Date("26/08/2019");
        team5.setMatch_Time("2:15:30");
        team5.setMatch_City("Γήπεδο");
        getSetArrayList.add(team5);

        Team_Get_Set team6 = new Team_Get_Set();
        team6.setTeam_A_Image(R.drawable.team13);
        team6.setTeam_A_Name("ΠΑΝΕΡΥΘΡΑΙΚΟΣ");
        team6.setTeam_A_Result("4");
        team6.setTeam_B_Image(R.drawable.team14);
        team6.setTeam_B_Name("ΠΑΠΑΓΟΥ");
        team6.setTeam_B_Result("5");
        team6.setMatch_Date("9/09/2019");
        team6.setMatch_Time("2:15:30");
        team6.setMatch_City("Γήπεδο");
        getSetArrayList.add(team6);

        Team_Get_Set team7 = new Team_Get_Set();
        team7.setTeam_A_Image(R.drawable.team16);
        team7.setTeam_A_Name("ΠΑΡΑΔΕΙΣΟΣ");
        team7.setTeam_A_Result("4");
        team7.setTeam_B_Image(R.drawable.team17);
        team7.setTeam_B_Name("ΠΑΤΗΣΙΑ");
        team7.setTeam_B_Result("6");
        team7.setMatch_Date("12/10/2019");
        team7.setMatch_Time("2:15:30");
        team7.setMatch_City("Γήπεδο");
        getSetArrayList.add(team7);

        // Passing this fragment as the listener routes every switch toggle to changeListetner.
        notificationAdapter = new NotificationAdapter(getContext(), getSetArrayList, this);
        rvNotification.setAdapter(notificationAdapter);

    }
    /**
     * isSuccess is the switch's new checked state; both cases use the same check icon, and only
     * the heading text differs.
     */
    private void openSuccessPopup(boolean isSuccess) {

        final Dialog dialog;
        dialog = new Dialog(getContext());
        // Back dismisses the dialog and is consumed by returning true; every other key returns
        // false so normal handling continues.
        dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface arg0, int keyCode, KeyEvent event) {

                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    arg0.dismiss();
                }
                return keyCode == KeyEvent.KEYCODE_BACK;
            }
        });
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Touching outside does not close the popup, so it closes only through back or the OK
        // button.
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(true);
        // A transparent window background leaves only the popup_success layout's own shape
        // visible.
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.setContentView(R.layout.popup_success);
        final Button btn_ok = dialog.findViewById(R.id.btn_ok);
        final ImageView imageView = dialog.findViewById(R.id.imageview);
        final TextView heading = dialog.findViewById(R.id.heading);
        if (isSuccess) {
            imageView.setImageResource(R.drawable.ic_check_circle);
            heading.setText("Προσθήκη / Ενημέρωση Αγώνα");
        } else {
            imageView.setImageResource(R.drawable.ic_check_circle);
            heading.setText("Προσθήκη / Ενημέρωση Αποστολών");
        }

        // OK only dismisses the dialog; nothing is saved or sent.
        btn_ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    @Override
    public void changeListetner(boolean isChanged) {

        // Turning a switch on shows the first heading and turning it off shows the second.
        openSuccessPopup(isChanged);

    }
}
