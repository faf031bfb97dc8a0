package unnamed;

/**
 * DER reading for keystore signatures, and the audio configuration helpers.
 */
public final class CodecUtils {
    private CodecUtils() {
    }

    // DER (keystore)

    /**
     * Reads the DER length whose first byte is at off: short form (one byte below 0x80) or long
     * form (0x81 to 0x84, then that many big-endian bytes). Malformed input throws "internal".
     */
    public static DerLength readDerLength(byte[] bytes, int off) {
        if (off < 0 || off >= bytes.length) {
            throw new SecureStoreException("internal");
        }
        int first = bytes[off] & 0xFF;
        if (first < 0x80) {
            return new DerLength(off + 1, first);
        }
        int count = first & 0x7F;
        // 0x80 (indefinite length) has no place in DER; more than 4 bytes cannot fit an int.
        if (count == 0 || count > 4 || off + 1 + count > bytes.length) {
            throw new SecureStoreException("internal");
        }
        int length = 0;
        for (int i = 1; i <= count; i++) {
            length = (length << 8) | (bytes[off + i] & 0xFF);
        }
        if (length < 0) {
            throw new SecureStoreException("internal");
        }
        return new DerLength(off + 1 + count, length);
    }

    /**
     * Reads the DER INTEGER whose tag (0x02) is at off. The value is its magnitude: the content
     * bytes without the 0x00 that keeps a high first bit positive.
     */
    public static DerElement readDerInteger(byte[] bytes, int off) {
        if (off < 0 || off >= bytes.length || bytes[off] != 0x02) {
            throw new SecureStoreException("internal");
        }
        DerLength length = readDerLength(bytes, off + 1);
        if (length.length == 0 || length.length > bytes.length - length.offset) {
            throw new SecureStoreException("internal");
        }
        int end = length.offset + length.length;
        int start = length.offset;
        if (bytes[start] == 0 && length.length > 1) {
            start++;
        }
        return new DerElement(end, ArrayUtils.copyOfRange(bytes, start, end));
    }

    // Audio

    /** The sample rates resolveSampleRates chooses from, in Hz. */
    private static final int[] COMMON_SAMPLE_RATES = {8000, 11025, 16000, 22050, 32000, 44100, 48000};

    /** The request's audio source, or the first default source when it leaves it at -1. */
    public static int resolveAudioSource(AudioRequest request) {
        if (request.source == -1) {
            int source = AudioSourceDefaults.SOURCES.get(0);
            CameraLog.debug("AudioConfigUtil", "Using default AUDIO source: " + source);
            return source;
        }
        CameraLog.debug("AudioConfigUtil", "Using provided AUDIO source: " + request.source);
        return request.source;
    }

    /** The request's source format, or 16-bit PCM when it leaves it at -1. */
    public static int resolveAudioFormat(AudioRequest request) {
        if (request.sourceFormat == -1) {
            CameraLog.debug("AudioConfigUtil", "Using default AUDIO source format: 16-bit PCM");
            return android.media.AudioFormat.ENCODING_PCM_16BIT;
        }
        CameraLog.debug("AudioConfigUtil", "Using provided AUDIO source format: " + request.sourceFormat);
        return request.sourceFormat;
    }

    /**
     * Of the common rates inside range, takes the one nearest targetRate (the higher on a tie) at
     * which AudioRecord can capture channelCount channels of 16-bit PCM from audioSource, capturing at the encode
     * rate times captureToEncodeRatio (null: the same rate). If AudioRecord takes none, 44100 Hz.
     */
    public static SampleRates resolveSampleRates(android.util.Range<Integer> range, int targetRate, int channelCount,
            int audioSource, android.util.Rational captureToEncodeRatio) {
        java.util.List<Integer> rates = new java.util.ArrayList<>();
        for (int rate : COMMON_SAMPLE_RATES) {
            if (range.contains(rate)) {
                rates.add(rate);
            }
        }
        rates.sort((a, b) -> {
            int byDistance = Integer.compare(Math.abs(a - targetRate), Math.abs(b - targetRate));
            return byDistance != 0 ? byDistance : Integer.compare(b, a);
        });
        int channelConfig = channelCount == 1 ? android.media.AudioFormat.CHANNEL_IN_MONO
                : android.media.AudioFormat.CHANNEL_IN_STEREO;
        for (int encodeRate : rates) {
            int captureRate = captureRate(encodeRate, captureToEncodeRatio);
            if (android.media.AudioRecord.getMinBufferSize(captureRate, channelConfig,
                    android.media.AudioFormat.ENCODING_PCM_16BIT) > 0) {
                return new SampleRates(captureRate, encodeRate);
            }
        }
        CameraLog.debug("AudioConfigUtil", "No supported sample rate in " + range + " for source " + audioSource
                + ", using 44100Hz");
        return new SampleRates(captureRate(44100, captureToEncodeRatio), 44100);
    }

    private static int captureRate(int encodeRate, android.util.Rational captureToEncodeRatio) {
        if (captureToEncodeRatio == null) {
            return encodeRate;
        }
        return (int) ((long) encodeRate * captureToEncodeRatio.getNumerator() / captureToEncodeRatio.getDenominator());
    }
}
