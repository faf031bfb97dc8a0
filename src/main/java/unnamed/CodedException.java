package unnamed;

/**
 * A failure that carries the error code to reply to Dart.
 */
public class CodedException extends RuntimeException {
    public final String code;

    public CodedException(String code) {
        super(code);
        this.code = code;
    }
}
