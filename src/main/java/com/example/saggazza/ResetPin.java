/*
 * Resets the four-digit pin of the account whose email is saved on this device, through a one-time
 * code sent by SMS. The send button rereads the saved email from shared preferences and checks
 * SEND_SMS. sendCode then finds the Employee record, texts a six-digit code to its phone, starts a
 * PinTimer and reveals the entry views. Confirm needs both fields filled before checkCode compares
 * the code and writes the new pin. As on the password screen, the code, the wrong-code count and
 * the views are static so the public static methods can update them without an activity reference,
 * and "0" marks that no code is active.
 */
package com.example.saggazza;

import android.Manifest;
import android.content.Intent;
import android.content.SharedPreferences;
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

public class ResetPin extends AppCompatActivity {

    /**
     * "0" means no code is active; real codes are six digits and never equal it.
     */
    private static String otp = "0";
    /**
     * Static wrong-code count that survives new instances of this screen until resetCount clears
     * it.
     */
    private static int wrongCodes = 0;
    /**
     * Static so setVisibilitiesTimer can reach these views; every onCreate replaces them with the
     * newest screen's views.
     */
    private static EditText codeField;
    private static EditText newPin;
    private static Button sendCodeBtn;
    private static Button confirmBtn;
    /**
     * Saved email used as the Employee key; refreshed from shared preferences on every send press,
     * and null when none is saved.
     */
    private String emailOfUser;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_reset_pin);

        ImageView iBtn = findViewById(R.id.iReset);
        codeField = findViewById(R.id.otpField);
        newPin = findViewById(R.id.newPin);
        sendCodeBtn = findViewById(R.id.sendCodeBtn);
        confirmBtn = findViewById(R.id.confirmBtn);

        sendCodeBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reread on every press, so an email saved after this screen opened is still
                // picked up.
                pinPreferencesCheck();

                // null means nothing is saved on this device, so no database read or SMS happens.
                if (emailOfUser == null) {
                    Toast.makeText(ResetPin.this, "No account is stored on this device. Log in with email", Toast.LENGTH_SHORT).show();
                } else if (ContextCompat.checkSelfPermission(ResetPin.this, Manifest.permission.SEND_SMS)
                        != PackageManager.PERMISSION_GRANTED) {
                    // Request code 1; on a grant, onRequestPermissionsResult presses this button
                    // again.
                    ActivityCompat.requestPermissions(ResetPin.this, new String[]{Manifest.permission.SEND_SMS}, 1);
                } else {
                    sendCode();
                }
            }
        });

        confirmBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Empty fields are turned away here, before checkCode, so they never count as
                // wrong codes.
                if (TextUtils.isEmpty(codeField.getText().toString()) || TextUtils.isEmpty(newPin.getText().toString())) {
                    Toast.makeText(ResetPin.this, "Please enter the code and your new pin", Toast.LENGTH_SHORT).show();
                } else {
                    checkCode();
                }
            }
        });

        //i button
        //This section contains the set up for the i button. When the button is pressed
        //it activates the tooltip window which has relevant directions and information.
        iBtn.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                LayoutInflater layoutInflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
                View customView = layoutInflater.inflate(R.layout.tooltip, null);

                TextView tv = customView.findViewById(R.id.info);
                tv.setText("Press send code to receive a one time code by text message.\nEnter the code and your new 4 digit pin within 5 minutes, then press confirm.");

                // Focusable 750 by 750 pixel popup; with the transparent background and the
                // outside-touchable flag, taps outside it arrive as ACTION_OUTSIDE and close it.
                final PopupWindow mPopupWindow = new PopupWindow(customView, 750, 750, true);

                mPopupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                mPopupWindow.setTouchInterceptor(new View.OnTouchListener() {
                    @Override
                    public boolean onTouch(View v, MotionEvent event) {
                        if (event.getAction() == MotionEvent.ACTION_OUTSIDE) {
                            mPopupWindow.dismiss();
                            return true;
                        }
                        return false;
                    }
                });

                mPopupWindow.setOutsideTouchable(true);
                mPopupWindow.showAtLocation(customView, Gravity.CENTER, 0, 0);
            }
        });
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only the first result is read because one permission was asked for; on a grant the click
        // reruns the preference and permission checks, then sends.
        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            sendCodeBtn.performClick();
        }
    }

    private void sendCode() {

        // The saved email is used as the child key just as it is stored, with no characters
        // replaced.
        FirebaseDatabase.getInstance().getReference().child("Employee").child(emailOfUser)
                .addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot dataSnapshot) {

                //texts a new one time code to the phone of the account saved to the shared preferences
                if (!dataSnapshot.exists()) {
                    // A saved email that has no record gets the same message as having no saved
                    // email.
                    Toast.makeText(ResetPin.this, "No account is stored on this device. Log in with email", Toast.LENGTH_SHORT).show();
                    return;
                }
                // nextInt(900000) is 0 to 899999, and adding 100000 gives 100000 to 999999, so the
                // code always has six digits.
                changeOtp(String.valueOf(100000 + new SecureRandom().nextInt(900000)));
                SmsManager.getDefault().sendTextMessage((String) dataSnapshot.child("phone").getValue(), null,
                        "Your one time code is " + otp, null, null);
                // 300000 ms, the five minutes the tooltip gives for entering the code and new pin.
                new PinTimer(5 * 60 * 1000, 1000).start();

                codeField.setVisibility(View.VISIBLE);
                newPin.setVisibility(View.VISIBLE);
                confirmBtn.setVisibility(View.VISIBLE);
                // Hiding send stops a second code being asked for until setVisibilitiesTimer shows
                // the button again.
                sendCodeBtn.setVisibility(View.GONE);
                Toast.makeText(ResetPin.this, "A code has been sent to your phone", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onCancelled(@NonNull DatabaseError databaseError) {
                Toast.makeText(ResetPin.this, databaseError.getMessage(), Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Compares the typed code with the active one and counts misses. The pin text goes through
     * Integer.parseInt, which throws NumberFormatException for text that is not a whole number,
     * and a pin such as "0123" is stored as 123.
     */
    private void checkCode() {

        //no code is taken after 3 wrong codes until the pin login timer ends
        if (wrongCodes >= 3) {
            Toast.makeText(ResetPin.this, "Too many wrong codes. Try again later", Toast.LENGTH_SHORT).show();
        } else if (!otp.equals("0") && codeField.getText().toString().equals(otp)) {

            //stored as a number, the form in which Pin compares it
            FirebaseDatabase.getInstance().getReference().child("Employee").child(emailOfUser)
                    .child("pin").setValue(Integer.parseInt(newPin.getText().toString()));
            // Clearing the code stops it from being used again.
            changeOtp("0");
            Toast.makeText(ResetPin.this, "Pin changed", Toast.LENGTH_SHORT).show();
            // Moves on to the Pin screen, and finish removes this one from the back stack.
            startActivity(new Intent(this, Pin.class));
            finish();
        } else {
            // Any other press counts as wrong, including one made while no code is active.
            wrongCodes++;
            Toast.makeText(ResetPin.this, "Incorrect code", Toast.LENGTH_SHORT).show();
            // Only the press that brings the count to exactly 3 starts the 60000 ms PinLoginTimer.
            if (wrongCodes == 3) {
                new PinLoginTimer(60 * 1000, 1000).start();
            }
        }
    }

    private void pinPreferencesCheck() {

        //gets the shared preferences and assigns var to the email entered in them
        SharedPreferences sharedPreferences = getSharedPreferences("userEmail", MODE_PRIVATE);

        // getString returns null when no email is saved, which the send button treats as no
        // account on the device.
        emailOfUser = sharedPreferences.getString("email", null);
    }

    /**
     * Sets the active code; "0" deactivates it.
     */
    public static void changeOtp(String newOtp) {
        otp = newOtp;
    }

    /**
     * Swaps the entry views back for the send button so that a new code can be asked for.
     */
    public static void setVisibilitiesTimer() {
        codeField.setVisibility(View.GONE);
        newPin.setVisibility(View.GONE);
        confirmBtn.setVisibility(View.GONE);
        sendCodeBtn.setVisibility(View.VISIBLE);
    }

    /**
     * Clears the wrong-code count so checkCode takes codes again.
     */
    public static void resetCount() {
        wrongCodes = 0;
    }
}
