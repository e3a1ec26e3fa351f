/*
 * Picks the view holder class for a parsed view model from its view type string and builds it with
 * the given context, one holder class per supported type name.
 */
package com.iqiyi.video.adview.commonverlay.flexbox.impl.viewholder.factory;

import android.content.Context;
import android.text.TextUtils;

import com.iqiyi.video.adview.commonverlay.flexbox.data.base.IAdViewData;
import com.iqiyi.video.adview.commonverlay.flexbox.impl.viewholder.AdButtonVH;
import com.iqiyi.video.adview.commonverlay.flexbox.impl.viewholder.AdFlexboxVH;
import com.iqiyi.video.adview.commonverlay.flexbox.impl.viewholder.AdImageVH;
import com.iqiyi.video.adview.commonverlay.flexbox.impl.viewholder.AdLottieImageVH;
import com.iqiyi.video.adview.commonverlay.flexbox.impl.viewholder.AdMetaVH;
import com.iqiyi.video.adview.commonverlay.flexbox.impl.viewholder.IAdViewHolder;

public class AdViewHolderFactory implements IAdViewHolderFactory {

    @Override
    public IAdViewHolder generateViewHolder(Context context, IAdViewData model) {
        String type = model.getViewType();
        // An empty or null type, like any unrecognised type, yields null, so callers must handle a
        // missing holder.
        if (TextUtils.isEmpty(type)) {
            return null;
        }
        switch (type) {
            // "UIView" maps to the flexbox container holder, and "UILabel" further down maps to
            // the text (meta) holder.
            case "UIView":
                return new AdFlexboxVH(context);

            case "UIButton":
                return new AdButtonVH(context);

            case "UIImage":
                return new AdImageVH(context);

            case "UILabel":
                return new AdMetaVH(context);

            case "UILottieImage":
                return new AdLottieImageVH(context);
            default:
                break;
        }
        return null;
    }

}
