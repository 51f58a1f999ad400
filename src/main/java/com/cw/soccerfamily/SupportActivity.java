/*
 * Loads support details from the server and shows them on one screen. onCreate sets up a toolbar
 * with an up arrow and an empty title, then initUi binds the three text views, creates the loader
 * and the preference store, and starts the request. The request sends the stored "user_id" and
 * "user_type" values, and the response fills the version, title and details views. The progress
 * loader is shown before the call and dismissed in both callbacks.
 */
package com.cw.soccerfamily;

import android.content.Context;
import android.os.Bundle;
import android.text.Html;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.cw.soccerfamily.model.supportDetails.SupportResponse;
import com.cw.soccerfamily.server.ApiClient;
import com.cw.soccerfamily.server.ApiInterface;
import com.cw.soccerfamily.util.ProgressLoader;
import com.cw.soccerfamily.util.SharedPreference;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class SupportActivity extends AppCompatActivity {

    Context context;
    SharedPreference sharedPreference;
    ProgressLoader progressLoader;
    private TextView textVersion, textTitle, textDetails;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_support);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        // The title is blanked so the layout's own text views carry the content, not the action
        // bar.
        getSupportActionBar().setTitle("");
        context = this;
        initUi();
    }

    /**
     * The loader and preference store must exist before serverCall runs, because serverCall uses
     * both at once.
     */
    private void initUi() {
        textVersion = findViewById(R.id.textVersion);
        textTitle = findViewById(R.id.textTitle);
        textDetails = findViewById(R.id.textDetails);
        progressLoader = new ProgressLoader(context);
        sharedPreference = SharedPreference.getInstance(context);
        serverCall();
    }

    @Override
    public boolean onSupportNavigateUp() {
        // Up navigation behaves like the back button, so this screen is simply popped.
        onBackPressed();
        return true;
    }

    public void serverCall() {
        progressLoader.show();
        ApiInterface apiService =
                ApiClient.getClient().create(ApiInterface.class);
        // These keys are written by VerifyOtpActivity.handleRes after a successful login; before
        // that they may be absent.
        Call<SupportResponse> call = apiService.supportDetails(
                sharedPreference.getString("user_id"),
                sharedPreference.getString("user_type"));
        call.enqueue(new Callback<SupportResponse>() {
            @Override
            public void onResponse(Call<SupportResponse> call, Response<SupportResponse> response) {
                progressLoader.dismiss();
                SupportResponse res = response.body();
                // A null body (for example an HTTP error) or a false success flag leaves the views
                // unchanged with no message, though the loader is already dismissed.
                if (res != null && res.getSuccess()) {
                    // Only the version is parsed as HTML; the title and details are shown as plain
                    // trimmed text.
                    textVersion.setText(Html.fromHtml(res.getVersion().toString().trim()));
                    textTitle.setText(res.getTitle().toString().trim());
                    textDetails.setText(res.getDetails().toString().trim());
                }
            }

            @Override
            public void onFailure(Call<SupportResponse> call, Throwable t) {
                progressLoader.dismiss();
                Toast.makeText(context, t.toString(), Toast.LENGTH_SHORT).show();
            }
        });
    }
}
