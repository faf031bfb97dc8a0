/*
 * An immutable holder of three final flags, each set once by the constructor in argument order and
 * exposed as a public field.
 */
package unnamed;

/**
 * How a new key is bound to user authentication.
 */
public final class AuthPolicy {
    public final boolean requireAuth;
    public final boolean invalidateOnEnrollment;
    public final boolean useAuthParameters;

    public AuthPolicy(boolean requireAuth, boolean invalidateOnEnrollment, boolean useAuthParameters) {
        this.requireAuth = requireAuth;
        this.invalidateOnEnrollment = invalidateOnEnrollment;
        this.useAuthParameters = useAuthParameters;
    }
}
