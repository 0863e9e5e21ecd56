// Stand-in for the Google Play services safe-parcel read error, under the name that
// com.google.android.gms.common.stats.zzh imports.
package com.google.android.gms.common.internal.safeparcel;

import android.os.Parcel;

/** Thrown when a parcelled object does not end where its size says. */
public class zza$zza extends RuntimeException {
    public zza$zza(String message, Parcel parcel) {
        super(message + " (parcel position " + parcel.dataPosition() + " of " + parcel.dataSize() + ")");
    }
}
