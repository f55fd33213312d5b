/*
 * Walks through the password reset by text message. An email is looked up, a code is texted to
 * that employee's phone, and the code is confirmed together with a new password. SEND_SMS is
 * granted before the screen is built, and sent texts are read back from Robolectric's SmsManager
 * shadow, so each test takes the code from the text itself. The tests also cover expiry after five
 * minutes of main-looper time, refusal of a wrong code, and a lockout after three wrong codes that
 * ends one minute later.
 */
package com.example.saggazza;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.telephony.SmsManager;
import android.view.View;
import android.widget.EditText;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowSmsManager;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class ResetPasswordTest {

    private ResetPassword screen;

    @Before
    public void setUp() {
        Staff.reset();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.SEND_SMS);
        screen = Robolectric.setupActivity(ResetPassword.class);
    }

    /** Asks for a code for the email and gives back the text message sent. */
    private ShadowSmsManager.TextSmsParams askForCode(String email) {
        ((EditText) screen.findViewById(R.id.resetEmail)).setText(email);
        screen.findViewById(R.id.sendCodeBtn).performClick();
        Staff.idle();
        // Returns null when no text has been sent since the shadow last recorded one or was
        // cleared.
        return shadowOf(SmsManager.getDefault()).getLastSentTextMessageParams();
    }

    private void confirm(String code, String password) {
        ((EditText) screen.findViewById(R.id.otpField)).setText(code);
        ((EditText) screen.findViewById(R.id.newPassword)).setText(password);
        screen.findViewById(R.id.confirmBtn).performClick();
    }

    private static String codeIn(ShadowSmsManager.TextSmsParams sms) {
        // Removes every non-digit, so for example "Your code is 482913" gives "482913".
        return sms.getText().replaceAll("\\D", "");
    }

    @Test
    public void codeSentByTextResetsThePasswordForTheNextLogin() {
        ShadowSmsManager.TextSmsParams sms = askForCode("ann.lee@example.com");
        // The code goes to Ann's seeded phone, found from the typed email.
        assertEquals("07700900001", sms.getDestinationAddress());
        assertEquals(View.VISIBLE, screen.findViewById(R.id.otpField).getVisibility());

        confirm(codeIn(sms), "n3w-pass");
        assertEquals("n3w-pass", Staff.read("Employee/" + Staff.ANN + "/password"));
        assertEquals(MainActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());

        // A fresh login screen shows that the new password works end to end, not only that the
        // stored value changed.
        MainActivity login = Robolectric.setupActivity(MainActivity.class);
        ((EditText) login.findViewById(R.id.logEmail)).setText("ann.lee@example.com");
        ((EditText) login.findViewById(R.id.logPass)).setText("n3w-pass");
        login.findViewById(R.id.loginBtn).performClick();
        Staff.idle();
        assertEquals(Home.class.getName(), shadowOf(login).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void emptyOrUnknownEmailSendsNoCode() {
        // Clearing first means a null result can only come from this test's own requests.
        shadowOf(SmsManager.getDefault()).clearLastSentTextMessageParams();
        assertNull(askForCode(""));
        assertEquals("Please enter your email", ShadowToast.getTextOfLatestToast());
        assertNull(askForCode("nobody@example.com"));
        assertEquals("No employee found with that email", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void wrongCodeChangesNothing() {
        String code = codeIn(askForCode("ann.lee@example.com"));
        // Picks a six-digit code sure to differ from the real one: "123456", or "654321" when
        // "123456" happens to be the real code.
        confirm(code.equals("123456") ? "654321" : "123456", "n3w-pass");
        assertEquals("Incorrect code", ShadowToast.getTextOfLatestToast());
        assertEquals("secret", Staff.read("Employee/" + Staff.ANN + "/password"));
    }

    @Test
    public void codeExpiresAfterFiveMinutesAndANewOneCanBeAskedFor() {
        String code = codeIn(askForCode("ann.lee@example.com"));
        // Advances the main looper's clock by five minutes, which runs the screen's expiry work.
        shadowOf(screen.getMainLooper()).idleFor(Duration.ofMinutes(5));

        assertEquals(View.GONE, screen.findViewById(R.id.otpField).getVisibility());
        assertEquals(View.VISIBLE, screen.findViewById(R.id.sendCodeBtn).getVisibility());
        confirm(code, "n3w-pass");
        assertEquals("Incorrect code", ShadowToast.getTextOfLatestToast());
        assertEquals("secret", Staff.read("Employee/" + Staff.ANN + "/password"));
    }

    @Test
    public void threeWrongCodesLockOutUntilTheLoginTimerEnds() {
        String code = codeIn(askForCode("ann.lee@example.com"));
        String wrong = code.equals("123456") ? "654321" : "123456";
        for (int i = 0; i < 3; i++) {
            confirm(wrong, "n3w-pass");
        }
        // The fourth try uses the right code and is still refused, so the lockout applies even to
        // a correct code.
        confirm(code, "n3w-pass");
        assertEquals("Too many wrong codes. Try again later", ShadowToast.getTextOfLatestToast());
        assertEquals("secret", Staff.read("Employee/" + Staff.ANN + "/password"));

        // One minute ends the lockout, and the code, about a minute old, is still within its
        // five-minute life, so the same code now works.
        shadowOf(screen.getMainLooper()).idleFor(Duration.ofMinutes(1));
        confirm(code, "n3w-pass");
        assertEquals("n3w-pass", Staff.read("Employee/" + Staff.ANN + "/password"));
    }
}
