/*
 * Builds a card row that stacks animated layers around a combined set of child rows: a background
 * image and animation pair drawn beneath the rows, a cover pair drawn above them, and per-block
 * frame layers taken from body sub-rows. On each bind the holder rebuilds animMap from the card's
 * key-values (dark-mode aware), sizes the layers from a configured width/height ratio, shows
 * static images and then tries to start playback. startPlayAnim first loads every layer URL and,
 * once all have loaded, runs doStartPlayAnim after a configurable delay; that method checks
 * scroll, visibility, popup, splash and cache state before playing. Lifecycle events, scrolling,
 * attach/detach and event-bus messages start or stop playback, and stopPlayAnim rewinds layers,
 * restores static frame images and releases the page's playback priority. The flags isPlayingAnim
 * and isPlayed, shared by all these callbacks, keep playback from starting twice.
 */
package org.velreren.basecard.v3.viewmodel.row;

import android.graphics.Bitmap;
import android.graphics.drawable.Animatable;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.facebook.cache.common.CacheKey;
import com.facebook.common.references.CloseableReference;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.backends.pipeline.PipelineDraweeController;
import com.facebook.drawee.backends.pipeline.PipelineDraweeControllerBuilder;
import com.facebook.drawee.controller.ControllerListener;
import com.facebook.drawee.controller.ForwardingControllerListener;
import com.facebook.drawee.interfaces.DraweeController;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.fresco.animation.backend.AnimationBackend;
import com.facebook.fresco.animation.backend.AnimationBackendDelegate;
import com.facebook.fresco.animation.drawable.AnimatedDrawable2;
import com.facebook.fresco.animation.drawable.BaseAnimationListener;
import com.facebook.imagepipeline.core.ImagePipeline;
import com.facebook.imagepipeline.image.CloseableBitmap;
import com.facebook.imagepipeline.image.CloseableImage;
import com.facebook.imagepipeline.image.ImageInfo;
import com.velreren.baselib.utils.NumberUtils;
import org.velreren.basecard.common.utils.StringUtils2;
import com.velreren.qyui.utils.Logger2;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.velreren.basecard.common.statics.CardContext;
import org.velreren.basecard.common.utils.CollectionUtils;
import org.velreren.basecard.common.utils.CardViewUtils;
import org.velreren.basecard.common.viewmodel.LifecycleEvent;
import org.velreren.basecard.common.widget.CardImageView;
import org.velreren.basecard.common.widget.StaticDraweeView;
import org.velreren.basecard.v3.adapter.RecyclerViewCardAdapter;
import org.velreren.basecard.v3.constant.RowModelType;
import org.velreren.basecard.v3.data.Card;
import org.velreren.basecard.v3.data.Page;
import org.velreren.basecard.v3.data.component.Block;
import org.velreren.basecard.v3.eventbus.ICardEventBusRegister;
import org.velreren.basecard.v3.eventbus.SupportIpAnimMessageEvent;
import org.velreren.basecard.v3.helper.ICardHelper;
import org.velreren.basecard.v3.mode.ICardMode;
import org.velreren.basecard.v3.utils.CardDataUtils;
import org.velreren.basecard.v3.utils.CardViewHelper;
import org.velreren.basecard.v3.utils.FlexAnimUtils;
import org.velreren.basecard.v3.utils.ImageViewUtils;
import org.velreren.basecard.v3.utils.ModuleFetcher;
import org.velreren.basecard.v3.viewholder.AbsViewHolder;
import org.velreren.basecard.v3.viewmodelholder.CardModelHolder;
import org.velreren.basecore.aeanimation.AEScaleType;
import org.velreren.basecore.aeanimation.QYAnimationView;
import org.velreren.basecore.aeanimation.AEAnimationListener;
import org.velreren.basecore.imageloader.AbstractImageLoader;
import org.velreren.basecore.imageloader.ImageLoader;
import org.velreren.basecore.taskmanager.TaskManager;
import org.velreren.basecore.widget.QiyiDraweeView;
import org.velreren.basecore.widget.ptr.internal.PtrAbstractLayout;
import org.velreren.basecore.widget.ptr.widget.PtrSimpleRecyclerView;

import app.error.ErrorReporter;


import resources.ViewIds;

import app.switches.SwitchCenter;

import card.viewholder.BaseCardViewHolder;

/**
 * The type argument binds the row to ViewHolderFlexAnim, so every holder passed to the overrides
 * below carries the layer views and animMap.
 */
public class FlexAnimRowModel extends CombinedRowModel<FlexAnimRowModel.ViewHolderFlexAnim> {

    private final static String TAG = "FlexAnimRowModel";

    /**
     * Overridden with an empty body and no super call, so the base class's background handling is
     * not run for this row.
     */
    @Override
    protected void handleBg(ViewHolderFlexAnim holder, ICardHelper cardHelper) {

    }

    /**
     * Collects the frame layer views of each body sub-row into the parent holder. The lists grow
     * in sub-row creation order, and setAnimData later pairs block i of the card with
     * frameAnimViews[i] and frameImgViews[i].
     */
    @Override
    protected void onSubViewHolderCreated(AbsRowModel rowModel, View rootView, AbsViewHolder holder,
                                          ViewGroup parent, ViewHolderFlexAnim parentHolder) {
        super.onSubViewHolderCreated(rowModel, rootView, holder, parent, parentHolder);

        // Only body rows carry frame layers; header and footer rows add nothing, so they take no
        // slot in the frame lists.
        if (rowModel.getRowType() == RowModelType.BODY) {

            // A body row may hold zero, one or two containers; each container found adds one anim
            // view and one image view, keeping the two lists the same length.
            View layer1View = rootView.findViewById(ViewIds.frameContainer1);
            View layer4View = rootView.findViewById(ViewIds.frameContainer2);
            if (layer1View != null) {
                QYAnimationView animView = layer1View.findViewById(ViewIds.frameAnimView);
                SimpleDraweeView imgView = layer1View.findViewById(ViewIds.frameImgView);
                parentHolder.frameAnimViews.add(animView);
                parentHolder.frameImgViews.add(imgView);
            }
            if (layer4View != null) {
                QYAnimationView animView = layer4View.findViewById(ViewIds.frameAnimView);
                SimpleDraweeView imgView = layer4View.findViewById(ViewIds.frameImgView);
                parentHolder.frameAnimViews.add(animView);
                parentHolder.frameImgViews.add(imgView);
            }
        }
    }

    /**
     * The order matters: setAnimData must fill animMap before resetViewHeight and showStaticImgs
     * read it, and playback is attempted only after the static images are shown.
     */
    @Override
    public void dispatchOnBindViewData(ViewHolderFlexAnim holder, ICardHelper cardHelper) {
        super.dispatchOnBindViewData(holder, cardHelper);
        try {
            // A recycled holder may have played for an earlier card, so the flag is cleared to let
            // the new card start playing again.
            holder.isPlayed = false;
            holder.setAnimData();
            resetViewHeight(holder);
            showStaticImgs(holder);
            // This can start playback right away, or after 1300 ms while a pull-to-refresh is
            // running.
            holder.delayToStartWhenRefreshing("onBindViewData");
        } catch (Throwable e) {
            if (app.logging.Logger2.isDebug()) {
                throw e;
            } else {
                Logger2.error(TAG,"dispatchOnBindViewData  error " + e.getMessage());
            }
        }
    }

