package unnamed;

/**
 * A keystore operation failed; the code goes to Dart.
 */
public class SecureStoreException extends CodedException {
    public SecureStoreException(String code) {
        super(code);
    }
}
