package unnamed;

/**
 * What a new keystore key is made with: alias, algorithm, StrongBox wish and auth policy.
 */
public final class KeySpecRequest {
    public final String alias;
    public final KeyAlgorithm algorithm;
    public final boolean preferStrongBox;
    public final AuthPolicy policy;

    public KeySpecRequest(String alias, KeyAlgorithm algorithm, boolean preferStrongBox, AuthPolicy policy) {
        this.alias = alias;
        this.algorithm = algorithm;
        this.preferStrongBox = preferStrongBox;
        this.policy = policy;
    }
}
