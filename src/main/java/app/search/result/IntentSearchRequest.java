/*
 * Requests intent-list pages for one ResultIntentCard and reduces each page to a single card of
 * that intent type. buildRequest adds the card's mode and term parameters, and createNext carries
 * the same card into each chained page. The inner parser copies two fields from hitTagData to the
 * top level of the response. It then calls parseIntentData and folds the items of every card of
 * the intent type into the first card.
 */
package app.search.result;

import android.util.Log;

import com.galrivan.iv.ivcore.env.EnvInterceptor;
import com.galrivan.iv.ivcore.network.NetworkClient;
import com.galrivan.iv.ivcore.network.RequestBuilder;
import com.galrivan.iv.search.contracts.paging.result.cards.CardPageState;
import com.galrivan.iv.search.contracts.paging.result.cards.ResultCard;
import com.galrivan.iv.search.contracts.paging.result.cards.ResultIntentCard;

import java.net.URLEncoder;

import org.json.JSONException;
import org.json.JSONObject;
import org.velreren.context.QyContext;

public class IntentSearchRequest extends SearchPageRequest
{
    private final ResultIntentCard intentCard;

    public IntentSearchRequest(ResultIntentCard intentCard, String query, String source,
                               CardPageState result, SearchConfig config)
    {
        // Continuation pages use albumSize * 4 as the page size, for example albumSize 5 gives 20;
        // the constructor without a base result starts with 30.
        super(query, source, config.getAlbumSize() * 4, result, config);
        this.intentCard = intentCard;
    }

    public IntentSearchRequest(ResultIntentCard intentCard, String query, String source,
                               SearchConfig config)
    {
        super(query, source, 30, null, config);
        this.intentCard = intentCard;
    }

    @Override
    protected SearchPageRequest createNext(CardPageState baseResult, SearchConfig config)
    {
        // The same intent card is reused so chained pages query the same mode and terms.
        return new IntentSearchRequest(intentCard, query, source, baseResult, config);
    }

    @Override
    protected RequestBuilder buildRequest(int pageNum)
    {
        return NetworkClient.newRequest(
                        EnvInterceptor.getInstance().getBaseUrl() + "/api/mobileIntentList")
                .addParam("key", URLEncoder.encode(query))
                .addParam("u", QyContext.getQiyiId(QyContext.getAppContext()))
                .addParam("version", "13.1.0")
                .addParam("mode", intentCard.getMode())
                .addParam("termQuery", intentCard.buildParams())
                .addLongParam("pageNum", pageNum)
                .addLongParam("pageSize", pageSize);
    }

    @Override
    protected SearchResultParser createParser(int requestPage, CardPageState lastCardPageState,
                                              SearchConfig config)
    {
        // The same fixed source value 20 is passed to the parser as in the other page requests.
        return new IntentCardParser(20, query, source,
                requestPage, lastCardPageState, config);
    }

    private class IntentCardParser extends SearchResultParser
    {

        public IntentCardParser(int source, String query, String appSource, int page,
                                CardPageState cardPage, SearchConfig config)
        {
            super(source, query, appSource, page, cardPage, config);
        }

        @Override
        protected boolean parseCards(CardPageState result, JSONObject rawResponse)
        {
            // ipPropertyValue and graphCategory are copied from hitTagData to the top level before
            // parseIntentData reads the response; a JSONException is logged and parsing goes on
            // with the response as it was.
            if (rawResponse != null && rawResponse.has("hitTagData"))
            {
                try
                {
                    Object hitTagData = rawResponse.opt("hitTagData");
                    if (hitTagData instanceof JSONObject)
                    {
                        JSONObject hitTagObj = (JSONObject) hitTagData;
                        Object ipPropertyValue = hitTagObj.opt("ipPropertyValue");
                        Object graphCategory = hitTagObj.opt("graphCategory");
                        rawResponse.put("ipPropertyValue", ipPropertyValue);
                        rawResponse.put("graphCategory", graphCategory);
                    }
                } catch (JSONException e)
                {
                    Log.e(IntentSearchRequest.this.logTag, "parsePageCards: ", e);
                }
            }
            boolean hasMore = parseIntentData(result, rawResponse, rawResponse);

            ResultCard firstCard = null;
            // Merge only happens when the first card has the intent type. Example: [A(type t, 3
            // items), B(other), C(type t, 2 items)] becomes [A with 5 items].
            if (result.cards.size() > 0 && result.cards.get(0).type == intentCard.type)
            {
                firstCard = result.cards.remove(0);
            }

            if (firstCard != null)
            {
                for (ResultCard card : result.cards)
                {
                    if (card.type != intentCard.type)
                    {
                        continue;
                    }

                    firstCard.items.addAll(card.items);
                }

                result.cards.clear();
                result.cards.add(firstCard);
            } else
            {
                // When the first card is not of the intent type, the page ends up with no cards,
                // but parseIntentData's hasMore is still returned.
                result.cards.clear();
            }

            return hasMore;
        }
    }
}
