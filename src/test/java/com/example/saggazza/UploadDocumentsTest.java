/*
 * Tests the document upload screen against the in-memory storage stub. Each test starts from a
 * reset store with a user logged in. It taps the pick button and answers the picker with a picture
 * file as if the user chose it. It then taps the upload button with or without a document type
 * chosen.
 */
package com.example.saggazza;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.net.Uri;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.google.android.gms.tasks.Task;
import com.google.firebase.storage.FirebaseStorage;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;
import java.io.InputStream;

@RunWith(RobolectricTestRunner.class)
public class UploadDocumentsTest {

    private UploadDocuments screen;
    private Uri file;

    @Before
    public void setUp() throws IOException {
        Staff.reset();
        Staff.logIn(Staff.ANN);
        screen = Robolectric.setupActivity(UploadDocuments.class);
        file = Staff.pictureFile();

        screen.findViewById(R.id.button).performClick();
        Intent picker = shadowOf(screen).getNextStartedActivityForResult().intent;
        // Passing the picker's own intent lets Robolectric find the request code it was started
        // with, so the screen's result handling runs for that request.
        shadowOf(screen).receiveResult(picker, Activity.RESULT_OK, new Intent().setData(file));
    }

    @Test
    public void uploadStoresTheChosenDocumentWithProgress() throws IOException {
        assertEquals(file.getPath() + " selected", ((TextView) screen.findViewById(R.id.filename)).getText().toString());
        ((RadioGroup) screen.findViewById(R.id.radioGroup)).check(R.id.hmrc);
        screen.findViewById(R.id.button5).performClick();
        // The stub UploadTask posts its progress and result to the main looper, so the queue is
        // run before anything is checked.
        Staff.idle();

        assertEquals("File Uploaded ", ShadowToast.getTextOfLatestToast());
        ProgressDialog progress = (ProgressDialog) ShadowDialog.getLatestDialog();
        assertEquals("Uploaded 100%...", shadowOf(progress).getMessage().toString());
        assertFalse(progress.isShowing());

        // Reading back through the same storage stub checks that the bytes were stored under the
        // hmrc folder. The 1 MiB limit makes getBytes fail if the stored file is larger.
        Task<byte[]> stored = FirebaseStorage.getInstance().getReference().child("hmrc/lee01021990.jpg").getBytes(1024 * 1024);
        Staff.idle();
        assertTrue(stored.isSuccessful());
        try (InputStream picked = RuntimeEnvironment.getApplication().getContentResolver().openInputStream(file)) {
            assertArrayEquals(picked.readAllBytes(), stored.getResult());
        }
    }

    @Test
    public void noTypeChosenUploadsNothing() {
        screen.findViewById(R.id.button5).performClick();
        Staff.idle();
        assertEquals("Please select the document type", ShadowToast.getTextOfLatestToast());
        // A dialog must already exist here for this line to pass, and it must not be left showing.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }
}
