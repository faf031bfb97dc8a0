package unnamed;

/**
 * A clock read in nanoseconds: elapsed real time and the timestamp base.
 */
public interface TimeBase {
    long getRealtimeNanos();

    long getTimestampNanos();
}
