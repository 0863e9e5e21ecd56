/*
 * Screen with one fragment that hosts MapFragment with Up navigation enabled; its title is not set
 * here.
 */
package com.ixdetor.ile.controller;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.ixdetor.ile.ui.MapFragment;

public class MapActivity extends SingleFragmentActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    }

    /**
     * Carries no extras; the drawer adds "MenuItem" to it.
     */
    public static Intent newIntent(Context context) {
        return new Intent(context, MapActivity.class);
    }

    @Override
    protected Fragment createFragment() {
        return new MapFragment();
    }
}
