/*
 * Runs a paged search and can chain further page requests before it delivers a page. doRequest
 * takes its page number from pendingResult, or else currentResult. It builds the request through
 * the subclass, then adds login, history, session and common parameters. It parses the response
 * with the subclass's parser and records the doc ids it sees. handleResult then delivers the page,
 * holds back its trailing card, or starts the next page through createNext and fetchNext. The next
 * request's handle becomes the secondary of the shared CompositeCancelable. The doc history list
 * is shared by reference along the chain and guarded by synchronizing on it.
 */
package app.search.result;

import android.text.TextUtils;
import android.util.Log;

import com.galrivan.iv.ivbase.util.QueryParamsUtils;
import com.galrivan.iv.ivcore.network.ApiResponse;
import com.galrivan.iv.ivcore.network.IDataFactory;
import com.galrivan.iv.ivcore.network.NetworkClient;
import com.galrivan.iv.ivcore.network.RequestBuilder;
import com.galrivan.iv.ivcore.network.ResultCallback2;
import com.galrivan.iv.search.contracts.paging.result.cards.CardPageState;
import com.galrivan.iv.search.contracts.paging.result.cards.ResultCard;
import com.galrivan.iv.search.contracts.paging.result.cards.ResultItem;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import app.logging.Logger2;
import app.passport2.PassportHelper;

public abstract class SearchPageRequest extends AbstractSearchRequest
{
    /**
     * Replaced in fetchNext by the parent's list, so every request in a chain appends to, and
     * reads from, one list.
     */
    private List<String> docHistory = new ArrayList<>();
    private CardPageState currentResult;
    /**
     * Page to continue from; doRequest prefers it over currentResult, and it is cleared on success
     * and set again after a chained failure.
     */
    private CardPageState pendingResult;
    protected final SearchConfig config;
    protected final String logTag;

    public SearchPageRequest(String query, String source, int pageSize, CardPageState result,
                             SearchConfig config)
    {
        super(query, source, pageSize, config);
        this.currentResult = result;
        // Only a weak reference to the config is kept; once the config is collected, the sizes
        // fall back to 5.
        this.config = new WeakSearchConfig(config);
        this.logTag = "Requester@"+Integer.toHexString(this.hashCode());
    }

    private void handleResult(CompositeCancelable cancelable, CardPageState result,
                              ResultCallback callback)
    {
        // Checks run in order. A page with more results and over 3 cards is delivered. An empty
        // page is skipped by fetching the next one. A page not ending in a 10002 or 17 card is
        // delivered. A heavy page is split. Any other page fetches the next page instead of being
        // delivered.
        if (result.hasMore && result.cardCount > 3)
        {
            callback.onSuccess(result);
            return;
        }

        if (result.cards.isEmpty())
        {
            fetchNext(cancelable, result, callback);
            return;
        }

        List<ResultCard> cards = result.cards;
        ResultCard lastCard = cards.get(cards.size() - 1);
        final int type = lastCard.type;
        if (type != 10002 && type != 17)
        {
            callback.onSuccess(result);
            return;
        }

        final int cardWeight = countCardWeight(result);
        // Over weight 10, the trailing card is removed from the delivered page and kept alone in
        // pendingResult. Its copy has pageSize + 1 and cardCount 0, so the next doRequest
        // continues from it.
        if (cardWeight > 10)
        {
            List<ResultCard> resultCards = result.cards;
            resultCards.remove(resultCards.size() - 1);
            CardPageState clonedResult = result.copy();
            clonedResult.cardCount = 0;
            clonedResult.pageSize += 1;
            clonedResult.cards.clear();
            clonedResult.cards.add(lastCard);
            pendingResult = clonedResult;
            callback.onSuccess(result);
            return;
        }

        fetchNext(cancelable, result, callback);
    }

    private void fetchNext(CompositeCancelable cancelable, CardPageState result,
                           ResultCallback callback)
    {
        // The current page becomes the next request's pendingResult, so that request asks for
        // pageIndex + 1 and passes this page to its parser.
        SearchPageRequest next = createNext(result, config);
        next.docHistory = docHistory;
        next.pendingResult = result;
        // next.request goes through AbstractSearchRequest.request, so chained pages are filtered
        // too; their success is checked again by handleResult, which can chain repeatedly.
        cancelable.setSecondary(next.request(new ResultCallback()
        {
            @Override
            public void onSuccess(CardPageState result)
            {
                currentResult = result;
                handleResult(cancelable, result, callback);
            }

            @Override
            public void onError(int code, String msg)
            {
                // The page that was being continued is stored again, so a later request on this
                // object retries from it.
                pendingResult = result;
                callback.onError(code, msg);
            }
        }));
    }

    /**
     * Integer division by the config sizes. Example with albumSize 5: [10001, 20001 with 12 items]
     * gives 2 + (12 / 5 + 1) = 5.
     */
    private int countCardWeight(CardPageState result)
    {
        int weight = 0;
        for (ResultCard card : result.cards)
        {
            switch (card.type)
            {
                case 10001:
                    weight += 2;
                    break;
                case 30001:
                    weight += 4;
                    weight += card.items.size() / config.getDocCardSize();
                    break;
                case 17:
                    weight += card.items.size() / config.getRecommendSize();
                    break;
                case 15:
                    weight += card.items.size() / config.getIntentSize() + 1;
                    break;
                case 20001:
                    weight += card.items.size() / config.getAlbumSize() + 1;
                    break;
                case 18:
                    weight += 5;
                    break;
                case 20002:
                    weight += 4;
                    weight += card.items.size() / config.getAlbumSize();
                    break;
                case 10002:
                    weight += card.items.size() / config.getShortVideoSize();
                    break;
                default:
                    weight += 1;
            }
        }
        return weight;
    }

