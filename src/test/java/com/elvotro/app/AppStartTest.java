/*
 * Checks under Robolectric that a started MainActivity answers on four method channels. Null
 * arguments must draw the bad_args and bad_scheme errors, setScreenSecure false must succeed,
 * supportedAbis must echo Build.SUPPORTED_ABIS, and an unknown method on the update channel must
 * be reported as not implemented.
 */
package com.elvotro.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.os.Build;

import com.elvotro.testing.Channels;

import io.flutter.plugin.common.BinaryMessenger;

import java.util.Arrays;
import java.util.Collections;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AppStartTest {
    @Test
    public void startedActivityAnswersOnAllFourChannels() {
        BinaryMessenger messenger = Channels.messenger(Channels.start());

        assertEquals("bad_args", Channels.call(messenger, "elvotro/file_export", "share", null).code);
        assertEquals("bad_scheme", Channels.call(messenger, "elvotro/external", "open", null).code);
        Channels.Reply secure = Channels.call(messenger, "elvotro_secure", "setScreenSecure",
            Collections.singletonMap("secure", false));
        // A false notImplemented together with a null code means a handler took the call and
        // replied with success.
        assertFalse(secure.notImplemented);
        assertNull(secure.code);
        Channels.Reply abis = Channels.call(messenger, "elvotro_secure/update", "supportedAbis", null);
        assertEquals(Arrays.asList(Build.SUPPORTED_ABIS), abis.value);
        assertTrue(Channels.call(messenger, "elvotro_secure/update", "nope", null).notImplemented);
    }
}
