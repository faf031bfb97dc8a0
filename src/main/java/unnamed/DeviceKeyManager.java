/*
 * Bundles many unrelated Android roles into one class, and the constructor picks the role: Android
 * Keystore management of a device signing key and two AES wrapping keys, camera2 session, device
 * and manager wrappers, capture-result readers, fragment lifecycle forwarding, key-event
 * forwarding over a message channel, drawable styling, and audio and surface future callbacks.
 * Each constructor stores role-specific objects in the untyped target and holder fields and sets
 * kind, which onSuccess, onFailure, applyDrawableStyle and toString switch on. Most instance
 * methods cast target or holder to the types their own role stored, so they only work on an
 * instance built by the matching constructor. The key methods share the preferences file held by
 * the Context constructor and the static lastStatus string. wrapKeyForEncrypt and
 * unwrapKeyForDecrypt call ensureWrapKey themselves before loading a wrapping key.
 */
package unnamed;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Shader;
import android.graphics.SurfaceTexture;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ClipDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.RoundRectShape;
import android.hardware.camera2.CameraAccessException;
import android.hardware.camera2.CameraCaptureSession;
import android.hardware.camera2.CameraCharacteristics;
import android.hardware.camera2.CameraDevice;
import android.hardware.camera2.CameraManager;
import android.hardware.camera2.CaptureRequest;
import android.hardware.camera2.CaptureResult;
import android.hardware.camera2.params.InputConfiguration;
import android.hardware.camera2.params.OutputConfiguration;
import android.media.MediaCodec;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.security.keystore.KeyGenParameterSpec;
import android.security.keystore.KeyInfo;
import android.security.keystore.UserNotAuthenticatedException;
import android.util.AttributeSet;
import android.util.Log;
import android.util.Range;
import android.util.Rational;
import android.view.ActionMode;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.Surface;
import android.view.View;
import android.view.animation.Animation;
import android.widget.AbsSeekBar;
import android.widget.ImageView;

import androidx.collection.SimpleArrayMap;

import io.flutter.embedding.android.FlutterFragmentActivity;

import java.io.File;
import java.io.IOException;
import java.nio.Buffer;
import java.nio.BufferUnderflowException;
import java.nio.ByteBuffer;
import java.nio.ShortBuffer;
import java.nio.charset.Charset;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.Key;
import java.security.KeyFactory;
import java.security.KeyPairGenerator;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.Signature;
import java.security.SignatureException;
import java.security.UnrecoverableKeyException;
import java.security.cert.Certificate;
import java.security.cert.CertificateException;
import java.security.spec.ECGenParameterSpec;
import java.security.spec.InvalidKeySpecException;
import java.security.spec.KeySpec;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.WeakHashMap;
import java.util.concurrent.CancellationException;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.Executor;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.locks.ReentrantLock;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.KeyGenerator;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.GCMParameterSpec;

/**
 * Each interface method works only on an instance of the matching kind; onFailure, for instance,
 * throws IllegalStateException for any kind other than 7, 20, 21 and 23, and the default branch of
 * onSuccess casts target to Surface.
 */
