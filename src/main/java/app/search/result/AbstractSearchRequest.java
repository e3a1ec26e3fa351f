/*
 * Wraps a subclass's page request and, when the config enables filtering, rewrites each successful
 * page before the caller sees it. request() calls doRequest(); if filtering is on, it passes a
 * wrapping callback whose onSuccess copies the page, drops type 10002 cards that come before the
 * first type 16 card, sets section titles, and inserts type 1 separator cards. getCurrentResult()
 * supplies the card that comes before the new page, so titles and separators carry across page
 * boundaries. CompositeCancelable lets one returned handle cancel both a request and a request
 * chained after it.
 */
package app.search.result;

import android.text.TextUtils;

import com.galrivan.iv.ivcore.network.NetworkClient;
import com.galrivan.iv.search.contracts.paging.result.cards.CardPageState;
import com.galrivan.iv.search.contracts.paging.result.cards.ResultCard;

import java.util.ArrayList;
import java.util.List;

public abstract class AbstractSearchRequest
{
    protected int pageSize;
    /**
     * Read once in the constructor; a null config leaves filtering off for the life of the
     * request.
     */
    private final boolean filterEnabled;
    public final String query;
    public final String source;

    AbstractSearchRequest(String query, String source, int pageSize, SearchConfig config)
    {
        this.query = query;
        this.pageSize = pageSize;
        this.source = source;
        this.filterEnabled = config != null && config.isFilterEnabled();
    }

    /**
     * Read by the filtering callback to find the last card already shown, which decides titles and
     * separators for the first new card.
     */
    protected abstract CardPageState getCurrentResult();

    protected abstract NetworkClient.Cancelable doRequest(ResultCallback callback);

    /**
     * When filtering is off, the subclass's callback path is used unchanged; otherwise only
     * onSuccess alters data, while onError and onEmpty are forwarded as they are.
     */
    public final NetworkClient.Cancelable request(ResultCallback callback)
    {
        if (!filterEnabled)
        {
            return doRequest(callback);
        }

        return doRequest(new ResultCallback()
        {
            @Override
            public void onSuccess(CardPageState result)
            {
                //遇到类型16的卡片时，移除它之前所有类型10002的卡片，
                //再为卡片设置标题并插入分割线
                CardPageState clonedResult = result.copy();
                // The original cards are kept aside and the clone's list is emptied, so the clone
                // can be rebuilt in order with separators and headers added.
                ArrayList<ResultCard> originalCards = new ArrayList<>(clonedResult.cards);
                clonedResult.cards.clear();

                // A page counts as first when its pageSize equals 1; only later pages look up a
                // preceding card, and only a first page gets the 90001 header.
                boolean isFirstPage = (result.pageSize == 1);
                ResultCard preCard = null;
                if (!isFirstPage)
                {
                    CardPageState currentPageState = getCurrentResult();
                    List<ResultCard> cards = currentPageState == null ? null : currentPageState.cards;
                    preCard = cards == null || cards.isEmpty() ? null : cards.get(cards.size() - 1);
                }

                for (int index = 0, size = originalCards.size(); index < size; index++)
                {
                    ResultCard card = originalCards.get(index);
                    if (card.type == 16)
                    {
                        // Walks back from the first type 16 card and removes every 10002 card at
                        // or before it; going downward keeps the lower indices valid after each
                        // removal. Example: [10002, 15, 10002, 16, 10002] becomes [15, 16, 10002].
                        // Because of the break, later type 16 cards trigger nothing.
                        for (int start = index; start >= 0; start--)
                        {
                            if (originalCards.get(start).type == 10002)
                            {
                                originalCards.remove(start);
                            }
                        }
                        break;
                    }
                }

                for (ResultCard card : originalCards)
                {
                    if (card == null)
                    {
                        continue;
                    }

                    // preCard is set after every added card, so the 90001 header is added at most
                    // once, before the first non-null card of a first page.
                    if (preCard == null && isFirstPage)
                    {
                        clonedResult.cards.add(new ResultCard(90001));
                    }

                    int cardType = card.type;
                    if (cardType == 15)
                    {
                        card.title = "相关剧集";
                    }

                    if (cardType == 16)
                    {
                        card.title = TextUtils.isEmpty(card.label) ? "相关短视频" : card.label;
                        card.titleVisible = true;
                    }

                    if (cardType == 10002)
                    {
                        // Only the first card in a run of 10002 cards gets the heading, and a run
                        // that continues from the preceding card gets none. The 17 branch below
                        // follows the same rule.
                        if (preCard == null || preCard.type != 10002)
                        {
                            card.title = "相关短视频";
                        }
                    }

                    if (cardType == 17)
                    {
                        if (preCard == null || preCard.type != 17)
                        {
                            card.title = "相关推荐";
                        }
                    }

                    // Example: preCard 15, then cards 15, 10002, 10002 give [1, 15, 1, 10002,
                    // 10002]. A change of type always adds a separator. Equal types add one except
                    // for 10002 and 17.
                    boolean needAppendSplitLine = false;
                    if (preCard != null)
                    {
                        if (cardType != preCard.type)
                        {
                            //卡片类型变了，添加分割线
                            needAppendSplitLine = true;
                        } else
                        {
                            //相同类型也加分割线，类型10002和17的卡片除外
                            needAppendSplitLine = cardType != 10002 && cardType != 17;
                        }
                    }

                    if (needAppendSplitLine)
                    {
                        clonedResult.cards.add(new ResultCard(1));
                    }

                    clonedResult.cards.add(card);
                    preCard = card;
                }

                if (callback != null)
                {
                    callback.onSuccess(clonedResult);
                }
            }

            @Override
            public void onError(int code, String msg)
            {
                if (callback != null)
                {
                    callback.onError(code, msg);
                }
            }

            @Override
            public void onEmpty(String currentQuery)
            {
                if (callback != null)
                {
                    callback.onEmpty(currentQuery);
                }
            }
        });
    }

    public interface ResultCallback
    {
        void onSuccess(CardPageState result);

        void onError(int code, String msg);

        /**
         * Callers that do not handle an empty response get a no-op.
         */
        default void onEmpty(String currentQuery)
        {
        }
    }

    /**
     * Holds the first network request as primary and a chained follow-up as secondary; cancel()
     * stops both, but isCanceled() reports only the primary.
     */
    public static class CompositeCancelable implements NetworkClient.Cancelable
    {
        private NetworkClient.Cancelable primary;
        private NetworkClient.Cancelable secondary;

        public void setPrimary(NetworkClient.Cancelable primary)
        {
            this.primary = primary;
        }

        public void setSecondary(NetworkClient.Cancelable secondary)
        {
            this.secondary = secondary;
        }

        @Override
        public void cancel()
        {
            if (primary != null)
            {
                primary.cancel();
            }

            if (secondary != null)
            {
                secondary.cancel();
            }
        }

        @Override
        public boolean isCanceled()
        {
            return primary != null && primary.isCanceled();
        }
    }
}
