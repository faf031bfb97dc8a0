package unnamed;

import javax.crypto.Cipher;

/**
 * An initialised AES-GCM cipher and the data sealWrappedKey runs through it.
 */
public final class CipherRequest {
    public final Cipher cipher;
    public final byte[] payload;
    /** The key needs a user authentication for this use (a CryptoObject prompt). */
    public final boolean authRequired;
    public final boolean encrypting;
    public final String alias;

    public CipherRequest(Cipher cipher, byte[] payload, boolean authRequired, boolean encrypting, String alias) {
        this.cipher = cipher;
        this.payload = payload;
        this.authRequired = authRequired;
        this.encrypting = encrypting;
        this.alias = alias;
    }
}
