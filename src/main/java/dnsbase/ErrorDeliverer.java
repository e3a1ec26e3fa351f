package dnsbase;

/**
 * Receives the failures the DNS layer catches and goes on from, so the host can log or count
 * them.
 */
public interface ErrorDeliverer {

    /**
     * @param code      where the failure happened
     * @param throwable what was caught
     * @param message   the module that caught it
     * @param extraInfo the exception's name or other detail
     */
    void deliver(String code, Throwable throwable, String message, String extraInfo);
}
