package com.example.saggazza;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * Starts the app as a launcher does, in Robolectric (the Android host here): README's start
 * command runs it with `mvn -q test -Dtest=Start`. It is not one of the tests.
 */
@RunWith(RobolectricTestRunner.class)
public class Start {

    @Test
    public void launcher() throws InterruptedException {
        // setup() runs create, start, resume and visible, as a launch does.
        SplashScreen splash = Robolectric.buildActivity(SplashScreen.class).setup().get();
        System.out.println("SplashScreen shows: " + ((TextView) splash.findViewById(R.id.splashText)).getText());
        // Waits half a second past the 3 s named below before the started activity is read.
        Thread.sleep(3500);
        Staff.idle();
        Intent next = shadowOf(splash).getNextStartedActivity();
        System.out.println("After 3 s it opens: " + (next == null ? "nothing" : next.getComponent().getShortClassName()));
    }
}
