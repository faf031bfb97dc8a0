/*
 * Checks that a CallbackBridge channel passes each message to its handler and delivers the reply,
 * and that the sender receives null when the handler throws.
 */
package unnamed;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import io.flutter.embedding.engine.dart.DartExecutor;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MessageChannelTest {
    @Test
    public void messagesAreAnsweredFailuresWithNull() {
        CallbackBridge channel = new CallbackBridge(new DartExecutor(), "echo", new StandardChannelCodec(0), null);
        channel.setMessageHandler((message, reply) -> reply.reply(((String) message).substring(3)));
        List<Object> replies = new ArrayList<>();
        channel.send("to hi", replies::add);
        // "x".substring(3) throws StringIndexOutOfBoundsException, so the second reply is null.
        channel.send("x", replies::add);
        shadowOf(getMainLooper()).idle();
        assertEquals(Arrays.asList("hi", null), replies);
    }
}
