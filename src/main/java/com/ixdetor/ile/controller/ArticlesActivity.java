/*
 * Hosts an ArticlesFragment inside the single-fragment activity shell, with the articles title and
 * an up arrow in the action bar. Callers build the launch intent with newIntent, which carries no
 * extras.
 */
package com.ixdetor.ile.controller;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.ixdetor.ile.R;

public class ArticlesActivity extends SingleFragmentActivity {


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getSupportActionBar().setTitle(R.string.articles);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    }

    @Override
    protected Fragment createFragment() {
        return new ArticlesFragment();
    }

    public static Intent newIntent(Context context) {
        return new Intent(context, ArticlesActivity.class);
    }
}
