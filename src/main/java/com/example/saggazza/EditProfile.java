/*
 * Lets the user whose email Profile.getUsableEmail returns view and change their employee record
 * in the Firebase Realtime Database. onCreate binds eleven text fields, applies the light or dark
 * look through darkModeCheck, then reads the record once under Employee/<encoded email> and copies
 * its values into the fields. Either completion button writes every field back to that record, one
 * child at a time, and then opens Profile for the same email. The toolbar home button returns to
 * Home and the info button shows a centred tooltip popup; in dark mode, a second set of these
 * controls and a second completion button are wired.
 */
package com.example.saggazza;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;

public class EditProfile extends AppCompatActivity {
    /**
     * Input fields, one per child of the employee record; each loads from and saves to the child
     * of the same name, except team, which maps to the manages child.
     */
    private EditText phone;
    private EditText dob;
    private EditText address;
    private EditText postcode;
    private EditText medicals;
    private EditText languages;
    private EditText nationality;
    private EditText vStatus;
    private EditText mStatus;
    private EditText sex;
    private EditText team;
    /**
     * The layout holds two completion buttons with identical save logic; darkModeCheck makes
     * exactly one of them visible.
     */
    private Button completeBtn;
    private Button completeBtnDark;
    /**
     * darkModeCheck runs first and, in dark mode, points this at the dark toolbar; onCreate later
     * sets it to the light toolbar.
     */
    private Toolbar editToolbar;
    private TextView editTitle;

    /**
     * Reassigned when the dark toolbar's buttons are wired, and each listener stays on the button
     * it was attached to.
     */
    private ImageButton homeBtn;
    private ImageButton infoBtn;

    /**
     * An overlay whose alpha darkModeCheck sets to 1 in dark mode and 0 in light mode.
     */
    View background_view;

    /**
     * Root of the default Firebase database, taken when the activity object is constructed; every
     * read and write below starts from here.
     */
    DatabaseReference ref = FirebaseDatabase.getInstance().getReference();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before any findViewById call below, otherwise those lookups
        // return null.
        setContentView(R.layout.activity_edit_profile);

        team = findViewById(R.id.TeamField);
        postcode = findViewById(R.id.PostcodeField);
        mStatus = findViewById(R.id.mStatusField);
        vStatus = findViewById(R.id.vStatusField);
        sex = findViewById(R.id.SexField);
        medicals = findViewById(R.id.MedicalsField);
        languages = findViewById(R.id.LanguagesField);
        dob = findViewById(R.id.DOBField);
        phone = findViewById(R.id.ContactField);
        nationality = findViewById(R.id.NationalityField);
        address = findViewById(R.id.AddressField);
        completeBtn = findViewById(R.id.CompleteButton);
        completeBtnDark = findViewById(R.id.CompleteButtonDark);

        // Must run after the fields above are bound, because it recolours them; it also decides
        // which completion button is visible.
        darkModeCheck();

