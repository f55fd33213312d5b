/*
 * Displays the signed-in employee's profile picture and stored document images. onCreate applies
 * the theme through darkModeCheck, sets up the toolbar, measures the screen height, looks up the
 * image views and calls setImages. setImages reads the bitmap and byte arrays held on the Employee
 * returned by Home.getCurrentUser(). Home and info buttons exist in light and dark variants, and
 * each pair behaves the same: opening Home or showing a centred tooltip. Nothing is fetched here;
 * only data already on the Employee object is shown.
 */
package com.example.saggazza;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

public class ViewDocuments extends AppCompatActivity {

    private ImageView profile;
    private ImageView rtw, dbs, hmrc, reference, address;
    private Employee currentUser;
    /**
     * Reused for each decoded document; after setImages it holds the last drawable set.
     */
    private Drawable drawable;
    /**
     * Display height in pixels, applied as the height of each document view that has an image.
     */
    private int screenHeight;
    private String email;
    View background_view;

    private Toolbar documentsToolbar;
    private TextView toolbarTitle;
    private Toolbar documentsToolbarDark;
    private TextView documentsTitleDark;
    private ImageButton infoDark;
    private ImageButton homeBtnDark;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_view_documents);

        //applies the dark or light theme depending on the user's setting
        darkModeCheck();

        documentsToolbar = findViewById(R.id.toolbar);
        toolbarTitle = documentsToolbar.findViewById(R.id.toolbarTitle);

        setSupportActionBar(documentsToolbar);
        getSupportActionBar().setTitle("Documents");

        // The title is copied into the toolbar's own TextView and the built-in title is hidden, so
        // only the custom text shows.
        toolbarTitle.setText(documentsToolbar.getTitle());
        getSupportActionBar().setDisplayShowTitleEnabled(false);

        DisplayMetrics metrics = new DisplayMetrics();
        // getMetrics fills the object with the default display's size; heightPixels is its height
        // in pixels.
        getWindowManager().getDefaultDisplay().getMetrics(metrics);
        screenHeight = metrics.heightPixels;

        currentUser = Home.getCurrentUser();
        profile = findViewById(R.id.profile);
        hmrc = findViewById(R.id.hmrc);
        rtw = findViewById(R.id.rtw);
        dbs = findViewById(R.id.dbs);
        reference = findViewById(R.id.reference);
        address = findViewById(R.id.address);
        ImageButton info = findViewById(R.id.iBtn);
        ImageButton home = findViewById(R.id.SaggezzaBtn);

        infoDark = findViewById(R.id.iBtnDark);
        homeBtnDark = findViewById(R.id.imageButton);


        // Must follow the view lookups and the screenHeight measurement above, since setImages
        // uses both.
        setImages();
        // If the Saggezza icon is clicked, it navigates to the Home page
        home.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(ViewDocuments.this, Home.class));
            }
        });

        // If the Information icon is clicked it inflates a tooltip to guide employees through the document viewer
        // and explain the purpose
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LayoutInflater layoutInflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
                final View popupView = layoutInflater.inflate(R.layout.tooltip,null);
                TextView popupText = popupView.findViewById(R.id.info);
                popupText.setText("Here you can view all of your uploaded documents. If your documents aren't appearing, please make sure " +
                        "you have uploaded them or contact an administrator");
                // A 750 by 750 pixel focusable popup; the interceptor below dismisses it on an
                // outside touch and consumes that event.
                final PopupWindow popupWindow = new PopupWindow(popupView,750,750,true);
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

                //set tooltip to disappear if anywhere on screen is clicked again
                popupWindow.setOutsideTouchable(true);
                popupWindow.showAtLocation(popupView, Gravity.CENTER, 0,0);
            }
        });

        //Same as above but for dark mode enabled.
        homeBtnDark.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(ViewDocuments.this, Home.class));
            }
        });

        // Builds the same tooltip as the light info button.
        infoDark.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LayoutInflater layoutInflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
                final View popupView = layoutInflater.inflate(R.layout.tooltip,null);
                TextView popupText = popupView.findViewById(R.id.info);
                popupText.setText("Here you can view all of your uploaded documents. If your documents aren't appearing, please make sure " +
                        "you have uploaded them or contact an administrator");
                final PopupWindow popupWindow = new PopupWindow(popupView,750,750,true);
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

                //set tooltip to disappear if anywhere on screen is clicked again
                popupWindow.setOutsideTouchable(true);
                popupWindow.showAtLocation(popupView, Gravity.CENTER, 0,0);
            }
        });

    }

    //Sets image components in activity layout to the current user's document images
    private void setImages(){
        //center picture
        if(currentUser.getPicture()!=null) {
            // The profile bitmap is already decoded; it is scaled to 141 by 130 pixels without
            // filtering, matching the upload screen's header.
            profile.setImageBitmap(Bitmap.createScaledBitmap(currentUser.getPicture(),141,130,false));
        }

        //hmrc picture
        if(currentUser.getHmrc()!=null) {
            // Document bytes are decoded into a bitmap and wrapped in a BitmapDrawable tied to
            // this activity's resources. All five documents follow these steps, and each is
            // skipped when its byte array is null, leaving that view as the layout defines it.
            Bitmap img = BitmapFactory.decodeByteArray(currentUser.getHmrc(),0,currentUser.getHmrc().length);
            drawable = new BitmapDrawable(getResources(),img);

            hmrc.setImageDrawable(drawable);
            // The height is changed inside the existing LayoutParams object, which does not
            // trigger a new layout on its own, hence requestLayout. On a 1920-pixel-tall display
            // each document view that has an image becomes 1920 pixels tall.
            hmrc.getLayoutParams().height = screenHeight;
            hmrc.requestLayout();
        }

        //rtw picture
        if(currentUser.getRtw()!=null) {
            // Same decode, resize and relayout as the HMRC image.
            Bitmap img = BitmapFactory.decodeByteArray(currentUser.getRtw(),0,currentUser.getRtw().length);
            drawable = new BitmapDrawable(getResources(),img);

            rtw.setImageDrawable(drawable);
            rtw.getLayoutParams().height = screenHeight;
            rtw.requestLayout();
        }

        //dbs picture
        if(currentUser.getDbs()!=null) {
            // Same steps for the DBS image.
            Bitmap img = BitmapFactory.decodeByteArray(currentUser.getDbs(),0,currentUser.getDbs().length);
            drawable = new BitmapDrawable(getResources(),img);

            dbs.setImageDrawable(drawable);
            dbs.getLayoutParams().height = screenHeight;
            dbs.requestLayout();
        }

        //address picture
        if(currentUser.getProofOfAddress()!=null) {
            // Same steps for the proof-of-address image.
            Bitmap img = BitmapFactory.decodeByteArray(currentUser.getProofOfAddress(),0, currentUser.getProofOfAddress().length);
            drawable = new BitmapDrawable(getResources(),img);

            address.setImageDrawable(drawable);
            address.getLayoutParams().height = screenHeight;
            address.requestLayout();
        }

        //reference picture
        if(currentUser.getReference()!=null) {
            // Same steps for the reference image.
            Bitmap img = BitmapFactory.decodeByteArray(currentUser.getReference(),0, currentUser.getReference().length);
            drawable = new BitmapDrawable(getResources(),img);

            reference.setImageDrawable(drawable);
            reference.getLayoutParams().height = screenHeight;
            reference.requestLayout();
        }
    }
    /**
     * Sets the backdrop alpha and the dark toolbar's visibility from the user's setting, then
     * installs the matching toolbar as the support action bar with its title copied into the
     * toolbar's own TextView.
     */
    private void darkModeCheck(){
        background_view = findViewById(R.id.background_view);
        if(Home.getCurrentUser().getDarkMode()){
            background_view.setAlpha(1f);
            findViewById(R.id.include_dark).setVisibility(View.VISIBLE);

            // The view with ID include_dark is used directly as the dark Toolbar.
            documentsToolbarDark = findViewById(R.id.include_dark);
            documentsTitleDark = documentsToolbarDark.findViewById(R.id.toolbar_title);

            setSupportActionBar(documentsToolbarDark);
            getSupportActionBar().setTitle("Documents");

            documentsTitleDark.setText(documentsToolbarDark.getTitle());
            getSupportActionBar().setDisplayShowTitleEnabled(false);

        }else{
            // Alpha 0 keeps the backdrop in the layout but makes it fully transparent.
            background_view.setAlpha(0f);
            findViewById(R.id.include_dark).setVisibility(View.GONE);

            documentsToolbar = findViewById(R.id.toolbar);
            toolbarTitle = documentsToolbar.findViewById(R.id.toolbarTitle);

            setSupportActionBar(documentsToolbar);
            getSupportActionBar().setTitle("Documents");

            toolbarTitle.setText(documentsToolbar.getTitle());
            getSupportActionBar().setDisplayShowTitleEnabled(false);
        }
    }
}
