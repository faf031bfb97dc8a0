package unnamed;

/**
 * Data to sign, and whether the signature is returned as produced instead of as raw r || s.
 */
public final class SignRequest {
    public final byte[] payload;
    public final boolean keepEncoded;

    public SignRequest(byte[] payload, boolean keepEncoded) {
        this.payload = payload;
        this.keepEncoded = keepEncoded;
    }
}
