package unnamed;

/**
 * A hand-off chosen by kind: 4 gives an audio callback (target) a read error (holder); 3 gives
 * an audio callback (holder) the source's (target) amplitude; 22 hands an output surface (holder)
 * to a processor (target).
 */
public class DispatchRunnable implements Runnable {
    public final int kind;
    public final Object target;
    public final Object holder;

    public DispatchRunnable(int kind, Object target, Object holder) {
        this.kind = kind;
        this.target = target;
        this.holder = holder;
    }

    @Override
    public void run() {
        switch (kind) {
            case 4:
                ((CallbackHolder) target).onError((Throwable) holder);
                return;
            case 3:
                ((CallbackHolder) holder).onAmplitude(((AudioCapture) target).amplitude);
                return;
            case 22:
                ((ProcessorExecutor) target).outputs.add((ProcessedSurface) holder);
                return;
            default:
                throw new IllegalStateException("Unknown kind " + kind);
        }
    }
}
