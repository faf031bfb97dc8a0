/*
 * Serves the latest export from static fields filled by MainActivity instead of from a file.
 * openFile returns the read end of a pipe that a background thread fills with the bytes, and each
 * open re-arms a delayed clearTask on the main looper. query reports the display name and byte
 * count, and getType returns the stored MIME type. Every URI gets the same data, and insert,
 * delete and update change nothing.
 */
package com.elvotro.app;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.os.ParcelFileDescriptor;
import android.provider.OpenableColumns;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import unnamed.ClearTask;
import unnamed.TaskRunnable;

/**
 * In-process ContentProvider serving exported bytes from memory. The disk temp file
 * is deleted immediately after the bytes are copied here.
 */
public final class MemoryExportProvider extends ContentProvider {
    /**
     * Written on the platform thread and read by provider calls on other threads without locking;
     * volatile makes each newly stored array visible to them. Null is served as zero bytes.
     */
    public static volatile byte[] pendingData;

    @NonNull
    public static volatile String mimeType = "application/octet-stream";

    @NonNull
    public static volatile String displayName = "statement";

    /**
     * Bound to the main looper, so clearTask runs on the UI thread no matter which thread opened
     * the file.
     */
    public static final Handler mainHandler = new Handler(Looper.getMainLooper());
    public static final ClearTask clearTask = new ClearTask(2);

    @Override
    public boolean onCreate() {
        // Nothing to initialise because all state is static and set by the share handler.
        return true;
    }

    @Nullable
    @Override
    public ParcelFileDescriptor openFile(
        @NonNull Uri uri, @NonNull String mode) {
        try {
            final byte[] data;
            // Reads the volatile field once, so the null check and the bytes written to the pipe
            // refer to the same array even if a new export replaces it meanwhile.
            final byte[] snapshot = pendingData;
            data = snapshot != null ? snapshot : new byte[0];

            // The pipe streams the bytes without touching disk; mode is not examined, so the read
            // end is returned for any requested mode.
            ParcelFileDescriptor[] pipe = ParcelFileDescriptor.createPipe();

            // Write the bytes into the pipe on a background thread
            new Thread(new TaskRunnable(14, pipe, data)).start();

            // Schedule the clear task in 5 minutes
            mainHandler.removeCallbacks(clearTask);
            mainHandler.postDelayed(clearTask, 5 * 60 * 1000L);

            // Return the read side of the pipe
            return pipe[0];
        } catch (Throwable error) {
            throw rethrow(error);
        }
    }

    @Nullable
    @Override
    public Cursor query(
        @NonNull Uri uri,
        @Nullable String[] projection,
        @Nullable String selection,
        @Nullable String[] selectionArgs,
        @Nullable String sortOrder) {
        String[] columns = new String[]{OpenableColumns.DISPLAY_NAME, OpenableColumns.SIZE};
        final MatrixCursor cursor = new MatrixCursor(columns, 1);
        String name = displayName;
        final byte[] data = pendingData;
        // SIZE is reported as a long; with no pending data the row shows 0 beside the current
        // display name.
        int size = data != null ? data.length : 0;
        cursor.addRow(new Object[]{name, (long) size});
        return cursor;
    }

    @Nullable
    @Override
    public String getType(@NonNull Uri uri) {
        return mimeType;
    }

    @Nullable
    @Override
    public Uri insert(
        @NonNull Uri uri, @Nullable ContentValues values) {
        return null;
    }

    @Override
    public int delete(
        @NonNull Uri uri, @Nullable String selection, @Nullable String[] selectionArgs) {
        return 0;
    }

    @Override
    public int update(
        @NonNull Uri uri,
        @Nullable ContentValues values,
        @Nullable String selection,
        @Nullable String[] selectionArgs) {
        return 0;
    }

    /** Rethrows any throwable without declaring it. */
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
