package telemetry;

import android.content.Context;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Looper;

import n2.h_2;

import o2.g_2;
import o2.u_2;

public final class TelemetryServiceClient extends g_2 {

    private final u_2 telemetryOptions;

    public TelemetryServiceClient(Context context, Looper looper, o2.d_2 clientSettings, u_2 telemetryOptions,
                                  n2.c_2 connectionCallbacks, h_2 connectionFailedListener) {
        super(context, looper, 270, clientSettings, connectionCallbacks, connectionFailedListener);
        this.telemetryOptions = telemetryOptions;
    }

    @Override
    protected final Bundle A() {
        return telemetryOptions.b();
    }

    @Override
    protected final String E() {
        // Must equal the descriptor passed to queryLocalInterface in s(); otherwise a same-process
        // stub is never found.
        return "com.google.android.gms.common.internal.service.IClientTelemetryService";
    }

    @Override
    protected final String F() {
        return "com.google.android.gms.common.telemetry.service.START";
    }

    @Override
    protected final boolean I() {
        return true;
    }

    @Override
    public final int o() {
        return 203400000;
    }

    @Override
    protected final IInterface s(IBinder binder) {
        // A null binder yields null instead of a wrapper.
        if (binder == null) {
            return null;
        }
        // In the same process the binder may already be the stub itself, so it is reused;
        // otherwise a new TelemetryServiceStub wraps the remote binder.
        IInterface localInterface =
                binder.queryLocalInterface("com.google.android.gms.common.internal.service.IClientTelemetryService");
        return localInterface instanceof TelemetryServiceStub
                ? (TelemetryServiceStub) localInterface
                : new TelemetryServiceStub(binder);
    }

    @Override
    public final l2.d_2[] v() {
        return y2.d_2.b;
    }
}
