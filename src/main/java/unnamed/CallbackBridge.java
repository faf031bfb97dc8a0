package unnamed;

import android.content.Context;
import android.view.ActionMode;

import androidx.collection.SimpleArrayMap;

import io.flutter.plugin.common.BinaryMessenger;

/**
 * Two things under one name. As a message channel, primary is the channel name and codec the
 * channel's codec; as an action mode callback wrapper, primary is the framework callback, with the
 * context and the wrapped menus.
 */
public class CallbackBridge {
    public Object primary;
    public Object codec;
    public Object menus;
    public Object context;
    public BinaryMessenger messenger;
    public Object taskQueue;

    public CallbackBridge(BinaryMessenger messenger, String name, ChannelCodec codec, Object taskQueue) {
        this.messenger = messenger;
        this.primary = name;
        this.codec = codec;
        this.taskQueue = taskQueue;
    }

    public CallbackBridge(Context context, ActionMode.Callback callback) {
        this.context = context;
        this.primary = callback;
        this.menus = new SimpleArrayMap<>();
    }

    /** Sets the channel's message handler; null clears it. */
    public void setMessageHandler(ChannelMessageHandler handler) {
        messenger.setMessageHandler((String) primary,
            handler == null ? null : new DeviceKeyManager(this, handler, 10, false));
    }

    public void send(Object message, MessageReply callback) {
        ChannelCodec channelCodec = (ChannelCodec) codec;
        messenger.send((String) primary, channelCodec.encode(message),
            callback == null ? null : reply -> callback.reply(channelCodec.decode(reply)));
    }

    public WrappedActionMode wrapActionMode(ModeHandle mode) {
        return new WrappedActionMode((Context) context, mode);
    }
}
