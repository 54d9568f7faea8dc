package com.google.android.gms.internal.ads_identifier;

import android.os.Parcel;

/**
 * Booleans in a parcel, written as an int (1 for true).
 */
public final class zzc {

    public static boolean zza(Parcel parcel) {
        return parcel.readInt() != 0;
    }

    public static void zza(Parcel parcel, boolean value) {
        parcel.writeInt(value ? 1 : 0);
    }
}
