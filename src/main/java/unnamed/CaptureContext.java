package unnamed;

import java.util.concurrent.Executor;

/**
 * The executor that capture callbacks run on.
 */
public interface CaptureContext extends Executor {
}
