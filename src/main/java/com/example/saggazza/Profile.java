/*
 * Shows one employee's profile, read from the Firebase Realtime Database under Employee/<key>,
 * where the key is the visited email with every "." written as "_DOT_". onCreate binds the views,
 * then runs darkModeCheck to choose the light or dark toolbar and button variants. It then starts
 * the one-time read in setTexts and wires the navigation buttons and info popups. When the read
 * returns, setTexts fills the fields and requests a photo from Firebase Storage. It then compares
 * the viewer's clearance and managed list with the profile email, calling publicProfile or
 * privateProfile to hide views; the loaded email is also kept in a static field read through
 * getUsableEmail.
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
import android.support.annotation.NonNull;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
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

public class Profile extends AppCompatActivity
{
    /**
     * Value views filled by setTexts. Each has a separate label view in the layout (Sex, mStatus,
     * Address and so on) that is looked up only where it must be hidden or recoloured.
     */
    private TextView name, role, phone, dob, address, nok1, nok2, medicals, languages, nationality, vStatus, mStatus, sex;
    private TextView team;
    private TextView email;
    /**
     * Static, so it is shared by every Profile instance and outlives the activity. It holds the
     * dotted email of whichever profile finished loading last, and stays null until a load
     * completes.
     */
    private static String usableEmail;
    /**
     * The next-of-kin buttons exist in light and dark variants. darkModeCheck points these two
     * fields at the variant it leaves visible, so whatever later code uses them acts on the button
     * actually shown.
     */
    private Button KinButton1;
    private Button KinButton2;
    /**
     * Unlike the kin buttons, the document and edit buttons keep both variants in separate fields.
     * onCreate gives each its own listener, and the hiding methods hide both.
     */
    private Button documentButton;
    private Button documentButtonDark;
    private Button EditBtn;
    private Button EditBtnDark;

    private ImageView image;
    /**
     * The database key of the profile being viewed: the "visitKey" extra with dots encoded as
     * "_DOT_". It is the child name read under Employee and is also decoded back into the
     * displayed email.
     */
    private String profileKey;
    /**
     * The signed-in viewer, not the profile being viewed. Its clearance, email and managed list
     * decide how much of the profile stays visible.
     */
    private Employee currentUser;

    /**
     * Points at the Employee node. setTexts appends profileKey to it to reach one record.
     */
    private DatabaseReference profileRef;

    private Toolbar profileToolbar;
    private TextView profileTitle;

    /**
     * Only assigned in dark mode. It is the included dark toolbar, which then replaces the light
     * one as the support action bar.
     */
    private Toolbar profileToolbarDark;
    private TextView profileTitleDark;

    /**
     * Overlay whose alpha darkModeCheck sets to 1 in dark mode and 0 in light mode.
     */
    View background_view;

    public Profile()
    {
        // Read at construction time, before onCreate. Home must therefore already hold a signed-in
        // user when this activity is created, or the clearance checks in setTexts fail.
        currentUser = Home.getCurrentUser();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_profile);

        profileToolbar = findViewById(R.id.toolbar);
        profileTitle = profileToolbar.findViewById(R.id.toolbarTitle);

        setSupportActionBar(profileToolbar);

        // The title goes onto the action bar, is copied into the custom toolbar TextView, and then
        // the built-in title is switched off. Without that last step the text would show twice.
        getSupportActionBar().setTitle("Profile");
        profileTitle.setText(profileToolbar.getTitle());
        getSupportActionBar().setDisplayShowTitleEnabled(false);

        profileKey = getIntent().getExtras().get("visitKey").toString().replace(".", "_DOT_");

        profileRef = FirebaseDatabase.getInstance().getReference().child("Employee");

        name = findViewById(R.id.Name);
        role = findViewById(R.id.Role);
        phone = findViewById(R.id.ContactField);
        dob = findViewById(R.id.DOBField);
        address = findViewById(R.id.AddressField);
        email = findViewById(R.id.EmailField);
        nok1 = findViewById(R.id.NOK1Field);
        nok2 = findViewById(R.id.NOK2Field);
        nationality = findViewById(R.id.NationalityField);
        mStatus = findViewById(R.id.mStatusField);
        vStatus = findViewById(R.id.vStatusField);
        sex = findViewById(R.id.SexField);
        KinButton1 = findViewById(R.id.NextOfKinButton);
        KinButton2 = findViewById(R.id.NextOfKinButton2);
        documentButton = findViewById(R.id.DocumentButton);
        EditBtn = findViewById(R.id.EditButton);
        medicals = findViewById(R.id.MedicalsField);
        languages = findViewById(R.id.LanguagesField);
        team = findViewById(R.id.TeamField);
        documentButtonDark = findViewById(R.id.DocumentButtonDark);
        EditBtnDark = findViewById(R.id.EditButtonDark);
        image = findViewById(R.id.imageView6);
        ImageView iBtn = findViewById(R.id.iBtn);
        ImageView iBtnDark = findViewById(R.id.iBtnDark);
        ImageView saggezzaBtn = findViewById(R.id.SaggezzaBtn);
        ImageView imageButton = findViewById(R.id.imageButton);

        // darkModeCheck must run before the kin listeners below are attached, because it may swap
        // KinButton1 and KinButton2 to the dark variants. setTexts only starts an asynchronous
        // read, so its callback runs after onCreate has finished wiring the listeners.
        darkModeCheck();
        setTexts();

        /**
         * Sends user to the nextOfKin activity when clicked
         */
        KinButton1.setOnClickListener(new View.OnClickListener()
        {
            public void onClick(View v)
            {
                Intent kinIntent = new Intent(Profile.this, NextOfKin.class);
                startActivity(kinIntent);
            }
        });

        /**
         * Sends user to the nextOfKin2 activity when clicked
         */
        KinButton2.setOnClickListener(new View.OnClickListener()
        {
            public void onClick(View v)
            {
                Intent kinIntent = new Intent(Profile.this, NextOfKin2.class);
                startActivity(kinIntent);
            }
        });

        /**
         * Sends user to the document viewer activity when clicked
         */
        documentButton.setOnClickListener(new View.OnClickListener()
        {
            public void onClick(View v)
            {
                Intent documentsIntent = new Intent(Profile.this, ViewDocuments.class);
                startActivity(documentsIntent);
            }
        });

        /**
         * Sends user to the document viewer activity when clicked, dark mode
         */
        documentButtonDark.setOnClickListener(new View.OnClickListener()
        {
            public void onClick(View v)
            {
                Intent documentsIntent = new Intent(Profile.this, ViewDocuments.class);
                startActivity(documentsIntent);
            }
        });

        /**
         * Sends user to the Edit Profile activity when clicked
         */
        EditBtn.setOnClickListener(new View.OnClickListener()
        {
            public void onClick(View v)
            {
                Intent editIntent = new Intent(Profile.this, EditProfile.class);
                startActivity(editIntent);
            }
        });

        /**
         * Sends user to the Edit Profile activity when clicked, dark mode
         */
        EditBtnDark.setOnClickListener(new View.OnClickListener()
        {
            public void onClick(View v)
            {
                Intent editIntent = new Intent(Profile.this, EditProfile.class);
                startActivity(editIntent);
            }
        });
        /**
         * Sends user to the Home activity when clicked
         */
        saggezzaBtn.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                Intent homeIntent = new Intent(Profile.this, Home.class);
                startActivity(homeIntent);
            }
        });


        imageButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                Intent homeIntent = new Intent(Profile.this, Home.class);
                startActivity(homeIntent);
            }
        });


        // Opens a centred 750 by 750 pixel tooltip explaining the page. The size is in pixels, so
        // its on-screen size varies with screen density.
        iBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                LayoutInflater inflater = (LayoutInflater)
                        getSystemService(LAYOUT_INFLATER_SERVICE);
                View popupView = inflater.inflate(R.layout.tooltip, null);
                TextView popupText = popupView.findViewById(R.id.info);
                popupText.setText("This is your profile page, if your details are incorrect please edit them using the button below");

                // The last argument makes the popup focusable, so it takes input while shown.
                final PopupWindow popupWindow = new PopupWindow(popupView, 750, 750, true);
                // A background drawable is set so the window can draw and take outside touches.
                // Transparent keeps the tooltip layout's own look.
                popupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                popupWindow.setTouchInterceptor(new View.OnTouchListener() {
                    @Override
                    public boolean onTouch(View v, MotionEvent event) {
                        // Only touches outside the popup close it and are consumed. Returning
                        // false for every other event lets touches inside reach the popup content.
                        if(event.getAction() == MotionEvent.ACTION_OUTSIDE)
                        {
                            popupWindow.dismiss();
                            return true;
                        }
                        return false;
                    }
                });

                // Without outside-touchable the window would not be sent ACTION_OUTSIDE, and the
                // interceptor above would never see the dismissing touch.
                popupWindow.setOutsideTouchable(true);
                popupWindow.showAtLocation(popupView, Gravity.CENTER, 0,0);
            }
        });


        // Same tooltip for the dark toolbar's info button. Only one of iBtn and iBtnDark is
        // visible at a time, depending on the toolbar darkModeCheck shows.
        iBtnDark.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                LayoutInflater inflater = (LayoutInflater)
                        getSystemService(LAYOUT_INFLATER_SERVICE);
                View popupView = inflater.inflate(R.layout.tooltip, null);
                TextView popupText = popupView.findViewById(R.id.info);
                popupText.setText("This is your profile page, if your details are incorrect please edit them using the button below");

                final PopupWindow popupWindow = new PopupWindow(popupView, 750, 750, true);
                popupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                popupWindow.setTouchInterceptor(new View.OnTouchListener() {
                    @Override
                    public boolean onTouch(View v, MotionEvent event) {
                        if(event.getAction() == MotionEvent.ACTION_OUTSIDE)
                        {
                            popupWindow.dismiss();
                            return true;
                        }
                        return false;
                    }
                });

                popupWindow.setOutsideTouchable(true);
                popupWindow.showAtLocation(popupView, Gravity.CENTER, 0,0);
            }
        });
    }

    /**
     * Pull data from FireBase and set texts for any data pulled
     */
    private void setTexts()
    {
        // Reads the record once, with no live updates. Changes made elsewhere, such as in
        // EditProfile, appear only when onCreate runs again.
        profileRef.child(profileKey).addListenerForSingleValueEvent(new ValueEventListener()
        {
            @Override
            public void onDataChange(@NonNull DataSnapshot dataSnapshot)
            {
                FirebaseStorage storage = FirebaseStorage.getInstance();

                // Create a storage reference from our app
                StorageReference storageRef = storage.getReference();

                // Fields are filled only when the record exists. The clearance checks further down
                // still run either way, using whatever the email view then holds.
                if(dataSnapshot.exists())
                {
                    // Missing title, fname, sname, address or postcode come back as null from
                    // getValue. String concatenation turns them into the literal text "null"
                    // rather than failing.
                    String userName = dataSnapshot.child("title").getValue() + " "  + dataSnapshot.child("fname").getValue() + " " + dataSnapshot.child("sname").getValue();
                    String userRole = (String)dataSnapshot.child("role").getValue();
                    String userContact = (String)dataSnapshot.child("phone").getValue();
                    String userDOB = (String)dataSnapshot.child("DOB").getValue();
                    String userAddress = dataSnapshot.child("address").getValue() + "\n" + dataSnapshot.child("postcode").getValue();
                    // NOK1, NOK2, nationality, mStatus, vStatus and sex have toString called
                    // directly, so these children must be present. NOK values are stored in the
                    // key form and decoded back to dotted emails here.
                    String userNOK1 = dataSnapshot.child("NOK1").getValue().toString().replace("_DOT_", ".");
                    String userNOK2 = dataSnapshot.child("NOK2").getValue().toString().replace("_DOT_", ".");
                    String userMedicals = (String) dataSnapshot.child("medicals").getValue();
                    String userLanguages = (String) dataSnapshot.child("languages").getValue();
                    String userNationality = dataSnapshot.child("nationality").getValue().toString();
                    String usermStatus = dataSnapshot.child("mStatus").getValue().toString();
                    String uservStatus = dataSnapshot.child("vStatus").getValue().toString();
                    String userSex = dataSnapshot.child("sex").getValue().toString();
                    String userTeam = "";

                    // "manages" may be absent, so the NullPointerException from toString is
                    // caught. In that case userTeam stays empty, which the check further down
                    // turns into "No teams managed".
                    try
                    {
                        userTeam = dataSnapshot.child("manages").getValue().toString().replace("_DOT_", ".");
                    }
                    catch(NullPointerException e)
                    {
                        // No managed teams stored for this employee
                    }

                    // The photo path is built from the lowercased surname plus DOB with every "/"
                    // removed. For example, sname "Smith" and DOB "12/05/1990" give
                    // "images/smith12051990.jpg", so both children must be present and the stored
                    // image must be named to match.
                    StorageReference picRef = storageRef.child("images/" + dataSnapshot.child("sname").getValue().toString().toLowerCase() + dataSnapshot.child("DOB").getValue().toString().replace("/", "") + ".jpg");

                    // getBytes takes the maximum size to download. A file larger than 1024 * 1024
                    // = 1048576 bytes fails and goes to the failure listener instead of being
                    // loaded.
                    final long ONE_MEGABYTE = 1024 * 1024;
                    // The download is asynchronous and can finish after the text fields are set.
                    // On failure the image view keeps whatever the layout gave it.
                    picRef.getBytes(ONE_MEGABYTE).addOnSuccessListener(new OnSuccessListener<byte[]>() {
                        @Override
                        public void onSuccess(byte[] bytes) {
                            Bitmap bitmap = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
                            Drawable d = new BitmapDrawable(getResources(), bitmap);
                            image.setImageDrawable(d);
                        }
                    }).addOnFailureListener(new OnFailureListener() {
                        @Override
                        public void onFailure(@NonNull Exception exception) {
                        }
                    });

                    name.setText(userName);
                    role.setText(userRole);
                    phone.setText(userContact);
                    dob.setText(userDOB);
                    address.setText(userAddress);
                    email.setText(profileKey.replace("_DOT_", "."));
                    // Copied into the static field only after a successful read. getUsableEmail
                    // returns null before then.
                    usableEmail = email.getText().toString();
                    nok1.setText(userNOK1);
                    nok2.setText(userNOK2);
                    medicals.setText(userMedicals);
                    languages.setText(userLanguages);
                    nationality.setText(userNationality);
                    mStatus.setText(usermStatus);
                    vStatus.setText(uservStatus);
                    // Sex is shown uppercased, whatever case it was stored in.
                    sex.setText(userSex.toUpperCase());

                    if(!userTeam.equals(""))
                    {
                        team.setText(userTeam);
                    }
                    else
                    {
                        team.setText("No teams managed");
                    }
                }

                // Visibility rules: anyone viewing their own profile sees everything. An EMPLOYEE
                // viewing someone else gets publicProfile. A MANAGER viewing someone else gets
                // privateProfile only if their managed list contains the profile email in key
                // form; otherwise, including a null list, they get publicProfile. Any other
                // clearance hides nothing.
                if(currentUser.getClearance() == Clearance.EMPLOYEE)
                {
                    if(!email.getText().equals(currentUser.getEmail().replace("_DOT_", ".")))
                    {
                        publicProfile();
                    }
                }
                else if(currentUser.getClearance() == Clearance.MANAGER)
                {
                    if(!email.getText().equals(currentUser.getEmail().replace("_DOT_", ".")))
                    {
                        if(currentUser.getManages() == null)
                        {
                            publicProfile();
                        }
                        else
                        {
                            if(currentUser.getManages().contains(email.getText().toString().replace(".", "_DOT_")))
                            {
                                privateProfile();
                            }
                            else
                            {
                                publicProfile();
                            }
                        }
                    }
                }
            }

            @Override
            public void onCancelled(@NonNull DatabaseError databaseError)
            {
                // A cancelled read, such as one refused by database rules, only shows the error
                // message. The fields keep their layout defaults, and no visibility method is
                // called.
                Toast.makeText(Profile.this, databaseError.getMessage(), Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Create a public profile view, hiding the data not needed by employees not managing this person
     */
    private void publicProfile()
    {
        // Hides the personal value views together with the kin, document and edit buttons.
        // KinButton1 and KinButton2 are whichever variants darkModeCheck chose; the other variants
        // are already gone.
        sex.setVisibility(View.GONE);
        mStatus.setVisibility(View.GONE);
        vStatus.setVisibility(View.GONE);
        nationality.setVisibility(View.GONE);
        medicals.setVisibility(View.GONE);
        languages.setVisibility(View.GONE);
        KinButton1.setVisibility(View.GONE);
        KinButton2.setVisibility(View.GONE);
        documentButton.setVisibility(View.GONE);
        documentButtonDark.setVisibility(View.GONE);
        nok1.setVisibility(View.GONE);
        nok2.setVisibility(View.GONE);
        address.setVisibility(View.GONE);
        email.setVisibility(View.GONE);
        team.setVisibility(View.GONE);

        // Runs after setTexts has filled dob and keeps only its first five characters. For a value
        // like "12/05/1990" this leaves "12/05". The text must have at least five characters or
        // subSequence throws.
        dob.setText(dob.getText().subSequence(0, 5));

        EditBtn.setVisibility(View.GONE);
        EditBtnDark.setVisibility(View.GONE);

        // The caption views next to each hidden value are looked up by their own ids and hidden
        // too. Otherwise their labels would remain with nothing beside them.
        TextView userSex = findViewById(R.id.Sex);
        userSex.setVisibility(View.GONE);

        TextView userMStatus = findViewById(R.id.mStatus);
        userMStatus.setVisibility(View.GONE);

        TextView userVStatus = findViewById(R.id.vStatus);
        userVStatus.setVisibility(View.GONE);

        TextView userAddress = findViewById(R.id.Address);
        userAddress.setVisibility(View.GONE);

        TextView userNationality = findViewById(R.id.Nationality);
        userNationality.setVisibility(View.GONE);

        TextView useMedicals = findViewById(R.id.Medicals);
        useMedicals.setVisibility(View.GONE);

        TextView userlanguages = findViewById(R.id.Languages);
        userlanguages.setVisibility(View.GONE);

        TextView userNOK1 = findViewById(R.id.NOK1);
        userNOK1.setVisibility(View.GONE);

        TextView userNOK2 = findViewById(R.id.NOK2);
        userNOK2.setVisibility(View.GONE);

        TextView Email = findViewById(R.id.Email);
        Email.setVisibility(View.GONE);

        TextView Team = findViewById(R.id.Team);
        Team.setVisibility(View.GONE);
    }

    /**
     * Create a view of a managed employee's profile, hiding the document and edit buttons
     */
    private void privateProfile()
    {
        // A manager viewing someone they manage sees all personal fields and next-of-kin buttons.
        // Only the document and edit buttons, in both variants, are hidden.
        documentButton.setVisibility(View.GONE);
        documentButtonDark.setVisibility(View.GONE);
        EditBtnDark.setVisibility(View.GONE);
        EditBtn.setVisibility(View.GONE);
    }

    public static String getUsableEmail()
    {
        // Returns the email of the profile loaded most recently by any Profile instance, or null
        // if none has finished loading.
        return usableEmail;
    }

    /**
     * Reads the dark-mode flag from Home's current user, switches the toolbar, button variants and
     * text colours to match, and then makes that toolbar the support action bar. Both branches set
     * every view they touch, so each mode fully overrides the other.
     */
    private void darkModeCheck() {
        background_view = findViewById(R.id.background_view);
        if (Home.getCurrentUser().getDarkMode()) {
            // Alpha 1 shows the dark background overlay; the light branch sets it to 0.
            background_view.setAlpha(1);
            findViewById(R.id.include_dark).setVisibility(View.VISIBLE);
            // Only one of each document and edit button pair stays visible. Both fields keep their
            // listeners from onCreate, so whichever is shown works.
            findViewById(R.id.DocumentButton).setVisibility(View.GONE);
            findViewById(R.id.DocumentButtonDark).setVisibility(View.VISIBLE);
            findViewById(R.id.EditButton).setVisibility(View.GONE);
            findViewById(R.id.EditButtonDark).setVisibility(View.VISIBLE);
            name.setTextColor(this.getResources().getColor(R.color.White));
            role.setTextColor(this.getResources().getColor(R.color.White));
            phone.setTextColor(this.getResources().getColor(R.color.White));
            dob.setTextColor(this.getResources().getColor(R.color.White));
            address.setTextColor(this.getResources().getColor(R.color.White));
            email.setTextColor(this.getResources().getColor(R.color.White));
            nok1.setTextColor(this.getResources().getColor(R.color.White));
            nok2.setTextColor(this.getResources().getColor(R.color.White));
            medicals.setTextColor(this.getResources().getColor(R.color.White));
            languages.setTextColor(this.getResources().getColor(R.color.White));
            nationality.setTextColor(this.getResources().getColor(R.color.White));
            vStatus.setTextColor(this.getResources().getColor(R.color.White));
            mStatus.setTextColor(this.getResources().getColor(R.color.White));
            sex.setTextColor(this.getResources().getColor(R.color.White));
            team.setTextColor(this.getResources().getColor(R.color.White));

            // These are the caption views beside each value, recoloured so that labels match the
            // values.
            TextView contact = findViewById(R.id.ContactNo);
            TextView dob1 = findViewById(R.id.DOB);
            TextView address1 = findViewById(R.id.Address);
            TextView email1 = findViewById(R.id.Email);
            TextView nok1_1 = findViewById(R.id.NOK1);
            TextView nok2_1 = findViewById(R.id.NOK2);
            TextView medicals1 = findViewById(R.id.Medicals);
            TextView languages1 = findViewById(R.id.Languages);
            TextView nationality1 = findViewById(R.id.Nationality);
            TextView vStatus1 = findViewById(R.id.vStatus);
            TextView mStatus1 = findViewById(R.id.mStatus);
            TextView sex1 = findViewById(R.id.Sex);
            TextView team1 = findViewById(R.id.Team);


            contact.setTextColor(this.getResources().getColor(R.color.White));
            dob1.setTextColor(this.getResources().getColor(R.color.White));
            address1.setTextColor(this.getResources().getColor(R.color.White));
            email1.setTextColor(this.getResources().getColor(R.color.White));
            nok1_1.setTextColor(this.getResources().getColor(R.color.White));
            nok2_1.setTextColor(this.getResources().getColor(R.color.White));
            medicals1.setTextColor(this.getResources().getColor(R.color.White));
            languages1.setTextColor(this.getResources().getColor(R.color.White));
            nationality1.setTextColor(this.getResources().getColor(R.color.White));
            vStatus1.setTextColor(this.getResources().getColor(R.color.White));
            mStatus1.setTextColor(this.getResources().getColor(R.color.White));
            sex1.setTextColor(this.getResources().getColor(R.color.White));
            team1.setTextColor(this.getResources().getColor(R.color.White));

            // The field is reassigned to the dark button before onCreate attaches listeners. That
            // is why the click handler and publicProfile's hiding act on the dark variant.
            KinButton1 = findViewById(R.id.NextOfKinButtonDark);
            findViewById(R.id.NextOfKinButton).setVisibility(View.GONE);
            findViewById(R.id.NextOfKinButtonDark).setVisibility(View.VISIBLE);
            KinButton2 = findViewById(R.id.NextOfKinButton2Dark);
            findViewById(R.id.NextOfKinButton2).setVisibility(View.GONE);
            findViewById(R.id.NextOfKinButton2Dark).setVisibility(View.VISIBLE);

            // The dark toolbar's title view uses the id toolbar_title, not toolbarTitle as in the
            // light toolbar.
            profileToolbarDark = findViewById(R.id.include_dark);
            profileTitleDark = profileToolbarDark.findViewById(R.id.toolbar_title);

            // Replaces the light toolbar that onCreate had just installed as the action bar. The
            // title is set again and the built-in one hidden for the same reason as in onCreate.
            setSupportActionBar(profileToolbarDark);

            getSupportActionBar().setTitle("Profile");
            profileTitleDark.setText(profileToolbarDark.getTitle());
            getSupportActionBar().setDisplayShowTitleEnabled(false);
        } else {
            // Light mode resets every view to its light state, so the layout's starting
            // visibilities do not matter.
            background_view.setAlpha(0);
            findViewById(R.id.include_dark).setVisibility(View.GONE);
            findViewById(R.id.DocumentButton).setVisibility(View.VISIBLE);
            findViewById(R.id.DocumentButtonDark).setVisibility(View.GONE);
            findViewById(R.id.EditButton).setVisibility(View.VISIBLE);
            findViewById(R.id.EditButtonDark).setVisibility(View.GONE);
            name.setTextColor(this.getResources().getColor(R.color.Black));
            role.setTextColor(this.getResources().getColor(R.color.Black));
            phone.setTextColor(this.getResources().getColor(R.color.Black));
            dob.setTextColor(this.getResources().getColor(R.color.Black));
            address.setTextColor(this.getResources().getColor(R.color.Black));
            email.setTextColor(this.getResources().getColor(R.color.Black));
            nok1.setTextColor(this.getResources().getColor(R.color.Black));
            nok2.setTextColor(this.getResources().getColor(R.color.Black));
            medicals.setTextColor(this.getResources().getColor(R.color.Black));
            languages.setTextColor(this.getResources().getColor(R.color.Black));
            nationality.setTextColor(this.getResources().getColor(R.color.Black));
            vStatus.setTextColor(this.getResources().getColor(R.color.Black));
            mStatus.setTextColor(this.getResources().getColor(R.color.Black));
            sex.setTextColor(this.getResources().getColor(R.color.Black));
            team.setTextColor(this.getResources().getColor(R.color.Black));

            TextView contact = findViewById(R.id.ContactNo);
            TextView dob1 = findViewById(R.id.DOB);
            TextView address1 = findViewById(R.id.Address);
            TextView email1 = findViewById(R.id.Email);
            TextView nok1_1 = findViewById(R.id.NOK1);
            TextView nok2_1 = findViewById(R.id.NOK2);
            TextView medicals1 = findViewById(R.id.Medicals);
            TextView languages1 = findViewById(R.id.Languages);
            TextView nationality1 = findViewById(R.id.Nationality);
            TextView vStatus1 = findViewById(R.id.vStatus);
            TextView mStatus1 = findViewById(R.id.mStatus);
            TextView sex1 = findViewById(R.id.Sex);
            TextView team1 = findViewById(R.id.Team);


            contact.setTextColor(this.getResources().getColor(R.color.Black));
            dob1.setTextColor(this.getResources().getColor(R.color.Black));
            address1.setTextColor(this.getResources().getColor(R.color.Black));
            email1.setTextColor(this.getResources().getColor(R.color.Black));
            nok1_1.setTextColor(this.getResources().getColor(R.color.Black));
            nok2_1.setTextColor(this.getResources().getColor(R.color.Black));
            medicals1.setTextColor(this.getResources().getColor(R.color.Black));
            languages1.setTextColor(this.getResources().getColor(R.color.Black));
            nationality1.setTextColor(this.getResources().getColor(R.color.Black));
            vStatus1.setTextColor(this.getResources().getColor(R.color.Black));
            mStatus1.setTextColor(this.getResources().getColor(R.color.Black));
            sex1.setTextColor(this.getResources().getColor(R.color.Black));
            team1.setTextColor(this.getResources().getColor(R.color.Black));

            // Restores the kin fields to the light buttons. In onCreate they already point there,
            // so this matters only if the method runs again.
            KinButton1 = findViewById(R.id.NextOfKinButton);
            findViewById(R.id.NextOfKinButton).setVisibility(View.VISIBLE);
            findViewById(R.id.NextOfKinButtonDark).setVisibility(View.GONE);
            KinButton2 = findViewById(R.id.NextOfKinButton2);
            findViewById(R.id.NextOfKinButton2).setVisibility(View.VISIBLE);
            findViewById(R.id.NextOfKinButton2Dark).setVisibility(View.GONE);

            // Repeats the toolbar setup from onCreate so that this branch leaves the light toolbar
            // installed whatever happened before.
            profileToolbar = findViewById(R.id.toolbar);
            profileTitle = profileToolbar.findViewById(R.id.toolbarTitle);

            setSupportActionBar(profileToolbar);

            getSupportActionBar().setTitle("Profile");
            profileTitle.setText(profileToolbar.getTitle());
            getSupportActionBar().setDisplayShowTitleEnabled(false);
        }
    }
}
