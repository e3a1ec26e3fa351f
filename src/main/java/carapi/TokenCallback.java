package carapi;

/**
 * Receives the car account token the car's services hand out for binding and unbinding the
 * app account; null when there is none.
 */
public interface TokenCallback {

    void onTokenReceived(String token);
}
