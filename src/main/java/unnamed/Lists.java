package unnamed;

import java.util.List;

import kotlin.sequences.Sequence;
import kotlin.sequences.SequencesKt;

/**
 * Sequence helpers.
 */
public final class Lists {
    private Lists() {
    }

    /** The sequence's elements in a list (Kotlin's Sequence.toList). */
    public static <T> List<T> toList(Sequence<? extends T> sequence) {
        return SequencesKt.toList(sequence);
    }
}
