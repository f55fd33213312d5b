/*
 * Lets the signed-in employee pick a file on the device and upload it to Firebase Storage, in a
 * folder chosen by document type. onCreate looks up the views, applies the light or dark theme
 * through darkModeCheck, fills the header from Home.getCurrentUser(), and wires up the select,
 * home and info buttons. A select button opens a system chooser with request code 1.
 * onActivityResult receives the chosen Uri and only then attaches upload listeners that pass it to
 * uploadFile. uploadFile maps the checked radio button to a folder, builds the object name from
 * the employee's surname and date of birth, and shows progress in a dialog.
 */
package com.example.saggazza;

import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.firebase.storage.FirebaseStorage;
import com.google.firebase.storage.OnProgressListener;
import com.google.firebase.storage.StorageReference;
import com.google.firebase.storage.UploadTask;

public class UploadDocuments extends AppCompatActivity {

    private Toolbar uploadToolbar;
    private TextView uploadTitle;
    /**
     * Full-screen backdrop whose alpha darkModeCheck sets to 1 in dark mode and 0 in light mode.
     */
    View background_view;

    private TextView name;
    private TextView role;
    /**
     * Employee read from Home.getCurrentUser() in onCreate; its surname and date of birth form the
     * uploaded object's name, and its picture fills the header.
     */
    private Employee currentUser;
    /**
     * Light and dark variants of the Select File button; darkModeCheck makes only one visible, but
     * onCreate gives both the same listener.
     */
    private Button select;
    private Button selectDark;
    /**
     * View IDs of the six document-type radio buttons, read from the views in onCreate and
     * compared in uploadFile against the group's checked ID.
     */
    int RADIO_DBS;
    int RADIO_PICTURE;
    int RADIO_REFERENCE;
    int RADIO_RTW;
    int RADIO_HMRC;
    int RADIO_ADDRESS;
    /**
     * Root reference of the default Firebase Storage bucket; uploadFile resolves the folder and
     * file name beneath it.
     */
    private StorageReference dref;
    /**
     * Upload buttons get a click listener only in onActivityResult, once a file has been picked,
     * so a tap before any pick runs nothing from this class.
     */
    private Button uploadBtn;
    private Button uploadBtnDark;

    private RadioGroup radioButtons;
    private TextView filename;
    private ImageView picture;

    /**
     * Dark-mode toolbar pieces, assigned in darkModeCheck only when dark mode is on.
     */
    private Toolbar uploadToolbarDark;
    private TextView uploadTitleDark;
    private ImageButton infoDark;
    private ImageButton homeBtnDark;

