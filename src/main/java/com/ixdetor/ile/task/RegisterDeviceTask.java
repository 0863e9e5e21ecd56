package com.ixdetor.ile.task;

import android.os.AsyncTask;

import com.crashlytics.android.Crashlytics;
import com.ixdetor.ile.util.HttpUtils;
import com.ixdetor.ile.util.SharedPrefsUtils;

/**
 * Async task to register this device with the server.
 */
public class RegisterDeviceTask extends AsyncTask<Void, Void, String> {

    @Override
    protected String doInBackground(Void... params) {
        return registerDevice(params);
    }

    @Override
    protected void onPostExecute(String result) {
        // The value is stored exactly as registerDevice returned it, with no null check.
        storeUid(result);
    }

    /**
     * Call {@link HttpUtils#registerDevice()}
     */
    protected String registerDevice(Void... params) {
        return HttpUtils.registerDevice();
    }

    /**
     * Store the new UID into the {@link SharedPrefsUtils} as well as inside
     * Crashlytics.
     */
    protected void storeUid(String uid) {
        // Preferences are written before the Crashlytics call, so the uid is saved even if that
        // call fails.
        SharedPrefsUtils.setUid(uid);
        Crashlytics.getInstance().core.setUserName(uid);
    }
}
