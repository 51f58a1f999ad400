/*
 * Shows the splash layout for 1.5 seconds, then opens MainActivity when the stored is_login flag
 * is true and LoginActivity otherwise. When the app is started from a notification, the "payload"
 * extra holds JSON whose "type" decides which id is saved to shared preferences for later screens.
 * news_id goes under key "1", match_id under "0" for "newmatch" and "result", and message_id under
 * "10". Those four type values are also forwarded to MainActivity as extra "key".
 */
package com.cw.soccerfamily;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;

import com.cw.soccerfamily.util.SharedPreference;

import org.json.JSONException;
import org.json.JSONObject;

/*Splash Activity  */
public class SplashActivity extends AppCompatActivity {

    /**
     * Created on the main thread, so the delayed runnable runs on the UI thread, where
     * startActivity and finish are called.
     */
    private Handler handler = new Handler();
    /**
     * Stays null without a payload or when "type" is missing, and then MainActivity gets no "key"
     * extra.
     */
    private String type;
    int news_id,match_id;
    SharedPreference sharedPreference;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);

        Bundle bundle = getIntent().getExtras();

        /*Bundle Extract form notification  */
        if (bundle != null) {
            for (String key : bundle.keySet()) {
                Log.e("SplashActivity.this", "Extras received at onCreate:  Key: " + key + " Value: " + bundle.get(key));
            }

            Log.e("TAG", "onCreate: notnull");

            if(bundle.containsKey("payload")) {

                try {
                    String payload = bundle.getString("payload");
                    // Example: the payload {"type":"newmatch","match_id":7} stores 7 under key
                    // "0", which the match details screen reads, and sets type to "newmatch".
                    JSONObject obj1 = new JSONObject(payload);
                    type = obj1.getString("type");
                    if (type.equals("news")) {
                        JSONObject obj2 = new JSONObject(payload);
                        type = obj2.getString("type");
                        news_id = obj2.getInt("news_id");
                        sharedPreference = SharedPreference.getInstance(this);
                        sharedPreference.putInt(String.valueOf(1),
                                news_id);
                    }
                    else if (type.equals("newmatch")) {
                        JSONObject obj2 = new JSONObject(payload);
                        type = obj2.getString("type");
                        match_id = obj2.getInt("match_id");
                        sharedPreference = SharedPreference.getInstance(this);
                        sharedPreference.putInt(String.valueOf(0),
                                match_id);

                    }
                    else if (type.equals("result")) {

                        JSONObject obj2 = new JSONObject(payload);
                        type = obj2.getString("type");
                        match_id = obj2.getInt("match_id");
                        sharedPreference = SharedPreference.getInstance(this);
                        sharedPreference.putInt(String.valueOf(0)
                                , match_id);
                    }else if (type.equals("message")) {
                        Log.e("yes there about ","yes there about");
                        JSONObject obj2 = new JSONObject(payload);
                        type = obj2.getString("type");
                        // message_id is read as a string and parsed into an int, held in match_id
                        // and saved under key "10".
                        match_id = Integer.parseInt(obj2.getString("message_id"));
                        sharedPreference = SharedPreference.getInstance(this);
                        sharedPreference.putInt(String.valueOf(10)
                                , match_id);
                    }

                } catch (JSONException e) {
                    // Invalid JSON, a missing type or a missing id lands here. If type was read
                    // but the id is missing, nothing is saved, yet type is still forwarded as
                    // "key".
                    e.printStackTrace();
                }
            }


            // Both paths post the same delayed start; any payload has been parsed by then, so its
            // preference is written before MainActivity opens.
            handler.postDelayed(runnable, 1500);

        }
        else{
            handler.postDelayed(runnable, 1500);
        }

    }


/*Opens the main screen when logged in, otherwise the login screen  */
    Runnable runnable = new Runnable() {
        public void run() {
            SharedPreference sharedPreference = SharedPreference.getInstance(SplashActivity.this);
            boolean is_login = sharedPreference.getBoolean("is_login");
            if (is_login) {
                Intent gotoMainActivity = new Intent(SplashActivity.this, MainActivity.class);
                if(type!=null){
                    /*Checking if notification available  */
                    if(type.equals("news")||type.equals("newmatch") ||
                            type.equals("result") ||
                            type.equals("message")){
                        gotoMainActivity.putExtra("key", type);
                    }
                }
                startActivity(gotoMainActivity);
                // finish removes the splash from the back stack, so pressing Back on the next
                // screen does not return here.
                finish();
            } else {
                Intent gotoLoginActivity = new Intent(SplashActivity.this, LoginActivity.class);
                startActivity(gotoLoginActivity);
                finish();
            }
        }
    };

    public boolean hasPermissions(Context context, String... permissions) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && context != null && permissions != null) {
            for (String permission : permissions) {
                if (ActivityCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
                    return false;
                }
            }
        }
        return true;
    }

    @Override
    protected void onResume() {
        super.onResume();

    }

    @Override
    protected void onPause() {
        super.onPause();

    }
    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent makes later getIntent calls return this intent; the payload is parsed only in
        // onCreate.
        setIntent(intent);

    }

}
