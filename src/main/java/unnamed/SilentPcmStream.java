/*
 * Fills the remaining space of each read buffer with zero bytes and reports that size with the
 * current nanoTime, so a consumer still gets timed packets.
 */
package unnamed;

import java.nio.ByteBuffer;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * A stream of silence, read while the real stream cannot run.
 */
public class SilentPcmStream implements PcmStream {
    public final AtomicBoolean running = new AtomicBoolean();

    public void stop() {
        running.set(false);
    }

    @Override
    public PacketInfo read(ByteBuffer buffer) {
        int size = buffer.remaining();
        for (int i = buffer.position(); i < buffer.limit(); i++) {
            // Absolute puts leave the buffer's position unchanged.
            buffer.put(i, (byte) 0);
        }
        return new PacketInfo(size, System.nanoTime());
    }
}
