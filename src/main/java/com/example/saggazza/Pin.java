/*
 * Shows a PIN login screen with four indicators, checks the entered PIN against the pin stored
 * under the saved user's record in the Firebase "Employee" node, and on Android M and above also
 * starts fingerprint authentication. onCreate wires the buttons, the indicator watcher and the
 * info popup, then calls fingerprintAuth. The login button leads to validatePin, which reads the
 * saved email from shared preferences before querying the database. A match opens Home and closes
 * this screen, while each mismatch counts loginCounter down until the login button is disabled.
 * Fingerprint results go to AuthenticationHandler, and onDestroy cancels any fingerprint listening
 * still running.
 */
package com.example.saggazza;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.KeyguardManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.hardware.fingerprint.FingerprintManager;
import android.os.Build;
import android.os.Bundle;
import android.os.CancellationSignal;
import android.security.keystore.KeyGenParameterSpec;
import android.security.keystore.KeyProperties;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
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

import java.io.IOException;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;
import java.security.UnrecoverableKeyException;
import java.security.cert.CertificateException;
import java.util.UUID;

import javax.crypto.Cipher;
import javax.crypto.KeyGenerator;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.SecretKey;

public class Pin extends AppCompatActivity {

    /**
     * keyStore is set and reused only inside fingerprintAuth; because KEY_NAME gets a new random
     * alias for each activity instance, each run of fingerprintAuth generates a fresh key rather
     * than reusing one.
     */
    private KeyStore keyStore;
    // Variable used for storing the key in the Android Keystore container
    private String KEY_NAME = UUID.randomUUID().toString();
    /**
     * Initialised for encryption with the generated key and then wrapped in the CryptoObject
     * handed to the fingerprint sensor.
     */
    private Cipher cipher;
    private Button emailLoginBtn;
    private Button loginBtn;
    private Button resetPin;
    private ImageView p1;
    private ImageView p2;
    private ImageView p3;
    private ImageView p4;
    private EditText pinBar;
    /**
     * Refreshed from shared preferences on every validatePin call, so it is null until the first
     * attempt and stays null if no email was saved.
     */
    private String emailOfUser;
    /**
     * Remaining failed PIN attempts for this activity instance; starting at 5, the fifth mismatch
     * takes it to 0 and disables the login button.
     */
    private int loginCounter = 5;
    /**
     * Stays null unless fingerprintAuth reaches the authenticate call, which is why onDestroy
     * checks it before cancelling.
     */
    private CancellationSignal cancellationSignal;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pin);

        ImageView iBtn = findViewById(R.id.iBtnPin);
        p1 = findViewById(R.id.pinIndicator1);
        p2 = findViewById(R.id.pinIndicator2);
        p3 = findViewById(R.id.pinIndicator3);
        p4 = findViewById(R.id.pinIndicator4);

        pinBar = findViewById(R.id.pinEditText);

        emailLoginBtn = findViewById(R.id.pinEmailLoginBtn);
        loginBtn = findViewById(R.id.pinLoginBtn);
        resetPin = findViewById(R.id.restPinBtn);

        emailLoginBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loginUsingEmail();
            }
        });

        resetPin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                TakeUserToPinReset();
            }
        });

        loginBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String enteredPinValue = pinBar.getText().toString();

                if (TextUtils.isEmpty(enteredPinValue)) {

                    Toast.makeText(Pin.this, "Pin has not been provided", Toast.LENGTH_SHORT).show();

                } else {
                    // The empty case is rejected above, so parsing only sees typed text; for
                    // example "1234" becomes 1234 here and is turned back into "1234" for the
                    // comparison in validatePin.
                    validatePin(Integer.parseInt(enteredPinValue));
                }
            }
        });

        pinBar.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

                // Each case fills the indicator for the new length and empties the next one, so
                // typing one character at a time fills them left to right and deleting from 2 to 1
                // turns p2 back to empty.
                switch (s.length()) {

                    case 1:
                        p2.setImageResource(R.drawable.empty_pin);
                        p1.setImageResource(R.drawable.full_pin);
                        break;

                    case 2:
                        p3.setImageResource(R.drawable.empty_pin);
                        p2.setImageResource(R.drawable.full_pin);
                        break;

                    case 3:
                        p4.setImageResource(R.drawable.empty_pin);
                        p3.setImageResource(R.drawable.full_pin);
                        break;

                    case 4:
                        p4.setImageResource(R.drawable.full_pin);
                        break;

                    // Runs for length 0 and for any length outside 1 to 4, and only touches p1, so
                    // clearing the last character empties the first indicator.
                    default:
                        p1.setImageResource(R.drawable.empty_pin);

                }

            }

            @Override
            public void afterTextChanged(Editable s) {

            }

        });

        //i button
        //=========================================================================================================================
        //This section contains the set up for the i button. When the button is pressed
        //it activates the tooltip window which has relevant directions and information.
        iBtn.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                LayoutInflater layoutInflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
                View customView = layoutInflater.inflate(R.layout.tooltip, null);

                TextView tv = customView.findViewById(R.id.info);
                tv.setText("To gain access enter your 4 digit pin and then press the login button.\nTo Rest your pin press the forgotten pin button at the bottom of the page.");

                // The popup is 750 by 750 pixels and focusable, so it takes input focus while
                // shown.
                final PopupWindow mPopupWindow = new PopupWindow(
                        customView,
                        750,
                        750,
                        true
                );

                mPopupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                // Consumes touches outside the popup by dismissing it and returning true; other
                // touches return false so the popup handles them normally.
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


                // Outside touches must be enabled for ACTION_OUTSIDE events to reach the
                // interceptor above.
                mPopupWindow.setOutsideTouchable(true);
                mPopupWindow.showAtLocation(customView, Gravity.CENTER, 0, 0);
            }
        });
        //=========================================================================================================================
        //=========================================================================================================================

        //checks if the os allows for fingerprint authentication
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            fingerprintAuth();
        }
    }

    private void validatePin(int val) {

        // The saved email is read fresh on every attempt, so a change made elsewhere in the app is
        // picked up at the next login press.
        pinPreferencesCheck();

        // With no saved email the PIN is reported as incorrect without a database query and
        // without using up an attempt.
        if (emailOfUser == null) {
            Toast.makeText(Pin.this, "Incorrect Pin", Toast.LENGTH_SHORT).show();
            return;
        }

        // The saved email is used directly as the child key, so the record is read from
        // Employee/<email>.
        DatabaseReference dbRef = FirebaseDatabase.getInstance().getReference()
                .child("Employee").child(emailOfUser);

        // The listener fires once and asynchronously, so validatePin returns before the result is
        // known and all outcomes are handled in the callbacks.
        dbRef.addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot dataSnapshot) {

                //firstly checks if the database contains a child with the email of the account saved to the shared preferences and if it does then checks
                //the inputted pins matches the saved pin of account found in database. If it matches then continue with app.
                if ((dataSnapshot.exists() &&
                        dataSnapshot.child("pin").getValue() != null &&
                        dataSnapshot.child("pin").getValue().toString().equals(Integer.toString(val)))) {

                    pinHomePage();

                } else {
                    //if the account doesnt exist or the pin doesnt match then display error in form of a toast.
                    Toast.makeText(Pin.this, "Incorrect Pin", Toast.LENGTH_SHORT).show();
                    // Only a completed lookup that fails to match counts as an attempt; a
                    // cancelled query leaves the counter as it is.
                    loginCounter--;

                    if (loginCounter == 0) {
                        Toast.makeText(Pin.this, "Login attempt exceeded", Toast.LENGTH_SHORT).show();
                        // Only the PIN login button is disabled; email login and PIN reset stay
                        // usable.
                        loginBtn.setEnabled(false);
                    }
                }

            }

            @Override
            public void onCancelled(@NonNull DatabaseError databaseError) {

                //send error to toast if query canceled for any reason.
                Toast.makeText(Pin.this, databaseError.getMessage(), Toast.LENGTH_SHORT).show();
            }
        });
    }

    private void pinPreferencesCheck() {

        //gets the shared preferences and assigns var to the email entered in them
        SharedPreferences sharedPreferences = getSharedPreferences("userEmail", MODE_PRIVATE);

        // Returns null when no "email" entry exists, which validatePin treats as an incorrect PIN.
        emailOfUser = sharedPreferences.getString("email", null);
    }

    private void loginUsingEmail() {

        // This screen is not finished, so pressing back from MainActivity returns here.
        startActivity(new Intent(this, MainActivity.class));
    }

    private void pinHomePage() {

        startActivity(new Intent(this, Home.class));
        finish(); //End this one so the user can't navigate back to it.
    }

    private void TakeUserToPinReset() {
        startActivity(new Intent(this, ResetPin.class));
    }

    @TargetApi(Build.VERSION_CODES.M)
    private void fingerprintAuth() {

        KeyguardManager keyguardManager = (KeyguardManager) this.getSystemService(Context.KEYGUARD_SERVICE);
        FingerprintManager fingerprintManager = (FingerprintManager) this.getSystemService(Context.FINGERPRINT_SERVICE);

        // The checks run in order and the first failure logs and stops, so fingerprint listening
        // is never started and cancellationSignal stays null.
        if (fingerprintManager == null || !fingerprintManager.isHardwareDetected()) {
            // If the device isn't equipped with a fingerprint sensor
            Log.e("Hardware", "Fingerprint hardware not detected");
        } else if (ContextCompat.checkSelfPermission(this, Manifest.permission.USE_FINGERPRINT) !=
                PackageManager.PERMISSION_GRANTED) { // Checks whether fingerprint permission has been granted
            Log.e("Permission", "Fingerprint permission not given");
        } else if (!keyguardManager.isKeyguardSecure()) { // Checks whether lock screen security is enabled or not
            Log.e("Keyguard", "Keyguard hasn't been enabled");
        } else { // If everything is alright
            try {
                // Generates an AES key in the Android keystore under KEY_NAME, limited to CBC mode
                // with PKCS7 padding and marked as needing user authentication before use.
                keyStore = KeyStore.getInstance("AndroidKeyStore");
                keyStore.load(null);
                KeyGenerator keyGenerator = KeyGenerator.getInstance(
                        KeyProperties.KEY_ALGORITHM_AES, "AndroidKeyStore");
                keyGenerator.init(new KeyGenParameterSpec.Builder(KEY_NAME,
                        KeyProperties.PURPOSE_ENCRYPT |
                                KeyProperties.PURPOSE_DECRYPT)
                        .setBlockModes(KeyProperties.BLOCK_MODE_CBC)
                        .setUserAuthenticationRequired(true)
                        .setEncryptionPaddings(
                                KeyProperties.ENCRYPTION_PADDING_PKCS7)
                        .build());
                keyGenerator.generateKey();
            } catch (KeyStoreException e) {
                // Every failure in this method logs and returns without starting the sensor,
                // leaving PIN and email login as the ways in.
                Log.e("keyStore Exception", e.getMessage());
                return;
            } catch (NoSuchAlgorithmException e) {
                Log.e("keyStore Exception", e.getMessage());
                return;
            } catch (NoSuchProviderException e) {
                Log.e("keyStore Exception", e.getMessage());
                return;
            } catch (InvalidAlgorithmParameterException e) {
                Log.e("keyStore Exception", e.getMessage());
                return;
            } catch (CertificateException e) {
                Log.e("keyStore Exception", e.getMessage());
                return;
            } catch (IOException e) {
                Log.e("keyStore Exception", e.getMessage());
                return;
            }

            try {
                // The transformation string must match the block mode and padding the key was
                // generated with, or initialising the cipher with that key fails.
                cipher = Cipher.getInstance(
                        KeyProperties.KEY_ALGORITHM_AES + "/"
                                + KeyProperties.BLOCK_MODE_CBC + "/"
                                + KeyProperties.ENCRYPTION_PADDING_PKCS7);
            } catch (NoSuchAlgorithmException e) {
                Log.e("cipher Exception", e.getMessage());
                return;
            } catch (NoSuchPaddingException e) {
                Log.e("cipher Exception", e.getMessage());
                return;
            }

            try {
                keyStore.load(null);
                // The key is looked up by the same KEY_NAME alias used at generation, with no
                // password.
                SecretKey key = (SecretKey) keyStore.getKey(KEY_NAME,
                        null);
                cipher.init(Cipher.ENCRYPT_MODE, key);

            } catch (KeyStoreException e) {
                Log.e("keyStore Exception", e.getMessage());
                return;
            } catch (CertificateException e) {
                Log.e("keyStore Exception", e.getMessage());
                return;
            } catch (UnrecoverableKeyException e) {
                Log.e("keyStore Exception", e.getMessage());
                return;
            } catch (IOException e) {
                Log.e("keyStore Exception", e.getMessage());
                return;
            } catch (NoSuchAlgorithmException e) {
                Log.e("keyStore Exception", e.getMessage());
                return;
            } catch (InvalidKeyException e) {
                Log.e("keyStore Exception", e.getMessage());
                return;
            }

            // The cipher is bound to the authentication request through the CryptoObject, with
            // flags 0 and the default handler; success and failure are reported to
            // AuthenticationHandler, which is given this activity.
            FingerprintManager.CryptoObject cryptoObject = new FingerprintManager.CryptoObject(cipher);
            cancellationSignal = new CancellationSignal();

            FingerprintManager.AuthenticationCallback authenticationCallback = new AuthenticationHandler(this);
            fingerprintManager.authenticate(cryptoObject, cancellationSignal, 0, authenticationCallback, null);
        }
    }

    @Override
    protected void onDestroy() {
        // Cancelling stops the sensor from delivering results to a destroyed activity.
        super.onDestroy();
        //stops listening for a fingerprint once this screen is gone
        if (cancellationSignal != null) {
            cancellationSignal.cancel();
        }
    }
}
