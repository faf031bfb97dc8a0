package unnamed;

/**
 * A capture request being processed, known by its id.
 */
public class CaptureRequestNode {
    public final int id;

    public CaptureRequestNode(int id) {
        this.id = id;
    }
}
