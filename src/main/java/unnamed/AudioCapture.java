package unnamed;

import com.google.common.util.concurrent.Futures;

import java.util.concurrent.Executor;

/**
 * An audio source feeding an encoder: it reads PCM from audioStream (or silentStream while the
 * real stream is being restarted) into buffers requested from bufferProvider, on executor.
 * callback hears errors and amplitudes on callbackExecutor. format 2 is 16-bit PCM; times are in
 * nanoseconds.
 */
public class AudioCapture {
    public Executor executor;
    public Object bufferProvider;
    public Executor callbackExecutor;
    public CallbackHolder callback;
    public boolean sending;
    public SilentPcmStream silentStream;
    public PcmStreamImpl audioStream;
    public boolean retrying;
    public long retryStartTime;
    public long retryInterval;
    public boolean muted;
    public byte[] zeroBytes;
    public long lastAmplitudeTime;
    public int format;
    public double amplitude;

    /** Asks the provider for the next buffer; DeviceKeyManager kind 7 fills it when it comes. */
    public void requestBuffer() {
        InputBufferProvider provider = (InputBufferProvider) bufferProvider;
        Futures.addCallback(provider.acquireBuffer(), new DeviceKeyManager(7, provider, this), executor);
    }
}
