/*
 * Fetches support details for the logged-in user and shows a version line, a title and a detail
 * text. init binds the three text views, creates the loader and preferences, then calls
 * serverCall. serverCall sends the stored user_id and user_type and fills the views only when the
 * response reports success.
 */
package com.cw.soccerfamily.ui.support;

import android.content.Context;
import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.cw.soccerfamily.R;
import com.cw.soccerfamily.model.supportDetails.SupportResponse;
import com.cw.soccerfamily.server.ApiClient;
import com.cw.soccerfamily.server.ApiInterface;
import com.cw.soccerfamily.util.ProgressLoader;
import com.cw.soccerfamily.util.SharedPreference;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class SupportFragment extends Fragment {
    Context context;
    SharedPreference sharedPreference;

    ProgressLoader progressLoader;

    private TextView textVersion;
    private TextView textTitle;
    private TextView textDetails;

    public SupportFragment() {                // Required empty public constructor
    }


    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container, Bundle savedInstanceState) {
        // Removes any views still in the container before this fragment's layout is added.
        if (container != null) {
            container.removeAllViews();
        }
        View root = inflater.inflate(R.layout.fragment_support, container, false);
        init(root);
        return root;
    }


    private void init(View view) {
        context = getActivity();
        textVersion = view.findViewById(R.id.textVersion);
        textTitle = view.findViewById(R.id.textTitle);
        textDetails = view.findViewById(R.id.textDetails);
        // The loader and preferences must exist before serverCall, which shows one and reads the
        // other.
        progressLoader = new ProgressLoader(context);
        sharedPreference = SharedPreference.getInstance(context);
        serverCall();
    }

    public void serverCall() {
        progressLoader.show();
        ApiClient.getClient().create(ApiInterface.class).supportDetails(sharedPreference.getString("user_id"), sharedPreference.getString("user_type"))
                .enqueue(new Callback<SupportResponse>() {
                    @Override
                    public void onResponse(Call<SupportResponse> call, Response<SupportResponse> response) {
                        // The loader is dismissed first, so it goes away whether or not the body
                        // is usable.
                        progressLoader.dismiss();
                        SupportResponse supportResponse = response.body();
                        // A missing body or an unsuccessful response leaves the three text views
                        // with their layout text.
                        if (supportResponse != null && supportResponse.getSuccess()) {
                            // The version string is joined to the "Version:" label and then parsed
                            // as HTML, so any markup in it is rendered.
                            textVersion.setText(Html.fromHtml("Version:" + supportResponse.getVersion()));
                            textTitle.setText(supportResponse.getTitle());
                            textDetails.setText(supportResponse.getDetails());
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
