/*
 * Splash screen that spins the logo and, two seconds later, closes its task's activities and opens
 * MainActivity; the shared handler lets onDestroy cancel that pending start.
 */
package com.bridetia.storyforkids.Activities;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;

import com.bridetia.storyforkids.R;

public class SplashActivity extends AppCompatActivity {

    /**
     * Kept as a field so onDestroy can remove the same callbacks that onCreate posts.
     */
    public final Handler handler = new Handler();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);

        ImageView imageView = findViewById(R.id.logo);
        //Animation for Logo
        Animation animation = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.android_rotate_animation);
        imageView.startAnimation(animation);

        handler.postDelayed(new Runnable() {

            @Override
            public void run() {
                // finishAffinity closes this screen and any below it in the task, so pressing back
                // on the main screen does not return here.
                finishAffinity();
                startActivity(new Intent(SplashActivity.this, MainActivity.class));
            }
        }, 2000);
    }

    // Leaving the splash before the delay ends cancels the main screen's start.
    @Override
    public void onDestroy() {
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }
}
