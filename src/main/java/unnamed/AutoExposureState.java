/*
 * Auto-exposure states that CaptureResultSource.getAeState returns for a capture result.
 */
package unnamed;

public enum AutoExposureState {
    UNKNOWN, INACTIVE, SEARCHING, CONVERGED, LOCKED, FLASH_REQUIRED
}
