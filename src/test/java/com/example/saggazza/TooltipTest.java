/*
 * Opens each screen of the app in Robolectric, taps its info button and checks that a popup window
 * is showing whose info view holds non-empty text. The helper does this for one screen, and the
 * single test calls it for every screen. The login, password and PIN screens are opened while
 * logged out. The rest come after Staff.logIn(Staff.ANN).
 */
package com.example.saggazza;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.PopupWindow;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class TooltipTest {

    private void assertInfoButtonShowsTooltip(Class<? extends Activity> screenClass, int infoButton) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), screenClass).putExtra("visitKey", Staff.ANN);
        Activity screen = Robolectric.buildActivity(screenClass, intent).setup().get();
        Staff.idle();

        screen.findViewById(infoButton).performClick();

        PopupWindow tooltip = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        // The screen's simple class name is the assertion message, so a failure names the screen
        // that broke.
        assertTrue(screenClass.getSimpleName(), tooltip.isShowing());
        String text = ((TextView) tooltip.getContentView().findViewById(R.id.info)).getText().toString();
        assertFalse(screenClass.getSimpleName(), text.isEmpty());
        // Dismissing the popup makes a later tap that opens nothing fail at isShowing, because the
        // latest popup would then be this closed one.
        tooltip.dismiss();
    }

    @Test
    public void everyScreensInfoButtonOpensItsTooltip() {
        Staff.reset();
        assertInfoButtonShowsTooltip(MainActivity.class, R.id.iLogin);
        assertInfoButtonShowsTooltip(ResetPassword.class, R.id.iReset);
        assertInfoButtonShowsTooltip(Pin.class, R.id.iBtnPin);
        assertInfoButtonShowsTooltip(ResetPin.class, R.id.iReset);
        Staff.logIn(Staff.ANN);
        assertInfoButtonShowsTooltip(Home.class, R.id.iBtn);
        // Home has two info buttons, so it is checked once for each.
        assertInfoButtonShowsTooltip(Home.class, R.id.iBtnDark);
        assertInfoButtonShowsTooltip(Profile.class, R.id.iBtn);
        assertInfoButtonShowsTooltip(EditProfile.class, R.id.iBtn);
        assertInfoButtonShowsTooltip(NextOfKin.class, R.id.iBtn);
        assertInfoButtonShowsTooltip(NextOfKin2.class, R.id.iBtn);
        assertInfoButtonShowsTooltip(UploadDocuments.class, R.id.iBtn);
        assertInfoButtonShowsTooltip(ViewDocuments.class, R.id.iBtn);
        assertInfoButtonShowsTooltip(Settings.class, R.id.iBtn);
        assertInfoButtonShowsTooltip(Search.class, R.id.iBtn);
    }
}
