/*
 * Registers the device for push messages. When getRegistrationId returns an empty id, it asks
 * GCMRegistrar to register with the sender id; otherwise it saves the id and starts
 * RegisterDeviceTask.
 */
package com.ixdetor.ile.util;

import android.content.Context;

import com.google.android.gcm.GCMRegistrar;
import com.ixdetor.ile.task.RegisterDeviceTask;

public class GCMUtils {
    public static void registerForPush(Context context) {
        try {
            // If the device or manifest check throws, the catch below swallows it and nothing is
            // registered.
            GCMRegistrar.checkDevice(context);
            GCMRegistrar.checkManifest(context);

            String regId = GCMRegistrar.getRegistrationId(context);
            if (regId.equals("")) {
                GCMRegistrar.register(context, "YOUR_GCM_SENDER_ID");
            } else {
                SharedPrefsUtils.setRegistrationId(regId);
                new RegisterDeviceTask().execute();
            }
        } catch (Exception e) {
        }
    }
}
