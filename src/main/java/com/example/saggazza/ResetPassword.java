/*
 * Resets an employee's password through a one-time code sent by SMS. The send button checks that
 * an email was typed and that SEND_SMS is granted. sendCode then looks the email up under
 * Employee, texts a six-digit code to the stored phone, starts a Timer and reveals the code,
 * password and confirm views. Confirm runs checkCode, which compares the typed code with the
 * stored one and writes the new password. The code, the wrong-code count and the four views are
 * static, so the public static methods changeOtp, setVisibilitiesTimer and resetCount can change
 * them without an activity reference, and "0" marks that no code is active.
 */
package com.example.saggazza;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.telephony.SmsManager;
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
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;

import java.security.SecureRandom;

public class ResetPassword extends AppCompatActivity {

    /**
     * Current one-time code, or "0" when none is active; generated codes always have six digits,
     * so "0" never matches a real code.
     */
    private static String otp = "0";
    /**
     * Counts wrong confirm presses; being static, it outlives this activity instance and goes back
     * to 0 only through resetCount.
     */
    private static int wrongCodes = 0;
    /**
     * Static so that the static setVisibilitiesTimer can reach them; each onCreate overwrites them
     * with the views of the newest screen.
     */
    private static EditText codeField, newPassword;
    private static Button sendCodeBtn, confirmBtn;
    private EditText email;
    /**
     * Database key of the employee the current code was sent for, set only after the record is
     * found, so checkCode writes to that same record.
     */
    private String emailKey;

