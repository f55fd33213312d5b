/*
 * Runs the same text-message reset for the PIN, for the employee already stored on the device
 * rather than for a typed email. A code goes to Ann's phone, and confirming it with a new PIN
 * changes her stored PIN and returns to the PIN screen. Expiry after five minutes and the lockout
 * after three wrong codes follow the same timings as the password reset.
 */
package com.example.saggazza;

import static org.junit.Assert.assertEquals;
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
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class ResetPinTest {

    private ResetPin screen;

    @Before
    public void setUp() {
        Staff.reset();
        // The screen finds whose PIN to reset from the device login, so Ann must be logged in
        // before it is built.
        Staff.logIn(Staff.ANN);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.SEND_SMS);
        screen = Robolectric.setupActivity(ResetPin.class);
    }

    /** Asks for a code for the employee stored on this device and gives back the code texted. */
    private String askForCode() {
        screen.findViewById(R.id.sendCodeBtn).performClick();
        Staff.idle();
        // Keeps only the digits of the last text sent, which is the code.
        return shadowOf(SmsManager.getDefault()).getLastSentTextMessageParams().getText().replaceAll("\\D", "");
    }

    private void confirm(String code, String pin) {
        ((EditText) screen.findViewById(R.id.otpField)).setText(code);
        ((EditText) screen.findViewById(R.id.newPin)).setText(pin);
        screen.findViewById(R.id.confirmBtn).performClick();
    }

    @Test
    public void codeSentByTextResetsThePinForTheNextPinLogin() {
        String code = askForCode();
        assertEquals("07700900001", shadowOf(SmsManager.getDefault()).getLastSentTextMessageParams().getDestinationAddress());
        // An empty new PIN is refused with its own message even when the code is right.
        confirm(code, "");
        assertEquals("Please enter the code and your new pin", ShadowToast.getTextOfLatestToast());

        confirm(code, "0427");
        assertEquals(Pin.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());

        // A freshly built PIN screen must open Home with the new PIN "0427".
        Pin pin = Robolectric.setupActivity(Pin.class);
        ((EditText) pin.findViewById(R.id.pinEditText)).setText("0427");
        pin.findViewById(R.id.pinLoginBtn).performClick();
        Staff.idle();
        assertEquals(Home.class.getName(), shadowOf(pin).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void codeExpiresAfterFiveMinutes() {
        String code = askForCode();
        shadowOf(screen.getMainLooper()).idleFor(Duration.ofMinutes(5));

        assertEquals(View.VISIBLE, screen.findViewById(R.id.sendCodeBtn).getVisibility());
        confirm(code, "4321");
        assertEquals("Incorrect code", ShadowToast.getTextOfLatestToast());
        // The seeded PIN is the String "1234", and the expired code leaves it unchanged.
        assertEquals("1234", Staff.read("Employee/" + Staff.ANN + "/pin"));
    }

    @Test
    public void threeWrongCodesLockOutUntilThePinLoginTimerEnds() {
        String code = askForCode();
        String wrong = code.equals("123456") ? "654321" : "123456";
        for (int i = 0; i < 3; i++) {
            confirm(wrong, "4321");
        }
        confirm(code, "4321");
        assertEquals("Too many wrong codes. Try again later", ShadowToast.getTextOfLatestToast());
        assertEquals("1234", Staff.read("Employee/" + Staff.ANN + "/pin"));

        shadowOf(screen.getMainLooper()).idleFor(Duration.ofMinutes(1));
        confirm(code, "4321");
        // After a successful reset the stored PIN is expected to read back as the Long 4321, not
        // as a String.
        assertEquals(4321L, Staff.read("Employee/" + Staff.ANN + "/pin"));
    }
}
