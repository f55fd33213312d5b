/*
 * Countdown timer that ignores each tick and, once the given start time runs out, calls
 * ResetPassword.resetCount.
 */
package com.example.saggazza;

import android.os.CountDownTimer;

public class LoginTimer extends CountDownTimer {

    public LoginTimer(long startTime, long interval) {
        super(startTime, interval);
    }

    @Override
    public void onTick(long millisUntilFinished) {
    }

    @Override
    public void onFinish() {
        ResetPassword.resetCount();
    }

}
