package com.google.android.gms.internal.ads_identifier;

import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * Base of the binder proxies: requests start with the interface descriptor, and a reply is handed
 * back once its exception header has been read.
 */
public class zza implements IInterface {
    private final IBinder zza;
    private final String zzb;

    protected zza(IBinder binder, String descriptor) {
        this.zza = binder;
        this.zzb = descriptor;
    }

    @Override
    public IBinder asBinder() {
        return zza;
    }

    protected final Parcel obtainAndWriteInterfaceToken() {
        Parcel request = Parcel.obtain();
        request.writeInterfaceToken(zzb);
        return request;
    }

    /**
     * Sends the request, which is recycled here, and returns the reply for the caller to read and
     * recycle.
     */
    protected final Parcel transactAndReadException(int code, Parcel request) throws RemoteException {
        Parcel reply = Parcel.obtain();
        try {
            zza.transact(code, request, reply, 0);
            reply.readException();
        } catch (RuntimeException | RemoteException e) {
            reply.recycle();
            throw e;
        } finally {
            request.recycle();
        }
        return reply;
    }
}
