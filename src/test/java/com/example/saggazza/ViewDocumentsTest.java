/*
 * Checks that the documents screen shows a picture in each image view whose file is in storage and
 * none in the others. The photo and the hmrc and dbs files are stored before login. The rtw and
 * reference views have no stored file and must stay without a picture.
 */
package com.example.saggazza;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.IOException;

@RunWith(RobolectricTestRunner.class)
public class ViewDocumentsTest {

    private static boolean showsPicture(Activity screen, int id) {
        // A loaded picture arrives as a BitmapDrawable, so an empty view or a drawable of another
        // type counts as no picture.
        return ((ImageView) screen.findViewById(id)).getDrawable() instanceof BitmapDrawable;
    }

    @Test
    public void showsThePhotoAndEachStoredDocument() throws IOException {
        Staff.reset();
        Staff.store("images/lee01021990.jpg");
        Staff.store("hmrc/lee01021990.jpg");
        Staff.store("dbs/lee01021990.jpg");
        Staff.logIn(Staff.ANN);

        Activity screen = Robolectric.setupActivity(ViewDocuments.class);
        assertTrue(showsPicture(screen, R.id.profile));
        assertTrue(showsPicture(screen, R.id.hmrc));
        assertTrue(showsPicture(screen, R.id.dbs));
        assertFalse(showsPicture(screen, R.id.rtw));
        assertFalse(showsPicture(screen, R.id.reference));
    }
}
