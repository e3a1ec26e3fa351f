package org.velreren.basecard.common.data;

import cardpage.CardPageRef;

/**
 * A card exposes its alias name and the page it belongs to.
 */
public interface ICard {

    /**
     * 获取卡片别名
     * @return card alias name
     */
    String getAliasName();

    /**
     * 获取卡片所属的页面
     * @return CardPageRef
     */
    CardPageRef getPage();

    /**
     * The only two sources a card can be marked with.
     */
    enum CardSource {
        /**
         * for default
         */
        DEFAULT,

        /**
         * for custom
         */
        CUSTOM
    }


}
