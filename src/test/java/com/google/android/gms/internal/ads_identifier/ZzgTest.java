/*
 * Backs a zzg proxy with a local Binder that checks the advertising-id service descriptor. It logs
 * each transaction code and any int argument into seen. It answers with a string, a 0/1 flag, or
 * the exception stored in fail.
 */
package com.google.android.gms.internal.ads_identifier;

import static org.junit.Assert.*;

import android.os.Binder;
import android.os.Parcel;
import java.util.ArrayList;
import java.util.List;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ZzgTest {
    final List<Integer> seen = new ArrayList<>();
    RuntimeException fail;

    final zzg proxy = new zzg(new Binder() {
        @Override
        protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) {
            data.enforceInterface("com.google.android.gms.ads.identifier.internal.IAdvertisingIdService");
            seen.add(code);
            // Only some calls carry an argument after the interface token; that argument is logged
            // right after its code.
            if (data.dataAvail() > 0) seen.add(data.readInt());
            if (fail != null) {
                reply.writeException(fail);
                return true;
            }
            reply.writeNoException();
            if (code == 1) reply.writeString("ad-id-42");
            else reply.writeInt(code == 6 ? 1 : 0);
            return true;
        }
    });

    @Test
    public void readsAdvertisingIdThroughTransactionOne() throws Exception {
        assertEquals("ad-id-42", proxy.getId());
        assertEquals(List.of(1), seen);
    }

    /** Flags travel as ints both ways; a remote exception reaches the caller. */
    @Test
    public void flagCallsAndRemoteException() throws Exception {
        assertTrue(proxy.zzc());
        assertFalse(proxy.zzb(false));
        // zzc sends code 6 with no argument. zzb sends code 2 followed by one int, which is logged
        // as 1.
        assertEquals(List.of(6, 2, 1), seen);
        // writeException puts the exception in the reply header, and zza.transactAndReadException
        // rethrows it to the caller as the same type.
        fail = new IllegalStateException("down");
        assertThrows(IllegalStateException.class, proxy::getId);
    }
}
