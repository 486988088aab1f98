/*
 * Activity that only shows the activity_fake_home layout and has no other behaviour of its own.
 */
package com.dalnomex.launcher.helper;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.dalnomex.launcher.R;

public final class FakeHomeActivity extends AppCompatActivity {
   @Override
   public void onCreate(Bundle bundle) {
      super.onCreate(bundle);
      this.setContentView(R.layout.activity_fake_home);
   }
}
