/*
 * Runs the app's main screen: a toolbar and navigation drawer whose rows swap fragments into one
 * container, and notification extras that open matching detail screens. On creation it wires each
 * drawer row to loadFragment with a numeric position. It also starts an asynchronous
 * academy-details request that fills in the drawer logo, and shows or hides rows according to the
 * stored "acadamic_type". loadFragment is the one place that resets the toolbar action icons,
 * closes the drawer and commits a replacement onto the back stack. State is shared through the
 * SharedPreference singleton (user id, user type, mobile, academic type) and the ProgressLoader
 * shown around each network call.
 */
package com.cw.soccerfamily;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.RecyclerView;

import com.cw.soccerfamily.model.CommonRes.CommonRes;
import com.cw.soccerfamily.model.academydetail.AcademyDetailResponse;
import com.cw.soccerfamily.server.ApiClient;
import com.cw.soccerfamily.server.ApiInterface;
import com.cw.soccerfamily.ui.announcement.AnnouncenentFragment;
import com.cw.soccerfamily.ui.coachannouncement.CoachAnnouncenentFragment;
import com.cw.soccerfamily.ui.coachmatch.CoachMatchFragment;
import com.cw.soccerfamily.ui.coachmessages.CoachMessageFragment;
import com.cw.soccerfamily.ui.contact.ContactFragment;
import com.cw.soccerfamily.ui.home.HomeFragment;
import com.cw.soccerfamily.ui.matches.NextMatchFragment;
import com.cw.soccerfamily.ui.myacadamic.MyAcadamicFragment;
import com.cw.soccerfamily.ui.payerinadmininfomration.PlayeradmininformationFragment;
import com.cw.soccerfamily.ui.player.PlayerFragment;
import com.cw.soccerfamily.ui.playernotification.PlayerNotificationFragment;
import com.cw.soccerfamily.ui.playerparentmessages.PlayerparentMessageFragment;
import com.cw.soccerfamily.ui.support.SupportFragment;
import com.cw.soccerfamily.util.ProgressLoader;
import com.cw.soccerfamily.util.SharedPreference;
import com.google.android.material.navigation.NavigationView;
import com.squareup.picasso.Picasso;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * The activity holds the drawer, the fragment container and two toolbar icons whose visibility
 * depends on which screen is loaded.
 */
public class MainActivity extends AppCompatActivity {

