/*
 * Builds one DealDetailResponse from a JSON object, copying the optional write_up, fine_print and
 * pulled_quote strings and turning each entry of an optional notices array into a DealNotice.
 */
package com.ixdetor.ile.parser;

import com.ixdetor.ile.model.DealDetailResponse;
import com.ixdetor.ile.model.DealNotice;
import com.ixdetor.ile.util.LogUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DealDetailParser {

    private static final String TAG = LogUtils.getTag(DealDetailParser.class);

    public static DealDetailResponse parseDealDetail(String response) {

        DealDetailResponse result = new DealDetailResponse();
        try {
            JSONObject detail = new JSONObject(response);

            // Each has check skips the setter when the key is absent instead of letting getString
            // throw and end parsing.
            if (detail.has("write_up")) {
                result.setWriteUp(detail.getString("write_up"));
            }
            if (detail.has("fine_print")) {
                result.setFinePrint(detail.getString("fine_print"));
            }
            if (detail.has("pulled_quote")) {
                result.setPulledQuote(detail.getString("pulled_quote"));
            }

            if (detail.has("notices")) {
                JSONArray notices = detail.getJSONArray("notices");
                for (int i = 0; i < notices.length(); i++) {
                    JSONObject notice = notices.getJSONObject(i);
                    DealNotice newNotice = new DealNotice();
                    // Within a notice, color and message are required; a missing one throws, and
                    // the result keeps the text fields and any notices added before it.
                    newNotice.setColor(notice.getString("color"));
                    newNotice.setMessage(notice.getString("message"));
                    result.addNotice(newNotice);
                }
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
        return result;
    }

}
