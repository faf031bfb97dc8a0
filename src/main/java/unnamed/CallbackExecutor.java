package unnamed;

import android.os.Handler;

import java.util.concurrent.Executor;

/**
 * Runs callbacks on the thread of the given handler.
 */
public class CallbackExecutor implements Executor {
    private final Handler handler;

    public CallbackExecutor(Handler handler) {
        this.handler = handler;
    }

    @Override
    public void execute(Runnable command) {
        handler.post(command);
    }
}
