/*
 * Implements ErrorDeliverer by handing each delivery, arguments unchanged, to
 * NetworkExceptionDeliver.deliver.
 */
package network.error;

import dnsbase.ErrorDeliverer;

public class NetworkExceptionListener implements ErrorDeliverer {

    @Override
    public void deliver(final String tag, final Throwable throwable, String name, String exceptionName) {
        NetworkExceptionDeliver.deliver(tag, throwable, name, exceptionName);
    }
}
