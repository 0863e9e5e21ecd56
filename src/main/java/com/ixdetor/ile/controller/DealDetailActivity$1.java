package com.ixdetor.ile.controller;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.support.design.widget.Snackbar;

import com.ixdetor.ile.R;

/**
 * Handles a redeem result. An Intent under "coupon" is launched; no coupon means the redeem
 * failed, which is shown as a snackbar.
 */
class DealDetailActivity$1 extends BroadcastReceiver {
    final DealDetailActivity activity;

    @Override
    public void onReceive(Context context, Intent intent) {
        Intent coupon = intent.getParcelableExtra("coupon");
        if (coupon == null) {
            // The snackbar is anchored to the window's content view.
            Snackbar.make(activity.getWindow().findViewById(android.R.id.content), R.string.redeem_failed, Snackbar.LENGTH_LONG).show();
        } else {
            activity.startActivity(coupon);
        }
    }

    DealDetailActivity$1(DealDetailActivity dealdetailactivity) {
        activity = dealdetailactivity;
    }
}
