package cardevent;

/**
 * Posted by the vertical (immersive) video player to the card row it was opened from: what
 * happened (eventType) to which video of the row's source list (sourceId, a comma-separated id
 * list), given by id (currentId) or by position. The row answers with a VerticalVideoNextData.
 */
public class CardInformEvent {

    public String sourceId;
    public int eventType;
    public String currentId;
    public int position = -1;

    public CardInformEvent() {
    }

    public CardInformEvent(String sourceId, int eventType, String currentId, int position) {
        this.sourceId = sourceId;
        this.eventType = eventType;
        this.currentId = currentId;
        this.position = position;
    }
}