    /**
     * This method is called when the reset password activity is loaded.
     * Here, we will be setting onClickListeners for the buttons.
     * @param savedInstanceState the saved instance state
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_reset_password);

        email = findViewById(R.id.resetEmail);
        codeField = findViewById(R.id.otpField);
        newPassword = findViewById(R.id.newPassword);
        sendCodeBtn = findViewById(R.id.sendCodeBtn);
        confirmBtn = findViewById(R.id.confirmBtn);
        ImageView resetIcon = findViewById(R.id.iReset);

        //Sending a one time code to the employee's phone
        sendCodeBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // An empty email is turned away before any permission prompt or database read.
                if (TextUtils.isEmpty(email.getText().toString())) {
                    Toast.makeText(ResetPassword.this, "Please enter your email", Toast.LENGTH_SHORT).show();
                } else if (ContextCompat.checkSelfPermission(ResetPassword.this, Manifest.permission.SEND_SMS)
                        != PackageManager.PERMISSION_GRANTED) {
                    // Request code 1; the answer arrives in onRequestPermissionsResult, which
                    // presses this button again so every check reruns.
                    ActivityCompat.requestPermissions(ResetPassword.this, new String[]{Manifest.permission.SEND_SMS}, 1);
                } else {
                    sendCode(email.getText().toString().replace(".", "_DOT_"));
                }
            }
        });

        //Checking the code and changing the password
        confirmBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                checkCode();
            }
        });

        //Showing tool tips
        resetIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
                View popupView = inflater.inflate(R.layout.tooltip, null);

                TextView infoText = popupView.findViewById(R.id.info);
                infoText.setText("Enter your email and press send code to receive a one time code by text message.\nEnter the code and your new password within 5 minutes, then press confirm.");

                // Focusable 750 by 750 pixel popup; the transparent background and the
                // outside-touchable flag let taps outside it arrive as ACTION_OUTSIDE.
                final PopupWindow popupWindow = new PopupWindow(popupView, 750, 750, true);
                popupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                popupWindow.setTouchInterceptor(new View.OnTouchListener() {
                    @Override
                    public boolean onTouch(View v, MotionEvent event) {
                        // An outside tap closes the popup and is consumed; returning false leaves
                        // every other touch to the popup itself.
                        if (event.getAction() == MotionEvent.ACTION_OUTSIDE) {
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
     * Sends the code once the user has allowed text messages to be sent.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only the first result is read because a single permission was asked for; a refusal
        // leaves the screen unchanged.
        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            // Reruns the send button's checks, so the code goes to whatever email is typed at this
            // moment.
            sendCodeBtn.performClick();
        }
    }

    /**
     * This method makes a one time code and texts it to the phone of the employee,
     * if the employee is in the database. The code expires when the timer ends.
     * @param key the employee's email with its dots replaced
     */
    private void sendCode(final String key) {
        FirebaseDatabase.getInstance().getReference().child("Employee").child(key)
                .addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot snapshot) {
                // With no record under this key nothing is sent, and emailKey and the code keep
                // their earlier values.
                if (!snapshot.exists()) {
                    Toast.makeText(ResetPassword.this, "No employee found with that email", Toast.LENGTH_SHORT).show();
                    return;
                }
                emailKey = key;
                // nextInt(900000) gives 0 to 899999, so adding 100000 yields 100000 to 999999,
                // always six digits; e.g. a draw of 0 gives "100000".
                changeOtp(String.valueOf(100000 + new SecureRandom().nextInt(900000)));
                // The number comes from the record's phone child; the default service centre is
                // used and no sent or delivery intents are passed.
                SmsManager.getDefault().sendTextMessage((String) snapshot.child("phone").getValue(), null,
                        "Your one time code is " + otp, null, null);
                // 5 * 60 * 1000 = 300000 ms, the five minutes the tooltip gives for entering the
                // code.
                new Timer(5 * 60 * 1000, 1000).start();

                // Swapping the send button for the entry views stops a second code being asked for
                // until setVisibilitiesTimer swaps them back.
                codeField.setVisibility(View.VISIBLE);
                newPassword.setVisibility(View.VISIBLE);
                confirmBtn.setVisibility(View.VISIBLE);
                sendCodeBtn.setVisibility(View.GONE);
                Toast.makeText(ResetPassword.this, "A code has been sent to your phone", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onCancelled(@NonNull DatabaseError error) {
                Toast.makeText(ResetPassword.this, error.getMessage(), Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * This method changes the password if the code is right, and counts the wrong codes.
     * After 3 wrong codes, no code is taken until the login timer ends.
     */
    private void checkCode() {
        // Checked first, so once three wrong codes are counted even the right code is refused
        // until resetCount clears the count.
        if (wrongCodes >= 3) {
            Toast.makeText(this, "Too many wrong codes. Try again later", Toast.LENGTH_SHORT).show();
        } else if (!otp.equals("0") && codeField.getText().toString().equals(otp)) {
            // This check comes only after the code matched, so an empty password neither counts as
            // a wrong code nor clears the active code.
            if (TextUtils.isEmpty(newPassword.getText().toString())) {
                Toast.makeText(this, "Please enter a new password", Toast.LENGTH_SHORT).show();
                return;
            }
            // Writes the typed text to Employee/<key>/password; setValue runs asynchronously and
            // the screen does not wait for it to finish.
            FirebaseDatabase.getInstance().getReference().child("Employee").child(emailKey)
                    .child("password").setValue(newPassword.getText().toString());
            // Clearing the code means the same code cannot change the password a second time.
            changeOtp("0");
            Toast.makeText(this, "Password changed", Toast.LENGTH_SHORT).show();
            startActivity(new Intent(this, MainActivity.class));
            // finish removes this screen, so pressing back from MainActivity does not return here.
            finish();
        } else {
            // Any other press counts as wrong, including one made while no code is active.
            wrongCodes++;
            Toast.makeText(this, "Incorrect code", Toast.LENGTH_SHORT).show();
            // Only the press that brings the count to exactly 3 starts the 60000 ms LoginTimer;
            // later presses stop at the first branch.
            if (wrongCodes == 3) {
                new LoginTimer(60 * 1000, 1000).start();
            }
        }
    }

    /**
     * Replaces the active code; passing "0" deactivates it.
     */
    public static void changeOtp(String newOtp) {
        otp = newOtp;
    }

    /**
     * Hides the code fields and shows the send button again, so that a new code can be asked for.
     */
    public static void setVisibilitiesTimer() {
        codeField.setVisibility(View.GONE);
        newPassword.setVisibility(View.GONE);
        confirmBtn.setVisibility(View.GONE);
        sendCodeBtn.setVisibility(View.VISIBLE);
    }

    /**
     * Clears the wrong-code count so checkCode accepts codes again.
     */
    public static void resetCount() {
        wrongCodes = 0;
    }
}
