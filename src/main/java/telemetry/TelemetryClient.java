package telemetry;

import android.content.Context;

import i3.i_2;

import o2.r_2;
import o2.t_2;
import o2.u_2;

public final class TelemetryClient extends m2.d_2 implements t_2 {

    private static final m2.a_2.g_2 CLIENT_KEY = new m2.a_2.g_2();

    private static final m2.a_2.a_3 CLIENT_BUILDER =
            new TelemetryClientBuilder();

    /**
     * One API definition is shared by every TelemetryClient, pairing the static builder with the
     * static key under this name.
     */
    private static final m2.a_2 TELEMETRY_API =
            new m2.a_2("ClientTelemetry.API", CLIENT_BUILDER, CLIENT_KEY);


    public static final int DEFAULT_FLAGS = 0;

    public TelemetryClient(Context context, u_2 options) {
        super(context, TELEMETRY_API, options, m2.d_2.a_2.c);
    }

    @Override
    public final i_2 a(r_2 data) {
        com.google.android.gms.common.api.internal.c_2.a_2 builder =
                com.google.android.gms.common.api.internal.c_2.a();
        builder.d(y2.d_2.a);
        builder.c(false);
        // Each call wraps its own data in a new callback, so separate calls never share state.
        builder.b(new TelemetryCallback(data));
        return c(builder.a());

    }

}
