package sdkadapter;

import org.velreren.context.utils.PlatformUtil;

/**
 * Hands the platform code an SDK host set in its player config ("pf_p_p1") to
 * {@link PlatformUtil}; every other platform value is left to the defaults.
 */
public class PlatformCodeProvider implements PlatformUtil.PlatformProvider {

    private final String platformCode;

    public PlatformCodeProvider(String platformCode) {
        this.platformCode = platformCode;
    }

    @Override
    public String getPlatformCode() {
        return platformCode;
    }
}
