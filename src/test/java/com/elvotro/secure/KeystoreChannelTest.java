/*
 * Drives the "elvotro_secure" channel's key calls against a keystore provider that is installed
 * before each activity start and removed after each test. "ensureDeviceKey" makes the device key,
 * and "sign" uses it with no alias passed, so each test depends on the key made earlier in the
 * same test. Public keys come back X.509-encoded and are checked with the platform's own
 * verifiers. "wrap" and "unwrap" bind data to a named alias, and an auth-bound StrongBox key makes
 * "sign" wait on a biometric prompt that a helper thread answers.
 */
package com.elvotro.secure;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.os.Handler;
import android.os.Looper;

import com.elvotro.app.MainActivity;
import com.elvotro.testing.Channels;

import io.flutter.plugin.common.BinaryMessenger;

import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.Signature;
import java.security.spec.X509EncodedKeySpec;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.locks.LockSupport;

import keystore.standin.AndroidKeyStoreProvider;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowBiometricPrompt;

@RunWith(RobolectricTestRunner.class)
public class KeystoreChannelTest {
    /**
     * This fixed payload is signed and wrapped by every test and fed to the verifier, so a
     * signature only checks out over these exact bytes.
     */
    private static final byte[] DATA = "statement 42".getBytes();
    private MainActivity activity;
    private BinaryMessenger messenger;

    @Before
    public void setUp() {
        // The provider must be in place before the activity starts so the plugin's keystore calls
        // reach it; tearDown undoes it after every test.
        AndroidKeyStoreProvider.install();
        activity = Channels.start();
        messenger = Channels.messenger(activity);
    }

    @After
    public void tearDown() {
        AndroidKeyStoreProvider.uninstall();
    }

    /**
     * Pairs the varargs as key, value, key, value into the argument map. An odd count throws
     * ArrayIndexOutOfBoundsException on the last key. No arguments give an empty map, as for
     * "nope".
     */
    private Channels.Reply call(String method, Object... keyValues) {
        Map<String, Object> args = new HashMap<>();
        for (int i = 0; i < keyValues.length; i += 2) {
            args.put((String) keyValues[i], keyValues[i + 1]);
        }
        return Channels.call(messenger, "elvotro_secure", method, args);
    }

    /**
     * Picks the key factory from the reply's "algorithm": "ES256" decodes as EC, anything else as
     * Ed25519. The algorithm parameter names only the verifier, so one EC key can check both the
     * raw 64-byte form and the DER form.
     */
    private static boolean verifies(String algorithm, Map<?, ?> key, byte[] signature) throws Exception {
        PublicKey publicKey = KeyFactory.getInstance("ES256".equals(key.get("algorithm")) ? "EC" : "Ed25519")
                .generatePublic(new X509EncodedKeySpec((byte[]) key.get("publicKey")));
        Signature verifier = Signature.getInstance(algorithm);
        verifier.initVerify(publicKey);
        verifier.update(DATA);
        return verifier.verify(signature);
    }

    /** Plays the user: waits on another thread for the prompt, then answers it. */
    private static Thread user(Runnable answer) {
        // Polls every 2 ms for a current prompt, for up to 10 seconds, then runs the answer
        // whether or not a prompt appeared. As a daemon thread it cannot keep the JVM running.
        Thread thread = new Thread(() -> {
            long deadline = System.currentTimeMillis() + 10_000;
            while (ShadowBiometricPrompt.getCurrentPrompt() == null && System.currentTimeMillis() < deadline) {
                LockSupport.parkNanos(2_000_000);
            }
            answer.run();
        });
        thread.setDaemon(true);
        thread.start();
        return thread;
    }

    @Test
    public void deviceKeyIsMadeOnceAndSigns() throws Exception {
        // With neither StrongBox nor attestation, the first call yields an ES256 key in step
        // "KS-TEE". The second call returns the same public key, so the existing key is reused.
        Map<?, ?> first = (Map<?, ?>) call("ensureDeviceKey", "strongBox", false, "attested", false).value;
        assertEquals("ES256", first.get("algorithm"));
        assertEquals("KS-TEE", first.get("step"));
        assertEquals(false, first.get("strongBox"));
        Map<?, ?> again = (Map<?, ?>) call("ensureDeviceKey", "strongBox", false, "attested", false).value;
        assertArrayEquals((byte[]) first.get("publicKey"), (byte[]) again.get("publicKey"));
        assertEquals("KS-TEE", again.get("step"));

        // With keepEncoded false the signature is r and s as two 32-byte halves, 64 bytes in the
        // P1363 layout. With true it stays a DER SEQUENCE, whose first byte is 0x30.
        byte[] raw = (byte[]) call("sign", "payload", DATA, "keepEncoded", false).value;
        assertEquals(64, raw.length);
        assertTrue(verifies("SHA256withECDSAinP1363Format", first, raw));
        byte[] der = (byte[]) call("sign", "payload", DATA, "keepEncoded", true).value;
        assertEquals(0x30, der[0]);
        assertTrue(verifies("SHA256withECDSA", first, der));
        // With no arguments, an unknown method name gets the not-implemented reply.
        assertTrue(call("nope").notImplemented);
    }

