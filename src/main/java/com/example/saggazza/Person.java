/*
 * Holds one contact's details, read from the Firebase Realtime Database node at table/email, where
 * email is the key with dots stored as "_DOT_". The constructor starts a single asynchronous read
 * and returns at once. Every field stays null until onDataChange runs, so getters called right
 * after construction return null. The private setters are called only from that callback.
 */
package com.example.saggazza;

import android.support.annotation.NonNull;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;

public class Person {

    /**
     * Root of the database; each instance walks from here to its own table and key.
     */
    private final DatabaseReference user = FirebaseDatabase.getInstance().getReference();

    private String title;
    private String fname;
    private String sname;
    private String phone;
    private String email;
    private String address;
    private String postcode;

    public Person(final String email, final String table) {

        user.child(table).child(email).addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot snapshot) {
                setEmail(email.replace("_DOT_", "."));
                setTitle((String) snapshot.child("title").getValue());
                setFirstName((String) snapshot.child("fname").getValue());
                setLastName((String) snapshot.child("sname").getValue());
                setPhone((String) snapshot.child("phone").getValue());
                setAddress((String) snapshot.child("address").getValue());
                setPostcode((String) snapshot.child("postcode").getValue());
            }

            // A failed read does nothing, so every field keeps its null default.
            @Override
            public void onCancelled(@NonNull DatabaseError error) {

            }
        });
    }

    public String getTitle()  { return title; }

    public String getFname()  {  return fname; }

    public String getSname() { return sname; }

    public String getPhone()  {  return phone;  }

    public String getEmail()  {  return email;  }

    public String getAddress()  {    return address;  }

    public String getPostcode()  {  return postcode; }


    private void setEmail(String email)  {  this.email = email;  }

    private void setTitle(String title)  {  this.title = title; }

    private void setFirstName(String fname)  { this.fname = fname;  }

    private void setLastName(String sname)  {  this.sname = sname; }

    private void setPhone(String phone)  {  this.phone = phone;  }

    private void setAddress(String address)  {  this.address = address; }

    private void setPostcode(String postcode)  {  this.postcode = postcode;  }

}
