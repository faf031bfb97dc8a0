package unnamed;

/**
 * Steps of the device key ladder, with the label each attempt is logged and reported under.
 */
public enum KeyGenStep {
    ED25519_TEE("KS-ED25519", true, false),
    STRONG_BOX("KS-SB", false, true),
    TEE("KS-TEE", false, false),
    TEE_RETRY("KS-TEE2", false, false);

    public final String label;
    public final boolean ed25519;
    public final boolean strongBox;

    KeyGenStep(String label, boolean ed25519, boolean strongBox) {
        this.label = label;
        this.ed25519 = ed25519;
        this.strongBox = strongBox;
    }
}
