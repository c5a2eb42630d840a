package app.dashboard;

import android.content.Context;

import java.io.IOException;

import net.gotev.uploadservice.ServerResponse;
import net.gotev.uploadservice.UploadInfo;
import net.gotev.uploadservice.UploadServiceBroadcastReceiver;

/**
 * Receives the upload service's broadcasts for one upload, the one whose id was set last, and
 * hands them to its UploadListener. register and unregister bind it to a context.
 */
public class UploadHelper extends UploadServiceBroadcastReceiver {

    /**
     * The receiver of one upload's progress, failure, cancellation and server reply.
     */
    public interface UploadListener {
        void onProgress(int progress);

        void onBytesProgress(long uploaded, long total);

        void onFailure(Exception e);

        void onCancel();

        void onResponse(int statusCode, byte[] response);
    }

    private String uploadId;
    private UploadListener delegate;

    public void setUploadId(String uploadId) {
        this.uploadId = uploadId;
    }

    public void setDelegate(UploadListener delegate) {
        this.delegate = delegate;
    }

    /**
     * Events of other uploads, and all events before an id is set, are ignored.
     */
    @Override
    protected boolean shouldAcceptEventFrom(UploadInfo uploadInfo) {
        return uploadInfo.getUploadId().equals(uploadId);
    }

    @Override
    public void onProgress(Context context, UploadInfo uploadInfo) {
        delegate.onProgress(uploadInfo.getProgressPercent());
        delegate.onBytesProgress(uploadInfo.getUploadedBytes(), uploadInfo.getTotalBytes());
    }

    /**
     * A reply with an error status comes without an exception; the listener then gets one that
     * names the status and the reply.
     */
    @Override
    public void onError(Context context, UploadInfo uploadInfo, ServerResponse serverResponse, Exception exception) {
        if (exception == null) {
            exception = new IOException("HTTP " + serverResponse.getHttpCode() + ": " + serverResponse.getBodyAsString());
        }
        delegate.onFailure(exception);
    }

    @Override
    public void onCompleted(Context context, UploadInfo uploadInfo, ServerResponse serverResponse) {
        delegate.onResponse(serverResponse.getHttpCode(), serverResponse.getBody());
    }

    @Override
    public void onCancelled(Context context, UploadInfo uploadInfo) {
        delegate.onCancel();
    }
}
