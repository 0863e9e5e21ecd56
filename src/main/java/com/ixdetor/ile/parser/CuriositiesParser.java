/*
 * Reads the data array of a JSON response into Curiosity objects, each holding its published_on
 * time as a long and its title.
 */
package com.ixdetor.ile.parser;

import com.ixdetor.ile.model.Curiosity;
import com.ixdetor.ile.util.LogUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CuriositiesParser {

    private static final String TAG = LogUtils.getTag(CuriositiesParser.class);

    public static List<Curiosity> parseCuriosities(String response) {

        List<Curiosity> curiosities = new ArrayList<Curiosity>();
        try {
            JSONArray data = new JSONObject(response).getJSONArray("data");
            for (int i = 0; i < data.length(); i++) {
                JSONObject curiosity = data.getJSONObject(i);
                Curiosity item = new Curiosity();
                // Both keys are required; an element missing either one ends parsing, and the
                // returned list keeps only the elements before it.
                item.setTimestamp(curiosity.getLong("published_on"));
                item.setTitle(curiosity.getString("title"));
                curiosities.add(item);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return curiosities;
    }

}
