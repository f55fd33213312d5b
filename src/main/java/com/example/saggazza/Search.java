/*
 * Loads every Employee record once and then filters it locally as the user types, with no further
 * database reads. showMatches refills two parallel lists. shownNames backs the adapter, and
 * shownKeys holds the record key at the same index, so a tapped row maps straight to the key
 * passed to Profile as visitKey. darkModeCheck picks the day or night look and creates the
 * adapter; it runs before any listener that can call showMatches is attached. The two home buttons
 * share one listener, and so do the two info buttons.
 */
package com.example.saggazza;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Search screen: lists the colleagues stored under Employee, narrowed to those whose first name or
 * surname contains the typed text, and opens the tapped colleague's profile.
 */
public class Search extends AppCompatActivity {

    private EditText searchField;
    private ListView searchList;
    private ArrayAdapter<String> adapter;
    /**
     * Every Employee record from the single load; filtering reads it but never changes it.
     */
    private final List<DataSnapshot> colleagues = new ArrayList<>();
    /**
     * Kept in step with shownNames: entry i of each list describes the same colleague, which the
     * row tap relies on.
     */
    private final List<String> shownKeys = new ArrayList<>();
    /**
     * The adapter is built on this very list, so clearing and refilling it and then notifying the
     * adapter changes the rows shown.
     */
    private final List<String> shownNames = new ArrayList<>();
    private Toolbar searchToolbar;
    private TextView searchTitle;
    View background_view;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search);

        searchField = findViewById(R.id.searchField);
        searchList = findViewById(R.id.searchList);
        ImageButton infoButton = findViewById(R.id.iBtn);
        ImageButton infoButtonDark = findViewById(R.id.iBtnDark);
        ImageButton saggezzaButton = findViewById(R.id.SaggezzaBtn);
        ImageButton saggezzaButtonDark = findViewById(R.id.imageButton);

        // Must run before the load callback or the text watcher can fire, since it creates the
        // adapter that showMatches notifies.
        darkModeCheck();

        // Read once, so colleagues added or changed later appear only when the screen is opened
        // again.
        FirebaseDatabase.getInstance().getReference().child("Employee").addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot dataSnapshot) {
                for (DataSnapshot colleague : dataSnapshot.getChildren()) {
                    colleagues.add(colleague);
                }
                // Filters by whatever was typed while the load was in flight, instead of waiting
                // for the next keystroke.
                showMatches(searchField.getText().toString());
            }

            @Override
            public void onCancelled(@NonNull DatabaseError databaseError) {
                Toast.makeText(Search.this, databaseError.getMessage(), Toast.LENGTH_SHORT).show();
            }
        });

        searchField.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Refilters on every change; with the records already in memory this costs no
                // database read.
                showMatches(s.toString());
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        searchList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent profile = new Intent(Search.this, Profile.class);
                // position indexes the rows shown now, so shownKeys gives the key of exactly the
                // row tapped.
                profile.putExtra("visitKey", shownKeys.get(position));
                startActivity(profile);
            }
        });

        View.OnClickListener home = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(Search.this, Home.class));
            }
        };
        saggezzaButton.setOnClickListener(home);
        saggezzaButtonDark.setOnClickListener(home);

        View.OnClickListener info = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
                View popUpView = inflater.inflate(R.layout.tooltip, null);
                ((TextView) popUpView.findViewById(R.id.info)).setText("Type a colleague's first name or surname to find them, then tap them to view their profile.");

                // Focusable 750 by 750 pixel popup; the transparent background and the
                // outside-touchable flag make taps outside it arrive as ACTION_OUTSIDE, which
                // closes it.
                final PopupWindow popup = new PopupWindow(popUpView, 750, 750, true);
                popup.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                popup.setTouchInterceptor(new View.OnTouchListener() {
                    @Override
                    public boolean onTouch(View v, MotionEvent event) {
                        if (event.getAction() == MotionEvent.ACTION_OUTSIDE) {
                            popup.dismiss();
                            return true;
                        }
                        return false;
                    }
                });

                popup.setOutsideTouchable(true);
                popup.showAtLocation(popUpView, Gravity.CENTER, 0, 0);
            }
        };
        infoButton.setOnClickListener(info);
        infoButtonDark.setOnClickListener(info);
    }

    /**
     * Lists the colleagues whose first name or surname contains the text, in any case.
     */
    private void showMatches(String text) {
        // Trimmed and lower-cased in Locale.ROOT, so matching ignores case and surrounding spaces
        // the same way in every device locale; e.g. " LEE " becomes "lee" and matches the surname
        // "Lee". Empty text becomes "", which every name contains, so all colleagues are shown.
        String wanted = text.trim().toLowerCase(Locale.ROOT);
        shownKeys.clear();
        shownNames.clear();
        for (DataSnapshot colleague : colleagues) {
            // String.valueOf turns a missing name into the text "null", so the comparison below
            // never meets a null.
            String fname = String.valueOf(colleague.child("fname").getValue());
            String sname = String.valueOf(colleague.child("sname").getValue());
            if (fname.toLowerCase(Locale.ROOT).contains(wanted) || sname.toLowerCase(Locale.ROOT).contains(wanted)) {
                shownKeys.add(colleague.getKey());
                // Row text is the title, first name and surname, with the role on a second line,
                // e.g. "Ms Ann Lee" followed by a newline and the role.
                shownNames.add(colleague.child("title").getValue() + " " + fname + " " + sname + "\n" + colleague.child("role").getValue());
            }
        }
        adapter.notifyDataSetChanged();
    }

    private void darkModeCheck() {
        background_view = findViewById(R.id.background_view);
        // The current user's dark-mode flag, read through Home, decides the background, text
        // colour, row layout and which toolbar is used.
        if (Home.getCurrentUser().getDarkMode()) {
            background_view.setAlpha(1);
            findViewById(R.id.include_dark).setVisibility(View.VISIBLE);
            searchField.setTextColor(getResources().getColor(R.color.White));
            adapter = new ArrayAdapter<>(this, R.layout.search_item_dark, shownNames);

            // The night toolbar's title view has a different id from the day one.
            searchToolbar = findViewById(R.id.include_dark);
            searchTitle = searchToolbar.findViewById(R.id.toolbar_title);
        } else {
            background_view.setAlpha(0);
            findViewById(R.id.include_dark).setVisibility(View.GONE);
            searchField.setTextColor(getResources().getColor(R.color.Black));
            adapter = new ArrayAdapter<>(this, R.layout.search_item, shownNames);

            searchToolbar = findViewById(R.id.toolbar);
            searchTitle = searchToolbar.findViewById(R.id.toolbarTitle);
        }
        searchList.setAdapter(adapter);

        // The title is set through the action bar and copied from the toolbar into the custom
        // title view, then the built-in title is hidden, so "Search" shows only once.
        setSupportActionBar(searchToolbar);
        getSupportActionBar().setTitle("Search");
        searchTitle.setText(searchToolbar.getTitle());
        getSupportActionBar().setDisplayShowTitleEnabled(false);
    }
}
