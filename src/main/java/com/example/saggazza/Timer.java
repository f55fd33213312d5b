/*
 * Counts down the one-time-password window: each tick does nothing, and on finish it sets the OTP
 * to "0" and updates ResetPassword's visibilities.
 */
package com.example.saggazza;

import android.os.CountDownTimer;

/**
 * Timer
 * Countdown Timer for One Time Password
 */

public class Timer extends CountDownTimer {
    public Timer(long millisInFuture, long countDownInterval){
        super(millisInFuture, countDownInterval);
    }

    @Override
    public void onTick(long milliesTillFinished){

    }

    @Override
    public void onFinish(){
        ResetPassword.changeOtp("0");
        ResetPassword.setVisibilitiesTimer();
    }
}
