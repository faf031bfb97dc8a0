package unnamed;

/**
 * The sample rates that audio is captured and encoded at, in Hz.
 */
public class SampleRates {
    public final int captureRate;
    public final int encodeRate;

    public SampleRates(int captureRate, int encodeRate) {
        this.captureRate = captureRate;
        this.encodeRate = encodeRate;
    }
}
