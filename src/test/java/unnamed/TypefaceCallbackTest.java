/*
 * Checks that DeviceKeyManager kind 4 forwards typeface results to a TypefaceCallback through the
 * given executor. A result with a typeface goes to onTypefaceRetrieved, and one without a typeface
 * goes to onTypefaceRequestFailed with its code.
 */
package unnamed;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Typeface;
import android.os.Handler;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class TypefaceCallbackTest {
    @Test
    public void resultsReachCallback() {
        List<Object> got = new ArrayList<>();
        DeviceKeyManager listener = new DeviceKeyManager(4, new TypefaceCallback() {
            public void onTypefaceRetrieved(Typeface typeface) {
                got.add(typeface);
            }

            public void onTypefaceRequestFailed(int reason) {
                got.add(reason);
            }
        }, new CallbackExecutor(new Handler(getMainLooper())));
        listener.onAvailabilityChanged(new TypefaceResult(Typeface.DEFAULT, 0));
        // A null typeface with code -3 reaches onTypefaceRequestFailed(-3); neither call is
        // delivered until the main looper is idled.
        listener.onAvailabilityChanged(new TypefaceResult(null, -3));
        shadowOf(getMainLooper()).idle();
        assertEquals(Arrays.asList(Typeface.DEFAULT, -3), got);
    }
}
