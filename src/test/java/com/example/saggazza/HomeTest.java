/*
 * Robolectric tests of the home screen, logged in as Staff.ANN. They check the name, role and
 * picture it shows, the day or night look chosen by the hasDarkMode field, and the screen each
 * button starts. Each call to opens clicks one button and takes the next started intent.
 */
package com.example.saggazza;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.IOException;

@RunWith(RobolectricTestRunner.class)
public class HomeTest {

    @Before
    public void setUp() {
        // Every test starts from a fresh Staff state.
        Staff.reset();
    }

    private Home open() {
        Staff.logIn(Staff.ANN);
        Home home = Robolectric.setupActivity(Home.class);
        // Staff.idle runs after setup and before any assertion reads the screen.
        Staff.idle();
        return home;
    }

    private String opens(Home home, int button) {
        home.findViewById(button).performClick();
        // getNextStartedActivity removes the intent it returns, so calls made in turn each see
        // their own button's start.
        return shadowOf(home).getNextStartedActivity().getComponent().getClassName();
    }

    @Test
    public void showsTheEmployeeAndOpensTheirScreensInDayLook() throws IOException {
        // The picture file is stored before opening, so the screen can load it into a
        // BitmapDrawable.
        Staff.store("images/lee01021990.jpg");
        Home home = open();

        assertEquals("Ms Ann Lee", ((TextView) home.findViewById(R.id.name)).getText().toString());
        assertEquals("Ann's role", ((TextView) home.findViewById(R.id.role)).getText().toString());
        assertTrue(((ImageView) home.findViewById(R.id.imageView)).getDrawable() instanceof BitmapDrawable);
        // Day look: background alpha 0 and the night toolbar gone.
        assertEquals(0f, home.findViewById(R.id.background_view).getAlpha(), 0f);
        assertEquals(View.GONE, home.findViewById(R.id.include_dark).getVisibility());

        home.findViewById(R.id.profileBtn).performClick();
        Intent profile = shadowOf(home).getNextStartedActivity();
        assertEquals(Profile.class.getName(), profile.getComponent().getClassName());
        // The own profile opens with the user's own key as visitKey.
        assertEquals(Staff.ANN, profile.getStringExtra("visitKey"));
        assertEquals(UploadDocuments.class.getName(), opens(home, R.id.uploadDocuments));
        assertEquals(Search.class.getName(), opens(home, R.id.searchBtn));
        assertEquals(Settings.class.getName(), opens(home, R.id.settingsBtn));
        // The logo button starts Home again.
        assertEquals(Home.class.getName(), opens(home, R.id.SaggezzaBtn));
    }

    @Test
    public void nightLookShowsTheNightButtons() {
        // Set before the screen opens, since the look is read when it loads.
        Staff.db().child("Employee").child(Staff.ANN).child("hasDarkMode").setValue(true);
        Home home = open();

        assertEquals(1f, home.findViewById(R.id.background_view).getAlpha(), 0f);
        assertEquals(View.VISIBLE, home.findViewById(R.id.include_dark).getVisibility());
        // In the night look the day buttons are hidden, and the night ids start the same screens.
        assertEquals(View.GONE, home.findViewById(R.id.profileBtn).getVisibility());
        assertEquals(Profile.class.getName(), opens(home, R.id.profileBtnDark));
        assertEquals(UploadDocuments.class.getName(), opens(home, R.id.uploadDocumentsDark));
        assertEquals(Search.class.getName(), opens(home, R.id.searchBtnDark));
        assertEquals(Settings.class.getName(), opens(home, R.id.settingsBtnDark));
    }

    @Test
    public void recordWithoutDarkModeMedicalsOrLanguagesStillOpensHomeProfileAndEdit() {
        for (String field : new String[]{"hasDarkMode", "medicals", "languages"}) {
            // setValue(null) deletes each field, leaving the record with no dark-mode flag,
            // medicals or languages.
            Staff.db().child("Employee").child(Staff.ANN).child(field).setValue(null);
        }
        Home home = open();
        assertEquals("Ms Ann Lee", ((TextView) home.findViewById(R.id.name)).getText().toString());
        // The user is still read, with EMPLOYEE clearance.
        assertEquals(Clearance.EMPLOYEE, Home.getCurrentUser().getClearance());

        home.findViewById(R.id.profileBtn).performClick();
        // Follows home to profile to edit through the intent each screen starts, checking that
        // each one still fills its fields.
        Profile profile = Robolectric.buildActivity(Profile.class, shadowOf(home).getNextStartedActivity()).setup().get();
        Staff.idle();
        assertEquals("07700900001", ((TextView) profile.findViewById(R.id.ContactField)).getText().toString());
        profile.findViewById(R.id.EditButton).performClick();
        EditProfile edit = Robolectric.buildActivity(EditProfile.class, shadowOf(profile).getNextStartedActivity()).setup().get();
        Staff.idle();
        assertEquals("01/02/1990", ((TextView) edit.findViewById(R.id.DOBField)).getText().toString());
    }
}
