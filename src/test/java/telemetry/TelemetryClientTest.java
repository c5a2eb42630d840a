/*
 * Checks that TelemetryClient.log reaches Play services' telemetry service over a binder
 * connection built entirely inside Robolectric. Play services and Play Store packages are
 * installed carrying the certificate the library accepts. Binding to the Play services component
 * returns a fake broker, and the broker hands over a fake telemetry service that advertises
 * CLIENT_TELEMETRY. The test pumps the main looper until the returned Task completes, then reads
 * the TelemetryData that the fake service decoded from the transaction.
 */
package telemetry;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.os.Binder;
import android.os.IBinder;
import android.os.Looper;
import android.os.Parcel;
import android.os.RemoteException;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.Feature;
import com.google.android.gms.common.internal.GetServiceRequest;
import com.google.android.gms.common.internal.IGmsCallbacks;
import com.google.android.gms.common.internal.IGmsServiceBroker;
import com.google.android.gms.common.internal.TelemetryData;
import com.google.android.gms.common.internal.TelemetryLoggingOptions;
import com.google.android.gms.common.internal.safeparcel.SafeParcelWriter;
import com.google.android.gms.tasks.Task;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class TelemetryClientTest {

    /** Stand-in for Play services' telemetry service: keeps what each log call brings. */
    static final class TelemetryService extends Binder {
        final List<TelemetryData> logged = new CopyOnWriteArrayList<>();

        TelemetryService() {
            // With a null owner, queryLocalInterface finds no local object, so the client wraps
            // this binder in a proxy and every call goes through onTransact.
            attachInterface(null, TelemetryServiceStub.DESCRIPTOR);
        }

        @Override
        protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) {
            // The interface token comes first in the parcel, so it must be read before the
            // payload.
            data.enforceInterface(TelemetryServiceStub.DESCRIPTOR);
            // Code 1 is the log transaction; the int before the data is the presence marker that
            // TelemetryServiceStub.log writes as 1.
            if (code == 1 && data.readInt() != 0) {
                logged.add(TelemetryData.CREATOR.createFromParcel(data));
            }
            // Every code is reported as handled; log is one-way, so no reply is written.
            return true;
        }
    }

    /** Stand-in for Play services' broker: hands out the service, saying it has CLIENT_TELEMETRY. */
    static final class Broker extends IGmsServiceBroker.Stub {
        final IBinder service;

        Broker(IBinder service) {
            this.service = service;
        }

        @Override
        public void getService(IGmsCallbacks callbacks, GetServiceRequest request) throws RemoteException {
            Parcel data = Parcel.obtain();
            data.writeInterfaceToken("com.google.android.gms.common.internal.IGmsCallbacks");
            data.writeInt(ConnectionResult.SUCCESS);
            data.writeStrongBinder(service);
            data.writeInt(1); // connection info with the service's features
            // beginObjectHeader leaves a length slot that finishObjectHeader fills once field 2,
            // the feature array, is written.
            int info = SafeParcelWriter.beginObjectHeader(data);
            SafeParcelWriter.writeTypedArray(
                    data, 2, new Feature[] {new Feature("CLIENT_TELEMETRY", 1)}, 0, false);
            SafeParcelWriter.finishObjectHeader(data, info);
            // onPostInitCompleteWithConnectionInfo
            callbacks.asBinder().transact(3, data, Parcel.obtain(), 0);
        }
    }

    @Test
    public void loggedDataReachesPlayServicesTelemetryService() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Play services takes only packages signed with Google's key, whose certificate the
        // library holds (play-services-basement 17.6.0: zzm.zzc).
        Object googleKey = ReflectionHelpers.getStaticField(
                Class.forName("com.google.android.gms.common.zzm"), "zzc");
        byte[] cert = ReflectionHelpers.callInstanceMethod(
                Class.forName("com.google.android.gms.common.zzk"), googleKey, "zzc");
        // Both packages get the same certificate; versionCode is set alongside it on each
        // PackageInfo.
        for (String name : new String[] {"com.google.android.gms", "com.android.vending"}) {
            PackageInfo info = new PackageInfo();
            info.packageName = name;
            info.versionCode = 203400000;
            info.signatures = new Signature[] {new Signature(cert)};
            info.applicationInfo = new ApplicationInfo();
            info.applicationInfo.packageName = name;
            shadowOf(app.getPackageManager()).installPackage(info);
        }
        TelemetryService service = new TelemetryService();
        // bindService to this component gets the Broker as its binder, which starts the handshake
        // in getService.
        shadowOf(app).setComponentNameAndServiceForBindService(
                new ComponentName("com.google.android.gms", "TelemetryService"), new Broker(service));

        // The 7 passed here is what the last assertion expects back as the config version.
        Task<Void> task = new TelemetryClient(app, TelemetryLoggingOptions.builder().build())
                .log(new TelemetryData(7, null));
        // Waits at most 400 rounds of 25 ms, about 10 s; the connection callbacks run on the
        // paused main looper, so it is idled each round.
        for (int i = 0; i < 400 && !task.isComplete(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(25);
        }

        assertTrue(task.isSuccessful());
        // Exactly one log transaction was decoded by the fake service.
        assertEquals(1, service.logged.size());
        assertEquals(7, service.logged.get(0).zaa()); // its telemetry config version
    }
}
