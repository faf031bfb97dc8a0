package unnamed;

import android.util.Range;

/**
 * What audio is asked for. -1 leaves the source, the source format (an AudioFormat encoding) or
 * the channel count to the resolver, as DEFAULT_RANGE leaves the sample rate.
 */
public class AudioRequest {
    public static final Range<Integer> DEFAULT_RANGE = new Range<>(0, Integer.MAX_VALUE);
    public int source = -1;
    public int sourceFormat = -1;
    public int channelCount = -1;
    public Range<Integer> sampleRateRange = DEFAULT_RANGE;
}
