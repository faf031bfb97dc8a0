package unnamed;

import java.nio.ByteBuffer;

/**
 * Turns channel messages into bytes and back.
 */
public interface ChannelCodec {
    ByteBuffer encode(Object message);

    Object decode(ByteBuffer message);
}
