/*
 * Request whose response is a JSON page: the raw bytes are turned into text using the content
 * type, then parsed into a Page by the shared Gson parser.
 */
package org.velreren.basecard.v3.ajax.request;

import org.velreren.basecard.v3.ajax.CardV3Ajax;
import org.velreren.basecard.v3.data.Page;
import org.velreren.basecard.v3.parser.gson.GsonParser;
import org.velreren.net.toolbox.ConvertTool;

public class CardV3PageRequest<R extends CardV3PageRequest> extends CardV3AjaxRequest<Page, R> {

    @Override
    public CardV3Ajax getAjax() {
        return super.getAjax();
    }

    @Override
    public Page convert(byte[] data, String contentType) {
        String jsonData = ConvertTool.convertToString(data, contentType);
        return GsonParser.getInstance().parse(jsonData, Page.class);
    }

    @Override
    public boolean isSuccessData(Page page) {
        // Any parsed page counts as success; only a null parse result fails.
        return page != null;
    }

    @Override
    public Class<Page> genericType() {
        return Page.class;
    }
}
