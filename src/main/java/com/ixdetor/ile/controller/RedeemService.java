/*
 * Redeems a deal on a background worker. It checks that the device's last known location is near
 * the deal, calls the server, and reports the outcome with a local RedeemAction broadcast. A
 * location client is connected once when the service is created and reused for each intent, and
 * onHandleIntent blocks until that client is connected. A successful broadcast carries a ready
 * CouponActivity intent under the coupon extra and also queues a useDeal tracking event; every
 * failure sends the broadcast without that extra.
 */
package com.ixdetor.ile.controller;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.LocationServices;
import com.ixdetor.ile.model.Deal;
import com.ixdetor.ile.model.DealDetailResponse;
import com.ixdetor.ile.model.RedeemDealResponse;
import com.ixdetor.ile.ui.CouponActivity;
import com.ixdetor.ile.util.DealManager;
import com.ixdetor.ile.util.HttpUtils;
import com.ixdetor.ile.util.LocationUtils;

/**
 * Processes the redemption logic in a background thread.
 */
public class RedeemService extends IntentService {
    /**
     * Built in onCreate, reused for every intent this service handles and disconnected in
     * onDestroy.
     */
    private GoogleApiClient googleApiClient;

    public RedeemService() {
        super("RedeemService");
    }

    @Override
    public void onCreate() {
        super.onCreate();
        googleApiClient = new GoogleApiClient.Builder(getBaseContext())
                .addApi(LocationServices.API)
                .build();
        // Connecting starts here asynchronously; onHandleIntent waits for it with blockingConnect
        // before reading the location.
        googleApiClient.connect();
    }

    @Override
    public void onDestroy() {
        googleApiClient.disconnect();
        super.onDestroy();
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        // The same broadcast goes out on every path, so the receiver tells success from failure by
        // whether the coupon extra is present.
        final Intent broadcastIntent = new Intent("RedeemAction");

        // Extract the deal ID
        final String dealId = intent.getStringExtra("DealId");

        // Get the relevant deal
        final Deal deal = DealManager.getDeal(dealId);

        // Pull back location data
        googleApiClient.blockingConnect();
        final Location currentLocation = LocationServices.FusedLocationApi.getLastLocation(googleApiClient);
        // The fused provider can return null here; both that and a location outside the deal's
        // range end in the failure broadcast.
        if (currentLocation == null || !LocationUtils.isNearby(currentLocation, deal)) {
            Log.w("RedeemService", "Could not redeem the deal");
            LocalBroadcastManager.getInstance(getBaseContext())
                    .sendBroadcast(broadcastIntent);
            return;
        }

        // Send the request
        final double latitude = currentLocation.getLatitude();
        final double longitude = currentLocation.getLongitude();
        // The detail is fetched before redeeming because its fine print is passed to the coupon
        // screen on success.
        DealDetailResponse dealDetailResponse = HttpUtils.fetchDealDetail(dealId);
        // Redemption counts as successful only when the response has no error text and has a code.
        final RedeemDealResponse response = HttpUtils.redeemDeal(dealId, latitude, longitude);

        // Handle results
        if (response.getErrorText() == null && response.getCode() != null) {
            // Start the coupon activity
            Intent couponIntent = CouponActivity.createIntent(
                    getApplicationContext(),
                    dealId,
                    response.getCode(),
                    dealDetailResponse.getFinePrint(),
                    response.getRedeemedAt());

            // Update tracking data
            TrackingService.startTracking(getApplicationContext(),
                    "useDeal",
                    null,
                    dealId,
                    null,
                    null,
                    currentLocation);

            // Notify the activity
            broadcastIntent.putExtra("coupon", couponIntent);
            // The coupon screen is not started here; its intent rides in the broadcast for the
            // receiver to launch.
            LocalBroadcastManager.getInstance(getBaseContext())
                    .sendBroadcast(broadcastIntent);
        } else {
            Log.w("RedeemService", "Could not redeem the deal");
            LocalBroadcastManager.getInstance(getBaseContext())
                    .sendBroadcast(broadcastIntent);
        }
    }

    /**
     * Uses the DealId key that onHandleIntent reads.
     */
    public static Intent createIntent(final Context context, final String dealId) {
        Intent intent = new Intent(context, RedeemService.class);
        intent.putExtra("DealId", dealId);
        return intent;
    }
}
