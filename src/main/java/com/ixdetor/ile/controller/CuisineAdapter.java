/*
 * Adapts a list of FilterItem entries into rows inflated from the shared item_city layout.
 * onCreateViewHolder and onBindViewHolder forward to the public createHolder and bindHolder.
 * Holders keep a reference to this adapter and read its package-private callback when tapped, so
 * the callback given to the constructor receives every selection.
 */
package com.ixdetor.ile.controller;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.ixdetor.ile.R;
import com.ixdetor.ile.model.FilterItem;

import java.util.List;

/**
 * Shows cuisine filter items and forwards taps to CuisineSelectFragment.Callback. The items list
 * is kept as given, not copied.
 */
public class CuisineAdapter extends RecyclerView.Adapter<CuisineAdapter$CuisineHolder> {
    private final List<FilterItem> items;
    final CuisineSelectFragment.Callback callback;

    public CuisineAdapter(List<FilterItem> items, CuisineSelectFragment.Callback callback) {
        this.items = items;
        this.callback = callback;
    }

    @Override
    public CuisineAdapter$CuisineHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }

    public CuisineAdapter$CuisineHolder createHolder(ViewGroup parent, int viewType) {
        // This is the same layout the city rows use, and the holder looks up item_city_text in it.
        // Changing that layout therefore affects both lists.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_city,
                parent, false);
        return new CuisineAdapter$CuisineHolder(this, view);
    }

    @Override
    public void onBindViewHolder(CuisineAdapter$CuisineHolder holder, int position) {
        bindHolder(holder, position);
    }

    public void bindHolder(CuisineAdapter$CuisineHolder holder, int position) {
        // A position outside the list makes get throw IndexOutOfBoundsException.
        holder.bind(items.get(position));
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

}
