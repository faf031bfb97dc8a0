package unnamed;

import com.google.common.util.concurrent.ListenableFuture;

/**
 * An encoder's source of input buffers.
 */
public interface InputBufferProvider {
    ListenableFuture<AudioInputBuffer> acquireBuffer();
}
