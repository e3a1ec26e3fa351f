/*
 * Shows a card of up to four two-block rows and, when the card's data marks one of the first two
 * blocks as the key block and allows it, plays an expanding animation around that block. The model
 * builds the rows, finds the key block and resolves or downloads a video plus an upper-layer webp
 * or PAG file. The nested holder reads those paths from the model through getCurrentModel(), plays
 * the video in a container over the poster and runs a forward animator set. It runs the reverse
 * set 700 ms before the video ends. Scroll, attach, lifecycle and EventBus callbacks pause,
 * resume, retry or stop the run.
 */
package org.velreren.basecard.v3.viewmodel.row;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.graphics.drawable.Animatable;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.view.animation.Animation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.drawee.controller.ControllerListener;
import com.facebook.drawee.controller.ForwardingControllerListener;
import com.facebook.fresco.animation.drawable.AnimatedDrawable2;
import com.facebook.fresco.animation.drawable.BaseAnimationListener;
import com.facebook.imagepipeline.image.ImageInfo;
import org.velreren.basecard.common.utils.StringUtils2;
import com.velreren.baselib.utils.UriUtils;
import com.velreren.qyui.component.token.TokenHolder;
import com.velreren.qyui.utils.Logger2;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.velreren.basecard.common.statics.CardContext;
import org.velreren.basecard.common.utils.CollectionUtils;
import org.velreren.basecard.common.utils.ScreenUtils2;
import org.velreren.basecard.common.utils.CardViewUtils;
import org.velreren.basecard.common.viewmodel.LifecycleEvent;
import org.velreren.basecard.common.widget.StaticDraweeView;
import org.velreren.basecard.v3.constant.RowModelType;
import org.velreren.basecard.v3.data.Card;
import org.velreren.basecard.v3.data.event.Event;
import org.velreren.basecard.v3.data.statistics.EventStatistics;
import org.velreren.basecard.v3.event.EventBinder;
import org.velreren.basecard.v3.data.event.EventData;
import org.velreren.basecard.v3.eventbus.ICardEventBusRegister;
import org.velreren.basecard.v3.eventbus.SupportIpAnimMessageEvent;
import org.velreren.basecard.v3.helper.ICardHelper;
import org.velreren.basecard.v3.ip.IPAnimResourceDownloadManager;
import org.velreren.basecard.v3.mark.MarkViewController;
import org.velreren.basecard.v3.mark.MarkViewsHolder;
import org.velreren.basecard.v3.mark.widget.MarkRoundImageView;
import org.velreren.basecard.v3.mode.ICardMode;
import org.velreren.basecard.v3.preload.utils.GsonUtils;
import org.velreren.basecard.v3.utils.CardDataUtils;
import org.velreren.basecard.v3.utils.IPPromptUtils;
import org.velreren.basecard.v3.utils.ModuleFetcher;
import org.velreren.basecard.v3.viewholder.AbsViewHolder;
import org.velreren.basecard.v3.viewmodel.block.AbsBlockModel;
import org.velreren.basecard.v3.viewmodelholder.CardModelHolder;
import org.velreren.basecard.v3.widget.HollowAnimViewV2;
import org.velreren.basecard.v3.widget.MetaView;
import org.velreren.basecore.aeanimation.AEScaleType;
import org.velreren.basecore.aeanimation.QYAnimationView;
import org.velreren.basecore.aeanimation.AEAnimationListener;
import org.velreren.basecore.imageloader.AbstractImageLoader;
import org.velreren.basecore.imageloader.ImageLoader;
import org.velreren.basecore.taskmanager.TaskManager;
import org.velreren.basecore.widget.QiyiDraweeView;
import org.velreren.context.QyContext;

import app.switches.SwitchCenter;

import card.viewholder.BaseCardViewHolder;

import app.error.ErrorReporter;

import theme.ThemeHelper;

import p50.ColorRes;
import p50.LayoutIds;
import p50.ViewIds;

import pingback.PingbackSender;

import player.VideoPlayerController;


/**
 * The row model fills the holder's frame slots at view creation, picks the key block on each bind,
 * and keeps the resolved file paths that the holder reads back through getCurrentModel() while it
 * plays.
 */
public class CombinedRowModelForAnimNew extends CombinedRowModel<CombinedRowModelForAnimNew.ViewHolderAnim> {

    /**
     * Local path of the downloaded video. Together with mUpperWebpFilePath it is filled either by
     * checkNeedDownloadAnimFile or by the download callback. Once both are non-null,
     * checkNeedDownloadAnimFile stops asking the download manager again.
     */
    private String mVideoFilePath;
    /**
     * Local path of the upper-layer animation file. Its ".pag" suffix decides isPag, which in turn
     * picks the PAG view or the drawee view for playback.
     */
    private String mUpperWebpFilePath;

    /**
     * Lets getVisibleBlockModelsV2 reach the most recently bound holder without keeping a recycled
     * holder alive. It is only replaced when a bind sees a root view and a card.
     */
    private WeakReference<ViewHolderAnim> mVHRef;

    private static final String TAG = "CombinedRowModelForAnimNew";
    /**
     * True when the upper file path ends with ".pag". preloadPag and playUpperGif read it through
     * the model to choose between the PAG view and the drawee view.
     */
    private boolean isPag;

    /**
     * CommonRowModel rows get their block views created against the content parent before the
     * four-argument super overload is called with that parent. Divider rows and every other row
     * type take the plain super path, so the first and last branches behave the same.
     */
    @Override
    protected AbsViewHolder createRowModelViewHolder(ViewGroup parent, AbsRowModel model,
            ViewHolderAnim holder) {
        AbsViewHolder viewHolder;
        if (model instanceof DividerRowModel) {
            viewHolder = super.createRowModelViewHolder(parent, model, holder);
        } else if (model instanceof CommonRowModel) {
            CommonRowModel commonModel = (CommonRowModel) model;
            commonModel.createBlockViews(parent.getContext(), parent);
            viewHolder = super.createRowModelViewHolder(parent, model, holder, parent);
        } else {
            viewHolder = super.createRowModelViewHolder(parent, model, holder);
        }
        return viewHolder;
    }

    /**
     * Runs after the base bind. It picks the key column, aligns the video container to it, and
     * then either hides the animation or starts it, downloading the animation files first if
     * needed. The holder must already have its frame slots filled by createCardContentView,
     * because frame1View and frame2View are used here.
     */
    @Override
    public void dispatchOnBindViewData(ViewHolderAnim holder, ICardHelper cardHelper) {
        super.dispatchOnBindViewData(holder, cardHelper);

        if (holder.mRootView != null && mCardHolder != null && mCardHolder.getCard() != null) {
            mVHRef = new WeakReference<>(holder);
        }
        // Only the first two blocks, the left and right cells of the first body row, can be the
        // key. Frame two is tested only when frame one is not the key, so at most one key is
        // chosen. For example, if block 0 carries the flag "1", keyPos becomes 0 and the container
        // is set to LEFT gravity.
        boolean isFrameOneKey = initIfKeyBlock(holder, holder.frame1View,
                mCard.blockList.subList(0, 2), 0);

        boolean isFrameTwoKey = false;
        if (!isFrameOneKey) {
            isFrameTwoKey = initIfKeyBlock(holder, holder.frame2View,
                    mCard.blockList.subList(0, 2), 1);
        }
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) holder.mVideoContainer
                .getLayoutParams();
        if (isFrameOneKey) {
            holder.keyPos = 0;
            params.gravity = Gravity.LEFT;
        } else if (isFrameTwoKey) {
            holder.keyPos = 1;
            params.gravity = Gravity.RIGHT;
            // With the key on the right, frame one is raised in drawing order above its siblings
            // in the content layout.
            holder.frame1View.bringToFront();
        } else {
            // Without a key block the poster reference is cleared. isPosterKeyViewVisible then
            // returns false, so doStartPlayAnim bails out on every later trigger for this bind.
            holder.mPosterKeyView = null;
        }
        holder.mVideoContainer.setLayoutParams(params);

