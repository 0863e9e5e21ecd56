/*
 * Row holder for the cuisine list. It reuses the city row layout and its text view id, and shows a
 * label with its deal count, for example "Thai (3)". A tap reports only the label.
 */
package com.ixdetor.ile.controller;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.ixdetor.ile.R;
import com.ixdetor.ile.model.FilterItem;

public final class CuisineAdapter$CuisineHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

    private FilterItem item;
    private final TextView cuisineText;
    final CuisineAdapter adapter;

    public CuisineAdapter$CuisineHolder(CuisineAdapter adapter, View itemView) {
        super(itemView);
        this.adapter = adapter;
        cuisineText = (TextView)itemView.findViewById(R.id.item_city_text);
        itemView.setOnClickListener(this);
    }

    public void bind(FilterItem item) {
        this.item = item;
        cuisineText.setText(item.getLabel() + " (" + item.getCount() +")");
    }

    @Override
    public void onClick(View v) {
        // Only the label is passed, so the count never reaches the callback. A tap before any bind
        // would throw NullPointerException on item.
        adapter.callback.onCuisineSelected(item.getLabel());
    }
}
