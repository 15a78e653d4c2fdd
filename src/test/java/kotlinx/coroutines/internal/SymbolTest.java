/*
 * Robolectric tests for Symbol, which is built from an int tag and a payload. With tag 0 and a
 * string it prints the string in angle brackets. With tag 1 it passes accept's client and source
 * to a BiConsumer. With tag 2 and TelemetryData it sends the data to a bound telemetry binder and
 * completes the source. With tag 2 and an ICancelToken it cancels on onCanceled. The telemetry
 * test wires a fake broker into bindService, connects a zap client and idles the main looper
 * before logging.
 */
package kotlinx.coroutines.internal;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.*;
import android.os.*;
import com.google.android.gms.common.api.Api;
import com.google.android.gms.common.api.internal.ConnectionCallbacks;
import com.google.android.gms.common.internal.*;
import com.google.android.gms.common.internal.service.zap;
import com.google.android.gms.common.util.BiConsumer;
import com.google.android.gms.tasks.TaskCompletionSource;
import java.util.*;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SymbolTest {
    /**
     * JUnit builds a new test instance per test method, so each test gets its own unfinished
     * source.
     */
    TaskCompletionSource<Void> source = new TaskCompletionSource<>();

    @Test
    public void namedSymbolPrintsInBrackets() {
        assertEquals("<done>", new Symbol(0, "done").toString());
    }

    @Test
    public void forwardsClientAndSourceToBiConsumer() throws Exception {
        Object[] got = new Object[2];
        var client = new Api.AnyClient() {};
        new Symbol(1, (BiConsumer<Object, Object>) (c, s) -> { got[0] = c; got[1] = s; }).accept(client, source);
        assertSame(client, got[0]);
        assertSame(source, got[1]);
    }

    @Test
    public void logsTelemetryThroughPlayServices() throws Exception {
        // Stand-in for Google Play services: a broker and the telemetry service that it hands out.
        TelemetryData[] got = {null};
        var telemetry = new Binder("com.google.android.gms.common.internal.service.IClientTelemetryService") {
            protected boolean onTransact(int code, Parcel in, Parcel out, int flags) {
                in.enforceInterface(getInterfaceDescriptor());
                // Reads past the int written ahead of the parcelable, so CREATOR starts at the
                // TelemetryData fields.
                in.readInt();
                got[0] = TelemetryData.CREATOR.createFromParcel(in);
                return true;
            }
        };
        var broker = new IGmsServiceBroker.Stub() {
            public void getService(IGmsCallbacks callbacks, GetServiceRequest request) throws RemoteException {
                // Hands the telemetry binder back as the service, so the client's later calls
                // transact on it.
                callbacks.onPostInitComplete(0, telemetry, null);
            }
        };
        var app = RuntimeEnvironment.getApplication();
        String gms = "com.google.android.gms";
        // Maps the START intent, limited to the gms package, to the broker so binding returns the
        // broker binder.
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(
                new Intent(gms + ".common.telemetry.service.START").setPackage(gms), new ComponentName(gms, "Broker"), broker);
        zap client = new zap(app, Looper.getMainLooper(), new ClientSettings(null, Set.of(), Map.of(), 0, null, "", "", null),
                TelemetryLoggingOptions.builder().build(), new ConnectionCallbacks() {
                    public void onConnected(Bundle hint) {}
                    public void onConnectionSuspended(int cause) {}
                }, result -> {});
        client.connect(result -> client.getRemoteService(null, Set.of()));
        // Runs the queued bind and connect callbacks; without this the client has no service when
        // the test logs.
        shadowOf(Looper.getMainLooper()).idle();
        new Symbol(2, new TelemetryData(7, null)).accept(client, source);
        // The 7 given to the TelemetryData constructor must come back out of the parcel.
        assertEquals(7, got[0].zaa());
        assertTrue(source.getTask().isSuccessful());
    }

    @Test
    public void cancelSwallowsRemoteException() {
        int[] calls = {0};
        new Symbol(2, new ICancelToken() {
            // Counts before throwing, so the test shows cancel ran once and onCanceled did not
            // rethrow.
            public void cancel() throws RemoteException { calls[0]++; throw new RemoteException(); }
            public IBinder asBinder() { return null; }
        }).onCanceled();
        assertEquals(1, calls[0]);
    }
}
