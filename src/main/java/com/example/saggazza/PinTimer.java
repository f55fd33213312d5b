/*
 * Countdown timer that ignores ticks and, when time runs out, passes "0" to ResetPin.changeOtp
 * then calls ResetPin.setVisibilitiesTimer.
 */
package com.example.saggazza;

import android.os.CountDownTimer;

public class PinTimer extends CountDownTimer {
    public PinTimer(long millisInFuture, long countDownInterval) {
        super(millisInFuture, countDownInterval);
    }

    @Override
    public void onTick(long millisUntilFinished) {

    }

    @Override
    public void onFinish() {

        ResetPin.changeOtp("0");
        ResetPin.setVisibilitiesTimer();


    }
}
