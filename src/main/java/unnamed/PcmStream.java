package unnamed;

import java.nio.ByteBuffer;

/**
 * A source of PCM audio. read fills the buffer from its position, leaving the position where it
 * was, and tells how many bytes it wrote and when.
 */
public interface PcmStream {
    PacketInfo read(ByteBuffer buffer);
}
