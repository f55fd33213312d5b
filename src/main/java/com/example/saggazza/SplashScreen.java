package com.example.saggazza;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * Splash Screen
 * Animation for Splash screen, check if the user has login or not (if not, go to MainActivity or else go to Pin)
 */

public class SplashScreen extends AppCompatActivity {

    /**
     * Entry screen. It plays a fade animation, waits 3 s, then opens MainActivity if the user has
     * never logged in, or Pin otherwise.
     */
    private ImageView splashImage;
    private TextView splashText;
    private Boolean hasLogin;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash_screen);

        splashImage = findViewById(R.id.splashLogo);
        splashText = findViewById(R.id.splashText);

        Animation transition = AnimationUtils.loadAnimation(getApplicationContext(),R.anim.fade);
        splashImage.startAnimation(transition);
        splashText.startAnimation(transition);

        final Intent loginIntent = new Intent(SplashScreen.this,MainActivity.class);
        final Intent pinIntent = new Intent(SplashScreen.this,Pin.class);

        // This must run before the thread starts, because the thread reads hasLogin. It defaults
        // to false when the key is missing, so the first launch goes to MainActivity.
        checkUserUsage();

        Thread thread = new Thread(){
            @Override
            public void run() {
                try{
                    // Fixed 3000 ms splash delay. The navigation sits in finally, so it still
                    // happens if the sleep is interrupted.
                    sleep(3000);
                }
                catch (InterruptedException e){
                    e.printStackTrace();
                }
                finally {
                    // A splash that was left or turned during the delay opens nothing; a turned one's
                    // new instance opens the next screen itself.
                    if (isFinishing() || isDestroyed()) {
                        return;
                    }
                    if (hasLogin==false){
                        // startActivity is called from this background thread, not the UI thread.
                        // finish() then removes the splash from the back stack.
                        startActivity(loginIntent);
                        overridePendingTransition(R.anim.move_in_right,R.anim.move_out_left);
                        finish();
                    }
                    else {
                        startActivity(pinIntent);
                        overridePendingTransition(R.anim.move_in_right,R.anim.move_out_left);
                        finish();
                    }
                }
            }
        };
        thread.start();
    }

    /**
     * Function checkUserUsage() is to check if the user has logged in or not
     */

    private void checkUserUsage(){
        SharedPreferences sharedPreferences = getSharedPreferences("loginPrefs", Context.MODE_PRIVATE);
        hasLogin = sharedPreferences.getBoolean("hasLogin",false);
    }
}
