package reporter;

import java.util.HashMap;
import java.util.Map;

import org.velreren.android.coreplayer.bigcore.DLController;

import pingback.PingbackSender;

/**
 * Reports, from the main process, the player kernel that is in use after the simplified core's
 * modules were reloaded: the kernel type it was created with, and the kernel and ad engine
 * versions DLController reads from the native core (empty when they cannot be read).
 */
public class PlayerDataReporter {

    /** The QoS pingback's ct. */
    public static final String NAME = "player_kernel_data";

    private final String kernelType;

    public PlayerDataReporter(String kernelType) {
        this.kernelType = kernelType == null ? "" : kernelType;
    }

    public void send() {
        Map<String, String> params = new HashMap<>();
        params.put("kernel_type", kernelType);
        String version = DLController.getInstance().getKernelAndHcdnVersion();
        params.put("kernel_version", version == null ? "" : version);
        PingbackSender.create(NAME, params).send();
    }
}
