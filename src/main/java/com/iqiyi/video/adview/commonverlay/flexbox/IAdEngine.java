package com.iqiyi.video.adview.commonverlay.flexbox;

import android.view.View;

import com.iqiyi.video.adview.commonverlay.flexbox.data.ui.element.AdWidget;
import com.iqiyi.video.adview.commonverlay.flexbox.impl.viewholder.factory.IAdViewHolderFactory;
import com.iqiyi.video.adview.commonverlay.flexbox.impl.viewmodel.AdViewModel;
import com.iqiyi.video.adview.commonverlay.flexbox.impl.viewmodel.factory.IAdViewModelFactory;
import com.iqiyi.video.adview.commonverlay.flexbox.render.AdBaseViewRender;
import com.iqiyi.video.adview.commonverlay.flexbox.render.impl.AdButtonViewRender;
import com.iqiyi.video.adview.commonverlay.flexbox.render.impl.AdImageViewRender;
import com.iqiyi.video.adview.commonverlay.flexbox.render.impl.AdMetaViewRender;

/**
 * What the view models of one flexbox client share: the factories for holders and models, the
 * element renders, and the click listener.
 */
public interface IAdEngine {

    IAdViewHolderFactory getViewHolderFactory();

    IAdViewModelFactory getViewModelFactory();

    /** Layout, flex attributes and background of any element. */
    AdBaseViewRender<AdWidget, View> getBaseRender();

    /** Text attributes of text elements and buttons. */
    AdMetaViewRender getMetaRender();

    AdImageViewRender getImageRender();

    AdButtonViewRender getButtonRender();

    void setOnClickListener(AdViewModel.OnClickListener listener);

    AdViewModel.OnClickListener getOnClickListener();
}
