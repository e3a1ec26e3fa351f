package action;

/**
 * Something the user did to playback, as the user action repository records it: its type
 * (TYPE_START or TYPE_PAUSE) and the play action code that came with it (for example 5 for a
 * pause by the user's own hand, which lets pause ads be requested).
 */
public class UserAction {

    public static final int TYPE_START = 0;
    public static final int TYPE_PAUSE = 1;

    private final int mType;
    private final int mAction;

    protected UserAction(int type, int action) {
        this.mType = type;
        this.mAction = action;
    }

    public int getType() {
        return mType;
    }

    public int getAction() {
        return mAction;
    }

    @Override
    public String toString() {
        return "UserAction{type=" + mType + ", action=" + mAction + '}';
    }
}
