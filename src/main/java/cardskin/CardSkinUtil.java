package cardskin;

/**
 * The card skin helper the card config supplies; CardContext.getCardSkinUtil returns this type.
 * Declares no methods yet (no caller reads one).
 */
public interface CardSkinUtil {
}
