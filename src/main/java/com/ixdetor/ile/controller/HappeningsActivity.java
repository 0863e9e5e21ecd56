/*
 * Screen with one fragment that hosts HappeningsFragment under the happenings title, with Up
 * navigation enabled.
 */
package com.ixdetor.ile.controller;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.ixdetor.ile.R;
import com.ixdetor.ile.ui.HappeningsFragment;

public class HappeningsActivity extends SingleFragmentActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        getSupportActionBar().setTitle(R.string.happenings);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    }

    @Override
    protected Fragment createFragment() {
        return new HappeningsFragment();
    }

    /**
     * Carries no extras; the drawer adds "MenuItem" when it starts this screen.
     */
    public static Intent newIntent(Context context) {
        return new Intent(context, HappeningsActivity.class);
    }
}
