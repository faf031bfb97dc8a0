package unnamed;

/**
 * Handles the decoded messages of one channel.
 */
public interface ChannelMessageHandler {
    void onMessage(Object message, MessageReply reply);
}
