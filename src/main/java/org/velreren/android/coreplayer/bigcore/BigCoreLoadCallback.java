package org.velreren.android.coreplayer.bigcore;

/**
 * The callback the player start-up (LibLoadThread) passes to DLController.loadLib: once the big
 * core is initialized, {@link #onLoadFinished()} runs on the loading thread. Subclasses override
 * it for their own work and call super first.
 */
public class BigCoreLoadCallback implements ChannelAdapter {

    @Override
    public final void onBigCoreInitialized() {
        onLoadFinished();
    }

    /** The big core is loaded and initialized. Does nothing by itself. */
    public void onLoadFinished() {
    }
}
