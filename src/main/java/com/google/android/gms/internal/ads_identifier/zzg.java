/*
 * Implements zze over a Binder: each method takes a parcel from obtainAndWriteInterfaceToken,
 * hands it to transactAndReadException with a fixed code (6, 2 or 1), reads one value from the
 * returned parcel and recycles that parcel.
 */
package com.google.android.gms.internal.ads_identifier;

import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

public final class zzg extends zza
        implements zze{

    zzg(IBinder ibinder)
    {
        super(ibinder, "com.google.android.gms.ads.identifier.internal.IAdvertisingIdService");
    }

    @Override
    public final boolean zzc()
            throws RemoteException
    {
        Parcel parcel = transactAndReadException(6, obtainAndWriteInterfaceToken());
        boolean flag = zzc.zza(parcel);
        // The value is read before recycle, since a recycled Parcel goes back to the pool and must
        // not be read again.
        parcel.recycle();
        return flag;
    }

    @Override
    public final boolean zzb(boolean flag)
            throws RemoteException
    {
        Parcel parcel = obtainAndWriteInterfaceToken();
        zzc.zza(parcel, true);
        parcel = transactAndReadException(2, parcel);
        flag = zzc.zza(parcel);
        parcel.recycle();
        return flag;
    }

    @Override
    public final String getId()
            throws RemoteException
    {
        Parcel parcel = transactAndReadException(1, obtainAndWriteInterfaceToken());
        String s = parcel.readString();
        parcel.recycle();
        return s;
    }
}
