/*
 * Parses a page response body into the target class and, when the request asks for it, reports QOS
 * pingbacks around the parse. convert builds a ParseContext from the RequestResult given at
 * construction and reports request success. It then passes the context to the Gson parser and
 * reports parse success or failure from that context.
 */
package org.velreren.basecard.v3.qos;

import org.velreren.basecard.common.utils.CardLogger;
import org.velreren.basecard.v3.data.Page;
import org.velreren.basecard.v3.debug.CardInfoReportUtils;
import org.velreren.basecard.v3.parser.gson.GsonParser;
import org.velreren.basecard.v3.parser.gson.PageParserWithLog;
import org.velreren.basecard.v3.request.bean.RequestResult;

import parser.ParseContext;

public class PageParserWithQOS<T> extends PageParserWithLog<T> {

    private RequestResult requestResult;

    public PageParserWithQOS(Class<T> cls, RequestResult requestResult) {
        super(cls);
        this.requestResult = requestResult;
    }

    /**
     * A null context means QOS recording was off for this request, so nothing is reported.
     */
    private void onAfterParse(ParseContext context) {
        if (context == null) {
            return;
        }
        if (context.isSuccess()) {
            CardQOSPingback.onParseSuccess(context);
        } else {
            CardQOSPingback.onParseFailed(context);
        }
    }

    private ParseContext prepareParseContext() {
        ParseContext context = ParseContext.obtain();
        context.requestStartTime = requestResult.startTime;
        // End time is taken now, so the request duration runs from the request start to the moment
        // parsing begins.
        context.requestEndTime = System.currentTimeMillis();
        context.url = requestResult.requestUrl;
        context.pageId = requestResult.getExtra(RequestResult.KEY_QOS_PAGE_ID);
        return context;
    }

    private boolean shouldRecordQOSPingback() {
        // A null result or a missing flag both read as false, which keeps prepareParseContext from
        // running on a null result.
        return requestResult != null && requestResult.getBooleanExtra(RequestResult.KEY_SHOULD_RECORD_QOS);
    }

    @Override
    public T convert(String data) {
        // String targets get the raw body back with no parsing and no pingbacks.
        if (mClass == String.class) {
            return (T) data;
        }
        ParseContext context = null;
        if (shouldRecordQOSPingback()) {
            context = prepareParseContext();
            CardQOSPingback.onRequestSuccess(context);
        }
        Object page = GsonParser.getInstance().parse(context, data, mClass);
        onAfterParse(context);
        //debug 模式下上报卡片调试信息
        if (CardLogger.isDebug() && page instanceof Page) {
            CardInfoReportUtils.sendCardDebugInfo(data,
                    requestResult == null ? "" : requestResult.requestUrl);
        }
        return (T) page;
    }
}
