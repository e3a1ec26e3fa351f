package cardutil;

/**
 * The user state the card config supplies (CardContext.getUserUtil): who is logged in.
 */
public interface UserUtil {

    /**
     * The logged-in user's id, or "" when nobody is logged in.
     */
    String getUserId();
}
