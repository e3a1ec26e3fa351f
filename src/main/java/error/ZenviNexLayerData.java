package error;

/**
 * Data the mask-layer repository may hold for the ZenviNex layer. The repository in this
 * project ignores what is set, so the holder only carries the type and a message.
 */
public class ZenviNexLayerData {

    private int type;
    private String message;

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }
}
