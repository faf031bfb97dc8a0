package unnamed;

/**
 * What DeviceKeyManager kind 14 holds. No member is used.
 */
public class WrappedOwner {
}
