/*
 * Item view for a card with a cover image, a title and two cast lines. onBindData loads the cover
 * from getUrl, takes the title from the model, and builds both cast lines with getN from the
 * "cast" object. Which arrays and labels are used depends on sourceCode. When the view gains focus
 * it grows by ten percent and returns to normal size when it loses focus.
 */
package com.galrivan.iv.home.page.card.items.imageText;

import android.content.Context;
import android.graphics.Rect;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.norlelor.uikit.model.ItemInfoModel;
import com.galrivan.iv.home.page.card.base.BaseRelativeItemView;
import com.galrivan.iv.home.page.card.items.SimpleItem;
import com.galrivan.iv.ivbase.util.ImageLoaderHelper;

import org.json.JSONException;

import popup.IdRes;
import popup.LayoutRes;

public class ImageTextItemView extends BaseRelativeItemView<SimpleItem> {
    private final ImageView mIvImage;
    private final TextView  mTvTitle;
    private final TextView mTvActor;
    private final TextView mTvDirector;

    @Override
    protected void onBindData(SimpleItem data) throws JSONException {
        super.onBindData(data);
        ItemInfoModel model = data.getModel();
        ImageLoaderHelper.loadImage(getContext(), mIvImage, getUrl(model));
        CharSequence title = model.getCuteShowValue("ID_TITLE", "text");
        mTvTitle.setText(title);
        JSONObject boundData = model.getData();
        // With fastjson a missing "sourceCode" reads as 0, so such data takes the director and
        // main-actor branch.
        int sourceCode = boundData.getIntValue("sourceCode");
        JSONObject cast = boundData.getJSONObject("cast");
        JSONArray first;
        JSONArray second;
        String firstSb;
        String secondSb;
        if (sourceCode == 0) {
            first = cast.getJSONArray("director");
            second = cast.getJSONArray("mainActor");
            firstSb = "导演：" + getN(first);
            secondSb = "主演：" + getN(second);
        } else {
            first = cast.getJSONArray("host");
            second = cast.getJSONArray("guest");
            firstSb = "主持人：" + getN(first);
            secondSb = "演员：" + getN(second);
        }
        mTvDirector.setText(firstSb);
        mTvActor.setText(secondSb);

    }

    public ImageTextItemView(@NonNull Context context) {
        super(context);
        LayoutInflater.from(context).inflate(LayoutRes.item_image_text, this, true);
        mIvImage = findViewById(IdRes.iv_image);
        mTvTitle = findViewById(IdRes.tv_title);
        mTvActor = findViewById(IdRes.tv_actor);
        mTvDirector = findViewById(IdRes.tv_director);
    }

    /**
     * Joins the "n" field of each array element with "、", with no separator after the last one,
     * e.g. [{n:A},{n:B}] gives "A、B". A null or empty array gives "", so the line shows only its
     * label.
     */
    private String getN(JSONArray jsonArray) {
        if (jsonArray == null || jsonArray.size() == 0) return "";
        StringBuilder names = new StringBuilder();
        for (int i = 0; i < jsonArray.size(); i++) {
            JSONObject jsonObject = jsonArray.getJSONObject(i);
            String n = jsonObject.getString("n");
            names.append(n);
            if (i < jsonArray.size() - 1) {
                names.append("、");
            }
        }
        return names.toString();
    }

    /**
     * Prefers "albumPic" and falls back to "posterPic" when it is null or empty. Returns null when
     * the model, its data or both fields are missing.
     */
    public String getUrl(ItemInfoModel model) {
        String coverURL = null;
        if (model != null && model.getData() != null) {
            JSONObject jsonObject = model.getData();
            coverURL = jsonObject.getString("albumPic");
            if (TextUtils.isEmpty(coverURL)) {
                coverURL = jsonObject.getString("posterPic");
            }
            if (!TextUtils.isEmpty(coverURL)) {
                // Asks for the sized variant by rewriting every ".jpg" in the string, e.g.
                // "a/b.jpg" becomes "a/b_360_480.jpg".
                coverURL = coverURL.replace(".jpg", "_360_480.jpg");
            }
        }
        return coverURL;

    }

    @Override
    protected void onFocusChanged(boolean gainFocus, int direction, Rect previouslyFocusedRect) {
        super.onFocusChanged(gainFocus, direction, previouslyFocusedRect);
        // Scaling stays on this view, so a focused item is drawn 1.1 times larger and goes back to
        // 1 when it loses focus.
        float focusScale = gainFocus ? 1.1f : 1;
        setScaleX(focusScale);
        setScaleY(focusScale);
    }
}
