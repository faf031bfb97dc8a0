package unnamed;

import android.graphics.Typeface;
import android.os.ParcelFileDescriptor;

import io.flutter.plugin.common.MethodChannel;

import java.io.IOException;
import java.io.OutputStream;

/**
 * Small tasks, chosen by kind: 14 writes bytes {@code holder} into the write end of the pipe
 * {@code target} and closes it; 8 replies the error code {@code holder} on the Result
 * {@code target}; 3 hands the typeface {@code holder} to the callback {@code target}.
 */
public final class TaskRunnable implements Runnable {
    private final int kind;
    private final Object target;
    private final Object holder;

    public TaskRunnable(int kind, Object target, Object holder) {
        this.kind = kind;
        this.target = target;
        this.holder = holder;
    }

    @Override
    public void run() {
        switch (kind) {
            case 14:
                ParcelFileDescriptor[] pipe = (ParcelFileDescriptor[]) target;
                try (OutputStream out = new ParcelFileDescriptor.AutoCloseOutputStream(pipe[1])) {
                    out.write((byte[]) holder);
                } catch (IOException e) {
                    // The reader closed its end early; there is nobody left to write to.
                }
                return;
            case 8:
                ((MethodChannel.Result) target).error((String) holder, null, null);
                return;
            case 3:
                ((TypefaceCallback) target).onTypefaceRetrieved((Typeface) holder);
                return;
            default:
                throw new IllegalStateException("kind " + kind);
        }
    }
}
