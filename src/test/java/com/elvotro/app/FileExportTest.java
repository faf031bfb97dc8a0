/*
 * Exercises the "elvotro/file_export" channel's "share" call, which hands a cache file to a
 * chooser through one fixed content URI. The first test checks that the file is moved, not copied,
 * and that the provider serves its bytes, type, name and size. It also checks that those bytes
 * expire on a main-looper timer. The second test checks the fallbacks when only a path is given,
 * and the replies to bad calls.
 */
package com.elvotro.app;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentResolver;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Looper;
import android.provider.OpenableColumns;

import com.elvotro.testing.Channels;

import io.flutter.plugin.common.BinaryMessenger;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.HashMap;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class FileExportTest {
    /**
     * These fields are set per test instance, so each test method gets its own started activity,
     * messenger and resolver.
     */
    private final MainActivity activity = Channels.start();
    private final BinaryMessenger messenger = Channels.messenger(activity);
    private final ContentResolver resolver = activity.getContentResolver();

    /**
     * Sends "share" and expects a chooser wrapping an ACTION_SEND whose stream is always the same
     * "statement" URI. It returns that inner intent so callers can read its type, title and
     * stream.
     */
    private Intent share(Map<String, Object> args) {
        assertNull(Channels.call(messenger, "elvotro/file_export", "share", args).code);
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("content://com.elvotro.app.export/statement", send.getParcelableExtra(Intent.EXTRA_STREAM).toString());
        return send;
    }

    @Test
    public void shareMovesTheFileIntoTheProvider() throws Exception {
        File file = new File(activity.getCacheDir(), "s.pdf");
        Files.write(file.toPath(), new byte[]{1, 2, 3});
        Map<String, Object> args = new HashMap<>();
        args.put("path", file.getPath());
        args.put("mime", "application/pdf");
        args.put("name", "May.pdf");
        Uri uri = share(args).getParcelableExtra(Intent.EXTRA_STREAM);

        // The source file no longer exists, yet the provider still returns its three bytes, so the
        // data now lives in the provider rather than on disk.
        assertFalse(file.exists());
        assertArrayEquals(new byte[]{1, 2, 3}, Channels.read(resolver, uri));
        assertEquals("application/pdf", resolver.getType(uri));
        try (Cursor cursor = resolver.query(uri, null, null, null, null)) {
            assertTrue(cursor.moveToFirst());
            assertEquals("May.pdf", cursor.getString(cursor.getColumnIndex(OpenableColumns.DISPLAY_NAME)));
            assertEquals(3, cursor.getLong(cursor.getColumnIndex(OpenableColumns.SIZE)));
        }

        // The bytes are dropped 5 minutes after the last open.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(299));
        // After 299 seconds of shadow time the static pendingData is still set. One more second
        // reaches the 300-second mark and clears it, after which reading the same URI yields zero
        // bytes.
        assertNotNull(MemoryExportProvider.pendingData);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertNull(MemoryExportProvider.pendingData);
        assertArrayEquals(new byte[0], Channels.read(resolver, uri));
    }

    @Test
    public void defaultsAndBadCalls() throws Exception {
        Map<String, Object> args = new HashMap<>();
        // The path names a file that does not exist, yet share still succeeds. With no "mime" or
        // "name", the intent and provider fall back to application/octet-stream and the title
        // "statement".
        args.put("path", new File(activity.getCacheDir(), "gone").getPath());
        Intent send = share(args);
        assertEquals("application/octet-stream", send.getType());
        assertEquals("statement", send.getStringExtra(Intent.EXTRA_TITLE));
        assertEquals("application/octet-stream", resolver.getType(send.getParcelableExtra(Intent.EXTRA_STREAM)));

        // Without "path", share answers "bad_args" even when a name is given, and "open" is not a
        // method of this channel at all.
        args.remove("path");
        args.put("name", "x");
        assertEquals("bad_args", Channels.call(messenger, "elvotro/file_export", "share", args).code);
        assertTrue(Channels.call(messenger, "elvotro/file_export", "open", args).notImplemented);
        assertNull(shadowOf(activity).getNextStartedActivity());
    }
}
