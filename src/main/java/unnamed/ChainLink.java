package unnamed;

import kotlin.jvm.functions.Function0;

/**
 * A no-argument function. Kind 2 returns the value it was made with.
 */
public final class ChainLink implements Function0<Object> {
    private final int kind;
    private final Object value;

    public ChainLink(int kind, Object value) {
        this.kind = kind;
        this.value = value;
    }

    @Override
    public Object invoke() {
        if (kind != 2) {
            throw new IllegalStateException("kind " + kind);
        }
        return value;
    }
}