        // The download callback requires this flag before it starts playback. Lifecycle pause
        // clears it again.
        holder.mIsVisible = true;
        // 不起播的情况下，需要立即隐藏该动画view
        if (!canShowAnim()) {
            CardViewUtils.hide(holder.mAnimViewContainer);
            ModuleFetcher.getQYPageModule().removeIpAnimFromPriority();
        } else {
            // The global priority pop is added unless the switch is exactly "0", so a missing
            // value still adds it.
            if (!"0".equals(SwitchCenter.getSwitchQuery().getValue("ip_anim_add_global"))) {
                ModuleFetcher.getQYPageModule().addPriorityPopToGlobal();
            }
            //下载资源
            if (checkNeedDownloadAnimFile(holder)) {
                //做下载
                downloadResources(holder);
            } else {
                //播放
                holder.startPlayAnim(holder, false, "dispatchOnBindViewData");
            }
        }
    }

    private boolean canShowAnim() {
        return IPPromptUtils.canShowAnim(mCard);
    }

    /**
     * Returns true only when the card has a zip URL and at least one of the two files is still
     * missing locally. It also caches both paths and isPag as a side effect. For example, with a
     * URL set, a found video path and an empty upper path, it returns true and isPag is left
     * unchanged. If both paths exist and the upper one ends in ".pag", it returns false and isPag
     * becomes true.
     */
    private boolean checkNeedDownloadAnimFile(ViewHolderAnim holder) {
        String url = mCard.getValueFromKv("ip_prompt_act.dynamic_zip");
        if (StringUtils2.isEmpty(url)) {
            return false;
        }
        if (mVideoFilePath != null && mUpperWebpFilePath != null) {
            //文件已下载好
            app.logging.Logger2.log(TAG, "file DownloadCompleted");
            return false;
        }
        // Asks the download manager for each file inside the zip by key. An empty result means
        // that file is not available yet.
        mVideoFilePath = holder.mIpFileDownload.getDownloadFilePath(url, "dicengshipin");
        mUpperWebpFilePath = holder.mIpFileDownload.getDownloadFilePath(url, "waicengfenwei");

        boolean res = StringUtils2.isEmpty(mVideoFilePath) || StringUtils2.isEmpty(mUpperWebpFilePath);
        if (res) {
            app.logging.Logger2.i(TAG, " can not startPlayAnim download is not complete");
        }
        if (!res) {
            isPag = mUpperWebpFilePath.endsWith(".pag");
        }
        return res;
    }

    public CombinedRowModelForAnimNew(CardModelHolder card, List<AbsRowModel> subRowList,
            ICardMode mode, int rowWidth, RowModelType type) {
        super(card, subRowList, mode, rowWidth, type);
    }

    /**
     * Holds the row's views, the video player and the animator sets. It drives the run: guard
     * checks, inflating the stub, the player, the forward animation, the scheduled stop and the
     * reverse animation. isPlayingAnim is the single flag that keeps a second start from
     * overlapping a run in progress.
     */
    public static class ViewHolderAnim extends CombinedRowModel.ViewHolder {

        /**
         * A stop is scheduled this many ms before the video's end, so the reverse animation has
         * time to play. For example, a 5000 ms video schedules stopPlayAnim at 4300 ms. The
         * forward set also ends at about 700 ms, because the right layout fades from 500 to 700
         * ms.
         */
        private static int ANIM_TOTAL_DURATION = 700;
        /**
         * Start delay, in ms, of the frame movement and the more-icon fade in the forward set. It
         * lets the poster fade begin first.
         */
        private static int ANIM_DELAY = 280;
        /**
         * Base duration, in ms, of the poster fade, the frame movement and the video container
         * shrink. It is also the delay before the meta-text movement starts.
         */
        private static int ANIM_DURATION = 300;

        RelativeLayout mCardContentView;
        HollowAnimViewV2 mHollowAnimView;

        View frame1View, frame2View, frame3View, frame4View, frame5View, frame6View, frame7View,
                frame8View;

        View mMiddleDividerView;

        /**
         * Slot order is left then right for each of the four body rows, matching frame1..frame8.
         * getVisibleBlockModelsV2 maps slot indexes directly onto block model indexes.
         */
        View[] frameViews = new View[8];

        /**
         * Column of the key block in the first row: 0 for left, 1 for right. It picks the frame
         * translations, the meta X offset and the hollow view's side.
         */
        int keyPos;

        /**
         * Vertical gap between rows, in px. The translations, the hollow height and the card
         * growth all add it to the poster height.
         */
        private int HOLLOW_VIEW_VERTICAL_MARGIN = ScreenUtils2.dipToPx(4.0F);
        /**
         * Horizontal gap between columns. It is added to the poster width for the column shift and
         * for the width growth of the video container.
         */
        private int HOLLOW_VIEW_HORIZONTAL_MARGIN = (int) TokenHolder.INSTANCE.getHorizontalGap();

        View mAnimRightLayout;
        TextView mAnimBtn1;
        ImageView mAnimImg1;

        /**
         * Content height before any growth. It is captured once, on the first start that sees a
         * positive height, so resetViewStatus can restore it after a cancel.
         */
        private int carContentViewOriginalHeight;

        // 上层动画view
        StaticDraweeView mUpperGifView;
        // 上层pag动画view
        QYAnimationView mUpperPagView;

        /**
         * One download manager per holder. Both checkNeedDownloadAnimFile and downloadResources go
         * through the holder's instance.
         */
        IPAnimResourceDownloadManager mIpFileDownload = new IPAnimResourceDownloadManager();

        /**
         * Stays null until inflateAnimViewStub inflates the stub. The upper views, button and
         * image inside it are null until then too.
         */
        View mAnimViewContainer;
        FrameLayout mVideoContainer;
        /**
         * When set, getMarkViews assigns the mark found in the lu_mark slot to mLuMarkKeyView
         * instead of adding it to the faded marks.
         */
        boolean hasZhuiJuMark;
        boolean mIsVisible = true;
        /**
         * Last scroll state from the parent, with 0 treated as idle. Attach and download
         * completion only start playback when it is 0.
         */
        int mScrollState = 0;

        /**
         * Views from the key block, filled by initIfKeyBlock. The animations fade or move them,
         * and resetViewStatus restores them.
         */
        ImageView mPosterKeyView;
        View mMoreIconKeyView;
        TextView mMeta1KeyView;
        View mMeta2KeyView;

        View mMeta2AvatarAnimView;
        /**
         * The avatar's running view animation, saved and cleared when the forward animation
         * starts. It is restarted after the reverse animation ends or on reset, so the translation
         * is not fought by it.
         */
        Animation mMeta2AvatarAnimation;

        View mLuMarkKeyView;
        /**
         * End image of the key block. It is requested during start and swapped into the poster
         * when the reverse fade-in begins.
         */
        String mPosterGifUrl;
        String mEndTitle;
        String mEndPrompt;

        VideoPlayerController mPlayerController;

        //动画执行相关
        AnimatorSet mAnimatorSet;
        /**
         * Both sets are kept so stopPlayAnim can cancel whichever one is running. Their cancel
         * listeners then call resetViewStatus.
         */
        AnimatorSet mAnimatorSetReverse;

        /**
         * Set only after the data source is given to the player in doStartPlayAnim, and cleared at
         * the top of stopPlayAnim. It blocks re-entry and tells scroll callbacks whether there is
         * playback to pause or resume.
         */
        boolean isPlayingAnim = false;

        /**
         * The hollow view is painted with the page background color. It uses the color resource
         * when the view has resources, otherwise a theme lookup through the app context.
         */
        public ViewHolderAnim(View itemView) {
            super(itemView);
            mCardContentView = itemView.findViewById(ViewIds.card_content_layout);
            mVideoContainer = itemView.findViewById(ViewIds.video_container);
            mHollowAnimView = itemView.findViewById(ViewIds.hollow_anim_view);

            int bgColor;
            if (itemView.getResources() != null) {
                bgColor = itemView.getResources().getColor(ColorRes.base_bg2_color);
            } else {
                bgColor = ThemeHelper.getColor(QyContext.getAppContext(), "$base_bg2_CLR");
            }
            mHollowAnimView.setColor(bgColor);
        }

        /**
         * Adjusts the right layout for the elder-mode row, wires the container click from the
         * card's JSON event, and shows either the button image, the button text or neither. It is
         * called from inflateAnimViewStub on every start, so the listener and button content are
         * rebuilt each run.
         */
        private void bindAnimViewContainerData(Card card) {
            String clickEvent = card.getValueFromKv("ip_prompt_act.button_click_event");
            if (getCurrentModel() instanceof AbsRowModel) {
                if (((AbsRowModel) getCurrentModel()).isSuperElderModel) {
                    RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) mAnimRightLayout.getLayoutParams();
                    layoutParams.height = ScreenUtils2.dipToPx(41f);
                    layoutParams.bottomMargin = ScreenUtils2.dipToPx(3f);
                    mAnimRightLayout.setLayoutParams(layoutParams);
                    mAnimBtn1.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 21);
                }
            }
            if (!StringUtils2.isEmpty(clickEvent)) {
                EventData eventData = new EventData();
                // The key block is attached as event data only when keyPos indexes the card's
                // block list and the switch is exactly "1".
                if (CollectionUtils.isIndexValid(card.blockList, keyPos)
                        && "1".equals(SwitchCenter.getSwitchQuery().getValue("ip_prompt_anim_click_event_set_block"))) {
                    eventData.setData(card.blockList.get(keyPos));
                }
                eventData.setModel(getCurrentModel());
                // The click event is parsed from the card's JSON. It gets a fresh Data holding the
                // parsed event data and a fresh EventStatistics carrying the parsed statistics
                // map.
                final Event event = GsonUtils.fromJson(clickEvent, Event.class);
                Event.Data data = new Event.Data();
                if (event != null && event.getEventData() != null) {
                    data.setEventData(event.getEventData());
                }
                event.data = data;
                EventStatistics eventStatistics = new EventStatistics();
                if (event.getStatisticsMap() != null) {
                    eventStatistics.setStatisticsMap(event.getStatisticsMap());
                }
                event.eventStatistics = eventStatistics;
                eventData.setEvent(event);

                mAnimViewContainer.setOnClickListener(v ->
                        EventBinder.manualDispatchEvent(v, ViewHolderAnim.this, getAdapter(), eventData, "click_event"));
            }
            String b1 = card.getValueFromKv("ip_prompt_act.button_pic");
            String t1 = card.getValueFromKv("ip_prompt_act.button_text");
            // A button picture takes priority over button text. When neither is present, both are
            // hidden.
            if (!StringUtils2.isEmpty(b1)) {
                CardViewUtils.show(mAnimImg1);
                CardViewUtils.hide(mAnimBtn1);
                ImageLoader.loadImage(mAnimImg1.getContext(), b1, new AbstractImageLoader.ImageListener() {
                    @Override
                    public void onErrorResponse(int i) {
                    }

                    @Override
                    public void onSuccessResponse(Bitmap bmp, String s) {
                        if (bmp != null) {
                            // The image keeps its aspect ratio at the right layout's current
                            // height. For example, a 120x40 bitmap in a 60 px tall layout gets a
                            // width of 3 * 60 = 180 px.
                            float hw = bmp.getWidth() / (float) bmp.getHeight();
                            ViewGroup.LayoutParams params = mAnimImg1.getLayoutParams();
                            params.width = (int) (hw * mAnimRightLayout.getHeight());
                            mAnimImg1.setLayoutParams(params);

                            Drawable drawable = new BitmapDrawable(bmp);
                            mAnimImg1.setImageDrawable(drawable);
                        }
                    }
                });
            } else if (!StringUtils2.isEmpty(t1)) {
                CardViewUtils.hide(mAnimImg1);
                CardViewUtils.show(mAnimBtn1);
                mAnimBtn1.setText(t1);
            } else {
                CardViewUtils.hide(mAnimImg1);
                CardViewUtils.hide(mAnimBtn1);
            }
        }

        /**
         * Stores the end-image URL as the view's tag, then hands the view to the loader. It runs
         * when the reverse poster fade starts, so the poster comes back with the end image.
         */
        private void changeKeyBlockImage() {
            if (mPosterKeyView != null && !TextUtils.isEmpty(mPosterGifUrl)) {
                mPosterKeyView.setTag(mPosterGifUrl);
                ImageLoader.loadImage(mPosterKeyView);
            }
        }

        /**
         * Nulling the controller makes the next initPlayer build a new player and listeners
         * instead of reusing the released one.
         */
        private void destroyPlayer() {
            //释放播放器占用的内存
            if (mPlayerController != null) {
                mPlayerController.release();
                mPlayerController = null;
            }
        }

        /**
         * Checks a fixed chain of guards, each of which logs and returns: already playing, a pop
         * showing, poster off-screen, splash page, missing views, and, when chkShown is set, the
         * card still allowing the animation with the files ready. Only after these does it size
         * the views, apply the page checks and start the player. When chkShown is false the caller
         * has already settled the show and file checks.
         */
        private void doStartPlayAnim(final ViewHolderAnim holder, boolean chkShown,
                String logPrefix) {
            if (isPlayingAnim) {
                app.logging.Logger2.i(TAG, logPrefix, " can not startPlayAnim isPlayingAnim true");
                return;
            }
            if (ModuleFetcher.getQYPageModule().isPopShowing()) {
                app.logging.Logger2.i(TAG, logPrefix, " can not startPlayAnim isPopShowing true");
                return;
            }

            if (!isPosterKeyViewVisible()) {
                app.logging.Logger2.i(TAG, logPrefix, " can not startPlayAnim poster view not visible");
                return;
            }

            if (ModuleFetcher.getQYPageModule().isSplashPage()) {
                app.logging.Logger2.i(TAG, logPrefix, " can not startPlayAnim is splash page");
                return;
            }

            if (holder.frame1View == null || holder.mPosterKeyView == null) {
                app.logging.Logger2.i(TAG, logPrefix,
                        " can not startPlayAnim frame1View, mPosterKeyView is null");
                return;
            }

            boolean canShow = !chkShown;
            if (chkShown) {
                if (getCurrentModel() instanceof CombinedRowModelForAnimNew) {
                    CombinedRowModelForAnimNew rowModel = ((CombinedRowModelForAnimNew) (
                            getCurrentModel()));
                    if (rowModel.canShowAnim() && !rowModel.checkNeedDownloadAnimFile(this)) {
                        canShow = true;
                    }
                }
            }

            if (!canShow) {
                app.logging.Logger2.i(TAG, logPrefix, " can not startPlayAnim has shoed");
                return;
            }

            if (holder.mPosterKeyView != null) {
                //视频区域与海报同尺寸
                int height = holder.mPosterKeyView.getHeight();
                int width = holder.mPosterKeyView.getWidth();
                ViewGroup.MarginLayoutParams layoutParams1 =
                        (ViewGroup.MarginLayoutParams) holder.mVideoContainer.getLayoutParams();
                if (layoutParams1.height != height) {
                    layoutParams1.height = height;
                    layoutParams1.width = width;
                    layoutParams1.topMargin = holder.frame1View.getTop();
                    holder.mVideoContainer.setLayoutParams(layoutParams1);
                }
                //修改镂空view的高度
                ViewGroup.MarginLayoutParams hollowLayoutParams =
                        (ViewGroup.MarginLayoutParams) holder.mHollowAnimView.getLayoutParams();
                // The hollow view covers two poster rows plus the gap. For example, a 300 px
                // poster with a 12 px gap gives 612 px.
                int heightHollow = height * 2 + HOLLOW_VIEW_VERTICAL_MARGIN;
                if (hollowLayoutParams.height != heightHollow) {
                    hollowLayoutParams.height = heightHollow;
                    hollowLayoutParams.topMargin = holder.frame1View.getTop();
                    holder.mHollowAnimView.setLayoutParams(hollowLayoutParams);
                }
                app.logging.Logger2.i(TAG, logPrefix, " update video player area ", " height=" + height,
                        ", width=" + layoutParams1.width,
                        ", topMargin=" + layoutParams1.topMargin);
            }

            // Only the first positive height is kept. Later starts after growth would otherwise
            // record the grown height.
            if (holder.carContentViewOriginalHeight <= 0) {
                holder.carContentViewOriginalHeight = holder.mCardContentView.getHeight();
            }

            if (getCurrentModel() instanceof CombinedRowModelForAnimNew) {
                CombinedRowModelForAnimNew rowModel = ((CombinedRowModelForAnimNew) (
                        getCurrentModel()));
                //判断是否是网络请求而来
                if (rowModel.mCard != null && rowModel.mCard.page != null) {
                    if (!StringUtils2.isEmpty(rowModel.mCard.page.getLocalTag("from_cache"))) {
                        app.logging.Logger2.i(TAG, logPrefix, " can not startPlayAnim page is cache");
                        return;
                    }
                }

                if (rowModel.mCard != null && (!ModuleFetcher.getQYPageModule()
                        .isCurrentPageVisible(CardDataUtils.getRpage(rowModel.mCard)))) {
                    app.logging.Logger2.i(TAG, logPrefix, " can not startPlayAnim not visibleToUser");
                    return;
                }

                // A card flagged "1" for pre-download only fetches files here and never plays.
                if (rowModel.mCard != null && "1".equals(
                        rowModel.mCard.getValueFromKv("ip_prompt_act.pre_download"))) {
                    app.logging.Logger2.i(TAG, logPrefix, "can not play pre download");
                    return;
                }
                app.logging.Logger2.i(TAG, logPrefix, " startPlayAnim eventid ",
                        rowModel.mCard.getValueFromKv("ip_prompt_act.event_id"));

                // The stub must be inflated before preloadPag, because the PAG view lives inside
                // it. initPlayer must run before the data source is set, because it creates the
                // controller that receives it.
                inflateAnimViewStub();
                CardViewUtils.show(mAnimViewContainer);
                preloadPag();

                preloadKeyBlockGifImage(holder);

                initPlayer();
                mPlayerController
                        .setDataSource(((CombinedRowModelForAnimNew) (getCurrentModel())).mVideoFilePath);
                // The flag is raised only once every guard has passed, so any earlier return
                // leaves a later trigger free to try again.
                isPlayingAnim = true;
                ModuleFetcher.getQYPageModule().addIpAnimToPriority();
                //记录事件id避免重复播放
                IPPromptUtils.saveShowAnimId(
                        rowModel.mCard.getValueFromKv("ip_prompt_act.event_id"));
                sendShowPingback(rowModel.mCard);
            }
        }

        /**
         * One column's shift: poster width plus the horizontal gap. It is negated to move meta
         * text left when the key sits in the right column.
         */
        private int getTranslationX() {
            return (mPosterKeyView.getWidth() + HOLLOW_VIEW_HORIZONTAL_MARGIN);
        }

        private int getTranslationY() {
            // 滑到第二屏需要多走一个middle view的高度
            return (frame1View.getHeight() + mPosterKeyView.getHeight() + mMiddleDividerView
                    .getHeight() + HOLLOW_VIEW_VERTICAL_MARGIN);
        }

        /**
         * One row's shift: poster height plus the vertical gap. It is used for cells below the key
         * in the key's own column and for meta text.
         */
        private int getTranslationY2() {
            return (mPosterKeyView.getHeight() + HOLLOW_VIEW_VERTICAL_MARGIN);
        }

        /**
         * Inflates the stub only once and caches its inner views. Every call then resizes the
         * container and rebinds the button data from the card.
         */
        private void inflateAnimViewStub() {
            if (mAnimViewContainer == null) {
                ViewStub viewStub = mRootView.findViewById(ViewIds.anim_view_stub);
                mAnimViewContainer = viewStub.inflate();
                mUpperGifView = mAnimViewContainer.findViewById(ViewIds.upper_gif_view);
                mUpperGifView.setAutoPlayGif(true);
                mUpperPagView = mAnimViewContainer.findViewById(ViewIds.upper_pag_view);
                mUpperPagView.setScaleType(AEScaleType.CENTER_CROP);
                mAnimBtn1 = mAnimViewContainer.findViewById(ViewIds.anim_btn1);
                mAnimImg1 = mAnimViewContainer.findViewById(ViewIds.anim_img1);
                mAnimRightLayout = mAnimViewContainer.findViewById(ViewIds.anim_right_layout);
            }
            // The container reaches from the content top down to the bottom of the grown area.
            // With the frame1 top at 10 and the two-row shift at 682, its height is 692.
            int height = getTranslationY() + frame1View.getTop();
            boolean needReset = mAnimViewContainer.getLayoutParams().height != height;
            if (needReset) {
                mAnimViewContainer.getLayoutParams().height = height;
            }
            bindAnimViewContainerData((Card) getCurrentModel().getModelHolder().getCard());
        }

        /**
         * Builds the controller only once per holder life. Its view fills the container, centered.
         * Once the player is prepared it mutes unless the switch is "1", posts the hollow
         * animation, and schedules the stop runnable.
         */
        private void initPlayer() {
            if (mPlayerController == null) {
                app.logging.Logger2.i(TAG, "initPlayer start");
                mPlayerController = new VideoPlayerController(mRootView.getContext());
                if (mPlayerController.getView() != null) {
                    mVideoContainer.removeAllViews();
                    FrameLayout.LayoutParams lp =
                            new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                                    ViewGroup.LayoutParams.MATCH_PARENT);
                    lp.gravity = Gravity.CENTER;
                    mVideoContainer.addView(mPlayerController.getView(), lp);
                }

                mPlayerController.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                    @Override
                    public void onPrepared(MediaPlayer m) {
                        try {
                            if (!"1".equals(SwitchCenter.getSwitchQuery().getValue("ip_anim_not_mute"))) {
                                if (mPlayerController != null) {
                                    mPlayerController.setMute(true);
                                }
                            }

                            app.logging.Logger2.i(TAG, "initPlayer onPrepared");
                            // Posting to the container lets the animation start on a later
                            // main-thread pass after preparation. The controller is checked again
                            // there because it may have been destroyed in between.
                            mVideoContainer.post(new Runnable() {
                                @Override
                                public void run() {
                                    app.logging.Logger2.i(TAG, mPlayerController == null ?
                                            "mPlayerControler is null" :
                                            "mPlayerControler is not null");
                                    if (mPlayerController != null) {
                                        startHollowAnim();
                                    }
                                }
                            });
                            if (mPlayerController != null) {
                                int du = mPlayerController.getDuration();
                                if (mPlayerRunnable == null) {
                                    mPlayerRunnable = new Runnable() {
                                        @Override
                                        public void run() {
                                            stopPlayAnim("play complete", true);
                                        }
                                    };
                                }
                                // The stop fires ANIM_TOTAL_DURATION before the video's end, so
                                // the reverse animation overlaps the last frames.
                                mVideoContainer
                                        .postDelayed(mPlayerRunnable, du - ANIM_TOTAL_DURATION);
                            }
                        } catch (Exception e) {
                            // When the logger reports debug mode the error is rethrown; otherwise
                            // it is only logged.
                            if (app.logging.Logger2.isDebug()) {
                                throw e;
                            }
                            app.logging.Logger2.i(TAG, "onPrepared error " + e.getMessage());
                        }
                    }
                });

                mPlayerController.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                    @Override
                    public void onCompletion(MediaPlayer mp) {
                        app.logging.Logger2.i(TAG, "initPlayer onCompletion end");
                    }
                });
                mPlayerController.setOnErrorListener(new MediaPlayer.OnErrorListener() {
                    @Override
                    public boolean onError(MediaPlayer mp, int what, int extra) {
                        app.logging.Logger2.i(TAG, "video play error what=", what, " extra=", extra);
                        // A play error stops without the reverse animation, hiding the container
                        // and snapping the views back. Returning false leaves error handling to
                        // the player's default path.
                        stopPlayAnim("playOnError", false);
                        return false;
                    }
                });
            }
        }

        /**
         * Shows and starts the preloaded PAG view, or hides the PAG view and loads the upper file
         * into the drawee view as a file URI. It does nothing when the current model is not this
         * row type or the needed view is missing.
         */
        private void playUpperGif() {
            if (!(getCurrentModel() instanceof CombinedRowModelForAnimNew)) {
                return;
            }
            final boolean isPag = ((CombinedRowModelForAnimNew) (getCurrentModel())).isPag;
            String mUpperWebpFilePath =
                    ((CombinedRowModelForAnimNew) (getCurrentModel())).mUpperWebpFilePath;

            if (isPag && mUpperPagView != null) {
                CardViewUtils.show(mUpperPagView);
                CardViewUtils.hide(mUpperGifView);
                mUpperPagView.play();
                return;
            }
            if (!isPag && mUpperGifView != null) {
                CardViewUtils.hide(mUpperPagView);
                Uri amaterial = UriUtils.parse("file://" + mUpperWebpFilePath);
                if (amaterial != null) {
                    mUpperGifView.setVisibility(View.VISIBLE);
                    mUpperGifView.setImageURI(amaterial, getImageListener(mUpperGifView));
                }
            }
        }

        /**
         * Once the drawee's final image is an animated drawable, attaches a listener that sets the
         * view GONE from onAnimationStop, subject to the isRunning check.
         */
        private ControllerListener<ImageInfo> getImageListener(final QiyiDraweeView imageView) {
            return new ForwardingControllerListener<ImageInfo>() {

                @Override
                public synchronized void onFinalImageSet(String id, ImageInfo imageInfo,
                        Animatable anim) {
                    super.onFinalImageSet(id, imageInfo, anim);
                    if (anim instanceof AnimatedDrawable2) {
                        AnimatedDrawable2 animatDawable = (AnimatedDrawable2) anim;
                        animatDawable.setAnimationListener(new BaseAnimationListener() {
                            @Override
                            public void onAnimationStop(AnimatedDrawable2 drawable) {
                                if (imageView != null && drawable.isRunning()) {
                                    imageView.setVisibility(View.GONE);
                                    app.logging.Logger2.i(TAG, "mUpperGifView set visible gone onAnimationStop");
                                }
                            }
                        });
                    }
                }
            };
        }

        /**
         * Runs on the view's queue when a view is given, posting at once when time is zero or
         * negative. Without a view it falls back to a main-looper Handler, so callers on any
         * thread end up on the main thread.
         */
        private void postDelay(View view, Runnable runnable, int time) {
            if (view != null) {
                if (time > 0) {
                    view.postDelayed(runnable, time);
                } else {
                    view.post(runnable);
                }
            } else {
                new Handler(Looper.getMainLooper()).postDelayed(runnable, time);
            }
        }

        /**
         * Requests the end image before changeKeyBlockImage needs it. The outcome is only logged.
         */
        private void preloadKeyBlockGifImage(ViewHolderAnim holder) {
            if (holder != null && !TextUtils.isEmpty(holder.mPosterGifUrl)) {
                ImageLoader.loadImage(CardContext.getContext(), holder.mPosterGifUrl,
                        new AbstractImageLoader.ImageListener() {
                            @Override
                            public void onErrorResponse(int i) {
                                app.logging.Logger2.info(TAG, "preloadKeyBlockGifImage errorCode " + i);
                            }

                            @Override
                            public void onSuccessResponse(Bitmap bitmap, String s) {
                                app.logging.Logger2.info(TAG, "preloadKeyBlockGifImage success");
                            }
                        });
            }
        }

        /**
         * Loads the PAG file from disk with autoplay off so playUpperGif can start it in step with
         * the hollow animation. The view hides itself when its animation ends. A missing file is
         * rethrown in debug mode and otherwise logged.
         */
        private void preloadPag() {
            if (!(getCurrentModel() instanceof CombinedRowModelForAnimNew)) {
                return;
            }
            boolean isPag = ((CombinedRowModelForAnimNew) (getCurrentModel())).isPag;
            String mUpperWebpFilePath =
                    ((CombinedRowModelForAnimNew) (getCurrentModel())).mUpperWebpFilePath;

            if (isPag && mUpperPagView != null) {
                try {
                    mUpperPagView.setAutoPlay(false);
                    mUpperPagView.setAnimation(new FileInputStream(mUpperWebpFilePath),
                            new AEAnimationListener() {
                        @Override
                        public void onAnimationEnd() {
                            super.onAnimationEnd();
                            CardViewUtils.hide(mUpperPagView);
                        }
                    }, null, false);
                } catch (FileNotFoundException e) {
                    if (app.logging.Logger2.isDebug()) {
                        throw new RuntimeException(e);
                    }
                    app.logging.Logger2.d(TAG, "pagplay error " + e.getMessage());
                }
            }
        }

        /**
         * Snaps every view touched by either animation back to its resting state without
         * animating. It is used on cancel and on a stop with no running set. Frame three's Y
         * offset marks whether the frames have moved, and the nullable frames five to eight are
         * checked one by one.
         */
        private void resetViewStatus() {
            if (frame3View.getTranslationY() != 0) {
                frame1View.setTranslationY(0);
                frame2View.setTranslationY(0);
                frame3View.setTranslationY(0);
                frame4View.setTranslationY(0);
                if (frame5View != null) {
                    frame5View.setTranslationY(0);
                }
                if (frame6View != null) {
                    frame6View.setTranslationY(0);
                }
                if (frame7View != null) {
                    frame7View.setTranslationY(0);
                    frame7View.setAlpha(1.0f);
                }
                if (frame8View != null) {
                    frame8View.setTranslationY(0);
                    frame8View.setAlpha(1.0f);
                }
            }

            if (mLuMarkKeyView != null && mLuMarkKeyView.getTranslationX() != 0) {
                mLuMarkKeyView.setTranslationX(0);
            }
            if (mLuMarkKeyView instanceof MarkRoundImageView) {
                ((MarkRoundImageView) mLuMarkKeyView).removeMarkFromSelf();
            }
            // The poster and its marks are only restored when the poster is faded. The poster is
            // shown regardless.
            if (mPosterKeyView.getAlpha() < 1.0) {
                mPosterKeyView.setAlpha(1.0f);
                ArrayList<View> markViews = getMarkViews(mPosterKeyView);
                if (!CollectionUtils.isCollectionEmpty(markViews)) {
                    for (View markV : markViews) {
                        markV.setAlpha(1.0f);
                    }
                }
            }
            CardViewUtils.show(mPosterKeyView);
            if (mMoreIconKeyView.getAlpha() < 1.0f) {
                mMoreIconKeyView.setAlpha(1.0f);
            }
            // Resting alpha of the right layout is 0. The forward set fades it in to 1.
            if (mAnimRightLayout.getAlpha() != 0) {
                mAnimRightLayout.setAlpha(0);
            }
            // A non-zero meta1 Y offset marks that the meta texts moved. The avatar animation
            // saved at start is resumed here.
            if (mMeta1KeyView.getTranslationY() != 0) {
                mMeta1KeyView.setTranslationY(0);
                mMeta1KeyView.setTranslationX(0);
                mMeta2KeyView.setTranslationY(0);
                mMeta2KeyView.setTranslationX(0);
                if (mMeta2AvatarAnimView != null) {
                    mMeta2AvatarAnimView.setTranslationY(0);
                    mMeta2AvatarAnimView.setTranslationX(0);
                    if (mMeta2AvatarAnimation != null) {
                        mMeta2AvatarAnimView.startAnimation(mMeta2AvatarAnimation);
                    }
                }
            }

            ViewGroup.LayoutParams layoutParams1 = mVideoContainer.getLayoutParams();
            if (layoutParams1.height != mPosterKeyView.getHeight()) {
                layoutParams1.height = mPosterKeyView.getHeight();
                layoutParams1.width = mPosterKeyView.getWidth();
                mVideoContainer.setLayoutParams(layoutParams1);
            }
            // Content height is only restored when an original height was captured and differs
            // from the current one.
            ViewGroup.LayoutParams cardContentViewLp = mCardContentView.getLayoutParams();
            if (carContentViewOriginalHeight > 0
                    && cardContentViewLp.height != carContentViewOriginalHeight) {
                cardContentViewLp.height = carContentViewOriginalHeight;
                mCardContentView.setLayoutParams(cardContentViewLp);
            }
        }

        /**
         * Reports the show with rpage, block, pic_type, r and rseat. pic_type falls back to "3"
         * when the click event has no statistics map, while block and r fall back to an empty
         * string.
         */
        private void sendShowPingback(Card card) {
            Map<String, String> params = new HashMap<>();
            String clickEvent = card.getValueFromKv("ip_prompt_act.button_click_event");
            final Event event = GsonUtils.fromJson(clickEvent, Event.class);

            if (event != null) {
                EventStatistics eventStatistics = new EventStatistics();
                if (event.getStatisticsMap() != null) {
                    eventStatistics.setStatisticsMap(event.getStatisticsMap());
                }
                event.eventStatistics = eventStatistics;
            }

            params.put("rpage", CardDataUtils.getRpage(card));
            params.put("block",
                    card.getStatistics() != null ? card.getStatistics().getBlock() : "");
            params.put("pic_type", event != null && event.getStatistics() != null &&
                    event.getStatistics().getPb_map() != null ?
                    event.getStatistics().getPb_map().get("pic_type") : "3");
            params.put("r", event != null && event.getStatistics() != null
                    ? event.getStatistics().getR() : "");
            params.put("rseat", CardDataUtils.getRseat(event, ""));
            PingbackSender.create("36", params).send();
        }

        /**
         * Builds and starts the forward set. The poster and marks fade over 0-300 ms, the more
         * icon fades over 280-500, the frames move and the card grows over 280-580, the meta texts
         * move while the video container grows over 300-700, and the right layout fades in over
         * 500-700. Errors are rethrown in debug mode and otherwise logged.
         */
        private void startHollowAnim() {
            app.logging.Logger2.i(TAG, "startHollowAnim mHollowAnimView is null " + (mHollowAnimView == null));
            if (mHollowAnimView == null) {
                return;
            }
            int defaultRadius = ScreenUtils2.dipToPx(6.0F);
            int radius = SwitchCenter.getSwitchQuery().getIntValue("ip_anim_poster_radius");
            try {
                // A positive switch value overrides the 6 dp default corner radius.
                defaultRadius = radius > 0 ? radius : defaultRadius;
                mHollowAnimView
                        .init(mPosterKeyView, keyPos == 0, HOLLOW_VIEW_VERTICAL_MARGIN,
                                HOLLOW_VIEW_HORIZONTAL_MARGIN, defaultRadius);
                playUpperGif();

                mAnimatorSet = new AnimatorSet();
                // 镂空view
                AnimatorSet hollowViewAnim = new AnimatorSet();
                ArrayList<View> markViews = getMarkViews(mPosterKeyView);
                ObjectAnimator[] alphaAnims;
                if (markViews != null && markViews.size() > 0) {
                    // One slot for each mark view plus a final slot for the poster. With no marks
                    // the array holds only the poster fade.
                    alphaAnims = new ObjectAnimator[markViews.size() + 1];
                    for (int i = 0; i < markViews.size(); i++) {
                        alphaAnims[i] = ObjectAnimator
                                .ofFloat(markViews.get(i), "alpha", 1, 0.0f);
                    }
                } else {
                    alphaAnims = new ObjectAnimator[1];
                }
                alphaAnims[alphaAnims.length - 1] = ObjectAnimator
                        .ofFloat(mPosterKeyView, "alpha", 1, 0.0f);
                hollowViewAnim.setDuration(ANIM_DURATION);
                hollowViewAnim.playTogether(alphaAnims);
                hollowViewAnim.addListener(new AnimatorListenerAdapter() {
                    // Kept for each listener, so a cancelled fade never hides the poster or starts
                    // the hollow animation.
                    boolean isCanceled = false;

                    @Override
                    public void onAnimationCancel(Animator animation) {
                        super.onAnimationCancel(animation);
                        isCanceled = true;
                    }

                    @Override
                    public void onAnimationEnd(Animator animation) {
                        super.onAnimationEnd(animation);
                        if (!isCanceled) {
                            CardViewUtils.invisible(mPosterKeyView);
                            mHollowAnimView.startAnim(true);
                        }
                    }
                });

                // The kept mark is moved onto itself before being handed to the hollow view.
                // resetViewStatus and the reverse end undo this with removeMarkFromSelf.
                if (mLuMarkKeyView instanceof MarkRoundImageView) {
                    ((MarkRoundImageView) mLuMarkKeyView).setMarkToSelf();
                }
                mHollowAnimView.setMarkView(mLuMarkKeyView);

                ObjectAnimator moreIconAnim = ObjectAnimator.ofFloat(mMoreIconKeyView,
                        "alpha", 0f);
                moreIconAnim.setStartDelay(ANIM_DELAY);
                moreIconAnim.setDuration(220);

                AnimatorSet frameViewAnim = new AnimatorSet();
                ValueAnimator[] frameAnims = new ValueAnimator[9];
                // The key grows into a two-by-two area, so the other column's cell in the key's
                // row moves two rows down. Cells below the key in its own column move one row. For
                // a right key, frames 1,3,5,7 shift two rows, frames 4,6,8 shift one row and frame
                // 7 fades. For a left key the roles of the columns swap and frame 8 fades.
                if (keyPos == 1) {
                    frameAnims[0] = ObjectAnimator.ofFloat(frame1View, "translationY",
                            getTranslationY());
                    frameAnims[1] = ObjectAnimator.ofFloat(frame3View, "translationY",
                            getTranslationY());
                    frameAnims[2] = ObjectAnimator.ofFloat(frame5View, "translationY",
                            getTranslationY());
                    frameAnims[3] = ObjectAnimator.ofFloat(frame7View, "translationY",
                            getTranslationY());

                    frameAnims[4] = ObjectAnimator.ofFloat(frame4View, "translationY",
                            getTranslationY2());
                    frameAnims[5] = ObjectAnimator.ofFloat(frame6View, "translationY",
                            getTranslationY2());
                    frameAnims[6] = ObjectAnimator.ofFloat(frame8View, "translationY",
                            getTranslationY2());
                    frameAnims[7] = ObjectAnimator.ofFloat(frame7View, "alpha", 1, 0.0f);
                } else {
                    frameAnims[0] = ObjectAnimator.ofFloat(frame3View, "translationY",
                            getTranslationY2());
                    frameAnims[1] = ObjectAnimator.ofFloat(frame5View, "translationY",
                            getTranslationY2());
                    frameAnims[2] = ObjectAnimator.ofFloat(frame7View, "translationY",
                            getTranslationY2());
                    frameAnims[3] = ObjectAnimator.ofFloat(frame2View, "translationY",
                            getTranslationY());

                    frameAnims[4] = ObjectAnimator.ofFloat(frame4View, "translationY",
                            getTranslationY());
                    frameAnims[5] = ObjectAnimator.ofFloat(frame6View, "translationY",
                            getTranslationY());
                    frameAnims[6] = ObjectAnimator.ofFloat(frame8View, "translationY",
                            getTranslationY());
                    frameAnims[7] = ObjectAnimator.ofFloat(frame8View, "alpha", 1, 0.0f);
                }

                // Grows the content by one row while the frames move. For example, a 1000 px
                // content with a 300 px poster and a 12 px gap ends at 1312 px.
                ValueAnimator mScaleAnimator = ValueAnimator.ofFloat(0, 1);
                final ViewGroup.LayoutParams cardContentViewLp =
                        mCardContentView.getLayoutParams();

                final int rootViewHeight = mCardContentView.getHeight();
                mScaleAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                    @Override
                    public void onAnimationUpdate(ValueAnimator animation) {
                        cardContentViewLp.height = (int) (rootViewHeight +
                                (mPosterKeyView.getHeight() + HOLLOW_VIEW_VERTICAL_MARGIN)
                                        * (Float) animation.getAnimatedValue());
                        mCardContentView.setLayoutParams(cardContentViewLp);
                    }
                });
                frameAnims[8] = mScaleAnimator;

                frameViewAnim.setDuration(ANIM_DURATION);
                frameViewAnim.playTogether(frameAnims);
                frameViewAnim.setStartDelay(ANIM_DELAY);

                // 底部文字的变化
                AnimatorSet mMeta1KeyViewAnim = new AnimatorSet();
                final ViewGroup.LayoutParams layoutParams1 = mVideoContainer.getLayoutParams();
                // Grows the video container from one cell to two-by-two. A 200x300 poster with
                // gaps of 24 and 12 ends at 424x612, matching the hollow height. The poster size
                // is captured once, before the animation starts.
                ValueAnimator mScaleAnimatorY = ValueAnimator.ofFloat(0, 1);
                final int mPosterKeyViewWidth = mPosterKeyView.getWidth();
                final int mPosterKeyViewHeight = mPosterKeyView.getHeight();
                mScaleAnimatorY.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                    @Override
                    public void onAnimationUpdate(ValueAnimator animation) {
                        layoutParams1.width = (int) (mPosterKeyViewWidth +
                                (mPosterKeyViewWidth + HOLLOW_VIEW_HORIZONTAL_MARGIN)
                                        * (Float) animation.getAnimatedValue());
                        layoutParams1.height = (int) (mPosterKeyViewHeight +
                                (mPosterKeyViewHeight + HOLLOW_VIEW_VERTICAL_MARGIN)
                                        * (Float) animation.getAnimatedValue());
                        mVideoContainer.setLayoutParams(layoutParams1);
                    }
                });

                ObjectAnimator mMeta1KeyViewAnimY = ObjectAnimator
                        .ofFloat(mMeta1KeyView, "translationY", getTranslationY2());

                ObjectAnimator mMeta2KeyViewAnimY = ObjectAnimator
                        .ofFloat(mMeta2KeyView, "translationY", getTranslationY2());

                // A left key keeps the texts in place. A right key moves them one column left, so
                // they sit under the expanded area.
                ObjectAnimator mMeta1KeyViewAnimX = ObjectAnimator
                        .ofFloat(mMeta1KeyView, "translationX",
                                new float[]{keyPos == 0 ? 0 : -getTranslationX()});

                ObjectAnimator mMeta2KeyViewAnimX = ObjectAnimator
                        .ofFloat(mMeta2KeyView, "translationX",
                                new float[]{keyPos == 0 ? 0 : -getTranslationX()});

                if (mMeta2AvatarAnimView != null
                        && mMeta2AvatarAnimView.getAnimation() != null) {
                    mMeta2AvatarAnimation = mMeta2AvatarAnimView.getAnimation();
                    mMeta2AvatarAnimView.clearAnimation();
                } else {
                    mMeta2AvatarAnimation = null;
                }
                mMeta1KeyViewAnim.playTogether(mScaleAnimatorY, mMeta1KeyViewAnimY,
                        mMeta2KeyViewAnimY,
                        mMeta1KeyViewAnimX, mMeta2KeyViewAnimX,
                        ObjectAnimator.ofFloat(mMeta2AvatarAnimView, "translationY",
                                getTranslationY2()),
                        ObjectAnimator.ofFloat(mMeta2AvatarAnimView, "translationX",
                                new float[]{keyPos == 0 ? 0 : -getTranslationX()}));
                // The meta group starts at 300 ms and lasts 400 ms, so the forward set ends at 700
                // ms, which equals ANIM_TOTAL_DURATION.
                mMeta1KeyViewAnim.setDuration(400);
                mMeta1KeyViewAnim.setStartDelay(ANIM_DURATION);

                // right layout 层出现的动画
                ObjectAnimator rightLayoutHideAnim = ObjectAnimator
                        .ofFloat(mAnimRightLayout, "alpha", 1f);
                rightLayoutHideAnim.setStartDelay(500);
                rightLayoutHideAnim.setDuration(200);

                mAnimatorSet
                        .playTogether(hollowViewAnim, moreIconAnim, frameViewAnim,
                                mMeta1KeyViewAnim, rightLayoutHideAnim);
                // A cancel, from stopPlayAnim, snaps everything back instead of leaving the views
                // partly moved.
                mAnimatorSet.addListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationCancel(Animator animation) {
                        super.onAnimationCancel(animation);
                        resetViewStatus();
                    }
                });

                mAnimatorSet.start();
            } catch (Exception e) {
                if (app.logging.Logger2.isDebug()) {
                    throw e;
                }
                app.logging.Logger2.d(TAG, "startHollowAnim  error " + e.getMessage());
            }
        }

        /**
         * Builds and starts the reverse set. The right layout fades out over 0-160 ms, the
         * container shrinks while the meta texts return over 0-300, the frames return and the card
         * shrinks over 20-320, the more icon reappears over 160-320, and the poster fades back in
         * over 300-700. The hollow view is reversed at the same time, and the stub container is
         * hidden when the set ends.
         */
        private void startHollowAnimReverse() {
            mAnimatorSetReverse = new AnimatorSet();
            ObjectAnimator rightLayoutHideAnim = ObjectAnimator
                    .ofFloat(mAnimRightLayout, "alpha", 0f);
            rightLayoutHideAnim.setDuration(160);

            final ViewGroup.LayoutParams layoutParams1 = mVideoContainer.getLayoutParams();
            ValueAnimator mScaleAnimatorY = ValueAnimator.ofFloat(0, 1);
            // Starts from the container's current size, so a grown 424x612 container shrinks by
            // one cell plus the gaps back toward 200x300.
            final int width = layoutParams1.width;
            final int height = layoutParams1.height;

            mScaleAnimatorY.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    layoutParams1.width =
                            (int) (width - (mPosterKeyView.getWidth() + HOLLOW_VIEW_HORIZONTAL_MARGIN)
                                    * (Float) animation.getAnimatedValue());
                    layoutParams1.height = (int) (height - (mPosterKeyView.getHeight()
                            + HOLLOW_VIEW_VERTICAL_MARGIN) * (Float)animation.getAnimatedValue());
                    mVideoContainer.setLayoutParams(layoutParams1);
                }
            });
            mScaleAnimatorY.setDuration(ANIM_DURATION);

            AnimatorSet mMeta1KeyViewAnim = new AnimatorSet();
            ObjectAnimator mMeta1KeyViewAnimY = ObjectAnimator
                    .ofFloat(mMeta1KeyView, "translationY", 0f);
            ObjectAnimator mMeta2KeyViewAnimY = ObjectAnimator
                    .ofFloat(mMeta2KeyView, "translationY", 0f);

            ObjectAnimator mMeta1KeyViewAnimX = ObjectAnimator
                    .ofFloat(mMeta1KeyView, "translationX", 0f);

            ObjectAnimator mMeta2KeyViewAnimX = ObjectAnimator
                    .ofFloat(mMeta2KeyView, "translationX", 0f);

            ObjectAnimator mMeta2AvatarAnimY = ObjectAnimator
                    .ofFloat(mMeta2AvatarAnimView, "translationY", 0f);
            ObjectAnimator mMeta2AvatarAnimX = ObjectAnimator
                    .ofFloat(mMeta2AvatarAnimView, "translationX", 0f);

            mMeta1KeyViewAnim.setDuration(ANIM_DURATION);
            mMeta1KeyViewAnim.playTogether(mMeta1KeyViewAnimY, mMeta2KeyViewAnimY,
                    mMeta1KeyViewAnimX, mMeta2KeyViewAnimX, mMeta2AvatarAnimY, mMeta2AvatarAnimX);

            AnimatorSet frameViewAnim = new AnimatorSet();
            ValueAnimator[] frameAnims = new ValueAnimator[9];
            if (keyPos == 1) {
                frameAnims[0] = ObjectAnimator.ofFloat(frame1View, "translationY", 0f);
                frameAnims[1] = ObjectAnimator.ofFloat(frame3View, "translationY", 0f);
                frameAnims[2] = ObjectAnimator.ofFloat(frame5View, "translationY", 0f);
                frameAnims[3] = ObjectAnimator.ofFloat(frame7View, "translationY", 0f);

                frameAnims[4] = ObjectAnimator.ofFloat(frame4View, "translationY", 0f);
                frameAnims[5] = ObjectAnimator.ofFloat(frame6View, "translationY", 0f);
                frameAnims[6] = ObjectAnimator.ofFloat(frame8View, "translationY", 0f);
                frameAnims[7] = ObjectAnimator.ofFloat(frame7View, "alpha", 0.0f, 1.0f);
            } else {
                frameAnims[0] = ObjectAnimator.ofFloat(frame3View, "translationY", 0f);
                frameAnims[1] = ObjectAnimator.ofFloat(frame5View, "translationY", 0f);
                frameAnims[2] = ObjectAnimator.ofFloat(frame7View, "translationY", 0f);
                frameAnims[3] = ObjectAnimator.ofFloat(frame2View, "translationY", 0f);

                frameAnims[4] = ObjectAnimator.ofFloat(frame4View, "translationY", 0f);
                frameAnims[5] = ObjectAnimator.ofFloat(frame6View, "translationY", 0f);
                frameAnims[6] = ObjectAnimator.ofFloat(frame8View, "translationY", 0f);
                frameAnims[7] = ObjectAnimator.ofFloat(frame8View, "alpha", 0f, 1f);
            }

            ValueAnimator mScaleAnimator = ValueAnimator.ofFloat(0, 1);
            final ViewGroup.LayoutParams cardContentViewLp = mCardContentView.getLayoutParams();
            // Shrinks from the current content height by one row plus the gap, undoing the forward
            // growth.
            final int rootViewHeight = mCardContentView.getHeight();
            mScaleAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    cardContentViewLp.height = (int) (rootViewHeight - (mPosterKeyView.getHeight()
                            + HOLLOW_VIEW_VERTICAL_MARGIN) * (Float) animation.getAnimatedValue());
                    mCardContentView.setLayoutParams(cardContentViewLp);
                }
            });
            frameAnims[8] = mScaleAnimator;

            frameViewAnim.setDuration(ANIM_DURATION);
            frameViewAnim.playTogether(frameAnims);
            frameViewAnim.setStartDelay(20);

            ObjectAnimator moreIconAnim = ObjectAnimator.ofFloat(mMoreIconKeyView, "alpha", 1f);
            moreIconAnim.setStartDelay(160);
            moreIconAnim.setDuration(160);

            AnimatorSet hollowViewAnim = new AnimatorSet();
            ArrayList<View> markViews = getMarkViews(mPosterKeyView);
            ObjectAnimator[] alphaAnims;
            if (markViews != null && markViews.size() > 0) {
                alphaAnims = new ObjectAnimator[markViews.size() + 1];
                for (int i = 0; i < markViews.size(); i++) {
                    alphaAnims[i] = ObjectAnimator.ofFloat(markViews.get(i), "alpha", 0.0f, 1.0f);
                }
            } else {
                alphaAnims = new ObjectAnimator[1];
            }
            alphaAnims[alphaAnims.length - 1] =
                    ObjectAnimator.ofFloat(mPosterKeyView, "alpha", 0.0f, 1.0f);
            hollowViewAnim.setDuration(400);
            hollowViewAnim.setStartDelay(300);
            hollowViewAnim.playTogether(alphaAnims);
            hollowViewAnim.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationStart(Animator animation) {
                    super.onAnimationStart(animation);
                    // The end image is swapped in just as the poster starts fading back, so the
                    // poster returns showing it.
                    changeKeyBlockImage();
                    CardViewUtils.show(mPosterKeyView);
                }
            });

            mAnimatorSetReverse
                    .playTogether(rightLayoutHideAnim, mScaleAnimatorY, mMeta1KeyViewAnim,
                            moreIconAnim, frameViewAnim, hollowViewAnim);
            mAnimatorSetReverse.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationCancel(Animator animation) {
                    super.onAnimationCancel(animation);
                    resetViewStatus();
                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    super.onAnimationEnd(animation);
                    // Only the end listener hides the container and resumes the avatar. A cancel
                    // resets the views instead.
                    if (mLuMarkKeyView instanceof MarkRoundImageView) {
                        ((MarkRoundImageView) mLuMarkKeyView).removeMarkFromSelf();
                    }
                    CardViewUtils.hide(mAnimViewContainer);
                    if (mMeta2AvatarAnimView != null && mMeta2AvatarAnimation != null) {
                        mMeta2AvatarAnimView.startAnimation(mMeta2AvatarAnimation);
                    }
                }
            });
            mAnimatorSetReverse.start();

            // 拼图反转
            mHollowAnimView.startAnim(false);
        }

        /**
         * Every start goes through here, delayed by the switch value, or posted at once when that
         * value is zero or negative. Errors from doStartPlayAnim are rethrown in debug mode and
         * otherwise logged.
         */
        private void startPlayAnim(final ViewHolderAnim holder, final boolean chkShown,
                final String logid) {
            int delay = SwitchCenter.getSwitchQuery().getIntValue("ip_anim_start_delay");
            Runnable runnable = () -> {
                try {
                    doStartPlayAnim(holder, chkShown, logid);
                } catch (Throwable e) {
                    if (app.logging.Logger2.isDebug()) {
                        throw e;
                    }
                    app.logging.Logger2.d(TAG, "stopPlayAnim  error " + e.getMessage());
                }
            };
            postDelay(holder.mRootView, runnable, delay);
        }

        /**
         * Does nothing unless a run is active. It clears the flag first, so a second stop is a
         * no-op. playEnd true runs the reverse animation. Otherwise it hides the container and
         * cancels the running set, whose listener resets the views, or resets them directly. It
         * also cancels the pending scheduled stop and drops the priority entry.
         */
        private void stopPlayAnim(String logPrefix, boolean playEnd) {
            if (!isPlayingAnim) {
                return;
            }
            app.logging.Logger2.i(TAG, logPrefix, " stopPlayAnim fromPlayFinished=" + playEnd);
            try {
                isPlayingAnim = false;
                // The task priority is set to idle 500 ms later on the main looper. Any failure
                // there is reported and not thrown.
                postDelay(null, () -> {
                    try {
                        TaskManager.setIdlePriority(ViewIds.ip_anim_task_id);
                    } catch (Exception e) {
                        ErrorReporter.report(e);
                    }
                }, 500);
                if (!playEnd) {
                    CardViewUtils.hide(mAnimViewContainer);
                    if ((mAnimatorSet != null && mAnimatorSet.isRunning())) {
                        mAnimatorSet.cancel();
                    } else if ((mAnimatorSetReverse != null && mAnimatorSetReverse.isRunning())) {
                        mAnimatorSetReverse.cancel();
                    } else {
                        resetViewStatus();
                    }
                } else {
                    startHollowAnimReverse();
                }
                CardViewUtils.hide(mUpperPagView);
                mUpperPagView.stop();
                //取消剩余时间的视频停止
                mVideoContainer.removeCallbacks(mPlayerRunnable);

                ModuleFetcher.getQYPageModule().removeIpAnimFromPriority();
                app.logging.Logger2.i(TAG, "stopPlayAnim end");
            } catch (Throwable e) {
                if (app.logging.Logger2.isDebug()) {
                    throw e;
                }
                app.logging.Logger2.d(TAG, "stopPlayAnim  error " + e.getMessage());
            }
        }

        /**
         * Collects the key poster's mark views from the MarkViewsHolder tag by checking holder
         * slots 0 to 6. It returns an empty list when there is no view or tag. The lu_mark slot is
         * diverted into mLuMarkKeyView when hasZhuiJuMark is set, so calling this also updates
         * that field.
         */
        public ArrayList<View> getMarkViews(View adapterView) {
            ArrayList<View> markView = new ArrayList<>();
            if (adapterView == null) {
                return markView;
            }
            MarkViewsHolder anchorMarkViewsHolder = null;
            Object anchorTag = adapterView.getTag(MarkViewController.ANCHOR_TAG_MARK_KEY);
            if (anchorTag instanceof MarkViewsHolder) {
                anchorMarkViewsHolder = (MarkViewsHolder) anchorTag;
            }
            if (anchorMarkViewsHolder == null) {
                return markView;
            }

            for (int i = 0; i < 7; i++) {
                AbsViewHolder holder = anchorMarkViewsHolder.getHolder(i);
                if (holder != null && holder.mRootView != null) {
                    if ((i == MarkViewsHolder.generateHolderId("lu_mark")
                            && hasZhuiJuMark)) {
                        mLuMarkKeyView = holder.mRootView;
                    } else {
                        markView.add(holder.mRootView);
                    }
                }
            }
            return markView;
        }

        /**
         * Runs on the main thread through EventBus. Only an attached row retries, and only for the
         * splash-gone, huge-invisible and dialog-dismiss actions, with chkShown set.
         */
        @Subscribe(threadMode = ThreadMode.MAIN)
        public void handleSupportIpAnimMessageEvent(SupportIpAnimMessageEvent event) {
            if (mRootView.isAttachedToWindow()) {
                String action = event.getAction();
                if ("ACTION_NOTIFY_SPLASH_GONE".equals(action) ||
                        "ACTION_NOTIFY_HUGE_IVISIBLE".equals(action)
                        || "ACTION_NOTIFY_DIALOG_DISMISS".equals(action)) {
                    startPlayAnim(this, true, "handleEventBus " + action);
                }
            }
        }

        /**
         * Returns true unless the switch is exactly "0", so a missing value counts as on.
         * initIfKeyBlock uses it to decide what becomes mMeta2KeyView.
         */
        public boolean isFixMeta2AnimProb() {
            return !"0".equals(SwitchCenter.getSwitchQuery().getValue("fix_meta2_anim_prob"));
        }

        public boolean isPosterKeyViewVisible() {
            if (mPosterKeyView == null) {
                return false;
            }
            Rect bounds = new Rect();
            // True when any part of the poster is visible on screen. A view scrolled fully off
            // returns false.
            boolean partialVisible = mPosterKeyView.getLocalVisibleRect(bounds);
            return partialVisible;
        }

        @Override
        public void onEvent(LifecycleEvent event) {
            super.onEvent(event);
            app.logging.Logger2.logArgs(TAG, "onEvent ", event,
                    ";hashCode",
                    getCurrentModel().hashCode());
            // Pausing or hiding the page stops after a delay: the switch value, or 200 ms when it
            // is zero or negative. The stop skips the reverse animation and releases the player.
            // Resume or show retries with chkShown set.
            if (event == LifecycleEvent.ON_PAUSE || event == LifecycleEvent.ON_INVISIBLETOUSER) {
                // 页面切换停止动画
                int stopDelay = SwitchCenter.getSwitchQuery().getIntValue("ip_anim_stop_delay");
                postDelay(mRootView, () -> {
                    try {
                        mIsVisible = false;
                        stopPlayAnim("onEvent=" + event, false);
                        destroyPlayer();
                    } catch (Throwable e) {
                        e.printStackTrace();
                    }
                }, stopDelay > 0 ? stopDelay : 200);
            } else if (event == LifecycleEvent.ON_RESUME
                    || event == LifecycleEvent.ON_VISIBLETOUSER) {
                mIsVisible = true;
                startPlayAnim(this, true, "onEvent=" + event);
            }
        }

        @Override
        public void onScrollStateChanged(ViewGroup parent, int newState) {
            super.onScrollStateChanged(parent, newState);
            mScrollState = newState;
            // On idle, a paused run resumes the video and upper layers and schedules a new stop
            // from the time left. For example, a 6000 ms video at 2500 ms schedules the stop 2800
            // ms later. startPlayAnim is then tried anyway, and its isPlayingAnim guard blocks a
            // second run.
            if (newState == 0) {
                app.logging.Logger2.log(TAG, "SCROLL_STATE_IDLE startPlayAnim");
                if (isPlayingAnim && isPosterKeyViewVisible() && !mPlayerController
                        .isPlaying()) {
                    app.logging.Logger2.i(TAG, "resume play poster visible");
                    mPlayerController.resume();
                    mUpperGifView.resumeAnimation();
                    mUpperPagView.play();
                    mVideoContainer.postDelayed(mPlayerRunnable,
                            mPlayerController.getDuration() - mPlayerController.getCurrentPosition()
                                    - ANIM_TOTAL_DURATION);
                }
                startPlayAnim(this, true, "onScrollStateChanged");
            }
        }

        @Override
        public void onScrolled(ViewGroup parent, int dx, int dy) {
            super.onScrolled(parent, dx, dy);
            // Pausing also removes the scheduled stop, so it cannot fire while paused. The idle
            // handler posts it again with the remaining time.
            if (isPlayingAnim && !isPosterKeyViewVisible() && mPlayerController
                    .isPlaying()) {
                app.logging.Logger2.i(TAG, "pause play poster not visible");
                mUpperGifView.pauseAnimation();
                mUpperPagView.pause();
                mPlayerController.pause();
                mVideoContainer.removeCallbacks(mPlayerRunnable);
            }
        }

        @Override
        public void onViewAttachedToWindow(BaseCardViewHolder holder) {
            super.onViewAttachedToWindow(holder);
            // Attaching starts playback only when the list is idle. Otherwise the idle scroll
            // callback tries later.
            if (mScrollState == 0) {
                startPlayAnim(this, true, "onViewAttachedToWindow");
            }
        }

        @Override
        public void onViewDetachedFromWindow(BaseCardViewHolder holder) {
            super.onViewDetachedFromWindow(holder);
            // A detached holder resets its scroll state to idle, stops without the reverse
            // animation and releases the player, so a reattach starts with a new player.
            mScrollState = 0;
            app.logging.Logger2.log(TAG, "onViewDetachedFromWindow");
            stopPlayAnim("onViewDetachedFromWindow", false);
            destroyPlayer();
        }

        @Override
        public void registerEventBus(ICardEventBusRegister cardEventBusRegister) {
            super.registerEventBus(cardEventBusRegister);
            // Registration makes handleSupportIpAnimMessageEvent receive the EventBus messages.
            cardEventBusRegister.registerYoungGen(this);
        }

        /**
         * Created once, in onPrepared, and reused so the same instance can be removed with
         * removeCallbacks.
         */
        private Runnable mPlayerRunnable;
    }

    /**
     * Maps the on-screen frame slots onto the block models. It takes the first visible slot and
     * the number of visible slots, then slices getVisibleBlockModels. For example, slots 2 to 5
     * visible give subList(2, 6). It returns null when the holder is gone, nothing is visible or
     * the list is empty, and rethrows errors in debug mode.
     */
    @Override
    public List<AbsBlockModel> getVisibleBlockModelsV2() {
        try {
            if (mVHRef == null) {
                return null;
            }
            ViewHolderAnim holder = mVHRef.get();
            if (holder == null) {
                return null;
            }

            int i = 0;
            int[] arr = new int[8];
            while (i < holder.frameViews.length) {
                View frameView = holder.frameViews[i];
                if (frameView == null) {
                    arr[i] = 0;
                } else {
                    arr[i] = isViewVisible(frameView) ? 1 : 0;
                }
                i++;
            }

            int firstIdx = -1;
            int visibleCount = 0;
            for (int j = 0; j < arr.length; j++) {
                if (arr[j] == 1) {
                    visibleCount++;
                    if (firstIdx == -1) {
                        firstIdx = j;
                    }
                }
            }
            app.logging.Logger2.i(TAG, "firstVisibleIndex=", firstIdx, ";visibleCount=", visibleCount);
            if (firstIdx > -1) {
                List<AbsBlockModel> modelList = getVisibleBlockModels();
                if (!CollectionUtils.isCollectionEmpty(modelList)) {
                    return modelList.subList(firstIdx, firstIdx + visibleCount);
                }
            }

        } catch (Exception e) {
            if (app.logging.Logger2.isDebug()) {
                throw e;
            }
        }
        return null;
    }

    @Override
    public View onCreateView(ViewGroup parent) {
        // The holder is stored as the root's tag. The row width sets the layout params unless it
        // is 0, which selects the default params. The content rows are built before the view is
        // returned.
        ViewGroup rootView = (ViewGroup) createViewFromLayoutFile(parent, LayoutIds.combined_row_anim);
        ViewHolderAnim combinedViewHolder = new ViewHolderAnim(rootView);
        rootView.setTag(combinedViewHolder);

        rootView.setLayoutParams(
                mRowWidth == 0 ?
                        generateDefaultLayoutParams(parent) :
                        generateDefaultLayoutParams(parent, mRowWidth)
        );
        createCardContentView(combinedViewHolder);

        return rootView;
    }

    public boolean isViewVisible(View view) {
        Rect rect = new Rect();
        // True when any part of the view has a visible rect in global coordinates.
        return view.getGlobalVisibleRect(rect);
    }

    /**
     * Creates one sub-holder for each row inside the content RelativeLayout and stacks every new
     * child BELOW the previous one. Body rows fill the frame slots two at a time in order, up to
     * four rows. A divider seen after exactly one body row becomes mMiddleDividerView, which
     * getTranslationY reads.
     */
    private void createCardContentView(ViewHolderAnim holder) {
        int rowCount = CollectionUtils.sizeOf(mRowList);
        int index = 0;
        int blockRowCount = 0;
        List<AbsViewHolder> tmpSubViewHolderList = new ArrayList<>();
        AbsRowModel model;
        View previousView = null;
        holder.mCardContentView.setClipChildren(false);
        while (index < rowCount) {
            model = mRowList.get(index);
            AbsViewHolder subViewHolder =
                    createRowModelViewHolder(holder.mCardContentView, model, holder);
            tmpSubViewHolderList.add(subViewHolder);
            holder.subRowHolderList = tmpSubViewHolderList;
            if (model.getRowType() == RowModelType.BODY) {
                if (model instanceof AbsRowModelBlock) {
                    ((AbsRowModelBlock) model).getBlockList();
                }
                blockRowCount += 1;
                switch (blockRowCount) {
                    case 1:
                        holder.frame1View = subViewHolder.mRootView
                                .findViewById(ViewIds.block_left);
                        holder.frame2View = subViewHolder.mRootView
                                .findViewById(ViewIds.block_right);
                        holder.frameViews[0] = holder.frame1View;
                        holder.frameViews[1] = holder.frame2View;
                        // Generated ids let the right cell sit RIGHT_OF the left cell, and let the
                        // left cell stay level with it through ALIGN_TOP.
                        holder.frame1View.setId(View.generateViewId());
                        holder.frame2View.setId(View.generateViewId());
                        ((RelativeLayout.LayoutParams)
                                holder.frame2View.getLayoutParams())
                                .addRule(RelativeLayout.RIGHT_OF,
                                        holder.frame1View.getId());
                        ((RelativeLayout.LayoutParams) holder.frame1View
                                .getLayoutParams()).addRule(RelativeLayout.ALIGN_TOP,
                                holder.frame2View.getId());
                        break;
                    case 2:
                        holder.frame3View = subViewHolder.mRootView
                                .findViewById(ViewIds.block_left);
                        holder.frame4View = subViewHolder.mRootView
                                .findViewById(ViewIds.block_right);
                        holder.frameViews[2] = holder.frame3View;
                        holder.frameViews[3] = holder.frame4View;
                        holder.frame3View.setId(View.generateViewId());
                        holder.frame4View.setId(View.generateViewId());
                        ((RelativeLayout.LayoutParams)
                                holder.frame4View.getLayoutParams()).addRule(
                                RelativeLayout.RIGHT_OF,
                                holder.frame3View.getId());
                        ((RelativeLayout.LayoutParams) holder.frame3View
                                .getLayoutParams())
                                .addRule(RelativeLayout.ALIGN_TOP,
                                        holder.frame4View.getId());
                        break;
                    case 3:
                        holder.frame5View = subViewHolder.mRootView
                                .findViewById(ViewIds.block_left);
                        holder.frame6View = subViewHolder.mRootView
                                .findViewById(ViewIds.block_right);
                        holder.frameViews[4] = holder.frame5View;
                        holder.frameViews[5] = holder.frame6View;
                        holder.frame5View.setId(View.generateViewId());
                        holder.frame6View.setId(View.generateViewId());
                        ((RelativeLayout.LayoutParams)
                                holder.frame6View.getLayoutParams()).addRule(
                                RelativeLayout.RIGHT_OF,
                                holder.frame5View.getId());
                        ((RelativeLayout.LayoutParams) holder.frame5View
                                .getLayoutParams())
                                .addRule(RelativeLayout.ALIGN_TOP,
                                        holder.frame6View.getId());
                        break;
                    case 4:
                        holder.frame7View = subViewHolder.mRootView
                                .findViewById(ViewIds.block_left);
                        holder.frame8View = subViewHolder.mRootView
                                .findViewById(ViewIds.block_right);
                        holder.frameViews[6] = holder.frame7View;
                        holder.frameViews[7] = holder.frame8View;
                        holder.frame7View.setId(View.generateViewId());
                        holder.frame8View.setId(View.generateViewId());
                        ((RelativeLayout.LayoutParams)
                                holder.frame8View.getLayoutParams()).addRule(
                                RelativeLayout.RIGHT_OF,
                                holder.frame7View.getId());
                        ((RelativeLayout.LayoutParams) holder.frame7View
                                .getLayoutParams())
                                .addRule(RelativeLayout.ALIGN_TOP,
                                        holder.frame8View.getId());
                        break;
                }

            } else if (model.getRowType() == RowModelType.DIVIDER_ROW) {
                // The divider gets an id so the next row's BELOW rule can refer to it.
                subViewHolder.mRootView.setId(View.generateViewId());
                if (blockRowCount == 1) {
                    holder.mMiddleDividerView = subViewHolder.mRootView;
                }
            }
            // The child just added by createRowModelViewHolder is the last child, so it is the one
            // placed below the previously added view.
            int posIndex = holder.mCardContentView.getChildCount() - 1;
            View currentChild = holder.mCardContentView.getChildAt(posIndex);
            if (previousView != null && currentChild != null) {
                ((RelativeLayout.LayoutParams) currentChild.getLayoutParams())
                        .addRule(RelativeLayout.BELOW, previousView.getId());
            }
            previousView = currentChild;
            index++;
        }
    }

    /**
     * Downloads the card's zip and caches both file paths and isPag when the callback reports
     * both. If either path is still empty, it asks the download manager again. It only starts
     * playback when the list is idle, the holder is visible and both paths are set. The start is
     * posted to the main thread when the callback runs elsewhere, and the paths are checked again
     * there.
     */
    private void downloadResources(final ViewHolderAnim holder) {
        String url = mCard.getValueFromKv("ip_prompt_act.dynamic_zip");
        if (StringUtils2.isEmpty(url)) {
            return;
        }
        holder.mIpFileDownload.downloadZip(url, new IPAnimResourceDownloadManager.IPAnimFileDownloadCallback() {
            @Override
            public void onComplete(boolean ret, String originUrl, String videoFile,
                    String pngFile, String reportViewId) {
                if (!StringUtils2.isEmpty(videoFile) && !StringUtils2.isEmpty(pngFile)) {
                    mVideoFilePath = videoFile;
                    mUpperWebpFilePath = pngFile;
                    isPag = !StringUtils2.isEmpty(mUpperWebpFilePath) && mUpperWebpFilePath.endsWith(".pag");

                }
                if (StringUtils2.isEmpty(mVideoFilePath) || StringUtils2.isEmpty(mUpperWebpFilePath)) {
                    checkNeedDownloadAnimFile(holder);
                }
                if (holder.mScrollState == 0) {
                    if (!StringUtils2.isEmpty(mVideoFilePath) && !StringUtils2.isEmpty(mUpperWebpFilePath)
                            && holder.mIsVisible) {
                        if (Looper.myLooper() != Looper.getMainLooper()) {
                            holder.mRootView.post(new Runnable() {
                                @Override
                                public void run() {
                                    if (!StringUtils2.isEmpty(mVideoFilePath)
                                            && !StringUtils2.isEmpty(mUpperWebpFilePath)) {
                                        holder.startPlayAnim(holder, false, "downloadComplete1");
                                    }
                                }
                            });
                        } else {
                            holder.startPlayAnim(holder, false, "downloadComplete2");
                        }
                    }
                }
            }
        });
    }

    /**
     * Tests whether the block at index carries the flag "1". If so it points the holder's key
     * views at that block's poster, more icon, meta views and avatar, and stores its end image,
     * title and prompt. Returns false, leaving the holder untouched, when the index is missing or
     * the flag is absent.
     */
    private boolean initIfKeyBlock(ViewHolderAnim holder, View blockView,
            List<org.velreren.basecard.v3.data.component.Block> dataList, int index) {
        org.velreren.basecard.v3.data.component.Block data = CollectionUtils.getItemSafe(dataList, index);
        boolean keyBdynmaic = data != null && "1".equals(
                data.getValueFromOther("ip_prompt_act.ip_prompt_act_content"));
        if (keyBdynmaic) {
            holder.mPosterKeyView = blockView.findViewById(ViewIds.poster_img);
            holder.mMoreIconKeyView = blockView.findViewById(ViewIds.more_icon);
            holder.hasZhuiJuMark = "1".equals(data.getValueFromOther("ip_prompt_act.chase_prompt_act"));
            View meta1 = blockView.findViewById(ViewIds.meta1);
            View meta2 = blockView.findViewById(ViewIds.meta2);
            // A MetaView contributes its inner text view, while a plain TextView is used directly.
            boolean isMeta = meta1 instanceof MetaView;
            if (isMeta) {
                holder.mMeta1KeyView = ((MetaView) meta1).getTextView();
            } else if (meta1 instanceof TextView) {
                holder.mMeta1KeyView = (TextView) meta1;
            }
            // When the holder's meta2 check returns true, the whole meta2 view moves along with
            // the avatar view. Otherwise only the text part moves and the avatar is not assigned.
            if (holder.isFixMeta2AnimProb()) {
                //Framelayout
                holder.mMeta2KeyView = meta2;
                holder.mMeta2AvatarAnimView = blockView.findViewById(ViewIds.meta2_avatar);
            } else {
                if (isMeta) {
                    holder.mMeta2KeyView = ((MetaView) meta2).getTextView();
                } else if (meta1 instanceof TextView) {
                    holder.mMeta2KeyView = (TextView) meta2;
                }
            }
            holder.mPosterGifUrl = data.getValueFromOther("ip_prompt_act.end_img");
            holder.mEndTitle = data.getValueFromOther("ip_prompt_act.end_title");
            holder.mEndPrompt = data.getValueFromOther("ip_prompt_act.end_prompt");
            return true;
        }
        return false;
    }
}
