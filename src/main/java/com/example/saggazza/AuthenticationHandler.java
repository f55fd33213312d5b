/*
 * Receives fingerprint authentication outcomes from FingerprintManager and answers each one with a
 * short toast, and a success also opens the Home activity with a fade transition. The Context
 * given to the constructor is used both for the toasts and to start Home. On success it is cast to
 * Activity, so it must be an Activity instance.
 */
package com.example.saggazza;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.hardware.fingerprint.FingerprintManager;
import android.os.Build;
import android.support.annotation.RequiresApi;
import android.widget.Toast;

@RequiresApi(api = Build.VERSION_CODES.M)
class AuthenticationHandler extends FingerprintManager.AuthenticationCallback{
    private Context context;

    public AuthenticationHandler(Context context){
        this.context = context;
    }

    @Override //Authentication errors
    public void onAuthenticationError(int errorCode, CharSequence errString) {
        super.onAuthenticationError(errorCode, errString);

        //Chooses between showing a popup/hiding a popup
        Toast cancelToast = Toast.makeText(context, "Error: "+ errString, Toast.LENGTH_SHORT);

        // A cancelled scan gets no toast: the toast built above is cancelled instead of being
        // shown.
        if (errorCode==FingerprintManager.FINGERPRINT_ERROR_CANCELED){
            cancelToast.cancel();
        } else{
            cancelToast.show();
        }
    }

    @Override //Help popup if errors occur
    public void onAuthenticationHelp(int helpCode, CharSequence helpString) {
        super.onAuthenticationHelp(helpCode, helpString);
        Toast.makeText(context, "Help: "+ helpString, Toast.LENGTH_SHORT).show();
    }

    @Override //Upon successful authentication, moves onto the rest of the app
    public void onAuthenticationSucceeded(FingerprintManager.AuthenticationResult result) {
        super.onAuthenticationSucceeded(result);
        Toast.makeText(context, "Login Successful", Toast.LENGTH_SHORT).show();
        // Home is started on top of the current screen, and the current activity is not finished
        // here.
        Intent i = new Intent(context, Home.class);
        context.startActivity(i);
        ((Activity)context).overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
    }

    @Override //Unsuccessful authentication
    public void onAuthenticationFailed() {
        super.onAuthenticationFailed();
        Toast.makeText(context, "Authentication Failed!", Toast.LENGTH_SHORT).show();
    }
}
