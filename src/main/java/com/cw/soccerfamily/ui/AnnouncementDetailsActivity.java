package com.cw.soccerfamily.ui;

import android.os.Bundle;

import com.cw.soccerfamily.model.messages.MessageData;
import com.cw.soccerfamily.model.newsRes.NewsData;
import com.google.gson.Gson;

import java.io.Serializable;

/**
 * Shows one announcement, opened with its NewsData under "data", as the message screen shows a
 * message: an announcement has the same fields, and its files are listed under type "0".
 */
public class AnnouncementDetailsActivity extends MessageInformationDetailsActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The announcement is handed on as a MessageData; both carry the same JSON keys. On a
        // re-creation the intent already holds the converted record.
        Serializable data = getIntent().getSerializableExtra("data");
        if (data instanceof NewsData) {
            Gson gson = new Gson();
            getIntent().putExtra("data", gson.fromJson(gson.toJson(data), MessageData.class));
        }
        super.onCreate(savedInstanceState);
    }

    @Override
    protected String fileType() {
        return "0";
    }
}
