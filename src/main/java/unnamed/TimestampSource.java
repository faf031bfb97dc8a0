package unnamed;

/**
 * The same thing as TimeBase, under the name its implementers use.
 */
public interface TimestampSource extends TimeBase {
}