    /**
     * Appends "dynamic_layer" after whatever the base class has already written into the builder.
     */
    @Override
    protected void modifyExtraSbParams(StringBuilder extraSb) {
        super.modifyExtraSbParams(extraSb);
        extraSb.append("dynamic_layer");

    }

    public FlexAnimRowModel(CardModelHolder modelHolder, List<AbsRowModel> rowList, ICardMode listener, int position, RowModelType rowModelType) {
        super(modelHolder, rowList, listener, position, rowModelType);
    }

    /**
     * Derives the layer height from the configured picture ratio and the row width. Example: width
     * 750 and height 300 give a ratio of 2.5, so a 1080 px row yields 1080 / 2.5 = 432. If either
     * value is missing, unparsable or not positive, the ratio stays 0 and WRAP_CONTENT is
     * returned.
     */
    private int getImgViewHeight() {
        float x = NumberUtils.parseFloat(mCard.getValueFromKv("manual_dynamic_pic_width"), 0);
        float y = NumberUtils.parseFloat(mCard.getValueFromKv("manual_dynamic_pic_height"), 0);
        float ratio = 0;
        if (x > 0 && y > 0) {
            ratio = x / y;
        }
        if (ratio > 0) {
            return (int) ((1.0f * getRowWidth() / ratio));
        }
        return ViewGroup.MarginLayoutParams.WRAP_CONTENT;

    }

    /**
     * Applies the ratio height to all four layer views at once, then after layout fits the root to
     * the combined rows and refines the background layer from its real measured width.
     */
    private void resetViewHeight(ViewHolderFlexAnim holder) {

        int rowHeight = getImgViewHeight();
        ViewGroup.LayoutParams layer1Params = holder.layer1ImgView.getLayoutParams();
        ViewGroup.LayoutParams layer1AnimParams = holder.layer1AnimView.getLayoutParams();
        ViewGroup.LayoutParams layer4Params = holder.layer4ImgView.getLayoutParams();
        ViewGroup.LayoutParams layer4AnimParams = holder.layer4AnimView.getLayoutParams();

        // WRAP_CONTENT is negative, so with no ratio configured the layer heights are left
        // unchanged; the check against layer1's height avoids a relayout when nothing would
        // change.
        if (rowHeight > 0 && layer1Params.height != rowHeight) {
            layer1Params.height = rowHeight;
            holder.layer1ImgView.setLayoutParams(layer1Params);
            layer1AnimParams.height = rowHeight;
            holder.layer1AnimView.setLayoutParams(layer1AnimParams);
            layer4Params.height = rowHeight;
            holder.layer4ImgView.setLayoutParams(layer4Params);
            layer4AnimParams.height = rowHeight;
            holder.layer4AnimView.setLayoutParams(layer4AnimParams);
        }

        // Posted so it runs after the next layout pass, when the child heights and the image
        // view's width are known.
        holder.combinedLayout.post(new Runnable() {
            @Override
            public void run() {
                // The root height becomes the sum of the combined layout's child heights, e.g.
                // rows of 200 and 150 px give 350.
                int viewHeight = 0;
                for (int i = 0; i < holder.combinedLayout.getChildCount(); i++) {
                    View view = holder.combinedLayout.getChildAt(i);
                    viewHeight = viewHeight + view.getHeight();
                }

                if (holder.mRootView.getHeight() != viewHeight) {
                    ViewGroup.LayoutParams root = holder.mRootView.getLayoutParams();
                    root.height = viewHeight;
                    holder.mRootView.setLayoutParams(root);
                }

                // Only the background image view is adjusted here; the other layers keep the
                // height set above.
                ViewGroup.LayoutParams layer1Params = holder.layer1ImgView.getLayoutParams();
                float x = NumberUtils.parseFloat(mCard.getValueFromKv("manual_dynamic_pic_width"), 0);
                float y = NumberUtils.parseFloat(mCard.getValueFromKv("manual_dynamic_pic_height"), 0);
                float ratio = 0;
                if (x > 0 && y > 0) {
                    ratio = x / y;
                }
                if (ratio > 0) {
                    // Falls back to the row width when the view has not been measured yet (width
                    // 0). A result of 0, e.g. from a very large ratio, ends the runnable without
                    // touching the height.
                    int layerHeight = (int) ((1.0f * (holder.layer1ImgView.getWidth() <= 0 ?
                            getRowWidth() : holder.layer1ImgView.getWidth()) / ratio));
                    if (layerHeight <= 0) {
                        return;
                    }
                    if (layer1Params.height != layerHeight) {
                        layer1Params.height = layerHeight;
                        holder.layer1ImgView.setLayoutParams(layer1Params);
                    }
                } else {
                    // Without a ratio the background stretches to the combined rows' total height.
                    if (layer1Params.height != viewHeight) {
                        layer1Params.height = viewHeight;
                        holder.layer1ImgView.setLayoutParams(layer1Params);
                    }
                }

            }
        });
    }

    /**
     * Puts the layers into their resting state before playback. It reads animMap keys 1 and 3
     * directly, so setAnimData must have run for a non-null card; key 2 exists only when the card
     * has blocks, hence the null-safe loop.
     */
    private void showStaticImgs(ViewHolderFlexAnim holder) {
        AnimBean item0 = holder.animMap.get(1).get(0);
        // A .pag background shows the animation view with its first content loaded; any other
        // non-empty URL is loaded as a plain image. With no URL both views are hidden.
        if (!StringUtils2.isEmpty(item0.url)) {
            //pag动画 层位于图片上方
            if (item0.isPag) {
                CardViewUtils.show(item0.animView);
                CardViewUtils.invisible(item0.imgView);
                item0.animView.setAnimationFromUrlAsync(item0.url);
            } else {
                //加载图片
                CardViewUtils.invisible(item0.animView);
                CardViewUtils.show(item0.imgView);
                item0.imgView.setTag(item0.url);
                org.velreren.basecore.imageloader.ImageLoader.loadImage(item0.imgView);
            }
        } else {
            CardViewUtils.invisible(item0.animView);
            CardViewUtils.invisible(item0.imgView);
        }

        //播放静态图
        ArrayList<AnimBean> frameBeans = holder.animMap.get(2);
        // Frame layers start on their static image view; their animation views stay hidden until
        // playItem shows them.
        for (AnimBean animBean : frameBeans != null ? frameBeans : new ArrayList<AnimBean>()) {
            CardViewUtils.show(animBean.imgView);
            CardViewUtils.invisible(animBean.animView);
        }

        // The cover layer is hidden at rest and only appears once playItem plays it.
        AnimBean item1 = holder.animMap.get(3).get(0);
        CardViewUtils.invisible(item1.animView);
        CardViewUtils.invisible(item1.imgView);
    }

