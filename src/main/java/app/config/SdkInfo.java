package app.config;

/**
 * Facts about the player SDK that requests report about themselves.
 */
public final class SdkInfo {

    /**
     * The control protocol version of the player SDK, sent as sdk_ctrl_v with the play and codec
     * requests so the server answers in a form this SDK reads.
     */
    public static final String sdkCtrlVersion = "3.0";

    private SdkInfo() {
    }
}
