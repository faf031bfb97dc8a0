package unnamed;

import android.hardware.biometrics.BiometricPrompt;
import android.os.CancellationSignal;

import io.flutter.plugin.common.MethodCall;

import java.security.Key;
import java.security.PrivateKey;
import java.security.Signature;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.Executor;
import java.util.concurrent.LinkedBlockingQueue;

import javax.crypto.Cipher;

/**
 * Runs the keystore methods of the secure channel on the worker thread that calls handle. A key
 * bound to user authentication is used only after a BiometricPrompt on the activity succeeds for
 * its Signature or Cipher; the worker waits for the prompt.
 */
public final class KeystoreHandler {
    private static final String DEVICE_KEY = "nx_device_sign";

    private final KeystoreEnv env;

    /** The CancellationSignal of the prompt being waited for, else null. */
    private CancellationSignal pending;

    public KeystoreHandler(KeystoreEnv env) {
        this.env = env;
    }

    /** Replies through the sink; failures are thrown for the caller to map. */
    public void handle(MethodCall call, SecureActivity activity, ReplySink sink) throws Exception {
        DeviceKeyManager keys = env.keys;
        String method = call.method == null ? "" : call.method;
        switch (method) {
            case "ensureDeviceKey": {
                DeviceKeyInfo info = keys.ensureDeviceKey(Boolean.TRUE.equals(call.argument("strongBox")),
                        Boolean.TRUE.equals(call.argument("attested")));
                sink.success(MapUtils.mapOf(
                        new NamedPair("algorithm", info.algorithm),
                        new NamedPair("publicKey", info.publicKey),
                        new NamedPair("step", info.step),
                        new NamedPair("strongBox", info.strongBox)));
                return;
            }
            case "sign": {
                Key key = DeviceKeyManager.keystoreAvailable().getKey(DEVICE_KEY, null);
                if (!(key instanceof PrivateKey)) {
                    throw new SecureStoreException("internal");
                }
                // The same algorithm names loadDeviceKeyInfo reads as Ed25519.
                boolean ed25519 = StringUtils.equal(key.getAlgorithm(), "Ed25519")
                        || StringUtils.equal(key.getAlgorithm(), "EdDSA");
                Signature signature = Signature.getInstance(ed25519 ? "Ed25519" : "SHA256withECDSA");
                signature.initSign((PrivateKey) key);
                if (keys.isAuthBound(DEVICE_KEY)) {
                    signature = authenticate(activity, new BiometricPrompt.CryptoObject(signature)).getSignature();
                }
                // An Ed25519 signature is raw (64 bytes) already, so only an ECDSA one is converted.
                SignRequest request = new SignRequest(call.argument("payload"),
                        ed25519 || Boolean.TRUE.equals(call.argument("keepEncoded")));
                sink.success(DeviceKeyManager.signatureToRaw(request, signature));
                return;
            }
            case "wrap":
            case "unwrap": {
                String alias = call.argument("alias");
                byte[] data = call.argument("data");
                CipherRequest request = method.equals("wrap")
                        ? keys.wrapKeyForEncrypt(alias, data) : keys.unwrapKeyForDecrypt(alias, data);
                Cipher cipher = request.cipher;
                // authRequired is isUserAuthRequiredKey(alias).
                if (request.authRequired) {
                    cipher = authenticate(activity, new BiometricPrompt.CryptoObject(cipher)).getCipher();
                }
                sink.success(DeviceKeyManager.sealWrappedKey(request, cipher));
                return;
            }
            case "keyInfo":
                sink.success(keys.readKeyInfo(call.argument("alias")));
                return;
            default:
                sink.notImplemented();
        }
    }

    /** Cancels the prompt being waited for, if any; its wait then ends with authFailed. */
    public void cancel() {
        CancellationSignal signal;
        synchronized (this) {
            signal = pending;
        }
        if (signal != null) {
            signal.cancel();
        }
    }

    /**
     * Shows the prompt on the activity's main thread and blocks until it ends. Success returns the
     * authorised CryptoObject; an error, the negative button or a cancel throws authFailed.
     */
    private BiometricPrompt.CryptoObject authenticate(SecureActivity activity, BiometricPrompt.CryptoObject crypto)
            throws InterruptedException {
        if (activity == null) {
            throw new CodedException("authFailed");
        }
        BlockingQueue<Object> outcome = new LinkedBlockingQueue<>();
        CancellationSignal signal = new CancellationSignal();
        // Covers a cancel that comes before the prompt has started (BiometricPrompt then never
        // calls back); authenticate replaces this listener with its own.
        signal.setOnCancelListener(() -> outcome.add(new CodedException("authFailed")));
        synchronized (this) {
            pending = signal;
        }
        Executor main = activity.getMainExecutor();
        main.execute(() -> {
            try {
                new BiometricPrompt.Builder(activity)
                        .setTitle("Confirm it's you")
                        .setNegativeButton("Cancel", main, (dialog, which) -> outcome.add(new CodedException("authFailed")))
                        .build()
                        .authenticate(crypto, signal, main, new BiometricPrompt.AuthenticationCallback() {
                            @Override
                            public void onAuthenticationSucceeded(BiometricPrompt.AuthenticationResult result) {
                                outcome.add(result);
                            }

                            @Override
                            public void onAuthenticationError(int errorCode, CharSequence errString) {
                                outcome.add(new CodedException("authFailed"));
                            }
                            // A rejected attempt (onAuthenticationFailed) leaves the prompt open for
                            // another try, so it does not end the wait.
                        });
            } catch (RuntimeException e) {
                outcome.add(e);
            }
        });
        Object result;
        try {
            result = outcome.take();
        } finally {
            synchronized (this) {
                if (pending == signal) {
                    pending = null;
                }
            }
        }
        if (result instanceof RuntimeException) {
            throw (RuntimeException) result;
        }
        // The platform hands back the CryptoObject it was given; Robolectric's prompt reports none.
        BiometricPrompt.CryptoObject authorised = ((BiometricPrompt.AuthenticationResult) result).getCryptoObject();
        return authorised != null ? authorised : crypto;
    }
}
