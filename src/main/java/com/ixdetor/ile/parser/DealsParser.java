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

/**
 * Tolerates missing scalar keys through opt* defaults, but some arrays are required.
 */
public class DealsParser {

    private static final String TAG = LogUtils.getTag(DealsParser.class);

    /**
     * Always returns a result. Anything that fails is logged to Crashlytics instead of being
     * thrown.
     */
    public static DealsResponse parseDeals(String response) {

        DealsResponse result = new DealsResponse();
        try {
            JSONObject data = new JSONObject(response);
            // A missing "nearby_weight" gives 0.
            result.setMaxDistance((float)data.optDouble("nearby_weight", 0d));

            // "rank_weights" is required. When it is absent, optJSONArray returns null, the outer
            // catch ends parsing, and no deals are added.
            JSONArray weights = data.optJSONArray("rank_weights");
            float[] efficienciesCopy = new float[weights.length()];
            for (int k = 0; k < weights.length(); k++) {
                efficienciesCopy[k] = (float)weights.getDouble(k);
            }
            result.setDistances(efficienciesCopy);

            result.setTimestamp(data.optLong("last_fetch_on", 0l));

            // "data" is required as well; failing here leaves the weights and timestamp already
            // set.
            JSONArray deals = data.getJSONArray("data");
            for (int i = 0; i < deals.length(); i++) {
                // Per-deal try: a malformed deal is logged and skipped, and later deals are still
                // parsed.
                try {

                    JSONObject dealJson = deals.getJSONObject(i);

                    Deal deal = new Deal();
                    deal.setTitle(dealJson.optString("type"));
                    deal.setDescription(dealJson.optString("address1"));
                    deal.setMerchant(dealJson.optString("address2"));
                    deal.setPrice((float)dealJson.optDouble("lat", 0d));
                    deal.setSavings((float)dealJson.optDouble("lng", 0d));
                    deal.setImageUrl(dealJson.optString("map_url"));
                    deal.setQuantity(dealJson.optInt("times_redeemed", 0));
                    deal.setCreatedAt(dealJson.optLong("updated_on", 0));
                    deal.setCategory(dealJson.optString("neighborhood"));
                    deal.setStartTime(dealJson.optLong("published_on", 0));
                    deal.setLocation(dealJson.optString("business_name"));
                    deal.setNotes(dealJson.optString("title"));
                    deal.setActive(dealJson.optBoolean("mobile_only", false));
                    // "rankings" and "tags" must be present. Without them the deal is skipped.
                    JSONArray efficiencies = dealJson.optJSONArray("rankings");
                    int[] orderCopy = new int[efficiencies.length()];
                    for (int j = 0; j < efficiencies.length(); j++) {
                        orderCopy[j] = efficiencies.optInt(j);
                    }
                    deal.setWeights(orderCopy);
                    deal.setThumbnailUrl(dealJson.optString("picture_url"));
                    deal.setDetailUrl(dealJson.optString("discount"));
                    deal.setExpiresAt(dealJson.optLong("expires_on", 0));
                    deal.setSubtitle(dealJson.optString("phone"));
                    deal.setAvailable(dealJson.optBoolean("favorite", false));
                    deal.setDealId(dealJson.optString("id"));
                    deal.setBarcode(dealJson.optString("business_website"));
                    JSONArray tags = dealJson.optJSONArray("tags");
                    for (int k = 0; k < tags.length(); k++) {
                        deal.addTag(tags.optString(k));
                    }
                    deal.setPremium(dealJson.optBoolean("redeemed", false));

                    JSONArray restrictionsArray = dealJson.optJSONArray("restrictions");
                    // "restrictions" is optional. When absent, the deal's restrictions stay unset
                    // rather than empty.
                    if (restrictionsArray != null) {
                        List<Restriction> restrictions = new ArrayList<Restriction>();
                        for (int k = 0; k < restrictionsArray.length(); k++) {
                            // Each entry needs both "start" and "end" objects, or the whole deal
                            // is skipped. Missing day or time values become 0.
                            JSONObject obj = restrictionsArray.optJSONObject(k);
                            JSONObject startJson = obj.optJSONObject("start");
                            DayTimeData startData = new DayTimeData();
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

                    // Added only after every field parsed, so the result never holds a half-built
                    // deal.
                    result.addDeal(deal);
                } catch (Exception ex) {
                    Crashlytics.logException(ex);
                }
            }
        } catch (Exception e) {
            Crashlytics.logException(e);
        }
        return result;
    }

}
