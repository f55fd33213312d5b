/*
 * Seeds the database that the screen tests use and recreates the device state a login leaves. It
 * also gives tests helpers to read stored values, upload a picture and run the main looper.
 * Employee and next-of-kin keys are emails with each dot written as "_DOT_". Listener replies
 * arrive through the main looper, so read and store call idle before their results are used.
 */
package com.example.saggazza;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Looper;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.google.firebase.storage.FirebaseStorage;

import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

/** Test data in the Firebase stand-in, and the device state that a login leaves. */
final class Staff {

    private Staff() {
    }

    static DatabaseReference db() {
        return FirebaseDatabase.getInstance().getReference();
    }

    /**
     * Empties the database and stores Ann Lee (employee), Bob Smith (manager of Ann) and Cat Jones
     * (admin), and Ann's next of kin.
     */
    static void reset() {
        // Setting the root to null deletes everything, so no data from an earlier test survives.
        db().setValue(null);
        put(ANN, "Ann", "Lee", "employee", "07700900001", "");
        put(BOB, "Bob", "Smith", "manager", "07700900002", ANN);
        put(CAT, "Cat", "Jones", "admin", "07700900003", "");
        db().child("NextOfKin").child(KIN1).setValue(person("Mrs", "May", "Lee", "07700900011"));
        db().child("NextOfKin").child(KIN2).setValue(person("Mr", "Tom", "Lee", "07700900012"));
        // Relations is keyed by next of kin first and then by employee, so one person can hold a
        // different relation to each employee.
        db().child("Relations").child(KIN1).child(ANN).setValue("Mother");
        db().child("Relations").child(KIN2).child(ANN).setValue("Brother");
    }

    static final String ANN = "ann_DOT_lee@example_DOT_com";
    static final String BOB = "bob_DOT_smith@example_DOT_com";
    static final String CAT = "cat_DOT_jones@example_DOT_com";
    static final String KIN1 = "may_DOT_lee@mail_DOT_com";
    static final String KIN2 = "tom_DOT_lee@mail_DOT_com";

    private static Map<String, Object> person(String title, String fname, String sname, String phone) {
        Map<String, Object> p = new HashMap<>();
        p.put("title", title);
        p.put("fname", fname);
        p.put("sname", sname);
        p.put("phone", phone);
        // The address comes from the surname, so "Lee" gives "1 Lee Street", and every record
        // shares the postcode "AB1 2CD".
        p.put("address", "1 " + sname + " Street");
        p.put("postcode", "AB1 2CD");
        return p;
    }

    private static void put(String key, String fname, String sname, String clearance, String phone, String manages) {
        // Every employee gets the title "Ms", which is why the tests expect "Ms Bob Smith".
        Map<String, Object> e = person("Ms", fname, sname, phone);
        e.put("password", "secret");
        // The PIN is stored as a String here, while a reset PIN reads back as a Long.
        e.put("pin", "1234");
        e.put("DOB", "01/02/1990");
        e.put("nationality", "British");
        e.put("vStatus", "None");
        e.put("mStatus", "Single");
        e.put("sex", "f");
        e.put("role", fname + "'s role");
        e.put("hasDarkMode", false);
        e.put("languages", "English,French");
        e.put("medicals", "None");
        e.put("clearance", clearance);
        // An empty string leaves the field out, so only Bob gets "manages", naming Ann.
        if (!manages.isEmpty()) {
            e.put("manages", manages);
        }
        // All three employees share the same two next of kin.
        e.put("NOK1", KIN1);
        e.put("NOK2", KIN2);
        db().child("Employee").child(key).setValue(e);
    }

    /** What a login on this device leaves: the stored employee key, and Home's current user loaded. */
    static void logIn(String key) {
        RuntimeEnvironment.getApplication().getSharedPreferences("userEmail", Context.MODE_PRIVATE)
                .edit().putString("email", key).commit();
        Home.setCurrentUser(key);
        idle();
    }

    /** The value stored at the path of the database. */
    static Object read(String path) {
        // A one-element array lets the anonymous listener hand its value out, since it may only
        // capture effectively final locals.
        final Object[] value = new Object[1];
        db().child(path).addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot snapshot) {
                value[0] = snapshot.getValue();
            }

            @Override
            public void onCancelled(DatabaseError error) {
            }
        });
        // The reply arrives through the main looper, so value[0] would still be null without this.
        idle();
        // Returns null when nothing is stored at the path or when the read is cancelled.
        return value[0];
    }

    /** A small picture file, as the document picker hands one over. */
    static Uri pictureFile() throws IOException {
        File file = File.createTempFile("picture", ".png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            // A 20 by 10 red bitmap saved as PNG, which is lossless, so the quality value of 100
            // has no effect.
            Bitmap picture = Bitmap.createBitmap(20, 10, Bitmap.Config.ARGB_8888);
            picture.eraseColor(Color.RED);
            picture.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return Uri.fromFile(file);
    }

    /** Uploads a picture to Firebase Storage at the path. */
    static void store(String path) throws IOException {
        // Idling after putFile lets the upload finish before the caller goes on.
        FirebaseStorage.getInstance().getReference().child(path).putFile(pictureFile());
        idle();
    }

    static void idle() {
        // Runs every task already due on the main looper, without moving its clock forward.
        shadowOf(Looper.getMainLooper()).idle();
    }
}
