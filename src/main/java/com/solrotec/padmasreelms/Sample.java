/*
 * Splash screen that spins the splash image with the rotation animation. After
 * SPLASH_DISPLAY_LENGTH it opens LoginActivity and finishes itself, so back does not return to the
 * splash.
 */
package com.solrotec.padmasreelms;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;

public class Sample extends AppCompatActivity{
    /**
     * Delay in milliseconds, so the login screen opens about 2.4 seconds after onCreate.
     */
    private final int SPLASH_DISPLAY_LENGTH = 2420;
    ImageView splash;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.sample);

        splash = findViewById(R.id.splashscreen);
        splash.startAnimation(AnimationUtils.loadAnimation(this, R.anim.rotation));

        // The Handler is created on the main thread and uses its looper, so the runnable runs on
        // the UI thread.
        new Handler().postDelayed(new Runnable() {
            @Override public void run() {

                            Intent mainIntent = new Intent(Sample.this, LoginActivity.class);
                            Sample.this.startActivity(mainIntent);
                            Sample.this.finish();


            }
        }, SPLASH_DISPLAY_LENGTH);
    }
}
