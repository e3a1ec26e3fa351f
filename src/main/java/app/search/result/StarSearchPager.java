/*
 * Builds the paged requests for a star search and parses each response page down to one star card.
 * buildRequest sends the query, user id, page number, page size and source to the mobileSearch
 * endpoint, then appends the parameters carried in the originating star card's query string.
 * createNext hands the same star card, query and source to the next pager, so every page repeats
 * the same request shape. createParser returns a StarResultPage, which turns the response's
 * docInfos into a new ResultStarCard and then reduces the page's cards to a single leading star
 * card.
 */
package app.search.result;

import android.text.TextUtils;

import com.galrivan.iv.ivcore.env.EnvInterceptor;
import com.galrivan.iv.ivcore.network.NetworkClient;
import com.galrivan.iv.ivcore.network.RequestBuilder;
import com.galrivan.iv.search.contracts.paging.result.cards.CardPageState;
import com.galrivan.iv.search.contracts.paging.result.cards.ResultCard;
import com.galrivan.iv.search.contracts.paging.result.cards.ResultStarCard;

import org.json.JSONArray;
import org.json.JSONObject;
import org.velreren.context.QyContext;

/**
 * 明星搜索结果全页。
 */
public class StarSearchPager extends SearchPageRequest {
    /**
     * Shared by every pager created through createNext: its searchParams.queryString adds request
     * parameters, and its type decides which cards parseCards keeps and merges.
     */
    private final ResultStarCard starCard;

    /**
     * The pageSize handed to the superclass is 30, while createParser builds each parser page with
     * 20.
     */
    public StarSearchPager(ResultStarCard starCard, String query, String kSource, CardPageState cardPageState, SearchConfig searchConfig) {
        super(query, kSource, 30, cardPageState, searchConfig);
        this.starCard = starCard;
    }

    public StarSearchPager(ResultStarCard starCard, String query, String kSource, SearchConfig searchConfig) {
        // Starts without a page state; createNext supplies one for the following pages.
        this(starCard, query, kSource, null, searchConfig);
    }

    @Override
    protected SearchPageRequest createNext(CardPageState cardPageState, SearchConfig searchConfig) {
        // Only the page state and config change between pages; the star card, query and source are
        // carried forward unchanged.
        return new StarSearchPager(this.starCard, this.query, this.source, cardPageState, searchConfig);
    }

    @Override
    protected RequestBuilder buildRequest(int pageNum) {
        // An empty source is sent as "default", and intentResultNumber is always 20 whatever the
        // page size is.
        RequestBuilder request = NetworkClient.newRequest(EnvInterceptor.getInstance().getBaseUrl() + "/api/mobileSearch")
                .addParam("key", this.query).addParam("u", QyContext.getQiyiId(QyContext.getAppContext())).addParam("version", "13.1.0").addNumberParam("intentResultNumber", 20L)
                .addParam("needRelatedCard", "15").addNumberParam("pageNum", pageNum).addParam("source", TextUtils.isEmpty(this.source) ? "default" : this.source)
                .addNumberParam("pageSize", this.pageSize);
        // Append the card's own "key=value&key=value" parameters
        String[] split = this.starCard.searchParams.queryString.split("&");
        for (String pair : split) {
            String[] keyValue = pair.split("=");
            // Only pairs with exactly one '=' are added, so "a=1&b&c=2=3" adds just a=1; a pair
            // with an empty key or value such as "=1" is also dropped because split discards
            // trailing empty strings and yields one element.
            if (keyValue.length == 2) {
                request.addParam(keyValue[0], keyValue[1]);
            }
        }
        return request;
    }

    @Override
    protected SearchResultParser createParser(int pageNum, CardPageState cardPageState, SearchConfig searchConfig) {
        return new StarResultPage(20, this.query, this.source, pageNum, cardPageState, searchConfig);
    }

    private class StarResultPage extends SearchResultParser {
        public StarResultPage(int pageSize, String query, String kSource, int pageNum, CardPageState cardPageState, SearchConfig searchConfig) {
            super(pageSize, query, kSource, pageNum, cardPageState, searchConfig);
        }

        private boolean addStarCards(CardPageState cardPageState, JSONObject json) {
            // Returns false for a null or empty response, or when docInfos is absent or empty, and
            // adds nothing in those cases.
            if (json == null || json.length() == 0) {
                return false;
            }
            try {
                JSONArray optJSONArray = json.optJSONArray("docInfos");
                if (optJSONArray == null || optJSONArray.length() == 0) {
                    return false;
                }
                // workNumber falls back to 0 through optInt when missing; the new card is appended
                // after any cards already on the page.
                ResultStarCard resultStarCard = new ResultStarCard();
                resultStarCard.workNumber = json.optInt("workNumber");
                parseDocInfos(resultStarCard, optJSONArray);
                cardPageState.cards.add(resultStarCard);
            } catch (Exception unused) {
            }
            // Any exception thrown while parsing is caught, and the method still returns true.
            return true;
        }

        @Override
        protected boolean parseCards(CardPageState cardPageState, JSONObject json) {
            boolean addStarCards = addStarCards(cardPageState, json);
            ResultCard resultStarCard = null;
            // A card is kept only if it is first in the list and its type matches the originating
            // star card's type; it is removed so the merge loop below does not add its own items
            // to itself.
            if (cardPageState.cards.size() > 0 && cardPageState.cards.get(0).type == StarSearchPager.this.starCard.type) {
                resultStarCard = cardPageState.cards.remove(0);
            }
            // Keep only the leading star card, merged with the items of cards of the same type
            if (resultStarCard != null) {
                for (ResultCard resultCard : cardPageState.cards) {
                    if (resultCard.type == StarSearchPager.this.starCard.type) {
                        resultStarCard.items.addAll(resultCard.items);
                    }
                }
                // The list ends up with at most one card. For example, [star A, video, star B]
                // becomes [A], whose items are A's followed by B's, while [video, star B] becomes
                // empty.
                cardPageState.cards.clear();
                cardPageState.cards.add(resultStarCard);
            } else {
                cardPageState.cards.clear();
            }
            // Reports whether addStarCards found docInfos, not whether any card survived the
            // reduction above.
            return addStarCards;
        }
    }
}
