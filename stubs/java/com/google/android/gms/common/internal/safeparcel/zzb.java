// Stand-in for the Google Play services safe-parcel writer, with the names that
// com.google.android.gms.common.stats.zzh calls.
package com.google.android.gms.common.internal.safeparcel;

import android.os.Parcel;

import java.util.List;

/**
 * Writes an object as a size followed by its fields, and each field as its id, its size and its
 * value, so a reader can skip an id it does not know.
 */
public class zzb {

    /** Opens the object; hand the returned start to a(Parcel, int) after the last field. */
    public static int a(Parcel parcel) {
        parcel.writeInt(0);
        return parcel.dataPosition();
    }

    /** Closes an object or a field: writes the size of what follows start just before it. */
    public static void a(Parcel parcel, int start) {
        int end = parcel.dataPosition();
        parcel.setDataPosition(start - 4);
        parcel.writeInt(end - start);
        parcel.setDataPosition(end);
    }

    private static int field(Parcel parcel, int id) {
        // Id and size take two ints here; the real writer packs both into one header int.
        parcel.writeInt(id);
        return a(parcel);
    }

    public static void a(Parcel parcel, int id, int value) {
        int start = field(parcel, id);
        parcel.writeInt(value);
        a(parcel, start);
    }

    public static void a(Parcel parcel, int id, long value) {
        int start = field(parcel, id);
        parcel.writeLong(value);
        a(parcel, start);
    }

    public static void a(Parcel parcel, int id, float value) {
        int start = field(parcel, id);
        parcel.writeFloat(value);
        a(parcel, start);
    }

    /** A null value is left out, so the reader keeps its default, unless writeNull is set. */
    public static void a(Parcel parcel, int id, String value, boolean writeNull) {
        if (value == null && !writeNull) {
            return;
        }
        int start = field(parcel, id);
        parcel.writeString(value);
        a(parcel, start);
    }

    public static void b(Parcel parcel, int id, List<String> value, boolean writeNull) {
        if (value == null && !writeNull) {
            return;
        }
        int start = field(parcel, id);
        parcel.writeStringList(value);
        a(parcel, start);
    }
}
