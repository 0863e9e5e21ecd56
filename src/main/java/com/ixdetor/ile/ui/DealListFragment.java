/*
 * Shows the city's deals in a grid and supports a neighborhood filter and a cuisine filter. A
 * loader fetches a DealsResponse, which is stored in DealManager. applyFilters then pushes the
 * filters into DealManager, re-sorts, and hands the visible deals to the adapter, so DealManager
 * holds the state shared with the rest of the app. Location updates from Play services run only
 * while the fragment is resumed and the client is connected, and a move of more than 10 m re-sorts
 * the deals. Filters come from picker activities started for a result, and they survive recreation
 * through the saved instance state.
 */
package com.ixdetor.ile.ui;

import android.app.Activity;
import android.content.Intent;
import android.location.Location;
import android.os.Bundle;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.support.v4.widget.ContentLoadingProgressBar;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import com.google.android.gms.location.LocationListener;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationServices;
import com.ixdetor.ile.R;
import com.ixdetor.ile.adapter.DealsAdapter;
import com.ixdetor.ile.controller.CuisineActivity;
import com.ixdetor.ile.controller.DealListLoader;
import com.ixdetor.ile.controller.NeighborhoodActivity;
import com.ixdetor.ile.controller.PlayServicesHelper;
import com.ixdetor.ile.model.Deal;
import com.ixdetor.ile.model.DealsResponse;
import com.ixdetor.ile.util.DealManager;
import com.ixdetor.ile.util.LocationUtils;
import com.ixdetor.ile.util.SharedPrefsUtils;
import com.ixdetor.ile.view.DecoratorFactory;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

/**
 * Shows a scrolling list of deals.
 */
