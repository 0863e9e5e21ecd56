/*
 * Parses the deals feed: the top-level nearby_weight, rank_weights and last_fetch_on go onto a
 * DealsResponse, then each element of the data array becomes a Deal with its rankings, tags and
 * optional time restrictions. Errors are handled at two levels: a failure inside one deal is
 * logged to Crashlytics and only that deal is dropped, while a failure in the top-level fields
 * stops parsing and returns whatever was set so far.
 */
package com.ixdetor.ile.parser;

import com.crashlytics.android.Crashlytics;
import com.ixdetor.ile.model.DayTimeData;
import com.ixdetor.ile.model.Deal;
import com.ixdetor.ile.model.DealsResponse;
import com.ixdetor.ile.model.Restriction;
import com.ixdetor.ile.util.LogUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class DealsParser {

    private static final String TAG = LogUtils.getTag(DealsParser.class);

    public static DealsResponse parseDeals(String response) {

        DealsResponse result = new DealsResponse();
        try {
            JSONObject data = new JSONObject(response);
            // The default makes nearby_weight 0 when absent, and the double is narrowed to float.
            result.setNearbyWeight((float)data.optDouble("nearby_weight", 0d));

            JSONArray weights = data.optJSONArray("rank_weights");
            // The array is sized from the JSON array, so weight k lines up with JSON index k; for
            // example, [0.5, 2] gives {0.5f, 2f}.
            float[] rankWeights = new float[weights.length()];
            for (int k = 0; k < weights.length(); k++) {
                rankWeights[k] = (float)weights.getDouble(k);
            }
            result.setRankWeights(rankWeights);

            result.setTimestamp(data.optLong("last_fetch_on", 0l));

            // data is required; getJSONArray throws when it is absent, which lands in the outer
            // catch with no deals added.
            JSONArray deals = data.getJSONArray("data");
            for (int i = 0; i < deals.length(); i++) {
                // The per-deal try lets one malformed element be skipped while later elements are
                // still parsed.
                try {

                    JSONObject dealJson = deals.getJSONObject(i);

                    Deal deal = new Deal();
                    // The scalar fields use opt* reads, so absent keys give empty strings, 0 or
                    // false instead of aborting the deal.
                    deal.setType(dealJson.optString("type"));
                    deal.setAddress1(dealJson.optString("address1"));
                    deal.setAddress2(dealJson.optString("address2"));
                    deal.setLatitude((float)dealJson.optDouble("lat", 0d));
                    deal.setLongitude((float)dealJson.optDouble("lng", 0d));
                    deal.setMapUrl(dealJson.optString("map_url"));
                    deal.setTimesRedeemed(dealJson.optInt("times_redeemed", 0));
                    deal.setUpdatedOn(dealJson.optLong("updated_on", 0));
                    deal.setNeighborhood(dealJson.optString("neighborhood"));
                    deal.setStartTime(dealJson.optLong("published_on", 0));
                    deal.setBusinessName(dealJson.optString("business_name"));
                    deal.setTitle(dealJson.optString("title"));
                    deal.setMobileOnly(dealJson.optBoolean("mobile_only", false));
                    JSONArray rankings = dealJson.optJSONArray("rankings");
                    // Rankings are kept as ints in JSON order; optInt gives 0 for an entry that is
                    // not a number.
                    int[] dealWeights = new int[rankings.length()];
                    for (int j = 0; j < rankings.length(); j++) {
                        dealWeights[j] = rankings.optInt(j);
                    }
                    deal.setWeights(dealWeights);
                    deal.setThumbnailUrl(dealJson.optString("picture_url"));
                    deal.setDiscount(dealJson.optString("discount"));
                    deal.setExpiresAt(dealJson.optLong("expires_on", 0));
                    deal.setPhone(dealJson.optString("phone"));
                    deal.setFavorite(dealJson.optBoolean("favorite", false));
                    deal.setDealId(dealJson.optString("id"));
                    deal.setBusinessWebsite(dealJson.optString("business_website"));
                    JSONArray tags = dealJson.optJSONArray("tags");
                    for (int k = 0; k < tags.length(); k++) {
                        deal.addTag(tags.optString(k));
                    }
                    deal.setRedeemed(dealJson.optBoolean("redeemed", false));

                    JSONArray restrictionsArray = dealJson.optJSONArray("restrictions");
                    // restrictions is optional: when it is absent, setRestrictions is never called
                    // for this deal.
                    if (restrictionsArray != null) {
                        List<Restriction> restrictions = new ArrayList<Restriction>();
                        for (int k = 0; k < restrictionsArray.length(); k++) {
                            JSONObject obj = restrictionsArray.optJSONObject(k);
                            JSONObject startJson = obj.optJSONObject("start");
                            DayTimeData startData = new DayTimeData();
                            // Each restriction needs start and end objects, while day and time
                            // inside them default to 0.
                            startData.setDay(startJson.optInt("day", 0));
                            startData.setTime(startJson.optInt("time", 0));
                            JSONObject endJson = obj.optJSONObject("end");
                            DayTimeData endData = new DayTimeData();
                            endData.setDay(endJson.optInt("day", 0));
                            endData.setTime(endJson.optInt("time", 0));

                            Restriction restriction = new Restriction();
                            restriction.setStart(startData);
                            restriction.setEnd(endData);
                            restrictions.add(restriction);
                        }
                        deal.setRestrictions(restrictions);
                    }

                    // A deal is added only after all its fields, rankings, tags and restrictions
                    // have been read, so a dropped deal leaves no partial entry in the result.
                    result.addDeal(deal);
                } catch (Exception ex) {
                    Crashlytics.logException(ex);
                }
            }
        } catch (Exception e) {
            // Reached for failures outside the per-deal loop, such as a response that is not JSON;
            // the result still goes back to the caller.
            Crashlytics.logException(e);
        }
        return result;
    }

}
