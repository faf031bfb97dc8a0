package unnamed;

import io.flutter.embedding.android.FlutterFragmentActivity;

/**
 * Holds fragments for one host; parent is the fragment that owns this registry, null at the top.
 * Its lifecycle dispatcher (DeviceKeyManager kind 25) first passes each event up to the parent's
 * registry.
 */
public class FragmentRegistry {
    public final Host host;
    public final AppFragment parent;
    public final DeviceKeyManager lifecycleDispatcher;

    public FragmentRegistry(Host host, AppFragment parent) {
        this.host = host;
        this.parent = parent;
        this.lifecycleDispatcher = new DeviceKeyManager(this);
    }

    /**
     * The activity that hosts the fragments.
     */
    public static class Host {
        public final FlutterFragmentActivity activity;

        public Host(FlutterFragmentActivity activity) {
            this.activity = activity;
        }
    }
}
