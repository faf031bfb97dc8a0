package unnamed;

/**
 * Key algorithms; createWrapKey switches on the ordinal, so the order matters.
 */
public enum KeyAlgorithm {
    AES_256_GCM,
    EC_P256,
    ED25519
}
