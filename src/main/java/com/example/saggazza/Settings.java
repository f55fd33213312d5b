/*
 * Lets the user switch this screen between a day and a night look, opens an info tooltip, and
 * returns to Home. The night flag is stored on Home.getCurrentUser(). The switch listener writes
 * that flag, and darkModeCheck reads it once at start-up. Both paths make the same view changes:
 * they fade background_view, show or hide the dark toolbar, swap the support action bar and
 * recolor the label. darkModeText must be looked up before darkModeCheck runs, because both
 * branches set its text color.
 */
package com.example.saggazza;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageButton;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.mahfa.dnswitch.DayNightSwitch;
import com.mahfa.dnswitch.DayNightSwitchListener;

public class Settings extends AppCompatActivity {

    DayNightSwitch dayNightSwitch;
    View background_view;
    private Toolbar settingsToolbar;
    private TextView settingsTitle;

    /**
     * Night-mode counterparts of the day toolbar and title. Each pair is looked up again every
     * time its mode is applied.
     */
    private Toolbar settingsToolbarDark;
    private TextView settingsTitleDark;

    /**
     * The info and home buttons exist in two copies, one per look, and both copies get the same
     * handler.
     */
    private ImageButton info;
    private ImageButton infoDark;

    private ImageButton homeBtn;
    private ImageButton homeBtnDark;


