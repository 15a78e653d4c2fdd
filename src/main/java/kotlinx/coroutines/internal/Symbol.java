/*
 * Symbol wraps one object and picks its behaviour from an integer kind fixed at construction. As a
 * RemoteCall, accept either hands the client and completion source to a stored BiConsumer (kind 1)
 * or, for any other kind, passes the stored TelemetryData to the client's service and completes
 * the source with null. onCanceled cancels a stored ICancelToken, and toString formats kind 0
 * specially.
 */
package kotlinx.coroutines.internal;

import android.os.RemoteException;

import androidx.collection.ArraySet$$ExternalSyntheticOutline0;

import com.google.android.gms.common.api.Api;
import com.google.android.gms.common.api.internal.RemoteCall;
import com.google.android.gms.common.internal.GmsClient;
import com.google.android.gms.common.internal.ICancelToken;
import com.google.android.gms.common.internal.TelemetryData;
import com.google.android.gms.common.internal.service.zai;
import com.google.android.gms.common.internal.service.zap;
import com.google.android.gms.common.util.BiConsumer;
import com.google.android.gms.tasks.OnTokenCanceledListener;
import com.google.android.gms.tasks.TaskCompletionSource;

/**
 * Shared holder whose behaviour depends on {@code kind}: 0 is a named symbol,
 * 1 forwards remote calls to a {@link BiConsumer}, other kinds log telemetry
 * or cancel a token.
 */
public final class Symbol implements RemoteCall, OnTokenCanceledListener {
    public final int kind;
    /**
     * Its runtime type must match the path used: BiConsumer for accept kind 1, TelemetryData for
     * other accept kinds, ICancelToken for onCanceled; otherwise the cast throws
     * ClassCastException.
     */
    public final Object symbol;

    public Symbol(int kind, Object value) {
        this.kind = kind;
        symbol = value;
    }

    @Override
    public final void accept(Object client, Object completionSource) throws RemoteException {
        switch (kind) {
            case 1:
                ((BiConsumer) this.symbol).accept((Api.AnyClient) client, (TaskCompletionSource) completionSource);
                return;
            // Every kind other than 1 lands here, including 0.
            default:
                {
                    TelemetryData symbol = (TelemetryData) this.symbol;
                    GmsClient gmsClient = (zap) client;
                    TaskCompletionSource source = (TaskCompletionSource) completionSource;
                    ((zai) gmsClient.getService()).zae(symbol);
                    // Reached only after the service call returns; if that call throws, the source
                    // is left uncompleted.
                    source.setResult(null);
                    return;
                }
        }
    }

    @Override
    public final void onCanceled() {
        // Ignores kind.
        ICancelToken symbol = (ICancelToken) this.symbol;
        try {
            // A RemoteException from cancel is caught and dropped, so onCanceled never throws it.
            symbol.cancel();
        } catch (RemoteException e) {}
    }

    @Override
    public final String toString() {
        switch (kind) {
            case 0:
                return ArraySet$$ExternalSyntheticOutline0.m('<').append((String) symbol).append('>').toString();
            default:
                // Kinds other than 0 use Object's default class-name-and-hash form.
                return super.toString();
        }
    }
}
