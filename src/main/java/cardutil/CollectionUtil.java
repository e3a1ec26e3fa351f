package cardutil;

/**
 * The card collection helper the card config supplies; CardContext.getCollectionUtil returns this
 * type. Declares no methods yet (no caller reads one).
 */
public interface CollectionUtil {
}
