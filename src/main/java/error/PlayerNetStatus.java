package error;

/**
 * Network status of the player as last reported by a {@link PlayerErrorV2}.
 * The mask-layer data repository creates it on the first V2 error and updates it with
 * every later one; the mobile-network tip reads {@link #isFlowLimited()} to decide
 * whether to show the "traffic limited" tip.
 */
public class PlayerNetStatus {

    private boolean flowLimited;
    private String lastErrorCode;
    private int lastBusiness;

    /** Keeps the code of the given error; a null error leaves the status unchanged. */
    public void updateWithError(PlayerErrorV2 error) {
        if (error == null) {
            return;
        }
        lastErrorCode = error.getErrorCode();
        lastBusiness = error.getBusiness();
    }

    public boolean isFlowLimited() {
        return flowLimited;
    }

    public void setFlowLimited(boolean flowLimited) {
        this.flowLimited = flowLimited;
    }

    public String getLastErrorCode() {
        return lastErrorCode;
    }

    public int getLastBusiness() {
        return lastBusiness;
    }
}
