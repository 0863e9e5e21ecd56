// Stand-in for Crashlytics' CrashlyticsCore: the user, keys, messages and exceptions go to
// android.util.Log instead of a crash report. A disabled core drops them.
package com.crashlytics.android.core;

import android.util.Log;

import java.util.Map;
import java.util.TreeMap;

public class CrashlyticsCore {
    private static final String TAG = "CrashlyticsCore";

    private final boolean disabled;
    private final Map<String, String> keys = new TreeMap<String, String>();
    private String userId;
    private String userName;

    CrashlyticsCore(boolean disabled) {
        this.disabled = disabled;
    }

    public synchronized void setUserIdentifier(String identifier) {
        userId = identifier;
    }

    public synchronized void setUserName(String name) {
        userName = name;
    }

    /** The keys go with the exceptions logged after. */
    public synchronized void setString(String key, String value) {
        // Keys and values are kept without limit here; the real CrashlyticsCore keeps at most 64
        // keys and cuts long values.
        keys.put(key, value);
    }

    public void log(String message) {
        if (!disabled) {
            Log.i(TAG, message);
        }
    }

    public synchronized void logException(Throwable throwable) {
        if (!disabled) {
            Log.e(TAG, "user " + userId + " (" + userName + ") keys " + keys, throwable);
        }
    }

    public static class Builder {
        private boolean disabled;

        public Builder disabled(boolean disabled) {
            this.disabled = disabled;
            return this;
        }

        public CrashlyticsCore build() {
            return new CrashlyticsCore(disabled);
        }
    }
}
