/*
 * Read-only content provider that maps content URIs onto files below the app's files/updates
 * folder. getUriForFile turns a file into a URI whose path is the file's canonical path relative
 * to that folder. openFile and query go the other way through fileFor, which resolves the URI path
 * canonically and refuses any result outside the folder. Only mode "r" opens, query reports just
 * name and size, getType goes by the extension, and the write methods change nothing.
 */
package unnamed;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.ParcelFileDescriptor;
import android.provider.OpenableColumns;
import android.webkit.MimeTypeMap;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.Locale;

/**
 * Serves the files of one folder of the app ({@link #folder}) read-only, under
 * {@code content://<authority>/<path below the folder>}.
 */
public class SecureFileProvider extends ContentProvider {
    /** The one folder served: files/updates in the app's private storage. */
    public static File folder(Context context) {
        return new File(context.getFilesDir(), "updates");
    }

    /** The file's canonical path below the folder ("a/b.apk"), or null when it is not inside it. */
    public static String relativePath(Context context, File file) {
        try {
            // The trailing separator stops a sibling such as files/updates2/x from matching the
            // prefix. The folder itself also fails to match, since its canonical path has no
            // trailing separator.
            String root = folder(context).getCanonicalPath() + File.separator;
            String path = file.getCanonicalPath();
            // Example: folder …/files/updates and file …/files/updates/a/b.apk give "a/b.apk".
            return path.startsWith(root) ? path.substring(root.length()) : null;
        } catch (IOException e) {
            // A path that cannot be canonicalised counts as outside the folder.
            return null;
        }
    }

    /** The content URI of a file inside the folder; a file outside it is rejected. */
    public static Uri getUriForFile(Context context, String authority, File file) {
        String path = relativePath(context, file);
        if (path == null) {
            throw new IllegalArgumentException("Not inside " + folder(context) + ": " + file);
        }
        // Separators become '/' and each segment is percent-encoded with '/' kept, so "my
        // file.apk" becomes "/my%20file.apk".
        return new Uri.Builder().scheme("content").authority(authority)
            .encodedPath("/" + Uri.encode(path.replace(File.separatorChar, '/'), "/")).build();
    }

    private File fileFor(Uri uri) throws FileNotFoundException {
        Context context = getContext();
        String path = uri.getPath();
        // getPath() is already decoded and begins with '/', so "/a/b.apk" resolves to
        // updates/a/b.apk. Canonicalising then collapses any ".." before the folder check.
        File file = new File(folder(context), path != null ? path : "");
        String relative = relativePath(context, file);
        if (relative == null) {
            throw new FileNotFoundException(uri.toString());
        }
        // Rebuilt from the canonical relative path, so callers get the resolved target rather than
        // the path as written in the URI.
        return new File(folder(context), relative);
    }

    @Override
    public boolean onCreate() {
        // No setup is needed, because each call resolves the folder from getContext() when it
        // runs.
        return true;
    }

    @Nullable
    @Override
    public ParcelFileDescriptor openFile(@NonNull Uri uri, @NonNull String mode) throws FileNotFoundException {
        // Any mode other than exactly "r", such as "w" or "rw", is refused before the file is
        // looked up.
        if (!"r".equals(mode)) {
            throw new SecurityException("Read-only: " + mode);
        }
        return ParcelFileDescriptor.open(fileFor(uri), ParcelFileDescriptor.MODE_READ_ONLY);
    }

    @Nullable
    @Override
    public Cursor query(
        @NonNull Uri uri,
        @Nullable String[] projection,
        @Nullable String selection,
        @Nullable String[] selectionArgs,
        @Nullable String sortOrder) {
        // The columns are always DISPLAY_NAME and SIZE whatever projection asks for; selection,
        // its arguments and sortOrder are not read.
        MatrixCursor cursor = new MatrixCursor(new String[]{OpenableColumns.DISPLAY_NAME, OpenableColumns.SIZE}, 1);
        try {
            File file = fileFor(uri);
            // A directory or a missing file leaves the cursor empty instead of raising an error.
            if (file.isFile()) {
                cursor.addRow(new Object[]{file.getName(), file.length()});
            }
        } catch (FileNotFoundException e) {
            // Outside the folder: no rows.
        }
        return cursor;
    }

    @Nullable
    @Override
    public String getType(@NonNull Uri uri) {
        String name = uri.getLastPathSegment();
        // Only the text after the last dot counts, lower-cased, so "App.APK" is looked up as
        // "apk". No dot, or an extension MimeTypeMap does not know, falls back to
        // application/octet-stream.
        int dot = name != null ? name.lastIndexOf('.') : -1;
        String type = dot < 0 ? null
            : MimeTypeMap.getSingleton().getMimeTypeFromExtension(name.substring(dot + 1).toLowerCase(Locale.ROOT));
        return type != null ? type : "application/octet-stream";
    }

    /** Read-only: insert, delete and update change nothing. */
    @Nullable
    @Override
    public Uri insert(@NonNull Uri uri, @Nullable ContentValues values) {
        return null;
    }

    @Override
    public int delete(@NonNull Uri uri, @Nullable String selection, @Nullable String[] selectionArgs) {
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
}
