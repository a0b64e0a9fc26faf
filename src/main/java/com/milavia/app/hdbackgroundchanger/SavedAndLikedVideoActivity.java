/*
 * Hosts OfflineVideoFragments under a toolbar titled from saved_title, with fonts applied through
 * the Calligraphy wrapper. The fragment can register a SavedVideoListener through
 * setSavedVideoListener, which the activity only stores.
 */
package com.milavia.app.hdbackgroundchanger;

import android.content.Context;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.milavia.app.hdbackgroundchanger.fragments.OfflineVideoFragments;

import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

/**
 * Hosts OfflineVideoFragments, the list of the pictures and videos saved by the app.
 */
public class SavedAndLikedVideoActivity extends AppCompatActivity {

    /** Set by the hosted fragment; it declares no callback of its own yet. */
    public interface SavedVideoListener {
    }

    SavedVideoListener savedVideoListener;

    public void setSavedVideoListener(SavedVideoListener listener) {
        this.savedVideoListener = listener;
    }

    /**
     * Wrapping the base context lets Calligraphy apply its fonts to the views this activity
     * inflates.
     */
    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(CalligraphyContextWrapper.wrap(newBase));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_saved);
        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setTitle(R.string.saved_title);
        setSupportActionBar(toolbar);
        // The fragment is added only on a first creation. After a configuration change the
        // fragment manager restores the existing one, and adding it again would stack a second
        // copy.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.fragment_container, new OfflineVideoFragments())
                    .commit();
        }
    }
}
