/*
 * A single-button screen whose button opens LoginActivity and finishes this activity.
 */
package com.cw.soccerfamily;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import androidx.appcompat.app.AppCompatActivity;

public class NotRegisteredActivity extends AppCompatActivity implements View.OnClickListener {
    Button btn_enter;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_notregistered);

        init();
    }

    private void init() {

        btn_enter=findViewById(R.id.btn_enter);
        btn_enter.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.btn_enter:
                Intent intent=new Intent(NotRegisteredActivity.this,LoginActivity.class);
                startActivity(intent);
                // Finishing after startActivity removes this screen from the back stack, so Back
                // from the login screen does not return here.
                finish();
                break;
        }
    }
}
