package unnamed;

/**
 * One read of a PCM stream: its size in bytes and its timestamp in nanoseconds.
 */
public class PacketInfo {
    public final int size;
    public final long timestamp;

    public PacketInfo(int size, long timestamp) {
        this.size = size;
        this.timestamp = timestamp;
    }
}
