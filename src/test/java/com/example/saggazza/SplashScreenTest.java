/*
 * Checks where the splash screen sends the user after its delay: to the login screen on first
 * launch, or to the PIN screen once loginPrefs holds hasLogin set to true. The wait is real time,
 * so each check sleeps 3.5 seconds and then idles the main looper to run whatever was queued.
 */
package com.example.saggazza;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class SplashScreenTest {

    private Intent nextScreen() throws InterruptedException {
        ActivityController<SplashScreen> splash = Robolectric.buildActivity(SplashScreen.class).setup();
        Thread.sleep(3500);
        Staff.idle();
        return shadowOf(splash.get()).getNextStartedActivity();
    }

    @Test
    public void firstLaunchOpensLoginThenPinOnceLoggedIn() throws InterruptedException {
        assertEquals(MainActivity.class.getName(), nextScreen().getComponent().getClassName());

        RuntimeEnvironment.getApplication().getSharedPreferences("loginPrefs", Context.MODE_PRIVATE)
                .edit().putBoolean("hasLogin", true).commit();
        assertEquals(Pin.class.getName(), nextScreen().getComponent().getClassName());
    }

    @Test
    public void leftOrTurnedDuringTheDelayOpensTheNextScreenOnlyOnce() throws InterruptedException {
        ActivityController<SplashScreen> left = Robolectric.buildActivity(SplashScreen.class).setup();
        left.get().onBackPressed();
        // recreate destroys this splash and builds a new one, as a rotation would, before the
        // delay has passed.
        ActivityController<SplashScreen> turned = Robolectric.buildActivity(SplashScreen.class).setup().recreate();
        Thread.sleep(3500);
        Staff.idle();

        assertEquals(MainActivity.class.getName(), shadowOf(turned.get()).getNextStartedActivity().getComponent().getClassName());
        // Robolectric keeps started activities in one queue for the app, so one MainActivity
        // followed by null covers the left splash and both instances of the turned one.
        assertNull(shadowOf(turned.get()).getNextStartedActivity());
    }
}
