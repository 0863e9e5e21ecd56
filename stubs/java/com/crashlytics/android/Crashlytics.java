// Stand-in for Crashlytics' Crashlytics kit. Usable before Fabric.with, which makes the kit it is
// given the one getInstance returns.
package com.crashlytics.android;

import android.content.Context;

import com.crashlytics.android.core.CrashlyticsCore;

import io.fabric.sdk.android.Kit;

public class Crashlytics extends Kit {
    private static Crashlytics instance;

    public final CrashlyticsCore core;

    /**
     * The constructor takes the core and is package-private, unlike the library's public
     * no-argument one, so code outside this package builds through Builder.
     */
    Crashlytics(CrashlyticsCore core) {
        this.core = core;
    }

    public static synchronized Crashlytics getInstance() {
        if (instance == null) {
            instance = new Crashlytics(new CrashlyticsCore.Builder().build());
        }
        return instance;
    }

    @Override
    protected void onStart(Context context) {
        synchronized (Crashlytics.class) {
            instance = this;
        }
    }

    public static void logException(Throwable throwable) {
        getInstance().core.logException(throwable);
    }

    public static class Builder {
        private CrashlyticsCore core;

        public Builder core(CrashlyticsCore core) {
            this.core = core;
            return this;
        }

        public Crashlytics build() {
            return new Crashlytics(core != null ? core : new CrashlyticsCore.Builder().build());
        }
    }
}
