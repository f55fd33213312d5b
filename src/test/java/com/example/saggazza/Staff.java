package com.example.saggazza;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;

import org.robolectric.RuntimeEnvironment;

import java.util.HashMap;
import java.util.Map;

/** Test data in the Firebase stand-in, and the device state that a login leaves. */
final class Staff {

    private Staff() {
    }

    static DatabaseReference db() {
        return FirebaseDatabase.getInstance().getReference();
    }

    /** Empties the database and stores Ann Lee (employee), Bob Smith (manager of Ann) and Cat Jones (admin). */
    static void reset() {
        db().setValue(null);
        put("ann.lee@example.com", "Ann", "Lee", "employee", "");
        put("bob.smith@example.com", "Bob", "Smith", "manager", "ann_DOT_lee@example_DOT_com");
        put("cat.jones@example.com", "Cat", "Jones", "admin", "");
        db().child("NextOfKin/kin1").setValue(person("Mrs", "May", "Lee"));
        db().child("NextOfKin/kin2").setValue(person("Mr", "Tom", "Lee"));
        db().child("Relations/kin1/ann_DOT_lee@example_DOT_com").setValue("Mother");
        db().child("Relations/kin2/ann_DOT_lee@example_DOT_com").setValue("Brother");
    }

    static final String ANN = "ann_DOT_lee@example_DOT_com";
    static final String BOB = "bob_DOT_smith@example_DOT_com";
    static final String CAT = "cat_DOT_jones@example_DOT_com";

    private static Map<String, Object> person(String title, String fname, String sname) {
        Map<String, Object> p = new HashMap<>();
        p.put("title", title);
        p.put("fname", fname);
        p.put("sname", sname);
        p.put("phone", "07700 900" + sname.length() + fname.length() + "00");
        p.put("address", "1 " + sname + " Street");
        p.put("postcode", "AB1 2CD");
        return p;
    }

    private static void put(String email, String fname, String sname, String clearance, String manages) {
        Map<String, Object> e = person("Ms", fname, sname);
        e.put("password", "secret");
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
        if (!manages.isEmpty()) {
            e.put("manages", manages);
        }
        e.put("NOK1", "kin1");
        e.put("NOK2", "kin2");
        db().child("Employee").child(email.replace(".", "_DOT_")).setValue(e);
    }

    /** What a login on this device leaves: the stored employee key, and Home's current user loaded. */
    static void logIn(String key) {
        RuntimeEnvironment.getApplication().getSharedPreferences("userEmail", Context.MODE_PRIVATE)
                .edit().putString("email", key).commit();
        Home.setCurrentUser(key);
        idle();
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }
}
