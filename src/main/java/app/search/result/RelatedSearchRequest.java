/*
 * Requests general search pages from the mobile search endpoint, sending a version string derived
 * from the app version and, on page 1 only, a nonzero intent result count. Before a later page is
 * parsed, createParser checks the last card held by getCurrentResult() and sets the parser's
 * finished or ppcDisabled flag from its type.
 */
package app.search.result;

import android.text.TextUtils;

import com.galrivan.iv.ivcore.env.EnvInterceptor;
import com.galrivan.iv.ivcore.network.NetworkClient;
import com.galrivan.iv.ivcore.network.RequestBuilder;
import com.galrivan.iv.search.contracts.paging.result.cards.CardPageState;
import com.galrivan.iv.search.contracts.paging.result.cards.ResultCard;

import java.net.URLEncoder;
import java.util.List;

import app.context.AppContext;
import org.velreren.context.QyContext;
import search.keyword.KeywordRegistry;

public class RelatedSearchRequest extends SearchPageRequest
{
    public RelatedSearchRequest(String query, String source, CardPageState result,
                                SearchConfig config)
    {
        super(query, source, 30, result, config);
    }

    public RelatedSearchRequest(String query, String source, SearchConfig config)
    {
        super(query, source, 30, null, config);
    }

    /**
     * Adds 8 to the major part of the app version name and keeps the remaining parts, so "5.3.1"
     * becomes "13.3.1". Any failure, such as a non-numeric major part, returns the fixed fallback.
     */
    private static String buildVersion()
    {
        try
        {
            String[] parts = AppContext.getVersionName().split("\\.");
            int big = Integer.parseInt(parts[0]);
            StringBuilder builder = new StringBuilder();
            builder.append(big + 8);
            for (int i = 1; i < parts.length; i++)
            {
                builder.append(".").append(parts[i]);
            }
            return builder.toString();
        } catch (Throwable e)
        {
            return "13.12.0";
        }
    }

    @Override
    protected RequestBuilder buildRequest(int pageNum)
    {
        return NetworkClient.newRequest(
                        EnvInterceptor.getInstance().getBaseUrl() + "/api/mobileSearch")
                .addParam("key", URLEncoder.encode(query))
                .addParam("u", QyContext.getQiyiId(QyContext.getAppContext()))
                .addParam("version", buildVersion())
                .addLongParam("intentResultNumber", pageNum > 1 ? 0L : config.getAlbumSize() * 4L)
                .addParam("needRelatedCard", "15%3B33")
                .addLongParam("pageNum", pageNum)
                .addParam("source", TextUtils.isEmpty(source) ? "default" : source)
                .addParam("strSuggestInfo", KeywordRegistry.instance.find(query).getSuggestInfo())
                .addLongParam("pageSize", pageSize);
    }

    @Override
    protected SearchResultParser createParser(int requestPage, CardPageState lastCardPageState,
                                              SearchConfig config)
    {
        SearchResultParser parser = new SearchResultParser(20,
                query, source, requestPage, lastCardPageState, config);
        boolean isFirstPage = requestPage == 1;

        // Example: if the last held card has type 17, finished is set; if it has type 16,
        // ppcDisabled is set; on page 1 neither flag is touched.
        if (!isFirstPage)
        {
            CardPageState p = RelatedSearchRequest.this.getCurrentResult();
            List<ResultCard> cards = p == null ? null : p.cards;
            ResultCard lastCard = cards == null || cards.isEmpty() ? null :
                    cards.get(cards.size() - 1);
            parser.finished = (lastCard != null && lastCard.type == 17);
            parser.ppcDisabled = (lastCard != null && lastCard.type == 16);
        }
        return parser;
    }

    @Override
    protected RelatedSearchRequest createNext(CardPageState baseResult, SearchConfig config)
    {
        return new RelatedSearchRequest(query, source, baseResult, config);
    }
}
