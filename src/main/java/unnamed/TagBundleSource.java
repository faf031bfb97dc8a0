package unnamed;

import java.util.function.Supplier;

/**
 * Gives the tags of a capture. It is also a Supplier, whose get() is the audio settings resolver.
 */
public interface TagBundleSource extends Supplier<Object> {
    CaptureTags getView();
}
