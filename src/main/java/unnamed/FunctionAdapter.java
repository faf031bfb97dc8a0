package unnamed;

import java.util.Map;

/**
 * A one-argument function chosen by kind. 12 answers a ResponseCallback with the "handled" flag
 * of a key event reply; 13 is a channel reply that hands the reply to the adapter it wraps. Any
 * other kind returns its argument unchanged.
 */
public class FunctionAdapter implements MessageReply {
    public final int kind;
    public final Object target;

    public FunctionAdapter(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    public Object applyValue(Object value) {
        switch (kind) {
            case 12:
                ((ResponseCallback) target).onResult(
                    value instanceof Map && Boolean.TRUE.equals(((Map<?, ?>) value).get("handled")));
                return null;
            case 13:
                return ((FunctionAdapter) target).applyValue(value);
            default:
                return value;
        }
    }

    @Override
    public void reply(Object reply) {
        applyValue(reply);
    }
}
