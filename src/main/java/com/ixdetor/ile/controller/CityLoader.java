/*
 * Background loader that fetches the city list through HttpUtils. loadInBackground returns that
 * list typed as Object, and loadCities can also be called directly.
 */
package com.ixdetor.ile.controller;

import android.content.Context;

import com.ixdetor.ile.model.City;
import com.ixdetor.ile.util.HttpUtils;

import java.util.List;

public class CityLoader extends HttpLoader {

    public CityLoader(Context context) {
        super(context);
    }

    @Override
    public Object loadInBackground() {
        return loadCities();
    }

    public List<City> loadCities() {
        return HttpUtils.fetchCities();
    }
}