public class DeviceKeyManager implements TagBundleSource, FutureResultCallback, BinaryMessageReceiver, MessageReply,
        CaptureResultSource, KeyEventResponder, TimestampSource {
    /**
     * Shared by every instance in the process. recordDeviceKey stores the step label, with "
     * (StrongBox)" appended for StrongBox keys, and an exhausted ladder stores "failed " plus the
     * last label. loadDeviceKeyInfo reuses its first word only when it starts with "KS-", so a
     * value such as "failed KS-SB" is ignored there, while describeDevice reports it verbatim.
     * Volatile makes a write on one thread visible to later reads on others.
     */
    public static volatile String lastStatus;
    /**
     * The kind-0 branch of applyDrawableStyle reads index 0 as the indeterminate drawable and
     * index 1 as the progress drawable, so this order must match those getDrawable indices.
     */
    public static final int[] drawableAttrs = {android.R.attr.indeterminateDrawable, android.R.attr.progressDrawable};
    /**
     * Shared instance of kind 1 whose target is the pair (0, 0) and whose holder is the pair (1,
     * 1), built once in the static initializer below.
     */
    public static final DeviceKeyManager UNIT_SPAN;
    /**
     * Role tag fixed at construction; several constructors hard-code it (for example 25 for the
     * fragment registry and 28 for the key store role), and the switch methods dispatch on it.
     */
    public final int kind;
    /**
     * Primary role object, cast by each method to whatever its constructor stored, for example a
     * FragmentRegistry, CameraManager or ImageView; cancel clears it to null so a repeated cancel
     * does nothing.
     */
    public Object target;
    /**
     * Secondary role object such as the preferences file, a listener list or a CaptureResult;
     * rescaleDrawable fills it with the first bitmap it meets while it is still null.
     */
    public Object holder;

    static {
        Float one = 1.0F;
        Float zero = 0.0F;
        NumberPair start = new NumberPair(zero, zero);
        NumberPair end = new NumberPair(one, one);
        UNIT_SPAN = new DeviceKeyManager(1, start, end);
    }

    /**
     * General form for roles that need two arbitrary objects plus an explicit kind, as UNIT_SPAN
     * uses.
     */
    public DeviceKeyManager(int kind, Object target, Object holder) {
        this.kind = kind;
        this.target = target;
        this.holder = holder;
    }

    /**
     * View roles leave holder null; applyImageTint treats a null holder as no tint to apply.
     */
    public DeviceKeyManager(View view, int kind) {
        this.kind = kind;
        this.target = view;
    }

    /**
     * Note the argument order: holder first, then target, the reverse of the three-argument
     * constructor. onMessage builds its reply object this way with kind 9, keeping the receiving
     * instance as holder and the raw reply as target.
     */
    public DeviceKeyManager(Object holder, Object target, int kind, boolean marker) {
        this.kind = kind;
        this.holder = holder;
        this.target = target;
    }

    /**
     * Fragment lifecycle role: the registry supplies the parent fragment used by the dispatch
     * methods, and the empty copy-on-write list is the local listener list they iterate.
     */
    public DeviceKeyManager(FragmentRegistry registry) {
        this.kind = 25;
        this.target = registry;
        this.holder = new CopyOnWriteArrayList<>();
    }

    /**
     * Key-event role: the CombiningCharTracker lives as long as this instance, so its combining
     * state carries over between successive handleKeyEvent calls.
     */
    public DeviceKeyManager(KeyEventSender sender) {
        this.kind = 27;
        this.holder = new CombiningCharTracker();
        this.target = sender;
    }

    /**
     * Key store role: hasStrongBox uses the Context, and the private preferences file (mode 0)
     * stores the sb_ and auth_ flags written at key creation and read back by readKeyInfo and
     * isAuthBound.
     */
    public DeviceKeyManager(Context context) {
        this.kind = 28;
        this.target = context;
        this.holder = context.getSharedPreferences("elvotro_secure_meta", 0);
    }

    public DeviceKeyManager() {
        this.kind = 11;
        this.target = new ReentrantLock();
        this.holder = new LinkedHashMap<>();
    }

    /**
     * getClass() on the session throws NullPointerException at once for a null session, instead of
     * failing later inside a capture call.
     */
    public DeviceKeyManager(CameraCaptureSession cameraCaptureSession, SessionHandler handler) {
        this.kind = 15;
        cameraCaptureSession.getClass();
        this.target = cameraCaptureSession;
        this.holder = handler;
    }

    /**
     * Roles that need only the tag; target and holder start null.
     */
    public DeviceKeyManager(int kind) {
        this.kind = kind;
    }

    /**
     * Device role used by createCaptureSession; the DeviceHandler supplies the Handler on which
     * session callbacks are delivered.
     */
    public DeviceKeyManager(CameraDevice cameraDevice, DeviceHandler handler) {
        this.kind = 16;
        cameraDevice.getClass();
        this.target = cameraDevice;
        this.holder = handler;
    }

    /**
     * Manager role: the CameraManager is fetched from the "camera" system service, and
     * managerState supplies the Handler and the callback-to-wrapper map used by openCameraDevice
     * and the availability methods.
     */
    public DeviceKeyManager(Context context, CameraManagerState managerState) {
        this.kind = 17;
        this.target = (CameraManager) context.getSystemService("camera");
        this.holder = managerState;
    }

    public DeviceKeyManager(WrappedSource source) {
        this.kind = 8;
        this.holder = source;
    }

    public DeviceKeyManager(Animation animation) {
        this.kind = 24;
        this.target = animation;
        this.holder = null;
    }

    /**
     * The single animator is placed in a fresh AnimatorSet held in holder while target stays null;
     * the Animation overload stores its object the other way round.
     */
    public DeviceKeyManager(Animator animator) {
        this.kind = 24;
        this.target = null;
        AnimatorSet animatorSet = new AnimatorSet();
        this.holder = animatorSet;
        animatorSet.play(animator);
    }

    public DeviceKeyManager(WrappedOwner owner) {
        this.kind = 14;
        this.holder = owner;
        this.target = null;
    }

    /**
     * toString checks kind 26 to print the file and the SaveMetadata(15) held in holder.
     */
    public DeviceKeyManager(File file) {
        this.kind = 26;
        this.target = file;
        this.holder = new SaveMetadata(15);
    }

    /**
     * The StateData starts at public state code 5, the same code updateCameraState publishes for
     * internal ordinals 0 and 2, so observers see a value before the first update.
     */
    public DeviceKeyManager(CameraStateTracker tracker) {
        this.kind = 19;
        this.target = tracker;
        StateData stateData = new StateData();
        this.holder = stateData;
        stateData.setState(new PublicCameraState(5, null));
    }

    // Output layout when encrypting: version byte 1, 12-byte IV, ciphertext with tag.
    public static byte[] sealWrappedKey(CipherRequest request, Cipher cipher) {
        // Completes a cipher already initialized by wrapKeyForEncrypt or unwrapKeyForDecrypt,
        // feeding the alias as GCM additional data before the payload. Decryption returns the
        // plaintext unframed; encryption returns the framed form. Example: a 32-byte payload gives
        // a 48-byte doFinal result (32 ciphertext plus a 16-byte tag) and a 61-byte output, with
        // the version at index 0, the IV at 1 to 12 and the rest from 13.
        try {
            request.getClass();
            // The additional data is the alias plus "|1", for example "nx_cache_kek|1"; decryption
            // must feed identical bytes or doFinal fails the tag check. updateAAD has to come
            // before doFinal.
            cipher.updateAAD(request.alias.concat("|1").getBytes(TextCharsets.DEFAULT));
            byte[] doFinal = cipher.doFinal(request.payload);
            if (!request.encrypting) {
                doFinal.getClass();
                return doFinal;
            }
            byte[] iv = cipher.getIV();
            iv.getClass();
            doFinal.getClass();
            // The IV must be the 12 bytes that unwrapKeyForDecrypt slices out, and at least 16
            // bytes must be present for the 128-bit tag; any other shape would produce a blob the
            // unwrap side misparses.
            if (iv.length != 12 || doFinal.length < 16) {
                throw new SecureStoreException("internal");
            }
            // 13 extra bytes: one version byte plus the 12-byte IV.
            byte[] sealed = new byte[doFinal.length + 13];
            sealed[0] = 1;
            System.arraycopy(iv, 0, sealed, 1, iv.length);
            System.arraycopy(doFinal, 0, sealed, 13, doFinal.length);
            return sealed;
        } catch (Throwable th) {
            // Any failure, including checked cipher exceptions, leaves through sneakyThrow, so
            // callers see the original exception type rather than a wrapper.
            throw sneakyThrow(th);
        }
    }

    // Converts a DER encoded ECDSA signature into raw r || s (64 bytes).
    public static byte[] signatureToRaw(SignRequest request, Signature signature) throws SignatureException {
        // Signs request.payload in one pass; with keepEncoded set the DER form goes back
        // untouched, otherwise it is unpacked into fixed-width r and s.
        signature.update(request.payload);
        byte[] sign = signature.sign();
        if (request.keepEncoded) {
            sign.getClass();
            return sign;
        }
        sign.getClass();
        // 48 is the DER SEQUENCE tag (0x30); 8 bytes is the smallest well-formed signature, 30 06
        // 02 01 r 02 01 s, two one-byte integers inside a sequence.
        if (sign.length < 8 || sign[0] != 48) {
            throw new SecureStoreException("internal");
        }
        // readDerLength parses the length starting at index 1 and reports where the content
        // begins; the content must end exactly at the array end, so trailing bytes are rejected.
        DerLength p = CodecUtils.readDerLength(sign, 1);
        int i = p.offset;
        if (p.length + i != sign.length) {
            throw new SecureStoreException("internal");
        }
        // r and s are read as consecutive INTEGER elements, the second starting where the first
        // ends, and nothing may follow s.
        DerElement o = CodecUtils.readDerInteger(sign, i);
        DerElement o2 = CodecUtils.readDerInteger(sign, o.end);
        if (o2.end != sign.length) {
            throw new SecureStoreException("internal");
        }
        byte[] bArr = new byte[64];
        byte[] bArr2 = (byte[]) o.value;
        if (bArr2.length > 32) {
            throw new SecureStoreException("internal");
        }
        // Each integer is right-aligned in its 32-byte half with zero padding on the left: a
        // 31-byte r lands at indexes 1 to 31 with index 0 left zero, and s fills 32 to 63. An
        // integer longer than 32 bytes is rejected rather than truncated.
        System.arraycopy(bArr2, 0, bArr, 32 - bArr2.length, bArr2.length);
        byte[] bArr3 = (byte[]) o2.value;
        if (bArr3.length > 32) {
            throw new SecureStoreException("internal");
        }
        System.arraycopy(bArr3, 0, bArr, 64 - bArr3.length, bArr3.length);
        return bArr;
    }

    /**
     * Generates the key named by request.alias according to the algorithm's ordinal: 0 produces an
     * AES-256 GCM key here, 1 an EC P-256 signing pair and 2 an Ed25519 pair via
     * createSigningKeyPair; any other ordinal throws. sdk gates API-dependent builder calls, and
     * strongBox asks for StrongBox backing.
     */
    public static void createWrapKey(KeySpecRequest request, int sdk, boolean strongBox) throws IOException,
            InvalidAlgorithmParameterException, InvalidKeyException, KeyStoreException, NoSuchAlgorithmException,
            NoSuchProviderException, UnrecoverableKeyException, CertificateException, BadPaddingException,
            IllegalBlockSizeException, NoSuchPaddingException {
        KeyAlgorithm algorithm = request.algorithm;
        AuthPolicy policy = request.policy;
        String alias = request.alias;
        int ordinal = algorithm.ordinal();
        if (ordinal != 0) {
            if (ordinal != 1) {
                if (ordinal != 2) {
                    throw new kotlin.NoWhenBranchMatchedException();
                }
                createSigningKeyPair(request, sdk, strongBox, true);
                return;
            }
            createSigningKeyPair(request, sdk, strongBox, false);
            return;
        }
        // Purposes 3 is encrypt plus decrypt. Randomized encryption means the keystore picks the
        // IV, so encryption callers init the cipher with the key alone and read the IV back
        // afterwards.
        KeyGenerator instance = KeyGenerator.getInstance("AES", "AndroidKeyStore");
        KeyGenParameterSpec.Builder builder = new KeyGenParameterSpec.Builder(alias, 3).setBlockModes("GCM")
                .setEncryptionPaddings("NoPadding").setKeySize(256).setRandomizedEncryptionRequired(true);
        applyAuthPolicy(builder, sdk, policy, alias);
        // StrongBox is requested only from API 28; below that the flag is ignored and the key is
        // created in the default keystore.
        if (strongBox && sdk >= 28) {
            StrongBoxCompat.setStrongBoxBacked(builder);
        }
        KeyGenParameterSpec spec = builder.build();
        instance.init(spec);
        instance.generateKey();
        // The round-trip runs only for keys without user authentication, because using an
        // auth-required key before the user authenticates throws UserNotAuthenticatedException.
        if (!policy.requireAuth) {
            // Round-trips a known value to confirm the new key works.
            Charset charset = TextCharsets.DEFAULT;
            byte[] bytes = "exampleapp-wrap-self-test".getBytes(charset);
            Cipher encryptCipher = Cipher.getInstance("AES/GCM/NoPadding");
            // The encrypt side lets the keystore generate the IV; the decrypt side reuses that IV
            // with a 128-bit tag and the same additional data sealWrappedKey uses.
            encryptCipher.init(1, loadSecretKey(alias));
            encryptCipher.updateAAD(alias.concat("|1").getBytes(charset));
            byte[] sealed = encryptCipher.doFinal(bytes);
            Cipher decryptCipher = Cipher.getInstance("AES/GCM/NoPadding");
            decryptCipher.init(2, loadSecretKey(alias), new GCMParameterSpec(128, encryptCipher.getIV()));
            decryptCipher.updateAAD(alias.concat("|1").getBytes(charset));
            // A mismatch goes to Errors.illegalState; this method itself does not delete the
            // generated key.
            if (!Arrays.equals(decryptCipher.doFinal(sealed), bytes)) {
                Errors.illegalState("wrap self-test mismatch");
            }
        }
    }

    /**
     * Builds a signing-only pair (purpose 4) in the Android keystore: EC pairs get the secp256r1
     * curve and the SHA-256 digest, and Ed25519 pairs get neither. The spec matches
     * generateKeyPairForStep, but no auth_ flag is written.
     */
    public static void createSigningKeyPair(KeySpecRequest request, int sdk, boolean strongBox, boolean ed25519)
            throws NoSuchAlgorithmException, NoSuchProviderException, InvalidAlgorithmParameterException {
        String algorithm = "EC";
        if (ed25519) {
            algorithm = "Ed25519";
        }
        KeyPairGenerator instance = KeyPairGenerator.getInstance(algorithm, "AndroidKeyStore");
        KeyGenParameterSpec.Builder builder = new KeyGenParameterSpec.Builder(request.alias, 4);
        if (!ed25519) {
            builder.setAlgorithmParameterSpec(new ECGenParameterSpec("secp256r1"));
            builder.setDigests("SHA-256");
        }
        applyAuthPolicy(builder, sdk, request.policy, request.alias);
        if (strongBox && sdk >= 28) {
            StrongBoxCompat.setStrongBoxBacked(builder);
        }
        instance.initialize(builder.build());
        instance.generateKeyPair();
    }

    /**
     * Each call fetches and loads a fresh AndroidKeyStore handle; load(null) is required before
     * any lookup and takes no password for this provider.
     */
    public static KeyStore keystoreAvailable() throws IOException, CertificateException, KeyStoreException, NoSuchAlgorithmException {
        KeyStore instance = KeyStore.getInstance("AndroidKeyStore");
        instance.load(null);
        return instance;
    }

    /**
     * Appends an entry built by CameraPluginUtils.formatMessage from the step, the exception's
     * simple class name and its message to the attempts list, which ensureDeviceKey later joins
     * into its final log and exception, and logs the whole cause chain as a warning.
     */
    public static void logLadderFailure(Exception exc, String str, ArrayList arrayList) {
        arrayList.add(CameraPluginUtils.formatMessage(str, exc.getClass().getSimpleName(), exc.getMessage()));
        Log.w("ExampleAppSecure", "device key step " + str + " failed: " + describeException(exc));
    }

    /**
     * Looks the alias up with a null password; a missing alias or a non-secret entry becomes
     * SecureStoreException("internal").
     */
    public static SecretKey loadSecretKey(String str) throws UnrecoverableKeyException, KeyStoreException, NoSuchAlgorithmException, CertificateException, IOException {
        Key key = keystoreAvailable().getKey(str, null);
        if (key instanceof SecretKey) {
            return (SecretKey) key;
        }
        throw new SecureStoreException("internal");
    }

    // The session key stays usable for 30 seconds after authentication; other keys need it for every use.
    public static void applyAuthPolicy(KeyGenParameterSpec.Builder builder, int sdk, AuthPolicy policy, String alias) {
        // Keys without user authentication get no auth settings at all, which is what lets
        // createWrapKey and loadDeviceKeyInfo run their self-tests.
        if (!policy.requireAuth) {
            return;
        }
        builder.setUserAuthenticationRequired(true);
        // invalidateOnEnrollment makes the keystore drop the key when new biometrics are enrolled.
        if (policy.invalidateOnEnrollment) {
            builder.setInvalidatedByBiometricEnrollment(true);
        }
        int timeout = 30;
        // From API 30, with useAuthParameters set, KeyGenCompat30 receives 30 for nx_session_kek
        // and 0 for every other alias.
        if (sdk >= 30 && policy.useAuthParameters) {
            KeyGenCompat30.setAuthParameters(builder, !alias.equals("nx_session_kek") ? 0 : timeout);
            return;
        }
        // Otherwise every alias, nx_session_kek included, gets a validity of -1, which for this
        // builder means authentication for each use.
        builder.setUserAuthenticationValidityDurationSeconds(-1);
    }

    /**
     * Walks the cause chain from exc outward, stopping after six links so the text stays bounded
     * even for long or cyclic chains, and joins the class-name and message pairs with " <- ",
     * outermost first.
     */
    public static String describeException(Exception exc) {
        ArrayList arrayList = new ArrayList();
        for (Throwable th = exc; th != null && arrayList.size() < 6; th = th.getCause()) {
            arrayList.add(new NamedPair(th.getClass().getName(), th.getMessage()));
        }
        return JoinUtils.join(arrayList, " <- ", null, null, new Mapper(3), 30);
    }

    /**
     * Exceptions are logged rather than rethrown, so the key ladder can call this after any step
     * and continue with the next.
     */
    public static void deleteDeviceKey() {
        try {
            KeyStore keyStore = keystoreAvailable();
            if (keyStore.containsAlias("nx_device_sign")) {
                keyStore.deleteEntry("nx_device_sign");
            }
        } catch (Exception e) {
            Log.w("ExampleAppSecure", "delete nx_device_sign failed: " + describeException(e));
        }
    }

    /**
     * Lifecycle forwarding pattern shared by the dispatch methods: the event first goes to the
     * parent fragment's child-registry dispatcher, with the flag forced to true whatever the
     * caller passed, and only then is the local listener list consulted. A null parent skips
     * forwarding.
     */
    public void notifyError(AppFragment hyVar, boolean z) {
        hyVar.getClass();
        FragmentRegistry azVar = (FragmentRegistry) this.target;
        FlutterFragmentActivity activity = azVar.host.activity;
        AppFragment hyVar2 = azVar.parent;
        if (hyVar2 != null) {
            hyVar2.childRegistry().lifecycleDispatcher.notifyError(hyVar, true);
        }
        Iterator it = ((CopyOnWriteArrayList) this.holder).iterator();
        if (it.hasNext()) {
            if (it.next() == null) {
                if (z) {
                    throw null;
                }
                throw null;
            }
            Errors.unexpected();
        }
    }

    /**
     * Same order as notifyError for the created event; if the parent's dispatcher is an instance
     * of this role, it forwards further up the fragment chain in the same way.
     */
    public void dispatchCreated(AppFragment hyVar, boolean z) {
        hyVar.getClass();
        AppFragment hyVar2 = ((FragmentRegistry) this.target).parent;
        if (hyVar2 != null) {
            hyVar2.childRegistry().lifecycleDispatcher.dispatchCreated(hyVar, true);
        }
        Iterator it = ((CopyOnWriteArrayList) this.holder).iterator();
        if (it.hasNext()) {
            if (it.next() == null) {
                if (z) {
                    throw null;
                }
                throw null;
            }
            Errors.unexpected();
        }
    }

    public void dispatchDestroyed(AppFragment hyVar, boolean z) {
        hyVar.getClass();
        AppFragment hyVar2 = ((FragmentRegistry) this.target).parent;
        if (hyVar2 != null) {
            hyVar2.childRegistry().lifecycleDispatcher.dispatchDestroyed(hyVar, true);
        }
        Iterator it = ((CopyOnWriteArrayList) this.holder).iterator();
        if (it.hasNext()) {
            if (it.next() == null) {
                if (z) {
                    throw null;
                }
                throw null;
            }
            Errors.unexpected();
        }
    }

    public void dispatchPaused(AppFragment hyVar, boolean z) {
        hyVar.getClass();
        AppFragment hyVar2 = ((FragmentRegistry) this.target).parent;
        if (hyVar2 != null) {
            hyVar2.childRegistry().lifecycleDispatcher.dispatchPaused(hyVar, true);
        }
        Iterator it = ((CopyOnWriteArrayList) this.holder).iterator();
        if (it.hasNext()) {
            if (it.next() == null) {
                if (z) {
                    throw null;
                }
                throw null;
            }
            Errors.unexpected();
        }
    }

    public void dispatchPreCreated(AppFragment hyVar, boolean z) {
        hyVar.getClass();
        AppFragment hyVar2 = ((FragmentRegistry) this.target).parent;
        if (hyVar2 != null) {
            hyVar2.childRegistry().lifecycleDispatcher.dispatchPreCreated(hyVar, true);
        }
        Iterator it = ((CopyOnWriteArrayList) this.holder).iterator();
        if (it.hasNext()) {
            if (it.next() == null) {
                if (z) {
                    throw null;
                }
                throw null;
            }
            Errors.unexpected();
        }
    }

    public void dispatchAttached(AppFragment hyVar, boolean z) {
        hyVar.getClass();
        FragmentRegistry azVar = (FragmentRegistry) this.target;
        FlutterFragmentActivity activity = azVar.host.activity;
        AppFragment hyVar2 = azVar.parent;
        if (hyVar2 != null) {
            hyVar2.childRegistry().lifecycleDispatcher.dispatchAttached(hyVar, true);
        }
        Iterator it = ((CopyOnWriteArrayList) this.holder).iterator();
        if (it.hasNext()) {
            if (it.next() == null) {
                if (z) {
                    throw null;
                }
                throw null;
            }
            Errors.unexpected();
        }
    }

    public void dispatchResumed(AppFragment hyVar, boolean z) {
        hyVar.getClass();
        AppFragment hyVar2 = ((FragmentRegistry) this.target).parent;
        if (hyVar2 != null) {
            hyVar2.childRegistry().lifecycleDispatcher.dispatchResumed(hyVar, true);
        }
        Iterator it = ((CopyOnWriteArrayList) this.holder).iterator();
        if (it.hasNext()) {
            if (it.next() == null) {
                if (z) {
                    throw null;
                }
                throw null;
            }
            Errors.unexpected();
        }
    }

    public void dispatchStarted(AppFragment hyVar, boolean z) {
        hyVar.getClass();
        AppFragment hyVar2 = ((FragmentRegistry) this.target).parent;
        if (hyVar2 != null) {
            hyVar2.childRegistry().lifecycleDispatcher.dispatchStarted(hyVar, true);
        }
        Iterator it = ((CopyOnWriteArrayList) this.holder).iterator();
        if (it.hasNext()) {
            if (it.next() == null) {
                if (z) {
                    throw null;
                }
                throw null;
            }
            Errors.unexpected();
        }
    }

    /**
     * The saved-state Bundle is passed to the parent dispatcher as the same object, so ancestors
     * write into the bundle the caller supplied.
     */
    public void dispatchSaveInstanceState(AppFragment hyVar, Bundle bundle, boolean z) {
        hyVar.getClass();
        AppFragment hyVar2 = ((FragmentRegistry) this.target).parent;
        if (hyVar2 != null) {
            hyVar2.childRegistry().lifecycleDispatcher.dispatchSaveInstanceState(hyVar, bundle, true);
        }
        Iterator it = ((CopyOnWriteArrayList) this.holder).iterator();
        if (it.hasNext()) {
            if (it.next() == null) {
                if (z) {
                    throw null;
                }
                throw null;
            }
            Errors.unexpected();
        }
    }

    public void dispatchStopped(AppFragment hyVar, boolean z) {
        hyVar.getClass();
        AppFragment hyVar2 = ((FragmentRegistry) this.target).parent;
        if (hyVar2 != null) {
            hyVar2.childRegistry().lifecycleDispatcher.dispatchStopped(hyVar, true);
        }
        Iterator it = ((CopyOnWriteArrayList) this.holder).iterator();
        if (it.hasNext()) {
            if (it.next() == null) {
                if (z) {
                    throw null;
                }
                throw null;
            }
            Errors.unexpected();
        }
    }

    public void dispatchViewDestroyed(AppFragment hyVar, boolean z) {
        hyVar.getClass();
        AppFragment hyVar2 = ((FragmentRegistry) this.target).parent;
        if (hyVar2 != null) {
            hyVar2.childRegistry().lifecycleDispatcher.dispatchViewDestroyed(hyVar, true);
        }
        Iterator it = ((CopyOnWriteArrayList) this.holder).iterator();
        if (it.hasNext()) {
            if (it.next() == null) {
                if (z) {
                    throw null;
                }
                throw null;
            }
            Errors.unexpected();
        }
    }

    /**
     * view.getClass() rejects a null view with NullPointerException before anything is forwarded.
     */
    public void dispatchViewCreated(AppFragment hyVar, View view, boolean z) {
        hyVar.getClass();
        view.getClass();
        AppFragment hyVar2 = ((FragmentRegistry) this.target).parent;
        if (hyVar2 != null) {
            hyVar2.childRegistry().lifecycleDispatcher.dispatchViewCreated(hyVar, view, true);
        }
        Iterator it = ((CopyOnWriteArrayList) this.holder).iterator();
        if (it.hasNext()) {
            if (it.next() == null) {
                if (z) {
                    throw null;
                }
                throw null;
            }
            Errors.unexpected();
        }
    }

    public void dispatchActivityCreated(AppFragment hyVar, boolean z) {
        hyVar.getClass();
        AppFragment hyVar2 = ((FragmentRegistry) this.target).parent;
        if (hyVar2 != null) {
            hyVar2.childRegistry().lifecycleDispatcher.dispatchActivityCreated(hyVar, true);
        }
        Iterator it = ((CopyOnWriteArrayList) this.holder).iterator();
        if (it.hasNext()) {
            if (it.next() == null) {
                if (z) {
                    throw null;
                }
                throw null;
            }
            Errors.unexpected();
        }
    }

    // Tries the stored key first, then each generation step in order until one yields a usable key.
    public DeviceKeyInfo ensureDeviceKey(boolean strongBox, boolean attested) {
        // Drives the nx_device_sign ladder and returns the first key that loads, recording the
        // outcome in lastStatus and the preferences. The strongBox argument only chooses between
        // CameraPluginUtils.fullOptions and defaultOptions as the auth policy; whether a StrongBox
        // step runs depends on hasStrongBox. Every failed attempt is appended to the attempts
        // list, and when all steps fail a DeviceKeyException carries the last cause, its formatted
        // message and that list.
        String str = "KS-LOAD";
        int i = Build.VERSION.SDK_INT;
        KeySpecRequest request = new KeySpecRequest("nx_device_sign", KeyAlgorithm.EC_P256, true, strongBox ? CameraPluginUtils.fullOptions : CameraPluginUtils.defaultOptions);
        ArrayList arrayList = new ArrayList();
        boolean containsAlias;
        try {
            // An unreadable keystore is treated like a missing key: the failure is logged,
            // deleteDeviceKey is attempted, and generation proceeds.
            containsAlias = keystoreAvailable().containsAlias("nx_device_sign");
        } catch (Exception e) {
            logLadderFailure(e, "KS-LOAD", arrayList);
            deleteDeviceKey();
            containsAlias = false;
        }
        Exception th;
        if (containsAlias) {
            try {
                // A stored key is loaded with the last argument true, so its auth binding is read
                // back and must match the requested policy; any mismatch or self-test error
                // deletes it and falls through to regeneration.
                DeviceKeyInfo deviceKeyInfo = loadDeviceKeyInfo(request.policy.requireAuth, "KS-LOAD", true);
                recordDeviceKey(deviceKeyInfo, arrayList);
                return deviceKeyInfo;
            } catch (Exception e) {
                th = e;
                logLadderFailure(th, "KS-LOAD", arrayList);
                deleteDeviceKey();
            }
        } else {
            th = null;
            str = "KS-TEE2";
        }
        // Steps run strongest first. Example: API 34 with attested true and StrongBox present
        // gives ED25519_TEE, STRONG_BOX, TEE, TEE_RETRY; API 26 gives only TEE and TEE_RETRY, so
        // at least two steps are tried.
        boolean strongBox3 = hasStrongBox();
        ArrayList arrayList2 = new ArrayList();
        if (attested && i >= 33) {
            arrayList2.add(KeyGenStep.ED25519_TEE);
        }
        if (strongBox3 && i >= 28) {
            arrayList2.add(KeyGenStep.STRONG_BOX);
        }
        arrayList2.add(KeyGenStep.TEE);
        arrayList2.add(KeyGenStep.TEE_RETRY);
        int length = arrayList2.size();
        int i2 = 0;
        while (i2 < length) {
            Object obj = arrayList2.get(i2);
            i2++;
            KeyGenStep step = (KeyGenStep) obj;
            try {
                // Each step generates a fresh pair, then loads it with the step's label and the
                // last argument false, which takes the auth binding from the request and marks
                // StrongBox only for the label "KS-SB".
                generateKeyPairForStep(request, i, step);
                DeviceKeyInfo deviceKeyInfo2 = loadDeviceKeyInfo(request.policy.requireAuth, step.label, false);
                recordDeviceKey(deviceKeyInfo2, arrayList);
                return deviceKeyInfo2;
            } catch (Exception e) {
                th = e;
                logLadderFailure(th, step.label, arrayList);
                str = step.label;
                // Removing the alias after a failure means the next step starts from an empty slot
                // and a later run does not reload a key that failed here.
                deleteDeviceKey();
            }
        }
        if (th == null) {
            th = new IllegalStateException("no ladder step ran");
        }
        // The thrown message names the last step tried, and lastStatus becomes "failed " plus that
        // label, which describeDevice then reports.
        String formatMessage = CameraPluginUtils.formatMessage(str, th.getClass().getSimpleName(), th.getMessage());
        lastStatus = "failed ".concat(str);
        Log.e("ExampleAppSecure", "device key ladder exhausted: " + formatMessage + "; attempts=" + JoinUtils.join(arrayList, " | ", null, null, null, 62));
        throw new DeviceKeyException(th, formatMessage, arrayList);
    }

    /**
     * Creates nx_session_kek or nx_cache_kek on first use and does nothing if the alias already
     * exists; any other alias throws SecureStoreException("internal"). Both keys use AES_256_GCM
     * with CameraPluginUtils.defaultOptions.
     */
    public void ensureWrapKey(String str) throws KeyStoreException, CertificateException, NoSuchPaddingException, NoSuchAlgorithmException, IOException, InvalidKeyException, BadPaddingException, IllegalBlockSizeException, UnrecoverableKeyException, NoSuchProviderException, InvalidAlgorithmParameterException {
        AuthPolicy policy = CameraPluginUtils.defaultOptions;
        if (keystoreAvailable().containsAlias(str)) {
            return;
        }
        boolean equals = str.equals("nx_session_kek");
        String str3 = "nx_session_kek";
        KeyAlgorithm algorithm = KeyAlgorithm.AES_256_GCM;
        if (!equals) {
            if (!str.equals("nx_cache_kek")) {
                throw new SecureStoreException("internal");
            }
            createKeyForPolicy(new KeySpecRequest("nx_cache_kek", algorithm, true, policy));
            return;
        }
        createKeyForPolicy(new KeySpecRequest(str3, algorithm, true, policy));
    }

    /**
     * Tries StrongBox first when the request prefers it, the API is 28 or later and hasStrongBox
     * reports the feature, then falls back to a default-keystore key. Either success records
     * sb_<alias> (whether StrongBox was used) and auth_<alias> (the policy's requireAuth);
     * readKeyInfo and isAuthBound consult these when the keystore cannot answer.
     */
    public void createKeyForPolicy(KeySpecRequest request) throws KeyStoreException, CertificateException, NoSuchPaddingException, NoSuchAlgorithmException, IOException, InvalidKeyException, BadPaddingException, IllegalBlockSizeException, UnrecoverableKeyException, NoSuchProviderException, InvalidAlgorithmParameterException {
        SharedPreferences sharedPreferences = (SharedPreferences) this.holder;
        int i = Build.VERSION.SDK_INT;
        boolean preferStrongBox = request.preferStrongBox;
        boolean requireAuth = request.policy.requireAuth;
        String alias = request.alias;
        if (preferStrongBox && i >= 28 && hasStrongBox()) {
            try {
                createWrapKey(request, i, true);
                // commit() writes synchronously, so the flags are stored before the caller starts
                // using the key.
                sharedPreferences.edit().putBoolean("sb_".concat(alias), true).putBoolean("auth_".concat(alias), requireAuth).commit();
                return;
            } catch (Exception e) {
                Log.w("ExampleAppSecure", "StrongBox keygen failed for " + alias + ": " + describeException(e));
                try {
                    // The failed StrongBox alias is deleted, with errors ignored, before the
                    // second attempt creates the same alias without StrongBox.
                    keystoreAvailable().deleteEntry(alias);
                } catch (Exception unused2) {
                }
            }
        }
        try {
            createWrapKey(request, i, false);
        } catch (Exception e) {
            Log.e("ExampleAppSecure", "TEE keygen failed for " + alias + ": " + describeException(e));
            // A failure here leaves the preferences untouched and reaches the caller as the
            // original exception.
            throw e;
        }
        sharedPreferences.edit().putBoolean("sb_".concat(alias), false).putBoolean("auth_".concat(alias), requireAuth).commit();
    }

    /**
     * Generates a pair for one ladder step: step.ed25519 picks the algorithm and step.strongBox
     * asks for StrongBox from API 28. After generation succeeds, the policy's requireAuth is
     * committed under auth_nx_device_sign so isAuthBound can fall back to it.
     */
    public void generateKeyPairForStep(KeySpecRequest request, int sdk, KeyGenStep step) throws NoSuchAlgorithmException, NoSuchProviderException, InvalidAlgorithmParameterException {
        boolean z = step.ed25519;
        String alias = request.alias;
        AuthPolicy options = request.policy;
        boolean strongBox = step.strongBox;
        String str = "EC";
        if (z) {
            str = "Ed25519";
        }
        KeyPairGenerator instance = KeyPairGenerator.getInstance(str, "AndroidKeyStore");
        KeyGenParameterSpec.Builder purposes = new KeyGenParameterSpec.Builder(alias, 4);
        if (!z) {
            purposes.setAlgorithmParameterSpec(new ECGenParameterSpec("secp256r1"));
            purposes.setDigests("SHA-256");
        }
        applyAuthPolicy(purposes, sdk, options, alias);
        if (strongBox && sdk >= 28) {
            StrongBoxCompat.setStrongBoxBacked(purposes);
        }
        instance.initialize(purposes.build());
        instance.generateKeyPair();
        ((SharedPreferences) this.holder).edit().putBoolean("auth_".concat("nx_device_sign"), options.requireAuth).commit();
    }

    /**
     * Converts the framework CameraAccessException into CameraAccessCompatException; other
     * exceptions pass through.
     */
    public CameraCharacteristics getCameraCharacteristics(String str) throws CameraAccessCompatException {
        try {
            return ((CameraManager) this.target).getCameraCharacteristics(str);
        } catch (CameraAccessException e) {
            throw new CameraAccessCompatException(e);
        }
    }

    /**
     * Reports no unavailable camera ids, as an immutable empty set.
     */
    public Set getUnavailableIds() throws CameraAccessCompatException {
        return Collections.emptySet();
    }

    /**
     * Returns four flags for the alias, all false when the alias is absent, has no key or holds
     * something other than a secret or private key. For a secret or private key it fetches KeyInfo
     * from the matching AndroidKeyStore factory and sets present to true.
     */
    public Map readKeyInfo(String str) throws UnrecoverableKeyException, KeyStoreException, NoSuchAlgorithmException, CertificateException, NoSuchProviderException, InvalidKeySpecException, IOException {
        Boolean no = Boolean.FALSE;
        Map C = MapUtils.mapOf(
                new NamedPair("isInsideSecureHardware", no),
                new NamedPair("strongBox", no),
                new NamedPair("authBound", no),
                new NamedPair("present", no));
        KeyStore keyStore = keystoreAvailable();
        if (keyStore.containsAlias(str)) {
            Key key = keyStore.getKey(str, null);
            if (key != null) {
                KeyInfo keyInfo;
                if (key instanceof SecretKey) {
                    SecretKey secretKey = (SecretKey) key;
                    KeySpec keySpec2 = SecretKeyFactory.getInstance(secretKey.getAlgorithm(), "AndroidKeyStore").getKeySpec(secretKey, KeyInfo.class);
                    keySpec2.getClass();
                    keyInfo = (KeyInfo) keySpec2;
                } else {
                    if (!(key instanceof PrivateKey)) {
                        return C;
                    }
                    KeySpec keySpec = KeyFactory.getInstance(((PrivateKey) key).getAlgorithm(), "AndroidKeyStore").getKeySpec(key, KeyInfo.class);
                    keySpec.getClass();
                    keyInfo = (KeyInfo) keySpec;
                }
                int i = Build.VERSION.SDK_INT;
                boolean back = false;
                // From API 31 the security level answers directly, 2 being StrongBox; before that
                // the sb_ preference recorded at creation is used instead, defaulting to false.
                boolean strongBox = i >= 31 ? keyInfo.getSecurityLevel() == 2 : ((SharedPreferences) this.holder).getBoolean("sb_".concat(str), false);
                if (i >= 31) {
                    // Levels 1 (trusted environment) and 2 (StrongBox) both count as secure
                    // hardware; any other level does not.
                    if (keyInfo.getSecurityLevel() == 1 || keyInfo.getSecurityLevel() == 2) {
                        back = true;
                    }
                } else {
                    back = keyInfo.isInsideSecureHardware();
                }
                return MapUtils.mapOf(
                        new NamedPair("isInsideSecureHardware", Boolean.valueOf(back)),
                        new NamedPair("strongBox", Boolean.valueOf(strongBox)),
                        new NamedPair("authBound", Boolean.valueOf(keyInfo.isUserAuthenticationRequired())),
                        new NamedPair("present", Boolean.TRUE));
            }
        }
        return C;
    }

    /**
     * Kind 0 styles an AbsSeekBar from its indeterminate and progress drawables; every other kind
     * treats target as an ImageView and applies its source, tint list and tint mode. In both
     * branches the StyledAttributes are recycled.
     */
    public void applyDrawableStyle(AttributeSet attributeSet, int i) {
        switch (this.kind) {
            case 0: {
                AbsSeekBar absSeekBar = (AbsSeekBar) this.target;
                StyledAttributes obtainStyledAttributes = StyledAttributes.obtain(absSeekBar.getContext(), attributeSet, drawableAttrs, i);
                Drawable w = obtainStyledAttributes.getDrawable(0);
                if (w != null) {
                    // Animated indeterminate drawables are rebuilt frame by frame so that each
                    // frame gets the rescaled, clipped form; level 10000, the maximum drawable
                    // level, shows each clipped frame in full.
                    if (w instanceof AnimationDrawable) {
                        AnimationDrawable animationDrawable2 = (AnimationDrawable) w;
                        int numberOfFrames = animationDrawable2.getNumberOfFrames();
                        AnimationDrawable animationDrawable = new AnimationDrawable();
                        animationDrawable.setOneShot(animationDrawable2.isOneShot());
                        for (int i4 = 0; i4 < numberOfFrames; i4++) {
                            Drawable drawable2 = rescaleDrawable(animationDrawable2.getFrame(i4), true);
                            drawable2.setLevel(10000);
                            animationDrawable.addFrame(drawable2, animationDrawable2.getDuration(i4));
                        }
                        animationDrawable.setLevel(10000);
                        w = animationDrawable;
                    }
                    absSeekBar.setIndeterminateDrawable(w);
                }
                // The progress drawable is converted with clip false at the top level; inside a
                // LayerDrawable the progress and secondaryProgress layers are still clipped by id.
                Drawable w2 = obtainStyledAttributes.getDrawable(1);
                if (w2 != null) {
                    absSeekBar.setProgressDrawable(rescaleDrawable(w2, false));
                }
                obtainStyledAttributes.recycle();
                return;
            }
            default: {
                ImageView imageView = (ImageView) this.target;
                Context context = imageView.getContext();
                int[] attrs = StyleableAttrs.IMAGE_VIEW;
                StyledAttributes styledAttributes = StyledAttributes.obtain(context, attributeSet, attrs, i);
                TypedArray typedArray = (TypedArray) styledAttributes.target;
                ViewCompatUtils.saveAttributeData(imageView, imageView.getContext(), attrs, attributeSet, (TypedArray) styledAttributes.target, i);
                try {
                    Drawable drawable = imageView.getDrawable();
                    // A drawable already on the view wins; only when none is set is the resource
                    // at attribute index 1 loaded, with -1 meaning the attribute is absent.
                    if (drawable == null) {
                        int resourceId = typedArray.getResourceId(1, -1);
                        if (resourceId != -1) {
                            drawable = ResourceLoader.getDrawable(imageView.getContext(), resourceId);
                            if (drawable != null) {
                                imageView.setImageDrawable(drawable);
                            }
                        }
                    }
                    if (drawable != null) {
                        int unused = DrawableUtils.DEFAULT_VALUE;
                    }
                    // Index 2 holds the tint list and index 3 the tint mode; the mode int defaults
                    // to -1 and is passed to parseTintMode with null as the fallback.
                    if (typedArray.hasValue(2)) {
                        imageView.setImageTintList(styledAttributes.getColorStateList(2));
                    }
                    if (typedArray.hasValue(3)) {
                        imageView.setImageTintMode(DrawableUtils.parseTintMode(typedArray.getInt(3, -1), null));
                    }
                } finally {
                    // The finally block recycles the attributes even when a drawable lookup
                    // throws.
                    styledAttributes.recycle();
                }
                return;
            }
        }
    }

    /**
     * Lets the interface's default fill in the base EXIF data, then overlays values from the
     * CaptureResult kept in holder. Each tag is written only when its key has a value, and an
     * unreadable JPEG orientation is logged without stopping the remaining tags.
     */
    @Override
    public void applyCaptureResult(ExifBuilder exifBuilder) {
        CaptureResult captureResult = (CaptureResult) this.holder;
        CaptureResultSource.super.applyCaptureResult(exifBuilder);
        ArrayList list = exifBuilder.attributes;
        try {
            Integer orientation = captureResult.get(CaptureResult.JPEG_ORIENTATION);
            if (orientation != null) {
                exifBuilder.setOrientation(orientation.intValue());
            }
        } catch (BufferUnderflowException unused) {
            CameraLog.warn("C2CameraCaptureResult", "Failed to get JPEG orientation.");
        }
        Long l = (Long) captureResult.get(CaptureResult.SENSOR_EXPOSURE_TIME);
        if (l != null) {
            // Exposure time arrives in nanoseconds and is written in seconds: 10,000,000 ns
            // becomes "0.01".
            exifBuilder.setAttribute("ExposureTime", String.valueOf(l.longValue() / 1000000000.0d), list);
        }
        Float f = (Float) captureResult.get(CaptureResult.LENS_APERTURE);
        if (f != null) {
            exifBuilder.setAttribute("FNumber", String.valueOf(f.floatValue()), list);
        }
        Integer num = (Integer) captureResult.get(CaptureResult.SENSOR_SENSITIVITY);
        if (num != null) {
            Integer num2 = (Integer) captureResult.get(CaptureResult.CONTROL_POST_RAW_SENSITIVITY_BOOST);
            if (num2 != null) {
                // The post-RAW boost uses units where 100 means none; dividing by 100 and
                // truncating to int means 150 multiplies by 1 and 250 by 2.
                num = Integer.valueOf(num.intValue() * ((int) (num2.intValue() / 100.0f)));
            }
            exifBuilder.setAttribute("SensitivityType", String.valueOf(3), list);
            // Clamped to 65535, the largest unsigned 16-bit value.
            exifBuilder.setAttribute("PhotographicSensitivity", String.valueOf(Math.min(65535, num.intValue())), list);
        }
        Float f2 = (Float) captureResult.get(CaptureResult.LENS_FOCAL_LENGTH);
        if (f2 != null) {
            // Focal length becomes a rational over 1000: 4.5 mm is written as "4500/1000".
            exifBuilder.setAttribute("FocalLength", ((long) (f2.floatValue() * 1000.0f)) + "/1000", list);
        }
        Integer num3 = (Integer) captureResult.get(CaptureResult.CONTROL_AWB_MODE);
        if (num3 != null) {
            // AWB mode 0 (off) maps to 2 and any other mode to 1 before WhiteBalanceUtils.toIndex;
            // a result of 0 writes "0", 1 writes "1", and anything else writes null.
            int q = WhiteBalanceUtils.toIndex(num3.intValue() == 0 ? 2 : 1);
            exifBuilder.setAttribute("WhiteBalance", q != 0 ? q != 1 ? null : String.valueOf(1) : String.valueOf(0), list);
        }
    }

    /**
     * Tears down an action mode: notifies the wrapped framework callback, cancels a pending popup
     * show, fades the action-mode view out, clears the delegate's action mode and asks the
     * sub-decor to reapply insets.
     */
    public void onActionModeDestroyed(ModeHandle h2Var) {
        CallbackBridge h1Var = (CallbackBridge) this.target;
        ((ActionMode.Callback) h1Var.primary).onDestroyActionMode(h1Var.wrapActionMode(h2Var));
        CompatDelegate w4Var = (CompatDelegate) this.holder;
        if (w4Var.actionModePopup != null) {
            w4Var.window.getDecorView().removeCallbacks(w4Var.showActionModePopup);
        }
        if (w4Var.actionModeView != null) {
            // The running fade is cancelled first so two animators do not drive the same view's
            // alpha.
            ViewFadeAnimator zu0Var = w4Var.fadeAnimator;
            if (zu0Var != null) {
                zu0Var.cancel();
            }
            ViewFadeAnimator zu0Var2 = ViewCompatUtils.animate(w4Var.actionModeView);
            zu0Var2.alpha(0.0f);
            w4Var.fadeAnimator = zu0Var2;
            zu0Var2.setListener(new AnimationListenerAdapter(2, this));
        }
        w4Var.actionMode = null;
        WeakHashMap weakHashMap = ViewCompatUtils.transitionMap;
        w4Var.subDecor.requestApplyInsets();
    }

    @Override
    public CaptureTags getView() {
        return (CaptureTags) this.target;
    }

    /**
     * Insets are requested first, then the framework callback is asked to prepare with a wrapped
     * mode and a menu adapter. Adapters are cached per original menu in the bridge's
     * SimpleArrayMap, so repeated prepares hand the callback the same wrapper object.
     */
    public boolean onActionModePrepared(ModeHandle mode, Menu menu) {
        ((CompatDelegate) this.holder).subDecor.requestApplyInsets();
        CallbackBridge bridge = (CallbackBridge) this.target;
        ActionMode.Callback callback = (ActionMode.Callback) bridge.primary;
        WrappedActionMode wrappedMode = bridge.wrapActionMode(mode);
        SimpleArrayMap menus = (SimpleArrayMap) bridge.menus;
        Menu menu2 = (Menu) menus.get(menu);
        if (menu2 == null) {
            menu2 = new MenuAdapter((Context) bridge.context, (CompatMenu) menu);
            menus.put(menu, menu2);
        }
        return callback.onPrepareActionMode(wrappedMode, menu2);
    }

    /**
     * Passes the underlying clock reading through the FunctionAdapter, so callers get the adapted
     * value rather than the raw one.
     */
    @Override
    public long getTimestampNanos() {
        return ((Long) ((FunctionAdapter) this.target).applyValue(((TimeBase) this.holder).getTimestampNanos())).longValue();
    }

    /**
     * Status 0 delivers the typeface through TaskRunnable; any other status goes to
     * TypefaceFailureTask with that status. Both are handed to the executor in holder.
     */
    public void onAvailabilityChanged(TypefaceResult result) {
        CallbackExecutor executor = (CallbackExecutor) this.holder;
        TypefaceCallback callback = (TypefaceCallback) this.target;
        int i = result.status;
        if (i != 0) {
            executor.execute(new TypefaceFailureTask(callback, i));
        } else {
            executor.execute(new TaskRunnable(3, callback, result.typeface));
        }
    }

    /**
     * Maps FLASH_STATE: 0 (unavailable) and 1 (charging) give 2, 2 (ready) gives 3, and 3 (fired)
     * and 4 (partial) give 4. A missing key gives 1, and an undefined value gives 1 and is logged.
     */
    @Override
    public int getFlashState() {
        Integer num = (Integer) ((CaptureResult) this.holder).get(CaptureResult.FLASH_STATE);
        if (num == null) {
            return 1;
        }
        int intValue = num.intValue();
        if (intValue != 0) {
            if (intValue != 1) {
                if (intValue != 2) {
                    if (intValue != 3 && intValue != 4) {
                        CameraLog.error("C2CameraCaptureResult", "Undefined flash state: " + num);
                        return 1;
                    }
                    return 4;
                }
                return 3;
            }
        }
        return 2;
    }

    /**
     * A null executor or callback fails fast with NullPointerException. The callback is wrapped so
     * its events reach the caller's executor, while the manager delivers them on the handler from
     * managerState.
     */
    public void openCameraDevice(String cameraId, Executor executor, CameraDevice.StateCallback stateCallback) throws CameraAccessCompatException {
        executor.getClass();
        stateCallback.getClass();
        ExecutorStateCallback wrappedCallback = new ExecutorStateCallback(executor, stateCallback);
        CameraManagerState managerState = (CameraManagerState) this.holder;
        try {
            ((CameraManager) this.target).openCamera(cameraId, wrappedCallback, managerState.handler);
        } catch (CameraAccessException e) {
            throw new CameraAccessCompatException(e);
        }
    }

    /**
     * Returns -1 when the result carries no sensor timestamp.
     */
    @Override
    public long getSensorTimestamp() {
        Long l = (Long) ((CaptureResult) this.holder).get(CaptureResult.SENSOR_TIMESTAMP);
        if (l == null) {
            return -1L;
        }
        return l.longValue();
    }

    /**
     * Decides whether each use needs fresh authentication: false for keys that are not auth-bound,
     * and false for a secret key whose KeyInfo reports a validity window above zero, such as 30
     * seconds. Everything else, including failures while reading KeyInfo and non-secret keys,
     * answers true.
     */
    public boolean isUserAuthRequiredKey(String str) {
        if (!isAuthBound(str)) {
            return false;
        }
        try {
            KeyStore keyStore = keystoreAvailable();
            SecretKey secretKey = null;
            Key key = keyStore.getKey(str, null);
            if (key instanceof SecretKey) {
                secretKey = (SecretKey) key;
            }
            if (secretKey != null) {
                KeySpec keySpec = SecretKeyFactory.getInstance(secretKey.getAlgorithm(), "AndroidKeyStore").getKeySpec(secretKey, KeyInfo.class);
                keySpec.getClass();
                if (((KeyInfo) keySpec).getUserAuthenticationValidityDurationSeconds() > 0) {
                    return false;
                }
            }
        } catch (Exception unused) {
        }
        return true;
    }

    /**
     * Forwards key down and up events (actions 0 and 1) over the channel as a map; other actions
     * are answered false at once. The combiner is fed the Unicode char of every forwarded event,
     * so its state spans events.
     */
    @Override
    public void handleKeyEvent(KeyEvent keyEvent, ResponseCallback callback) {
        int action = keyEvent.getAction();
        if (action != 0 && action != 1) {
            callback.onResult(false);
            return;
        }
        CombiningCharTracker tracker = (CombiningCharTracker) this.holder;
        Character character = tracker.combine(keyEvent.getUnicodeChar());
        // Down events map to 0 and up events to 1, reported as "keydown" and "keyup".
        final int i = action == 0 ? 0 : 1;
        KeyEventSender sender = (KeyEventSender) this.target;
        final FunctionAdapter responder = new FunctionAdapter(12, callback);
        CallbackBridge channel = (CallbackBridge) sender.channel;
        HashMap hashMap = new HashMap();
        hashMap.put("type", i != 0 ? "keyup" : "keydown");
        hashMap.put("keymap", "android");
        hashMap.put("flags", Integer.valueOf(keyEvent.getFlags()));
        // plainCodePoint uses a meta state of 0, so it is the character without Shift or other
        // modifiers, while codePoint reflects the event's own meta state.
        hashMap.put("plainCodePoint", Integer.valueOf(keyEvent.getUnicodeChar(0)));
        hashMap.put("codePoint", Integer.valueOf(keyEvent.getUnicodeChar()));
        hashMap.put("keyCode", Integer.valueOf(keyEvent.getKeyCode()));
        hashMap.put("scanCode", Integer.valueOf(keyEvent.getScanCode()));
        hashMap.put("metaState", Integer.valueOf(keyEvent.getMetaState()));
        // The character field comes from the CombiningCharTracker result rather than straight from
        // the event.
        hashMap.put("character", character.toString());
        hashMap.put("source", Integer.valueOf(keyEvent.getSource()));
        hashMap.put("deviceId", Integer.valueOf(keyEvent.getDeviceId()));
        hashMap.put("repeatCount", Integer.valueOf(keyEvent.getRepeatCount()));
        channel.send(hashMap, new FunctionAdapter(13, responder));
    }

    // Input layout: version byte 1, 12-byte IV, ciphertext with tag.
    public CipherRequest unwrapKeyForDecrypt(String str, byte[] bArr) {
        // Prepares decryption of a blob made by the encrypt path: validates the alias, makes sure
        // the key exists, slices out the IV and body, and initializes an AES-GCM cipher. The
        // request is built with false where wrapKeyForEncrypt passes true. A key created here
        // because the alias was missing cannot open older blobs, and doFinal then fails the tag
        // check.
        try {
            if (!str.equals("nx_session_kek") && !str.equals("nx_cache_kek")) {
                throw new SecureStoreException("internal");
            }
            ensureWrapKey(str);
            // The empty check comes first so index 0 is never read from an empty array; 29 bytes
            // is the minimum: 1 version byte, 12 IV bytes and a 16-byte tag with empty ciphertext.
            if (bArr.length == 0 || bArr[0] != 1 || bArr.length < 29) {
                throw new SecureStoreException("internal");
            }
            // Bytes 1 to 12 are the IV and everything from 13 is ciphertext with tag, matching
            // what sealWrappedKey writes.
            byte[] B = ArrayUtils.copyOfRange(bArr, 1, 13);
            byte[] B2 = ArrayUtils.copyOfRange(bArr, 13, bArr.length);
            Cipher instance = Cipher.getInstance("AES/GCM/NoPadding");
            try {
                instance.init(2, loadSecretKey(str), new GCMParameterSpec(128, B));
            } catch (UserNotAuthenticatedException unused) {
                throw new AuthRequiredException();
            }
            return new CipherRequest(instance, B2, isUserAuthRequiredKey(str), false, str);
        } catch (Throwable th) {
            throw sneakyThrow(th);
        }
    }

    /**
     * Failure side of the future callbacks, dispatched on kind: 7 audio buffer, 20 capture
     * request, 21 downstream surface, 23 encoded chunk; any other kind throws
     * IllegalStateException.
     */
    @Override
    public void onFailure(Throwable th) {
        switch (this.kind) {
            case 7: {
                AudioCapture audioCapture = (AudioCapture) this.holder;
                // Only a failure from the provider that is still current is handled. An
                // IllegalStateException is logged but not forwarded, and other errors reach the
                // callback on its executor when both are set.
                if (audioCapture.bufferProvider == (InputBufferProvider) this.target) {
                    CameraLog.debug("AudioSource",
                            "Unable to get input buffer, the BufferProvider could be transitioning to INACTIVE state.");
                    if (!(th instanceof IllegalStateException)) {
                        Executor executor = audioCapture.callbackExecutor;
                        CallbackHolder callback = audioCapture.callback;
                        if (executor != null && callback != null) {
                            executor.execute(new DispatchRunnable(4, callback, th));
                        }
                    }
                }
                return;
            }
            case 20: {
                Checks.checkMainThread();
                CaptureRequestNode requestNode = (CaptureRequestNode) this.target;
                CaptureNodeState nodeState = (CaptureNodeState) this.holder;
                // Runs on the main thread and clears state only when the failed request is still
                // the active one, so a late failure of an older request does not wipe the current
                // request.
                if (requestNode == (CaptureRequestNode) nodeState.activeRequest) {
                    CameraLog.warn("CaptureNode", "request aborted, id=" + ((CaptureRequestNode) nodeState.activeRequest).id);
                    CallbackHolder activeCallback = (CallbackHolder) nodeState.activeCallback;
                    if (activeCallback != null) {
                        activeCallback.current = null;
                    }
                    nodeState.activeRequest = null;
                }
                return;
            }
            case 21: {
                int outputTarget = ((OutputTarget) this.target).target;
                // Target value 2 with a CancellationException is logged at debug level; any other
                // target or cause is logged as a warning carrying the throwable.
                if (outputTarget == 2 && th instanceof CancellationException) {
                    CameraLog.debug("DualSurfaceProcessorNode", "Downstream VideoCapture failed to provide Surface.");
                } else {
                    CameraLog.warnWithCause("DualSurfaceProcessorNode",
                            "Downstream node failed to provide Surface. Target: " + StateChecks.describeTarget(outputTarget), th);
                }
                return;
            }
            case 23: {
                // The chunk leaves the pending set whether or not the failure is a codec error;
                // codec errors are reported with code 1 and everything else with 0.
                VideoEncoderCore encoder = ((EncoderCallbackHolder) this.holder).encoder;
                encoder.pendingBuffers.remove((EncodedChunk) this.target);
                if (th instanceof MediaCodec.CodecException) {
                    Throwable codecException = (MediaCodec.CodecException) th;
                    encoder.notifyError(1, codecException.getMessage(), codecException);
                } else {
                    encoder.notifyError(0, th.getMessage(), th);
                }
                return;
            }
            default:
                throw new IllegalStateException("Future should never fail. Did it get completed by GC?", th);
        }
    }

    /**
     * Prepares encryption under nx_session_kek or nx_cache_kek, creating the key on first use. The
     * cipher is initialized with the key alone, so the keystore generates a random IV that
     * sealWrappedKey later reads back and frames.
     */
    public CipherRequest wrapKeyForEncrypt(String str, byte[] bArr) {
        try {
            if (!str.equals("nx_session_kek") && !str.equals("nx_cache_kek")) {
                throw new SecureStoreException("internal");
            }
            ensureWrapKey(str);
            Cipher instance = Cipher.getInstance("AES/GCM/NoPadding");
            try {
                instance.init(1, loadSecretKey(str));
            } catch (UserNotAuthenticatedException unused) {
                throw new AuthRequiredException();
            }
            return new CipherRequest(instance, bArr, isUserAuthRequiredKey(str), true, str);
        } catch (Throwable th) {
            throw sneakyThrow(th);
        }
    }

    /**
     * Resolves capture settings from the AudioRequest in target and the Rational in holder. A
     * channel count of -1 means unset and falls back to 1. The preferred sample rate is 44100 for
     * the default range and otherwise the range's upper bound, so [8000, 48000] prefers 48000;
     * CodecUtils.resolveSampleRates then settles the final capture and encode rates.
     */
    @Override
    public Object get() {
        AudioRequest audioRequest = (AudioRequest) this.target;
        int source = CodecUtils.resolveAudioSource(audioRequest);
        int format = CodecUtils.resolveAudioFormat(audioRequest);
        int channelCount = audioRequest.channelCount;
        if (channelCount == -1) {
            CameraLog.debug("DefAudioResolver", "Using fallback AUDIO channel count: 1");
            channelCount = 1;
        } else {
            CameraLog.debug("DefAudioResolver", "Using supplied AUDIO channel count: " + channelCount);
        }
        Range range = audioRequest.sampleRateRange;
        SampleRates rates = CodecUtils.resolveSampleRates(range, AudioRequest.DEFAULT_RANGE.equals(range) ? 44100 : ((Integer) range.getUpper()).intValue(), channelCount, source, (Rational) this.holder);
        int encodeRate = rates.encodeRate;
        int captureRate = rates.captureRate;
        CameraLog.debug("DefAudioResolver",
                "Using AUDIO sample rate resolved from AudioSpec: Capture sample rate: " + captureRate
                + "Hz. Encode sample rate: " + encodeRate + "Hz.");
        List sources = AudioSourceDefaults.SOURCES;
        SettingsBuilder builder = new SettingsBuilder();
        Integer unset = -1;
        builder.source = unset;
        builder.captureSampleRate = unset;
        builder.encodeSampleRate = unset;
        builder.channelCount = unset;
        builder.audioFormat = unset;
        builder.source = source;
        builder.audioFormat = format;
        builder.channelCount = channelCount;
        builder.captureSampleRate = captureRate;
        builder.encodeSampleRate = encodeRate;
        return builder.build();
    }

    /**
     * Success side of the future callbacks, dispatched on kind: 7 fills an audio input buffer, 21
     * hands a processed surface to its processor, 23 clears a finished chunk, 20 does nothing, and
     * the default releases a Surface and its SurfaceTexture.
     */
    @Override
    public void onSuccess(Object obj) {
        switch (this.kind) {
            case 7: {
                AudioInputBuffer inputBuffer = (AudioInputBuffer) obj;
                AudioCapture audioCapture = (AudioCapture) this.holder;
                boolean sending = audioCapture.sending;
                SilentPcmStream silentStream = audioCapture.silentStream;
                PcmStream stream = silentStream;
                PcmStreamImpl audioStream = audioCapture.audioStream;
                // A buffer is filled only while sending and only for the current provider;
                // otherwise it is cancelled and goes back unfilled.
                if (sending && audioCapture.bufferProvider == (InputBufferProvider) this.target) {
                    // While retrying, the real stream is restarted once retryInterval nanoseconds
                    // have passed since retryStartTime. Success stops the silent stream and ends
                    // retrying; failure resets the start time and waits another interval. Until
                    // then the silent stream feeds the buffer.
                    if (audioCapture.retrying) {
                        StateChecks.checkState(null, audioCapture.retryStartTime > 0L);
                        if (System.nanoTime() - audioCapture.retryStartTime >= audioCapture.retryInterval) {
                            StateChecks.checkState(null, audioCapture.retrying);
                            try {
                                audioStream.start();
                                CameraLog.debug("AudioSource", "Retry start AudioStream succeed");
                                silentStream.stop();
                                silentStream.running.set(false);
                                audioCapture.retrying = false;
                            } catch (PcmStreamException e) {
                                CameraLog.warnWithCause("AudioSource", "Retry start AudioStream failed", e);
                                audioCapture.retryStartTime = System.nanoTime();
                            }
                        }
                    }
                    if (!audioCapture.retrying) {
                        stream = audioStream;
                    }
                    // A buffer that is already submitted or cancelled is reported through
                    // Errors.illegalState instead of being read into.
                    if (!inputBuffer.completed.get()) {
                        ByteBuffer buffer = inputBuffer.buffer;
                        PacketInfo packetInfo = stream.read(buffer);
                        int size = packetInfo.size;
                        long timestamp = packetInfo.timestamp;
                        if (size > 0) {
                            // Muting overwrites exactly size bytes with zeros, and the zero array
                            // only grows, to the largest size seen. put advances the position by
                            // size, so the limit and position are reset to the start of the
                            // overwritten span; the limit is later set to position plus size for
                            // submission.
                            if (audioCapture.muted) {
                                // Overwrite the read samples with silence.
                                byte[] zeroBytes = audioCapture.zeroBytes;
                                if (zeroBytes == null || zeroBytes.length < size) {
                                    audioCapture.zeroBytes = new byte[size];
                                }
                                int position = buffer.position();
                                buffer.put(audioCapture.zeroBytes, 0, size);
                                ((Buffer) buffer).limit(buffer.position()).position(position);
                            }
                            Executor executor = audioCapture.callbackExecutor;
                            // The amplitude is refreshed at most once per 200 timestamp units, and
                            // only when a callback executor is set.
                            if (executor != null && timestamp - audioCapture.lastAmplitudeTime >= 200L) {
                                audioCapture.lastAmplitudeTime = timestamp;
                                CallbackHolder callback = audioCapture.callback;
                                // Format 2 is 16-bit PCM. The peak absolute sample over the
                                // remaining bytes, divided by 32767, gives the level, so a peak of
                                // 16384 gives about 0.5. asShortBuffer has its own position, so
                                // the byte buffer's position does not move.
                                if (audioCapture.format == 2) {
                                    ShortBuffer shortBuffer = buffer.asShortBuffer();
                                    double max = 0.0;
                                    while (shortBuffer.hasRemaining()) {
                                        max = Math.max(max, Math.abs(shortBuffer.get()));
                                    }
                                    audioCapture.amplitude = max / 32767.0;
                                    if (callback != null) {
                                        executor.execute(new DispatchRunnable(3, audioCapture, callback));
                                    }
                                }
                            }
                            ((Buffer) buffer).limit(buffer.position() + size);
                            // The timestamp is divided by 1000 before submission, so 5,000,000
                            // becomes 5000.
                            inputBuffer.setTimestamp(timestamp / 1000L);
                            inputBuffer.submit();
                        } else {
                            CameraLog.warn("AudioSource", "Unable to read data from AudioStream.");
                            inputBuffer.cancel();
                        }
                        // The next buffer is requested after both submit and cancel, which keeps
                        // the read loop going.
                        audioCapture.requestBuffer();
                    } else {
                        Errors.illegalState("The buffer is submitted or canceled.");
                    }
                } else {
                    inputBuffer.cancel();
                }
                return;
            }
            case 20: {
                Void unused = (Void) obj;
                return;
            }
            case 21: {
                // If the processor is already released, the output is closed at once; otherwise it
                // is handed to the processor together with an ActionRunnable built around the same
                // output.
                ProcessedSurface output = (ProcessedSurface) obj;
                output.getClass();
                ProcessorExecutor processor = (ProcessorExecutor) ((SettingsBuilder) this.holder).source;
                if (processor.released.get()) {
                    output.close();
                } else {
                    DispatchRunnable runnable = new DispatchRunnable(22, processor, output);
                    Objects.requireNonNull(output);
                    processor.execute(runnable, new ActionRunnable(18, output));
                }
                return;
            }
            case 23: {
                Void unused = (Void) obj;
                ((EncoderCallbackHolder) this.holder).encoder.pendingBuffers.remove((EncodedChunk) this.target);
                return;
            }
            default: {
                // Releases the Surface before the SurfaceTexture it draws into.
                Void unused = (Void) obj;
                ((Surface) this.target).release();
                ((SurfaceTexture) this.holder).release();
                return;
            }
        }
    }

    /**
     * Maps CONTROL_AE_STATE; 5 (precapture) is reported as SEARCHING. A missing key gives UNKNOWN,
     * and an undefined value gives UNKNOWN and is logged.
     */
    @Override
    public AutoExposureState getAeState() {
        Integer num = (Integer) ((CaptureResult) this.holder).get(CaptureResult.CONTROL_AE_STATE);
        AutoExposureState qfVar = AutoExposureState.UNKNOWN;
        if (num == null) {
            return qfVar;
        }
        int intValue = num.intValue();
        if (intValue != 0) {
            if (intValue == 1) {
                return AutoExposureState.SEARCHING;
            }
            if (intValue == 2) {
                return AutoExposureState.CONVERGED;
            }
            if (intValue == 3) {
                return AutoExposureState.LOCKED;
            }
            if (intValue == 4) {
                return AutoExposureState.FLASH_REQUIRED;
            }
            if (intValue != 5) {
                CameraLog.error("C2CameraCaptureResult", "Undefined ae state: " + num);
                return qfVar;
            }
            return AutoExposureState.SEARCHING;
        }
        return AutoExposureState.INACTIVE;
    }

    /**
     * Registers at most one wrapper per callback: the map is checked and filled under its own
     * lock, and an existing wrapper is reused with its original executor. Registration with the
     * manager happens outside that lock, on managerState's handler. A null executor goes to
     * Errors.illegalArgument.
     */
    public void registerAvailabilityCallback(Executor executor, CameraManager.AvailabilityCallback availabilityCallback) {
        if (executor != null) {
            CameraManagerState khVar = (CameraManagerState) this.holder;
            AvailabilityCallbackWrapper wrapper;
            synchronized (khVar.callbacks) {
                wrapper = (AvailabilityCallbackWrapper) khVar.callbacks.get(availabilityCallback);
                if (wrapper == null) {
                    wrapper = new AvailabilityCallbackWrapper(executor, availabilityCallback);
                    khVar.callbacks.put(availabilityCallback, wrapper);
                }
            }
            ((CameraManager) this.target).registerAvailabilityCallback(wrapper, khVar.handler);
            return;
        }
        Errors.illegalArgument("executor was null");
    }

    /**
     * Same adaptation as getTimestampNanos, applied to the realtime clock reading.
     */
    @Override
    public long getRealtimeNanos() {
        return ((Long) ((FunctionAdapter) this.target).applyValue(((TimeBase) this.holder).getRealtimeNanos())).longValue();
    }

    /**
     * Maps CONTROL_AWB_STATE values 0 to 3 onto INACTIVE, METERING, CONVERGED and LOCKED. A
     * missing key gives UNKNOWN, and an undefined value gives UNKNOWN and is logged.
     */
    @Override
    public AutoWhiteBalanceState getAwbState() {
        Integer num = (Integer) ((CaptureResult) this.holder).get(CaptureResult.CONTROL_AWB_STATE);
        AutoWhiteBalanceState sfVar = AutoWhiteBalanceState.UNKNOWN;
        if (num == null) {
            return sfVar;
        }
        int intValue = num.intValue();
        if (intValue != 0) {
            if (intValue == 1) {
                return AutoWhiteBalanceState.METERING;
            }
            if (intValue != 2) {
                if (intValue != 3) {
                    CameraLog.error("C2CameraCaptureResult", "Undefined awb state: " + num);
                    return sfVar;
                }
                return AutoWhiteBalanceState.LOCKED;
            }
            return AutoWhiteBalanceState.CONVERGED;
        }
        return AutoWhiteBalanceState.INACTIVE;
    }

    /**
     * Wraps the callback together with the CaptureContext and delivers callbacks on the
     * SessionHandler's handler; returns the framework's sequence id.
     */
    public int setRepeatingBurst(List list, CaptureContext captureContext, CameraCaptureSession.CaptureCallback captureCallback) throws CameraAccessException {
        CaptureCallbackWrapper wrappedCallback = new CaptureCallbackWrapper(captureContext, captureCallback);
        SessionHandler sessionHandler = (SessionHandler) this.holder;
        return ((CameraCaptureSession) this.target).setRepeatingBurst(list, wrappedCallback, sessionHandler.handler);
    }

    /**
     * Decodes the raw message with the channel codec and hands it to the handler together with a
     * kind-9 reply object that encodes answers with the same codec. If the handler throws a
     * RuntimeException, the error is logged and null is replied, so the sender still gets an
     * answer.
     */
    @Override
    public void onMessage(ByteBuffer byteBuffer, RawReply reply) {
        CallbackBridge channel = (CallbackBridge) this.holder;
        try {
            ((ChannelMessageHandler) this.target).onMessage(((ChannelCodec) channel.codec).decode(byteBuffer), new DeviceKeyManager(this, reply, 9, false));
        } catch (RuntimeException e) {
            Log.e("BasicMessageChannel#" + (String) channel.primary, "Failed to handle message", e);
            reply.reply(null);
        }
    }

    /**
     * Single-request form of setRepeatingBurst, with the same callback wrapping and handler.
     */
    public int setRepeatingRequest(CaptureRequest captureRequest, CaptureContext captureContext, CameraCaptureSession.CaptureCallback captureCallback) throws CameraAccessException {
        CaptureCallbackWrapper wrappedCallback = new CaptureCallbackWrapper(captureContext, captureCallback);
        SessionHandler sessionHandler = (SessionHandler) this.holder;
        return ((CameraCaptureSession) this.target).setRepeatingRequest(captureRequest, wrappedCallback, sessionHandler.handler);
    }

    @Override
    public CaptureResult getCaptureResult() {
        return (CaptureResult) this.holder;
    }

    /**
     * StrongBox is reported only from API 28 and only when the package manager lists the
     * strongbox_keystore feature; any exception counts as absent.
     */
    public boolean hasStrongBox() {
        if (Build.VERSION.SDK_INT >= 28) {
            try {
                return ((Context) this.target).getPackageManager().hasSystemFeature("android.hardware.strongbox_keystore");
            } catch (Exception unused) {
                return false;
            }
        }
        return false;
    }

    /**
     * Reply role built in onMessage: holder is the receiving instance, whose own holder is the
     * channel. The answer is encoded with that channel's codec and sent on the raw reply in
     * target.
     */
    @Override
    public void reply(Object obj) {
        ((RawReply) this.target).reply(((ChannelCodec) ((CallbackBridge) ((DeviceKeyManager) this.holder).holder).codec).encode(obj));
    }

    /**
     * Converts progress drawables into rounded tiles: layer drawables are rebuilt layer by layer,
     * bitmap drawables become rounded ShapeDrawables painted with the bitmap, and anything else is
     * returned unchanged. With clip true the shape is wrapped in a ClipDrawable with gravity 3
     * (left) and orientation 1 (horizontal), so its level reveals it from the left.
     */
    public Drawable rescaleDrawable(Drawable drawable, boolean z) {
        Drawable stateDrawable;
        boolean clip;
        if (drawable instanceof LayerDrawable) {
            LayerDrawable layerDrawable = (LayerDrawable) drawable;
            int numberOfLayers = layerDrawable.getNumberOfLayers();
            Drawable[] drawableArr = new Drawable[numberOfLayers];
            int i = 0;
            for (int i2 = 0; i2 < numberOfLayers; i2++) {
                int id = layerDrawable.getId(i2);
                Drawable drawable3 = layerDrawable.getDrawable(i2);
                // Only the progress and secondaryProgress layers are clipped; backgrounds and
                // other layers are shown whole.
                if (id != android.R.id.progress &&
                        id != android.R.id.secondaryProgress) {
                    clip = false;
                } else {
                    clip = true;
                }
                drawableArr[i2] = rescaleDrawable(drawable3, clip);
            }
            // A LayerDrawable built from an array has no ids, so the ids are copied back to keep
            // findDrawableByLayerId lookups working.
            LayerDrawable layerDrawable2 = new LayerDrawable(drawableArr);
            while (i < numberOfLayers) {
                layerDrawable2.setId(i, layerDrawable.getId(i));
                i++;
            }
            return layerDrawable2;
        }
        if (drawable instanceof BitmapDrawable) {
            BitmapDrawable bitmapDrawable = (BitmapDrawable) drawable;
            Bitmap bitmap = bitmapDrawable.getBitmap();
            // Only the first bitmap met is kept in holder; later calls do not replace it.
            if ((Bitmap) this.holder == null) {
                this.holder = bitmap;
            }
            // Eight radii, an x and y pair for each of the four corners, all 5 pixels.
            float[] fArr = new float[8];
            for (int i3 = 0; i3 < 8; i3++) {
                fArr[i3] = 5.0f;
            }
            RoundRectShape roundRectShape = new RoundRectShape(fArr, null, null);
            ShapeDrawable shapeDrawable = new ShapeDrawable(roundRectShape);
            // REPEAT tiles the bitmap horizontally along the bar and CLAMP extends its edge pixels
            // vertically; the original color filter is carried over.
            BitmapShader bitmapShader = new BitmapShader(bitmap, Shader.TileMode.REPEAT, Shader.TileMode.CLAMP);
            shapeDrawable.getPaint().setShader(bitmapShader);
            shapeDrawable.getPaint().setColorFilter(bitmapDrawable.getPaint().getColorFilter());
            if (z) {
                stateDrawable = new ClipDrawable(shapeDrawable, 3, 1);
            } else {
                stateDrawable = shapeDrawable;
            }
            return stateDrawable;
        }
        return drawable;
    }

    /**
     * Publishes a ready key: lastStatus becomes the step label, plus " (StrongBox)" when
     * applicable, sb_nx_device_sign is committed with the StrongBox flag, and the log line lists
     * earlier failed attempts when there were any.
     */
    public void recordDeviceKey(DeviceKeyInfo info, ArrayList arrayList) {
        lastStatus = info.step.concat(info.strongBox ? " (StrongBox)" : "");
        ((SharedPreferences) this.holder).edit().putBoolean("sb_".concat("nx_device_sign"), info.strongBox).commit();
        Log.i("ExampleAppSecure",
                "device key ready via " + info.step + " alg=" + info.algorithm + " strongBox=" + info.strongBox
                + (!arrayList.isEmpty() ? " after ".concat(JoinUtils.join(arrayList, " | ", null, null, null, 62)) : ""));
    }

    /**
     * Removes the wrapper under the map's lock, then marks it disabled under the wrapper's own
     * lock so callbacks still in flight can see it is off, and finally unregisters it from the
     * manager. A null or unknown callback passes a null wrapper to the manager.
     */
    public void unregisterAvailabilityCallback(CameraManager.AvailabilityCallback availabilityCallback) {
        AvailabilityCallbackWrapper wrapper;
        if (availabilityCallback != null) {
            CameraManagerState khVar = (CameraManagerState) this.holder;
            synchronized (khVar.callbacks) {
                wrapper = (AvailabilityCallbackWrapper) khVar.callbacks.remove(availabilityCallback);
            }
        } else {
            wrapper = null;
        }
        if (wrapper != null) {
            synchronized (wrapper.lock) {
                wrapper.disabled = true;
            }
        }
        ((CameraManager) this.target).unregisterAvailabilityCallback(wrapper);
    }

    /**
     * Maps CONTROL_AF_STATE: passive scan (1) and active scan (3) both become SCANNING. A missing
     * key gives UNKNOWN, and an undefined value gives UNKNOWN and is logged.
     */
    @Override
    public AutoFocusState getAfState() {
        Integer num = (Integer) ((CaptureResult) this.holder).get(CaptureResult.CONTROL_AF_STATE);
        AutoFocusState rfVar = AutoFocusState.UNKNOWN;
        if (num == null) {
            return rfVar;
        }
        switch (num.intValue()) {
            case 0:
                return AutoFocusState.INACTIVE;
            case 1:
            case 3:
                return AutoFocusState.SCANNING;
            case 2:
                return AutoFocusState.PASSIVE_FOCUSED;
            case 4:
                return AutoFocusState.LOCKED_FOCUSED;
            case 5:
                return AutoFocusState.LOCKED_NOT_FOCUSED;
            case 6:
                return AutoFocusState.PASSIVE_NOT_FOCUSED;
            default:
                CameraLog.error("C2CameraCaptureResult", "Undefined af state: " + num);
                return rfVar;
        }
    }

    /**
     * Translates an internal camera state and an optional error into a public state, and publishes
     * it only when it differs from the current one. An error with code 8 forces public state 5
     * whatever the internal state. Ordinals 0 and 2 give 5, 1 and 4 give 4, 5 gives 2, 6 and 7
     * give 3, and any other ordinal throws.
     */
    public void updateCameraState(InternalState internalState, StateError stateError) {
        PublicCameraState publicState;
        if (stateError != null && stateError.code == 8) {
            publicState = new PublicCameraState(5, stateError);
        } else {
            switch (internalState.ordinal()) {
                case 0:
                case 2:
                    publicState = new PublicCameraState(5, stateError);
                    break;
                case 1:
                case 4:
                    publicState = new PublicCameraState(4, stateError);
                    break;
                case 3: {
                    // Ordinal 3 drops the error and scans the registered cameras under the
                    // tracker's lock: if any is CLOSING the result is 2, otherwise 1.
                    CameraStateTracker tracker = (CameraStateTracker) this.target;
                    Object lock = tracker.lock;
                    boolean closing = false;
                    synchronized (lock) {
                        Iterator it = tracker.cameraStates.entrySet().iterator();
                        while (it.hasNext()) {
                            if (((CameraRegistration) ((Map.Entry) it.next()).getValue()).state == InternalState.CLOSING) {
                                closing = true;
                                break;
                            }
                        }
                    }
                    publicState = closing ? new PublicCameraState(2, null) : new PublicCameraState(1, null);
                    break;
                }
                case 5:
                    publicState = new PublicCameraState(2, stateError);
                    break;
                case 6:
                case 7:
                    publicState = new PublicCameraState(3, stateError);
                    break;
                default:
                    throw new IllegalStateException("Unknown internal camera state: " + internalState);
            }
        }
        CameraLog.debug("CameraStateMachine", "New public camera state " + publicState + " from " + internalState + " and " + stateError);
        // The new state is compared with the stored value through Objects.equals, so repeated
        // updates to the same state do not republish.
        if (!Objects.equals((PublicCameraState) ((StateData) this.holder).getState(), publicState)) {
            CameraLog.debug("CameraStateMachine", "Publishing new public camera state " + publicState);
            ((StateData) this.holder).setState(publicState);
        }
    }

    /**
     * Loads nx_device_sign into a DeviceKeyInfo. The first boolean is the expected auth binding,
     * the string is the step label, and the last boolean is true for a stored key and false for
     * one just generated. A missing certificate, a non-private key or an unencoded public key go
     * to Errors.illegalState.
     */
    public DeviceKeyInfo loadDeviceKeyInfo(boolean z, String str, boolean z2) throws IOException, InvalidKeyException,
            KeyStoreException, NoSuchAlgorithmException, NoSuchProviderException, SignatureException,
            UnrecoverableKeyException, CertificateException, InvalidKeySpecException {
        Certificate certificate = keystoreAvailable().getCertificate("nx_device_sign");
        String str5 = null;
        if (certificate != null) {
            Key key = keystoreAvailable().getKey("nx_device_sign", null);
            if (!(key instanceof PrivateKey)) {
                throw new SecureStoreException("internal");
            }
            PrivateKey privateKey = (PrivateKey) key;
            String algorithm = privateKey.getAlgorithm();
            int i = 0;
            // An algorithm name of Ed25519 or EdDSA marks an Ed25519 key; anything else is treated
            // as EC and reported as ES256.
            if (StringUtils.equal(algorithm, "Ed25519") || StringUtils.equal(algorithm, "EdDSA")) {
                i = 1;
            }
            PublicKey publicKey = certificate.getPublicKey();
            byte[] encoded = publicKey.getEncoded();
            if (encoded != null) {
                boolean authBound;
                // For a stored key the binding is read back via isAuthBound and must equal the
                // expected one; for a fresh key the expected value is taken as given.
                if (z2) {
                    authBound = isAuthBound("nx_device_sign");
                } else {
                    authBound = z;
                }
                if (z2 && authBound != z) {
                    Errors.illegalState("stored key auth binding does not match");
                    return null;
                }
                // Keys without user authentication get a sign-and-verify self-test. A failed or
                // unavailable local verify is only logged and the key is kept, while an exception
                // from signing propagates to the ladder.
                if (!authBound) {
                    String str3 = i != 0 ? "Ed25519" : "SHA256withECDSA";
                    byte[] bytes = "exampleapp-device-key-self-test".getBytes(TextCharsets.DEFAULT);
                    bytes.getClass();
                    Signature instance = Signature.getInstance(str3);
                    instance.initSign(privateKey);
                    instance.update(bytes);
                    byte[] sign = instance.sign();
                    try {
                        Signature instance2 = Signature.getInstance(str3);
                        instance2.initVerify(publicKey);
                        instance2.update(bytes);
                        if (!instance2.verify(sign)) {
                            Log.w("ExampleAppSecure", "KS-ST: self-test signature did not verify locally; key kept");
                        }
                    } catch (Exception e) {
                        Log.w("ExampleAppSecure", "KS-ST: local verify unavailable; key kept: " + describeException(e));
                    }
                }
                boolean strongBox;
                // StrongBox status comes from readKeyInfo for a stored key and from the label
                // "KS-SB" for a fresh one.
                if (z2) {
                    Object obj = readKeyInfo("nx_device_sign").get("strongBox");
                    strongBox = StringUtils.equal(obj, Boolean.TRUE);
                } else {
                    strongBox = str.equals("KS-SB");
                }
                // For a stored key the label may be replaced by the first word of lastStatus when
                // it starts with "KS-": lastStatus "KS-SB (StrongBox)" yields "KS-SB", while null
                // or "failed ..." leaves the passed label.
                if (z2) {
                    String str4 = lastStatus;
                    if (str4 != null) {
                        int indexOf = str4.indexOf(32, 0);
                        if (indexOf != -1) {
                            str4 = str4.substring(0, indexOf);
                        }
                        if (str4.startsWith("KS-")) {
                            str5 = str4;
                        }
                        if (str5 != null) {
                            str = str5;
                        }
                    }
                }
                String str6 = i == 0 ? "ES256" : "Ed25519";
                return new DeviceKeyInfo(str6, encoded, str, strongBox);
            }
            Errors.illegalState("public key has no encoding");
            return null;
        }
        Errors.illegalState("no certificate for device key");
        return null;
    }

    /**
     * Reapplies the TintSpec from holder to the current drawable using the view's drawable state;
     * nothing happens when either one is null.
     */
    public void applyImageTint() {
        ImageView imageView = (ImageView) this.target;
        Drawable drawable = imageView.getDrawable();
        if (drawable != null) {
            int unused = DrawableUtils.DEFAULT_VALUE;
        }
        if (drawable != null) {
            TintSpec tintSpec = (TintSpec) this.holder;
            if (tintSpec != null) {
                TintHelper.applyTint(drawable, tintSpec, imageView.getDrawableState());
            }
        }
    }

    /**
     * Asks readKeyInfo for authBound. If the keystore lookup throws, the auth_ preference recorded
     * at creation is used instead, defaulting to false, and the fallback is logged.
     */
    public boolean isAuthBound(String str) {
        try {
            return StringUtils.equal(readKeyInfo(str).get("authBound"), Boolean.TRUE);
        } catch (Exception e) {
            boolean z = ((SharedPreferences) this.holder).getBoolean("auth_".concat(str), false);
            Log.w("ExampleAppSecure", "keyInfo " + str + " unreadable, using recorded auth=" + z + ": " + describeException(e));
            return z;
        }
    }

    /**
     * Here target holds a StyledAttributes used as a pair of an AtomicBoolean (its holder) and a
     * ScheduledFuture (its target): the flag is set before the future is cancelled with
     * interruption. Clearing target makes a second cancel a no-op.
     */
    public void cancel() {
        StyledAttributes pending = (StyledAttributes) this.target;
        if (pending != null) {
            ((AtomicBoolean) pending.holder).set(true);
            ((ScheduledFuture) pending.target).cancel(true);
        }
        this.target = null;
    }

    /**
     * Only kind 26 has a custom form, which prints the file and metadata and shows the other
     * output options as null; every other kind uses Object.toString.
     */
    @Override
    public String toString() {
        switch (this.kind) {
            case 26:
                return "OutputFileOptions{mFile=" + (File) this.target
                        + ", mContentResolver=null, mSaveCollection=null, mContentValues=null, mOutputStream=null, mMetadata="
                        + (SaveMetadata) this.holder + "}";
            default:
                return super.toString();
        }
    }

    /**
     * One-shot burst with the same callback wrapping and handler as the repeating forms.
     */
    public int captureBurst(List list, CaptureContext captureContext, CameraCaptureSession.CaptureCallback captureCallback) throws CameraAccessException {
        CaptureCallbackWrapper wrappedCallback = new CaptureCallbackWrapper(captureContext, captureCallback);
        SessionHandler sessionHandler = (SessionHandler) this.holder;
        return ((CameraCaptureSession) this.target).captureBurst(list, wrappedCallback, sessionHandler.handler);
    }

    /**
     * Creates a session from SessionParams on the wrapped CameraDevice. Null outputs or a null
     * executor are rejected through Errors.illegalArgument, and non-empty physical camera ids are
     * logged and ignored. An input configuration selects a reprocessable session, session type 1 a
     * constrained high-speed session built from the bare surfaces, and anything else a regular
     * session; all deliver callbacks through the executor wrapper on the DeviceHandler's handler.
     */
    public void createCaptureSession(SessionParams vl0Var) throws CameraAccessCompatException {
        CameraDevice cameraDevice = (CameraDevice) this.target;
        cameraDevice.getClass();
        SessionParamsImpl ul0Var = vl0Var.impl;
        // getClass() on the state callback throws NullPointerException early if none was set.
        ul0Var.getStateCallback().getClass();
        List d = ul0Var.getOutputs();
        if (d != null) {
            if (ul0Var.getExecutor() != null) {
                String id = cameraDevice.getId();
                for (OutputConfig outputConfig : (List<OutputConfig>) d) {
                    String b = outputConfig.impl.getPhysicalCameraId();
                    if (b != null && !b.isEmpty()) {
                        CameraLog.warn("CameraDeviceCompat", "Camera " + id + ": Camera doesn't support physicalCameraId " + b + ". Ignoring.");
                    }
                }
                SessionStateCallbackWrapper bgVar = new SessionStateCallbackWrapper(ul0Var.getExecutor(), ul0Var.getStateCallback());
                List d2 = ul0Var.getOutputs();
                DeviceHandler tgVar = (DeviceHandler) this.holder;
                tgVar.getClass();
                Handler handler = tgVar.handler;
                InputConfig e = ul0Var.getInputConfiguration();
                try {
                    if (e != null) {
                        InputConfiguration inputConfiguration = e.impl.configuration;
                        inputConfiguration.getClass();
                        cameraDevice.createReprocessableCaptureSessionByConfigurations(inputConfiguration, SessionParams.toOutputConfigurations(d2), bgVar, handler);
                        return;
                    }
                    if (ul0Var.getSessionType() == 1) {
                        ArrayList<Surface> arrayList = new ArrayList<>(d2.size());
                        for (OutputConfig outputConfig : (List<OutputConfig>) d2) {
                            arrayList.add(((OutputConfiguration) outputConfig.impl.getOutputConfiguration()).getSurface());
                        }
                        cameraDevice.createConstrainedHighSpeedCaptureSession(arrayList, bgVar, handler);
                        return;
                    }
                    cameraDevice.createCaptureSessionByOutputConfigurations(SessionParams.toOutputConfigurations(d2), bgVar, handler);
                    return;
                } catch (CameraAccessException e2) {
                    throw new CameraAccessCompatException(e2);
                }
            }
            Errors.illegalArgument("Invalid executor");
            return;
        }
        Errors.illegalArgument("Invalid output configurations");
    }

    /**
     * Builds a status map of platform facts and the key step, with null build strings replaced by
     * empty strings. keyStep is lastStatus when set; otherwise the keystore is probed for
     * nx_device_sign, giving "stored key" or "none", and the value stays "keystore unreadable" if
     * that probe throws.
     */
    public Map describeDevice() {
        Integer sdk = Build.VERSION.SDK_INT;
        NamedPair sdkPair = new NamedPair("sdk", sdk);
        String str2 = Build.VERSION.RELEASE;
        if (str2 == null) {
            str2 = "";
        }
        NamedPair releasePair = new NamedPair("release", str2);
        String str3 = Build.MANUFACTURER;
        if (str3 == null) {
            str3 = "";
        }
        NamedPair manufacturerPair = new NamedPair("manufacturer", str3);
        String str4 = Build.MODEL;
        NamedPair modelPair = new NamedPair("model", str4 != null ? str4 : "");
        Boolean strongBoxAvailable = hasStrongBox();
        NamedPair strongBoxPair = new NamedPair("strongBoxAvailable", strongBoxAvailable);
        String str = lastStatus;
        if (str == null) {
            str = "keystore unreadable";
            try {
                str = keystoreAvailable().containsAlias("nx_device_sign") ? "stored key" : "none";
            } catch (Exception unused) {
            }
        }
        return MapUtils.mapOf(sdkPair, releasePair, manufacturerPair, modelPair, strongBoxPair, new NamedPair("keyStep", str));
    }

    /**
     * Detach event for the kind-25 fragment role; as in the other dispatch methods, the parent is
     * notified before the local listeners.
     */
    public void dispatchDetach(AppFragment hyVar, boolean z) {
        hyVar.getClass();
        AppFragment hyVar2 = ((FragmentRegistry) this.target).parent;
        if (hyVar2 != null) {
            hyVar2.childRegistry().lifecycleDispatcher.dispatchDetach(hyVar, true);
        }
        Iterator it = ((CopyOnWriteArrayList) this.holder).iterator();
        if (it.hasNext()) {
            if (it.next() == null) {
                if (z) {
                    throw null;
                }
                throw null;
            }
            Errors.unexpected();
        }
    }

    // Rethrows a checked exception without declaring it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // T is inferred as RuntimeException at each call site, so the compiler accepts throwing a
        // checked exception here, and because the cast is erased the original object is thrown
        // unchanged. The declared return type lets callers write throw sneakyThrow(th), so their
        // own control flow still ends.
        throw (T) thrown;
    }
}
