/*
 * Reuses SelectCityActivity unchanged, and differs only by forcing the standalone and subscription
 * extras onto its own launching intent.
 */
package com.ixdetor.ile.ui;

import android.os.Bundle;

import com.ixdetor.ile.controller.SelectCityActivity;

/**
 * The city list in standalone subscription mode: the chosen city is stored as the subscription
 * city and the activity finishes, so the user is back in the settings.
 */
public class SettingsChangeSubscriptionsActivity extends SelectCityActivity {

    /**
     * The extras go onto the intent that the superclass reads, so callers that start this activity
     * need not set them.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Set before SelectCityActivity reads them in onCreate.
        getIntent().putExtra("standalone", true).putExtra("subscription", true);
        super.onCreate(savedInstanceState);
    }
}
