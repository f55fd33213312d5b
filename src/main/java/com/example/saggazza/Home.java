/*
 * Home screen for the signed-in employee: it reads the stored email from shared preferences,
 * builds the shared static Employee from it, then reads that employee's database record once to
 * fill the name and role, choose the light or dark theme and download the passport photo from
 * Storage. Each navigation action has a light and a dark button wired to the same target, and only
 * one of each pair is visible at a time. onResume reapplies the theme from the static Employee's
 * flag, and onCreate ends by recording in preferences that a login has happened.
 */
package com.example.saggazza;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.app.AppCompatActivity;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.google.firebase.storage.FirebaseStorage;
import com.google.firebase.storage.StorageReference;

public class Home extends AppCompatActivity {
    /**
     * Key of this user's record under Employee, read from shared preferences by accessEmail; it is
     * null if no email has been stored.
     */
    private String emailKey;
    private TextView name;
    private TextView role;
    private Button profile;
    private Button profileDark;
    private Button uploadButton;
    private Button uploadButtonDark;
    private Button searchButton;
    private Button searchButtonDark;
    private Button settingsButton;
    private Button settingsButtonDark;
    /**
     * Shared by every activity through getCurrentUser; each setCurrentUser call replaces it, and
     * onCreate calls accessEmail, and so setCurrentUser, twice.
     */
    private static Employee currentUser;
    private ImageView profilePicture;
    /**
     * Full-screen backdrop whose alpha switches the theme: 1 shows it for dark mode, 0 hides it
     * for light mode.
     */
    View background_view;

    /**
     * Runs after onCreate and on each return to this screen; darkModeCheck needs name and role
     * already found in onCreate, and getCurrentUser non-null, which accessEmail ensures by always
     * assigning it.
     */
    @Override
    protected void onResume() {
        super.onResume();
        darkModeCheck();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home);
        //  Navigation bar
        profile = findViewById(R.id.profileBtn);
        profileDark = findViewById(R.id.profileBtnDark);
        uploadButton = findViewById(R.id.uploadDocuments);
        uploadButtonDark = findViewById(R.id.uploadDocumentsDark);
        searchButton = findViewById(R.id.searchBtn);
        searchButtonDark = findViewById(R.id.searchBtnDark);
        settingsButton = findViewById(R.id.settingsBtn);
        settingsButtonDark = findViewById(R.id.settingsBtnDark);
        name = findViewById(R.id.name);
        role = findViewById(R.id.role);
        profilePicture = findViewById(R.id.imageView);
        final ImageButton infoButton = findViewById(R.id.iBtn);
        final ImageButton infoButtonDark = findViewById(R.id.iBtnDark);

        // Get email from shared preferences
        accessEmail();

