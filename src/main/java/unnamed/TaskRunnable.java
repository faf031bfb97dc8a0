package unnamed;

import android.graphics.Typeface;
import android.os.ParcelFileDescriptor;

import io.flutter.plugin.common.MethodChannel;

import java.io.IOException;
import java.io.OutputStream;

/**
 * Small tasks, chosen by kind: 14 writes bytes {@code b} into the write end of the pipe {@code a}
 * and closes it; 8 replies the error code {@code b} on the Result {@code a}; 3 hands the typeface
 * {@code b} to the callback {@code a}.
 */
public final class TaskRunnable implements Runnable {
    private final int kind;
    private final Object a;
    private final Object b;

    public TaskRunnable(int kind, Object a, Object b) {
        this.kind = kind;
        this.a = a;
        this.b = b;
    }

    @Override
    public void run() {
        switch (kind) {
            case 14:
                ParcelFileDescriptor[] pipe = (ParcelFileDescriptor[]) a;
                try (OutputStream out = new ParcelFileDescriptor.AutoCloseOutputStream(pipe[1])) {
                    out.write((byte[]) b);
                } catch (IOException e) {
                    // The reader closed its end early; there is nobody left to write to.
                }
                return;
            case 8:
                ((MethodChannel.Result) a).error((String) b, null, null);
                return;
            case 3:
                ((TypefaceCallback) a).onTypefaceRetrieved((Typeface) b);
                return;
            default:
                throw new IllegalStateException("kind " + kind);
        }
    }
}
