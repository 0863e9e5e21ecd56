// Stand-in for the Google Play services safe-parcel reader, with the names that
// com.google.android.gms.common.stats.zzh calls. It reads what zzb writes.
package com.google.android.gms.common.internal.safeparcel;

import android.os.Parcel;

import java.util.ArrayList;

public class zza {

    /** Reads the object's size and returns the position where the object ends. */
    public static int b(Parcel parcel) {
        int size = parcel.readInt();
        return parcel.dataPosition() + size;
    }

    /** Reads a field header; a(header) gives its id. */
    public static int a(Parcel parcel) {
        return parcel.readInt();
    }

    /**
     * The whole header is the id here; in Play services the id is only the header's low 16 bits.
     */
    public static int a(int header) {
        return header;
    }

    /** Skips the field whose header was just read. */
    public static void b(Parcel parcel, int header) {
        int size = parcel.readInt();
        parcel.setDataPosition(parcel.dataPosition() + size);
    }

    public static int f(Parcel parcel, int header) {
        parcel.readInt();
        return parcel.readInt();
    }

    public static long h(Parcel parcel, int header) {
        parcel.readInt();
        return parcel.readLong();
    }

    public static float j(Parcel parcel, int header) {
        parcel.readInt();
        return parcel.readFloat();
    }

    public static String m(Parcel parcel, int header) {
        parcel.readInt();
        return parcel.readString();
    }

    public static ArrayList<String> r(Parcel parcel, int header) {
        parcel.readInt();
        return parcel.createStringArrayList();
    }
}
