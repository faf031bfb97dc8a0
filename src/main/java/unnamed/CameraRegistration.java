package unnamed;

/**
 * A registered camera and its internal state.
 */
public class CameraRegistration {
    public InternalState state;

    public CameraRegistration(InternalState state) {
        this.state = state;
    }
}
