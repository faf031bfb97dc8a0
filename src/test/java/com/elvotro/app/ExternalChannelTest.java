/*
 * Drives the "elvotro/external" channel as Dart would and checks which activity each call starts.
 * "appSettings" opens this app's details settings page, and "open" starts a view intent for http
 * and https URLs; other schemes, a missing URL and an unknown method start nothing.
 */
package com.elvotro.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.provider.Settings;

import com.elvotro.testing.Channels;

import io.flutter.plugin.common.BinaryMessenger;

import java.util.Collections;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ExternalChannelTest {
    @Test
    public void opensSettingsAndWebLinksOnly() {
        MainActivity activity = Channels.start();
        BinaryMessenger messenger = Channels.messenger(activity);

        // A null error code means a success reply. Each getNextStartedActivity takes one launch
        // off the shadow's queue, so every call is matched to exactly the intent it started.
        assertNull(Channels.call(messenger, "elvotro/external", "appSettings", null).code);
        Intent settings = shadowOf(activity).getNextStartedActivity();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.getAction());
        assertEquals("package:com.elvotro.app", settings.getDataString());

        for (String url : new String[]{"https://example.org/a", "http://example.org"}) {
            assertNull(Channels.call(messenger, "elvotro/external", "open", Collections.singletonMap("url", url)).code);
            Intent view = shadowOf(activity).getNextStartedActivity();
            assertEquals(Intent.ACTION_VIEW, view.getAction());
            assertEquals(url, view.getDataString());
        }

        // An ftp URL and an absent "url" key both come back as "bad_scheme". The final null check
        // proves that neither of them, nor the unknown "close" call, queued an activity.
        assertEquals("bad_scheme", Channels.call(messenger, "elvotro/external", "open",
            Collections.singletonMap("url", "ftp://example.org")).code);
        assertEquals("bad_scheme", Channels.call(messenger, "elvotro/external", "open", Collections.emptyMap()).code);
        assertTrue(Channels.call(messenger, "elvotro/external", "close", null).notImplemented);
        assertNull(shadowOf(activity).getNextStartedActivity());
    }
}
