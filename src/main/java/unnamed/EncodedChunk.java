package unnamed;

/**
 * A chunk the encoder is still handling (an entry of VideoEncoderCore.pendingBuffers). No member is
 * used.
 */
public class EncodedChunk {
}