public class DealListFragment extends BaseFragment
    implements LoaderManager.LoaderCallbacks<DealsResponse>, LocationListener {

    private static final String TAG = "DealListFragment";
    /**
     * Bundle keys for the two filters, written in onSaveInstanceState and read back in onCreate.
     */
    private static final String KEY_NEIGHBORHOOD_FILTER = "NeighborhoodNameFilter";
    private static final String KEY_CUISINE_FILTER = "CuisineNameFilter";
    /**
     * Request codes for the pickers. BaseFragment also starts its no-connection screen with code
     * 1, so that screen's results reach the REQUEST_CUISINE case too, where only RESULT_OK sets a
     * cuisine.
     */
    private static final int REQUEST_NEIGHBORHOOD = 0;
    private static final int REQUEST_CUISINE = 1;
    /**
     * Location updates every 30 s, but no more often than every 10 s.
     */
    private static final long UPDATE_INTERVAL = 30000L;
    private static final long UPDATE_FASTEST_INTERVAL = 10000L;

    /**
     * Null means no filter; applyFilters and buildSubtitle skip null values.
     */
    private String neighborhoodFilter;
    private String cuisineFilter;
    /**
     * The city id seen when the view was built; onStart compares it with the stored selection.
     */
    private String lastCityId;
    /**
     * True only between onResume and onPause; read by updateLocationTracking.
     */
    private boolean useLocationUpdates;

    private DealsAdapter adapter;
    private ContentLoadingProgressBar progressBar;
    private SwipeRefreshLayout refreshLayout;
    private RecyclerView recyclerView;
    private View emptyView;

    private PlayServicesHelper playServicesHelper;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (savedInstanceState != null) {
            neighborhoodFilter = savedInstanceState.getString(KEY_NEIGHBORHOOD_FILTER);
            cuisineFilter = savedInstanceState.getString(KEY_CUISINE_FILTER);
            Log.d(TAG, "Restored filters: " + neighborhoodFilter + " " + cuisineFilter);
        }

        setHasOptionsMenu(true);

        // Connection changes call updateLocationTracking again, so a request made before the
        // client connected is applied once it does.
        playServicesHelper = new PlayServicesHelper(getActivity(), getFragmentManager(), new PlayServicesHelper.StateListener() {
            @Override
            public void onConnectionStateChanged(boolean connected) {
                updateLocationTracking();
            }
        });

        // The helper receives a client builder with the location API added, along with any saved
        // state.
        playServicesHelper.restoreState(savedInstanceState,
                playServicesHelper.createClientBuilder(getActivity()).addApi(LocationServices.API));

        // Starts empty; showDeals fills it once data has loaded.
        adapter = new DealsAdapter(getActivity(), new ArrayList<Deal>(), true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_deal_list, container, false);
        progressBar = (ContentLoadingProgressBar) rootView.findViewById(R.id.fragment_deal_list_progress);
        progressBar.show();

        emptyView = rootView.findViewById(R.id.fragment_deal_list_empty);

        refreshLayout = (SwipeRefreshLayout) rootView.findViewById(R.id.fragment_deal_list_refresh);

        recyclerView = (RecyclerView) rootView.findViewById(R.id.fragment_deal_list_recycler);

        // Set the layout manager
        int columnCount = getResources().getInteger(R.integer.grid_columns);
        GridLayoutManager layoutManager = new GridLayoutManager(getActivity(), columnCount);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.addItemDecoration(DecoratorFactory.createItemDecoration(getActivity()));
        recyclerView.setHasFixedSize(true);

        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                refreshDeals();
            }

        });
        refreshLayout.setColorSchemeColors(getResources().getColor(R.color.accent));

        // Remembered so a city changed elsewhere can be detected when onStart runs again.
        lastCityId = SharedPrefsUtils.getSelectedCity();
        // Loader id 0 is the one refreshDeals restarts; initLoader reuses an existing loader, so a
        // recreated view gets the last result without a new fetch.
        getLoaderManager().initLoader(0, null, this);
        return rootView;
    }

    @Override
    public void onStart() {
        super.onStart();

        playServicesHelper.connect();

        // A city picked elsewhere while this fragment was stopped triggers a full reload.
        if (!lastCityId.equals(SharedPrefsUtils.getSelectedCity())) {
            lastCityId = SharedPrefsUtils.getSelectedCity();
            refreshDeals();
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        useLocationUpdates = true;
        updateLocationTracking();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString(KEY_NEIGHBORHOOD_FILTER, neighborhoodFilter);
        outState.putString(KEY_CUISINE_FILTER, cuisineFilter);
        playServicesHelper.saveState(outState);
    }

    @Override
    public void onPause() {
        super.onPause();

        useLocationUpdates = false;
        updateLocationTracking();
    }

    @Override
    public void onStop() {
        super.onStop();
        playServicesHelper.disconnect();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The Play services helper sees results first; a result it handles ends here without
        // reaching the filter cases or the superclass.
        if (playServicesHelper.handleActivityResult(requestCode, resultCode, data)) {
            return;
        }

        switch (requestCode) {
            case REQUEST_NEIGHBORHOOD:
                if (resultCode == Activity.RESULT_OK) {
                    // The picker returns its choice in the "name" extra.
                    setNeighborhood(data.getStringExtra("name"));
                }
                break;
            case REQUEST_CUISINE:
                if (resultCode == Activity.RESULT_OK) {
                    setCuisine(data.getStringExtra("name"));
                }
                break;
        }

        super.onActivityResult(requestCode, resultCode, data);
    }

    // Menu items

    public void openNeighborhoodPicker() {
        startActivityForResult(NeighborhoodActivity.newIntent(getActivity()), REQUEST_NEIGHBORHOOD);
    }

    public void openCuisinePicker() {
        startActivityForResult(CuisineActivity.newIntent(getActivity()), REQUEST_CUISINE);
    }

    private void setNeighborhood(String neighborhood) {
        neighborhoodFilter = neighborhood;

        applyFilters();
    }

    public void clearFilters() {
        cuisineFilter = null;
        neighborhoodFilter = null;
        // Unlike refreshDeals, this also empties the shared search query.
        DealManager.setSearchQuery("");

        applyFilters();
    }

    private void setCuisine(String cuisine) {
        cuisineFilter = cuisine;

        applyFilters();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean handled = true;
        switch(item.getItemId()) {
            case R.id.menu_neighborhood:
                openNeighborhoodPicker();
                break;
            case R.id.menu_cuisine:
                openCuisinePicker();
                break;
            case R.id.menu_refresh:
                refreshDeals();
                break;
            case R.id.menu_clear_filter:
                clearFilters();
                break;
            default:
                handled = super.onOptionsItemSelected(item);
                break;
        }
        return handled;
    }

    /**
     * Creates a new LocationRequest using the standard parameters.
     */
    protected LocationRequest createLocationRequest() {
        LocationRequest request = new LocationRequest();
        request.setInterval(UPDATE_INTERVAL);
        request.setFastestInterval(UPDATE_FASTEST_INTERVAL);
        // Balanced power accuracy
        request.setPriority(LocationRequest.PRIORITY_BALANCED_POWER_ACCURACY);
        return request;
    }

    /**
     * Updates the listener for location changes.
     */
    final void updateLocationTracking() {
        // Without a connected client nothing is requested or removed; the connection listener
        // calls back here once the client connects.
        if (!playServicesHelper.isConnected()) {
            return;
        }

        Log.d(TAG, "Location tracking is " + useLocationUpdates);
        if (useLocationUpdates) {
            // This fragment is the listener, so updates arrive in onLocationChanged.
            LocationServices.FusedLocationApi.requestLocationUpdates(playServicesHelper.getClient(), createLocationRequest(), this);
        } else {
            LocationServices.FusedLocationApi.removeLocationUpdates(playServicesHelper.getClient(), this);
        }
    }

    /**
     * Clears both filters but not the search query. The spinner started here (once the view exists)
     * stops in showDeals.
     */
    public final void refreshDeals() {
        // Null until onCreateView has run.
        if (refreshLayout != null) {
            refreshLayout.setRefreshing(true);
        }
        neighborhoodFilter = null;
        cuisineFilter = null;
        // Drops the current loader's data and creates a new DealListLoader through onCreateLoader;
        // the result comes back in onLoadFinished.
        getLoaderManager().restartLoader(0, null, this);
    }

    @Override
    public Loader<DealsResponse> onCreateLoader(int id, Bundle args) {
        return new DealListLoader(getActivity());
    }

    @Override
    public void onLoadFinished(Loader<DealsResponse> loader, DealsResponse data) {
        // Store database for app-wide use
        DealManager.setResponse(data);

        // Applying the filters after storing the response is what displays the new deals and stops
        // the spinners.
        applyFilters();
    }


    @Override
    public void onLoaderReset(Loader<DealsResponse> loader) {
        // Detaching the adapter drops the rows built from the reset loader's data; the spinner
        // shows until a new load finishes.
        recyclerView.setAdapter(null);
        progressBar.show();
    }

    @Override
    public void onLocationChanged(Location location) {
        LocationUtils.trackLocationUpdate(getActivity(), "Deal Fragment", location, null);
        if (location != null) {
            Location currentLocation = DealManager.getLocation();
            // Only a first fix or a move of more than 10 metres re-sorts; e.g. a fix 8 m from the
            // stored location is ignored, while one 15 m away re-sorts.
            if (currentLocation == null || location.distanceTo(currentLocation) > 10) {
                DealManager.setLocation(location);
                DealManager.resort();
                // Redraws only when the adapter already holds items, leaving the list alone until
                // the first load has shown deals.
                if (adapter.getItemCount() > 0) {
                    showDeals();
                }
            }
        }
    }

    private void showDeals() {
        // Reads the filtered, sorted list that DealManager kept from the last applyFilters or
        // resort.
        List<Deal> deals = DealManager.getVisibleDeals();

        Log.d(TAG, "Showing " + deals.size() + " deals");

        if (deals.size() == 0) {
            emptyView.setVisibility(View.VISIBLE);
        } else {
            emptyView.setVisibility(View.GONE);
        }

        adapter.setDeals(deals);
        adapter.setFilter(buildSubtitle());
        // Setting the adapter on each call also re-attaches it after onLoaderReset removed it.
        recyclerView.setAdapter(adapter);
        progressBar.hide();

        if (refreshLayout != null) {
            refreshLayout.setRefreshing(false);
        }
    }

    private String buildSubtitle() {
        List<String> subTitleElements = new LinkedList<String>();
        if (neighborhoodFilter != null) {
            subTitleElements.add(neighborhoodFilter);
        }

        if (cuisineFilter != null) {
            subTitleElements.add(cuisineFilter);
        }

        // Example: neighborhood Midtown, no cuisine and query pizza give "Midtown, pizza"; with
        // none of the three set, the result is null.
        if (!DealManager.getSearchQuery().equals("")) {
            subTitleElements.add(DealManager.getSearchQuery());
        }

        return subTitleElements.isEmpty() ? null : TextUtils.join(", ", subTitleElements);
    }

    /**
     * Shows the deals with the current cuisine and neighborhood filters applied.
     */
    public void applyFilters() {
        // Both filter sets are cleared first so that only the current neighborhood and cuisine
        // apply, not earlier choices.
        DealManager.clearCityFilters();
        DealManager.clearTagFilters();

        if (neighborhoodFilter != null) {
            Log.d(TAG, "Neighborhood: " + neighborhoodFilter);
            DealManager.addCityFilter(neighborhoodFilter);
        }

        if (cuisineFilter != null) {
            Log.d(TAG, "Cuisine: " + cuisineFilter);
            DealManager.addTagFilter(cuisineFilter);
        }
        DealManager.applyFilters();
        DealManager.resort();

        showDeals();

        // Asks the activity to rebuild its options menu after the filters change.
        getActivity().supportInvalidateOptionsMenu();
    }

    public void resetFilters() {
        neighborhoodFilter = null;
        cuisineFilter = null;

        // With no deals loaded or no view yet, only the fields are cleared; the next applyFilters
        // uses them.
        if (DealManager.getDeals().size() > 0 && recyclerView != null) {
            applyFilters();
        }
    }

}
