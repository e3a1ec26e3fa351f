package applog;

import app.log4.PlayerLog;

import org.velreren.android.coreplayer.bigcore.DLController;

/**
 * A report that a play-info answer for the big core carried no kernel library info
 * ("kernel_so"), naming where the answer came from (for example "FROM_SOURCE_V_PLAY") and the
 * kernel type in use. The report has no server of its own here: send() writes it to the player
 * log.
 */
public class AppLogger {

    private final String source;

    public AppLogger(String source) {
        this.source = source == null ? "" : source;
    }

    public String getSource() {
        return source;
    }

    /** Writes the report to the player log. */
    public void send() {
        PlayerLog.debugArgs("PLAY_SDK_LOADLIB", "kernel info missing, source=", source,
                " kernelType=", DLController.getInstance().getKernelConfig().mKernelType);
    }
}
