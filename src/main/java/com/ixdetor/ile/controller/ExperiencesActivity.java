/*
 * Screen with one fragment that shows the hand-picked web content under the experiences title,
 * with Up navigation enabled.
 */
package com.ixdetor.ile.controller;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.ixdetor.ile.R;

public class ExperiencesActivity extends SingleFragmentActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        getSupportActionBar().setTitle(R.string.experiences);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    }

    @Override
    protected Fragment createFragment() {
        return new HandpickedFragment();
    }

    /**
     * Plain explicit intent; the drawer adds the "MenuItem" extra when it starts this screen.
     */
    public static Intent newIntent(Context context) {
        return new Intent(context, ExperiencesActivity.class);
    }
}
