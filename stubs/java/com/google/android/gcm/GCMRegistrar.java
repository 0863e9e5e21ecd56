// Stand-in for the GCM client's GCMRegistrar. No push server is here: register sends the request
// a device's GCM service would take, and the registration id is the one last delivered to the
// app's GCMIntentService.
package com.google.android.gcm;

import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.text.TextUtils;

public final class GCMRegistrar {
    private static final String PREFS = "com.google.android.gcm";
    private static final String REG_ID = "regId";

    /** GCM needs Android 2.2 (API 8). */
    public static void checkDevice(Context context) {
        // Only the API level is checked; the GCM library's checkDevice also throws when the
        // com.google.android.gsf package is missing.
        if (Build.VERSION.SDK_INT < 8) {
            throw new UnsupportedOperationException("Device must be at least API level 8");
        }
    }

    /** The app must declare the GCMIntentService that the messages are delivered to. */
    public static void checkManifest(Context context) {
        try {
            // Only the service is looked for; the library checks the C2D_MESSAGE permission and
            // the GCM broadcast receivers instead.
            context.getPackageManager().getServiceInfo(
                    new ComponentName(context, context.getPackageName() + ".GCMIntentService"), 0);
        } catch (PackageManager.NameNotFoundException e) {
            throw new IllegalStateException("No GCMIntentService declared in the manifest", e);
        }
    }

    /** "" until a registration id was delivered. */
    public static String getRegistrationId(Context context) {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).getString(REG_ID, "");
    }

    static void setRegistrationId(Context context, String regId) {
        context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit().putString(REG_ID, regId).apply();
    }

    public static void register(Context context, String... senderIds) {
        Intent intent = new Intent("com.google.android.c2dm.intent.REGISTER");
        intent.setPackage("com.google.android.gsf");
        intent.putExtra("app", PendingIntent.getBroadcast(context, 0, new Intent(), PendingIntent.FLAG_IMMUTABLE));
        intent.putExtra("sender", TextUtils.join(",", senderIds));
        context.startService(intent);
    }
}
