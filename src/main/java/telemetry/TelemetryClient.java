/*
 * Exposes the Play services telemetry logging API as a GoogleApi. The static key, builder and Api
 * object tie the API name to TelemetryServiceClient, and log wraps a TelemetryCallback in a task
 * call sent through that client.
 */
package telemetry;

import android.content.Context;

import com.google.android.gms.common.api.Api;
import com.google.android.gms.common.api.GoogleApi;
import com.google.android.gms.common.api.internal.TaskApiCall;
import com.google.android.gms.internal.base.zad;
import com.google.android.gms.tasks.Task;

import com.google.android.gms.common.internal.TelemetryData;
import com.google.android.gms.common.internal.TelemetryLoggingClient;
import com.google.android.gms.common.internal.TelemetryLoggingOptions;

public final class TelemetryClient extends GoogleApi<TelemetryLoggingOptions>
        implements TelemetryLoggingClient {

    private static final Api.ClientKey<TelemetryServiceClient> CLIENT_KEY = new Api.ClientKey<>();

    private static final Api.AbstractClientBuilder<TelemetryServiceClient, TelemetryLoggingOptions>
            CLIENT_BUILDER = new TelemetryClientBuilder();

    private static final Api<TelemetryLoggingOptions> TELEMETRY_API =
            new Api<>("ClientTelemetry.API", CLIENT_BUILDER, CLIENT_KEY);


    public TelemetryClient(Context context, TelemetryLoggingOptions options) {
        super(context, TELEMETRY_API, options, GoogleApi.Settings.DEFAULT_SETTINGS);
    }

    @Override
    public final Task<Void> log(TelemetryData data) {
        TaskApiCall.Builder<TelemetryServiceClient, Void> builder =
                TaskApiCall.builder();
        // The call requires the features in zad.zaa and does not try to resolve them when they are
        // missing; doBestEffortWrite submits it and returns its task.
        builder.setFeatures(zad.zaa);
        builder.setAutoResolveMissingFeatures(false);
        builder.run(new TelemetryCallback(data));
        return doBestEffortWrite(builder.build());

    }

}
