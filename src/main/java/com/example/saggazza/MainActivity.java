package com.example.saggazza;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;

/**
 * Login screen: checks the entered email and password against the "Employee" node and opens Home
 * on a match.
 */
public class MainActivity extends AppCompatActivity {

    private EditText email, password;
    private Button login, resetPasswordBtn;
    /**
     * Attempts left before the login button is disabled. Only database mismatches count down, and
     * a new instance of this activity starts again at 5.
     */
    private int loginCounter = 5;

    /**
     * This method is called when the login activity is loaded.
     * Here, we will be setting onClickListeners for the buttons.
     * @param savedInstanceState the saved instance state
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        email = findViewById(R.id.logEmail);
        password = findViewById(R.id.logPass);
        login = findViewById(R.id.loginBtn);
        resetPasswordBtn = findViewById(R.id.forgottBtn);
        ImageView loginIcon = findViewById(R.id.iLogin);

        //Logging in
        login.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                //If email and password are not empty
                if(!TextUtils.isEmpty(email.getText().toString())
                        && !TextUtils.isEmpty(password.getText().toString()))
                {
                    //Validate the details against those in the database
                    try {
                        // This call only registers a listener. The outcome arrives later in
                        // onDataChange, so nothing after it here can depend on whether login
                        // succeeded.
                        validateLogin(email.getText().toString(), password.getText().toString());
                    } catch (NullPointerException e) {
                        Toast.makeText(MainActivity.this, "No Internet connection. Try again later", Toast.LENGTH_SHORT).show();
                    }
                }
                else {
                    //Notify the user to enter details if they are empty
                    Toast.makeText(MainActivity.this, "Please enter the required login details", Toast.LENGTH_SHORT).show();
                }
            }
        });

        //Loading the reset password page
        resetPasswordBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                resetPass();
            }
        });

        //Showing tool tips
        loginIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //Getting view to display tooltip
                LayoutInflater inflater = (LayoutInflater) getSystemService
                        (LAYOUT_INFLATER_SERVICE);
                // Inflated with no parent because the popup window, not this layout, hosts the
                // view.
                View popupView = inflater.inflate(R.layout.tooltip, null);

                //Adding in the information
                TextView infoText = popupView.findViewById(R.id.info);
                infoText.setText("To enter the app enter your email and password then press the login button.\nTo reset your password press the reset password button at the bottom of the page.");

                //Creating the popup window for the tooltip
                final PopupWindow popupWindow = new PopupWindow(
                        popupView,750, 750, true
                );

                //Display the tooltip
                popupWindow.setBackgroundDrawable(new ColorDrawable(
                        Color.TRANSPARENT));
                // Touches outside the popup dismiss it. Returning false for every other touch lets
                // it reach the tooltip content as usual.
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
                // ACTION_OUTSIDE is only delivered to the interceptor above when outside touches
                // are enabled.
                popupWindow.setOutsideTouchable(true);
                // The 750 by 750 size given to the window is in pixels, so its on-screen size
                // varies with screen density.
                popupWindow.showAtLocation(popupView, Gravity.CENTER, 0, 0);
            }
        });
    }

    /**
     * This method validates the user in the database.
     * If the user is in the database, they will be allowed access
     * to the home page.
     * If the user is not in the database, they are notified that their credentials
     * are not correct
     * @param userEmail Takes the user name input
     * @param userPassword Takes the user password input
     */
    private void validateLogin(String userEmail, String userPassword) {
        //Getting dot replaced references to search the for the user
        final String toSearch = userEmail.replace(".", "_DOT_");

        //Getting the database instance and the reference of the entered employee alone
        final DatabaseReference reference = FirebaseDatabase.getInstance().getReference().child("Employee").child(toSearch);

        //Listening for the snapshot value from Firebase
        reference.addListenerForSingleValueEvent(new ValueEventListener() {
            // A single-value listener fires once with the current data and then detaches, so each
            // click starts a fresh read.
            @Override
            public void onDataChange(@NonNull DataSnapshot snapshot) {

                //If the employee entered appears in the database,
                // and the email and password match those in the database
                if(snapshot.exists()
                        && snapshot.child("password").getValue().equals(userPassword)) {
                    storeUserEmail(toSearch); //Stores the employee's email address
                    // Navigation happens only after the email is stored, so Home can read it.
                    homePage(); //Goes to home page
                }
                else {
                    //If the employees email and password do not match
                    loginCounter --;
                    // Unknown emails and wrong passwords get the same message.
                    Toast.makeText(MainActivity.this, "Incorrect email or password", Toast.LENGTH_SHORT).show();

                    // After five mismatches the button stays disabled for the life of this
                    // activity.
                    if(loginCounter == 0) {
                        Toast.makeText(MainActivity.this, "Login attempt exceeded", Toast.LENGTH_SHORT).show();
                        login.setEnabled(false);
                    }

                }
            }

            @Override
            public void onCancelled(@NonNull DatabaseError error) {
                // A failed or refused read does not count against loginCounter.
                Toast.makeText(MainActivity.this, error.getMessage(), Toast.LENGTH_SHORT).show();
            }
        });

    }

    /**
     * This method stores the employee's email address in an SharedPreference.
     * The SharedPreference will be used for retrieving the employee in other pages.
     * @param userEmail Takes the user name input
     */
    private void storeUserEmail(String userEmail) {
        //Setting the SharedPreference
        SharedPreferences sharedPreferences = getSharedPreferences("userEmail", Context.MODE_PRIVATE);
        //Getting the editor
        SharedPreferences.Editor myEdit = sharedPreferences.edit();
        //Storing the employee email
        myEdit.putString("email", userEmail);
        // apply() writes to disk in the background, but the new value is visible to readers in
        // this process straight away.
        myEdit.apply();

    }

    /**
     * Intent to launch to Reset password activity
     */
    private void resetPass() {
        // ResetPassword opens on top, so Back returns to this screen.
        Intent intent = new Intent(this, ResetPassword.class);
        startActivity(intent);
    }

    /**
     * Intent to launch the home page
     */
    private void homePage() {
        Intent intent = new Intent(this, Home.class);
        startActivity(intent);
        // Removes the login screen from the back stack so Back from Home does not return to it.
        finish();
    }

}
