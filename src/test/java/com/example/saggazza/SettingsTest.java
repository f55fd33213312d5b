/*
 * Checks the day and night switch. One click stores the choice in Ann's hasDarkMode field and
 * changes the settings screen at once. Every screen opened after a login then shows the same look.
 * The look is read from two views that each screen has: the background's alpha and the visibility
 * of the night layout.
 */
package com.example.saggazza;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

    private static void assertLook(Activity screen, boolean night) {
        String name = screen.getClass().getSimpleName();
        // The class name is the assertion message, so a failure tells which screen had the wrong
        // look.
        assertEquals(name, night ? 1f : 0f, screen.findViewById(R.id.background_view).getAlpha(), 0f);
        assertEquals(name, night ? View.VISIBLE : View.GONE, screen.findViewById(R.id.include_dark).getVisibility());
    }

    private static void assertEveryScreenAfterLoginShows(boolean night) {
        // Logging in again reloads Home's current user, which then carries the flag just stored.
        Staff.logIn(Staff.ANN);
        for (Class<? extends Activity> screenClass : Arrays.asList(Home.class, Profile.class, EditProfile.class,
                NextOfKin.class, NextOfKin2.class, UploadDocuments.class, ViewDocuments.class, Settings.class, Search.class)) {
            // Every screen gets Ann's visitKey, since Profile needs it to know whose profile to
            // show.
            Intent intent = new Intent(RuntimeEnvironment.getApplication(), screenClass).putExtra("visitKey", Staff.ANN);
            Activity screen = Robolectric.buildActivity(screenClass, intent).setup().get();
            Staff.idle();
            assertLook(screen, night);
        }
    }

    @Test
    public void switchStoresTheLookThatEveryScreenShows() {
        Staff.reset();
        Staff.logIn(Staff.ANN);
        Settings settings = Robolectric.setupActivity(Settings.class);
        assertLook(settings, false);

        settings.findViewById(R.id.day_night_switch).performClick();
        assertEquals("Night mode selected", ShadowToast.getTextOfLatestToast());
        assertEquals(true, Staff.read("Employee/" + Staff.ANN + "/hasDarkMode"));
        assertLook(settings, true);
        assertEveryScreenAfterLoginShows(true);

        // The second click turns night mode off again and stores false.
        settings.findViewById(R.id.day_night_switch).performClick();
        assertEquals("Day mode selected", ShadowToast.getTextOfLatestToast());
        assertEquals(false, Staff.read("Employee/" + Staff.ANN + "/hasDarkMode"));
        assertEveryScreenAfterLoginShows(false);
    }
}
