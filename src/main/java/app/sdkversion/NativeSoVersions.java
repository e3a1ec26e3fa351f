package app.sdkversion;

import com.norvabex.NativeSoProvider;

public class NativeSoVersions {
    /**
     * Returns a provider's version string. Only HCDN is looked up at runtime. A null or unlisted
     * provider gives an empty string.
     */
    public static String getVersion(NativeSoProvider provider) {
        if (NativeSoProvider.NativeSoProvider_HCDN == provider) {
            return hcdn.HcdnSoVersion.get();
        }
        if (NativeSoProvider.NativeSoProvider_FFMPEG == provider) {
            return "1.1.1.1";
        }
        if (NativeSoProvider.NativeSoProvider_DOLBYAUDIO == provider) {
            return "1.1.1.1";
        }
        if (NativeSoProvider.NativeSoProvider_DOLBYVISION == provider) {
            return "1.1.1.1";
        }
        if (NativeSoProvider.NativeSoProvider_AV1SWDAV1D == provider) {
            return "1.1.1.1";
        }
        return "";
    }

    /**
     * The lowest version of a provider's library that this build works with; a downloaded library
     * older than this is not used. The same as getVersion.
     */
    public static String getSupportVersion(NativeSoProvider provider) {
        return getVersion(provider);
    }
}
