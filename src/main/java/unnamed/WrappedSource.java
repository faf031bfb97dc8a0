package unnamed;

/**
 * What DeviceKeyManager kind 8 holds. No member is used.
 */
public class WrappedSource {
}
