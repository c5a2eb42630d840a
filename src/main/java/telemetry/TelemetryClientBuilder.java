/*
 * Play services' Api machinery calls buildClient when it needs a client for this Api. The builder
 * passes every argument unchanged into a new TelemetryServiceClient, and it keeps no state of its
 * own.
 */
package telemetry;

import android.content.Context;
import android.os.Looper;

import com.google.android.gms.common.api.Api;
import com.google.android.gms.common.api.internal.ConnectionCallbacks;
import com.google.android.gms.common.api.internal.OnConnectionFailedListener;
import com.google.android.gms.common.internal.ClientSettings;
import com.google.android.gms.common.internal.TelemetryLoggingOptions;

/** Builder of TelemetryClient's Api: makes the TelemetryServiceClient that connects to the service. */
public final class TelemetryClientBuilder
        extends Api.AbstractClientBuilder<TelemetryServiceClient, TelemetryLoggingOptions> {

    @Override
    public TelemetryServiceClient buildClient(Context context, Looper looper, ClientSettings clientSettings,
                                              TelemetryLoggingOptions options,
                                              ConnectionCallbacks connectionCallbacks,
                                              OnConnectionFailedListener connectionFailedListener) {
        // Each call makes a new client, whose callbacks run on the given looper.
        return new TelemetryServiceClient(context, looper, clientSettings, options, connectionCallbacks,
                connectionFailedListener);
    }
}
