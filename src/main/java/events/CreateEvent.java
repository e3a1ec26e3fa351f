package events;

/**
 * Sent to the modules once the application has been created, so that they can set themselves up
 * (the play-record module loads its records then).
 */
public class CreateEvent {

    private final long createTime;

    public CreateEvent() {
        this(System.currentTimeMillis());
    }

    public CreateEvent(long createTime) {
        this.createTime = createTime;
    }

    /** When the application was created, in milliseconds since the epoch. */
    public long getCreateTime() {
        return createTime;
    }
}
