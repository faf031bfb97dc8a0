/*
 * Exercises the "elvotro_secure/update" channel. installApk accepts only an existing file inside
 * the app's "updates" folder. It launches a view intent, with read permission granted, on a
 * content URI whose path is the file's path relative to that folder. The provider behind the URI
 * serves the bytes, the package-archive type, the name and the size. The other calls open the
 * unknown-sources settings, report whether installs may be requested and return the app's version.
 */
package com.elvotro.secure;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentResolver;
import android.content.Intent;
import android.database.Cursor;
import android.provider.OpenableColumns;
import android.provider.Settings;

import com.elvotro.app.MainActivity;
import com.elvotro.testing.Channels;

import io.flutter.plugin.common.BinaryMessenger;

import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class UpdateChannelTest {
    private static final String APK = "application/vnd.android.package-archive";
    private final MainActivity activity = Channels.start();
    private final BinaryMessenger messenger = Channels.messenger(activity);

    /**
     * A null path sends null arguments instead of a map, which is how the missing-path case is
     * produced.
     */
    private Channels.Reply call(String method, String path) {
        return Channels.call(messenger, "elvotro_secure/update", method,
            path == null ? null : Collections.singletonMap("path", path));
    }

    @Test
    public void installApkServesOnlyFilesOfTheUpdateFolder() throws Exception {
        // mkdirs is needed because the nested "updates/v2" folders do not exist in a fresh files
        // directory.
        File apk = new File(activity.getFilesDir(), "updates/v2/app.apk");
        apk.getParentFile().mkdirs();
        Files.write(apk.toPath(), new byte[]{7, 8});
        File outside = new File(activity.getFilesDir(), "app.apk");
        Files.write(outside.toPath(), new byte[]{9});

        assertNull(call("installApk", apk.getPath()).code);
        Intent view = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        // The authority is fixed and the "updates" folder is dropped from the path, so
        // updates/v2/app.apk becomes /v2/app.apk.
        assertEquals("content://com.elvotro.app.nxupdate/v2/app.apk", view.getDataString());
        assertEquals(APK, view.getType());
        assertTrue((view.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
        ContentResolver resolver = activity.getContentResolver();
        try (InputStream in = resolver.openInputStream(view.getData())) {
            assertArrayEquals(new byte[]{7, 8}, in.readAllBytes());
        }
        assertEquals(APK, resolver.getType(view.getData()));
        try (Cursor cursor = resolver.query(view.getData(), null, null, null, null)) {
            assertTrue(cursor.moveToFirst());
            assertEquals("app.apk", cursor.getString(cursor.getColumnIndex(OpenableColumns.DISPLAY_NAME)));
            assertEquals(2, cursor.getLong(cursor.getColumnIndex(OpenableColumns.SIZE)));
        }

        // These cases are each rejected with "bad_args": a file outside the folder, a path
        // climbing out of it with "..", a missing file, the folder itself and no path. Each path
        // doubles as the assertion message so a failing case names itself, and afterwards no
        // activity may have been started.
        for (String path : new String[]{outside.getPath(), apk.getParent() + "/../../app.apk",
                apk.getParent() + "/none.apk", apk.getParent(), null}) {
            assertEquals(path, "bad_args", call("installApk", path).code);
        }
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void installSettingsPermissionAndVersion() {
        assertNull(call("openInstallSettings", null).code);
        Intent settings = shadowOf(activity).getNextStartedActivity();
        assertEquals(Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES, settings.getAction());
        assertEquals("package:com.elvotro.app", settings.getDataString());
        // With no activity attached, the settings intent is started from the application instead,
        // which needs FLAG_ACTIVITY_NEW_TASK.
        activity.getFlutterEngine().detachFromActivity();
        assertNull(call("openInstallSettings", null).code);
        Intent fromApp = shadowOf(activity.getApplication()).getNextStartedActivity();
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK, fromApp.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK);

        // canInstallPackages returns the package manager's setting as a Boolean.
        shadowOf(activity.getPackageManager()).setCanRequestPackageInstalls(true);
        assertEquals(true, call("canInstallPackages", null).value);

        // The version code is compared as a Long; HashMap equality needs the same boxed type on
        // both sides.
        Map<String, Object> version = new HashMap<>();
        version.put("versionName", "1.0.0");
        version.put("versionCode", 1L);
        assertEquals(version, call("appVersion", null).value);
    }
}
