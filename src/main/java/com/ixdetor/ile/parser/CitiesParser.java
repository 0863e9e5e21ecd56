/*
 * Turns a JSON response whose top-level object holds a data array into a list of City objects, one
 * per element, reading each field by its JSON key.
 */
package com.ixdetor.ile.parser;

import com.ixdetor.ile.model.City;
import com.ixdetor.ile.util.LogUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CitiesParser {

    private static final String TAG = LogUtils.getTag(CitiesParser.class);

    public static List<City> parseCities(String response) {

        List<City> cities = new ArrayList<City>();
        try {
            JSONArray data = new JSONObject(response).getJSONArray("data");
            for (int i = 0; i < data.length(); i++) {
                JSONObject city = data.getJSONObject(i);
                City item = new City();
                // The get* reads are required, so a missing abbrev, city_id, name, short_name or
                // tz throws; the opt* reads give an empty string when state, status or
                // twitter_handle are absent.
                item.setAbbrev(city.getString("abbrev"));
                item.setId(city.getInt("city_id"));
                item.setName(city.getString("name"));
                item.setPath(city.getString("short_name"));
                item.setState(city.optString("state"));
                item.setStatus(city.optString("status"));
                item.setTimezone(city.getString("tz"));
                item.setTwitterHandle(city.optString("twitter_handle"));
                cities.add(item);
            }
        } catch (JSONException e) {
            // On a JSON error the loop stops and the cities built so far are returned; for
            // example, if the third element lacks tz, the list holds only the first two.
            e.printStackTrace();
        }
        return cities;
    }
}
