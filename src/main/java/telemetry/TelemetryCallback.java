package telemetry;

import i3.j_2;

import n2.i_2;

import o2.r_2;

public final class TelemetryCallback implements i_2 {
    public final r_2 data;

    public TelemetryCallback(r_2 data) {
        this.data = data;
    }
    @Override
    public final void a(Object clientObject, Object taskObject) {
        r_2 data = this.data;
        // Both casts throw ClassCastException unless the caller passes exactly the client and task
        // types named here.
        o2.c_2 client = (TelemetryServiceClient) clientObject;
        j_2 task = (j_2) taskObject;
        int flags = TelemetryClient.DEFAULT_FLAGS;
        ((TelemetryServiceStub) client.D()).L(data);
        task.c(null);

    }
}
