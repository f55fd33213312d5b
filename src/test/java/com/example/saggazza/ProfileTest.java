/*
 * Checks what the profile screen shows depending on who is looking. The viewer is logged in on the
 * device, and the profile to show is passed as the "visitKey" extra. The seeded roles decide the
 * view: Ann is an employee, Bob is a manager of Ann and Cat is an admin. Private fields are sex,
 * address and the year of birth, and the edit and document buttons are a second, separate switch.
 * The button targets and the night look are checked on Ann's own profile.
 */
package com.example.saggazza;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ProfileTest {

    @Before
    public void setUp() {
        Staff.reset();
    }

    /** The viewer, logged in on this device, opens the profile of the employee with visitKey. */
    static Profile visit(String viewer, String visitKey) {
        Staff.logIn(viewer);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), Profile.class).putExtra("visitKey", visitKey);
        // buildActivity with an intent is used because the extra has to be present when the screen
        // is created.
        Profile profile = Robolectric.buildActivity(Profile.class, intent).setup().get();
        // Lets the database replies for the visited employee reach the screen before any field is
        // read.
        Staff.idle();
        return profile;
    }

    private static String text(Profile profile, int id) {
        return ((TextView) profile.findViewById(id)).getText().toString();
    }

    private static void assertShown(Profile profile, boolean privateFields, boolean edit) {
        assertEquals(privateFields ? View.VISIBLE : View.GONE, profile.findViewById(R.id.SexField).getVisibility());
        assertEquals(privateFields ? View.VISIBLE : View.GONE, profile.findViewById(R.id.AddressField).getVisibility());
        // Without private access the date "01/02/1990" is expected cut to "01/02", dropping the
        // year.
        assertEquals(privateFields ? "01/02/1990" : "01/02", text(profile, R.id.DOBField));
        assertEquals(edit ? View.VISIBLE : View.GONE, profile.findViewById(R.id.EditButton).getVisibility());
        assertEquals(edit ? View.VISIBLE : View.GONE, profile.findViewById(R.id.DocumentButton).getVisibility());
    }

    @Test
    public void ownProfileShowsEverythingAndItsButtons() {
        // The visit key here is the plain email rather than the "_DOT_" key, and the screen is
        // still expected to show it as Ann's own profile.
        Profile profile = visit(Staff.ANN, "ann.lee@example.com");

        assertEquals("Ms Ann Lee", text(profile, R.id.Name));
        assertEquals("07700900001", text(profile, R.id.ContactField));
        // The profile joins address and postcode with a line break, unlike the comma on the
        // next-of-kin screen.
        assertEquals("1 Lee Street\nAB1 2CD", text(profile, R.id.AddressField));
        // The first next of kin is shown as an email, the key "may_DOT_lee@mail_DOT_com" with its
        // dots restored.
        assertEquals("may.lee@mail.com", text(profile, R.id.NOK1Field));
        assertEquals("English,French", text(profile, R.id.LanguagesField));
        assertShown(profile, true, true);

        profile.findViewById(R.id.EditButton).performClick();
        assertEquals(EditProfile.class.getName(), shadowOf(profile).getNextStartedActivity().getComponent().getClassName());
        profile.findViewById(R.id.NextOfKinButton).performClick();
        assertEquals(NextOfKin.class.getName(), shadowOf(profile).getNextStartedActivity().getComponent().getClassName());
        profile.findViewById(R.id.DocumentButton).performClick();
        assertEquals(ViewDocuments.class.getName(), shadowOf(profile).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void employeeSeesAColleaguesPublicView() {
        Profile profile = visit(Staff.ANN, Staff.BOB);
        assertEquals("Ms Bob Smith", text(profile, R.id.Name));
        assertShown(profile, false, false);
    }

    @Test
    public void managerSeesTheManagedEmployeeWithoutEditOrDocuments() {
        // Bob's seeded "manages" field names Ann, which gives him her private fields but not her
        // edit or document buttons.
        assertShown(visit(Staff.BOB, Staff.ANN), true, false);
    }

    @Test
    public void managerSeesOthersPublicView() {
        // Cat isn't named in Bob's "manages" field, so he gets the same public view a colleague
        // would.
        assertShown(visit(Staff.BOB, Staff.CAT), false, false);
    }

    @Test
    public void adminSeesEverything() {
        assertShown(visit(Staff.CAT, Staff.ANN), true, true);
    }

    @Test
    public void nightLookShowsTheNightButtons() {
        // Written before visit, whose logIn loads Home's current user, so the loaded user already
        // has the night look turned on.
        Staff.db().child("Employee").child(Staff.ANN).child("hasDarkMode").setValue(true);
        Profile profile = visit(Staff.ANN, Staff.ANN);

        // An alpha of 1 means the night background is fully shown.
        assertEquals(1f, profile.findViewById(R.id.background_view).getAlpha(), 0f);
        assertEquals(View.VISIBLE, profile.findViewById(R.id.EditButtonDark).getVisibility());
        assertEquals(View.GONE, profile.findViewById(R.id.NextOfKinButton2).getVisibility());
        profile.findViewById(R.id.NextOfKinButton2Dark).performClick();
        assertEquals(NextOfKin2.class.getName(), shadowOf(profile).getNextStartedActivity().getComponent().getClassName());
    }
}
