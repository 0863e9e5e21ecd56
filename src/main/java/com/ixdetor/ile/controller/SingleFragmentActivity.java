/*
 * Base activity that lays out a toolbar and one fragment container, and fills the container with
 * whatever the subclass's createFragment returns.
 */
package com.ixdetor.ile.controller;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v7.widget.Toolbar;

import com.ixdetor.ile.R;

/**
 * Hosts a single fragment.
 */
public abstract class SingleFragmentActivity extends IxdetorActivity {
    private Toolbar toolbar;

    protected abstract Fragment createFragment();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Create normal layout
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_single_fragment);

        toolbar = (Toolbar) findViewById(R.id.activity_single_fragment_toolbar);
        // Installed as the action bar here, so subclasses can call getSupportActionBar after
        // super.onCreate.
        setSupportActionBar(toolbar);
        FragmentManager fragmentManager = getSupportFragmentManager();
        Fragment fragment = fragmentManager.findFragmentById(R.id.activity_single_fragment_container);
        // After recreation the fragment manager has already restored the fragment, so a new one is
        // created only on first launch; adding another would stack a duplicate.
        if (fragment == null) {
            fragment = createFragment();
            fragmentManager.beginTransaction().add(R.id.activity_single_fragment_container, fragment).commit();
        }
    }
}
