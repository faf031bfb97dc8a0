package unnamed;

/**
 * The metadata of a saved image (DeviceKeyManager kind 26). Kind 15 is the default metadata: no
 * flip and no location.
 */
public class SaveMetadata {
    public final int kind;

    public SaveMetadata(int kind) {
        this.kind = kind;
    }

    @Override
    public String toString() {
        return "Metadata{mIsReversedHorizontal=false, mIsReversedVertical=false, mLocation=null}";
    }
}
