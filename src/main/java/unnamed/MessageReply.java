package unnamed;

/**
 * Answers one channel message with a decoded value.
 */
public interface MessageReply {
    void reply(Object reply);
}
