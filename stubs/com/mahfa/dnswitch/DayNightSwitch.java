package com.mahfa.dnswitch;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;

/**
 * Stand-in for the DayNightSwitch library's control (no registry here serves it): a plain View
 * that a tap flips between day and night, telling its listener; it draws one solid colour per
 * state.
 */
public class DayNightSwitch extends View {

    private static final int DAY = Color.rgb(255, 204, 51);
    private static final int NIGHT = Color.rgb(63, 81, 181);

    private boolean isNight;
    private DayNightSwitchListener listener;

    public DayNightSwitch(Context context, AttributeSet attrs) {
        super(context, attrs);
        setClickable(true);
    }

    /** The stand-in flips at once: it has no animation to time. */
    public void setDuration(long duration) {
    }

    public void setListener(DayNightSwitchListener listener) {
        this.listener = listener;
    }

    public void setIsNight(boolean isNight) {
        this.isNight = isNight;
        invalidate();
    }

    @Override
    public boolean performClick() {
        setIsNight(!isNight);
        if (listener != null) {
            listener.onSwitch(isNight);
        }
        return super.performClick();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        canvas.drawColor(isNight ? NIGHT : DAY);
    }
}
