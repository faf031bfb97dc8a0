// Stands in for the Android Keystore: the device's "AndroidKeyStore" JCA provider, absent under
// Robolectric. Keys are plain software keys from the JVM's providers, kept in memory.
package keystore.standin;

import android.security.keystore.KeyGenParameterSpec;
import android.security.keystore.KeyInfo;

import java.io.*;
import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.*;
import java.security.cert.Certificate;
import java.security.cert.CertificateFactory;
import java.security.spec.*;
import java.text.SimpleDateFormat;
import java.util.*;
import java.util.concurrent.ConcurrentHashMap;
import javax.crypto.*;
import javax.crypto.spec.SecretKeySpec;

/**
 * KeyStore, KeyGenerator.AES, KeyPairGenerator.EC/Ed25519 (each pair with a self-signed certificate)
 * and KeyInfo factories. Entries are process-wide. Keys are ordinary provider keys, so the default
 * Cipher and Signature take them. Auth is not enforced: no UserNotAuthenticatedException.
 */
public final class AndroidKeyStoreProvider extends Provider {
    static final String NAME = "AndroidKeyStore";

    /** Alias -> {key, certificate chain (key pairs only), the KeyGenParameterSpec it was made with}. */
    static final Map<String, Object[]> ENTRIES = new ConcurrentHashMap<>();

    public AndroidKeyStoreProvider() {
        super(NAME, "1.0", "Android Keystore stand-in (software keys)");
        put("KeyStore.AndroidKeyStore", Store.class.getName());
        put("KeyGenerator.AES", AesGenerator.class.getName());
        put("KeyPairGenerator.EC", PairGenerator.class.getName());
        put("KeyPairGenerator.Ed25519", Ed25519Generator.class.getName());
        put("SecretKeyFactory.AES", SecretInfoFactory.class.getName());
        for (String algorithm : new String[] {"EC", "Ed25519", "EdDSA"}) {
            put("KeyFactory." + algorithm, InfoFactory.class.getName());
        }
    }

    /** Adds the provider (last in the list) unless this class's provider is already there. */
    public static synchronized void install() {
        if (!(Security.getProvider(NAME) instanceof AndroidKeyStoreProvider)) {
            Security.removeProvider(NAME);
            Security.addProvider(new AndroidKeyStoreProvider());
        }
    }

    /** Removes the provider and forgets every entry. */
    public static synchronized void uninstall() {
        Security.removeProvider(NAME);
        ENTRIES.clear();
    }

    static KeyGenParameterSpec spec(AlgorithmParameterSpec params) throws InvalidAlgorithmParameterException {
        if (!(params instanceof KeyGenParameterSpec)) {
            throw new InvalidAlgorithmParameterException("KeyGenParameterSpec required");
        }
        return (KeyGenParameterSpec) params;
    }

    static Object get(String alias, int field) {
        Object[] entry = ENTRIES.get(alias);
        return entry == null ? null : entry[field];
    }

    /** KeyInfo of a key this store holds, from the spec it was generated with. */
    static KeyInfo keyInfo(Key key, Class<?> type) throws InvalidKeySpecException {
        for (Object[] entry : ENTRIES.values()) {
            if (type == KeyInfo.class && entry[0].equals(key)) {
                KeyGenParameterSpec s = (KeyGenParameterSpec) entry[2];
                boolean auth = s.isUserAuthenticationRequired();
                // On a device the hardware flag and security level describe where the key really
                // lives; here they come from the spec alone (StrongBox if requested, else trusted
                // environment), although the key is a software key.
                return new KeyInfo(s.getKeystoreAlias(), true, 0 /* ORIGIN_GENERATED */,
                        s.getKeySize() > 0 ? s.getKeySize() : key instanceof SecretKey ? 128 : 256,
                        s.getKeyValidityStart(), s.getKeyValidityForOriginationEnd(),
                        s.getKeyValidityForConsumptionEnd(), s.getPurposes(), s.getEncryptionPaddings(),
                        s.getSignaturePaddings(), s.isDigestsSpecified() ? s.getDigests() : null, s.getBlockModes(),
                        auth, auth ? Math.max(0, s.getUserAuthenticationValidityDurationSeconds()) : 0,
                        auth ? s.getUserAuthenticationType() : 0, auth, s.isUserAuthenticationValidWhileOnBody(),
                        s.isUnlockedDeviceRequired(), s.isUserPresenceRequired(),
                        auth && s.isInvalidatedByBiometricEnrollment(), s.isUserConfirmationRequired(),
                        s.isStrongBoxBacked() ? 2 /* STRONGBOX */ : 1 /* TRUSTED_ENVIRONMENT */,
                        s.getMaxUsageCount());
            }
        }
        throw new InvalidKeySpecException("not a KeyInfo request for a key of this keystore");
    }

