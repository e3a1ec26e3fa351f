/*
 * Maps an element's view type string to a new view model: "UIView" gets a flex layout container,
 * while the image, label, button and Lottie image types all get the same flex item model.
 */
package com.iqiyi.video.adview.commonverlay.flexbox.impl.viewmodel.factory;

import android.content.Context;
import android.text.TextUtils;

import com.iqiyi.video.adview.commonverlay.flexbox.data.base.IAdViewData;
import com.iqiyi.video.adview.commonverlay.flexbox.impl.viewmodel.AdVMFlexItem;
import com.iqiyi.video.adview.commonverlay.flexbox.impl.viewmodel.AdVMFlexLayout;
import com.iqiyi.video.adview.commonverlay.flexbox.impl.viewmodel.IAdViewModel;

public class AdViewModelFactory implements IAdViewModelFactory
{
    @Override
    public IAdViewModel generateViewModel( Context context, IAdViewData element ) {

        String type = element.getViewType();

        // An empty or null type, like any unlisted type at the end, yields null, so callers must
        // check the result; the element itself must be non-null.
        if (TextUtils.isEmpty(type)) return null;

        switch (type) {
            case "UIView":
                return new AdVMFlexLayout(context);

            case "UIImage":
                return new AdVMFlexItem(context);

            case "UILabel":
                return new AdVMFlexItem(context);

            case "UIButton":
                return new AdVMFlexItem(context);

            case "UILottieImage":
                return new AdVMFlexItem(context);

        }
        return null;
    }
}
