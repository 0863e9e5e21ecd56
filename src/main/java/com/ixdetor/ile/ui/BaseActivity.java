package com.ixdetor.ile.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

import com.ixdetor.ile.util.ConnectivityUtils;

/**
 * Subclasses get a connectivity check on create and restart (not again on the resume that follows
 * each), and must say what to do once connectivity returns.
 */
public abstract class BaseActivity extends FragmentActivity {

    protected abstract void onInternetRestored();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        checkConnectivity();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        checkConnectivity();
    }

    protected void checkConnectivity() {
        if (!ConnectivityUtils.isOnline(this)) {
            Intent intent = new Intent(this, NoInternetConnectionActivity.class);
            // When offline, NoInternetConnectionActivity is started with request code 1.
            startActivityForResult(intent, 1);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only result code 1 triggers the hook, whatever request code started the returning
        // activity.
        if (resultCode == 1) {
            onInternetRestored();
        }
    }

}