    /**
     * Children of a FrameLayout draw in the order added, so the background pair goes under the
     * combined rows and the cover pair over them. All four layer views share one LayoutParams
     * sized by getImgViewHeight, centred horizontally at the top.
     */
    @Override
    public View onCreateView(ViewGroup parent) {
        FrameLayout wrapLayout = CardViewHelper.getFrameLayout(parent.getContext());
        ViewHolderFlexAnim holder = new ViewHolderFlexAnim(wrapLayout);
        QiyiDraweeView layer1ImgView = new StaticDraweeView(parent.getContext());
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, getImgViewHeight());
        params.gravity = Gravity.CENTER_HORIZONTAL | Gravity.TOP;
        layer1ImgView.setScaleType(ImageView.ScaleType.FIT_XY);
        wrapLayout.addView(layer1ImgView, params);
        setBgImgTopMargin(layer1ImgView);
        // Auto play is off so that playback starts only through playItem, after the visibility
        // checks in doStartPlayAnim.
        QYAnimationView layer1AnimView = new QYAnimationView(parent.getContext());
        layer1AnimView.setScaleType(AEScaleType.FIT_XY);
        layer1AnimView.setAutoPlay(false);
        wrapLayout.addView(layer1AnimView, params);
        setBgImgTopMargin(layer1AnimView);

        // The holder is stored as the root's tag, so it can be recovered from the view.
        wrapLayout.setTag(holder);
        ViewGroup combinedLayout = createCombinedLayoutView(parent);
        holder.setCombinedLayout(combinedLayout);
        wrapLayout.addView(combinedLayout);

        // A row width of 0 means no explicit width is set, so the parent's default layout params
        // are used.
        if (mRowWidth == 0) {
            wrapLayout.setLayoutParams(generateDefaultLayoutParams(parent));
        } else {
            wrapLayout.setLayoutParams(generateDefaultLayoutParams(parent, mRowWidth));
        }

        // One sub-holder per row model, in list order; creating them triggers
        // onSubViewHolderCreated, which fills the frame view lists in that same order.
        int size = CollectionUtils.sizeOf(mRowList);
        List<AbsViewHolder> subHolderList = new ArrayList<>();
        for (int i = 0; i < size; i++) {
            subHolderList.add(createRowModelViewHolder(combinedLayout, mRowList.get(i), holder));
            holder.subRowHolderList = subHolderList;
        }

