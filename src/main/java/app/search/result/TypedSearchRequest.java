/*
 * Requests search pages from the mobile search endpoint like the related search. It always sends
 * an intent result count of 0 and adds dataType and requestLabelType parameters. It omits
 * suggestion info and uses a parser with no page-dependent flags. createNext keeps the query and
 * source for each chained page, with a fixed page size of 30.
 */
package app.search.result;

import android.text.TextUtils;

import com.galrivan.iv.ivcore.env.EnvInterceptor;
import com.galrivan.iv.ivcore.network.NetworkClient;
import com.galrivan.iv.ivcore.network.RequestBuilder;
import com.galrivan.iv.search.contracts.paging.result.cards.CardPageState;

import java.net.URLEncoder;

import app.context.AppContext;
import org.velreren.context.QyContext;

public class TypedSearchRequest extends SearchPageRequest
{
    public TypedSearchRequest(String query, String source, CardPageState result,
                              SearchConfig config)
    {
        super(query, source, 30, result, config);
    }

    public TypedSearchRequest(String query, String source, SearchConfig config)
    {
        super(query, source, 30, null, config);
    }

    /**
     * Same version derivation as the related search: the major part plus 8, the other parts kept,
     * and the fixed fallback on any failure.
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
                .addLongParam("intentResultNumber", 0L)
                .addParam("needRelatedCard", "15%3B33")
                .addLongParam("pageNum", pageNum)
                .addParam("source", TextUtils.isEmpty(source) ? "default" : source)
                .addLongParam("pageSize", pageSize)
                .addLongParam("dataType", 0x2L)
                .addLongParam("requestLabelType", 8L);
    }

    @Override
    protected SearchResultParser createParser(int requestPage, CardPageState lastCardPageState,
                                              SearchConfig config)
    {
        return new SearchResultParser(20, query, source,
                requestPage, lastCardPageState, config);
    }

    @Override
    protected TypedSearchRequest createNext(CardPageState baseResult, SearchConfig config)
    {
        return new TypedSearchRequest(query, source, baseResult, config);
    }
}
