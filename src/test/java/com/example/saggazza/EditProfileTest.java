/*
 * Robolectric tests of the edit profile screen. They open it from an employee's own profile,
 * change fields, press complete, then read the Staff database to check what was written and which
 * screen starts next.
 */
package com.example.saggazza;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class EditProfileTest {

    /**
     * Puts text straight into the field with the given id, as typing would.
     */
    private static void type(EditProfile screen, int field, String value) {
        ((EditText) screen.findViewById(field)).setText(value);
    }

    /** Opens the edit screen from the given employee's own profile, with its record loaded. */
    private static EditProfile editOwnProfile(String key) {
        ProfileTest.visit(key, key);
        // Staff.idle runs before the screen is returned, so the tests read its fields only after
        // that.
        EditProfile screen = Robolectric.setupActivity(EditProfile.class);
        Staff.idle();
        return screen;
    }

    @Test
    public void completeStoresTheFieldsAndReopensTheEditedProfile() {
        Staff.reset();
        EditProfile screen = editOwnProfile(Staff.ANN);

        // Confirms the fields start from the stored record before anything is typed.
        assertEquals("07700900001", ((EditText) screen.findViewById(R.id.ContactField)).getText().toString());
        assertEquals("F", ((EditText) screen.findViewById(R.id.SexField)).getText().toString());
        type(screen, R.id.ContactField, "07700900099");
        type(screen, R.id.AddressField, "2 New Road");
        type(screen, R.id.PostcodeField, "ZZ9 9ZZ");
        type(screen, R.id.LanguagesField, "English,Welsh");
        screen.findViewById(R.id.CompleteButton).performClick();

        String employee = "Employee/" + Staff.ANN + "/";
        assertEquals("07700900099", Staff.read(employee + "phone"));
        assertEquals("ZZ9 9ZZ", Staff.read(employee + "postcode"));
        // DOB and nationality were not typed, so their loaded values are written back unchanged.
        assertEquals("01/02/1990", Staff.read(employee + "DOB"));
        assertEquals("British", Staff.read(employee + "nationality"));
        Intent next = shadowOf(screen).getNextStartedActivity();
        assertEquals(Profile.class.getName(), next.getComponent().getClassName());

        // Builds Profile from the very intent that was started, which shows that the intent
        // carries what Profile needs to display the edited record.
        Profile profile = Robolectric.buildActivity(Profile.class, next).setup().get();
        Staff.idle();
        // On the profile, address and postcode are joined with a newline.
        assertEquals("2 New Road\nZZ9 9ZZ", ((TextView) profile.findViewById(R.id.AddressField)).getText().toString());
        assertEquals("English,Welsh", ((TextView) profile.findViewById(R.id.LanguagesField)).getText().toString());
    }

    @Test
    public void completeKeepsTheManagedTeamsKeysAndStoresNoneForNoTeam() {
        Staff.reset();
        EditProfile screen = editOwnProfile(Staff.BOB);
        // The team field shows the managed employee's email, yet the stored manages value is the
        // key Staff.ANN.
        assertEquals("ann.lee@example.com", ((EditText) screen.findViewById(R.id.TeamField)).getText().toString());
        screen.findViewById(R.id.CompleteButton).performClick();
        assertEquals(Staff.ANN, Staff.read("Employee/" + Staff.BOB + "/manages"));

        // Continues on the same database state without a reset; ANN manages nobody, and an empty
        // team is stored as "".
        screen = editOwnProfile(Staff.ANN);
        screen.findViewById(R.id.CompleteButton).performClick();
        assertEquals("", Staff.read("Employee/" + Staff.ANN + "/manages"));
    }
}
