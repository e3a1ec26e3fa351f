package org.teldetix.video.constants;

/**
 * Why Dolby audio is or is not offered for the open video, as AudioTrackUtils.getSupportDolbyStatus
 * answers it: 1 supported, 2 the current kernel is not the SDK big core, 3 the device decodes no
 * Dolby audio, 4 the video has no Dolby track in the current language.
 */
public final class DolbySupportReason {

    public static final int SUPPORTED = 1;
    public static final int KERNEL_NOT_SUPPORTED = 2;
    public static final int DEVICE_NOT_SUPPORTED = 3;
    public static final int NO_DOLBY_TRACK = 4;

    private DolbySupportReason() {
    }

    /** A readable name of the status for the logs; an unknown status keeps its number. */
    public static String supportReasonToString(int reason) {
        switch (reason) {
            case SUPPORTED:
                return "SUPPORTED";
            case KERNEL_NOT_SUPPORTED:
                return "KERNEL_NOT_SUPPORTED";
            case DEVICE_NOT_SUPPORTED:
                return "DEVICE_NOT_SUPPORTED";
            case NO_DOLBY_TRACK:
                return "NO_DOLBY_TRACK";
            default:
                return "UNKNOWN(" + reason + ")";
        }
    }
}
