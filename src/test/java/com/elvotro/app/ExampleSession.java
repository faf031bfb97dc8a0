/*
 * Installs the AndroidKeyStoreProvider from the test package, starts MainActivity, then replays
 * each script line as a channel call and prints the call, its reply and any activities the call
 * started. fromJson turns JSON arguments into maps, lists and byte arrays, and show turns replies
 * back into text with bytes as base64, so a transcript reads like the script.
 */
package com.elvotro.app;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.util.Base64;

import com.elvotro.testing.Channels;

import io.flutter.plugin.common.BinaryMessenger;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import keystore.standin.AndroidKeyStoreProvider;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Starts the app as its users do and plays Dart's part from a file of calls (not part of the test
 * run; see README). Each line is `channel method {json args}`, with bytes written as
 * "base64:..." strings, or `file <path> <text>` to write a file first; ${filesDir} stands for the
 * app's files folder.
 */
@RunWith(RobolectricTestRunner.class)
public class ExampleSession {
    @Test
    public void run() throws Exception {
        // The provider is installed before the activity starts, so keystore use during startup
        // finds it; the uninstall at the end is reached only when no line throws.
        AndroidKeyStoreProvider.install();
        MainActivity activity = Channels.start();
        BinaryMessenger messenger = Channels.messenger(activity);
        String filesDir = activity.getFilesDir().getPath();
        // The script path comes from the calls system property and falls back to the bundled
        // example file.
        for (String line : Files.readAllLines(Paths.get(System.getProperty("calls", "src/test/resources/example/calls.txt")))) {
            // Substitution happens before trimming and the comment check, so ${filesDir} may
            // appear anywhere in a line, including a file path.
            line = line.replace("${filesDir}", filesDir).trim();
            if (line.isEmpty() || line.startsWith("#")) continue;
            // The limit of 3 keeps the spaces inside JSON or file text: "elvotro_secure
            // setScreenSecure {"secure": false}" splits into channel, method and {"secure":
            // false}.
            String[] parts = line.split(" ", 3);
            System.out.println("> " + line);
            if (parts[0].equals("file")) {
                File file = new File(parts[1]);
                // mkdirs lets a file line name folders that do not exist yet.
                file.getParentFile().mkdirs();
                Files.write(file.toPath(), parts[2].getBytes(StandardCharsets.UTF_8));
                continue;
            }
            // Without a third part the call gets null arguments; a third part must be a JSON
            // object, since a bare array or value makes JSONObject throw.
            Object args = parts.length > 2 ? fromJson(new JSONObject(parts[2])) : null;
            Channels.Reply reply = Channels.call(messenger, parts[0], parts[1], args);
            System.out.println(reply.notImplemented ? "< not implemented"
                : reply.code != null ? "< error " + reply.code + ": " + reply.message
                : "< " + show(reply.value));
            // Both the activity and the application are polled, since an intent can be started
            // from either context; each poll removes at most one intent.
            printStarted(shadowOf(activity).getNextStartedActivity());
            printStarted(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        }
        AndroidKeyStoreProvider.uninstall();
    }

    private static void printStarted(Intent intent) throws Exception {
        if (intent == null) return;
        System.out.println("  started " + intent.toUri(0));
        Intent inner = intent.getParcelableExtra(Intent.EXTRA_INTENT);
        if (inner != null) printStarted(inner);
        // The content comes from the intent's data or, when it has neither data nor a wrapped
        // intent, as with a share, from EXTRA_STREAM; only content: URIs are read back.
        Uri content = inner == null && intent.getData() == null ? intent.getParcelableExtra(Intent.EXTRA_STREAM) : intent.getData();
        if (content != null && "content".equals(content.getScheme())) {
            System.out.println("  " + content + " reads "
                + show(Channels.read(RuntimeEnvironment.getApplication().getContentResolver(), content)));
        }
    }

    private static Object fromJson(Object value) throws Exception {
        if (value instanceof JSONObject) {
            Map<String, Object> map = new LinkedHashMap<>();
            for (Iterator<String> keys = ((JSONObject) value).keys(); keys.hasNext(); ) {
                String key = keys.next();
                map.put(key, fromJson(((JSONObject) value).get(key)));
            }
            return map;
        }
        if (value instanceof JSONArray) {
            List<Object> list = new ArrayList<>();
            for (int i = 0; i < ((JSONArray) value).length(); i++) list.add(fromJson(((JSONArray) value).get(i)));
            return list;
        }
        if (value instanceof String && ((String) value).startsWith("base64:")) {
            // The substring skips the seven characters of the "base64:" prefix.
            return Base64.decode(((String) value).substring(7), Base64.NO_WRAP);
        }
        // JSONObject.NULL becomes Java null, so handlers see a missing value; numbers, booleans
        // and other strings pass through unchanged.
        return value == JSONObject.NULL ? null : value;
    }

    private static String show(Object value) {
        // Bytes print in the same base64: form the script uses, so a printed value can be pasted
        // back in as an argument; only maps are walked, with other values shown by String.valueOf.
        if (value instanceof byte[]) return "base64:" + Base64.encodeToString((byte[]) value, Base64.NO_WRAP);
        if (value instanceof Map) {
            Map<Object, Object> shown = new LinkedHashMap<>();
            ((Map<?, ?>) value).forEach((k, v) -> shown.put(k, show(v)));
            return shown.toString();
        }
        return String.valueOf(value);
    }
}
