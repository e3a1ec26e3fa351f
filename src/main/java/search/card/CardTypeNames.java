/*
 * Maps a result card's numeric type code to a fixed snake_case name, returning null for any code
 * not listed.
 */
package search.card;

import androidx.annotation.Nullable;

import com.galrivan.iv.search.contracts.paging.result.cards.ResultCard;

public class CardTypeNames {

    @Nullable
    public static String cardTypeName(ResultCard card) {
        // Reads card.type directly, so card must be non-null. Callers must handle the null
        // returned for unknown codes such as 0.
        switch (card.type) {
            case 20001:
                return "intent_card_vertical";
            case 20002:
                return "intent_card_ip";
            case 30001:
                return "celebrity_list";
            case 10003:
                return "person_card";
            case 15:
                return "series_card";
            case 18:
                return "video_ppc";
            case 17:
                return "ppc_feed";
            case 16:
                return "ppc_short_video";
            case 10001:
                return "album_number";
            case 10002:
                return "short_video";
            default:
                return null;
        }
    }
}
