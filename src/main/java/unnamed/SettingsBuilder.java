package unnamed;

/**
 * Two things under one name. As audio settings, source is the audio source (an Integer) and build()
 * checks every setting and returns a copy. As a surface processor's holder, source is its
 * ProcessorExecutor.
 */
public class SettingsBuilder {
    public Object source;
    public Integer captureSampleRate;
    public Integer encodeSampleRate;
    public Integer channelCount;
    public Integer audioFormat;

    /** Every setting must be set: the source and format not -1, the rates and count positive. */
    public Object build() {
        String missing = "";
        if (source == null || (Integer) source == -1) {
            missing += " audioSource";
        }
        if (captureSampleRate == null || captureSampleRate <= 0) {
            missing += " captureSampleRate";
        }
        if (encodeSampleRate == null || encodeSampleRate <= 0) {
            missing += " encodeSampleRate";
        }
        if (channelCount == null || channelCount <= 0) {
            missing += " channelCount";
        }
        if (audioFormat == null || audioFormat == -1) {
            missing += " audioFormat";
        }
        if (!missing.isEmpty()) {
            throw new IllegalArgumentException("Required settings missing or non-positive:" + missing);
        }
        SettingsBuilder settings = new SettingsBuilder();
        settings.source = source;
        settings.captureSampleRate = captureSampleRate;
        settings.encodeSampleRate = encodeSampleRate;
        settings.channelCount = channelCount;
        settings.audioFormat = audioFormat;
        return settings;
    }
}
