package org.velreren.android.pingback;

/**
 * Base of the reports a PingbackFactory creates; {@link Pingback} is the one in use.
 */
public abstract class PingbackBase {
}
