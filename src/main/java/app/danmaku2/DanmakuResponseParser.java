/*
 * Decodes a danmaku list response and then rewrites its data to the replies of each listed
 * danmaku. The SortedBizList base class takes the url and filter. getResponseType tells it which
 * Gson type to decode, and filterResponse then swaps the decoded data list.
 */
package app.danmaku2;

import com.google.gson.reflect.TypeToken;
import com.velreren.video.iv.danmaku.zloader.BaseResponse;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import app.danmaku.biz.BizModel;
import app.danmaku.biz.SortedBizList;
import app.danmaku4.ApiResponse;
import app.danmaku4.Filter;

public class DanmakuResponseParser extends SortedBizList<Danmaku> {

    public DanmakuResponseParser(String url, Filter<BizModel<Danmaku>> filter) {
        super(url, filter);
    }

    /**
     * 获取完整的弹幕响应类型
     */
    @Override
    protected Type getResponseType() {
        // The anonymous TypeToken subclass keeps the nested generic arguments at runtime, which
        // Gson needs in order to build BizModel<Danmaku> elements.
        return new TypeToken<BaseResponse<List<BizModel<Danmaku>>>>() {}.getType();
    }

    /**
     * 用各条弹幕的回复替换响应数据
     */
    @Override
    public ApiResponse<List<BizModel<Danmaku>>> filterResponse(ApiResponse<List<BizModel<Danmaku>>> response) {
        // A null response, null data or an empty list is returned untouched. Otherwise entries
        // with a null meta are dropped and the rest contribute their replies. With
        // Danmaku.getReplies as written, which returns an empty list, the new data is an empty
        // list.
        if (response != null && response.getData() != null && response.getData().size() != 0) {
            List<BizModel<Danmaku>> resultList = new ArrayList<BizModel<Danmaku>>();
            List<BizModel<Danmaku>> danmakus = response.getData();
            for (int i = 0, sz = danmakus.size(); i < sz; i++) {
                BizModel<Danmaku> wrap = danmakus.get(i);
                Danmaku danmaku = wrap.getMeta();
                if (danmaku != null) {
                    wrap.getCriteria();
                    resultList.addAll(danmaku.getReplies(null));
                }
            }
            response.setData(resultList);
        }
        return response;
    }
}
