package org.velreren.basecard.v3.request;

import java.util.concurrent.atomic.AtomicInteger;

/**
 * Numbers the card page requests of this process in the order they were made, so a late answer
 * to an older request can be told from the newest one.
 */
public final class RequestSequence {

    public static final AtomicInteger sCurrentRequestId = new AtomicInteger(0);

    private RequestSequence() {
    }
}
