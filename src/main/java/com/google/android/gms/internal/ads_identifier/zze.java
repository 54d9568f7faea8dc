/*
 * Declares three calls on a Binder interface; each may throw RemoteException when the call across
 * processes fails.
 */
package com.google.android.gms.internal.ads_identifier;

import android.os.IInterface;
import android.os.RemoteException;

public interface zze extends IInterface{

    public abstract boolean zzc()
            throws RemoteException;

    public abstract boolean zzb(boolean flag)
            throws RemoteException;

    public abstract String getId()
            throws RemoteException;
}
