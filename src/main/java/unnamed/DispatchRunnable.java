package unnamed;

/**
 * A hand-off chosen by kind: 4 gives an audio callback (a) a read error (b); 3 gives an audio
 * callback (b) the source's (a) amplitude; 22 hands an output surface (b) to a processor (a).
 */
public class DispatchRunnable implements Runnable {
    public final int kind;
    public final Object a;
    public final Object b;

    public DispatchRunnable(int kind, Object a, Object b) {
        this.kind = kind;
        this.a = a;
        this.b = b;
    }

    @Override
    public void run() {
        switch (kind) {
            case 4:
                ((CallbackHolder) a).onError((Throwable) b);
                return;
            case 3:
                ((CallbackHolder) b).onAmplitude(((AudioCapture) a).amplitude);
                return;
            case 22:
                ((ProcessorExecutor) a).outputs.add((ProcessedSurface) b);
                return;
            default:
                throw new IllegalStateException("Unknown kind " + kind);
        }
    }
}
