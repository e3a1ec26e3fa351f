package com.iqiyi.video.adview.commonverlay.flexbox.impl.viewholder;

import com.iqiyi.video.adview.commonverlay.flexbox.impl.view.AdButtonView;
import com.iqiyi.video.adview.commonverlay.flexbox.impl.view.AdImageView;
import com.iqiyi.video.adview.commonverlay.flexbox.impl.view.AdLottieImageView;
import com.iqiyi.video.adview.commonverlay.flexbox.impl.view.AdMetaView;

import java.util.List;

/**
 * A holder whose view holds element views of each kind, found in view-tree order.
 */
public interface IAdWrapperViewHolder extends IAdViewHolder {

    List<AdMetaView> getMetaViewList();

    List<AdImageView> getImageViewList();

    List<AdLottieImageView> getLottieImageList();

    List<AdButtonView> getButtonViewList();
}
