/*
 * Checks that DeviceKeyManager, built on a KeyEventSender, sends key-down and key-up events over
 * the flutter/keyevent channel and passes each reply's handled flag to the answer callback. The
 * fake Dart handler records type, character and key code, and reports handled only for the first
 * message it receives.
 */
package unnamed;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.view.KeyEvent;

import io.flutter.embedding.engine.dart.DartExecutor;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class KeyEventChannelTest {
    @Test
    public void downAndUpAreSentOthersAnsweredFalse() {
        DartExecutor dart = new DartExecutor();
        List<Object> sent = new ArrayList<>();
        StandardChannelCodec codec = new StandardChannelCodec(0);
        dart.setMessageHandler("flutter/keyevent", (message, reply) -> {
            Map<?, ?> event = (Map<?, ?>) codec.decode(message);
            // KEYCODE_A is 29, and its character is "a".
            sent.add(event.get("type") + " " + event.get("character") + " " + event.get("keyCode"));
            reply.reply(codec.encode(Collections.singletonMap("handled", sent.size() == 1)));
        });
        DeviceKeyManager responder = new DeviceKeyManager(new KeyEventSender(dart));
        List<Boolean> answers = new ArrayList<>();
        // ACTION_MULTIPLE is answered false at once, before the looper runs, so its answer comes
        // first; then come down (true, being the first message) and up (false).
        for (int action : new int[]{KeyEvent.ACTION_DOWN, KeyEvent.ACTION_UP, KeyEvent.ACTION_MULTIPLE}) {
            responder.handleKeyEvent(new KeyEvent(action, KeyEvent.KEYCODE_A), answers::add);
        }
        shadowOf(getMainLooper()).idle();
        assertEquals(Arrays.asList("keydown a 29", "keyup a 29"), sent);
        assertEquals(Arrays.asList(false, true, false), answers);
    }
}
