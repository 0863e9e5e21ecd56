/*
 * Shows an offline screen whose retry button asks ConnectivityUtils about the network and closes
 * the screen with result code 1 only once the device is back online.
 */
package com.ixdetor.ile.ui;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;

import com.ixdetor.ile.R;
import com.ixdetor.ile.util.ConnectivityUtils;

/**
 * Says the device is offline. Once a retry finds it online, finishes with result code 1, which
 * BaseActivity answers with onInternetRestored.
 */
public class NoInternetConnectionActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.no_internet_connection_activity);
    }

    /**
     * Called from the retry button's onClick attribute.
     */
    public void retryButtonClicked(View view) {
        // While still offline the tap does nothing, so the screen stays until a retry succeeds or
        // the user leaves it.
        if (ConnectivityUtils.isOnline(this)) {
            setResult(1);
            finish();
        }
    }
}
