/*
 * Drives the email and password login screen through its views and checks what each outcome leaves
 * behind. Success should leave the stored employee key and a move to Home; a refusal should leave
 * a toast and no new screen. Each test starts from freshly seeded database data and a new screen.
 * Every submission idles the main looper so that database replies are handled before the asserts
 * run.
 */
package com.example.saggazza;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.widget.Button;
import android.widget.EditText;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    private MainActivity screen;

    @Before
    public void setUp() {
        // Reseeding first means that passwords or counters written by earlier tests can't change
        // the outcome.
        Staff.reset();
        screen = Robolectric.setupActivity(MainActivity.class);
    }

    private void logIn(String email, String password) {
        ((EditText) screen.findViewById(R.id.logEmail)).setText(email);
        ((EditText) screen.findViewById(R.id.logPass)).setText(password);
        screen.findViewById(R.id.loginBtn).performClick();
        // The click only starts the database lookup, and its reply is handled when the main looper
        // runs.
        Staff.idle();
    }

    @Test
    public void rightDetailsStoreTheEmployeeKeyAndOpenHome() {
        logIn("ann.lee@example.com", "secret");

        assertEquals(Staff.ANN, screen.getSharedPreferences("userEmail", Context.MODE_PRIVATE).getString("email", null));
        Intent next = shadowOf(screen).getNextStartedActivity();
        assertEquals(Home.class.getName(), next.getComponent().getClassName());
        assertTrue(screen.isFinishing());
    }

    @Test
    public void emptyFieldAsksForTheDetails() {
        logIn("ann.lee@example.com", "");

        assertEquals("Please enter the required login details", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(screen).getNextStartedActivity());
    }

    @Test
    public void wrongDetailsAreRefusedAndTheFifthFailureDisablesLogin() {
        logIn("nobody@example.com", "secret");
        assertEquals("Incorrect email or password", ShadowToast.getTextOfLatestToast());
        // One unknown email plus three wrong passwords makes four failures, and the button must
        // still be on, so failures are counted across different emails.
        for (int i = 0; i < 3; i++) {
            logIn("ann.lee@example.com", "wrong");
        }
        assertTrue(screen.findViewById(R.id.loginBtn).isEnabled());

        // This is the fifth failure in a row, the one that must switch the login button off.
        logIn("ann.lee@example.com", "wrong");
        assertTrue(ShadowToast.showedToast("Login attempt exceeded"));
        assertFalse(((Button) screen.findViewById(R.id.loginBtn)).isEnabled());
        assertNull(shadowOf(screen).getNextStartedActivity());
    }
}
