package subscribe;

import java.io.Serializable;

/**
 * Where a subscribe answer sends the user next: the kind of jump and its address.
 */
public class SubscribeAction implements Serializable {

    private static final long serialVersionUID = 1L;

    public int type;
    public String addr = "";
}
