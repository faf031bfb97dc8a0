/*
 * Bridges two Flutter method channels to Android intents. The export channel reads a file named by
 * Dart into memory and deletes it. It then stores the bytes, MIME type and display name in
 * MemoryExportProvider's static fields and opens a share chooser for a content URI under this
 * package's ".export" authority, so the receiving app reads the bytes through that provider. The
 * external channel opens this app's system settings page or views an http or https URL, and
 * rejects other schemes with bad_scheme.
 */
package com.elvotro.app;

import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;

import androidx.annotation.NonNull;

import io.flutter.embedding.android.FlutterFragmentActivity;
import io.flutter.embedding.engine.FlutterEngine;
import io.flutter.plugin.common.BinaryMessenger;
import io.flutter.plugin.common.MethodChannel;

import java.io.File;

import unnamed.StringUtils;

/**
 * Host activity. Registers the file export and external launch channels.
 */
public final class MainActivity extends FlutterFragmentActivity {
    /**
     * Runs the superclass setup first so the engine's standard registration happens, then attaches
     * both handlers to the engine's binary messenger; the handlers capture this activity for
     * startActivity and getPackageName.
     */
    @Override
    public void configureFlutterEngine(@NonNull FlutterEngine flutterEngine) {
        super.configureFlutterEngine(flutterEngine);
        BinaryMessenger messenger = flutterEngine.getDartExecutor().getBinaryMessenger();

        new MethodChannel(messenger, "elvotro/file_export").setMethodCallHandler(
            (call, result) -> {
                if ("share".equals(call.method)) {
                    String path = call.argument("path");

                    String mime = call.argument("mime");
                    // Missing mime and name fall back to a generic binary type and "statement";
                    // path is the only argument whose absence is reported as bad_args.
                    if (mime == null) mime = "application/octet-stream";
                    String name = call.argument("name");
                    if (name == null) name = "statement";
                    if (path == null) {
                        result.error("bad_args", "path", null);
                        return;
                    }
                    // Read bytes into memory, then immediately wipe temp file
                    File file = new File(path);
                    byte[] bytes;
                    try {
                        // A path that does not exist gives an empty array instead of an error, so
                        // the chooser still opens and the provider serves zero bytes.
                        bytes = file.exists() ? StringUtils.readAllBytes(file) : new byte[0];
                    } catch (Throwable error) {
                        // A read failure propagates unchecked out of the handler, so no reply is
                        // sent and the file is left in place because the delete below is skipped.
                        throw rethrow(error);
                    }
                    // The delete result is ignored; from here the bytes exist only in memory.
                    file.delete();
                    // Hand bytes to the in-process ContentProvider
                    MemoryExportProvider.mainHandler.removeCallbacks(MemoryExportProvider.clearTask);
                    MemoryExportProvider.pendingData = bytes;
                    MemoryExportProvider.mimeType = mime;
                    MemoryExportProvider.displayName = name;
                    // The path segment is fixed and the provider never looks at it, so whichever
                    // export was stored last is what any reader of this URI gets.
                    Uri uri = Uri.parse("content://" + getPackageName() + ".export/statement");
                    Intent send =
                        new Intent(Intent.ACTION_SEND).setType(mime)
                            .putExtra(Intent.EXTRA_STREAM, uri)
                            .putExtra(Intent.EXTRA_TITLE, name)
                            .addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    // The read grant lets the app picked in the chooser open the content URI;
                    // success is returned once the chooser is started, not when sharing ends.
                    startActivity(Intent.createChooser(send, name));
                    result.success(null);
                } else result.notImplemented();
            }
        );

        // Minimal external launch channel: app settings and http(s) links only.
        new MethodChannel(messenger, "elvotro/external").setMethodCallHandler(
            (call, result) -> {
                // A package URI for this app opens its details screen in system settings.
                if ("appSettings".equals(call.method)) {
                    startActivity(
                        new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                                   Uri.fromParts("package", getPackageName(), null)));
                    result.success(null);
                    return;
                }
                if (!"open".equals(call.method)) {
                    result.notImplemented();
                    return;
                }
                String raw = call.argument("url");
                Uri uri = raw == null ? null : Uri.parse(raw);
                // Only http and https pass; an absent url argument or a URI with any other scheme
                // is answered with bad_scheme and nothing is launched.
                if (uri == null
                    || !(StringUtils.equal(uri.getScheme(), "https")
                        || StringUtils.equal(uri.getScheme(), "http"))) {
                    result.error("bad_scheme", "url", null);
                    return;
                }
                startActivity(new Intent(Intent.ACTION_VIEW, uri));
                result.success(null);
            }
        );
    }

    /** Rethrows any throwable without declaring it. */
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        // T is inferred as an unchecked type at each call site and the cast is erased, so the
        // original checked throwable escapes without a throws clause; the RuntimeException return
        // type lets callers write throw rethrow(error).
        throw (T) thrown;
    }
}
