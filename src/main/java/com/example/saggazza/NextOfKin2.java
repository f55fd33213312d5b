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
import android.widget.ImageButton;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;

/**
 * Shows the second next of kin of the current employee, using the same layout and logic as
 * NextOfKin.
 */
public class NextOfKin2 extends AppCompatActivity {

    private TextView name, phone, relation, address, email, NOKTitle, NOKTitleDark;
    /**
     * Relations are keyed as Relations/<kin email key>/<employee email key>, both in the "_DOT_"
     * form.
     */
    private DatabaseReference ref = FirebaseDatabase.getInstance().getReference().child("Relations");
    private Employee currentUser;
    private Toolbar NOKToolbar, NOKToolbarDark;
    View background_view;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_next_of_kin);

        //Getting texview's from the activity_next_of_kin.xml file
        name = findViewById(R.id.Name);
        phone = findViewById(R.id.ContactField);
        relation = findViewById(R.id.RelationField);
        address = findViewById(R.id.AddressField);
        email = findViewById(R.id.EmailField);

        // Must be non-null here, since setTexts and darkModeCheck both read it.
        currentUser = Home.getCurrentUser();

        // Both info buttons show the same tooltip, so whichever toolbar is visible offers it.
        ImageButton infoBtn = findViewById(R.id.iBtn);
        ImageButton saggezzaBtn = findViewById(R.id.SaggezzaBtn);
        ImageButton infoBtnDark = findViewById(R.id.iBtnDark);
        ImageButton imageBtn = findViewById(R.id.imageButton);

        //Setting the text for next of kin details
        setTexts();

        //Checking dark mode
        darkModeCheck();

        //Loading the home page
        saggezzaBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Starts a new Home without finishing, so this page stays on the back stack.
                Intent intent = new Intent(NextOfKin2.this, Home.class);
                startActivity(intent);
            }
        });

        //Launching the tool tip
        infoBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //Getting view to display tooltip
                LayoutInflater inflater = (LayoutInflater) getSystemService
                        (LAYOUT_INFLATER_SERVICE);
                // Inflated with no parent because the popup window hosts the view.
                View popupView = inflater.inflate(R.layout.tooltip, null);

                //Adding in the information
                TextView infoText = popupView.findViewById(R.id.info);
                infoText.setText("These are the details of a next of kin. If the details are incorrect please contact an administrator to change them");

                //Creating the popup window for the tooltip
                final PopupWindow popupWindow = new PopupWindow(
                        popupView, 750, 750, true
                );

                //Display the tooltip
                popupWindow.setBackgroundDrawable(new ColorDrawable(
                        Color.TRANSPARENT));
                // Touches outside the popup dismiss it, and all other touches pass through to its
                // content.
                popupWindow.setTouchInterceptor(new View.OnTouchListener() {

                    @Override
                    public boolean onTouch(View view, MotionEvent motionEvent) {
                        if (motionEvent.getAction() == MotionEvent.ACTION_OUTSIDE){
                            popupWindow.dismiss();
                            return true;
                        }
                        return false;
                    }
                });
                // Required for the interceptor to receive ACTION_OUTSIDE.
                popupWindow.setOutsideTouchable(true);
                // The 750 by 750 size given to the window is in pixels.
                popupWindow.showAtLocation(popupView, Gravity.CENTER, 0, 0);
            }
        });

        //Tap on the image to get back to the home page
        imageBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Like the title button, this opens a new Home and leaves this page underneath it.
                Intent intent = new Intent(NextOfKin2.this,Home.class);
                startActivity(intent);
            }
        });

        //Launching the tool tip
        infoBtnDark.setOnClickListener(new View.OnClickListener() {
            // Same tooltip as infoBtn, used by the dark toolbar.
            @Override
            public void onClick(View v) {
                //Getting view to display tooltip
                LayoutInflater inflater = (LayoutInflater) getSystemService
                        (LAYOUT_INFLATER_SERVICE);
                View popupView = inflater.inflate(R.layout.tooltip, null);

                //Adding in the information
                TextView infoText = popupView.findViewById(R.id.info);
                infoText.setText("These are the details of a next of kin. If the details are incorrect please contact an administrator to change them");

                //Creating the popup window for the tooltip
                final PopupWindow popupWindow = new PopupWindow(
                        popupView, 750, 750, true
                );

                //Display the tooltip
                popupWindow.setBackgroundDrawable(new ColorDrawable(
                        Color.TRANSPARENT));
                popupWindow.setTouchInterceptor(new View.OnTouchListener() {

                    @Override
                    public boolean onTouch(View view, MotionEvent motionEvent) {
                        if (motionEvent.getAction() == MotionEvent.ACTION_OUTSIDE){
                            popupWindow.dismiss();
                            return true;
                        }
                        return false;
                    }
                });
                popupWindow.setOutsideTouchable(true);
                popupWindow.showAtLocation(popupView, Gravity.CENTER, 0, 0);
            }
        });
    }

    /**
     * This method obtains the next of kin details and inserts them
     * into the page. This page uses data from the second Next of Kin.
     */
    private void setTexts() {

        //Getting the next of kin data
        Person Kin = currentUser.getNextOfKin2();

        //Obtaining the full name of the next of kin
        String full = Kin.getTitle() + " " + Kin.getFname() + " " + Kin.getSname();
        // e.g. "12 Main Road" and "AB1 2CD" give "12 Main Road, AB1 2CD". Person fills its fields
        // asynchronously, and any still unset appear here as the text "null".
        String addres = Kin.getAddress() + ", " + Kin.getPostcode();

        //Setting the data into the activity in their respective fields
        name.setText(full);
        address.setText(addres);
        // A null value leaves the field empty.
        phone.setText(Kin.getPhone());
        email.setText(Kin.getEmail());

        // Reads the whole Relations node once, then picks out this kin and employee pair.
        ref.addListenerForSingleValueEvent(new ValueEventListener() {
            // Person holds the email with '.' restored, so both emails are turned back into key
            // form here. If the pair is missing, the value is null and the relation field stays
            // empty.
            @Override
            public void onDataChange(@NonNull DataSnapshot snapshot) {
                //Getting the relation of the next of kin
                String realation = (String) snapshot.child(Kin.getEmail().replace(".","_DOT_")).child(Home.getCurrentUser().getEmail().replace(".","_DOT_")).getValue();
                //Setting next of kin relation
                relation.setText(realation);

            }

            @Override
            public void onCancelled(@NonNull DatabaseError error) {
                // On a failed read the relation field keeps whatever the layout set.
                Toast.makeText(NextOfKin2.this, error.getMessage(), Toast.LENGTH_SHORT).show();
            }
        });

    }

    /**
     * This function will check whether the user is using dark mode or not.
     * If dark mode is on, the colour of the display will change to white.
     * If dark mode is off, the colour of the display will change to black.
     */
    private void darkModeCheck(){

        // Alpha 1 shows background_view fully. Alpha 0 hides it but keeps its place in the layout.
        background_view = findViewById(R.id.background_view);

        //Getting text views
        TextView contactNo = findViewById(R.id.ContactNo);
        TextView relationLabel = findViewById(R.id.Relation);
        TextView addressLabel = findViewById(R.id.Address);
        TextView emailLabel = findViewById(R.id.Email);

        // Each branch sets every text colour and picks one toolbar, so the page never mixes the
        // two modes.
        if(Home.getCurrentUser().getDarkMode())
        {
            //Changing background to opaque
            background_view.setAlpha(1F);

            // Setting visibility of dark mode tool tip icon visible
            findViewById(R.id.include_dark).setVisibility(View.VISIBLE);

            //Changing the text colour to white
            name.setTextColor(getResources().getColor(R.color.White));
            address.setTextColor(getResources().getColor(R.color.White));
            phone.setTextColor(getResources().getColor(R.color.White));
            relation.setTextColor(getResources().getColor(R.color.White));
            email.setTextColor(getResources().getColor(R.color.White));
            emailLabel.setTextColor(getResources().getColor(R.color.White));
            addressLabel.setTextColor(getResources().getColor(R.color.White));
            contactNo.setTextColor(getResources().getColor(R.color.White));
            relationLabel.setTextColor(getResources().getColor(R.color.White));
            emailLabel.setTextColor(getResources().getColor(R.color.White));

            // Getting toolbar to set title
            NOKToolbarDark = findViewById(R.id.include_dark);
            // The dark toolbar is the include_dark view itself, and its title view uses the id
            // toolbar_title.
            NOKTitleDark = NOKToolbarDark.findViewById(R.id.toolbar_title);

            //Setting Next of Kin label
            setSupportActionBar(NOKToolbarDark);
            // The title is set on the action bar, copied into the custom title view and then
            // hidden on the bar, so it shows only once.
            getSupportActionBar().setTitle("Next of Kin");
            // Reads back the title just set, so this must follow setTitle.
            NOKTitleDark.setText(NOKToolbarDark.getTitle());
            getSupportActionBar().setDisplayShowTitleEnabled(false);

        } else {
            // Light mode hides the backdrop.
            background_view.setAlpha(0F);

            //No dark mode
            // Setting visibility of dark mode tool tip icon not visible
            findViewById(R.id.include_dark).setVisibility(View.GONE);

            //Changing the text colour to black
            name.setTextColor(getResources().getColor(R.color.Black));
            address.setTextColor(getResources().getColor(R.color.Black));
            phone.setTextColor(getResources().getColor(R.color.Black));
            relation.setTextColor(getResources().getColor(R.color.Black));
            email.setTextColor(getResources().getColor(R.color.Black));
            emailLabel.setTextColor(getResources().getColor(R.color.Black));
            addressLabel.setTextColor(getResources().getColor(R.color.Black));
            contactNo.setTextColor(getResources().getColor(R.color.Black));
            relationLabel.setTextColor(getResources().getColor(R.color.Black));
            emailLabel.setTextColor(getResources().getColor(R.color.Black));

            //Setting the title bar to Next of Kin
            NOKToolbar = findViewById(R.id.toolbar);
            // The light toolbar's title view uses a different id, toolbarTitle.
            NOKTitle = NOKToolbar.findViewById(R.id.toolbarTitle);

            setSupportActionBar(NOKToolbar);
            getSupportActionBar().setTitle("Next of Kin");
            NOKTitle.setText(NOKToolbar.getTitle());
            // Hides the built-in title so only the custom title view shows it.
            getSupportActionBar().setDisplayShowTitleEnabled(false);
        }
    }



}
