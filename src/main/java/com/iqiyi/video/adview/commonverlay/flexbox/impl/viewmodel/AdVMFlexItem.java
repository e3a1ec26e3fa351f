/*
 * Renders a leaf node of the flexbox ad tree onto the element views its wrapper holder found,
 * pairing parsed elements with views by index for each kind. render takes the node's UI info and
 * the holder already set on the model, and draws with the engine's renders. Without info, an
 * engine or a wrapper holder it does nothing. Button clicks are forwarded through dispatchClick.
 */
package com.iqiyi.video.adview.commonverlay.flexbox.impl.viewmodel;

import android.content.Context;
import android.view.View;

import com.airbnb.lottie.LottieDrawable;

import com.iqiyi.video.adview.commonverlay.flexbox.data.ui.AdUIInfo;
import com.iqiyi.video.adview.commonverlay.flexbox.data.ui.element.AdButton;
import com.iqiyi.video.adview.commonverlay.flexbox.data.ui.element.AdImage;
import com.iqiyi.video.adview.commonverlay.flexbox.data.ui.element.AdMeta;
import com.iqiyi.video.adview.commonverlay.flexbox.impl.view.AdButtonView;
import com.iqiyi.video.adview.commonverlay.flexbox.impl.view.AdImageView;
import com.iqiyi.video.adview.commonverlay.flexbox.impl.view.AdLottieImageView;
import com.iqiyi.video.adview.commonverlay.flexbox.impl.view.AdMetaView;
import com.iqiyi.video.adview.commonverlay.flexbox.impl.viewholder.IAdWrapperViewHolder;
import com.iqiyi.video.adview.commonverlay.flexbox.utils.AdUtils;

import java.util.List;

/**
 * The view model of a leaf node (UILabel, UIImage, UIButton, UILottieImage): renders the node's
 * texts, pictures, animations and buttons onto the element views of its holder, in order. A
 * button click goes to the engine's listener with the button's click area (or its id).
 */
public class AdVMFlexItem extends AdViewModel {

    public AdVMFlexItem(Context context) {
        super(context);
    }

    @Override
    public void render() {
        AdUIInfo info = getUIInfo();
        if (info == null || mAdEngine == null || !(mViewHolder instanceof IAdWrapperViewHolder)) {
            return;
        }
        IAdWrapperViewHolder holder = (IAdWrapperViewHolder) mViewHolder;
        // Each kind pairs data and views by position and stops at the shorter list: with three
        // texts and two text views, only the first two texts are rendered and the third is
        // skipped.
        renderMetas(info.getMetaList(), holder.getMetaViewList());
        renderImages(info.getImageList(), holder.getImageViewList());
        // The animation views read the same image list as the picture views, so the image entry at
        // index i feeds both the i-th picture view and the i-th animation view when both exist.
        renderLotties(info.getImageList(), holder.getLottieImageList());
        renderButtons(info.getButtonList(), holder.getButtonViewList());
    }

    private void renderMetas(List<AdMeta> metas, List<AdMetaView> views) {
        for (int i = 0; i < Math.min(metas.size(), views.size()); i++) {
            // The base render runs first for layout, flex and background, then the text attributes
            // are applied to the same view.
            mAdEngine.getBaseRender().render(mContext, metas.get(i), views.get(i));
            mAdEngine.getMetaRender().render(mContext, metas.get(i), views.get(i));
        }
    }

    private void renderImages(List<AdImage> images, List<AdImageView> views) {
        for (int i = 0; i < Math.min(images.size(), views.size()); i++) {
            mAdEngine.getImageRender().render(mContext, images.get(i), views.get(i));
        }
    }

    /** An animation node takes its Lottie file from the url of its picture entry; it loops. */
    private void renderLotties(List<AdImage> images, List<AdLottieImageView> views) {
        for (int i = 0; i < Math.min(images.size(), views.size()); i++) {
            AdImage image = images.get(i);
            AdLottieImageView view = views.get(i);
            mAdEngine.getBaseRender().render(mContext, image, view);
            // An empty url leaves the view laid out but with no animation loaded or played.
            if (!AdUtils.isEmpty(image.getUrl())) {
                view.setAnimationFromUrl(image.getUrl());
                view.setRepeatCount(LottieDrawable.INFINITE);
                view.playAnimation();
            }
        }
    }

    private void renderButtons(List<AdButton> buttons, List<AdButtonView> views) {
        for (int i = 0; i < Math.min(buttons.size(), views.size()); i++) {
            final AdButton button = buttons.get(i);
            mAdEngine.getButtonRender().render(mContext, button, views.get(i));
            // setOnClickListener replaces any earlier listener, so rendering again does not stack
            // click handlers.
            views.get(i).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The area is read at click time. getClickArea gives the first entry, e.g. "a"
                    // for {"a", "b"}, or "" when there is none, and in that case the button's id
                    // is sent instead.
                    String area = button.getClickArea();
                    dispatchClick(AdUtils.isEmpty(area) ? button.getId() : area, v);
                }
            });
        }
    }
}
