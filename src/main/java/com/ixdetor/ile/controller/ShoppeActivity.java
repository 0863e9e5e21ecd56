/*
 * Opens the shoppe screen: a single-fragment activity hosting ShoppeFragment with a titled toolbar
 * and an up button.
 */
package com.ixdetor.ile.controller;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.ixdetor.ile.R;

public class ShoppeActivity extends SingleFragmentActivity {

    public static Intent createIntent(final Context packageContext) {
        return new Intent(packageContext, ShoppeActivity.class);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Configure the toolbar
        getSupportActionBar().setTitle(R.string.shoppe);
        // These toolbar calls must follow super.onCreate, which installs the toolbar as the action
        // bar.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    }

    @Override
    protected Fragment createFragment() {
        return new ShoppeFragment();
    }
}
