/*
 * Drives DeviceKeyManager through its future callbacks (onSuccess, onFailure, get and cancel) and
 * checks the effects on objects whose fields the tests set directly. Each DeviceKeyManager is
 * built from a numeric kind plus one or two targets. Each test builds the state by hand, fires the
 * callback synchronously, and then asserts on fields, recorded lists or Android objects. Executors
 * are either direct (Runnable::run) or a list the test drains by hand, so the test fixes the
 * callback order.
 */
package unnamed;

import static org.junit.Assert.*;

import android.graphics.SurfaceTexture;
import android.util.*;
import android.view.Surface;

import com.google.common.util.concurrent.SettableFuture;

import java.io.*;
import java.nio.ByteBuffer;
import java.util.*;
import java.util.concurrent.*;
import java.util.concurrent.atomic.AtomicBoolean;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CameraFuturesTest {
    @Test
    public void audioReadFromRestartedStream() {
        List<Object> heard = new ArrayList<>();
        var audio = new AudioCapture();
        // The provider records "next" each time it is asked for another buffer and hands back an
        // unfinished future; ArrayList.add returns true, so the null branch is not taken.
        InputBufferProvider provider = () -> heard.add("next") ? SettableFuture.create() : null;
        audio.bufferProvider = provider;
        // Direct executors make the amplitude callback and the next-buffer request run inside
        // onSuccess, before the asserts.
        audio.executor = audio.callbackExecutor = Runnable::run;
        audio.callback = new CallbackHolder() {
            public void onAmplitude(double amplitude) {
                heard.add(amplitude);
            }
        };
        // A pending retry while sending, with the silent stream running, sets up the case where a
        // real read ends the retry and stops the silent stream, as the first assert checks.
        audio.sending = audio.retrying = true;
        audio.retryStartTime = audio.format = 2;
        audio.silentStream = new SilentPcmStream();
        audio.silentStream.running.set(true);
        audio.audioStream = new PcmStreamImpl(null) {
            public void start() {}

            public PacketInfo read(ByteBuffer b) {
                // A single 16-bit sample of 16384 is the loudest value, so the expected amplitude
                // is 16384 / 32767.0, about 0.50003.
                b.putShort(0, (short) 16384);
                // Reports 4 bytes read at time 8000; the asserts expect the buffer limited to 4
                // and a timestampUs of 8, one thousandth of it.
                return new PacketInfo(4, 8000L);
            }
        };
        var in = new AudioInputBuffer(ByteBuffer.allocate(8));
        new DeviceKeyManager(7, provider, audio).onSuccess(in);
        assertFalse(audio.retrying || audio.silentStream.running.get());
        assertTrue(in.submitted && in.timestampUs == 8 && in.buffer.limit() == 4);
        // Order matters: the amplitude is reported before the next buffer is requested.
        assertEquals(List.of(16384 / 32767.0, "next"), heard);
    }

    @Test
    public void nodeProcessorEncoderAndSurfaceCallbacks() {
        var request = new CaptureRequestNode(1);
        var node = new CaptureNodeState();
        var holder = new CallbackHolder();
        node.activeRequest = holder.current = request;
        node.activeCallback = holder;
        // Kind 20 clears the active request only when the failed request is the one the node
        // holds, so a different request (id 2) leaves it in place.
        new DeviceKeyManager(20, new CaptureRequestNode(2), node).onFailure(null);
        assertSame(request, holder.current);
        new DeviceKeyManager(20, request, node).onFailure(null);
        assertTrue(node.activeRequest == null && holder.current == null);

        var queue = new ArrayList<Runnable>();
        var closed = new ArrayList<>();
        var processor = new ProcessorExecutor(queue::add);
        var settings = new SettingsBuilder();
        settings.source = processor;
        ProcessedSurface kept = () -> closed.add(1), late = () -> closed.add(2);
        // Kind 21 hands its work to the processor's executor, which here only queues it; the test
        // runs each queued task by hand.
        new DeviceKeyManager(21, null, settings).onSuccess(kept);
        queue.get(0).run();
        new DeviceKeyManager(21, null, settings).onSuccess(late);
        // Once the processor is released, a surface that arrives late is closed and not added, so
        // outputs keeps only kept and closed records 2.
        processor.released.set(true);
        queue.get(1).run();
        assertEquals(List.of(kept), processor.outputs);
        assertEquals(List.of(2), closed);

        var encoder = new VideoEncoderCore();
        var chunk = new EncodedChunk();
        encoder.pendingBuffers.add(chunk);
        // Kind 23 failing with an IOException drops the pending chunk and leaves the error code at
        // 0.
        new DeviceKeyManager(23, chunk, new EncoderCallbackHolder(encoder)).onFailure(new IOException());
        assertTrue(encoder.pendingBuffers.isEmpty() && encoder.errorCode == 0);

        var surface = new Surface(new SurfaceTexture(0));
        // Kind 0 with a Surface and a SurfaceTexture releases the surface on success, so it is no
        // longer valid.
        new DeviceKeyManager(0, surface, new SurfaceTexture(0)).onSuccess(null);
        assertFalse(surface.isValid());
    }

    @Test
    public void audioSettingsCancelAndFileOptionsText() {
        var request = new AudioRequest();
        request.sampleRateRange = new Range<>(8000, 20000);
        // Kind 0 with an AudioRequest and a Rational builds audio settings: for a rate range of
        // 8000 to 20000 and a ratio of 2/1, encoding runs at 16000 and capture at 32000, which is
        // 16000 × 2.
        var s = (SettingsBuilder) new DeviceKeyManager(0, request, new Rational(2, 1)).get();
        assertEquals("5 2 1 32000 16000", s.source + " " + s.audioFormat + " " + s.channelCount + " " + s.captureSampleRate + " " + s.encodeSampleRate);

        var scheduler = new ScheduledThreadPoolExecutor(1);
        var future = scheduler.schedule(() -> {}, 1, TimeUnit.HOURS);
        var flag = new AtomicBoolean();
        var pending = new DeviceKeyManager(0, new StyledAttributes(future, flag), null);
        // Cancelling twice must act like cancelling once: the flag is set, the scheduled future is
        // cancelled and target is cleared.
        pending.cancel();
        pending.cancel();
        scheduler.shutdown();
        assertTrue(flag.get() && future.isCancelled() && pending.target == null);
        // Only the start of toString is compared: the file name and a null content resolver.
        assertTrue(new DeviceKeyManager(new File("a")).toString().startsWith("OutputFileOptions{mFile=a, mContentResolver=null,"));
    }
}
