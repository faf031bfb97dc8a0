package unnamed;

/**
 * The capture node's current request (a CaptureRequestNode) and the CallbackHolder tracking it;
 * either may be null.
 */
public class CaptureNodeState {
    public Object activeRequest;
    public Object activeCallback;
}
