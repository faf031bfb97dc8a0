package unnamed;

import java.util.Iterator;

import kotlin.sequences.Sequence;
import kotlin.sequences.SequencesKt;

/**
 * A CauseChain that can be iterated only once (Kotlin's constrainOnce).
 */
public final class ErrorChain implements Sequence<Object> {
    private final Sequence<Object> sequence;

    public ErrorChain(CauseChain chain) {
        sequence = SequencesKt.constrainOnce(chain);
    }

    @Override
    public Iterator<Object> iterator() {
        return sequence.iterator();
    }
}
