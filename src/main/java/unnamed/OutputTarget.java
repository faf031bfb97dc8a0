package unnamed;

/**
 * The targets an output feeds, as bits: 1 preview, 2 video, 4 image capture.
 */
public class OutputTarget {
    public final int target;

    public OutputTarget(int target) {
        this.target = target;
    }
}
