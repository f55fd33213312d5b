/*
 * Checks the PIN login screen: the four indicator dots that follow the typed length, checks
 * against the seeded PIN "1234" with a lockout on the fifth wrong entry, the switch to email
 * login, and the fingerprint path. The fingerprint tests shape the device through Robolectric
 * shadows by granting the permission, a secure lock screen and sensor hardware. Listening is
 * expected to start only when a key store provider is also present while the screen is created.
 * Ann is logged in before each screen is built because the screen checks against her stored PIN.
 */
package com.example.saggazza;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.KeyguardManager;
import android.hardware.fingerprint.FingerprintManager;
import android.widget.EditText;
import android.widget.ImageView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowFingerprintManager;
import org.robolectric.shadows.ShadowToast;

import java.security.Security;

@RunWith(RobolectricTestRunner.class)
public class PinTest {

    private Pin screen;

    @Before
    public void setUp() {
        Staff.reset();
        Staff.logIn(Staff.ANN);
        screen = Robolectric.setupActivity(Pin.class);
    }

    private void enterPin(String pin) {
        ((EditText) screen.findViewById(R.id.pinEditText)).setText(pin);
        screen.findViewById(R.id.pinLoginBtn).performClick();
        Staff.idle();
    }

    private String nextScreen() {
        return shadowOf(screen).getNextStartedActivity().getComponent().getClassName();
    }

    private int dots() {
        int full = 0;
        for (int id : new int[]{R.id.pinIndicator1, R.id.pinIndicator2, R.id.pinIndicator3, R.id.pinIndicator4}) {
            // A dot counts as filled only when its drawable was inflated from full_pin, so any
            // other drawable counts as empty.
            if (shadowOf(((ImageView) screen.findViewById(id)).getDrawable()).getCreatedFromResId() == R.drawable.full_pin) {
                full++;
            }
        }
        return full;
    }

    @Test
    public void dotsFillAsDigitsAreTypedAndEmptyAgain() {
        EditText pin = screen.findViewById(R.id.pinEditText);
        for (int typed = 1; typed <= 4; typed++) {
            pin.append("7");
            assertEquals(typed, dots());
        }
        for (int left = 3; left >= 0; left--) {
            // Deletes the last character each time, at index 3, then 2, 1 and 0, so the filled
            // count is checked at 3, 2, 1 and 0.
            pin.getText().delete(left, left + 1);
            assertEquals(left, dots());
        }
    }

    @Test
    public void storedPinOpensHome() {
        enterPin("1234");
        assertEquals(Home.class.getName(), nextScreen());
    }

    @Test
    public void emptyOrWrongPinIsRefusedAndTheFifthWrongPinDisablesLogin() {
        // The empty entry is not a failed attempt: after it, four wrong PINs still leave the
        // button on, and only the fifth disables it.
        enterPin("");
        assertEquals("Pin has not been provided", ShadowToast.getTextOfLatestToast());
        for (int i = 0; i < 4; i++) {
            enterPin("4321");
        }
        assertEquals("Incorrect Pin", ShadowToast.getTextOfLatestToast());
        assertTrue(screen.findViewById(R.id.pinLoginBtn).isEnabled());

        enterPin("4321");
        assertEquals("Login attempt exceeded", ShadowToast.getTextOfLatestToast());
        assertFalse(screen.findViewById(R.id.pinLoginBtn).isEnabled());
        assertNull(shadowOf(screen).getNextStartedActivity());
    }

    @Test
    public void emailLoginOpensTheLoginScreen() {
        screen.findViewById(R.id.pinEmailLoginBtn).performClick();
        assertEquals(MainActivity.class.getName(), nextScreen());
    }

    /** A device with a fingerprint sensor, the permission and a secure lock screen. */
    private static ShadowFingerprintManager fingerprintDevice() {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.USE_FINGERPRINT);
        shadowOf(app.getSystemService(KeyguardManager.class)).setIsKeyguardSecure(true);
        // Shadow.extract gives Robolectric's shadow of the real system service, so its
        // authentication calls reach whatever callback the screen registered.
        ShadowFingerprintManager fingerprints = Shadow.extract(app.getSystemService(FingerprintManager.class));
        fingerprints.setIsHardwareDetected(true);
        return fingerprints;
    }

    @Test
    public void noSensorOrNoKeyStoreStartsNoFingerprintListening() {
        ShadowFingerprintManager fingerprints = Shadow.extract(screen.getSystemService(FingerprintManager.class));
        // authenticationSucceeds throws IllegalStateException while no authentication is in
        // progress, so the throw shows that the screen built in setUp, on a device without a
        // sensor, never started listening.
        assertThrows(IllegalStateException.class, fingerprints::authenticationSucceeds);

        fingerprints = fingerprintDevice();
        // The device setup only affects a screen built afterwards. This one has the sensor, the
        // permission and the lock screen, but no AndroidKeyStore provider.
        screen = Robolectric.setupActivity(Pin.class);
        assertThrows(IllegalStateException.class, fingerprints::authenticationSucceeds);
        enterPin("1234");
        // PIN login must keep working when fingerprint listening did not start.
        assertEquals(Home.class.getName(), nextScreen());
    }

    @Test
    public void fingerprintFailureThenSuccessOpensHome() {
        ShadowFingerprintManager fingerprints = fingerprintDevice();
        // The provider is installed only around the screen's creation and is removed in finally by
        // the name "AndroidKeyStore", so it doesn't stay in the JVM for later tests. The
        // authentication calls below still succeed after it is gone.
        Security.addProvider(new DeviceKeyStore());
        try {
            screen = Robolectric.setupActivity(Pin.class);
        } finally {
            Security.removeProvider("AndroidKeyStore");
        }
        // A failed fingerprint shows a toast and leaves the user on this screen.
        fingerprints.authenticationFails();
        assertEquals("Authentication Failed!", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(screen).getNextStartedActivity());

        fingerprints.authenticationSucceeds();
        assertEquals("Login Successful", ShadowToast.getTextOfLatestToast());
        assertEquals(Home.class.getName(), nextScreen());
    }

    @Test
    public void fingerprintHelpAndErrorsAreToastedButCancellation() {
        // The handler is built directly on the screen, so its callbacks can be fed any code and
        // message without a sensor.
        AuthenticationHandler handler = new AuthenticationHandler(screen);
        handler.onAuthenticationHelp(1, "Press harder");
        assertEquals("Help: Press harder", ShadowToast.getTextOfLatestToast());
        handler.onAuthenticationError(7, "Too many attempts");
        assertEquals("Error: Too many attempts", ShadowToast.getTextOfLatestToast());

        int shown = ShadowToast.shownToastCount();
        // Code 5 is FingerprintManager.FINGERPRINT_ERROR_CANCELED, and the unchanged toast count
        // shows it is not toasted, while code 7, FINGERPRINT_ERROR_LOCKOUT, is.
        handler.onAuthenticationError(5, "Cancelled");
        assertEquals(shown, ShadowToast.shownToastCount());
    }
}
