/*
 * Lets a coach create a match, or edit one passed in through the intent, by choosing a home and a
 * visitor team, a location, a date, a time and the players of each squad, then posting it all to
 * the server. onCreate reads the optional match, and initUi wires the widgets and calls
 * serverCall, which fills the home spinner, pre-fills edit mode and then loads a banner. Picking a
 * home team rebuilds the visitor list and loads its roster. Player rows and the two id-keyed maps
 * track who is ticked, and validation turns the rows into JSON arrays for the Addmatch request.
 */
package com.cw.soccerfamily;

import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.cw.soccerfamily.adapter.TeamsListAdapter;
import com.cw.soccerfamily.model.CommonRes.CommonRes;
import com.cw.soccerfamily.model.bannerRes.BannerImageResponse;
import com.cw.soccerfamily.model.matchesListRes.MatchListData;
import com.cw.soccerfamily.model.playerinformaiton.PlayerInformationData;
import com.cw.soccerfamily.model.playerinformaiton.PlayerInformationResponse;
import com.cw.soccerfamily.model.teams.TeamsData;
import com.cw.soccerfamily.model.teams.TeamsResponse;
import com.cw.soccerfamily.server.ApiClient;
import com.cw.soccerfamily.server.ApiInterface;
import com.cw.soccerfamily.util.Logger;
import com.cw.soccerfamily.util.ProgressLoader;
import com.cw.soccerfamily.util.SharedPreference;
import com.google.android.libraries.places.api.Places;
import com.google.android.libraries.places.api.model.Place;
import com.google.android.libraries.places.widget.Autocomplete;
import com.google.android.libraries.places.widget.model.AutocompleteActivityMode;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * The screen works in create mode when mMatchListData is null and in edit mode otherwise. In edit
 * mode the match id is sent with the request, and the stored values are shown before any selection
 * is made.
 */
public class CoachMatchsubmitActivity extends AppCompatActivity {

    /**
     * Set to this activity in onCreate, and used for toasts, adapters and the loader.
     */
    Context context;
    /**
     * Containers that hold one inflated coach_payers_item row per player, for the home and the
     * visitor squad. Each row's tag is its PlayerInformationData, which validation reads back.
     */
    private LinearLayout layout_player, layout_player_visitor;
    /**
     * Sections around each squad list with its select-all checkbox. They are hidden until a roster
     * with at least one player is shown.
     */
    private LinearLayout layout_all_home, layout_all_visitor;
    private Spinner spinner_team_01, spinner_team_02;
    private TextView eidt_locations, text_match_date, text_match_time;
    private EditText text_free_text;
    /**
     * Select-all boxes for each squad. They are separate from the check_player box inside each
     * inflated row, which has the same id but is looked up within that row.
     */
    private CheckBox check_player, check_player_visitor;
    private ImageView image_for_time, image_for_date,iv_banner;
    private RelativeLayout rl_banner;
    private Button btn_submit;

    /**
     * Adapters for the home and visitor spinners. The visitor adapter is replaced each time the
     * home selection changes.
     */
    private TeamsListAdapter mTeamsListAdapter, mTeamsListAdapter2;
    /**
     * Every team from the server, without the placeholder entry. It is the source for rebuilding
     * the visitor list.
     */
    private ArrayList<TeamsData> allTeamsDatas = new ArrayList<>();

    /**
     * The match being edited, read from the intent's "extra" bundle, or null when a new match is
     * being created.
     */
    private MatchListData mMatchListData = null;

    /**
     * Ids of the teams whose rosters are loaded, or empty. A reselection of the same id redraws
     * the rows from memory instead of fetching the roster again.
     */
    private String selectionHomeTeamID = "", selectionVisitorTeamID = "";
    SharedPreference sharedPreference;
    ProgressLoader progressLoader;

    /**
     * Request code for the Places autocomplete screen, checked again in onActivityResult.
     */
    private int PLACE_AUTOCOMPLETE_REQUEST_CODE = 1010;
    /**
     * Key passed to Places.initialize the first time the location field is tapped.
     */
    public String GOOGLE_API_KEY = "YOUR_GOOGLE_API_KEY";

    /**
     * Coordinates of the chosen place. They stay 0 unless a place is picked or an edited match
     * supplies them, and they are sent as text such as "0.0".
     */
    private double mLatitude = 0, mLongitude = 0;

