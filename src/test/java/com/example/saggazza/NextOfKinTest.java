/*
 * Opens the first and second next-of-kin screens for the logged-in employee and checks each field
 * against the seeded NextOfKin and Relations data.
 */
package com.example.saggazza;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class NextOfKinTest {

    private static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    @Test
    public void showsTheFirstAndSecondNextOfKin() {
        Staff.reset();
        // Both screens reach their person through the logged-in employee's NOK1 and NOK2 fields,
        // so someone has to be logged in first.
        Staff.logIn(Staff.ANN);

        Activity first = Robolectric.setupActivity(NextOfKin.class);
        Staff.idle();
        assertEquals("Mrs May Lee", text(first, R.id.Name));
        // The seeded address "1 Lee Street" and postcode "AB1 2CD" are expected joined by a comma.
        assertEquals("1 Lee Street, AB1 2CD", text(first, R.id.AddressField));
        assertEquals("07700900011", text(first, R.id.ContactField));
        // The email is the next-of-kin key with each "_DOT_" turned back into a dot.
        assertEquals("may.lee@mail.com", text(first, R.id.EmailField));
        assertEquals("Mother", text(first, R.id.RelationField));

        Activity second = Robolectric.setupActivity(NextOfKin2.class);
        Staff.idle();
        assertEquals("Mr Tom Lee", text(second, R.id.Name));
        assertEquals("tom.lee@mail.com", text(second, R.id.EmailField));
        // Relations holds "Brother" for KIN2 and Ann, which shows the second screen reads the
        // relation of the second next of kin.
        assertEquals("Brother", text(second, R.id.RelationField));
    }
}