        // Added after the combined layout so it draws above the sub-rows.
        QiyiDraweeView layer2ImgView = new StaticDraweeView(parent.getContext());
        layer2ImgView.setScaleType(ImageView.ScaleType.FIT_XY);
        wrapLayout.addView(layer2ImgView, params);
        setBgImgTopMargin(layer2ImgView);
        QYAnimationView layer4AnimView = new QYAnimationView(parent.getContext());
        layer4AnimView.setScaleType(AEScaleType.FIT_XY);
        layer4AnimView.setAutoPlay(false);
        wrapLayout.addView(layer4AnimView, params);
        setBgImgTopMargin(layer4AnimView);
        // The second image view created is stored in the layer4ImgView slot, pairing it with
        // layer4AnimView as the cover layer.
        holder.setViews(layer1ImgView, layer2ImgView, layer1AnimView, layer4AnimView);
        return wrapLayout;
    }


    /**
     * One playable layer: its URL, whether that URL ends in .pag (animation view) or not (image
     * view), the static URL to restore after playback, and the two views it drives.
     */
    static class AnimBean {
        String url;
        boolean isPag;
        String staticImgUrl;
        QYAnimationView animView;
        SimpleDraweeView imgView;
    }


    /**
     * Holds the layer views and playback state for one bound card. All callbacks and delayed
     * runnables run on the main thread, which is what lets the plain fields below be shared
     * without locking.
     */
    public static class ViewHolderFlexAnim extends CombinedRowModel.ViewHolder {
        /**
         * Key 1 holds the background layer, key 2 the per-block frame layers and key 3 the cover
         * layer; keys 1 and 3 each hold exactly one bean once setAnimData has run for a card.
         */
        HashMap<Integer, ArrayList<AnimBean>> animMap = new HashMap();
        /**
         * Filled once per created view in sub-row order and kept across binds; index i matches
         * block i of the card.
         */
        ArrayList<QYAnimationView> frameAnimViews = new ArrayList<>();
        ArrayList<SimpleDraweeView> frameImgViews = new ArrayList<>();

        boolean isDarkMode = false;
        boolean isDownloading = false;
        /**
         * Number of non-empty layer URLs counted by setAnimData; downloadAnimImgs fires its
         * callback when that many loads have succeeded.
         */
        int downloadTotal = 0;
        /**
         * True between a successful realPlayAnims and the next stopPlayAnim; it blocks a second
         * start and lets stopPlayAnim skip work when nothing plays.
         */
        boolean isPlayingAnim = false;
        /**
         * Set once playback starts so an idle scroll does not restart it; cleared on bind, pause,
         * invisibility and detach.
         */
        boolean isPlayed = false;
        /**
         * Last scroll state from the list; 0 is idle, and doStartPlayAnim refuses to start while
         * it is anything else.
         */
        int mScrollState = 0;
        QYAnimationView layer1AnimView;
        QiyiDraweeView layer1ImgView;
        QYAnimationView layer4AnimView;
        QiyiDraweeView layer4ImgView;
        /**
         * Runs the delayed image-hiding posted by playItem; stopPlayAnim clears all its pending
         * callbacks.
         */
        Handler handler = new Handler(Looper.getMainLooper());

        /**
         * Any switch value other than "0", including an absent one, enables the listener-based
         * static image restore.
         */
        private boolean isEnableFixAnimToStatic() {
            return !"0".equals(SwitchCenter.getInstance().getValue("fix_anim_to_static_prob"));
        }

        /**
         * The parameters are named for the fields they fill, so the call in onCreateView must pass
         * the cover image view second.
         */
        private void setViews(QiyiDraweeView layer1ImgView,
                      QiyiDraweeView layer4ImgView,
                      QYAnimationView layer1AnimView,
                      QYAnimationView layer4AnimView) {
            this.layer1ImgView = layer1ImgView;
            this.layer4ImgView = layer4ImgView;
            this.layer1AnimView = layer1AnimView;
            this.layer4AnimView = layer4AnimView;
        }

        public ViewHolderFlexAnim(View rootView) {
            super(rootView);
        }

        public void setCombinedLayout(ViewGroup combinedLayout) {
            this.combinedLayout = combinedLayout;
        }

        ViewGroup combinedLayout;

        /**
         * Returns how much of the item lies inside its parent, as a percentage of the item's
         * height. Example: parent 1000 px tall, item 400 px with top 700 and bottom 1100 gives
         * (1000 - 700) * 100 / 400 = 75. Without a View parent it returns 0.
         */
        public int getShowPercent() {

            if (mRootView == null || !(mRootView.getParent() instanceof View)) {
                return 0;
            }
            int parentHeight = ((View) mRootView.getParent()).getMeasuredHeight();
            float itemHeight = mRootView.getMeasuredHeight();

            int top = mRootView.getTop();
            int bottom = mRootView.getBottom();
            // A fully contained item returns exactly 100, which is the only value doStartPlayAnim
            // accepts.
            if (top >= 0) {
                if (bottom <= parentHeight) {
                    return 100;
                }
                return (int) ((parentHeight - top) * 100 / itemHeight);
            } else if (bottom < parentHeight) {
                // Item cut off at the top: top -100 and bottom 300 on a 400 px item give (400 -
                // 100) * 100 / 400 = 75.
                return (int) ((itemHeight + top) * 100 / itemHeight);
            } else {
                // Item taller than the parent and overflowing both ends: only the parent's height
                // is visible.
                return (int) (parentHeight  * 100 / itemHeight);
            }
        }

        /**
         * Becoming visible or resuming tries to start playback; pausing or becoming invisible
         * schedules a stop instead of stopping at once.
         */
        @Override
        public void onEvent(LifecycleEvent event) {
            super.onEvent(event);
            if (event == LifecycleEvent.ON_VISIBLETOUSER || event == LifecycleEvent.ON_RESUME) {
                startPlayAnim("onResume||ON_VISIBLETOUSER");
            } else if (event == LifecycleEvent.ON_PAUSE || event == LifecycleEvent.ON_INVISIBLETOUSER) {
                Runnable runnable = () -> {
                    try {
                        stopPlayAnim("onEvent=" + event, false);
                    }catch (Throwable e) {
                        if (app.logging.Logger2.isDebug()) {
                            throw e;
                        }
                    }
                };
                // Cleared at once, not in the delayed runnable, so a later idle scroll or resume
                // may start playback again.
                isPlayed = false;
                // A missing or non-positive switch value falls back to a 200 ms delay before the
                // stop runs.
                int delayTime = SwitchCenter.getInstance().getIntValue("ip_anim_stop_delay");
                if (delayTime <= 0) {
                    delayTime = 200;
                }
                postDelay(mRootView, runnable, delayTime);
            }

        }

        /**
         * The new state is recorded first so that doStartPlayAnim, which may run later, sees the
         * current scroll state.
         */
        @Override
        public void onScrollStateChanged(ViewGroup recyclerView, int newState) {
            super.onScrollStateChanged(recyclerView, newState);
            mScrollState = newState;
            if (newState == 0) {
                // At idle, playback is attempted only when no pull-to-refresh is in any
                // non-initial state and this card has not already played since its last reset.
                if (!isRefreshingStatus() && !isPlayed) {
                    startPlayAnim("SCROLL_STATE_IDLE");
                }
            }
        }

        /**
         * Defers the start by 1300 ms while the list is refreshing, unless the switch value is
         * "0", in which case it starts at once. Every path ends in startPlayAnim with the caller's
         * label for logging.
         */
        private void delayToStartWhenRefreshing(String caller) {
            //获取下拉刷新状态
            //开关里显示关闭了，说明不打开
            if (!"0".equals(SwitchCenter.getInstance().getValue("fix_flex_refresh_prob"))) {
                if (PtrAbstractLayout.PtrStatus.PTR_STATUS_REFRESHING == getPtrStatus()) {
                    postDelay(mRootView, () -> {
                        app.logging.Logger2.log(TAG,"from startPlay delay refreshing");
                        startPlayAnim(caller);
                    }, 1300);
                } else {
                    app.logging.Logger2.log(TAG,"from startPlay not delay not refresh");
                    startPlayAnim(caller);
                }
            } else {
                app.logging.Logger2.log(TAG,"from startPlay not delay");
                startPlayAnim(caller);
            }
        }


        /**
         * Re-attachment after scrolling back into view gets the same refresh-aware start as a
         * fresh bind.
         */
        @Override
        public void onViewAttachedToWindow(BaseCardViewHolder holder) {
            super.onViewAttachedToWindow(holder);
            delayToStartWhenRefreshing("onViewAttachedToWindow");
        }

        /**
         * Detaching resets the scroll state to idle and the played flag, so the holder can play
         * again when re-attached, and stops any running layers.
         */
        @Override
        public void onViewDetachedFromWindow(BaseCardViewHolder holder) {
            super.onViewDetachedFromWindow(holder);
            isPlayed = false;
            mScrollState = 0;
            stopPlayAnim("onViewDetachedFromWindow", false);
        }

        @Override
        public void registerEventBus(ICardEventBusRegister register) {
            super.registerEventBus(register);
            register.registerYoungGen(this);
        }

        /**
         * Delivered on the main thread. A splash, overlay or dialog going away may have been what
         * blocked an earlier start, so these actions retry playback, but only for an attached row.
         */
        @Subscribe(threadMode = ThreadMode.MAIN)
        public void handleSupportIpAnimMessageEvent(SupportIpAnimMessageEvent event) {
            if (mRootView.isAttachedToWindow()) {
                String action = event.getAction();
                if ("ACTION_NOTIFY_SPLASH_GONE".equals(action)
                        || "ACTION_NOTIFY_HUGE_IVISIBLE".equals(action)
                        || "ACTION_NOTIFY_DIALOG_DISMISS".equals(action)) {
                    startPlayAnim("handleEventBus " + action);
                }
            }
        }

        /**
         * Checks the card may show animations, optionally adds a priority pop to the page's global
         * list, then loads all layer URLs; only after every load succeeds is doStartPlayAnim
         * posted. A card that may not show animations removes the row from the page's animation
         * priority.
         */
        private void startPlayAnim(String from) {
            if (getCurrentModel() instanceof FlexAnimRowModel) {
                FlexAnimRowModel model = ((FlexAnimRowModel) getCurrentModel());
                if (model.mCard != null) {
                    if (FlexAnimUtils.canShowAnims(model.mCard)) {
                        if (!"0".equals(SwitchCenter.getInstance().getValue("ip_anim_add_global"))) {
                            ModuleFetcher.getQYPageModule().addPriorityPopToGlobal();
                        }
                        try {
                            // If no layer has a URL, nothing is loaded, the callback never runs
                            // and playback is not attempted.
                            downloadAnimImgs(() -> {
                                int delayTime = SwitchCenter.getInstance().getIntValue("ip_anim_start_delay");
                                Runnable runnable = () -> {
                                    try {
                                        doStartPlayAnim(from);
                                    } catch (Throwable e) {
                                        if (app.logging.Logger2.isDebug()) {
                                            throw e;
                                        } else {
                                            Logger2.error(TAG,"stopPlayAnim  error " + e.getMessage());
                                        }
                                    }
                                };
                                // The start delay comes from the switch; 0 or less posts to the
                                // next frame instead of delaying.
                                postDelay(mRootView, runnable, delayTime);
                            });
                        } catch (Throwable e) {
                            if (app.logging.Logger2.isDebug()) {
                                throw e;
                            } else {
                                Logger2.error(TAG,"stopPlayAnim  error " + e.getMessage());
                            }
                        }

                    } else {
                        ModuleFetcher.getQYPageModule().removeIpAnimFromPriority();
                    }
                }
            }
        }

        /**
         * Runs the gates in order and returns at the first that fails: already playing, list not
         * idle, a popup showing, item not fully visible, splash page, page loaded from cache, or
         * the card's page not visible. Each refusal is logged with the caller's label.
         */
        private void doStartPlayAnim(String from) {
            if (isPlayingAnim) {
                Logger2.logError(TAG,from, " can not startPlayAnim isPlayingAnim true");
                return;
            }
            if (mScrollState != 0) {
                Logger2.logError(TAG,from, " can not startPlayAnim stateidle");
                return;
            }


            if (ModuleFetcher.getQYPageModule().isPopShowing()) {
                Logger2.logError(TAG,from, " can not startPlayAnim isPopShowing true");
                return;
            }

            // A partly scrolled-off item, e.g. 75 percent shown, does not start.
            int showPercent = getShowPercent();
            if (showPercent < 100) {
                Logger2.logError(TAG,from, " can not startPlayAnim show percent is " + showPercent);
                return;
            }
            if (ModuleFetcher.getQYPageModule().isSplashPage()) {
                Logger2.logError(TAG,from, " can not startPlayAnim is splash page");
                return;
            }


            if (getCurrentModel() instanceof FlexAnimRowModel) {
                FlexAnimRowModel model = ((FlexAnimRowModel) getCurrentModel());

                if (model.mCard != null) {
                    Page page = model.mCard.page;
                    // A page carrying any non-empty "from_cache" local tag is treated as cached
                    // and does not play.
                    if (page != null && !StringUtils2.isEmpty(page.getLocalTag("from_cache"))) {
                        Logger2.logError(TAG,from, " can not startPlayAnim page is cache");
                        return;
                    }
                }
                if (model.mCard != null &&
                        !ModuleFetcher.getQYPageModule().isCurrentPageVisible(CardDataUtils.getRpage(model.mCard))) {
                    Logger2.logError(TAG,from, " can not startPlayAnim not visibleToUser");
                    return;
                }
                // Flags and priority change only when at least one layer actually played; the
                // card's animation id is then saved through FlexAnimUtils.
                if (realPlayAnims(model.mCard)) {
                    Logger2.logError( TAG,from, " start playing anim");
                    isPlayingAnim = true;
                    isPlayed = true;
                    if (!"0".equals(SwitchCenter.getInstance().getValue("flex_anim_add_priority"))) {
                        ModuleFetcher.getQYPageModule().addIpAnimToPriority();
                    }
                    FlexAnimUtils.saveShowedAnimId(model.mCard);
                } else {
                    Logger2.logError( TAG,from, " no loop play anim");
                }
            }
        }

        /**
         * Returns the row to its static state. It runs only while isPlayingAnim is set, so
         * repeated end, cancel and stop callbacks from several layers do the work once. The repeat
         * flag only appears in the log.
         */
        private void stopPlayAnim(String from, boolean repeat) {
            try {
                if (!isPlayingAnim) {
                    return;
                }
                Logger2.logError(TAG,from, " stopPlayAnim fromPlayFinished=" + repeat);
                isPlayingAnim = false;
                // The stop event is posted 500 ms later on the main looper; a failure while
                // triggering it is reported, not thrown.
                postDelay(null, () -> {
                    try {
                        TaskManager.triggerEvent(ViewIds.flexAnimStopEvent);
                    } catch (Exception ex) {
                        ErrorReporter.report(ex);
                    }
                },500);

                //播放静态图
                AnimBean bean = animMap.get(1).get(0);
                // The background stays visible but is rewound: a .pag layer goes back to progress
                // 0, an image layer has its running animatable stopped on frame 0.
                if (bean.isPag) {
                    if (bean.animView != null) {
                        bean.animView.setProgress(0);
                        bean.animView.stop();
                    }
                } else {
                    if (bean.imgView != null) {
                        stopPlay(bean.imgView);
                    }
                }

                // The cover layer is rewound and both of its views hidden, matching the resting
                // state set by showStaticImgs.
                bean = animMap.get(3).get(0);
                if (bean.animView != null) {
                    bean.animView.setProgress(0);
                    bean.animView.stop();
                }
                CardViewUtils.invisible(bean.animView);
                CardViewUtils.invisible(bean.imgView);

                // Frame layers hide their animation view; non-.pag layers reload their static
                // image into the image view, .pag layers are rewound and show their image view
                // again.
                ArrayList<AnimBean> frameBeans = animMap.get(2);
                for (AnimBean animBean : frameBeans != null ? frameBeans : new ArrayList<AnimBean>()) {
                    CardViewUtils.invisible(animBean.animView);
                    if (!animBean.isPag) {
                        if (animBean.imgView != null) {
                            CardViewUtils.show(animBean.imgView);
                            animToStaticImg(animBean);
                        }
                    } else {
                        if (animBean.animView != null) {
                            animBean.animView.setProgress(0);
                            animBean.animView.stop();
                        }
                        CardViewUtils.show(animBean.imgView);
                    }
                }
                // Cancels image-hiding runnables that playItem may still have pending, so they
                // cannot hide images after the stop.
                handler.removeCallbacksAndMessages(null);
                ModuleFetcher.getQYPageModule().removeIpAnimFromPriority();
                Logger2.logError(TAG, "stopPlayAnim end");
            } catch (Throwable e) {
                if (app.logging.Logger2.isDebug()) {
                    throw e;
                } else {
                    Logger2.error(TAG,"stopPlayAnim  error " + e.getMessage());
                }
            }
        }

        /**
         * Does nothing when the view has no controller or its animatable is not running; an
         * AnimatedDrawable2 is also moved back to its first frame.
         */
        public void stopPlay(SimpleDraweeView imageView) {
            if (imageView.getController() != null) {
                Animatable animatable = imageView.getController().getAnimatable();
                if (animatable != null && animatable.isRunning()) {
                    animatable.stop();
                    if (animatable instanceof AnimatedDrawable2) {
                        ((AnimatedDrawable2) animatable).jumpToFrame(0);
                    }
                }
            }

        }

        /**
         * With a view, the runnable is tied to that view's message queue; a delay of 0 or less
         * posts without delay. With no view a fresh main-looper Handler is used with the delay as
         * given.
         */
        private void postDelay(View view, Runnable runnable, int delayTime) {
            if (view != null) {
                if (delayTime > 0) {
                    view.postDelayed(runnable, delayTime);
                } else {
                    view.post(runnable);
                }
            } else {
                new Handler(Looper.getMainLooper()).postDelayed(runnable, delayTime);
            }

        }

        /**
         * Starts a load for every bean with a URL: .pag URLs load into the animation view, others
         * through the image loader. Each success adds to a shared counter, and the callback runs
         * once the counter reaches downloadTotal. A failed image load adds nothing, so the
         * callback is then not called.
         */
        private void downloadAnimImgs(DownloadAnimCallback callback) {
            // A one-element array lets the listener callbacks increment a count the lambda cannot
            // reassign; all callbacks share this single counter.
            int[] downloadedCount = {0};
            for (int type : animMap.keySet()) {
                ArrayList<AnimBean> beans = animMap.get(type);
                if (CollectionUtils.isCollectionEmpty(beans)) {
                    continue;
                }
                for (int i = 0; i < beans.size(); i++) {
                    AnimBean bean = beans.get(i);
                    if (StringUtils2.isEmpty(bean.url)) {
                        continue;
                    }
                    if (bean.isPag) {
                        if (bean.animView != null) {
                            // The listener stays attached to the animation view, so its end and
                            // cancel callbacks also stop playback later, after the layer has
                            // played.
                            bean.animView.setAnimationFromUrlAsync(beans.get(i).url,
                                    new AEAnimationListener() {
                                        @Override
                                        public void onLoadSuccess() {
                                            super.onLoadSuccess();
                                            downloadedCount[0]++;
                                            Logger2.logError(TAG,"downloadedCount pag,", downloadedCount[0],
                                                    "downloadTotal,", downloadTotal);
                                            // With 3 URLs counted, the callback runs on the third
                                            // success; for .pag loads any further success also
                                            // calls it again.
                                            if (downloadedCount[0] >= downloadTotal) {
                                                callback.onDownloadSuccess();
                                            }
                                        }

                                        @Override
                                        public void onAnimationCancel() {
                                            super.onAnimationCancel();
                                            stopPlayAnim("animationcancel", true);
                                        }

                                        @Override
                                        public void onAnimationEnd() {
                                            super.onAnimationEnd();
                                            stopPlayAnim("play complete", true);
                                        }

                                    });
                        }
                    } else {
                        if (bean.imgView != null) {
                            ImageLoader.loadImage(bean.imgView.getContext(), bean.url, new AbstractImageLoader.ImageListener() {

                                @Override
                                public void onSuccessResponse(Bitmap bitmap, String s) {
                                    downloadedCount[0]++;
                                    Logger2.logError(TAG,"downloadedCount 非pag,", downloadedCount[0],
                                            "downloadTotal,", downloadTotal);
                                    // Here the callback runs only on the exact match, e.g. the
                                    // third of three loads.
                                    if (downloadedCount[0] == downloadTotal) {
                                        callback.onDownloadSuccess();
                                    }
                                }

                                @Override
                                public void onErrorResponse(int i) {

                                }
                            });
                        }
                    }

                }
            }
        }


        /**
         * Only the file ending decides the layer type; a null or empty URL is not .pag.
         */
        private boolean isPag(String imgUrl) {
            if (StringUtils2.isEmpty(imgUrl)) {
                return false;
            }
            return imgUrl.endsWith(".pag");
        }


        /**
         * Any status other than the initial one, such as pulling or refreshing, counts as
         * refreshing, and so blocks the start on idle scroll.
         */
        private boolean isRefreshingStatus() {
            if (getAdapter() instanceof RecyclerViewCardAdapter) {
                RecyclerViewCardAdapter adapter = (RecyclerViewCardAdapter) getAdapter();

                if (adapter.getPtrViewGroup() != null && adapter.getPtrViewGroup().getParent() instanceof PtrSimpleRecyclerView) {
                    PtrSimpleRecyclerView ptrSimpleRecyclerView = (PtrSimpleRecyclerView) adapter.getPtrViewGroup().getParent();
                    PtrAbstractLayout.PtrStatus ptrStatus = ptrSimpleRecyclerView.getStatus();

                    if (PtrAbstractLayout.PtrStatus.PTR_STATUS_INIT != ptrStatus) {
                        return true;
                    }
                }
            }

            return false;
        }

        /**
         * Returns the initial status when the adapter or its pull-to-refresh parent is not of the
         * expected type, so delayToStartWhenRefreshing then starts at once.
         */
        private PtrAbstractLayout.PtrStatus getPtrStatus() {
            if (getAdapter() instanceof RecyclerViewCardAdapter) {
                RecyclerViewCardAdapter adapter = (RecyclerViewCardAdapter) getAdapter();

                if (adapter.getPtrViewGroup() != null && adapter.getPtrViewGroup().getParent() instanceof PtrSimpleRecyclerView) {
                    PtrSimpleRecyclerView ptrSimpleRecyclerView = (PtrSimpleRecyclerView) adapter.getPtrViewGroup().getParent();
                    return ptrSimpleRecyclerView.getStatus();
                }
            }
            return PtrAbstractLayout.PtrStatus.PTR_STATUS_INIT;
        }


        /**
         * Rebuilds animMap for the current card and counts downloadTotal. Keys 1 and 3 are always
         * filled, even with an empty URL, so later code can read them directly; key 2 is added
         * only when the card has blocks. A null card leaves the previous map untouched.
         */
        private void setAnimData() {
            if (getCurrentModel() instanceof FlexAnimRowModel) {
                FlexAnimRowModel model = ((FlexAnimRowModel) getCurrentModel());
                if (model.mCard == null) {
                    return;
                }
                String nBgUrl = null;
                // The assignment stores the current dark-mode state and selects the dark or
                // regular URL in one step.
                if (isDarkMode = CardContext.isDarkMode()) {
                    nBgUrl = model.mCard.getValueFromKv("bg_img_url_dark");
                } else {
                    nBgUrl = model.mCard.getValueFromKv("bg_img_url_3x");
                }

                String nUrl = null;
                if (isDarkMode) {
                    nUrl = model.mCard.getValueFromKv("manual_dynamic_cover_dark");
                } else {
                    nUrl = model.mCard.getValueFromKv("manual_dynamic_cover");
                }

                // Clearing and zeroing here discards state from the card that was bound before.
                animMap.clear();
                downloadTotal = 0;
                isDownloading = false;
                // Only non-empty URLs count toward downloadTotal, matching downloadAnimImgs, which
                // skips empty URLs.
                if (!StringUtils2.isEmpty(nBgUrl)) {
                    downloadTotal++;
                }
                AnimBean item0 = new AnimBean();
                item0.url = nBgUrl;
                item0.isPag = isPag(nBgUrl);
               item0.animView = layer1AnimView;
                item0.imgView = layer1ImgView;
                ArrayList<AnimBean> animItem0 = new ArrayList<>();
                animItem0.add(item0);
                animMap.put(1, animItem0);

                if (!StringUtils2.isEmpty(nUrl)) {
                    downloadTotal++;
                }
                AnimBean item1 = new AnimBean();
                item1.url = nUrl;
                item1.isPag = isPag(nUrl);
                item1.animView = layer4AnimView;
                item1.imgView = layer4ImgView;
                ArrayList<AnimBean> animItem1 = new ArrayList<>();
                animItem1.add(item1);
                animMap.put(3, animItem1);


                // Each block with a dynamic layer URL gets a bean; its first image item's URL is
                // kept as the static image restored after playback.
                if (!CollectionUtils.isCollectionEmpty(model.mCard.blockList)) {
                    ArrayList<AnimBean> animItem2 = new ArrayList<>();
                    // Only as many blocks as collected frame views are used, e.g. 5 blocks and 2
                    // frame views give 2 frame beans.
                    int blocksize = Math.min(model.mCard.blockList.size(), frameAnimViews.size());
                    for (int i = 0; i < blocksize; i++) {
                        Block block = model.mCard.blockList.get(i);
                        if (!StringUtils2.isEmpty(block.getValueFromOther("manual_dynamic_layer_dynamic"))) {
                            downloadTotal++;
                        }
                        AnimBean item2 = new AnimBean();

                        if (!CollectionUtils.isCollectionEmpty(block.imageItemList)) {
                            if (block.imageItemList.get(0) != null) {
                                item2.staticImgUrl = block.imageItemList.get(0).url;
                            }
                        }
                        item2.url = block.getValueFromOther("manual_dynamic_layer_dynamic");
                        item2.isPag = isPag(item2.url);
                        item2.animView = frameAnimViews.get(i);
                        item2.imgView = frameImgViews.get(i);
                        animItem2.add(item2);
                    }
                    animMap.put(2, animItem2);
                }
            }
        }


        /**
         * Plays either every layer or only the keys listed by the card's loop-play value, and
         * returns whether any bean was passed to playItem. A bean with an empty URL still counts
         * as played here, since playItem returns silently for it.
         */
        private boolean realPlayAnims(Card card) {
            if (FlexAnimUtils.playAllAnims(card)) {
                boolean hasPlayed = false;
                for (int id : animMap.keySet()) {
                    ArrayList<AnimBean> beans = animMap.get(id);
                    if (CollectionUtils.isCollectionEmpty(beans)) {
                        continue;
                    }
                    for (AnimBean bean : beans) {
                        playItem(bean, id);
                        if (!hasPlayed) {
                            hasPlayed = true;
                        }
                    }
                }
                return hasPlayed;
            } else {

                // Each parsed value is used as an animMap key; a list of 1 and 3, for example,
                // plays the background and cover but leaves the frame layers static. A null list
                // plays nothing.
                int[] playValues = FlexAnimUtils.parseLoopPlayValue(card);
                boolean hasPlayed = false;
                if (playValues != null) {
                    for (int i : playValues) {
                        ArrayList<AnimBean> beans = animMap.get(NumberUtils.toInt(i, -1));
                        if (CollectionUtils.isCollectionEmpty(beans)) {
                            continue;
                        }
                        for (AnimBean bean : beans) {
                            playItem(bean, i);
                            if (!hasPlayed) {
                                hasPlayed = true;
                            }
                        }
                    }
                }
                return hasPlayed;
            }
        }

        /**
         * A .pag bean shows and plays its animation view. Other beans show their image view and
         * start by layer: the background uses the StaticDraweeView's own animation, frames load
         * through loadGifImage, and the rest get a new controller.
         */
        private void playItem(AnimBean bean, int index) {
            if (StringUtils2.isEmpty(bean.url)) {
                return;
            }
            if (bean.animView != null && bean.isPag) {
                CardViewUtils.show(bean.animView);
                // Only with switch value "1" is a visible image hidden behind the animation: at
                // once for delay 0, after the switch's delay when positive, otherwise after 200
                // ms.
                if ("1".equals(SwitchCenter.getInstance().getValue("set_flex_img_invisible"))) {
                    if (bean.imgView != null && bean.imgView.getVisibility() == View.VISIBLE) {

                        int delayTime = NumberUtils.parseInt(SwitchCenter.getInstance().getValue("flex_img_delay"), -1);
                        if (delayTime == 0) {
                            CardViewUtils.invisible(bean.imgView);
                        } else {
                            handler.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    CardViewUtils.invisible(bean.imgView);
                                }
                            }, delayTime > 0 ? delayTime : 200);
                        }
                    }
                }
                bean.animView.play();
            } else if (!bean.isPag && bean.imgView != null) {
                CardViewUtils.invisible(bean.animView);
                CardViewUtils.show(bean.imgView);
                // Index 1 with an image view of another type falls through to
                // setDraweeViewController, as does the cover layer at index 3.
                if (index == 1 && bean.imgView instanceof StaticDraweeView) {
                    ((StaticDraweeView) bean.imgView).playAnimation();
                } else if (index == 2) {
                    loadGifImage(bean.imgView, bean.url);
                } else {
                    setDraweeViewController(bean.imgView, bean.url);
                }
            }
        }


        /**
         * Restores a frame's static image after playback. With the switch on, the URL goes through
         * setImageURI with a listener that clears the placeholder and frees its cached reference;
         * otherwise the URL is set as the view's tag and loaded on the next frame, the same
         * tag-then-load pattern as showStaticImgs.
         */
        private void animToStaticImg(AnimBean bean) {
            if (isEnableFixAnimToStatic()) {
                if (bean.imgView instanceof CardImageView) {
                    ((CardImageView) bean.imgView).setImageURI(Uri.parse(bean.staticImgUrl), null, getStaticImageListener(bean.imgView));
                } else if (bean.imgView instanceof QiyiDraweeView) {
                    ((QiyiDraweeView) bean.imgView).setImageURI(Uri.parse(bean.staticImgUrl), getStaticImageListener(bean.imgView));
                }
            } else {
                bean.imgView.setTag(bean.staticImgUrl);
                bean.imgView.post(new Runnable() {
                    @Override
                    public void run() {
                        org.velreren.basecore.imageloader.ImageLoader.loadImage(bean.imgView);
                    }
                });
            }

        }


        /**
         * When the switch is not "0", the image currently cached for the view's controller is
         * cloned into a reference and used as the placeholder while the new URL loads, so the view
         * keeps its current picture instead of going blank.
         */
        public void loadGifImage(ImageView imageView, String url) {
            if (imageView == null) {
                return;
            }
            CloseableReference<CloseableImage> closeableReference = null;
            if (!"0".equals(SwitchCenter.getInstance().getValue("optimize_flash_v2"))) {
                if (imageView instanceof SimpleDraweeView) {
                    DraweeController dc = ((SimpleDraweeView) imageView).getController();
                    if (dc instanceof PipelineDraweeController) {
                        CacheKey cacheKey = cacheKeyOf((PipelineDraweeController) dc);
                        ImagePipeline imagePipeline = Fresco.getImagePipeline();
                        if (imagePipeline != null) {
                            CloseableReference<CloseableImage> reference = imagePipeline.getCachedImage(cacheKey);
                            if (reference != null) {
                                // The clone holds its own reference, so the one returned by the
                                // pipeline is closed right away; the clone's owner is then decided
                                // in tryLoadGifImage.
                                closeableReference = reference.cloneOrNull();
                                CloseableReference.closeSafely(reference);
                            }
                        }
                    }
                }
            }
            tryLoadGifImage(imageView, url, closeableReference);

        }

        /**
         * The cache key of the image the controller shows. Fresco keeps getCacheKey protected, so
         * it is read reflectively; null when that fails (no placeholder is taken then).
         */
        private CacheKey cacheKeyOf(PipelineDraweeController controller) {
            try {
                java.lang.reflect.Method method = PipelineDraweeController.class.getDeclaredMethod("getCacheKey");
                method.setAccessible(true);
                Object key = method.invoke(controller);
                return key instanceof CacheKey ? (CacheKey) key : null;
            } catch (Exception e) {
                return null;
            }
        }

        /**
         * Clears the tag before closing, so a reference is never closed twice through this view.
         */
        private void releaseReferenceTag(View view) {
            Object tag = view.getTag(ViewIds.closeableReferenceTag);
            view.setTag(ViewIds.closeableReferenceTag, null);
            if (tag instanceof CloseableReference) {
                CloseableReference.closeSafely((CloseableReference<?>) tag);
            }
        }

        /**
         * The reference passes to the view's tag only when it holds a usable bitmap and the view
         * has a hierarchy; the tag then owns it until a listener releases it. In every other case
         * it is closed here. The final cast requires a SimpleDraweeView.
         */
        private void tryLoadGifImage(ImageView imageView, String url, final CloseableReference<CloseableImage> closeableReference) {
            if (closeableReference != null && imageView instanceof SimpleDraweeView) {
                CloseableImage closeableImage = closeableReference.get();
                if (closeableImage instanceof CloseableBitmap) {
                    SimpleDraweeView simpleDraweeView = (SimpleDraweeView) imageView;
                    Bitmap bitmap = ((CloseableBitmap) closeableImage).getUnderlyingBitmap();
                    if (bitmap != null && !bitmap.isRecycled()) {
                        BitmapDrawable placeholderDrawable = new BitmapDrawable(imageView.getResources(), bitmap);
                        if (simpleDraweeView.getHierarchy() != null) {
                            // Any reference stored by an earlier load is closed before the new one
                            // replaces it.
                            releaseReferenceTag(simpleDraweeView);
                            simpleDraweeView.setTag(ViewIds.closeableReferenceTag, closeableReference);
                            simpleDraweeView.getHierarchy().setPlaceholderImage(placeholderDrawable);
                            ImageViewUtils.resetPlaceHolderImage(imageView);
                        }
                    }
                }
            }
            // The identity check closes the reference only when the view did not take ownership of
            // it above.
            if (closeableReference != null && imageView.getTag(ViewIds.closeableReferenceTag) != closeableReference) {
                CloseableReference.closeSafely(closeableReference);
            }
            setDraweeViewController((SimpleDraweeView) imageView, url);
        }

        /**
         * Reusing the old controller lets Fresco recycle it; auto play is off, so the animation
         * starts only in the listener after its loop count is set.
         */
        private void setDraweeViewController(SimpleDraweeView draweeView, String url) {
            ControllerListener controllerListener = getImageListener(draweeView);
            PipelineDraweeControllerBuilder builder = Fresco.newDraweeControllerBuilder()
                    .setOldController(draweeView.getController());
            DraweeController controller = builder.setControllerListener(controllerListener)
                    .setAutoPlayAnimations(false)
                    .setUri(Uri.parse(url))
                    .build();
            draweeView.setController(controller);
        }

        /**
         * On the final image: clears the placeholder, forces a single loop, stops the row when the
         * animation stops, and starts it. A final image with no animatable stops the row at once,
         * since there is nothing to play.
         */
        private ControllerListener<ImageInfo> getImageListener(ImageView imageView) {
            return new ForwardingControllerListener<ImageInfo>() {
                @Override
                public synchronized void onFinalImageSet(String id, ImageInfo imageInfo, Animatable animatable) {
                    super.onFinalImageSet(id, imageInfo, animatable);
                    if (imageView instanceof SimpleDraweeView) {
                        SimpleDraweeView draweeView = (SimpleDraweeView) imageView;
                        if (draweeView.getHierarchy() != null) {
                            draweeView.getHierarchy().setPlaceholderImage(null);
                            // With the fix switch on, the tagged reference is kept here and
                            // released later by getStaticImageListener after the static image has
                            // loaded.
                            if (!isEnableFixAnimToStatic()) {
                                releaseReferenceTag(draweeView);
                            }
                            ImageViewUtils.resetPlaceHolderImage(imageView);
                        }
                    }

                    if (animatable instanceof AnimatedDrawable2) {
                        AnimatedDrawable2 animatedDrawable2 = (AnimatedDrawable2) animatable;
                        if (animatedDrawable2.getAnimationBackend() != null) {
                            // Wrapping the backend with a loop count of 1 makes the animated image
                            // play once and then stop, which fires the listener below.
                            animatedDrawable2.setAnimationBackend(
                                    new AnimationBackendDelegate<AnimationBackend>(animatedDrawable2.getAnimationBackend()) {
                                        @Override
                                        public int getLoopCount() {
                                            return 1;
                                        }
                                    });
                        }
                        // The stop after the single loop ends the whole row's playback and
                        // restores the static images.
                        animatedDrawable2.setAnimationListener(new BaseAnimationListener() {
                            @Override
                            public void onAnimationStop(AnimatedDrawable2 drawable) {
                                super.onAnimationStop(drawable);
                                stopPlayAnim("play complete", true);
                            }
                        });
                    }

                    if (animatable != null) {
                        animatable.start();
                    }
                    if (animatable == null) {
                        stopPlayAnim("animatable null", false);
                    }
                }
            };
        }


        /**
         * Used when the static image is restored: once it is set, the placeholder from
         * loadGifImage is dropped and its reference closed.
         */
        private ControllerListener<ImageInfo> getStaticImageListener(ImageView imageView) {
            return new ForwardingControllerListener<ImageInfo>() {
                @Override
                public synchronized void onFinalImageSet(String id, ImageInfo imageInfo, Animatable animatable) {
                    super.onFinalImageSet(id, imageInfo, animatable);
                    if (imageView instanceof SimpleDraweeView) {
                        SimpleDraweeView draweeView = (SimpleDraweeView) imageView;
                        if (draweeView.getHierarchy() != null) {
                            draweeView.getHierarchy().setPlaceholderImage(null);
                            releaseReferenceTag(draweeView);
                            ImageViewUtils.resetPlaceHolderImage(imageView);
                        }
                    }
                }
            };
        }
    }

    /**
     * Implemented by startPlayAnim's lambda and called from the load listeners in downloadAnimImgs
     * when the success count reaches downloadTotal.
     */
    interface DownloadAnimCallback {
        void onDownloadSuccess();
    }

}