    /** A minimal self-signed X.509 v1 certificate (subject, serial, dates from the spec), DER by hand. */
    static Certificate certificate(KeyPair pair, KeyGenParameterSpec spec) throws GeneralSecurityException {
        boolean ec = pair.getPublic().getAlgorithm().equals("EC");
        // AlgorithmIdentifier of ecdsa-with-SHA256 (1.2.840.10045.4.3.2) or Ed25519 (1.3.101.112).
        byte[] algorithm = new BigInteger(ec ? "300a06082a8648ce3d040302" : "300506032b6570", 16).toByteArray();
        byte[] name = spec.getCertificateSubject().getEncoded();
        byte[] tbs = der(0x30, der(0x02, spec.getCertificateSerialNumber().toByteArray()), algorithm, name,
                der(0x30, time(spec.getCertificateNotBefore()), time(spec.getCertificateNotAfter())),
                name, pair.getPublic().getEncoded());
        Signature signature = Signature.getInstance(ec ? "SHA256withECDSA" : "Ed25519");
        signature.initSign(pair.getPrivate());
        signature.update(tbs);
        byte[] der = der(0x30, tbs, algorithm, der(0x03, new byte[1], signature.sign()));
        return CertificateFactory.getInstance("X.509", "SUN").generateCertificate(new ByteArrayInputStream(der));
    }

    static byte[] time(Date date) {
        SimpleDateFormat format = new SimpleDateFormat("yyyyMMddHHmmss'Z'");
        format.setTimeZone(TimeZone.getTimeZone("UTC"));
        return der(0x18, format.format(date).getBytes(StandardCharsets.US_ASCII)); // GeneralizedTime
    }

    /** One DER TLV of the parts; lengths up to 65535. */
    static byte[] der(int tag, byte[]... parts) {
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        for (byte[] part : parts) {
            body.writeBytes(part);
        }
        int n = body.size();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.write(tag);
        if (n > 255) {
            out.write(0x82);
            out.write(n >> 8);
        } else if (n > 127) {
            out.write(0x81);
        }
        out.write(n);
        out.writeBytes(body.toByteArray());
        return out.toByteArray();
    }

    public static final class Store extends KeyStoreSpi {
        @Override public Key engineGetKey(String alias, char[] password) { return (Key) get(alias, 0); }
        @Override public Certificate[] engineGetCertificateChain(String alias) { return (Certificate[]) get(alias, 1); }
        @Override public Certificate engineGetCertificate(String alias) {
            Certificate[] chain = engineGetCertificateChain(alias);
            return chain == null ? null : chain[0];
        }
        /**
         * The Android Keystore reports when an entry was made; this stub always gives null.
         */
        @Override public Date engineGetCreationDate(String alias) { return null; }
        /**
         * Devices accept imported keys through KeyStore.setEntry with KeyProtection; this stub
         * throws for every set operation, so entries come only from its generators.
         */
        @Override public void engineSetKeyEntry(String alias, Key key, char[] password, Certificate[] chain) {
            throw new UnsupportedOperationException();
        }
        @Override public void engineSetKeyEntry(String alias, byte[] key, Certificate[] chain) {
            throw new UnsupportedOperationException();
        }
        @Override public void engineSetCertificateEntry(String alias, Certificate cert) {
            throw new UnsupportedOperationException();
        }
        @Override public void engineDeleteEntry(String alias) { ENTRIES.remove(alias); }
        @Override public Enumeration<String> engineAliases() {
            return Collections.enumeration(new ArrayList<>(ENTRIES.keySet()));
        }
        @Override public boolean engineContainsAlias(String alias) { return ENTRIES.containsKey(alias); }
        @Override public int engineSize() { return ENTRIES.size(); }
        @Override public boolean engineIsKeyEntry(String alias) { return ENTRIES.containsKey(alias); }
        /**
         * Devices can hold certificate-only entries and find an alias by its certificate; this
         * stub has no such entries, so these two answers are fixed.
         */
        @Override public boolean engineIsCertificateEntry(String alias) { return false; }
        @Override public String engineGetCertificateAlias(Certificate cert) { return null; }
        @Override public void engineStore(OutputStream stream, char[] password) {
            throw new UnsupportedOperationException();
        }
        @Override public void engineLoad(InputStream stream, char[] password) {
            if (stream != null) {
                throw new IllegalArgumentException("InputStream not supported");
            }
        }
    }

