package org.velreren.android.coreplayer.bigcore;

/**
 * Start-up settings of the big core that an SDK host may change before the core loads.
 */
public final class BigCoreConfig {

    /**
     * The business user the HCDN kernel reports; empty leaves the kernel's own default.
     */
    public static volatile String businessUserHcdn = "";

    private BigCoreConfig() {
    }
}
