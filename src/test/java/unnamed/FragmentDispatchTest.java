/*
 * Builds a top FragmentRegistry and a child registry whose parent fragment belongs to the top one.
 * It then expects the child's lifecycle dispatcher to throw IllegalStateException from notifyError
 * once the top dispatcher's holder list has an entry.
 */
package unnamed;

import static org.junit.Assert.assertThrows;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class FragmentDispatchTest {
    @Test
    public void childEventsReachParentsCallbacks() {
        FragmentRegistry top = new FragmentRegistry(new FragmentRegistry.Host(null), null);
        FragmentRegistry child = new FragmentRegistry(new FragmentRegistry.Host(null), new AppFragment(top));
        AppFragment fragment = new AppFragment(child);
        ((List) top.lifecycleDispatcher.holder).add(1);
        assertThrows(IllegalStateException.class, () -> child.lifecycleDispatcher.notifyError(fragment, false));
    }
}
