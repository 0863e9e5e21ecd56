// Stand-in for Fabric's Fabric: starts the kits it is given. Nothing is sent anywhere.
package io.fabric.sdk.android;

import android.content.Context;

public class Fabric {
    private Fabric() { }

    public static Fabric with(Context context, Kit... kits) {
        // Starts each kit at once on the calling thread and makes a new Fabric on every call,
        // unlike Fabric, which sets up its kits in the background and keeps one shared instance.
        for (Kit kit : kits) {
            kit.onStart(context);
        }
        return new Fabric();
    }
}
