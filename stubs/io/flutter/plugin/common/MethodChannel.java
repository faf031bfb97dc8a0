// Stand-in for Flutter's MethodChannel over the standard codec. A call is the list
// [method, arguments]; a reply is [0, result] on success, [1, code, message, details] on error,
// and no bytes at all (null) when the method is not implemented.
package io.flutter.plugin.common;

import android.util.Log;

import java.util.Arrays;
import java.util.List;

public class MethodChannel {
    private final BinaryMessenger messenger;
    private final String name;

    public MethodChannel(BinaryMessenger messenger, String name) {
        this.messenger = messenger;
        this.name = name;
    }

    public void setMethodCallHandler(MethodCallHandler handler) {
        messenger.setMessageHandler(name, handler == null ? null : (message, reply) -> {
            // Flutter's StandardMethodCodec writes a call as two bare values (name, arguments) and
            // a reply as a status byte followed by values; this stub wraps each in a list.
            List<?> call = (List<?>) StandardMessageCodec.INSTANCE.decodeMessage(message);
            try {
                handler.onMethodCall(new MethodCall((String) call.get(0), call.get(1)), new Result() {
                    @Override
                    public void success(Object result) {
                        reply.reply(StandardMessageCodec.INSTANCE.encodeMessage(Arrays.asList(0, result)));
                    }

                    @Override
                    public void error(String errorCode, String errorMessage, Object errorDetails) {
                        reply.reply(StandardMessageCodec.INSTANCE.encodeMessage(
                            Arrays.asList(1, errorCode, errorMessage, errorDetails)));
                    }

                    @Override
                    public void notImplemented() {
                        reply.reply(null);
                    }
                });
            } catch (RuntimeException e) {
                Log.e("MethodChannel#" + name, "Failed to handle method call", e);
                reply.reply(StandardMessageCodec.INSTANCE.encodeMessage(
                    Arrays.asList(1, "error", e.getMessage(), null)));
            }
        });
    }

    public interface Result {
        void success(Object result);

        void error(String errorCode, String errorMessage, Object errorDetails);

        void notImplemented();
    }

    public interface MethodCallHandler {
        void onMethodCall(MethodCall call, Result result);
    }
}
