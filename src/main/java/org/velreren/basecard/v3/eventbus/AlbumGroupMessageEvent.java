package org.velreren.basecard.v3.eventbus;

/**
 * Switches the album group tabs of a card: "ALBUM_GROUP_SWITCH_TAB" moves the tab row to the
 * position, "ALBUM_GROUP_SWITCH_TAB_CONTENT" switches the content to the tab's index id. The card
 * id names the card that posted it.
 */
public class AlbumGroupMessageEvent extends BaseMessageEvent<AlbumGroupMessageEvent> {

    private int position;
    private String indexId;
    private String cardId;

    @Override
    public AlbumGroupMessageEvent setAction(String action) {
        this.action = action;
        return this;
    }

    public int getPosition() {
        return position;
    }

    public AlbumGroupMessageEvent setPosition(int position) {
        this.position = position;
        return this;
    }

    public String getIndexId() {
        return indexId;
    }

    public AlbumGroupMessageEvent setIndexId(String indexId) {
        this.indexId = indexId;
        return this;
    }

    public String getCardId() {
        return cardId;
    }

    public AlbumGroupMessageEvent setCardId(String cardId) {
        this.cardId = cardId;
        return this;
    }
}
