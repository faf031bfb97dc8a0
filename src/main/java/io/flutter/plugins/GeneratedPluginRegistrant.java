/*
 * Given a FlutterEngine, adds one new plugin instance to its plugin registry; each call creates a
 * fresh instance.
 */
package io.flutter.plugins;

import androidx.annotation.NonNull;

import com.elvotro.secure.ElvotroSecurePlugin;

import io.flutter.embedding.engine.FlutterEngine;

/**
 * Registers the app's plugins with the engine.
 */
public final class GeneratedPluginRegistrant {
    public static void registerWith(@NonNull FlutterEngine flutterEngine) {
        flutterEngine.getPlugins().add(new ElvotroSecurePlugin());
    }
}
