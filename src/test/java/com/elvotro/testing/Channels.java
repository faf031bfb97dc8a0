/*
 * Starts MainActivity under Robolectric and reaches its Flutter engine's binary messenger. Method
 * calls are sent as a [method, args] list encoded with StandardMessageCodec, and each raw reply is
 * turned into a Reply. Replies may come from other threads, so call keeps idling the main looper
 * until one arrives. read pairs a provider query for the size with repeated opens until that many
 * bytes come back.
 */
package com.elvotro.testing;

import static org.robolectric.Shadows.shadowOf;

import android.content.ContentResolver;
import android.database.Cursor;
import android.net.Uri;
import android.os.Looper;
import android.provider.OpenableColumns;

import com.elvotro.app.MainActivity;

import io.flutter.plugin.common.BinaryMessenger;
import io.flutter.plugin.common.StandardMessageCodec;

import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import org.robolectric.Robolectric;

/** Plays Dart's side of the method channels: sends calls over the messenger and waits for replies. */
public final class Channels {
    /**
     * Exactly one outcome is filled in: notImplemented for an empty reply, value for success, or
     * code and message for an error. A success leaves code null, which is why tests treat a null
     * code as success.
     */
    public static final class Reply {
        public boolean notImplemented;
        public Object value;
        public String code;
        public String message;
    }

    /**
     * setup() drives the activity through create, start and resume before it is returned.
     */
    public static MainActivity start() {
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    public static BinaryMessenger messenger(MainActivity activity) {
        return activity.getFlutterEngine().getDartExecutor().getBinaryMessenger();
    }

    public static Reply call(BinaryMessenger messenger, String channel, String method, Object args) {
        // The reply is boxed in a one-element array because a null ByteBuffer, meaning not
        // implemented, still has to mark the box as filled.
        AtomicReference<Object[]> box = new AtomicReference<>();
        messenger.send(channel, StandardMessageCodec.INSTANCE.encodeMessage(Arrays.asList(method, args)),
            bytes -> box.set(new Object[]{bytes}));
        // Idling runs main-thread work, including replies posted there. Replies made on a worker
        // thread are waited for with 5 ms sleeps, for at most 10 seconds before the call fails.
        long deadline = System.currentTimeMillis() + 10_000;
        while (box.get() == null) {
            shadowOf(Looper.getMainLooper()).idle();
            if (box.get() != null) break;
            if (System.currentTimeMillis() > deadline) throw new AssertionError("no reply to " + channel + " " + method);
            try {
                Thread.sleep(5);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        Reply reply = new Reply();
        ByteBuffer bytes = (ByteBuffer) box.get()[0];
        // A decoded null marks not-implemented. A list whose first element is 0 carries the result
        // second; any other list carries the error code second and the message third.
        List<?> envelope = (List<?>) StandardMessageCodec.INSTANCE.decodeMessage(bytes);
        if (envelope == null) {
            reply.notImplemented = true;
        } else if (Integer.valueOf(0).equals(envelope.get(0))) {
            reply.value = envelope.get(1);
        } else {
            reply.code = (String) envelope.get(1);
            reply.message = (String) envelope.get(2);
        }
        return reply;
    }

    /**
     * Reads a content URI whole. Under Robolectric a pipe is a temporary file, so a read can end
     * before the provider's writer thread has written; this re-opens until the size that the URI
     * reports comes back, within 5 seconds.
     */
    public static byte[] read(ContentResolver resolver, Uri uri) throws IOException {
        // size stays 0 when the query gives no cursor or no SIZE column, so the first read is then
        // accepted whatever its length.
        long size = 0;
        try (Cursor cursor = resolver.query(uri, null, null, null, null)) {
            int column = cursor == null ? -1 : cursor.getColumnIndex(OpenableColumns.SIZE);
            if (column >= 0 && cursor.moveToFirst()) size = cursor.getLong(column);
        }
        long deadline = System.currentTimeMillis() + 5_000;
        while (true) {
            byte[] bytes;
            try (InputStream in = resolver.openInputStream(uri)) {
                bytes = in.readAllBytes();
            }
            // A read at least as long as the reported size, or any read once the 5 seconds are up,
            // is returned as is. A shorter read is retried after 10 ms.
            if (bytes.length >= size || System.currentTimeMillis() > deadline) return bytes;
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }
}
