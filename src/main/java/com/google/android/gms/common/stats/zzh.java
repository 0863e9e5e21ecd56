/*
 * Converts a WakeLockEvent to and from a Parcel as numbered fields. The static writer emits ids 1,
 * 2, 4, 5, 6, 8 and 10 to 16 between an opening call and a closing call that receives the opening
 * call's returned value. The reader accepts those ids in any order and builds the event from them.
 * The Creator methods at the end delegate to the typed overloads.
 */
package com.google.android.gms.common.stats;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.internal.safeparcel.zza;
import com.google.android.gms.common.internal.safeparcel.zza$zza;
import com.google.android.gms.common.internal.safeparcel.zzb;

import java.util.ArrayList;

public class zzh implements Parcelable.Creator {

   static void a(WakeLockEvent event, Parcel parcel, int flags) {
      int start = zzb.a(parcel);
      zzb.a(parcel, 1, event.a);
      zzb.a(parcel, 2, event.a());
      zzb.a(parcel, 4, event.c(), false);
      zzb.a(parcel, 5, event.e());
      zzb.b(parcel, 6, event.f(), false);
      zzb.a(parcel, 8, event.h());
      zzb.a(parcel, 10, event.d(), false);
      zzb.a(parcel, 11, event.b());
      zzb.a(parcel, 12, event.g(), false);
      zzb.a(parcel, 13, event.k(), false);
      zzb.a(parcel, 14, event.j());
      zzb.a(parcel, 15, event.m());
      zzb.a(parcel, 16, event.n());
      zzb.a(parcel, start);
   }

   public WakeLockEvent a(Parcel parcel) {
      // end bounds this object's data, and reading stops there.
      int end = zza.b(parcel);
      int int1 = 0;
      long long2 = 0l;
      int int11 = 0;
      String string4 = null;
      int int5 = 0;
      ArrayList<String> list6 = null;
      String string12 = null;
      long long8 = 0l;
      int int14 = 0;
      String string10 = null;
      String string13 = null;
      float float15 = 0.0F;
      long long16 = 0l;

      // Read fields by id until the end of the parcelled object
      while(parcel.dataPosition() < end) {
         int header = zza.a(parcel);
         // Fields are matched by id, so their order in the parcel does not matter, and any field
         // that is absent keeps the default set above (0 or null).
         switch(zza.a(header)) {
         case 1:
            int1 = zza.f(parcel, header);
            continue;
         case 2:
            long2 = zza.h(parcel, header);
            continue;
         case 4:
            string4 = zza.m(parcel, header);
            continue;
         case 5:
            int5 = zza.f(parcel, header);
            continue;
         case 6:
            list6 = zza.r(parcel, header);
            continue;
         case 8:
            long8 = zza.h(parcel, header);
            continue;
         case 10:
            string10 = zza.m(parcel, header);
            continue;
         case 11:
            int11 = zza.f(parcel, header);
            continue;
         case 12:
            string12 = zza.m(parcel, header);
            continue;
         case 13:
            string13 = zza.m(parcel, header);
            continue;
         case 14:
            int14 = zza.f(parcel, header);
            continue;
         case 15:
            float15 = zza.j(parcel, header);
            continue;
         case 16:
            long16 = zza.h(parcel, header);
            continue;
         default:
            // Unknown ids, such as 3, 7 and 9, which the writer never emits, are skipped rather
            // than rejected.
            zza.b(parcel, header);
         }
      }

      // Stopping anywhere but end means a field was read past its size, so parsing fails instead
      // of returning a partial event.
      if(parcel.dataPosition() != end) {
         throw new zza$zza("Overread allowed size end=" + end, parcel);
      } else {
         // Argument order differs from id order: id 11 is the third argument and id 12 is the
         // seventh.
         WakeLockEvent event = new WakeLockEvent(int1, long2, int11, string4, int5, list6, string12, long8, int14, string10, string13, float15, long16);
         return event;
      }
   }

   public WakeLockEvent[] a(int size) {
      return new WakeLockEvent[size];
   }

   @Override
   public Object createFromParcel(Parcel parcel) {
      return this.a(parcel);
   }

   @Override
   public Object[] newArray(int size) {
      return this.a(size);
   }
}
