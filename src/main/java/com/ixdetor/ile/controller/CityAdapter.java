/*
 * Turns a list of City objects into item_city rows for a RecyclerView. The RecyclerView create and
 * bind hooks delegate to the public createHolder and bindHolder, which can also be called
 * directly. Each holder keeps a reference back to this adapter, so a tap on any row reaches the
 * one shared callback field.
 */
package com.ixdetor.ile.controller;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.ixdetor.ile.R;
import com.ixdetor.ile.model.City;

import java.util.List;

/**
 * Lists cities and forwards taps to the SelectCityFragment.Callback. The list reference is kept as
 * given, so changing it later needs a notify call.
 */
public class CityAdapter extends RecyclerView.Adapter<CityAdapter$CityHolder>{

    private final List<City> cities;
    final SelectCityFragment.Callback callback;

    public CityAdapter(List<City> cities, SelectCityFragment.Callback callback) {
        this.cities = cities;
        this.callback = callback;
    }

    @Override
    public CityAdapter$CityHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }

    public CityAdapter$CityHolder createHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView attaches the row itself. Passing the parent
        // still lets the layout params from the row XML apply.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_city,
                parent, false);
        return new CityAdapter$CityHolder(this, view);
    }

    @Override
    public void onBindViewHolder(CityAdapter$CityHolder holder, int position) {
        bindHolder(holder, position);
    }

    public void bindHolder(CityAdapter$CityHolder holder, int position) {
        // The position must lie in 0..size-1 of the list, or get throws IndexOutOfBoundsException.
        holder.bind(cities.get(position));
    }

    @Override
    public int getItemCount() {
        return cities.size();
    }

}
