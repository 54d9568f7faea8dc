package com.google.android.gms.internal.ads_identifier;

import android.os.IInterface;
import android.os.RemoteException;

/**
 * Binder calls to the advertising-identifier service.
 */
public interface zze extends IInterface{

    public abstract boolean B0()
            throws RemoteException;

    public abstract boolean k(boolean flag)
            throws RemoteException;

    public abstract String x0()
            throws RemoteException;
}
