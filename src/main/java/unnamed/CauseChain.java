package unnamed;

import java.util.Iterator;

import kotlin.sequences.Sequence;
import kotlin.sequences.SequencesKt;

/**
 * The sequence that starts with the seed's value and applies {@code next} until it gives null
 * (Kotlin's generateSequence with a seed function).
 */
public final class CauseChain implements Sequence<Object> {
    private final ChainLink seed;
    private final Mapper next;

    public CauseChain(ChainLink seed, Mapper next) {
        this.seed = seed;
        this.next = next;
    }

    @Override
    public Iterator<Object> iterator() {
        // Java cannot pick the seed-function overload (both overloads match a Function0), so the
        // seed is read here, once per iteration, as that overload does.
        return SequencesKt.generateSequence(seed.invoke(), next).iterator();
    }
}
