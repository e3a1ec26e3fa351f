package card;

/**
 * Base type of the helpers handed to card view models while they bind (the card helper
 * {@link org.velreren.basecard.v3.helper.ICardHelper} is one); view models take it as their
 * helper type parameter.
 */
public interface ChannelAdapter {
}
