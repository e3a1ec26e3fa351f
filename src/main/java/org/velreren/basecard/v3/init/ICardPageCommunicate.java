package org.velreren.basecard.v3.init;

/**
 * What a card page tells its host while its cards are shown; set in the page config.
 */
public interface ICardPageCommunicate {

    /**
     * A block of the page was shown; the key is the card type and block type, "cardType_blockType".
     */
    void setShowedBlocksToMap(String key);
}
