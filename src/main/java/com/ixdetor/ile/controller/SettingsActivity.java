/*
 * Shows the settings screen and routes each button to another screen: city selection, subscription
 * settings, web pages in WebBrowserActivity, or a mail chooser. The city and subscription city
 * buttons show their stored names, refreshed on each resume, so a change made in a screen opened
 * from here appears on return. The email button shows the stored email only once, at creation.
 */
package com.ixdetor.ile.controller;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.ixdetor.ile.R;
import com.ixdetor.ile.ui.SettingsChangeSubscriptionsActivity;
import com.ixdetor.ile.ui.WebBrowserActivity;
import com.ixdetor.ile.util.SharedPrefsUtils;

/**
 * The activity that is used for the Settings.
 */
public class SettingsActivity extends IxdetorActivity {

    /**
     * The switch city button.
     */
    private Button switchCityButton;

    /**
     * The subscription button.
     */
    private Button changeSubscriptionButton;

    /**
     * The email button.
     */
    private Button emailButton;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.settings_activity);

        switchCityButton = (Button)findViewById(R.id.settings_menu_switch_city_button);
        changeSubscriptionButton = (Button)findViewById(R.id.settings_menu_city_subscription_button);
        emailButton = (Button)findViewById(R.id.settings_menu_email_button);

        // set edit button label to stored email address
        String emailAddress = SharedPrefsUtils.getEmail();
        // With no stored email the button keeps its layout label.
        if (emailAddress != null) {
            emailButton.setText(emailAddress);
        }

        updateButtonLabels();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Re-read on resume because the city or subscription may have changed in an activity
        // started from here.
        updateButtonLabels();
    }

    private void updateButtonLabels() {
        switchCityButton.setText(SharedPrefsUtils.getCityName());
        changeSubscriptionButton.setText(SharedPrefsUtils.getSubscriptionCityName());
    }

    public void changeCityButtonClicked(View view) {
        Intent switchIntent = new Intent(this, SelectCityActivity.class);
        // Standalone mode makes SelectCityActivity save the city and finish instead of opening the
        // deal list, so the user comes back here.
        switchIntent.putExtra("standalone", true);
        startActivity(switchIntent);
    }

    public void changeSubscriptionClicked(View view) {
        Intent subscribeIntent = new Intent(this, SettingsChangeSubscriptionsActivity.class);
        startActivity(subscribeIntent);
    }

    public void howItWorksButtonClicked(View view) {
        // The stored city path becomes the first path segment; a path of austin gives the
        // austin/howitworks page on the site.
        String howItWorksUrl = String.format("http://site.example/%s/howitworks", SharedPrefsUtils.getCityPath());
        openWebPage(howItWorksUrl);
    }

    public void aboutUsButtonClicked(View view) {
        String aboutUsUrl = "http://site.example/about";
        openWebPage(aboutUsUrl);
    }

    public void faqButtonClicked(View view) {
        String faqUrl = "http://site.example/faq";
        openWebPage(faqUrl);
    }

    public void reportBugButtonClicked(View view) {
        String address = "feedback@site.example";
        final String[] addresses = new String[] { address };

        // ACTION_SEND with a text/plain type and the recipient in EXTRA_EMAIL; the chooser lets
        // the user pick the app that sends it.
        Intent intent = new Intent(android.content.Intent.ACTION_SEND);
        intent.setType("text/plain");

        intent.putExtra(android.content.Intent.EXTRA_EMAIL, addresses);
        startActivity(Intent.createChooser(intent, "Send mail..."));
    }

    public void privacyPolicyButtonClicked(View view) {
        String privacyPolicyUrl = "http://site.example/privacy";
        openWebPage(privacyPolicyUrl);
    }

    /**
     * Every web page opens inside the app's WebBrowserActivity, which receives the address in the
     * url extra.
     */
    private void openWebPage(String url) {
        Intent intent = new Intent(this, WebBrowserActivity.class);
        intent.putExtra("url", url);
        startActivity(intent);
    }

    public static Intent createIntent(Context packageContext) {
        return new Intent(packageContext, SettingsActivity.class);
    }
}