    RadioButton hmrc;
    RadioButton rtw;
    RadioButton dbs;
    RadioButton ref;
    RadioButton proofAdd;
    RadioButton images;



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_upload_documents);

        uploadToolbar = findViewById(R.id.uploadToolbar);
        uploadTitle = uploadToolbar.findViewById(R.id.toolbarTitle);

        // Radio Buttons
        hmrc = findViewById(R.id.hmrc);
        rtw = findViewById(R.id.rtw);
        proofAdd = findViewById(R.id.proofOfAddress);
        images = findViewById(R.id.images);
        dbs = findViewById(R.id.dbs);
        ref = findViewById(R.id.reference);


        // Installs the light toolbar first; darkModeCheck below installs either this one again or
        // the dark toolbar.
        setSupportActionBar(uploadToolbar);
        getSupportActionBar().setTitle("Upload");

        // The title is copied into the toolbar's own TextView and the built-in title is hidden, so
        // only the custom text shows.
        uploadTitle.setText(uploadToolbar.getTitle());
        getSupportActionBar().setDisplayShowTitleEnabled(false);

        name = findViewById(R.id.uploadName);
        role = findViewById(R.id.uploadRole);
        select = findViewById(R.id.button);
        selectDark = findViewById(R.id.buttonDark);
        radioButtons = findViewById(R.id.radioGroup);
        filename = findViewById(R.id.filename);
        picture = findViewById(R.id.imageView5);

        currentUser = Home.getCurrentUser();
        dref = FirebaseStorage.getInstance().getReference();
        uploadBtn = findViewById(R.id.button5);
        uploadBtnDark = findViewById(R.id.button5Dark);
        ImageButton info = findViewById(R.id.iBtn);
        ImageButton home = findViewById(R.id.SaggezzaBtn);
        infoDark = findViewById(R.id.iBtnDark);
        homeBtnDark = findViewById(R.id.imageButton);

        // Must run after name, role and the six radio buttons are looked up, since it recolours
        // them; uploadSetText likewise needs name, role and picture.
        darkModeCheck();
        uploadSetText();

        // Radio Button IDs at Runtime
        RADIO_DBS = dbs.getId();
        RADIO_PICTURE = images.getId();
        RADIO_REFERENCE = ref.getId();
        RADIO_ADDRESS = proofAdd.getId();
        RADIO_RTW = rtw.getId();
        RADIO_HMRC = hmrc.getId();

        //sets onClickListener to Select File button ("button")
        select.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Intent created to get files from device
                Intent intent_upload = new Intent(Intent.ACTION_GET_CONTENT);

                // Allows any file type (e.g. .jpg, .png, .pdf)
                intent_upload.setType("*/*");
                // CATEGORY_OPENABLE restricts the chooser to content that can be opened as a
                // stream, which putFile later reads through the returned Uri.
                intent_upload.addCategory(Intent.CATEGORY_OPENABLE);

                try{
                    // Receives the path of the file we want to upload
                    startActivityForResult(Intent.createChooser(intent_upload,"Select a File to Upload"),1);
                }catch(ActivityNotFoundException e){

                }
            }
        });


        //Same as above but for dark mode enabled
        selectDark.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Intent created to get files from device
                Intent intent_upload = new Intent(Intent.ACTION_GET_CONTENT);

                // Allows any file type (e.g. .jpg, .png, .pdf)
                intent_upload.setType("*/*");
                intent_upload.addCategory(Intent.CATEGORY_OPENABLE);

                try{
                    // Receives the path of the file we want to upload
                    startActivityForResult(Intent.createChooser(intent_upload,"Select a File to Upload"),1);
                }catch(ActivityNotFoundException e){

                }
            }
        });

        //homeBtn navigates to landing page
        home.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Starts Home on top of this activity without finishing it.
                startActivity(new Intent(UploadDocuments.this, Home.class));
            }
        });

        //onClickListener set to tooltip inflates a tooltip, with the text being set programmatically
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // set text of tooltip
                LayoutInflater layoutInflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
                // Inflated with a null parent because this view becomes the popup's root.
                final View popupView = layoutInflater.inflate(R.layout.tooltip, null);
                TextView popupText = popupView.findViewById(R.id.info);
                popupText.setText("Select the type of the document you want to upload and click Select File to browse your files");
                // The popup is 750 by 750 pixels and focusable (the true argument), so it takes
                // input while shown.
                final PopupWindow popupWindow = new PopupWindow(popupView, 750, 750, true);
                popupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

                // Touches outside the popup arrive as ACTION_OUTSIDE; these dismiss it and are
                // consumed, while any other event returns false and is handled normally.
                popupWindow.setTouchInterceptor(new View.OnTouchListener() {
                    @Override
                    public boolean onTouch(View v, MotionEvent event) {
                        if (event.getAction() == MotionEvent.ACTION_OUTSIDE) {
                            popupWindow.dismiss();
                            return true;
                        }
                        return false;
                    }
                });

                //allows tooltip to dismiss when you press on screen
                popupWindow.setOutsideTouchable(true);

                // show the popup window
                popupWindow.showAtLocation(popupView, Gravity.CENTER, 0, 0);


            }
        });

        //Same as above for dark mode enabled
        homeBtnDark.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(UploadDocuments.this, Home.class));
            }
        });

        // Builds the same tooltip as the light info button.
        infoDark.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LayoutInflater layoutInflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
                final View popupView = layoutInflater.inflate(R.layout.tooltip,null);
                TextView popupText = popupView.findViewById(R.id.info);
                popupText.setText("Select the type of the document you want to upload and click Select File to browse your files");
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

                //allows tooltip to disappear when you click anywhere on screen again
                popupWindow.setOutsideTouchable(true);

                //shows popup window
                popupWindow.showAtLocation(popupView, Gravity.CENTER, 0,0);


            }
        });

    }

    //sets text views to the employee's details
    private void uploadSetText(){
        Employee emp = Home.getCurrentUser();
        // Joins title, first name and surname with single spaces; for example "Dr", "Ann" and
        // "Lee" give "Dr Ann Lee".
        String fullname= emp.getTitle()+" "+emp.getFname()+" "+emp.getSname();
        name.setText(fullname);
        role.setText(emp.getRole());
        // The picture is optional; when present it is scaled to 141 by 130 pixels without
        // filtering (the false argument), whatever its aspect ratio.
        if(currentUser.getPicture()!=null) {
            picture.setImageBitmap(Bitmap.createScaledBitmap(currentUser.getPicture(),141,130,false));
        }
    }

    //Checks result of previous intent activity
    protected void onActivityResult(int requestCode, int resultCode, final Intent data) {

        //If the Select File button was clicked, it will receive the path of the file
        if (resultCode == RESULT_OK && requestCode == 1) {
            final Uri myfile = data.getData(); //file path
            // Shows the Uri's path component followed by " selected".
            filename.setText(myfile.getPath() + " selected");

            //Starts uploadFile method when upload button is clicked
            uploadBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    uploadFile(myfile);
                }
            });

            uploadBtnDark.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    uploadFile(myfile);
                }
            });

        }
    }
    /**
     * Shows a progress dialog, resolves the folder from the checked document type, then starts an
     * asynchronous putFile. The dialog is dismissed when the upload succeeds or fails, or when no
     * type is selected.
     */
    private void uploadFile(Uri myfile) {

        //Shows a progressDialog as the file is uploading
        final ProgressDialog progress_dialog = new ProgressDialog(UploadDocuments.this);
        progress_dialog.setTitle("Uploading");
        progress_dialog.show();

        //Depending on the type of document selected, it will set the file directory
        int selectedId = radioButtons.getCheckedRadioButtonId();
        String path="";

        if (selectedId == RADIO_DBS){
            path = "dbs";
        }else if (selectedId == RADIO_ADDRESS){
            path = "proofOfAddress";
        }else if (selectedId == RADIO_HMRC){
            path = "hmrc";
        }else if (selectedId == RADIO_PICTURE){
            path = "images";
        }else if (selectedId == RADIO_REFERENCE){
            path = "reference";
        }else if (selectedId == RADIO_RTW){
            path = "rtw";
        }else{
            Toast.makeText(UploadDocuments.this,"Please select the document type",Toast.LENGTH_SHORT).show();
            // The dialog was already shown before the type check, so it is dismissed here before
            // returning.
            progress_dialog.dismiss();
            return;
        }

        //uploads file to storage
        path = path+"/"+ currentUser.getSname().toLowerCase()+currentUser.getDOB().replace("/","")+".jpg";
        // These task listeners are added without an executor, so they run on the main thread and
        // can update the dialog and show toasts directly.
        dref.child(path).putFile(myfile).addOnSuccessListener(new OnSuccessListener<UploadTask.TaskSnapshot>() {
                                                                  @Override
                                                                  public void onSuccess(UploadTask.TaskSnapshot taskSnapshot) {
                                                                      progress_dialog.dismiss();
                                                                      Toast.makeText(UploadDocuments.this.getApplicationContext(),"File Uploaded ",Toast.LENGTH_LONG).show();
                                                                  }
                                                              }
        ). addOnFailureListener(new OnFailureListener() {
            @Override
            public void onFailure(@NonNull Exception exception) {
                progress_dialog.dismiss();
                Toast.makeText(UploadDocuments.this.getApplicationContext(),exception.getMessage(),Toast.LENGTH_LONG).show();

            }
        })
                .addOnProgressListener(new OnProgressListener<UploadTask.TaskSnapshot>() {
                    @Override
                    public void onProgress(UploadTask.TaskSnapshot taskSnapshot) {
                        // Percentage of bytes sent: 512 of 2048 bytes gives 25.0, shown as
                        // "Uploaded 25%...". The cast truncates, so 99.9 shows as 99; a total of 0
                        // makes the double division NaN, which the cast turns into 0.
                        double progress = (100.0*taskSnapshot.getBytesTransferred())/taskSnapshot.getTotalByteCount();
                        progress_dialog.setMessage("Uploaded "+((int) progress)+"%...");
                    }
                });
    }

    /**
     * Applies dark or light styling from the current user's setting. It sets the backdrop alpha,
     * shows or hides the dark toolbar, makes one button of each light/dark pair visible, and
     * recolours the labels and radio buttons. It also installs the matching toolbar as the support
     * action bar, replacing the one set earlier in onCreate.
     */
    private void darkModeCheck(){
        background_view = findViewById(R.id.background_view);
        if(Home.getCurrentUser().getDarkMode()){
            background_view.setAlpha(1f);
            findViewById(R.id.include_dark).setVisibility(View.VISIBLE);

            //Set the colours
            name.setTextColor(this.getResources().getColor(R.color.White));
            role.setTextColor(this.getResources().getColor(R.color.White));
            // Re-reads the view already held in selectDark; the listener set later in onCreate
            // attaches to this same view.
            selectDark = findViewById(R.id.buttonDark);
            findViewById(R.id.button).setVisibility(View.GONE);
            findViewById(R.id.buttonDark).setVisibility(View.VISIBLE);
            uploadBtnDark = findViewById(R.id.button5Dark);
            findViewById(R.id.button5).setVisibility(View.GONE);
            findViewById(R.id.button5Dark).setVisibility(View.VISIBLE);

            hmrc.setTextColor(this.getResources().getColor(R.color.White));
            rtw.setTextColor(this.getResources().getColor(R.color.White));
            proofAdd.setTextColor(this.getResources().getColor(R.color.White));
            images.setTextColor(this.getResources().getColor(R.color.White));
            dbs.setTextColor(this.getResources().getColor(R.color.White));
            ref.setTextColor(this.getResources().getColor(R.color.White));

            // The view with ID include_dark is used directly as the dark Toolbar.
            uploadToolbarDark = findViewById(R.id.include_dark);
            uploadTitleDark = uploadToolbarDark.findViewById(R.id.toolbar_title);

            setSupportActionBar(uploadToolbarDark);
            getSupportActionBar().setTitle("Upload");

            uploadTitleDark.setText(uploadToolbarDark.getTitle());
            getSupportActionBar().setDisplayShowTitleEnabled(false);

        }else{
            // Alpha 0 keeps the backdrop in the layout but makes it fully transparent.
            background_view.setAlpha(0f);
            findViewById(R.id.include_dark).setVisibility(View.GONE);
            name.setTextColor(this.getResources().getColor(R.color.Black));
            role.setTextColor(this.getResources().getColor(R.color.Black));
            select = findViewById(R.id.button);
            findViewById(R.id.button).setVisibility(View.VISIBLE);
            findViewById(R.id.buttonDark).setVisibility(View.GONE);
            uploadBtn = findViewById(R.id.button5);
            findViewById(R.id.button5).setVisibility(View.VISIBLE);
            findViewById(R.id.button5Dark).setVisibility(View.GONE);

            hmrc.setTextColor(this.getResources().getColor(R.color.Black));
            rtw.setTextColor(this.getResources().getColor(R.color.Black));
            proofAdd.setTextColor(this.getResources().getColor(R.color.Black));
            images.setTextColor(this.getResources().getColor(R.color.Black));
            dbs.setTextColor(this.getResources().getColor(R.color.Black));
            ref.setTextColor(this.getResources().getColor(R.color.Black));

            uploadToolbar = findViewById(R.id.uploadToolbar);
            uploadTitle = uploadToolbar.findViewById(R.id.toolbarTitle);

            setSupportActionBar(uploadToolbar);
            getSupportActionBar().setTitle("Upload");

            uploadTitle.setText(uploadToolbar.getTitle());
            getSupportActionBar().setDisplayShowTitleEnabled(false);
        }
    }
}
