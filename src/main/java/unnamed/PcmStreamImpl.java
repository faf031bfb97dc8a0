/*
 * Wraps an AudioRecord as a PcmStream: start begins recording and then confirms the record really
 * entered the recording state. read pulls bytes into the caller's buffer and stamps each read with
 * System.nanoTime().
 */
package unnamed;

import android.media.AudioRecord;

import java.nio.ByteBuffer;

/**
 * PCM audio recorded by an AudioRecord.
 */
public class PcmStreamImpl implements PcmStream {
    private final AudioRecord audioRecord;

    public PcmStreamImpl(AudioRecord audioRecord) {
        this.audioRecord = audioRecord;
    }

    public void start() throws PcmStreamException {
        try {
            audioRecord.startRecording();
        } catch (IllegalStateException e) {
            throw new PcmStreamException("Unable to start AudioRecord", e);
        }
        // startRecording can return without throwing yet leave the record idle, so the state is
        // checked afterwards and reported with its numeric value.
        if (audioRecord.getRecordingState() != AudioRecord.RECORDSTATE_RECORDING) {
            throw new PcmStreamException("Unable to start AudioRecord with state: " + audioRecord.getRecordingState(), null);
        }
    }

    /** A negative size is AudioRecord's error code. */
    @Override
    public PacketInfo read(ByteBuffer buffer) {
        int size = audioRecord.read(buffer, buffer.remaining());
        // The timestamp is taken after read returns, so it marks when the data was handed over,
        // not when it was captured.
        return new PacketInfo(size, System.nanoTime());
    }
}
