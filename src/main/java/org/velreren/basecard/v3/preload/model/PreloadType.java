package org.velreren.basecard.v3.preload.model;

/**
 * How a feed video came to be preloaded, as saved for the preload analysis and sent as the QoS
 * sub-business id: not preloaded, or preloaded after its policies passed or failed.
 */
public enum PreloadType {
    NO_PRELOAD("no_preload"),
    POLICY_SUC_PRELOAD("policy_suc_preload"),
    POLICY_FAIL_PRELOAD("policy_fail_preload");

    private final String mName;

    PreloadType(String name) {
        mName = name;
    }

    /** The name sent in logs and QoS records. */
    public String getName() {
        return mName;
    }
}
