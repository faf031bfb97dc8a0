package unnamed;

/**
 * The device signing key as ensureDeviceKey reports it.
 */
public final class DeviceKeyInfo {
    /** "ES256" or "Ed25519". */
    public final String algorithm;
    /** X.509 (SubjectPublicKeyInfo) encoding of the public key. */
    public final byte[] publicKey;
    /** Label of the ladder step that made the key. */
    public final String step;
    public final boolean strongBox;

    public DeviceKeyInfo(String algorithm, byte[] publicKey, String step, boolean strongBox) {
        this.algorithm = algorithm;
        this.publicKey = publicKey;
        this.step = step;
        this.strongBox = strongBox;
    }
}
