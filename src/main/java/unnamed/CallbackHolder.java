package unnamed;

/**
 * Two things under one name. For a capture node, current is the request it now holds (null for
 * none). For an audio source, it is the callback that hears read errors and amplitudes; the
 * methods do nothing unless overridden.
 */
public class CallbackHolder {
    public Object current;

    public void onError(Throwable error) {
    }

    public void onAmplitude(double amplitude) {
    }
}
