// Stand-in for Google Play services' WakeLockEvent: the constructor and getters that
// com.google.android.gms.common.stats.zzh (the project's creator for it) uses.
package com.google.android.gms.common.stats;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

/** Fields are named after the ids zzh writes them under. */
public class WakeLockEvent implements Parcelable {
    public static final zzh CREATOR = new zzh();

    final int a;
    private final long long2;
    private final int int11;
    private final String string4;
    private final int int5;
    private final List<String> list6;
    private final String string12;
    private final long long8;
    private final int int14;
    private final String string10;
    private final String string13;
    private final float float15;
    private final long long16;

    public WakeLockEvent(int int1, long long2, int int11, String string4, int int5, ArrayList<String> list6,
                         String string12, long long8, int int14, String string10, String string13,
                         float float15, long long16) {
        this.a = int1;
        this.long2 = long2;
        this.int11 = int11;
        this.string4 = string4;
        this.int5 = int5;
        this.list6 = list6;
        this.string12 = string12;
        this.long8 = long8;
        this.int14 = int14;
        this.string10 = string10;
        this.string13 = string13;
        this.float15 = float15;
        this.long16 = long16;
    }

    public long a() { return long2; }
    public int b() { return int11; }
    public String c() { return string4; }
    public String d() { return string10; }
    public int e() { return int5; }
    public List<String> f() { return list6; }
    public String g() { return string12; }
    public long h() { return long8; }
    public int j() { return int14; }
    public String k() { return string13; }
    public float m() { return float15; }
    public long n() { return long16; }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        zzh.a(this, dest, flags);
    }
}
