/*
 * Countdown timer whose ticks do nothing and which calls ResetPin.resetCount once the full
 * duration elapses.
 */
package com.example.saggazza;

import android.os.CountDownTimer;

public class PinLoginTimer extends CountDownTimer {
    public PinLoginTimer(long millisInFuture, long countDownInterval) {
        super(millisInFuture, countDownInterval);
    }

    @Override
    public void onTick(long millisUntilFinished) {

    }

    @Override
    public void onFinish() {

        ResetPin.resetCount();

    }
}
