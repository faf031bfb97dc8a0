package unnamed;

/**
 * Holds the latest published value, readable from any thread.
 */
public class StateData {
    private volatile Object state;

    public Object getState() {
        return state;
    }

    public void setState(Object state) {
        this.state = state;
    }
}
