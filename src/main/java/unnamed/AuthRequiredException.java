package unnamed;

/**
 * The key needs a fresh user authentication before it can be used.
 */
public class AuthRequiredException extends CodedException {
    public AuthRequiredException() {
        super("authRequired");
    }
}
