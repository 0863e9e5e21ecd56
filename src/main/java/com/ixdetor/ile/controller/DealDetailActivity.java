/*
 * Shows one deal's detail fragment, titled with the business name, and listens on the local
 * broadcast bus for "RedeemAction" results. A broadcast carrying a "coupon" intent starts that
 * intent; one without it shows a redeem-failed snackbar. The deal id arrives as the "dealId" extra
 * built by newIntent and is handed on to DealFragment.
 */
package com.ixdetor.ile.controller;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.design.widget.Snackbar;
import android.support.v4.content.LocalBroadcastManager;

import com.ixdetor.ile.R;
import com.ixdetor.ile.model.Deal;
import com.ixdetor.ile.util.DealManager;

public class DealDetailActivity extends SingleFragmentActivity {
    private String dealId;

    BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            Intent coupon = intent.getParcelableExtra("coupon");
            if (coupon == null) {
                Snackbar.make(getWindow().findViewById(android.R.id.content), R.string.redeem_failed, Snackbar.LENGTH_LONG).show();
            } else {
                startActivity(coupon);
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Read before super.onCreate, so createFragment already has the id even if it is called
        // from within that super call.
        dealId = getIntent().getStringExtra("dealId");
        super.onCreate(savedInstanceState);
        Deal deal = DealManager.getDeal(dealId);

        // A deal missing from DealManager leaves the default title. DealFragment finishes the
        // activity itself in that case.
        if (deal != null) {
            getSupportActionBar().setTitle(deal.getBusinessName());
        }

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        // Registered in onCreate and unregistered in onDestroy, so redeem results are handled for
        // the activity's whole life, including while it is stopped.
        LocalBroadcastManager.getInstance(this).registerReceiver(receiver, new IntentFilter("RedeemAction"));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        LocalBroadcastManager.getInstance(this).unregisterReceiver(receiver);
    }

    @Override
    protected Fragment createFragment() {
        return DealFragment.newInstance(dealId);
    }

    public static Intent newIntent(Context context, String dealId) {
        Intent intent = new Intent(context, DealDetailActivity.class);
        intent.putExtra("dealId", dealId);
        return intent;
    }
}
