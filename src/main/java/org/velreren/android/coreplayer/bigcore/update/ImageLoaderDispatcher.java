package org.velreren.android.coreplayer.bigcore.update;

/**
 * LibsVerManager's kernel records while the new kernel is available
 * (PlayerContext.isNewKernelAvailable): kept in preferences of their own, so the new kernel's
 * records and those of the kernel in use never overwrite each other.
 */
public class ImageLoaderDispatcher extends DefaultConfigStore {

    /** The preferences the new kernel's records are kept in. */
    public static final String SP_NAME_NEW_KERNEL = LibsVerManager.SP_NAME + "_NEW_KERNEL";

    @Override
    protected String getStoreName() {
        return SP_NAME_NEW_KERNEL;
    }
}
