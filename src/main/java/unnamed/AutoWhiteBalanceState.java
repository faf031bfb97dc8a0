/*
 * White-balance states that CaptureResultSource.getAwbState returns for a capture result.
 */
package unnamed;

public enum AutoWhiteBalanceState {
    UNKNOWN, INACTIVE, METERING, CONVERGED, LOCKED
}