        //Fills the fields with the user's current details
        ref.child("Employee").child(Profile.getUsableEmail().replace(".","_DOT_")).addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot dataSnapshot) {
                // If the record is missing, every field keeps its layout state and nothing fails.
                if(dataSnapshot.exists()) {
                    // These six values are cast, so a missing child just gives null for that
                    // field.
                    String phoneValue = (String) dataSnapshot.child("phone").getValue();
                    String dobValue = (String) dataSnapshot.child("DOB").getValue();
                    String addressValue = (String) dataSnapshot.child("address").getValue();
                    String postcodeValue = (String) dataSnapshot.child("postcode").getValue();
                    String medicalsValue = (String) dataSnapshot.child("medicals").getValue();
                    String languagesValue = (String) dataSnapshot.child("languages").getValue();
                    // These four call toString, so the record must contain nationality, mStatus,
                    // vStatus and sex; if one is missing, the call throws inside this callback.
                    String nationalityValue = dataSnapshot.child("nationality").getValue().toString();
                    String mStatusValue = dataSnapshot.child("mStatus").getValue().toString();
                    String vStatusValue = dataSnapshot.child("vStatus").getValue().toString();
                    String sexValue = dataSnapshot.child("sex").getValue().toString();
                    // Defaults to empty; when manages is absent, getValue returns null, the catch
                    // keeps this default, and the hint branch below is chosen.
                    String teamValue = "";
                    try{
                        // Stored team keys use _DOT_ for dots, so they are decoded for display,
                        // e.g. a_DOT_b shows as a.b; saving encodes them again.
                        teamValue = dataSnapshot.child("manages").getValue().toString().replace("_DOT_",".");
                    }catch (NullPointerException npe){
                    }

                    phone.setText(phoneValue);
                    dob.setText(dobValue);
                    address.setText(addressValue);
                    medicals.setText(medicalsValue);
                    languages.setText(languagesValue);
                    nationality.setText(nationalityValue);
                    mStatus.setText(mStatusValue);
                    vStatus.setText(vStatusValue);
                    // Only the display is upper-cased, but saving copies the field text, so a
                    // stored "f" is written back as "F" on the next save.
                    sex.setText(sexValue.toUpperCase());
                    postcode.setText(postcodeValue);
                    // An empty team sets only a hint, so the field text stays empty and a save
                    // writes an empty string to manages.
                    if(!teamValue.equals("")){
                        team.setText(teamValue);
                    } else {
                        team.setHint("No teams managed");
                    }
                }

            }

            @Override
            public void onCancelled(@NonNull DatabaseError databaseError) {
                // A failed or denied read only shows the error message, and the fields stay as the
                // layout left them.
                Toast.makeText(EditProfile.this, databaseError.getMessage(), Toast.LENGTH_SHORT).show();
            }
        });

        //Updates data on firebase
        completeBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each child is written by its own setValue call, so the record changes field by
                // field rather than in one atomic update.
                ref.child("Employee").child(Profile.getUsableEmail().replace(".","_DOT_")).child("phone").setValue(phone.getText().toString());
                ref.child("Employee").child(Profile.getUsableEmail().replace(".","_DOT_")).child("DOB").setValue(dob.getText().toString());
                ref.child("Employee").child(Profile.getUsableEmail().replace(".","_DOT_")).child("address").setValue(address.getText().toString());
                ref.child("Employee").child(Profile.getUsableEmail().replace(".","_DOT_")).child("postcode").setValue(postcode.getText().toString());
                ref.child("Employee").child(Profile.getUsableEmail().replace(".","_DOT_")).child("medicals").setValue(medicals.getText().toString());
                ref.child("Employee").child(Profile.getUsableEmail().replace(".","_DOT_")).child("languages").setValue(languages.getText().toString());
                ref.child("Employee").child(Profile.getUsableEmail().replace(".","_DOT_")).child("nationality").setValue(nationality.getText().toString());
                ref.child("Employee").child(Profile.getUsableEmail().replace(".","_DOT_")).child("vStatus").setValue(vStatus.getText().toString());
                ref.child("Employee").child(Profile.getUsableEmail().replace(".","_DOT_")).child("mStatus").setValue(mStatus.getText().toString());
                ref.child("Employee").child(Profile.getUsableEmail().replace(".","_DOT_")).child("sex").setValue(sex.getText().toString());
                // Dots in the team text are encoded back to _DOT_ to mirror the decoding on load,
                // e.g. "a.b" is saved as "a_DOT_b".
                ref.child("Employee").child(Profile.getUsableEmail().replace(".","_DOT_")).child("manages").setValue(team.getText().toString().replace(".","_DOT_"));

                // Profile opens at once without waiting for the writes to finish; visitKey carries
                // the plain, unencoded email.
                Intent completeIntent = new Intent(EditProfile.this, Profile.class);
                completeIntent.putExtra("visitKey",Profile.getUsableEmail());
                startActivity(completeIntent);
            }
        });

        //Updates data on firebase
        completeBtnDark.setOnClickListener(new View.OnClickListener() {
            // The same writes as the light completion button; a button hidden with GONE cannot be
            // tapped, so only the visible one ever runs.
            @Override
            public void onClick(View v) {
                ref.child("Employee").child(Profile.getUsableEmail().replace(".","_DOT_")).child("phone").setValue(phone.getText().toString());
                ref.child("Employee").child(Profile.getUsableEmail().replace(".","_DOT_")).child("DOB").setValue(dob.getText().toString());
                ref.child("Employee").child(Profile.getUsableEmail().replace(".","_DOT_")).child("address").setValue(address.getText().toString());
                ref.child("Employee").child(Profile.getUsableEmail().replace(".","_DOT_")).child("postcode").setValue(postcode.getText().toString());
                ref.child("Employee").child(Profile.getUsableEmail().replace(".","_DOT_")).child("medicals").setValue(medicals.getText().toString());
                ref.child("Employee").child(Profile.getUsableEmail().replace(".","_DOT_")).child("languages").setValue(languages.getText().toString());
                ref.child("Employee").child(Profile.getUsableEmail().replace(".","_DOT_")).child("nationality").setValue(nationality.getText().toString());
                ref.child("Employee").child(Profile.getUsableEmail().replace(".","_DOT_")).child("vStatus").setValue(vStatus.getText().toString());
                ref.child("Employee").child(Profile.getUsableEmail().replace(".","_DOT_")).child("mStatus").setValue(mStatus.getText().toString());
                ref.child("Employee").child(Profile.getUsableEmail().replace(".","_DOT_")).child("sex").setValue(sex.getText().toString());
                ref.child("Employee").child(Profile.getUsableEmail().replace(".","_DOT_")).child("manages").setValue(team.getText().toString().replace(".","_DOT_"));

                Intent completeIntent = new Intent(EditProfile.this, Profile.class);
                completeIntent.putExtra("visitKey",Profile.getUsableEmail());
                startActivity(completeIntent);
            }
        });

        /**
         * Toolbar image
         */
        editToolbar = findViewById(R.id.toolbar); //toolbar is declared as toolbar already
        // The title view lives inside the toolbar, so it is looked up from the toolbar rather than
        // from the activity.
        editTitle = editToolbar.findViewById(R.id.toolbarTitle);
        setSupportActionBar(editToolbar);

        // The action bar title is set and copied into the custom title view, and then the built-in
        // title is turned off so that only the custom view shows text.
        getSupportActionBar().setTitle("Edit Profile");
        editTitle.setText(editToolbar.getTitle());
        getSupportActionBar().setDisplayShowTitleEnabled(false);

        /**
         * Home button functionality
         */
        homeBtn = findViewById(R.id.SaggezzaBtn);

        // The light toolbar's home button is wired in both modes; each tap starts a new Home
        // activity on top of this one.
        homeBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent homeIntent = new Intent(EditProfile.this, Home.class);
                startActivity(homeIntent);
            }
        });

        /**
         * Info button functionality
         */
        infoBtn = findViewById(R.id.iBtn);

        // Each tap inflates and shows a new popup; no reference to it is kept after it is
        // dismissed.
        infoBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The tooltip is inflated without a parent because it becomes the PopupWindow's
                // own content view.
                LayoutInflater toolTipInflater = (LayoutInflater) EditProfile.this.getSystemService(LAYOUT_INFLATER_SERVICE);
                View tooltipView = toolTipInflater.inflate(R.layout.tooltip,null);

                //Information for edit profile tooltip
                TextView infoText = tooltipView.findViewById(R.id.info);
                infoText.setText("This is your edit profile page, if your details are incorrect or change this is the please to update them.");

                // The popup is 750 by 750 pixels and focusable, so it takes input while it is
                // open.
                final PopupWindow popupWindow = new PopupWindow(tooltipView,750,750,true);
                popupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

                // A touch outside the popup arrives as ACTION_OUTSIDE, which dismisses the popup
                // and is consumed; every other touch returns false so the popup handles it as
                // usual.
                popupWindow.setTouchInterceptor(new View.OnTouchListener() {
                    @Override
                    public boolean onTouch(View v, MotionEvent event) {
                        if(event.getAction() == MotionEvent.ACTION_OUTSIDE){
                            popupWindow.dismiss();
                            return true;
                        } else {
                            return false;
                        }
                    }
                });
                // Without this, outside touches are not reported to the interceptor above as
                // ACTION_OUTSIDE.
                popupWindow.setOutsideTouchable(true);
                // Shown centred on the screen with zero x and y offsets.
                popupWindow.showAtLocation(tooltipView, Gravity.CENTER,0,0);
            }
        });



    }


    /**
     * Check for dark mode
     */
    private void darkModeCheck(){
        // Reads the dark mode flag of the user that Home.getCurrentUser returns and restyles the
        // form. The overlay is made opaque or transparent, the dark toolbar is shown or hidden,
        // all eleven fields and their labels turn white or black, and one of the two completion
        // buttons becomes visible.
        background_view = findViewById(R.id.background_view);

        //User is in dark mode
        if(Home.getCurrentUser().getDarkMode()){
            // Alpha 1 shows the overlay fully; the light branch sets it to 0, which hides it but
            // keeps it in the layout.
            background_view.setAlpha(1.0f);
            findViewById(R.id.include_dark).setVisibility(View.VISIBLE);
            phone.setTextColor(getResources().getColor(R.color.White));
            dob.setTextColor(getResources().getColor(R.color.White));
            address.setTextColor(getResources().getColor(R.color.White));
            medicals.setTextColor(getResources().getColor(R.color.White));
            languages.setTextColor(getResources().getColor(R.color.White));
            nationality.setTextColor(getResources().getColor(R.color.White));
            mStatus.setTextColor(getResources().getColor(R.color.White));
            vStatus.setTextColor(getResources().getColor(R.color.White));
            sex.setTextColor(getResources().getColor(R.color.White));
            postcode.setTextColor(getResources().getColor(R.color.White));
            team.setTextColor(getResources().getColor(R.color.White));

            // The labels are held only in locals because their colour is the only thing changed
            // here.
            TextView contactLabel = findViewById(R.id.ContactNo) ;
            TextView dobLabel =  findViewById(R.id.DOB);
            TextView addressLabel = findViewById(R.id.Address);
            TextView postcodeLabel = findViewById(R.id.Postcode);
            TextView medicalsLabel = findViewById(R.id.Medicals);
            TextView languagesLabel = findViewById(R.id.Languages);
            TextView nationalityLabel = findViewById(R.id.Nationality);
            TextView vStatusLabel = findViewById(R.id.vStatus);
            TextView mStatusLabel = findViewById(R.id.mStatus);
            TextView sexLabel = findViewById(R.id.Sex);
            TextView teamLabel = findViewById(R.id.Team);

            contactLabel.setTextColor(getResources().getColor(R.color.White));
            dobLabel.setTextColor(getResources().getColor(R.color.White));
            addressLabel.setTextColor(getResources().getColor(R.color.White));
            postcodeLabel.setTextColor(getResources().getColor(R.color.White));
            medicalsLabel.setTextColor(getResources().getColor(R.color.White));
            languagesLabel.setTextColor(getResources().getColor(R.color.White));
            nationalityLabel.setTextColor(getResources().getColor(R.color.White));
            vStatusLabel.setTextColor(getResources().getColor(R.color.White));
            mStatusLabel.setTextColor(getResources().getColor(R.color.White));
            sexLabel.setTextColor(getResources().getColor(R.color.White));
            teamLabel.setTextColor(getResources().getColor(R.color.White));

            // Swaps which completion button is visible; both carry the same save logic, so only
            // their look differs.
            findViewById(R.id.CompleteButton).setVisibility(View.GONE);
            findViewById(R.id.CompleteButtonDark).setVisibility(View.VISIBLE);

            /**
             * Toolbar image
             */
            editToolbar = findViewById(R.id.include_dark); //toolbar is declared as toolbar already

            //toolbar title
            editTitle = editToolbar.findViewById(R.id.toolbar_title);
            // The dark toolbar becomes the action bar here; its title view id is toolbar_title,
            // not the light toolbar's toolbarTitle.
            setSupportActionBar(editToolbar);

            //Setting the text for the toolbar title
            getSupportActionBar().setTitle("Edit Profile");
            editTitle.setText(editToolbar.getTitle());

            //will disable toolbar title
            getSupportActionBar().setDisplayShowTitleEnabled(false);


            /**
             * Home button functionality
             */
            homeBtn = findViewById(R.id.imageButton);

            // The dark toolbar has its own home and info buttons, so they are wired here; the
            // light toolbar's buttons are wired in onCreate in both modes.
            homeBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent homeIntent = new Intent(EditProfile.this, Home.class);
                    startActivity(homeIntent);
                }
            });

            /**
             * Info button functionality
             */
            infoBtn = findViewById(R.id.iBtnDark);

            infoBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    LayoutInflater toolTipInflater = (LayoutInflater) EditProfile.this.getSystemService(LAYOUT_INFLATER_SERVICE);
                    View tooltipView = toolTipInflater.inflate(R.layout.tooltip,null);

                    //Information for edit profile tooltip
                    TextView infoText = tooltipView.findViewById(R.id.info);
                    infoText.setText("This is your edit profile page, if your details are incorrect or change this is the please to update them.");

                    // Same tooltip size, text and outside-touch dismissal as the light toolbar's
                    // info button.
                    final PopupWindow popupWindow = new PopupWindow(tooltipView,750,750,true);
                    popupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

                    popupWindow.setTouchInterceptor(new View.OnTouchListener() {
                        @Override
                        public boolean onTouch(View v, MotionEvent event) {
                            if(event.getAction() == MotionEvent.ACTION_OUTSIDE){
                                popupWindow.dismiss();
                                return true;
                            } else {
                                return false;
                            }
                        }
                    });
                    popupWindow.setOutsideTouchable(true);
                    popupWindow.showAtLocation(tooltipView, Gravity.CENTER,0,0);
                }
            });
        }

        //Otherwise in light mode
        else{
            // Light mode hides the overlay and the dark toolbar and sets every colour to black, so
            // the result does not depend on the layout's default colours.
            background_view.setAlpha(0.0f);
            findViewById(R.id.include_dark).setVisibility(View.GONE);
            phone.setTextColor(getResources().getColor(R.color.Black));
            dob.setTextColor(getResources().getColor(R.color.Black));
            address.setTextColor(getResources().getColor(R.color.Black));
            medicals.setTextColor(getResources().getColor(R.color.Black));
            languages.setTextColor(getResources().getColor(R.color.Black));
            nationality.setTextColor(getResources().getColor(R.color.Black));
            mStatus.setTextColor(getResources().getColor(R.color.Black));
            vStatus.setTextColor(getResources().getColor(R.color.Black));
            sex.setTextColor(getResources().getColor(R.color.Black));
            postcode.setTextColor(getResources().getColor(R.color.Black));
            team.setTextColor(getResources().getColor(R.color.Black));

            TextView contactLabel = findViewById(R.id.ContactNo) ;
            TextView dobLabel =  findViewById(R.id.DOB);
            TextView addressLabel = findViewById(R.id.Address);
            TextView postcodeLabel = findViewById(R.id.Postcode);
            TextView medicalsLabel = findViewById(R.id.Medicals);
            TextView languagesLabel = findViewById(R.id.Languages);
            TextView nationalityLabel = findViewById(R.id.Nationality);
            TextView vStatusLabel = findViewById(R.id.vStatus);
            TextView mStatusLabel = findViewById(R.id.mStatus);
            TextView sexLabel = findViewById(R.id.Sex);
            TextView teamLabel = findViewById(R.id.Team);

            contactLabel.setTextColor(getResources().getColor(R.color.Black));
            dobLabel.setTextColor(getResources().getColor(R.color.Black));
            addressLabel.setTextColor(getResources().getColor(R.color.Black));
            postcodeLabel.setTextColor(getResources().getColor(R.color.Black));
            medicalsLabel.setTextColor(getResources().getColor(R.color.Black));
            languagesLabel.setTextColor(getResources().getColor(R.color.Black));
            nationalityLabel.setTextColor(getResources().getColor(R.color.Black));
            vStatusLabel.setTextColor(getResources().getColor(R.color.Black));
            mStatusLabel.setTextColor(getResources().getColor(R.color.Black));
            sexLabel.setTextColor(getResources().getColor(R.color.Black));
            teamLabel.setTextColor(getResources().getColor(R.color.Black));

            // This branch rewires no toolbar buttons because onCreate already wires the light
            // toolbar's home and info buttons.
            findViewById(R.id.CompleteButton).setVisibility(View.VISIBLE);
            findViewById(R.id.CompleteButtonDark).setVisibility(View.GONE);
        }
    }
}
