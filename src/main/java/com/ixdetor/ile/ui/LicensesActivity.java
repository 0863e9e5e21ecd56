/*
 * Shows the licenses layout; as a BaseActivity it gets connectivity checks, and its restore hook
 * does nothing when connectivity returns.
 */
package com.ixdetor.ile.ui;

import android.os.Bundle;

import com.ixdetor.ile.R;

public class LicensesActivity extends BaseActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.licenses_activity);
    }

    @Override
    protected void onInternetRestored() {

    }
}
