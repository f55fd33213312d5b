/*
 * Checks the colleague search. Once the employees have loaded, text typed in the search field
 * narrows the list, and tapping an entry opens that colleague's profile. Each entry reads title,
 * first name and surname, then the role on a second line.
 */
package com.example.saggazza;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SearchTest {

    private Search screen;
    private ListView list;

    @Before
    public void setUp() {
        Staff.reset();
        Staff.logIn(Staff.ANN);
        screen = Robolectric.setupActivity(Search.class);
        // Lets the employee list arrive before the list view is read.
        Staff.idle();
        list = screen.findViewById(R.id.searchList);
    }

    private void type(String text) {
        ((EditText) screen.findViewById(R.id.searchField)).setText(text);
    }

    @Test
    public void typingNarrowsTheListByFirstNameOrSurnameInAnyCase() {
        // All three seeded employees are listed, Ann included.
        assertEquals(3, list.getAdapter().getCount());

        type("sMi");
        assertEquals(1, list.getAdapter().getCount());
        assertEquals("Ms Bob Smith\nBob's role", list.getAdapter().getItem(0));

        // "E" keeps Lee and Jones and drops Bob Smith, whose names have no e in either case.
        type("E");
        assertEquals(2, list.getAdapter().getCount());
        assertEquals("Ms Ann Lee\nAnn's role", list.getAdapter().getItem(0));
        assertEquals("Ms Cat Jones\nCat's role", list.getAdapter().getItem(1));
    }

    @Test
    public void tapOpensTheColleaguesProfile() {
        type("jones");
        list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);

        Intent profile = shadowOf(screen).getNextStartedActivity();
        assertEquals(Profile.class.getName(), profile.getComponent().getClassName());
        // The tapped row's employee key, not its text, is passed on as the visitKey extra.
        assertEquals(Staff.CAT, profile.getStringExtra("visitKey"));
    }
}
