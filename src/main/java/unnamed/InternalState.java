package unnamed;

/**
 * A camera's internal state. DeviceKeyManager.updateCameraState maps it by ordinal, so the order
 * matters.
 */
public enum InternalState {
    RELEASED, RELEASING, CLOSED, PENDING_OPEN, CLOSING, OPENING, OPEN, CONFIGURED
}