    public static final class AesGenerator extends KeyGeneratorSpi {
        private KeyGenParameterSpec spec;
        private SecureRandom random;

        @Override protected void engineInit(SecureRandom random) { throw new UnsupportedOperationException(); }
        @Override protected void engineInit(int size, SecureRandom random) {
            throw new UnsupportedOperationException();
        }
        @Override protected void engineInit(AlgorithmParameterSpec params, SecureRandom random)
                throws InvalidAlgorithmParameterException {
            spec = spec(params);
            this.random = random;
        }
        @Override protected SecretKey engineGenerateKey() {
            byte[] bytes = new byte[(spec.getKeySize() > 0 ? spec.getKeySize() : 128) / 8];
            random.nextBytes(bytes);
            // Device keystore keys keep their material inside the keystore and give null from
            // getEncoded; this SecretKeySpec holds the raw bytes, and getEncoded returns them.
            SecretKey key = new SecretKeySpec(bytes, "AES");
            ENTRIES.put(spec.getKeystoreAlias(), new Object[] {key, null, spec});
            return key;
        }
    }

    /** EC (the spec's curve, else P-256); Ed25519Generator reuses it. */
    public static class PairGenerator extends KeyPairGeneratorSpi {
        private final String algorithm;
        private KeyGenParameterSpec spec;
        private SecureRandom random;

        public PairGenerator() { this("EC"); }
        PairGenerator(String algorithm) { this.algorithm = algorithm; }

        @Override public void initialize(int size, SecureRandom random) { throw new UnsupportedOperationException(); }
        @Override public void initialize(AlgorithmParameterSpec params, SecureRandom random)
                throws InvalidAlgorithmParameterException {
            spec = spec(params);
            this.random = random;
        }
        @Override public KeyPair generateKeyPair() {
            try {
                // SunEC's EC generator fails to construct behind Conscrypt (Robolectric); Conscrypt's
                // Ed25519 keys name their algorithm by OID. So EC from the first provider, Ed25519 SunEC's.
                boolean ec = algorithm.equals("EC");
                KeyPairGenerator generator = ec ? KeyPairGenerator.getInstance("EC")
                        : KeyPairGenerator.getInstance(algorithm, "SunEC");
                if (ec) {
                    // The Android Keystore also picks the curve from the spec's key size (384
                    // gives P-384); this stub ignores the key size and uses P-256 unless the spec
                    // carries a curve.
                    AlgorithmParameterSpec curve = spec.getAlgorithmParameterSpec();
                    generator.initialize(curve != null ? curve : new ECGenParameterSpec("secp256r1"), random);
                }
                KeyPair pair = generator.generateKeyPair();
                Certificate[] chain = {certificate(pair, spec)};
                // Devices hand back a keystore private key whose getEncoded gives null; here the
                // plain provider key is stored and returned from getKey.
                ENTRIES.put(spec.getKeystoreAlias(), new Object[] {pair.getPrivate(), chain, spec});
                return pair;
            } catch (GeneralSecurityException e) {
                throw new ProviderException(e);
            }
        }
    }

    public static final class Ed25519Generator extends PairGenerator {
        public Ed25519Generator() { super("Ed25519"); }
    }

    public static final class SecretInfoFactory extends SecretKeyFactorySpi {
        @Override protected SecretKey engineGenerateSecret(KeySpec spec) throws InvalidKeySpecException {
            throw new InvalidKeySpecException("import not supported");
        }
        @Override protected KeySpec engineGetKeySpec(SecretKey key, Class<?> type) throws InvalidKeySpecException {
            return keyInfo(key, type);
        }
        @Override protected SecretKey engineTranslateKey(SecretKey key) throws InvalidKeyException {
            throw new InvalidKeyException("not supported");
        }
    }

    public static final class InfoFactory extends KeyFactorySpi {
        @Override protected PublicKey engineGeneratePublic(KeySpec spec) throws InvalidKeySpecException {
            throw new InvalidKeySpecException("import not supported");
        }
        @Override protected PrivateKey engineGeneratePrivate(KeySpec spec) throws InvalidKeySpecException {
            throw new InvalidKeySpecException("import not supported");
        }
        @Override protected <T extends KeySpec> T engineGetKeySpec(Key key, Class<T> type)
                throws InvalidKeySpecException {
            return type.cast(keyInfo(key, type));
        }
        @Override protected Key engineTranslateKey(Key key) throws InvalidKeyException {
            throw new InvalidKeyException("not supported");
        }
    }
}
