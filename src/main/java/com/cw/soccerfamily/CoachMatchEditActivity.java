package com.cw.soccerfamily;

import android.os.Bundle;

/**
 * The match form in edit mode: CoachMatchsubmitActivity fills it from the match passed under
 * "extra"/"objects" and saves it under the match's id.
 */
public class CoachMatchEditActivity extends CoachMatchsubmitActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getSupportActionBar().setTitle("Επεξεργασία Αγώνα");
    }
}
