/*
 * Checks the plugin's non-key calls on "elvotro_secure" and its lifetime. The integrity report and
 * the first signer's certificate hash are read through the package manager, and setScreenSecure
 * changes FLAG_SECURE only while an activity is attached. Destroying the engine removes the
 * handlers of both plugin channels and ends the worker thread that answers calls.
 */
package com.elvotro.secure;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.content.pm.SigningInfo;
import android.view.WindowManager;

import com.elvotro.app.MainActivity;
import com.elvotro.testing.Channels;

import io.flutter.plugin.common.BinaryMessenger;

import java.util.Collections;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import unnamed.DeviceKeyManager;

@RunWith(RobolectricTestRunner.class)
public class SecurePluginTest {
    private final MainActivity activity = Channels.start();
    private final BinaryMessenger messenger = Channels.messenger(activity);

    private Channels.Reply call(String method, Object args) {
        return Channels.call(messenger, "elvotro_secure", method, args);
    }

    /**
     * Collects live threads by the worker's name from the JVM-wide stack-trace map. Comparing the
     * sets taken before and after a call isolates the thread that call started.
     */
    private static Set<Thread> workers() {
        Set<Thread> workers = new HashSet<>();
        for (Thread thread : Thread.getAllStackTraces().keySet()) {
            if (thread.getName().equals("fintrova-keystore")) workers.add(thread);
        }
        return workers;
    }

    @Test
    public void collectIntegrityRepliesTheDeviceReport() {
        shadowOf(activity.getPackageManager()).setSystemFeature(PackageManager.FEATURE_STRONGBOX_KEYSTORE, true);
        // The report reflects the faked StrongBox feature and Robolectric's SDK level, here 35. It
        // equals what DeviceKeyManager.describeDevice builds directly for the same activity.
        Map<?, ?> report = (Map<?, ?>) call("collectIntegrity", null).value;
        assertEquals(35, report.get("sdk"));
        assertEquals(true, report.get("strongBoxAvailable"));
        assertEquals(new DeviceKeyManager(activity).describeDevice(), report);
    }

    @Test
    public void signerCertSha256OfTheFirstSigner() {
        // Editing the package info that Robolectric holds for the app changes what the plugin
        // reads. Two signatures are set, and the expected hash is of the first.
        PackageInfo info = shadowOf(activity.getPackageManager()).getInternalMutablePackageInfo("com.elvotro.app");
        info.signingInfo = new SigningInfo();
        shadowOf(info.signingInfo).setSignatures(new Signature[]{new Signature(new byte[]{1, 2, 3}), new Signature("0a")});
        assertEquals("039058c6f2c0cb492c533b0a4d14ef77cc0f78abccced5287d84a1a2011cfb81", call("signerCertSha256", null).value);

        // Without signing info the call still succeeds, but it carries a null value rather than an
        // error code.
        info.signingInfo = null;
        Channels.Reply none = call("signerCertSha256", null);
        assertNull(none.code);
        assertNull(none.value);
    }

    @Test
    public void setScreenSecureTogglesFlagSecureWhileAttached() throws InterruptedException {
        Set<Thread> before = workers();
        assertTrue(call("nope", null).notImplemented); // answered on the plugin's worker thread
        Set<Thread> worker = workers();
        // Only threads absent before the first call remain, and there must be exactly one.
        worker.removeAll(before);
        assertEquals(1, worker.size());

        assertNull(call("setScreenSecure", Collections.singletonMap("secure", true)).code);
        assertTrue((activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_SECURE) != 0);
        assertNull(call("setScreenSecure", Collections.singletonMap("secure", false)).code);
        assertEquals(0, activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_SECURE);

        activity.getFlutterEngine().detachFromActivity(); // as on the activity's destruction
        // Once detached, setScreenSecure fails with "internal" and leaves the window flag clear.
        assertEquals("internal", call("setScreenSecure", Collections.singletonMap("secure", true)).code);
        assertEquals(0, activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_SECURE);

        // After destroy, both the main channel and the update channel answer not-implemented, so
        // no handler is left on either.
        activity.getFlutterEngine().destroy();
        assertTrue(call("collectIntegrity", null).notImplemented);
        assertTrue(Channels.call(messenger, "elvotro_secure/update", "appVersion", null).notImplemented);
        Thread thread = worker.iterator().next();
        // Waits up to 5 seconds for the worker to exit before checking it.
        thread.join(5_000);
        assertFalse(thread.isAlive()); // the engine's destruction ends the worker
    }
}
