/*
 * Reads a redemption reply into a RedeemDealResponse: the redeemed_on time, the return_perk flag
 * and the code string.
 */
package com.ixdetor.ile.parser;

import com.ixdetor.ile.model.RedeemDealResponse;
import com.ixdetor.ile.util.LogUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class RedeemDealParser {

    private static final String TAG = LogUtils.getTag(RedeemDealParser.class);

    public static RedeemDealResponse parseRedeemDeal(String response) {

        RedeemDealResponse result = new RedeemDealResponse();
        try {
            JSONObject data = new JSONObject(response);
            // All three keys are required and are read in this order, so a missing key leaves that
            // field and every later one unset.
            result.setRedeemedAt(data.getLong("redeemed_on"));
            result.setReturnPerk(data.getBoolean("return_perk"));
            result.setCode(data.getString("code"));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return result;
    }

}
