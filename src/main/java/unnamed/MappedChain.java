package unnamed;

import java.util.Iterator;

import kotlin.sequences.Sequence;
import kotlin.sequences.SequencesKt;

/**
 * The elements of an ErrorChain, each passed through the mapper (Kotlin's Sequence.map).
 */
public final class MappedChain implements Sequence<Object> {
    private final Sequence<Object> sequence;

    public MappedChain(ErrorChain chain, Mapper mapper) {
        sequence = SequencesKt.map(chain, mapper);
    }

    @Override
    public Iterator<Object> iterator() {
        return sequence.iterator();
    }
}
