package com.example.saggazza;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.support.annotation.NonNull;

import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.google.firebase.storage.FirebaseStorage;
import com.google.firebase.storage.StorageReference;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Every field here is filled from this employee's database record and the storage files. The read
 * runs asynchronously from the constructor, so getters return null, false or an empty list until
 * the matching callback has run.
 */
public class Employee extends Person {
    private Bitmap passportPhoto;
    private String DOB;
    private String MStatus;
    private String VStatus;
    private String sex;
    private boolean hasDarkMode;
    private String role;
    private Clearance clearance;
    private Person NOK1;
    private Person NOK2;
    private String password;
    private String nationality;
    private List<String> medicals = new ArrayList<>();
    private List<String> languages = new ArrayList<>();
    private List<String> manages = new ArrayList<>();
    StorageReference ref;
    private byte[] hmrc;
    private byte[] rtw;
    private byte[] proofOfAddress;
    private byte[] dbs;
    private byte[] reference;
    private final DatabaseReference user = FirebaseDatabase.getInstance().getReference();

    /**
     * The email is used unchanged as the child key under the given table. It must already be in
     * the form the database uses as a key, because Firebase keys cannot contain '.'.
     */
    public Employee(final String email, final String table) {
        super(email, table);
        ref = FirebaseStorage.getInstance().getReference();

        // Initialises all the attributes of employee class specific to this User, from this User's record alone.
        user.child(table).child(email).addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot dataSnapshot) {
                // The order matters. DOB is set here before the storage fetches at the end, which
                // build their paths from getDOB(). Clearance is set before the MANAGER check that
                // follows it.
                setPassword((String) dataSnapshot.child("password").getValue());
                setNextOfKin1((String) dataSnapshot.child("NOK1").getValue());
                setNextOfKin2((String) dataSnapshot.child("NOK2").getValue());
                setDob((String) dataSnapshot.child("DOB").getValue());
                setNationality((String) dataSnapshot.child("nationality").getValue());
                setvStatus((String) dataSnapshot.child("vStatus").getValue());
                setSex((String) dataSnapshot.child("sex").getValue());
                setmStatus((String) dataSnapshot.child("mStatus").getValue());
                setRole((String) dataSnapshot.child("role").getValue());
                // A missing or non-boolean value counts as false. setDarkMode also writes the flag
                // back, so loading a record without it stores false.
                setDarkMode(Boolean.TRUE.equals(dataSnapshot.child("hasDarkMode").getValue()));
                setLanguagesSpoken((String) dataSnapshot.child("languages").getValue());
                setMedicalConditions((String) dataSnapshot.child("medicals").getValue());
                // Any value other than "admin" or "employee" becomes MANAGER.
                setClearance((String) dataSnapshot.child("clearance").getValue());
                // The manages list is read only for managers. For everyone else it stays the empty
                // list.
                if (getClearance() == Clearance.MANAGER) {
                    setManages((String) dataSnapshot.child("manages").getValue());
                }
                // Each fetch below runs independently and finishes in no fixed order. A field
                // stays null until its own fetch succeeds.
                setPicture();
                setHmrc();
                setRtw();
                setProofOfAddress();
                setDbs();
                setReference();
            }

