package unnamed;

/**
 * The encoder that a buffer callback (DeviceKeyManager kind 23) belongs to.
 */
public class EncoderCallbackHolder {
    public final VideoEncoderCore encoder;

    public EncoderCallbackHolder(VideoEncoderCore encoder) {
        this.encoder = encoder;
    }
}
