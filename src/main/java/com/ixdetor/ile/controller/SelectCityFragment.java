/*
 * Shows the available cities in a RecyclerView with dividers and loads them through a loader.
 * onCreateView sets up the views and starts loader 0. Its CityLoader result arrives in
 * onLoadFinished, which toggles the empty view and binds a CityAdapter that reports picks to the
 * hosting activity through Callback.
 */
package com.ixdetor.ile.controller;

import android.os.Bundle;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.ixdetor.ile.R;
import com.ixdetor.ile.model.City;
import com.ixdetor.ile.ui.BaseFragment;
import com.ixdetor.ile.view.DecoratorFactory;

import java.util.List;

/**
 * Displays a list of available cities.
 */
public class SelectCityFragment extends BaseFragment
        implements LoaderManager.LoaderCallbacks<List<City>> {

    /**
     * The list of cities.
     */
    private RecyclerView recyclerView;

    /**
     * Empty city list view.
     */
    private View emptyView;

    @Override
    public Loader<List<City>> onCreateLoader(int id, Bundle args) {
        return new CityLoader(getActivity());
    }

    @Override
    public void onLoadFinished(Loader<List<City>> loader, List<City> cities) {
        // An empty list shows the empty view; the recycler still gets an adapter in both cases.
        if (cities.size() == 0) {
            emptyView.setVisibility(View.VISIBLE);
        } else {
            emptyView.setVisibility(View.GONE);
        }
        // The hosting activity must implement Callback, as SelectCityActivity does, or this cast
        // fails.
        recyclerView.setAdapter(new CityAdapter(cities, (Callback) getActivity()));
    }

    @Override
    public void onLoaderReset(Loader<List<City>> loader) {
        // Drops the adapter so it no longer holds the loader's old list.
        recyclerView.setAdapter(null);
    }

    @Override
    public View onCreateView(final LayoutInflater inflater,
                             final ViewGroup container,
                             final Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_select_city, container, false);
        emptyView = v.findViewById(R.id.fragment_select_city_empty);
        recyclerView = (RecyclerView) v.findViewById(R.id.fragment_select_city_recycler);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));

        // Add separators
        RecyclerView.ItemDecoration separator = DecoratorFactory.createDivider(getActivity());
        // Initializing the loader here means a recreated view is bound to the existing loader's
        // data rather than a fresh load.
        recyclerView.addItemDecoration(separator);

        // Launch data loader
        getLoaderManager().initLoader(0, null, this);

        return v;
    }

    interface Callback {
        void onCitySelected(final City city);
    }
}
