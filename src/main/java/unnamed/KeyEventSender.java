package unnamed;

import io.flutter.plugin.common.BinaryMessenger;

/**
 * The key event channel: key events go to Dart as maps on "flutter/keyevent" in the standard
 * codec, and the answer says whether Dart handled them.
 */
public class KeyEventSender {
    public final Object channel;

    public KeyEventSender(BinaryMessenger messenger) {
        this.channel = new CallbackBridge(messenger, "flutter/keyevent", new StandardChannelCodec(0), null);
    }
}
