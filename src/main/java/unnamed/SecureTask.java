package unnamed;

import android.content.Context;

import com.elvotro.secure.ElvotroSecurePlugin;

import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;

import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Background work of the secure plugin, chosen by kind.
 * Kind 4 (Context, MethodCall, AtomicBoolean replied, Result): "collectIntegrity", replies once
 * with DeviceKeyManager's device report.
 * Kind 5 (KeystoreHandler, MethodCall, SecureActivity, ReplySink): a keystore call.
 */
public final class SecureTask implements Runnable {
    private final Object target;
    private final Object call;
    private final Object holder;
    private final Object reply;
    private final int kind;

    public SecureTask(Object target, Object call, Object holder, Object reply, int kind) {
        this.target = target;
        this.call = call;
        this.holder = holder;
        this.reply = reply;
        this.kind = kind;
    }

    @Override
    public void run() {
        if (kind == 5) {
            ElvotroSecurePlugin.secureCall((KeystoreHandler) target, (MethodCall) call, (SecureActivity) holder, (ReplySink) reply);
            return;
        }
        AtomicBoolean replied = (AtomicBoolean) holder;
        MethodChannel.Result result = (MethodChannel.Result) reply;
        Object report;
        try {
            report = new DeviceKeyManager((Context) target).describeDevice();
        } catch (Throwable error) {
            replyOnce(replied, result, null, error);
            return;
        }
        replyOnce(replied, result, report, null);
    }

    /**
     * Posts the reply to the main thread unless one was already given: the value, or the
     * "internal" error when {@code error} is set.
     */
    static void replyOnce(AtomicBoolean replied, MethodChannel.Result result, Object value, Throwable error) {
        if (!replied.compareAndSet(false, true)) {
            return;
        }
        ThreadPools.handler.post(() -> {
            if (error != null) {
                result.error("internal", "secure operation failed", null);
            } else {
                result.success(value);
            }
        });
    }
}