    @Test
    public void attestedDeviceKeyIsEd25519() throws Exception {
        // Asking for an attested key switches the algorithm to Ed25519, and sign then produces a
        // signature that the Ed25519 verifier accepts.
        Map<?, ?> key = (Map<?, ?>) call("ensureDeviceKey", "strongBox", false, "attested", true).value;
        assertEquals("Ed25519", key.get("algorithm"));
        byte[] signature = (byte[]) call("sign", "payload", DATA, "keepEncoded", false).value;
        assertTrue(verifies("Ed25519", key, signature));
    }

    @Test
    public void wrappedDataOpensOnlyUnderItsAlias() {
        byte[] blob = (byte[]) call("wrap", "alias", "nx_session_kek", "data", DATA).value;
        // For the 12-byte payload the blob is 1 + 12 + 12 + 16 = 41 bytes, so its size grows one
        // for one with the data.
        assertEquals(1 + 12 + DATA.length + 16, blob.length);
        assertArrayEquals(DATA, (byte[]) call("unwrap", "alias", "nx_session_kek", "data", blob).value);
        // Unwrapping under another alias gives "keyInvalidated" rather than plain bytes. An alias
        // outside the accepted ones fails to wrap with "internal", and so does unwrapping a blob
        // cut to 28 bytes.
        assertEquals("keyInvalidated", call("unwrap", "alias", "nx_cache_kek", "data", blob).code);
        assertEquals("internal", call("wrap", "alias", "other", "data", DATA).code);
        assertEquals("internal", call("unwrap", "alias", "nx_session_kek", "data", Arrays.copyOf(blob, 28)).code);
    }

    @Test
    public void authBoundStrongBoxKeySignsOnlyAfterThePrompt() throws Exception {
        // The StrongBox feature must be set before ensureDeviceKey for it to report step "KS-SB".
        // keyInfo then shows "nx_device_sign" as present, auth-bound and in StrongBox, while the
        // never-used "nx_cache_kek" is absent.
        shadowOf(activity.getPackageManager()).setSystemFeature("android.hardware.strongbox_keystore", true);
        Map<?, ?> key = (Map<?, ?>) call("ensureDeviceKey", "strongBox", true, "attested", false).value;
        assertEquals("KS-SB", key.get("step"));
        Map<?, ?> info = (Map<?, ?>) call("keyInfo", "alias", "nx_device_sign").value;
        assertEquals(true, info.get("present"));
        assertEquals(true, info.get("authBound"));
        assertEquals(true, info.get("strongBox"));
        assertEquals(false, ((Map<?, ?>) call("keyInfo", "alias", "nx_cache_kek").value).get("present"));

        // The answering thread starts before sign because call blocks until the reply arrives. If
        // the thread is still polling a second after sign returned, no prompt was ever shown.
        Thread user = user(ShadowBiometricPrompt::authenticateCurrentSessionSuccessfully);
        byte[] signature = (byte[]) call("sign", "payload", DATA, "keepEncoded", false).value;
        user.join(1000);
        assertFalse("no prompt was shown", user.isAlive());
        assertTrue(verifies("SHA256withECDSAinP1363Format", key, signature));

        // A biometric error, here code 7, is reported as "authFailed".
        user(() -> ShadowBiometricPrompt.authenticateCurrentSessionWithError(7, "lockout"));
        assertEquals("authFailed", call("sign", "payload", DATA, "keepEncoded", false).code);
        // Leaving the activity cancels the pending prompt (KeystoreHandler.cancel) and ends the wait.
        user(() -> new Handler(Looper.getMainLooper()).post(activity.getFlutterEngine()::detachFromActivity));
        // The detach is posted to the main looper from the helper thread, and call idles that
        // looper while waiting, so the detach runs during the pending sign, which again ends as
        // "authFailed".
        assertEquals("authFailed", call("sign", "payload", DATA, "keepEncoded", false).code);
    }
}
