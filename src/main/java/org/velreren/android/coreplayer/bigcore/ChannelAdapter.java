package org.velreren.android.coreplayer.bigcore;

/**
 * What DLController.loadLib hands to the library loader: it is told when the big core has been
 * initialized (BigCoreLibLoader.loadBigCoreSo, after the player core reports success). Not told
 * when the loader falls back to the system core.
 */
public interface ChannelAdapter {

    void onBigCoreInitialized();
}
