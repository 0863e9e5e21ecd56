package com.ixdetor.ile.controller;

/**
 * Re-applies the location update state whenever the Play services connection changes.
 */
class DealFragment$1 implements PlayServicesHelper.StateListener {
    final DealFragment fragment;

    @Override
    public void onConnectionStateChanged(boolean isConnected) {
        fragment.updateLocationUpdates();
    }

    DealFragment$1(DealFragment dealfragment) {
        fragment = dealfragment;
    }
}
