package pingback;

import java.util.HashMap;
import java.util.Map;

import org.velreren.android.coreplayer.bigcore.DLController;

/**
 * The QoS pingback sent from the main process once the player kernel's libraries have all been
 * downloaded: which kernel is now configured and the kernel description DLController gives
 * (type, and the native version or the reason the system player is used).
 */
public class InitPingback {

    /** The pingback's ct. */
    public static final String NAME = "bigcore_init";

    private final Map<String, String> params = new HashMap<>();

    public InitPingback() {
        DLController controller = DLController.getInstance();
        String kernelType = controller.getKernelConfig().mKernelType;
        params.put("kernel_type", kernelType == null ? "" : kernelType);
        params.put("download", "1");
    }

    /** Builds and sends the pingback; the kernel description is read now, as it may link native code. */
    public void send() {
        String kernelInfo;
        try {
            kernelInfo = DLController.getInstance().getKernelInfo();
        } catch (UnsatisfiedLinkError | NoSuchMethodError e) {
            kernelInfo = "";
        }
        params.put("kernel_info", kernelInfo == null ? "" : kernelInfo);
        PingbackSender.create(NAME, params).send();
    }
}
