/*
 * Connects TelemetryClient to the Play services telemetry service. The constructor hands GmsClient
 * its settings and callbacks and keeps the options, and the overrides supply the start action,
 * descriptor, extra request arguments, minimum APK version and feature list used by the
 * connection. Once bound, createServiceInterface turns the binder into the TelemetryServiceStub
 * that TelemetryCallback calls.
 */
package telemetry;

import android.content.Context;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Looper;

import com.google.android.gms.common.Feature;
import com.google.android.gms.common.api.internal.ConnectionCallbacks;
import com.google.android.gms.common.api.internal.OnConnectionFailedListener;
import com.google.android.gms.common.internal.ClientSettings;
import com.google.android.gms.common.internal.GmsClient;
import com.google.android.gms.common.internal.TelemetryLoggingOptions;
import com.google.android.gms.internal.base.zad;

public final class TelemetryServiceClient extends GmsClient<IInterface> {

    private final TelemetryLoggingOptions telemetryOptions;

    public TelemetryServiceClient(Context context, Looper looper, ClientSettings clientSettings,
                                  TelemetryLoggingOptions telemetryOptions, ConnectionCallbacks connectionCallbacks,
                                  OnConnectionFailedListener connectionFailedListener) {
        super(context, looper, 270, clientSettings, connectionCallbacks, connectionFailedListener);
        this.telemetryOptions = telemetryOptions;
    }

    @Override
    protected final Bundle getGetServiceRequestExtraArgs() {
        // The options' own bundle, from zaa, goes with the service request as extra arguments.
        return telemetryOptions.zaa();
    }

    @Override
    protected final String getServiceDescriptor() {
        // Must equal the descriptor passed to queryLocalInterface in createServiceInterface();
        // otherwise a same-process stub is never found.
        return TelemetryServiceStub.DESCRIPTOR;
    }

    @Override
    protected final String getStartServiceAction() {
        return "com.google.android.gms.common.telemetry.service.START";
    }

    @Override
    protected final boolean getUseDynamicLookup() {
        return true;
    }

    @Override
    public final int getMinApkVersion() {
        // Returned as the minimum Play services APK version this API needs.
        return 203400000;
    }

    @Override
    protected final IInterface createServiceInterface(IBinder binder) {
        // A null binder gives null instead of a stub.
        if (binder == null) {
            return null;
        }
        IInterface localInterface =
                binder.queryLocalInterface(TelemetryServiceStub.DESCRIPTOR);
        // A stub already in this process is reused; otherwise a new TelemetryServiceStub wraps the
        // remote binder.
        return localInterface instanceof TelemetryServiceStub
                ? (TelemetryServiceStub) localInterface
                : new TelemetryServiceStub(binder);
    }

    @Override
    public final Feature[] getApiFeatures() {
        return zad.zab;
    }
}
