package unnamed;

import java.nio.ByteBuffer;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * An encoder input buffer. The data is buffer's position to limit; submit() hands it to the
 * encoder, cancel() gives the buffer back empty. Only the first of them counts.
 */
public class AudioInputBuffer {
    public final AtomicBoolean completed = new AtomicBoolean();
    public final ByteBuffer buffer;
    public long timestampUs;
    public boolean submitted;

    public AudioInputBuffer(ByteBuffer buffer) {
        this.buffer = buffer;
    }

    /** The presentation time in microseconds. */
    public void setTimestamp(long timestampUs) {
        this.timestampUs = timestampUs;
    }

    public void submit() {
        if (!completed.getAndSet(true)) {
            submitted = true;
        }
    }

    public void cancel() {
        completed.set(true);
    }
}
