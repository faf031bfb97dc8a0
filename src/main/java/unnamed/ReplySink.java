package unnamed;

import io.flutter.plugin.common.MethodChannel;

/**
 * Result wrapper for replies from a worker thread: each reply is posted to the main thread.
 */
public final class ReplySink {
    private final MethodChannel.Result result;

    public ReplySink(MethodChannel.Result result) {
        this.result = result;
    }

    public void success(Object value) {
        ThreadPools.handler.post(() -> result.success(value));
    }

    public void error(String code, String message, Object details) {
        ThreadPools.handler.post(() -> result.error(code, message, details));
    }

    public void notImplemented() {
        ThreadPools.handler.post(result::notImplemented);
    }
}
