package unnamed;

/**
 * A PCM stream could not start.
 */
public class PcmStreamException extends Exception {
    public PcmStreamException(String message, Throwable cause) {
        super(message, cause);
    }
}