            @Override
            public void onCancelled(@NonNull DatabaseError databaseError) {

            }
        });
    }

    // Methods to get employee information.
    public String getDOB() {
        return DOB;
    }

    public Bitmap getPicture() {
        return this.passportPhoto;
    }

    public String getNationality() {
        return nationality;
    }

    public String getVStatus() {
        return VStatus;
    }

    public String getSex() {
        return sex;
    }

    public boolean getDarkMode() {
        return this.hasDarkMode;
    }

    public String getMStatus() {
        return MStatus;
    }

    public String getPassword() {
        return password;
    }

    public Person getNextOfKin1() {
        return NOK1;
    }

    public Person getNextOfKin2() {
        return NOK2;
    }

    public List<String> getMedicalConditions() {
        return medicals;
    }

    public List<String> getLangaugesSpoken() {
        return languages;
    }

    public byte[] getRtw() {
        return rtw;
    }

    public List<String> getManages() {
        return this.manages;
    }

    public byte[] getHmrc() {
        return hmrc;
    }

    public byte[] getProofOfAddress() {
        return proofOfAddress;
    }

    public byte[] getDbs() {
        return dbs;
    }

    public byte[] getReference() {
        return reference;
    }

    public Clearance getClearance() {
        return clearance;
    }

    public String getRole() {
        return role;
    }

    // Sets password to value got from database.
    private void setPassword(String password) {
        this.password = password;
    }

    // Creates a person object of the next of kin who is also a User.
    private void setNextOfKin1(String nextOfKinEmail) {
        // The next-of-kin Person is created even when the record has no NOK1 entry.
        this.NOK1 = new Person(nextOfKinEmail, "NextOfKin");
    }

    // Creates a person object of the next of kin who is also a User.
    private void setNextOfKin2(String nextOfKinEmail) {
        this.NOK2 = new Person(nextOfKinEmail, "NextOfKin");
    }

    // Sets employee preference for app colours and updates flag in database.
    public void setDarkMode(boolean darkMode) {
        this.hasDarkMode = darkMode;
        // This always writes under "Employee", whatever table the constructor was given. replace
        // turns each '.' into "_DOT_" and leaves an already encoded key unchanged.
        user.child("Employee").child(getEmail().replace(".", "_DOT_")).child("hasDarkMode").setValue(hasDarkMode);
    }

    // Sets the User's clearance level to enum value.
    private void setClearance(String clearance) {
        // Only the exact lowercase strings match.
        if (clearance.equals("admin")) {
            this.clearance = Clearance.ADMIN;
        } else if (clearance.equals("employee")) {
            this.clearance = Clearance.EMPLOYEE;
        } else {
            this.clearance = Clearance.MANAGER;
        }
    }

    // Retrieves a user's passport size photo from Firebase Storage.
    private void setPicture() {
        // The path is the lowercased surname plus the DOB with every '/' removed. For example,
        // surname "Ab" with DOB "01/02/1990" gives "images/ab01021990.jpg".
        StorageReference imagesRef = ref.child("images/" + getSname().toLowerCase() + getDOB().replace("/", "") + ".jpg");
        // 1024 * 1024 = 1,048,576 bytes. getBytes fails for a larger file, and the failure
        // listener then leaves the photo null.
        final long ONE_MEGABYTE = 1024 * 1024;

        imagesRef.getBytes(ONE_MEGABYTE).addOnSuccessListener(new OnSuccessListener<byte[]>() {
            @Override
            public void onSuccess(byte[] bytes) {
                // decodeByteArray returns null when the bytes are not a decodable image, so the
                // photo can be null even on success.
                passportPhoto = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
            }
        }).addOnFailureListener(new OnFailureListener() {
            @Override
            public void onFailure(@NonNull Exception exception) {
                passportPhoto = null;
            }
        });
    }

    // Sets the user's date of birth string value from database.
    private void setDob(String dob) {
        this.DOB = dob;
    }

    // Sets the user's sex from the string retrieved from the database.
    private void setSex(String sex) {
        this.sex = sex;
    }

    // Sets the user's job role.
    private void setRole(String role) {
        this.role = role;
    }

    // Sets the nationality of the User.
    private void setNationality(String nationality) {
        this.nationality = nationality;
    }

    // Sets the marital status of the user.
    private void setmStatus(String MStatus) {
        this.MStatus = MStatus;
    }

    // Sets the visa status of this user.
    private void setvStatus(String vStatus) {
        this.VStatus = vStatus;
    }

    // Retrieves the bytes of the HMRC letter from Firebase Storage.
    private void setHmrc() {
        // Uses the same surname-plus-DOB naming as the photo, under the "hmrc" folder, with the 1
        // MB cap. The raw bytes are kept without decoding.
        StorageReference imagesRef = ref.child("hmrc/" + getSname().toLowerCase() + getDOB().replace("/", "") + ".jpg");
        final long ONE_MEGABYTE = 1024 * 1024;

        imagesRef.getBytes(ONE_MEGABYTE).addOnSuccessListener(new OnSuccessListener<byte[]>() {
            @Override
            public void onSuccess(byte[] bytes) {
                hmrc = bytes;
            }
        }).addOnFailureListener(new OnFailureListener() {
            @Override
            public void onFailure(@NonNull Exception exception) {
                hmrc = null;
            }
        });

    }

    // Retrieves the bytes of the right to work photo from Firebase Storage based on a user's surname and date of birth.
    private void setRtw() {
        // Same naming scheme and 1 MB cap, under "rtw".
        StorageReference imagesRef = ref.child("rtw/" + getSname().toLowerCase() + getDOB().replace("/", "") + ".jpg");
        final long ONE_MEGABYTE = 1024 * 1024;

        imagesRef.getBytes(ONE_MEGABYTE).addOnSuccessListener(new OnSuccessListener<byte[]>() {
            @Override
            public void onSuccess(byte[] bytes) {
                rtw = bytes;
            }
        }).addOnFailureListener(new OnFailureListener() {
            @Override
            public void onFailure(@NonNull Exception exception) {
                rtw = null;
            }
        });

    }

    // Retrieves the bytes of the proof of address document from Firebase Storage.
    private void setProofOfAddress() {
        // Same naming scheme and 1 MB cap, under "proofOfAddress".
        StorageReference imagesRef = ref.child("proofOfAddress/" + getSname().toLowerCase() + getDOB().replace("/", "") + ".jpg");
        final long ONE_MEGABYTE = 1024 * 1024;

        imagesRef.getBytes(ONE_MEGABYTE).addOnSuccessListener(new OnSuccessListener<byte[]>() {
            @Override
            public void onSuccess(byte[] bytes) {
                proofOfAddress = bytes;
            }
        }).addOnFailureListener(new OnFailureListener() {
            @Override
            public void onFailure(@NonNull Exception exception) {
                proofOfAddress = null;
            }
        });
    }

    // Retrieves the bytes of the DBS letter from Firebase Storage based on a user's surname and date of birth.
    private void setDbs() {
        // Same naming scheme and 1 MB cap, under "dbs".
        StorageReference imagesRef = ref.child("dbs/" + getSname().toLowerCase() + getDOB().replace("/", "") + ".jpg");
        final long ONE_MEGABYTE = 1024 * 1024;

        imagesRef.getBytes(ONE_MEGABYTE).addOnSuccessListener(new OnSuccessListener<byte[]>() {
            @Override
            public void onSuccess(byte[] bytes) {
                dbs = bytes;
            }
        }).addOnFailureListener(new OnFailureListener() {
            @Override
            public void onFailure(@NonNull Exception exception) {
                dbs = null;
            }
        });

    }

    // Retrieves the bytes of the reference letter from Firebase Storage based on a user's surname and date of birth.
    private void setReference() {
        // Same naming scheme and 1 MB cap, under "reference".
        StorageReference imagesRef = ref.child("reference/" + getSname().toLowerCase() + getDOB().replace("/", "") + ".jpg");
        final long ONE_MEGABYTE = 1024 * 1024;

        imagesRef.getBytes(ONE_MEGABYTE).addOnSuccessListener(new OnSuccessListener<byte[]>() {
            @Override
            public void onSuccess(byte[] bytes) {
                reference = bytes;
            }
        }).addOnFailureListener(new OnFailureListener() {
            @Override
            public void onFailure(@NonNull Exception exception) {
                reference = null;
            }
        });

    }

    // Splits the string of languages taken from the database into a list of each individual language.
    private void setLanguagesSpoken(String languages) {
        // A null value keeps the current list. The split does not trim, so "English, French"
        // yields " French" with a leading space. An empty string yields one empty entry.
        if (languages != null) {
            // Arrays.asList gives a fixed-size list, and the getter returns it directly. Add or
            // remove on it throws UnsupportedOperationException, unlike the initial ArrayList.
            this.languages = Arrays.asList(languages.split(","));
        }
    }

    // Splits the string of medical conditions taken from the database into a list of each individual condition.
    private void setMedicalConditions(String medicals) {
        if (medicals != null) {
            // The same splitting rules apply: no trimming, one empty entry for "", and a
            // fixed-size list.
            this.medicals = Arrays.asList(medicals.split(","));
        }
    }

    // Splits the string of managed employees taken from the database into a list of each individual entry.
    private void setManages(String manages) {
        if (manages != null) {
            // The same splitting rules apply: no trimming, one empty entry for "", and a
            // fixed-size list.
            this.manages = Arrays.asList(manages.split(","));
        }
    }
}