    /**
     * Builds a log string such as "[15,3],[10002,8]"; the trailing comma is removed.
     */
    private String describeCards(CardPageState result)
    {
        StringBuilder descBuilder = new StringBuilder();
        for (ResultCard card : result.cards)
        {
            descBuilder.append("[").append(card.type).append(",").append(card.items.size()).append("]").append(",");
        }
        if (descBuilder.length() > 0)
        {
            descBuilder.deleteCharAt(descBuilder.length() - 1);
        }

        return descBuilder.toString();
    }

    /**
     * Takes at most the six most recent ids, newest first; history a..h gives "h,g,f,e,d,c".
     */
    private String buildDocHistory()
    {
        StringBuilder builder = new StringBuilder();
        synchronized (docHistory)
        {
            for (int i = docHistory.size() - 1, count = 0; i >= 0 && count < 6; i--, count++)
            {
                builder.append(docHistory.get(i)).append(",");
            }

            if (builder.length() > 0)
            {
                builder.deleteCharAt(builder.length() - 1);
            }
        }

        return builder.toString();
    }

    /**
     * Appends each non-empty card docId and item id in page order, skipping ids already present.
     */
    private void recordDocHistory(CardPageState result)
    {
        synchronized (docHistory)
        {
            List<String> history = docHistory;
            for (ResultCard card : result.cards)
            {
                if (!TextUtils.isEmpty(card.docId))
                {
                    if (!history.contains(card.docId))
                    {
                        history.add(card.docId);
                    }
                }

                for (ResultItem item : card.items)
                {
                    if (!TextUtils.isEmpty(item.id))
                    {
                        if (!history.contains(item.id))
                        {
                            history.add(item.id);
                        }
                    }
                }
            }
        }
    }

    @Override
    protected CardPageState getCurrentResult()
    {
        return currentResult;
    }

    @Override
    protected NetworkClient.Cancelable doRequest(ResultCallback callback)
    {
        // The pending page is captured once, so the parser receives the same base page even if the
        // field changes before the response arrives.
        final CardPageState pendingPage = pendingResult;
        final var currentPage = pendingPage != null ? pendingPage : currentResult;
        int pageNum = currentPage == null ? 1 : (currentPage.pageIndex + 1);

        RequestBuilder builder = buildRequest(pageNum);
        if (PassportHelper.isLoggedIn())
        {
            builder.addParam("pu", PassportHelper.getUserName());
            builder.addLongParam("isVipUser", PassportHelper.isVip() ? 1L : 0L);
        }

        if (pageNum > 1)
        {
            builder.addParam("lastDocs", buildDocHistory());
        }

        // History, session and next-page parameters are sent only after page 1; if encoding
        // nextToken fails, the error is logged and nextParams is left out.
        if (pageNum > 1 && currentPage != null)
        {
            builder.addParam("session", currentPage.pageToken);
            String nextToken = currentPage.nextToken;
            if (nextToken != null)
            {
                try
                {
                    builder.addParam("nextParams", URLEncoder.encode(nextToken, "utf-8"));
                } catch (Exception e)
                {
                    Log.e(logTag, "onRequest: ", e);
                }
            }
        }
        builder.addParams(QueryParamsUtils.buildParamMap());
        Logger2.log(logTag, "request " + query + " in page "+ pageNum);

        final CompositeCancelable cancelable = new CompositeCancelable();
        final int requestPage = pageNum;
        NetworkClient.Cancelable cancelableRequest = builder.send(new ResultCallback2<CardPageState>()
        {
            @Override
            public IDataFactory<CardPageState> getDataFactory()
            {
                return SearchPageRequest.this.createParser(requestPage, pendingPage, config);
            }

            @Override
            public void onResult(ApiResponse<CardPageState> response)
            {
                if (response.isSuccess() && response.getResult() != null)
                {
                    pendingResult = null;
                    currentResult = response.getResult();
                    recordDocHistory(response.getResult());
                    Logger2.log(logTag, "request "+query+" in page "+requestPage+" result = "+
                            describeCards(response.getResult()));
                    handleResult(cancelable, response.getResult(), callback);
                } else
                {
                    // A raw body that is literally "null" is reported as an empty result for the
                    // query; any other failure goes to onError.
                    if (!TextUtils.isEmpty(response.getRawBody()) && response.getRawBody().equals(
                            "null"))
                    {
                        callback.onEmpty(query);
                    }else
                    {
                        callback.onError(response.getCode(), response.getMsg());
                    }
                }
            }
        });

        // The primary handle is set after send returns; a chained request later fills the
        // secondary slot.
        cancelable.setPrimary(cancelableRequest);
        return cancelable;
    }

    protected abstract SearchPageRequest createNext(CardPageState baseResult, SearchConfig config);

    protected abstract RequestBuilder buildRequest(int pageNum);

    protected abstract SearchResultParser createParser(int requestPage,
                                                       CardPageState lastCardPageState, SearchConfig config);
}
