/*
 * Builds an action-mode callback wrapper around a recording proxy callback and a CompatDelegate
 * whose action-mode view is the activity's content view. It checks that two prepare calls with the
 * same menu hand the callback the same MenuAdapter, and that the mode passed on is a
 * WrappedActionMode. It also checks that after destruction the view reaches GONE once the main
 * looper has run for a second.
 */
package unnamed;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.ActionMode;
import android.view.View;
import android.widget.FrameLayout;

import java.lang.reflect.Proxy;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ActionModeTest {
    @Test
    public void prepareWrapsOnceDestroyFadesOut() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        CompatDelegate delegate = new CompatDelegate();
        delegate.subDecor = new FrameLayout(activity);
        delegate.actionModeView = delegate.subDecor;
        activity.setContentView(delegate.subDecor);
        List<Object> seen = new ArrayList<>();
        // The proxy callback records every argument of every call in order. The first prepare
        // fills indexes 0 and 1, the second 2 and 3, and destroy fills index 4.
        DeviceKeyManager wrapper = new DeviceKeyManager(3, new CallbackBridge(activity,
            (ActionMode.Callback) Proxy.newProxyInstance(getClass().getClassLoader(), new Class<?>[]{ActionMode.Callback.class},
                (p, m, args) -> seen.addAll(Arrays.asList(args)))), delegate);
        // The menu proxy answers hashCode with 1 and other calls by comparing itself to their
        // first argument, so equals holds only for this same menu.
        CompatMenu menu = (CompatMenu) Proxy.newProxyInstance(getClass().getClassLoader(), new Class<?>[]{CompatMenu.class},
            (p, m, args) -> m.getName().equals("hashCode") ? 1 : p == args[0]);
        assertTrue(wrapper.onActionModePrepared(null, menu) && wrapper.onActionModePrepared(null, menu));
        wrapper.onActionModeDestroyed(null);
        assertTrue(seen.get(1) instanceof MenuAdapter && seen.get(4) instanceof WrappedActionMode);
        assertSame(seen.get(1), seen.get(3));
        // One second of looper time lets the fade-out finish before the visibility check.
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(View.GONE, delegate.actionModeView.getVisibility());
    }
}
