package passport;

/**
 * Handed in with a member-info refresh by callers that want to hear about the refreshed member
 * state. The refresh keeps it for them; the login flow itself reports through its LoginCallback.
 */
public interface VipCallback {
}