    private TextView darkModeText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_settings);


        // Both copies of each button are looked up and wired whatever the current mode is, so
        // whichever copy is visible responds.
        info = findViewById(R.id.iBtn);
        infoDark = findViewById(R.id.iBtnDark);
        homeBtn = findViewById(R.id.SaggezzaBtn);
        homeBtnDark = findViewById(R.id.imageButton);

        homeBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each tap starts a new Home activity without finishing this one.
                Intent homeIntent = new Intent(Settings.this,Home.class);
                startActivity(homeIntent);
            }
        });


        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
                // The tooltip is inflated without a parent, so its root layout params are not
                // applied, and the PopupWindow size below decides its bounds.
                View v = inflater.inflate(R.layout.tooltip, null);
                TextView popupText = v.findViewById(R.id.info);
                popupText.setText("Click the toggle to switch between Day Mode and Night Mode");
                // The popup is 750 by 750 pixels and focusable, so it takes focus while shown.
                final PopupWindow popupWindow = new PopupWindow(v, 750, 750, true);
                // A background is set so outside touches can dismiss the popup, and transparent
                // keeps the tooltip layout's own look.
                popupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                popupWindow.setTouchInterceptor(new View.OnTouchListener() {
                    @Override
                    public boolean onTouch(View v, MotionEvent event) {
                        // ACTION_OUTSIDE reaches this interceptor because
                        // setOutsideTouchable(true) is set before the popup is shown. Returning
                        // true consumes that touch, and returning false lets touches inside the
                        // tooltip pass through.
                        if(event.getAction() == MotionEvent.ACTION_OUTSIDE){
                            popupWindow.dismiss();
                            return true;
                        }
                        return false;
                    }
                });
                popupWindow.setOutsideTouchable(true);
                popupWindow.showAtLocation(v, Gravity.CENTER, 0, 0);
            }
        });

        homeBtnDark.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent homeIntent = new Intent(Settings.this,Home.class);
                startActivity(homeIntent);
            }
        });

        // Builds the same tooltip as the day info button, created fresh on each tap.
        infoDark.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
                View v = inflater.inflate(R.layout.tooltip, null);
                TextView popupText = v.findViewById(R.id.info);
                popupText.setText("Click the toggle to switch between Day Mode and Night Mode");
                final PopupWindow popupWindow = new PopupWindow(v, 750, 750, true);
                popupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                popupWindow.setTouchInterceptor(new View.OnTouchListener() {
                    @Override
                    public boolean onTouch(View v, MotionEvent event) {
                        if(event.getAction() == MotionEvent.ACTION_OUTSIDE){
                            popupWindow.dismiss();
                            return true;
                        }
                        return false;
                    }
                });
                popupWindow.setOutsideTouchable(true);
                popupWindow.showAtLocation(v, Gravity.CENTER, 0, 0);
            }
        });

        dayNightSwitch = findViewById(R.id.day_night_switch);
        background_view = findViewById(R.id.background_view);
        dayNightSwitch.setDuration(450);
        // Fires when the user flips the switch. If is_night is true, it stores dark mode on the
        // current user and applies the night look; if false, it stores and applies the day look.
        dayNightSwitch.setListener(new DayNightSwitchListener() {
            @Override
            public void onSwitch(boolean is_night) {
                if(is_night){
                    //is dark mode, set in background_view
                    Home.getCurrentUser().setDarkMode(true);
                    Log.v("darkmode value ", Boolean.toString(Home.getCurrentUser().getDarkMode()));
                    Toast.makeText(Settings.this, "Night mode selected", Toast.LENGTH_SHORT).show();
                    // Alpha 1 shows background_view fully and alpha 0 makes it invisible; the view
                    // stays in the layout either way.
                    background_view.setAlpha(1f);
                    findViewById(R.id.include_dark).setVisibility(View.VISIBLE);

                    //Support custom toolbar
                    settingsToolbarDark = findViewById(R.id.include_dark);
                    settingsTitleDark = settingsToolbarDark.findViewById(R.id.toolbar_title);
                    // The dark toolbar becomes the support action bar, its title is copied into
                    // the toolbar's own TextView, and the built-in title is disabled, so the title
                    // appears only once.
                    setSupportActionBar(settingsToolbarDark);
                    getSupportActionBar().setTitle("Settings");
                    settingsTitleDark.setText(settingsToolbarDark.getTitle());
                    getSupportActionBar().setDisplayShowTitleEnabled(false);

                    darkModeText.setTextColor(getResources().getColor(R.color.White));

                }
                else{
                    //is light mode, set out background_view
                    Home.getCurrentUser().setDarkMode(false);
                    Log.v("darkmode value ", Boolean.toString(Home.getCurrentUser().getDarkMode()));
                    Toast.makeText(Settings.this, "Day mode selected", Toast.LENGTH_SHORT).show();
                    background_view.setAlpha(0f);
                    // Only the dark toolbar is hidden here; the day toolbar's visibility is never
                    // changed.
                    findViewById(R.id.include_dark).setVisibility(View.GONE);

                    settingsToolbar = findViewById(R.id.include);
                    // The day toolbar's title view uses the id toolbarTitle, not toolbar_title as
                    // in the dark toolbar.
                    settingsTitle = settingsToolbar.findViewById(R.id.toolbarTitle);
                    setSupportActionBar(settingsToolbar);
                    getSupportActionBar().setTitle("Settings");
                    settingsTitle.setText(settingsToolbar.getTitle());
                    getSupportActionBar().setDisplayShowTitleEnabled(false);

                    darkModeText.setTextColor(getResources().getColor(R.color.Black));

                }
            }
        });

        // Looked up after the listener is attached but before darkModeCheck, which sets its color
        // immediately. The listener uses it only when a later switch happens.
        darkModeText = findViewById(R.id.darkmode_label);

        darkModeCheck();


    }

    /**
     * Applies the stored mode once on creation, mirroring the listener's branches but without a
     * toast and without writing the flag. In night mode it also sets the switch to night so the
     * toggle matches the look.
     */
    private void darkModeCheck(){

        background_view = findViewById(R.id.background_view);

        if(Home.getCurrentUser().getDarkMode()) {
            background_view.setAlpha(1f);
            findViewById(R.id.include_dark).setVisibility(View.VISIBLE);
            dayNightSwitch.setIsNight(true);

            //Support custom toolbar
            settingsToolbarDark = findViewById(R.id.include_dark);
            settingsTitleDark = settingsToolbarDark.findViewById(R.id.toolbar_title);
            setSupportActionBar(settingsToolbarDark);
            getSupportActionBar().setTitle("Settings");
            settingsTitleDark.setText(settingsToolbarDark.getTitle());
            getSupportActionBar().setDisplayShowTitleEnabled(false);

            darkModeText.setTextColor(getResources().getColor(R.color.White));

        }else{
            background_view.setAlpha(0f);
            findViewById(R.id.include_dark).setVisibility(View.GONE);

            settingsToolbar = findViewById(R.id.include);
            settingsTitle = settingsToolbar.findViewById(R.id.toolbarTitle);
            setSupportActionBar(settingsToolbar);
            getSupportActionBar().setTitle("Settings");
            settingsTitle.setText(settingsToolbar.getTitle());
            getSupportActionBar().setDisplayShowTitleEnabled(false);

            darkModeText.setTextColor(getResources().getColor(R.color.Black));

        }

    }


}
