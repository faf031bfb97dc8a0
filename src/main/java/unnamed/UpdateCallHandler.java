package unnamed;

import android.content.Context;

import com.elvotro.secure.ElvotroSecurePlugin;

import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;

/**
 * Handler of the update channel: hands each call to the plugin. Kind 5 is the only kind.
 */
public final class UpdateCallHandler implements MethodChannel.MethodCallHandler {
    private final Context context;
    private final ElvotroSecurePlugin plugin;

    public UpdateCallHandler(int kind, Context context, ElvotroSecurePlugin plugin) {
        this.context = context;
        this.plugin = plugin;
    }

    @Override
    public void onMethodCall(MethodCall call, MethodChannel.Result result) {
        ElvotroSecurePlugin.onUpdateCall(context, plugin, call, result);
    }
}
