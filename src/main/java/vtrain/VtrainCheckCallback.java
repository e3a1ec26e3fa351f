package vtrain;

/**
 * The answer of an asynchronous reachability check of a domain: 1 or 2 as the library reports,
 * 0 otherwise (including a missing library).
 */
public interface VtrainCheckCallback {
    void onVtrainCheck(String domain, int result);
}
