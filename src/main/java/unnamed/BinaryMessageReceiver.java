package unnamed;

import io.flutter.plugin.common.BinaryMessenger;

import java.nio.ByteBuffer;

/**
 * The messenger's handler for one channel; the messenger's reply is handed on as a RawReply.
 */
public interface BinaryMessageReceiver extends BinaryMessenger.BinaryMessageHandler {
    void onMessage(ByteBuffer message, RawReply reply);

    @Override
    default void onMessage(ByteBuffer message, BinaryMessenger.BinaryReply reply) {
        onMessage(message, reply instanceof RawReply ? (RawReply) reply : reply::reply);
    }
}
