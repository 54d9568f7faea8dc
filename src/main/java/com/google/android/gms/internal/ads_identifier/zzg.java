package com.google.android.gms.internal.ads_identifier;

import android.os.IBinder;
import android.os.RemoteException;

public final class zzg extends zza
        implements zze{

    zzg(IBinder ibinder)
    {
        // The descriptor names the remote interface and must match the one the service checks.
        super(ibinder, "com.google.android.gms.ads.identifier.internal.IAdvertisingIdService");
    }

    @Override
    public final boolean B0()
            throws RemoteException
    {
        android.os.Parcel parcel = a(6, a());
        boolean flag = zzc.a(parcel);
        // The reply is recycled only after its value has been read out.
        parcel.recycle();
        return flag;
    }

    @Override
    public final boolean k(boolean flag)
            throws RemoteException
    {
        android.os.Parcel parcel = a();
        zzc.a(parcel, true);
        parcel = a(2, parcel);
        flag = zzc.a(parcel);
        parcel.recycle();
        return flag;
    }

    @Override
    public final String x0()
            throws RemoteException
    {
        // Transaction 1 with an empty request, whose reply holds one string.
        android.os.Parcel parcel = a(1, a());
        String s = parcel.readString();
        parcel.recycle();
        return s;
    }
}
