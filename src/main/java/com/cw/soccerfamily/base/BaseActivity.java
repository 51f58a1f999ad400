/*
 * Base activity that removes the window title and fills a toolbar from the layout: setToolbar sets
 * the title and makes the back icon finish the activity, while setToolBarBackHide sets the title
 * and hides the icon.
 */
package com.cw.soccerfamily.base;

import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.cw.soccerfamily.R;

public class BaseActivity extends AppCompatActivity {

  public TextView toolbar_title;
  public static TextView tvNext;
  public ImageView ivBackBtn;
  public static ImageView ivSetting;

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // requestWindowFeature only takes effect before a content view is set, so it must stay ahead
    // of any setContentView.
    requestWindowFeature(Window.FEATURE_NO_TITLE);
  }

  /**
   * Needs a content view that has tv_toolbar_title and iv_back; otherwise findViewById returns
   * null and setText throws.
   */
  public void setToolbar(String title
  ) {
    toolbar_title = findViewById(R.id.tv_toolbar_title);
    ivBackBtn = findViewById(R.id.iv_back);
    toolbar_title.setText(title);
    ivBackBtn.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        BaseActivity.this.finish();

      }
    });
  }

  public void setToolBarBackHide(String title
  ) {
    toolbar_title = findViewById(R.id.tv_toolbar_title);
    ivBackBtn = findViewById(R.id.iv_back);
    toolbar_title.setText(title);
    ivBackBtn.setVisibility(View.GONE);
  }

}
