/*
 * Reads ad ("cupid") flags and ad fields from the statistics attached to cards and blocks. A
 * card's is_cupid value is tested in several ways: equal to 1 (entireCupidCard and isCupidAd of a
 * card), greater than 0 (hasCupidCard), greater than 1 (hasCupidBlock), and equal to 2 together
 * with a focus card (hasCupidFocusCard). The block check combines the card's flag with the block's
 * own is_cupid, and the show checks compare local tags with "1".
 */
package org.velreren.basecard.v3.ad;

import android.text.TextUtils;

import org.velreren.basecard.common.utils.StringUtils2;

import org.velreren.basecard.common.ad.CupidAdType;
import org.velreren.basecard.v3.data.Card;
import org.velreren.basecard.v3.data.component.Block;
import org.velreren.basecard.v3.data.component.ITEM;
import org.velreren.basecard.v3.data.element.Element;
import org.velreren.basecard.v3.data.statistics.BlockStatistics;
import org.velreren.basecard.v3.data.statistics.CardStatistics;
import org.velreren.basecard.v3.data.event.EventData;
import org.velreren.basecard.v3.utils.CardDataUtils;

/**
 * Every member is static, and the private constructor prevents instances.
 */
@Deprecated
public class CupidDataUtils {

    public static boolean entireCupidCard(Card card) {
        return card != null && card.cardStatistics != null && card.cardStatistics.getIs_cupid() == 1;
    }

    public static boolean hasCupidCard(Card card) {
        return card != null && card.cardStatistics != null && card.cardStatistics.getIs_cupid() > 0;
    }

    public static boolean isCupidCardShow(Card card) {
        return isAdCardShow(card);
    }

    /**
     * A null card counts as shown (true), while a card without statistics counts as not shown.
     * Otherwise the card's local tag must be exactly "1".
     */
    public static boolean isAdCardShow(Card card) {
        if (card == null) {
            return true;
        }
        if (card.cardStatistics == null) {
            return false;
        }

        return StringUtils2.isEqual("1", card.getLocalTag("key_has_ad_card_show"));
    }

    /**
     * Follows the same rules as isAdCardShow, using the rate-show tag.
     */
    public static boolean isAdCardRateShow(Card card) {
        if (card == null) {
            return true;
        }
        if (card.cardStatistics == null) {
            return false;
        }
        return StringUtils2.isEqual("1", card.getLocalTag("key_has_ad_card_rate_show"));
    }

    /**
     * Reads the same tag key as the card check, but from the block. Unlike the card check, a null
     * block yields false rather than true.
     */
    public static boolean isCupidBlockShow(Block block) {
        if (block == null || block.blockStatistics == null) {
            return false;
        }

        return StringUtils2.isEqual("1",
                block.getLocalTag("key_has_ad_card_show"));
    }


    public static boolean hasCupidBlock(Card card) {
        return card != null && card.cardStatistics != null && card.cardStatistics.getIs_cupid() > 1;
    }

    /**
     * Dispatches on the payload type: a Block is checked directly, and an Element through its
     * item. Any other payload is not an ad.
     */
    public static boolean isCupidAd(EventData data) {
        if (data == null || data.getData() == null) {
            return false;
        }

        if (data.getData() instanceof Block) {
            return isCupidAd((Block) data.getData());
        }

        if (data.getData() instanceof Element) {
            return isCupidAd((Element) data.getData());
        }
        return false;
    }

    public static boolean isCupidAd(Element element) {
        return element != null && element.item != null && isCupidAd(element.item);
    }

    /**
     * Only Block items can be ads; instanceof also rejects null.
     */
    public static boolean isCupidAd(ITEM item) {
        if (item instanceof Block) {
            return isCupidAd((Block) item);
        }
        return false;
    }

    /**
     * Returns true when the parent card has is_cupid 1, or when both the card's and the block's
     * is_cupid are positive. For example, card 2 with block 1 is an ad, card 2 with block 0 is
     * not, and card 1 is an ad whatever the block holds.
     */
    public static boolean isCupidAd(Block block) {
        if (block == null) {
            return false;
        }

        if (entireCupidCard(block.card)) {
            return true;
        }
        return hasCupidCard(block.card) && (block.blockStatistics != null) && block.blockStatistics.getIs_cupid() > 0;
    }

    /**
     * Applies the same test as entireCupidCard.
     */
    public static boolean isCupidAd(Card card) {
        return card != null && card.cardStatistics != null && card.cardStatistics.getIs_cupid() == 1;
    }

    public static boolean hasCupidFocusCard(Card card) {
        return card != null && card.cardStatistics != null && card.cardStatistics.getIs_cupid() == 2 && CardDataUtils.isFocusCard(card);
    }

    public static String getZoneId(Card card) {
        return card != null && card.cardStatistics != null ? card.cardStatistics.getZone_id() : null;
    }

    public static String getZoneId(Block block) {
        return block != null && block.blockStatistics != null ? block.blockStatistics.getZone_id() : null;
    }

    public static String getTimeSlice(Block block) {
        return block != null && block.blockStatistics != null ? block.blockStatistics.getTime_slice() : null;
    }

    public static String getTimeSlice(Card card) {
        return card != null && card.cardStatistics != null ? card.cardStatistics.getTime_slice() : null;
    }

    /**
     * An empty ad_index returns defaultVal without parsing. Otherwise StringUtils2.toInt parses
     * it, with defaultVal as its fallback.
     */
    public static int getAdIndex(Block block, int defaultVal) {
        return block != null && block.blockStatistics != null
                && !TextUtils.isEmpty(block.blockStatistics.getAd_index()) ? StringUtils2.toInt(block.blockStatistics.getAd_index(), defaultVal) : defaultVal;
    }

    public static int getAdIndex(Card card, int defaultVal) {
        return card != null && card.cardStatistics != null
                && !TextUtils.isEmpty(card.cardStatistics.getAd_index()) ? StringUtils2.toInt(card.cardStatistics.getAd_index(), defaultVal) : defaultVal;
    }

    public static CupidAdType getAdType(Card card) {
        return card != null && card.cardStatistics != null ? getAdShowType(card.cardStatistics.getAd_type()) : CupidAdType.UNKNOWN;
    }

    /**
     * Matching is exact and case-sensitive. Null or any other string gives UNKNOWN, because equals
     * is called on the literal.
     */
    public static CupidAdType getAdShowType(String adTypeStr) {
        if ("native_video".equals(adTypeStr)) {
            return CupidAdType.NATIVE_VIDEO;
        } else if ("focus".equals(adTypeStr)) {
            return CupidAdType.FOCUS;
        } else if ("flow".equals(adTypeStr)) {
            return CupidAdType.FLOW;
        } else if ("native_image".equals(adTypeStr)) {
            return CupidAdType.NATIVE_IMAGE;
        } else if ("native_multi_image".equals(adTypeStr)) {
            return CupidAdType.NATIVE_MULTI_IMAGE;
        } else if ("online_movie".equals(adTypeStr)) {
            return CupidAdType.ONLINE_MOVIE;
        } else if ("video_related".equals(adTypeStr)) {
            return CupidAdType.VIDEO_RELATED;
        }
        return CupidAdType.UNKNOWN;
    }

    private CupidDataUtils() {
    }
}