    /**
     * Opened and closed with Gravity.START by the close icon, the logout row and every
     * loadFragment call.
     */
    public DrawerLayout drawer;
    /**
     * Holds the fragment most recently built by loadFragment; a position that matches no case
     * leaves the earlier instance here.
     */
    Fragment fragment;
    private LinearLayout layout_next_matches,view_all_manage,layout_results,layout_announcement,layout_player,layout_notification,layout_contact,
            layout_support,layout_logout,layout_myacadamic,layout_update;
    private RelativeLayout layout_admin_player,layout_manage_data,layout_matches,layout_announcement_list,layout_message;
    ProgressLoader progressLoader;
    ImageView iv_logo_academy;
    /**
     * Both icons are public and are hidden at the start of every loadFragment call; only the cases
     * that need them make them visible again.
     */
    public ImageView add_mew_items,edit_my_accadamic;
    /**
     * Filled in onNewIntent from the int stored under preference key "1".
     */
    int newsid;
    SharedPreference sharedPreference;
    String type;
    RecyclerView rv_team;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        // The home button shows a menu icon rather than an up arrow, and the ActionBarDrawerToggle
        // below is tied to the same toolbar.
        getSupportActionBar().setHomeButtonEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeAsUpIndicator(R.drawable.ic_menu_black_24dp);
        // The loader and preferences must exist before academydetails() runs further down, because
        // that method reads both right away.
        progressLoader = new ProgressLoader(MainActivity.this);
        sharedPreference = SharedPreference.getInstance(MainActivity.this);
        drawer = findViewById(R.id.drawer_layout);
        NavigationView navigationView = findViewById(R.id.nav_view);
        // A null tint list keeps each drawer icon in its own drawable colours instead of one tint.
        navigationView.setItemIconTintList(null);
        layout_next_matches = navigationView.findViewById(R.id.layout_next_matches);
        layout_results = navigationView.findViewById(R.id.layout_results);
        layout_announcement = navigationView.findViewById(R.id.layout_announcement);
        layout_player = navigationView.findViewById(R.id.layout_player);
        layout_notification = navigationView.findViewById(R.id.layout_notification);
        layout_contact = navigationView.findViewById(R.id.layout_contact);
        layout_support = navigationView.findViewById(R.id.layout_support);
        layout_logout = navigationView.findViewById(R.id.layout_logout);
        layout_myacadamic = navigationView.findViewById(R.id.layout_myacadamic);
        layout_admin_player = navigationView.findViewById(R.id.layout_admin_player);
        layout_manage_data = navigationView.findViewById(R.id.layout_manage_data);
        // The "manage data" sub-list starts collapsed; tapping layout_manage_data toggles it
        // between GONE and VISIBLE.
        view_all_manage = navigationView.findViewById(R.id.view_all_manage);
        view_all_manage.setVisibility(View.GONE);
        layout_update = navigationView.findViewById(R.id.layout_update);
        ImageView iv_close = navigationView.findViewById(R.id.iv_close);
        iv_logo_academy =navigationView.findViewById(R.id.iv_logo_academy);
        layout_matches = navigationView.findViewById(R.id.layout_matches);
        layout_announcement_list = navigationView.findViewById(R.id.layout_announcement_list);
        layout_message = navigationView.findViewById(R.id.layout_message);
        add_mew_items = findViewById(R.id.add_mew_items);
        edit_my_accadamic = findViewById(R.id.edit_my_accadamic);
        // Both toolbar icons start hidden; loadFragment shows them only for screens that add items
        // or edit the academy.
        edit_my_accadamic.setVisibility(View.GONE);
        add_mew_items.setVisibility(View.GONE);
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(
                this,
                drawer, toolbar
                , R.string.navigation_drawer_open,
                R.string.navigation_drawer_close
        );
        // Tints the toggle's drawer arrow white to match the toolbar.
        toggle.getDrawerArrowDrawable().setColor(getResources().getColor(R.color.colorWhite));

