package channel;

/**
 * An item of a channel feed that can be told apart from the others by its id.
 */
public interface ChannelAdapter {
    /**
     * The item's id; never null.
     */
    String getID();
}
