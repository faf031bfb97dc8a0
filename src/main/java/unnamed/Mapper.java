package unnamed;

import com.elvotro.secure.ElvotroSecurePlugin;

import kotlin.jvm.functions.Function1;

/**
 * One-argument functions, chosen by kind: 3 formats a NamedPair as "first: second";
 * 4 is the throwable's next cause; 5 is the throwable's (class name, message) pair.
 */
public final class Mapper implements Function1<Object, Object> {
    private final int kind;

    public Mapper(int kind) {
        this.kind = kind;
    }

    @Override
    public Object invoke(Object value) {
        switch (kind) {
            case 3: {
                NamedPair pair = (NamedPair) value;
                return pair.first + ": " + pair.second;
            }
            case 4:
                return ElvotroSecurePlugin.nextCause((Throwable) value);
            case 5:
                return ElvotroSecurePlugin.errorInfo((Throwable) value);
            default:
                throw new IllegalStateException("kind " + kind);
        }
    }
}