        // The call runs asynchronously, so the listeners below are attached before any response
        // arrives; the drawer logo is replaced when it does.
        academydetails();
        iv_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                drawer.closeDrawer(Gravity.START);

            }
        });
        // Each drawer row maps to a fixed loadFragment position, and the switch there decides
        // which fragment and which toolbar icons appear.
        layout_next_matches.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                loadFragment(0);
            }
        });
        layout_results.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                loadFragment(1);
            }
        });
        layout_announcement.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                loadFragment(2);
            }
        });
        layout_player.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                loadFragment(3);
            }
        });
        layout_notification.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadFragment(4);
            }
        });
        layout_contact.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadFragment(5);
            }
        });
        layout_support.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadFragment(9);
            }
        });
        // Closes the drawer first so it is not left open over the login screen that logoutService
        // opens on success.
        layout_logout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                drawer.closeDrawer(Gravity.START);
                logoutService();
            }
        });
        layout_manage_data.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (view_all_manage.getVisibility() == View.VISIBLE) {
                    view_all_manage.setVisibility(View.GONE);
                } else {
                    view_all_manage.setVisibility(View.VISIBLE);
                }
            }
        });
        layout_matches.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadFragment(6);
            }
        });
        layout_announcement_list.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadFragment(7);
            }
        });
        // Academic type "0" gets the player and parent message list (position 11); every other
        // type gets the coach message list (position 8).
        layout_message.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (sharedPreference.getString("acadamic_type").equalsIgnoreCase("0")) {
                    loadFragment(11);
                } else {
                    loadFragment(8);
                }

            }
        });
        layout_admin_player.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadFragment(12);
            }
        });
        // Opens the store page for this app's package through an ACTION_VIEW intent, which Android
        // hands to whichever app can show it.
        layout_update.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=com.cw.soccerfamily"));
                startActivity(browserIntent);
            }
        });
        layout_myacadamic.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadFragment(10);
            }
        });
        // A "key" extra from a notification names which detail screen to open on top of this one:
        // "news", "newmatch", "result" or "message". Any other value opens nothing, and the main
        // screen stays as it is.
        Bundle extras = getIntent().getExtras();
        if (extras == null) {
            if (getIntent() != null) {
                type = getIntent().getStringExtra("key");
                if (type == "news" || type == "newmatch" | type == "result" | type == "message") {
                    if (type.equals("news")) {
                        Intent i = new Intent(MainActivity.this, NewsDetailsActivity.class);
                        startActivity(i);
                    } else if (type.equals("newmatch")) {
                        Intent i = new Intent(MainActivity.this, NotificationNextMatchDetailsActivity.class);
                        startActivity(i);
                    } else if (type.equals("result")) {
                        Intent i = new Intent(MainActivity.this, NotificationMatchDetailsActivity.class);
                        startActivity(i);
                    } else if (type.equals("message")) {
                        Intent i = new Intent(MainActivity.this, MessagesDetailsActivity.class);
                        startActivity(i);
                    }
                }
            }
        } else {
            // Only the key's presence is checked here, so this chain of equals calls is what
            // filters the value.
            if (extras.containsKey("key")) {
                String name = extras.getString("key");
                if (name.equals("news")) {
                    Intent i = new Intent(MainActivity.this, NewsDetailsActivity.class);
                    startActivity(i);
                } else if (name.equals("newmatch")) {
                    Intent i = new Intent(MainActivity.this, NotificationNextMatchDetailsActivity.class);
                    startActivity(i);
                } else if (name.equals("result")) {
                    Intent i = new Intent(MainActivity.this, NotificationMatchDetailsActivity.class);
                    startActivity(i);
                } else if (name.equals("message")) {
                    Intent i = new Intent(MainActivity.this, MessagesDetailsActivity.class);
                    startActivity(i);
                }
            }
        }
        // Defaults applied before the type-specific rules: the admin-player row hidden, the
        // manage-data header shown and its sub-list collapsed.
        layout_admin_player.setVisibility(View.GONE);
        layout_manage_data.setVisibility(View.VISIBLE);
        view_all_manage.setVisibility(View.GONE);
        sharedPreference =SharedPreference.getInstance(MainActivity.this);
        // Type "0" and any unrecognised value show only messages. Type "1" adds matches. Type "2"
        // adds announcements and the admin-player row as well.
        if (sharedPreference.getString("acadamic_type").equalsIgnoreCase("0")){
            layout_announcement_list.setVisibility(View.GONE);
            layout_matches.setVisibility(View.GONE);
            layout_message.setVisibility(View.VISIBLE);
        }
        else  if (sharedPreference.getString("acadamic_type").equalsIgnoreCase("1")){
            layout_announcement_list.setVisibility(View.GONE);
            layout_matches.setVisibility(View.VISIBLE);
            layout_message.setVisibility(View.VISIBLE);
        }  else  if (sharedPreference.getString("acadamic_type").equalsIgnoreCase("2")){
            layout_announcement_list.setVisibility(View.VISIBLE);
            layout_matches.setVisibility(View.VISIBLE);
            layout_message.setVisibility(View.VISIBLE);
            layout_admin_player.setVisibility(View.VISIBLE);

        }else {
            layout_announcement_list.setVisibility(View.GONE);
            layout_matches.setVisibility(View.GONE);
            layout_message.setVisibility(View.VISIBLE);
        }


    }
    /**
     * Inflating the menu and returning true lets the toolbar show the main menu items.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.main, menu);
        return true;
    }

    /**
     * Builds a title-less popup with a transparent window background, so only the layout's own
     * shape is visible. It is closed by OK or by the back key; a touch outside does nothing.
     */
    private void openSuccessPopup() {
        final Dialog dialog = new Dialog(MainActivity.this);
        // Back dismisses the dialog and is reported as consumed. Returning false for other keys
        // lets the dialog handle them normally.
        dialog.setOnKeyListener(new Dialog.OnKeyListener() {

            @Override
            public boolean onKey(DialogInterface dialogInterface, int keyCode,
                                 KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    dialogInterface.dismiss();
                }
                return keyCode == KeyEvent.KEYCODE_BACK;
            }
        });
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(true);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(
                android.graphics.Color.TRANSPARENT));
        dialog.setContentView(R.layout.popup_success);

        final Button btn_ok = dialog.findViewById(R.id.btn_ok);
        final TextView heading = dialog.findViewById(R.id.heading);
        heading.setText("Νέα Ανακοίνωση Ακαδημίας");


        btn_ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                dialog.dismiss();
            }
        });
        dialog.show();
    }
    /**
     * Returning false reports the menu item as not consumed, so the item triggers nothing in this
     * activity.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        return false;
    }
    /**
     * Reports the up event as handled without finishing the activity or moving back.
     */
    @Override
    public boolean onSupportNavigateUp() {
        return true;
    }

    /**
     * Handles a notification tap while this activity is already running.
     */
    @Override
    public void onNewIntent(Intent intent) {
        // This arrives while the activity is already running; getIntent() still returns the intent
        // that started it because setIntent is not called, so only the argument is read here.
        super.onNewIntent(intent);
        Bundle extras = intent.getExtras();
        // Without a "key" extra the intent is ignored and the current screen stays.
        if (extras != null && extras.containsKey("key")) {

            String name = extras.getString("key");
            // String.valueOf(1) gives the key "1", so this reads whatever int was stored under
            // that name.
            newsid = sharedPreference.getInt(String.valueOf(1));
            Log.d("hello",name);
            if (name.equals("news")) {
                Intent i = new Intent(MainActivity.this, NewsDetailsActivity.class);
                startActivity(i);
            }
            else if (name.equals("newmatch")) {
                Intent i = new Intent(MainActivity.this, NotificationNextMatchDetailsActivity.class);
                startActivity(i);
            } else if (name.equals("result")) {
                Intent i = new Intent(MainActivity.this, NotificationMatchDetailsActivity.class);
                startActivity(i);
            } else if (name.equals("message")) {
                Intent i = new Intent(MainActivity.this, MessagesDetailsActivity.class);
                startActivity(i);
            }
        }
    }
    /**
     * Positions 0 to 12 each pick one fragment. Positions 6, 7, 8 and 11 also show the add icon,
     * and 10 shows the edit icon only for academic type "2". Example: loadFragment(7) hides both
     * icons, shows the add icon again and puts a CoachAnnouncenentFragment in the container.
     */
    public void loadFragment(int pos) {
        // Resetting both icons first means an icon shown for the previous screen never carries
        // over to the next one.
        edit_my_accadamic.setVisibility(View.GONE);
        add_mew_items.setVisibility(View.GONE);
        // Closing the drawer here means every row that calls this method dismisses the drawer
        // without its own close call.
        drawer.closeDrawer(Gravity.START);
        switch (pos){

            case 0:
                fragment = new NextMatchFragment();
                break;
            case 1:
                fragment = new HomeFragment();
                break;
            case 2:
                fragment = new AnnouncenentFragment();
                break;
            case 3:
                fragment = new PlayerFragment();
                break;
            case 4:
                fragment = new PlayerNotificationFragment();
                break;
            case 5:
                fragment = new ContactFragment();
                break;
            case 6:
                add_mew_items.setVisibility(View.VISIBLE);
                fragment = new CoachMatchFragment();
                break;
            case 7:
                add_mew_items.setVisibility(View.VISIBLE);
                fragment = new CoachAnnouncenentFragment();
                break;
            case 8:
                add_mew_items.setVisibility(View.VISIBLE);
                fragment = new CoachMessageFragment();
                break;
            case 9:
                fragment = new SupportFragment();
                break;
            case 10:
                if (sharedPreference.getString("acadamic_type").equalsIgnoreCase("2")) {
                    edit_my_accadamic.setVisibility(View.VISIBLE);
                }
                fragment = new MyAcadamicFragment();
                break;
            case 11:
                add_mew_items.setVisibility(View.VISIBLE);
                fragment = new PlayerparentMessageFragment();
                break;
            case 12:
                // Already hidden at the top of this method; the admin player screen keeps it
                // hidden.
                add_mew_items.setVisibility(View.GONE);
                fragment = new PlayeradmininformationFragment();
                break;
        }
        // replace removes whatever fragment sits in nav_host_fragment, and addToBackStack makes
        // the back key restore the previous screen instead of leaving the activity.
        FragmentTransaction transaction= getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.nav_host_fragment, fragment);
        transaction.addToBackStack(null);
        transaction.commit();
    }

    /**
     * Sends the stored user_id and user_type to the academy-details endpoint with the loader
     * shown. Retrofit delivers the callbacks on the main thread, so the views can be updated
     * directly from them.
     */
    public void academydetails() {
        Log.e("user_iduser_id",sharedPreference.getString("user_id"));
        progressLoader.show();
        ApiInterface apiInterface = ApiClient.getClient().create(ApiInterface.class);
        final Call<AcademyDetailResponse> call  = apiInterface.academydetailresponse(sharedPreference.getString("user_id"),sharedPreference.getString("user_type"));
        call.enqueue(new Callback<AcademyDetailResponse>() {
            @Override
            public void onResponse(Call<AcademyDetailResponse> call, Response<AcademyDetailResponse> response) {
                 // body() is null for non-success HTTP codes; handleRes treats that the same as an
                 // empty reply.
                 AcademyDetailResponse res = response.body();

                handleRes(res);
            }
            @Override
            public void onFailure(Call<AcademyDetailResponse> call, Throwable t) {
                // On a network or parsing failure the loader is dismissed and the throwable's text
                // is shown as a short toast.
                if (progressLoader!=null) {
                    progressLoader.dismiss();
                }
                Toast.makeText(getApplicationContext(),t.toString(), Toast.LENGTH_SHORT).show();
            }
        });
    }
    /**
     * Dismisses the loader before any other step, so it closes even when the reply is null.
     */
    private void handleRes(AcademyDetailResponse res) {
        if (progressLoader!=null) {
            progressLoader.dismiss();
        }
        // A null body leaves the drawer logo unchanged and shows no message.
        if (res==null) {

            return;
        }else {
            if (res.getStatus().equals(true)) {
                if (res.getData()!=null) {
                    // The logo field is appended to ApiClient.BASE_URL without change, so the
                    // server's value is used as a path under that base. If the image fails to
                    // load, Picasso shows the bundled ic_logo instead.
                    String imageURL = ApiClient.BASE_URL+res.getData().getAcademylogo();
                    Log.e("imageURL",imageURL);
                    Picasso.get().load(imageURL).error(R.drawable.ic_logo).into(iv_logo_academy);
                }
            } else {
                // A status other than true shows the server's message text as a short toast.
                Toast.makeText(this,res.getMessage(),Toast.LENGTH_SHORT).show();

            }
        }
    }

    /**
     * The logout endpoint is sent the stored "user_mobile" value as its token.
     */
    public void logoutService() {
        String token = sharedPreference.getString("user_mobile");
        Log.e("token",token);
        progressLoader.show();
        ApiInterface apiInterface = ApiClient.getClient().create(ApiInterface.class);
        final Call<CommonRes> call  = apiInterface.logout(token);
        call.enqueue(new Callback<CommonRes>() {
            @Override
            public void onResponse(Call<CommonRes> call, Response<CommonRes> response) {
                if (progressLoader!=null) {
                    progressLoader.dismiss();
                }
                CommonRes res = response.body();
                SharedPreference.getInstance(MainActivity.this).clearData();
                Intent intent = new Intent(MainActivity.this, LoginActivity.class);
                startActivity(intent);
                finish();
            }
            @Override
            public void onFailure(Call<CommonRes> call, Throwable t) {
                if (progressLoader!=null) {
                    progressLoader.dismiss();
                }

            }
        });
    }
}
