/*
 * Row holder for the city list. It remembers the City bound last and, on a tap, passes that city
 * to the adapter's callback, so a holder reused for another row always reports the city it
 * currently shows.
 */
package com.ixdetor.ile.controller;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.ixdetor.ile.R;
import com.ixdetor.ile.model.City;

public final class CityAdapter$CityHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

    private City city;
    private final TextView cityText;
    final CityAdapter adapter;

    public CityAdapter$CityHolder(CityAdapter adapter, View itemView) {
        super(itemView);
        this.adapter = adapter;
        cityText = (TextView)itemView.findViewById(R.id.item_city_text);
        itemView.setOnClickListener(this);
    }

    public void bind(City city) {
        this.city = city;
        // The row shows the city's name.
        cityText.setText(city.getName());
    }

    @Override
    public void onClick(View v) {
        // Reaches the callback through the adapter's package-private field. A tap before any bind
        // would pass null.
        adapter.callback.onCitySelected(city);
    }
}
