/*
 * Extracts the uid string from a device-registration reply.
 */
package com.ixdetor.ile.parser;

import com.ixdetor.ile.util.LogUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class RegisterDeviceParser {

    private static final String TAG = LogUtils.getTag(RegisterDeviceParser.class);

    public static String parseUid(String response) {

        // Stays null when the response is not valid JSON or has no uid key, so callers get null
        // rather than an exception.
        String uid = null;
        try {
            JSONObject result = new JSONObject(response);
            uid = result.getString("uid");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return uid;
    }

}