    /**
     * Home roster from the last player request, in server order. Rows are drawn from this list.
     */
    private List<PlayerInformationData> allPlayerInformationData = new ArrayList<>();
    /**
     * Home players currently ticked, keyed by player id, so that a redraw restores each row's
     * checkbox.
     */
    private HashMap<String, PlayerInformationData> allHashMap = new HashMap<>();

    /**
     * The visitor counterparts of the home roster list and the ticked-player map, filled and used
     * the same way.
     */
    private List<PlayerInformationData> allPlayerInformationData_visitor = new ArrayList<>();
    private HashMap<String, PlayerInformationData> allHashMap_visitor = new HashMap<>();
    /**
     * Set by a touch on the visitor spinner, or by the home listener when it reselects the edited
     * match's visitor. The visitor listener does its work only while this is true and clears it
     * again, so selections made by code alone are ignored.
     */
    private boolean falgClick = false;

    /**
     * Sets up the toolbar with an up arrow, keeps an edited match if one was passed under "extra"
     * / "objects", and builds the UI. The match must be read before initUi, because the team
     * response looks at it.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.actiivty_match_send);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setTitle("Προσθήκη Νέου Αγώνα");
        context = this;
        if (getIntent().hasExtra("extra")) {
            Bundle bundle = getIntent().getBundleExtra("extra");
            mMatchListData = (MatchListData) bundle.getSerializable("objects");
        }
        initUi();
    }

    /**
     * Binds the views, installs every listener and then starts the team request. Both spinners
     * start with empty adapters until serverCall fills the home one.
     */
    private void initUi() {
        progressLoader = new ProgressLoader(context);
        sharedPreference = SharedPreference.getInstance(context);
        layout_player = findViewById(R.id.layout_player);
        spinner_team_01 = findViewById(R.id.spinner_team_01);
        spinner_team_02 = findViewById(R.id.spinner_team_02);
        eidt_locations = findViewById(R.id.eidt_locations);
        text_free_text = findViewById(R.id.text_free_text);
        text_match_date = findViewById(R.id.text_match_date);
        text_match_time = findViewById(R.id.text_match_time);

        image_for_time = findViewById(R.id.image_for_time);
        image_for_date = findViewById(R.id.image_for_date);
        btn_submit = findViewById(R.id.btn_submit);
        check_player= findViewById(R.id.check_player);
        check_player_visitor= findViewById(R.id.check_player_visitor);

        layout_player_visitor= findViewById(R.id.layout_player_visitor);
        layout_all_home= findViewById(R.id.layout_all_home);
        layout_all_visitor= findViewById(R.id.layout_all_visitor);
        iv_banner = findViewById(R.id.iv_banner);
        rl_banner = findViewById(R.id.rl_banner);

        // The squad sections stay hidden until a roster with at least one player arrives.
        layout_all_home.setVisibility(View.GONE);
        layout_all_visitor.setVisibility(View.GONE);

        mTeamsListAdapter = new TeamsListAdapter(context, R.layout.listitems_layout, R.id.nameText, new ArrayList<TeamsData>());
        spinner_team_01.setAdapter(mTeamsListAdapter);
        mTeamsListAdapter.notifyDataSetChanged();

        mTeamsListAdapter2 = new TeamsListAdapter(context, R.layout.listitems_layout, R.id.nameText, new ArrayList<TeamsData>());
        spinner_team_02.setAdapter(mTeamsListAdapter2);
        mTeamsListAdapter2.notifyDataSetChanged();
        // Home selection drives everything on the visitor side. The visitor choice, roster and
        // ticks are reset on each call, and the visitor adapter is rebuilt from allTeamsDatas.
        spinner_team_01.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {
                // The visitor side is reset before anything else, because the rebuilt visitor list
                // may no longer contain the old visitor.
                selectionVisitorTeamID = "";
                layout_player_visitor.removeAllViews();
                allPlayerInformationData_visitor.clear();
                allHashMap_visitor.clear();

                layout_all_home.setVisibility(View.GONE);
                layout_all_visitor.setVisibility(View.GONE);

                ArrayList<TeamsData> allTeamsData = new ArrayList<>();
                // Position 0 is always the placeholder entry, so only a position above 0 is a real
                // team.
                if (spinner_team_01.getSelectedItemPosition() > 0) {
                    TeamsData mTeamsData = (TeamsData) spinner_team_01.getSelectedItem();

                    // The visitor team list excludes the selected home team
                    for (TeamsData mTeamsData1 : allTeamsDatas) {
                        if (mTeamsData1.getId() != mTeamsData.getId()) {
                            allTeamsData.add(mTeamsData1);
                        }
                    }
                    // A new home team clears the old ticks and rows and fetches its roster with
                    // status 0. The same team again only redraws the rows it already has.
                    if (!selectionHomeTeamID.equalsIgnoreCase(mTeamsData.getId())) {
                        selectionHomeTeamID = mTeamsData.getId();

                        allPlayerInformationData.clear();
                        allHashMap.clear();
                        layout_player.removeAllViews();
                        serverCallforAcdamicPlayer(mTeamsData.getId(), 0);
                    }else{
                        playerShow();
                    }

                } else {
                    // With the placeholder chosen, no home team is set and the home squad is
                    // emptied.
                    selectionHomeTeamID = "";
                    allPlayerInformationData.clear();
                    allHashMap.clear();
                    layout_player.removeAllViews();
                }
                // A placeholder with id "0" goes at position 0, or is the only entry when no other
                // team exists, so validation's position-0 check keeps meaning "no team".
                TeamsData mTeamsData = new TeamsData();
                mTeamsData.setId("0");
                mTeamsData.setName("Επιλογή Ομάδας");

                if (allTeamsData.size() > 0) {
                    allTeamsData.add(0, mTeamsData);
                } else {
                    allTeamsData.add(mTeamsData);
                }

                // A new adapter replaces the old one instead of changing it in place, so the
                // visitor spinner starts again from the placeholder.
                mTeamsListAdapter2 = new TeamsListAdapter(context, R.layout.listitems_layout, R.id.nameText, allTeamsData);
                spinner_team_02.setAdapter(mTeamsListAdapter2);
                mTeamsListAdapter2.notifyDataSetChanged();
                // When editing, the match's visitor team is chosen again in the rebuilt list, and
                // falgClick lets the visitor listener load its roster.
                if (mMatchListData != null) {
                    for (int i = 0; i < allTeamsData.size(); i++) {
                        if (allTeamsData.get(i).getId().equalsIgnoreCase(mMatchListData.getVisitTeamId())) {
                            falgClick = true;
                            spinner_team_02.setSelection(i);
                        }
                    }
                }
            }

            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
        spinner_team_02.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {
                // Only react to selections made by a touch from the user
                if (falgClick) {

                    layout_all_visitor.setVisibility(View.GONE);
                    falgClick = false;
                    // Position 0 is the placeholder. Choosing it clears the visitor id, rows and
                    // ticks, just as the home listener does.
                    if (spinner_team_02.getSelectedItemPosition() > 0) {
                        TeamsData mTeamsData = (TeamsData) spinner_team_02.getSelectedItem();
                        // The roster is fetched with status 1 only when the visitor team really
                        // changed. Otherwise the rows are redrawn from the stored list.
                        if (!selectionVisitorTeamID.equalsIgnoreCase(mTeamsData.getId())) {
                            selectionVisitorTeamID = mTeamsData.getId();
                            allPlayerInformationData_visitor.clear();
                            allHashMap_visitor.clear();
                            layout_player_visitor.removeAllViews();
                            serverCallforAcdamicPlayer(mTeamsData.getId(), 1);
                        }else{
                            playerShowVisitor();
                        }
                    } else {
                        selectionVisitorTeamID="";
                        layout_player_visitor.removeAllViews();
                        allPlayerInformationData_visitor.clear();
                        allHashMap_visitor.clear();
                    }
                }
            }

            public void onNothingSelected(AdapterView<?> parent) {
            }
        });

        // The touch only raises the flag and returns false, so the spinner still handles the touch
        // and opens as usual.
        spinner_team_02.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                falgClick = true;
                return false;
            }
        });
        // Opens the full-screen Places autocomplete and asks for the id, name, address and
        // coordinates. The result comes back through onActivityResult with
        // PLACE_AUTOCOMPLETE_REQUEST_CODE.
        eidt_locations.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Places must be initialized once before the autocomplete intent can be built, so
                // the key is set on the first tap only.
                if (!Places.isInitialized()) {
                    Places.initialize(CoachMatchsubmitActivity.this, GOOGLE_API_KEY);
                }

                // Set the fields to specify which types of place data to return.
                List<Place.Field> fields = Arrays.asList(Place.Field.ID, Place.Field.NAME, Place.Field.ADDRESS, Place.Field.LAT_LNG);

                // Start the autocomplete intent.
                Intent intent = new Autocomplete.IntentBuilder(AutocompleteActivityMode.FULLSCREEN, fields).build(CoachMatchsubmitActivity.this);

                startActivityForResult(intent, PLACE_AUTOCOMPLETE_REQUEST_CODE);
            }
        });
        // Shows a date picker that opens on today and writes the choice as year-MM-dd into
        // text_match_date.
        image_for_date.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                final Calendar c = Calendar.getInstance();
                int mYear = c.get(Calendar.YEAR); // current year
                int mMonth = c.get(Calendar.MONTH); // current month
                int mDay = c.get(Calendar.DAY_OF_MONTH); // current day
                DatePickerDialog mDatePicker = new DatePickerDialog(CoachMatchsubmitActivity.this, new DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePicker datepicker, int selectedYear, int selectedMonth, int selectedDay) {
                        // DatePicker months start at 0, so 1 is added, and values of 9 or less get
                        // a leading zero. For example, month index 0 and day 5 become "01" and
                        // "05".
                        String tempDay = "" + selectedDay;
                        String tempMonth = "" + (selectedMonth + 1);
                        if (9 >= selectedDay) {
                            tempDay = "0" + selectedDay;
                        }
                        if (9 >= (selectedMonth + 1)) {
                            tempMonth = "0" + (selectedMonth + 1);
                        }
                        String stringDate = selectedYear + "-" + tempMonth + "-" + tempDay;
                        text_match_date.setText(stringDate);
                    }
                }, mYear, mMonth, mDay);
                mDatePicker.show();
            }
        });
        // Shows a 24-hour time picker that opens on the current time and writes HH:mm into
        // text_match_time.
        image_for_time.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                final Calendar c = Calendar.getInstance();
                int mHour = c.get(Calendar.HOUR_OF_DAY);
                int mMinute = c.get(Calendar.MINUTE);
                TimePickerDialog mTimePicker = new TimePickerDialog(CoachMatchsubmitActivity.this, new TimePickerDialog.OnTimeSetListener() {
                    @Override
                    public void onTimeSet(TimePicker timePicker, int selectedHour, int selectedMinute) {
                        // The picker is 24-hour, so 9:05 becomes "09:05".
                        String tempHour = "" + selectedHour;
                        String tempMinute = "" + selectedMinute;
                        if (9 >= selectedHour) {
                            tempHour = "0" + selectedHour;
                        }
                        if (9 >= selectedMinute) {
                            tempMinute = "0" + selectedMinute;
                        }
                        String stringTime = tempHour + ":" + tempMinute;
                        text_match_time.setText(stringTime);
                    }
                }, mHour, mMinute, true);
                mTimePicker.show();
            }
        });
        // The button only runs validation, which sends the request when every check passes.
        btn_submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                validation();
            }
        });
        // Select-all for the home squad. Ticking puts every loaded player into allHashMap,
        // unticking empties it, and playerShow then redraws the rows with the new ticks.
        check_player.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                if (b) {
                    for (PlayerInformationData mPlayerInformationData : allPlayerInformationData) {
                        allHashMap.put(mPlayerInformationData.getId(), mPlayerInformationData);
                    }
                    playerShow();
                } else {
                    allHashMap.clear();
                    playerShow();
                }

            }
        });
        // Select-all for the visitor squad, working the same way on
        // allPlayerInformationData_visitor and allHashMap_visitor.
        check_player_visitor.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                if (b) {
                    for (PlayerInformationData mPlayerInformationData : allPlayerInformationData_visitor) {
                        allHashMap_visitor.put(mPlayerInformationData.getId(), mPlayerInformationData);
                    }
                    playerShowVisitor();
                } else {
                    allHashMap_visitor.clear();
                    playerShowVisitor();
                }

            }
        });

        // The team list request is started last, after every listener is in place, because its
        // response changes the spinners.
        serverCall();
    }

    /**
     * Makes the toolbar's up arrow act as the back button and reports the event as handled.
     */
    @Override
    public boolean onSupportNavigateUp() {
        onBackPressed();
        return true;
    }


    /**
     * Fetches the teams for the stored user id and user type. On success it fills the home
     * spinner, pre-fills edit mode, and then asks for the banner.
     */
    public void serverCall() {

        progressLoader.show();
        ApiInterface apiInterface = ApiClient.getClient().create(ApiInterface.class);
        // Both values come from SharedPreference under "user_id" and "user_type", which the other
        // requests on this screen use as well.
        Call<TeamsResponse> call = apiInterface.getteamListbyAcadamic(sharedPreference.getString("user_id"), sharedPreference.getString("user_type"));
        call.enqueue(new Callback<TeamsResponse>() {
            @Override
            public void onResponse(Call<TeamsResponse> call, Response<TeamsResponse> response) {
                progressLoader.dismiss();
                TeamsResponse mTeamsResponse = response.body();
                // Retrofit leaves the body null on a non-success HTTP code, so a null body or a
                // false status adds no teams.
                if (mTeamsResponse != null && mTeamsResponse.getStatus()) {
                    ArrayList<TeamsData> allTeamsData = mTeamsResponse.getAllTeamsData();
                    // The field is filled before the placeholder is inserted, so allTeamsDatas
                    // holds only real teams.
                    allTeamsDatas.addAll(allTeamsData);

                    TeamsData mTeamsData = new TeamsData();
                    mTeamsData.setId("0");
                    mTeamsData.setName("Επιλογή Ομάδας");

                    // With the placeholder at index 0, position 0 on the home spinner means "no
                    // team". For example, three server teams give four entries, with the real
                    // teams at 1 to 3.
                    allTeamsData.add(0, mTeamsData);

                    mTeamsListAdapter.addAll(allTeamsData);
                    // Runs after the adapter is filled, so the edited match's team positions line
                    // up with the spinner entries.
                    editMatchInformation(allTeamsData);
                }
                // The banner is requested after any team response, even a false or empty one, but
                // not after a network failure.
                bannerimages();
            }

            // A network failure shows the throwable's text as a toast, and no banner is requested.
            @Override
            public void onFailure(Call<TeamsResponse> call, Throwable t) {
                progressLoader.dismiss();
                Toast.makeText(context, t.toString(), Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Checks the home team, visitor team, location, date and time in that order and stops at the
     * first one that is missing with a toast. When all are present it builds the player arrays and
     * posts the match.
     */
    public void validation() {
        // Position 0 on either spinner is the placeholder, so it counts as no choice.
        if (spinner_team_01.getSelectedItemPosition() == 0) {
            Toast.makeText(CoachMatchsubmitActivity.this, "Please choose home team", Toast.LENGTH_LONG).show();
        } else if (spinner_team_02.getSelectedItemPosition() == 0) {
            Toast.makeText(CoachMatchsubmitActivity.this, "Please choose visitor team", Toast.LENGTH_LONG).show();
        } else if (eidt_locations.getText().toString().trim().length() == 0) {
            Toast.makeText(CoachMatchsubmitActivity.this, "Please enter location", Toast.LENGTH_LONG).show();
        } else if (text_match_date.getText().toString().trim().length() == 0) {
            Toast.makeText(CoachMatchsubmitActivity.this, "Please enter match date", Toast.LENGTH_LONG).show();
        } else if (text_match_time.getText().toString().trim().length() == 0) {
            Toast.makeText(CoachMatchsubmitActivity.this, "Please enter match time", Toast.LENGTH_LONG).show();
        } else {
            // JSON building throws checked exceptions, so the whole send sits in a try block. An
            // exception is logged and nothing is sent.
            try {
                JSONArray mJsonArrayHome = new JSONArray();
                JSONArray mJsonArrayVisitor = new JSONArray();

                // One object per displayed home row. Goals and cards are always sent as "0", and
                // home_checkbox is "1" or "0" from the row's own checkbox.
                for (int i = 0; i < layout_player.getChildCount(); i++) {
                    View mAttendenceItemView = layout_player.getChildAt(i);
                    CheckBox check_player= mAttendenceItemView.findViewById(R.id.check_player);

                    // The tag was set in playerShow, so each row maps back to the player it shows.
                    PlayerInformationData mPlayerInformationData = (PlayerInformationData) mAttendenceItemView.getTag();

                    JSONObject mJsonObject = new JSONObject();
                    mJsonObject.put("home_goals", "0");
                    mJsonObject.put("home_yellow_card", "0");
                    mJsonObject.put("home_red_card", "0");
                    mJsonObject.put("home_palyer_id", mPlayerInformationData.getId());
                    if (check_player.isChecked()) {
                        mJsonObject.put("home_checkbox", "1");
                    } else {
                        mJsonObject.put("home_checkbox", "0");
                    }
                    mJsonArrayHome.put(mJsonObject);
                }
                // The visitor squad is built the same way, with the prefix visit_ in place of
                // home_.
                for (int i = 0; i < layout_player_visitor.getChildCount(); i++) {
                    View mAttendenceItemView = layout_player_visitor.getChildAt(i);
                    CheckBox check_player= mAttendenceItemView.findViewById(R.id.check_player);

                    PlayerInformationData mPlayerInformationData = (PlayerInformationData) mAttendenceItemView.getTag();

                    JSONObject mJsonObject = new JSONObject();
                    mJsonObject.put("visit_goals", "0");
                    mJsonObject.put("visit_yellow_card", "0");
                    mJsonObject.put("visit_red_card", "0");
                    mJsonObject.put("visit_palyer_id", mPlayerInformationData.getId());

                    if (check_player.isChecked()) {
                        mJsonObject.put("visit_checkbox", "1");
                    } else {
                        mJsonObject.put("visit_checkbox", "0");
                    }
                    mJsonArrayVisitor.put(mJsonObject);
                }
                String user_id = sharedPreference.getString("user_id");
                String user_type = sharedPreference.getString("user_type");

                String text_match_date = this.text_match_date.getText().toString();
                String text_match_time = this.text_match_time.getText().toString();

                TeamsData mHomeTeamsData = (TeamsData) spinner_team_01.getSelectedItem();
                TeamsData mVisitorTeamsData = (TeamsData) spinner_team_02.getSelectedItem();

                String home_team_id = mHomeTeamsData.getId();
                String visit_team_id = mVisitorTeamsData.getId();

                String eidt_locations = this.eidt_locations.getText().toString().trim();
                // The coordinates are turned into text. If no place was picked, 0 becomes "0.0".
                String mLatitude = ""+this.mLatitude;
                String mLongitude = ""+this.mLongitude;
                String free_text = ""+this.text_free_text.getText().toString();

                Log.e("mJsonArrayHome",mJsonArrayHome.toString());
                Log.e("mJsonArrayVisitor",mJsonArrayVisitor.toString());
                progressLoader.show();
                ApiInterface apiInterface = ApiClient.getClient().create(ApiInterface.class);
                // The player arrays go as JSON strings. The last argument is empty for a new match
                // and holds the match id when editing.
                Call<CommonRes> call = apiInterface.Addmatch(user_id, user_type, text_match_date, text_match_time, home_team_id, visit_team_id, mJsonArrayHome.toString(), mJsonArrayVisitor.toString(),eidt_locations,mLatitude,mLongitude,free_text,
                        mMatchListData == null ? "" : mMatchListData.getMatchId());
                call.enqueue(new Callback<CommonRes>() {
                    @Override
                    public void onResponse(Call<CommonRes> call, Response<CommonRes> response) {
                        progressLoader.dismiss();
                        CommonRes mCommonRes = response.body();
                        // Only a true status closes the screen. A false status or no body leaves
                        // it open with nothing shown.
                        if (mCommonRes != null && mCommonRes.getStatus()) {
                            Intent intent = getIntent();
                            CoachMatchsubmitActivity.this.setResult(RESULT_OK,intent);
                            finish();
                        }
                    }

                    @Override
                    public void onFailure(Call<CommonRes> call, Throwable t) {
                        progressLoader.dismiss();
                        Toast.makeText(context, t.toString(), Toast.LENGTH_SHORT).show();
                    }
                });
            } catch (Exception e) {
                // Logs only the exception's message, under the tag "ex".
                Log.e("ex",e.getMessage());
            }
        }
    }

    /**
     * In edit mode, copies the match's location, date, time, coordinates and free text into the
     * form and selects its home and visitor teams. allTeamsData is the list already given to the
     * home adapter, with the placeholder at index 0.
     */
    public void editMatchInformation(ArrayList<TeamsData> allTeamsData) {

        if (mMatchListData != null) {
            // A local list that hides the field of the same name. It collects every entry except
            // the match's home team for a temporary visitor adapter.
            ArrayList<TeamsData> allTeamsDatas= new ArrayList<>();
            eidt_locations.setText(mMatchListData.getLocation());
            text_match_date.setText(mMatchListData.getMatchDate());
            text_match_time.setText(mMatchListData.getMatchTime());
            // Fills the coordinates so that an unchanged location is sent back with the stored
            // values.
            mLatitude=Double.parseDouble(mMatchListData.getLatitude());
            mLongitude=Double.parseDouble(mMatchListData.getLongitude());

            this.text_free_text.setText(Logger.EmptyString(mMatchListData.getFree_text()));


            String selectionHomeTeamID = mMatchListData.getHomeTeamId();
            String selectionVisitorTeamID = mMatchListData.getVisitTeamId();
            // Selecting the home team here also fires the home spinner's listener. That listener
            // rebuilds the visitor list and reselects the match's visitor with falgClick set,
            // which loads both rosters.
            for (int i = 0; i < allTeamsData.size(); i++) {
                if (selectionHomeTeamID.equalsIgnoreCase(allTeamsData.get(i).getId())) {
                    spinner_team_01.setSelection(i);
                } else {
                    allTeamsDatas.add(allTeamsData.get(i));
                }
            }

            TeamsData mTeamsData = new TeamsData();
            mTeamsData.setId("0");
            mTeamsData.setName("Επιλογή Ομάδας");

            allTeamsData.add(0, mTeamsData);
            // The visitor spinner gets a list without the home team. The selection made here is
            // ignored by the visitor listener, because falgClick is false at this point.
            mTeamsListAdapter2 = new TeamsListAdapter(context, R.layout.listitems_layout, R.id.nameText, allTeamsDatas);
            spinner_team_02.setAdapter(mTeamsListAdapter2);
            mTeamsListAdapter2.notifyDataSetChanged();
            for (int i = 0; i < allTeamsDatas.size(); i++) {
                if (selectionVisitorTeamID.equalsIgnoreCase(allTeamsDatas.get(i).getId())) {
                    spinner_team_02.setSelection(i);
                }
            }
        }

    }

    /**
     * Handles the result of the Places autocomplete. A cancelled or failed search leaves the
     * location and coordinates as they were.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (requestCode == PLACE_AUTOCOMPLETE_REQUEST_CODE && resultCode == RESULT_OK) {
            Place place = Autocomplete.getPlaceFromIntent(data);
            String address = place.getAddress();
            this.eidt_locations.setText(address + "");
            // The coordinates are saved together with the address, so the text shown and the
            // values sent refer to the same place.
            mLatitude = place.getLatLng().latitude;
            mLongitude = place.getLatLng().longitude;
        }
    }


    /**
     * Fetches a team's players. A status of 0 puts them into the home roster and draws the home
     * rows, and any other value does the same for the visitor side.
     */
    public void serverCallforAcdamicPlayer(String team_id, final int status) {

        progressLoader.show();
        ApiInterface apiInterface = ApiClient.getClient().create(ApiInterface.class);
        Call<PlayerInformationResponse> call = apiInterface.getTeamPlayerList(sharedPreference.getString("user_id"), team_id);
        call.enqueue(new Callback<PlayerInformationResponse>() {
            @Override
            public void onResponse(Call<PlayerInformationResponse> call, Response<PlayerInformationResponse> response) {
                progressLoader.dismiss();
                PlayerInformationResponse mPlayerInformationResponse = response.body();
                if (mPlayerInformationResponse != null && mPlayerInformationResponse.getStatus()) {
                    // The stored list is replaced, not added to, so a late second response cannot
                    // double the rows.
                    if (status == 0) {
                        allPlayerInformationData.clear();
                        allPlayerInformationData.addAll(mPlayerInformationResponse.getData());
                        playerShow();
                    } else {
                        allPlayerInformationData_visitor.clear();
                        allPlayerInformationData_visitor.addAll(mPlayerInformationResponse.getData());
                        playerShowVisitor();
                    }
                }
            }

            @Override
            public void onFailure(Call<PlayerInformationResponse> call, Throwable t) {
                progressLoader.dismiss();
                Toast.makeText(context, t.toString(), Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Redraws every home row from allPlayerInformationData. A checkbox is ticked when its player's
     * id is in allHashMap, and clicks on it keep the map in step.
     */
    public void playerShow() {
        layout_player.removeAllViews();
        layout_all_home.setVisibility(View.GONE);
        // The section is shown only when at least one player is loaded, so an empty roster leaves
        // it hidden.
        if (allPlayerInformationData.size() > 0) {
            layout_all_home.setVisibility(View.VISIBLE);
        }
        for (int i = 0; i < allPlayerInformationData.size(); i++) {
            final PlayerInformationData mPlayerInformationData = allPlayerInformationData.get(i);
            // Each row shows "last name first name". Its checkbox state comes from the map, not
            // from the row it replaces, because removeAllViews has dropped the old rows.
            View view = getLayoutInflater().inflate(R.layout.coach_payers_item, null);
            final TextView text_fullname = view.findViewById(R.id.text_fullname);
            final CheckBox check_player= view.findViewById(R.id.check_player);
            text_fullname.setText(mPlayerInformationData.getLname() + " " + mPlayerInformationData.getFname());
            if (allHashMap.containsKey(mPlayerInformationData.getId())) {
                check_player.setChecked(true);
            } else {
                check_player.setChecked(false);
            }

            // The click gets the checkbox itself, and a view's findViewById returns that view when
            // the id matches. The player is added to or removed from allHashMap to follow the new
            // state.
            check_player.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    CheckBox check_player= view.findViewById(R.id.check_player);
                    if (check_player.isChecked()) {
                        allHashMap.put(mPlayerInformationData.getId(), mPlayerInformationData);
                    }else{
                        allHashMap.remove(mPlayerInformationData.getId());
                    }
                }
            });
            // The tag links the row to its player, so validation can read the id without looking
            // at any list.
            view.setTag(mPlayerInformationData);
            layout_player.addView(view);
        }
    }


    /**
     * Visitor twin of playerShow, drawing rows from allPlayerInformationData_visitor with ticks
     * from allHashMap_visitor.
     */
    public void playerShowVisitor() {
        layout_player_visitor.removeAllViews();
        layout_all_visitor.setVisibility(View.GONE);
        if (allPlayerInformationData_visitor.size() > 0) {
            layout_all_visitor.setVisibility(View.VISIBLE);
        }
        for (int i = 0; i < allPlayerInformationData_visitor.size(); i++) {
            final PlayerInformationData mPlayerInformationData = allPlayerInformationData_visitor.get(i);
            View view = getLayoutInflater().inflate(R.layout.coach_payers_item, null);
            final TextView text_fullname = view.findViewById(R.id.text_fullname);
            final CheckBox check_player= view.findViewById(R.id.check_player);
            text_fullname.setText(mPlayerInformationData.getLname() + " " + mPlayerInformationData.getFname());
            if (allHashMap_visitor.containsKey(mPlayerInformationData.getId())) {
                check_player.setChecked(true);
            } else {
                check_player.setChecked(false);
            }
            check_player.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    CheckBox check_player= view.findViewById(R.id.check_player);
                    if (check_player.isChecked()) {
                        allHashMap_visitor.put(mPlayerInformationData.getId(), mPlayerInformationData);
                    }else{
                        allHashMap_visitor.remove(mPlayerInformationData.getId());
                    }
                }
            });
            view.setTag(mPlayerInformationData);
            layout_player_visitor.addView(view);
        }
    }

    /**
     * Requests a banner for the user and passes the body, which may be null, to handleRes. A
     * network failure only shows a toast.
     */
    public void bannerimages() {
        ApiInterface apiInterface = ApiClient.getClient().create(ApiInterface.class);
        Call<BannerImageResponse> call = apiInterface.bannerimages(sharedPreference.getString("user_id"), sharedPreference.getString("user_type"));
        call.enqueue(new Callback<BannerImageResponse>() {
            @Override
            public void onResponse(Call<BannerImageResponse> call, Response<BannerImageResponse> response) {
                BannerImageResponse bannerImageResponse = response.body();
                handleRes(bannerImageResponse);
            }

            @Override
            public void onFailure(Call<BannerImageResponse> call, Throwable t) {
                Toast.makeText(context, t.toString(), Toast.LENGTH_SHORT).show();
            }
        });
    }
    /**
     * Shows the banner only when the status is true and there is data. The image loads from
     * BASE_URL plus the image path, and the drawable ic_logo is shown if loading fails.
     */
    private void handleRes(final BannerImageResponse bannerImageResponse) {
        if (bannerImageResponse == null) {
            return;
        }
        if (bannerImageResponse.getStatus() && bannerImageResponse.getData() != null) {
            rl_banner.setVisibility(View.VISIBLE);
            rl_banner.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // A tap does nothing when the banner has no web link.
                    if (bannerImageResponse.getData().getWeb_link() != null) {

                        String currentString = bannerImageResponse.getData().getWeb_link();

                        if (!currentString.startsWith("https") && !currentString.startsWith("http")) {
                            currentString = "https://" + currentString;
                        }
                        Intent intent = new Intent(Intent.ACTION_VIEW);
                        intent.setData(Uri.parse(currentString));
                        startActivity(intent);
                    }

                }
            });
            // The image path is added to ApiClient.BASE_URL, so the server sends a path relative
            // to that base.
            Picasso.get()
                    .load(ApiClient.BASE_URL + bannerImageResponse.getData().getImage())
                    .error(R.drawable.ic_logo)
                    .into(iv_banner);
        }
    }
}
