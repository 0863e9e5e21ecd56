package com.ixdetor.ile.controller;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.ixdetor.ile.R;
import com.ixdetor.ile.model.City;
import com.ixdetor.ile.util.SharedPrefsUtils;

public class SelectCityActivity extends SingleFragmentActivity implements SelectCityFragment.Callback {

    /**
     * The current standalone mode. If `true` then the activity will just set the city and exit. If
     * `false` the activity will load the deal list after city is selected.
     */
    private boolean isStandalone = false;
    /**
     * The current subscription mode. If `true` then the activity will just set the city as a
     * subscription one. If `false` the activity will set the city as current city.
     */
    private boolean isSubscription = false;

    @Override
    protected Fragment createFragment() {
        return new SelectCityFragment();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getSupportActionBar().setTitle(R.string.select_a_city);

        // Read the `standalone` argument and act like a normal activity
        isStandalone = getIntent().getBooleanExtra("standalone", false);
        isSubscription = getIntent().getBooleanExtra("subscription", false);

        // Skip city search and go to the deal list if the user already has a city
        if (!isStandalone && SharedPrefsUtils.getCityId() > 0) {
            // Outside standalone mode, a stored city ID above zero means a city was already
            // chosen, so the deal list opens at once. This activity is not finished here.
            startActivity(DealListActivity.newIntent(this));
        }
    }

    public static Intent createIntent(final Context context) {
        return new Intent(context, SelectCityActivity.class);
    }

    @Override
    public void onCitySelected(City city) {
        if (isSubscription) {
            SharedPrefsUtils.setSubscriptionCity(city.getId(), city.getName(), city.getPath());
        } else {
            SharedPrefsUtils.setCity(city.getId(), city.getName(), city.getPath());
        }
        // Finishes in every mode. A standalone launch returns to its caller; otherwise the deal
        // list replaces this screen. In subscription mode only the subscription city is written
        // and the current city is left unchanged.
        finish();
        if (!isStandalone) {
            startActivity(DealListActivity.newIntent(this));
        }
    }
}
