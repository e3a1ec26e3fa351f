package cardevent;

/**
 * A card row's answer to a CardInformEvent: for the current video of its source list, whether
 * there is a previous and a next one and their indexes (-100 for none), so the vertical player
 * can move on.
 */
public class VerticalVideoNextData {

    public int eventType;
    public Object extra;
    public String currentId;
    public boolean hasNext;
    public boolean hasPrevious;
    public int nextIndex = -100;
    public int previousIndex = -100;
}
