package unnamed;

/**
 * The tags attached to a capture (DeviceKeyManager.getView). No member is used.
 */
public class CaptureTags {
}
