/*
 * Reads the stored message id, requests the user's message list and, in the callback, forwards the
 * matching MessageData and closes. Every path through the callbacks ends in finish, so the screen
 * never stays open after the reply.
 */
package com.cw.soccerfamily;

import android.content.Intent;
import android.os.Bundle;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.cw.soccerfamily.model.messages.MessageData;
import com.cw.soccerfamily.model.messages.MessageResponse;
import com.cw.soccerfamily.server.ApiClient;
import com.cw.soccerfamily.server.ApiInterface;
import com.cw.soccerfamily.ui.MessageInformationDetailsActivity;
import com.cw.soccerfamily.util.ProgressLoader;
import com.cw.soccerfamily.util.SharedPreference;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Opened for a "message" notification: finds the message whose id is stored under the key "10"
 * among the user's messages, hands it to MessageInformationDetailsActivity and closes.
 */
public class MessagesDetailsActivity extends AppCompatActivity {

    /**
     * Shown before the request and dismissed first in both callbacks.
     */
    ProgressLoader progressLoader;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        progressLoader = new ProgressLoader(this);
        SharedPreference sharedPreference = SharedPreference.getInstance(this);
        // String.valueOf(10) is the key "10". The int is turned into text because MessageData ids
        // are strings, so a stored 42 becomes "42". It is final so the callback can read it.
        final String messageId = String.valueOf(sharedPreference.getInt(String.valueOf(10)));

        progressLoader.show();
        // Asks for every message of the logged-in user; the match is made locally below.
        Call<MessageResponse> call = ApiClient.getClient().create(ApiInterface.class).MessageList(sharedPreference.getString("user_id"), sharedPreference.getString("user_type"));
        call.enqueue(new Callback<MessageResponse>() {
            @Override
            public void onResponse(Call<MessageResponse> call, Response<MessageResponse> response) {
                progressLoader.dismiss();
                MessageResponse res = response.body();
                if (res != null && res.getData() != null) {
                    for (MessageData messageData : res.getData()) {
                        // messageId comes from String.valueOf, so it is never null, and a message
                        // with a null id simply does not match.
                        if (messageId.equals(messageData.getId())) {
                            Intent intent = new Intent(MessagesDetailsActivity.this, MessageInformationDetailsActivity.class);
                            intent.putExtra("data", messageData);
                            startActivity(intent);
                            finish();
                            // Returning here skips the "not found" toast below; only the first
                            // message with this id is used.
                            return;
                        }
                    }
                }
                // Reached for a missing body (e.g. an HTTP error), a missing list, or no matching
                // id.
                Toast.makeText(MessagesDetailsActivity.this, "Message not found", Toast.LENGTH_SHORT).show();
                finish();
            }

            @Override
            public void onFailure(Call<MessageResponse> call, Throwable t) {
                progressLoader.dismiss();
                // A network or parse failure shows the throwable's text and closes as well.
                Toast.makeText(MessagesDetailsActivity.this, t.toString(), Toast.LENGTH_SHORT).show();
                finish();
            }
        });
    }
}
