/*
 * Runs one logging call for TelemetryClient.log: accept receives the connected client and the
 * caller's task, sends data through the client's TelemetryServiceStub, then completes the task
 * with null.
 */
package telemetry;

import android.os.RemoteException;

import com.google.android.gms.tasks.TaskCompletionSource;

import com.google.android.gms.common.api.internal.RemoteCall;

import com.google.android.gms.common.internal.TelemetryData;

public final class TelemetryCallback implements RemoteCall {
    public final TelemetryData data;

    public TelemetryCallback(TelemetryData data) {
        this.data = data;
    }
    @Override
    public final void accept(Object clientObject, Object taskObject) throws RemoteException {
        TelemetryServiceClient client = (TelemetryServiceClient) clientObject;
        TaskCompletionSource task = (TaskCompletionSource) taskObject;
        ((TelemetryServiceStub) client.getService()).log(data);
        task.setResult(null);

    }
}
