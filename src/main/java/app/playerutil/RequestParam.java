/*
 * Holds the source and priority of a player request and renders both as readable names for logging
 * through toString.
 */
package app.playerutil;

public class RequestParam {
    private int mRequestSource;
    private int mPriority;

    public RequestParam(int requestSource) {
        this(requestSource, 0);
    }

    public RequestParam(int requestSource, int priority) {
        this.mRequestSource = requestSource;
        this.mPriority = priority;
    }

    /**
     * Maps -1, 0, 1, 5 and 10 to WEAK, DEFAULT, LOW, USER_REQUEST and HIGH; any other value, such
     * as 2, gives an empty string.
     */
    private String priorityName() {
        int priority = this.mPriority;
        return priority != -1 ? priority != 0 ? priority != 1 ? priority != 5 ? priority != 10 ? "" : "PRIORITY_HIGH" : "PRIORITY_USER_REQUEST" : "PRIORITY_LOW" : "PRIORITY_DEFAULT" : "PRIORITY_WEAK";
    }

    public int getPriority() {
        return this.mPriority;
    }

    public int getSource() {
        return this.mRequestSource;
    }

    /**
     * Named sources are powers of two; 1 and 2 are checked first and the rest through the switch.
     * A value with no name, such as 512 or a sum like 3, comes back as its decimal text.
     */
    public String sourceName() {
        int i = this.mRequestSource;
        if (i != 1) {
            if (i != 2) {
                switch (i) {
                    case 4:
                        return "SOURCE_SHARE";
                    case 8:
                        return "SOURCE_DOWNLOAD";
                    case 16:
                        return "SOURCE_SLEEP_ALARM";
                    case 32:
                        return "SOURCE_PHONE";
                    case 64:
                        return "SOURCE_VOICE";
                    case 128:
                        return "SOURCE_CAPTURE";
                    case 256:
                        return "SOURCE_NET_CHANGE";
                    default:
                        switch (i) {
                            case 1024:
                                return "SOURCE_GESTURE_GUIDE";
                            case 2048:
                                return "SOURCE_LOGIN";
                            case 4096:
                                return "SOURCE_AUDIO_NOTIFICATION";
                            case 8192:
                                return "SOURCE_SPLICE_PHOTO";
                            case 16384:
                                return "SOURCE_CONCURRENT";
                            case 32768:
                                return "SOURCE_DOLBY_VISION";
                            default:
                                return "" + this.mRequestSource;
                        }
                }
            }
            return "SOURCE_ACTIVITY_LIFCYCLE";
        }
        return "SOURCE_DEFAULT";
    }

    @Override
    public String toString() {
        // For example, new RequestParam(8, 10) prints RequestParam{mRequestSource=SOURCE_DOWNLOAD,
        // mPriority=PRIORITY_HIGH}.
        return "RequestParam{mRequestSource=" + sourceName() + ", mPriority=" + priorityName() + '}';
    }
}
