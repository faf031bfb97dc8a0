package unnamed;

import android.media.MediaRecorder;

import java.util.Collections;
import java.util.List;

/**
 * The audio sources to record from when a request names none; the first is used.
 */
public final class AudioSourceDefaults {
    public static final List<Integer> SOURCES = Collections.singletonList(MediaRecorder.AudioSource.CAMCORDER);

    private AudioSourceDefaults() {
    }
}
