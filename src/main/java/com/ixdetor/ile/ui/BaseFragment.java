package com.ixdetor.ile.ui;

import android.content.Intent;
import android.support.v4.app.Fragment;

import com.ixdetor.ile.util.ConnectivityUtils;

public abstract class BaseFragment extends Fragment {

    @Override
    public void onResume() {
        super.onResume();
        checkConnectivity();
    }

    /**
     * Runs on each resume, which follows create too. Starts NoInternetConnectionActivity with
     * request code 1 when offline. This class has no result handler that calls a restore hook.
     */
    protected void checkConnectivity() {
        if (!ConnectivityUtils.isOnline(getActivity())) {
            Intent intent = new Intent(getActivity(), NoInternetConnectionActivity.class);
            startActivityForResult(intent, 1);
        }
    }
}
