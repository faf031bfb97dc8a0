package unnamed;

import io.flutter.plugin.common.BinaryMessenger;

/**
 * The messenger's reply to one message, in bytes.
 */
public interface RawReply extends BinaryMessenger.BinaryReply {
}