        // Reads the record once at Employee/<emailKey>, using the stored email exactly as saved,
        // with no character replacement here.
        DatabaseReference users = FirebaseDatabase.getInstance().getReference().child("Employee").child(emailKey);
        users.addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot dataSnapshot) {
                StorageReference ref = FirebaseStorage.getInstance().getReference();

                // String concatenation turns any missing field into the text null; for title Dr,
                // fname Jo and sname Bell the header reads Dr Jo Bell.
                String nameString = dataSnapshot.child("title").getValue() + " " + dataSnapshot.child("fname").getValue() + " " + dataSnapshot.child("sname").getValue();
                role.setText((String) dataSnapshot.child("role").getValue());
                name.setText(nameString);

                background_view = findViewById(R.id.background_view);
                // Boolean.TRUE.equals treats a missing or non-boolean hasDarkMode as false, so
                // such records get the light theme. This branch applies the theme straight from
                // the snapshot, because the static Employee may not have loaded its own flag yet.
                if (Boolean.TRUE.equals(dataSnapshot.child("hasDarkMode").getValue())) {
                    background_view.setAlpha(1);
                    findViewById(R.id.include_dark).setVisibility(View.VISIBLE);

                    // Swaps each navigation button for its dark twin; both buttons of a pair are
                    // wired to the same target below, so only visibility changes.
                    findViewById(R.id.profileBtn).setVisibility(View.GONE);
                    findViewById(R.id.profileBtnDark).setVisibility(View.VISIBLE);
                    findViewById(R.id.uploadDocuments).setVisibility(View.GONE);
                    findViewById(R.id.uploadDocumentsDark).setVisibility(View.VISIBLE);
                    findViewById(R.id.searchBtn).setVisibility(View.GONE);
                    findViewById(R.id.searchBtnDark).setVisibility(View.VISIBLE);
                    findViewById(R.id.settingsBtn).setVisibility(View.GONE);
                    findViewById(R.id.settingsBtnDark).setVisibility(View.VISIBLE);

                    ((TextView) findViewById(R.id.textView3)).setTextColor(getResources().getColor(R.color.White));
                    name.setTextColor(getResources().getColor(R.color.White));
                    role.setTextColor(getResources().getColor(R.color.White));
                } else {
                    // Light theme is the exact reverse of the dark branch: it hides the backdrop,
                    // the dark include and every dark button.
                    background_view.setAlpha(0);
                    findViewById(R.id.include_dark).setVisibility(View.GONE);
                    findViewById(R.id.profileBtn).setVisibility(View.VISIBLE);
                    findViewById(R.id.profileBtnDark).setVisibility(View.GONE);
                    findViewById(R.id.uploadDocuments).setVisibility(View.VISIBLE);
                    findViewById(R.id.uploadDocumentsDark).setVisibility(View.GONE);
                    findViewById(R.id.searchBtn).setVisibility(View.VISIBLE);
                    findViewById(R.id.searchBtnDark).setVisibility(View.GONE);
                    findViewById(R.id.settingsBtn).setVisibility(View.VISIBLE);
                    findViewById(R.id.settingsBtnDark).setVisibility(View.GONE);
                    ((TextView) findViewById(R.id.textView3)).setTextColor(getResources().getColor(R.color.Black));
                    name.setTextColor(getResources().getColor(R.color.Black));
                    role.setTextColor(getResources().getColor(R.color.Black));

                }

                // The photo path is images/ plus the lowercase surname plus DOB with slashes
                // removed plus .jpg, the same key Employee.setPicture builds; for sname Bell and
                // DOB 01/02/1990 it is images/bell01021990.jpg. Both sname and DOB must be
                // present, since toString is called on each value.
                StorageReference imagesRef = ref.child("images/" + dataSnapshot.child("sname").getValue().toString().toLowerCase() + dataSnapshot.child("DOB").getValue().toString().replace("/", "") + ".jpg");
                // Download cap of 1,048,576 bytes; a larger file makes getBytes fail and ends in
                // the failure listener.
                final long ONE_MEGABYTE = 1024 * 1024;

                imagesRef.getBytes(ONE_MEGABYTE).addOnSuccessListener(new OnSuccessListener<byte[]>() {
                    @Override
                    public void onSuccess(byte[] bytes) {
                        // decodeByteArray returns null for bytes that are not a decodable image.
                        Bitmap passportPhoto = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
                        Drawable d = new BitmapDrawable(getResources(), passportPhoto);
                        profilePicture.setImageDrawable(d);

                    }
                }).addOnFailureListener(new OnFailureListener() {
                    // On failure the image view keeps whatever image the layout gave it.
                    @Override
                    public void onFailure(@NonNull Exception exception) {
                    }
                });
            }

            @Override
            public void onCancelled(@NonNull DatabaseError databaseError) {
                // A cancelled read only shows the error text briefly; the page keeps its layout
                // defaults.
                Toast.makeText(Home.this, databaseError.getMessage(), Toast.LENGTH_SHORT).show();
            }
        });


        //  Home page title buttons
        name = findViewById(R.id.name);
        role = findViewById(R.id.role);
        profilePicture = findViewById(R.id.imageView);
        final ImageButton saggezzaButton = findViewById(R.id.SaggezzaBtn);

        // Get email from shared preferences
        accessEmail();

        // The title logo starts Home again with no extras, so the new screen repeats the whole
        // load from shared preferences.
        saggezzaButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent saggezzaIntent = new Intent(Home.this, Home.class);
                startActivity(saggezzaIntent);
            }
        });

        profile.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent profileIntent = new Intent(Home.this, Profile.class);
                // Hands Profile the signed-in user's own key under visitKey, the same value
                // accessEmail read.
                profileIntent.putExtra("visitKey", emailKey);
                startActivity(profileIntent);
            }
        });

        profileDark.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent profileIntent = new Intent(Home.this, Profile.class);
                profileIntent.putExtra("visitKey", emailKey);
                startActivity(profileIntent);
            }
        });

        uploadButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent uploadIntent = new Intent(Home.this, UploadDocuments.class);
                startActivity(uploadIntent);
            }
        });

        uploadButtonDark.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent uploadIntent = new Intent(Home.this, UploadDocuments.class);
                startActivity(uploadIntent);
            }
        });

        searchButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent searchIntent = new Intent(Home.this, Search.class);
                startActivity(searchIntent);
            }
        });

        infoButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                LayoutInflater inflater = (LayoutInflater)
                        getSystemService(LAYOUT_INFLATER_SERVICE);
                // A null root means the tooltip layout's own root layout parameters are ignored,
                // so the popup's fixed size decides its extent.
                View popUpView = inflater.inflate(R.layout.tooltip, null);
                ((TextView) popUpView.findViewById(R.id.info)).setText("Welcome to your home page. From here you can view your full profile, upload your documents or search for your colleagues.");

                // 750 by 750 pixels and focusable; the dark-theme info button builds the same
                // tooltip at 500 by 500.
                final PopupWindow popup = new PopupWindow(
                        popUpView, 750, 750, true);
                popup.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                // Outside touches dismiss the popup and are consumed; any other event returns
                // false so the popup handles it normally.
                popup.setTouchInterceptor(new View.OnTouchListener() {
                    @Override
                    public boolean onTouch(View v, MotionEvent event) {
                        if (event.getAction() == MotionEvent.ACTION_OUTSIDE) {
                            popup.dismiss();
                            return true;
                        }
                        return false;
                    }
                });

                // Outside touches must be enabled for ACTION_OUTSIDE to reach the interceptor
                // above.
                popup.setOutsideTouchable(true);
                popup.showAtLocation(popUpView, Gravity.CENTER, 0, 0);
            }
        });

        searchButtonDark.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent searchIntent = new Intent(Home.this, Search.class);
                startActivity(searchIntent);
            }
        });

        settingsButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent settingsIntent = new Intent(Home.this, Settings.class);
                startActivity(settingsIntent);
            }
        });

        settingsButtonDark.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent settingsIntent = new Intent(Home.this, Settings.class);
                startActivity(settingsIntent);
            }
        });

        infoButtonDark.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                LayoutInflater inflater = (LayoutInflater)
                        getSystemService(LAYOUT_INFLATER_SERVICE);
                View popUpView = inflater.inflate(R.layout.tooltip, null);
                ((TextView) popUpView.findViewById(R.id.info)).setText("Welcome to your home page. From here you can view your full profile, upload your documents or search for your colleagues.");

                final PopupWindow popup = new PopupWindow(
                        popUpView, 500, 500, true);
                popup.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                popup.setTouchInterceptor(new View.OnTouchListener() {
                    @Override
                    public boolean onTouch(View v, MotionEvent event) {
                        if (event.getAction() == MotionEvent.ACTION_OUTSIDE) {
                            popup.dismiss();
                            return true;
                        }
                        return false;
                    }
                });

                popup.setOutsideTouchable(true);
                popup.showAtLocation(popUpView, Gravity.CENTER, 0, 0);
            }
        });

        // Runs last in onCreate, after every listener is attached.
        updatesAppsUsage();
    }

    /**
     * Writes hasLogin as true to the loginPrefs file; apply updates the in-memory values at once
     * and saves to disk in the background.
     */
    private void updatesAppsUsage() {
        SharedPreferences preferences = getSharedPreferences("loginPrefs", MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putBoolean("hasLogin", true);
        editor.apply();
    }

    /**
     * Reads email from the userEmail preferences file, null if never saved, and rebuilds the
     * static Employee from it, which starts that object's own asynchronous database read.
     */
    private void accessEmail() {
        SharedPreferences preferences = getSharedPreferences("userEmail", MODE_PRIVATE);
        this.emailKey = preferences.getString("email", null);
        setCurrentUser(this.emailKey);
    }

    /**
     * Returns null until some Home has called accessEmail.
     */
    public static Employee getCurrentUser() { return currentUser; }

    /**
     * Fields of the new Employee stay at their defaults, such as dark mode false and empty lists,
     * until its single-value read and Storage downloads finish.
     */
    public static void setCurrentUser(String email) { currentUser = new Employee(email, "Employee"); }

    /**
     * Reapplies the theme from the static Employee rather than from the database; on the first
     * onResume after onCreate that object's flag can still be false, and the snapshot listener in
     * onCreate then applies the stored theme.
     */
    private void darkModeCheck(){
        background_view = findViewById(R.id.background_view);
        if (getCurrentUser().getDarkMode()){
            background_view.setAlpha(1);
            findViewById(R.id.include_dark).setVisibility(View.VISIBLE);

            findViewById(R.id.profileBtn).setVisibility(View.GONE);
            findViewById(R.id.profileBtnDark).setVisibility(View.VISIBLE);
            findViewById(R.id.uploadDocuments).setVisibility(View.GONE);
            findViewById(R.id.uploadDocumentsDark).setVisibility(View.VISIBLE);
            findViewById(R.id.searchBtn).setVisibility(View.GONE);
            findViewById(R.id.searchBtnDark).setVisibility(View.VISIBLE);
            findViewById(R.id.settingsBtn).setVisibility(View.GONE);
            findViewById(R.id.settingsBtnDark).setVisibility(View.VISIBLE);

            ((TextView) findViewById(R.id.textView3)).setTextColor(getResources().getColor(R.color.White));
            name.setTextColor(getResources().getColor(R.color.White));
            role.setTextColor(getResources().getColor(R.color.White));
        }
        else {
            // Same light-theme layout as the snapshot branch in onCreate; the two must be kept in
            // step when views are added.
            background_view.setAlpha(0);
            findViewById(R.id.include_dark).setVisibility(View.GONE);
            findViewById(R.id.profileBtn).setVisibility(View.VISIBLE);
            findViewById(R.id.profileBtnDark).setVisibility(View.GONE);
            findViewById(R.id.uploadDocuments).setVisibility(View.VISIBLE);
            findViewById(R.id.uploadDocumentsDark).setVisibility(View.GONE);
            findViewById(R.id.searchBtn).setVisibility(View.VISIBLE);
            findViewById(R.id.searchBtnDark).setVisibility(View.GONE);
            findViewById(R.id.settingsBtn).setVisibility(View.VISIBLE);
            findViewById(R.id.settingsBtnDark).setVisibility(View.GONE);

            ((TextView) findViewById(R.id.textView3)).setTextColor(getResources().getColor(R.color.Black));
            name.setTextColor(getResources().getColor(R.color.Black));
            role.setTextColor(getResources().getColor(R.color.Black));

        }
    }
}
