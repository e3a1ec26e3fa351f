package org.velreren.android.corejar.deliver;

/**
 * What the delivery (statistics) code asks of the app: the gray version of a test build, empty
 * for a release build.
 */
public interface IDeliverContext {

    String getHuiduVersion();
}
