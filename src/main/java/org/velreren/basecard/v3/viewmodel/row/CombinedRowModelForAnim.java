/*
 * Plays an intro animation over a card made of two body rows of two blocks each. The row model
 * checks eligibility and downloads a zip of animation files, keeping the video path, overlay path
 * and pag flag that the holder reads through getCurrentModel. Bind, download completion, idle
 * scroll, attach, resume and bus messages all go through a delayed startPlayAnim whose gates
 * decide whether to play. Video preparation starts a hollow mask over the four posters, the
 * overlay and the sliding texts; a timer before the video ends, an error, detach or pause stops
 * it, and isPlayingAnim keeps starts and stops paired.
 */
package org.velreren.basecard.v3.viewmodel.row;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.graphics.drawable.Animatable;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.facebook.drawee.controller.ControllerListener;
import com.facebook.drawee.controller.ForwardingControllerListener;
import com.facebook.fresco.animation.drawable.AnimatedDrawable2;
import com.facebook.fresco.animation.drawable.BaseAnimationListener;
import com.facebook.imagepipeline.image.ImageInfo;
import com.velreren.baselib.utils.StringUtils;
import com.velreren.baselib.utils.UriUtils;
import com.velreren.qyui.style.StyleSet;
import app.logging.Logger2;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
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
import org.velreren.basecard.v3.constant.RowModelType;
import org.velreren.basecard.v3.data.Card;
import org.velreren.basecard.v3.data.Page;
import org.velreren.basecard.v3.data.component.Block;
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
import org.velreren.basecard.v3.mode.ICardMode;
import org.velreren.basecard.v3.preload.utils.GsonUtils;
import org.velreren.basecard.v3.utils.CardDataUtils;
import org.velreren.basecard.v3.utils.IPPromptUtils;
import org.velreren.basecard.v3.utils.ModuleFetcher;
import org.velreren.basecard.v3.viewholder.AbsViewHolder;
import org.velreren.basecard.v3.viewmodelholder.CardModelHolder;
import org.velreren.basecard.v3.widget.HollowAnimView;
import org.velreren.basecard.v3.widget.MetaView;
import org.velreren.basecore.aeanimation.AEScaleType;
import org.velreren.basecore.aeanimation.QYAnimationView;
import org.velreren.basecore.aeanimation.AnimationListenerAdapter;
import org.velreren.basecore.imageloader.AbstractImageLoader;
import org.velreren.basecore.imageloader.ImageLoader;
import org.velreren.basecore.taskmanager.TaskManager;
import org.velreren.basecore.widget.QiyiDraweeView;
import org.velreren.context.QyContext;

import card.viewholder.BaseCardViewHolder;

import app.error.ErrorReporter;

import theme.ThemeHelper;

import res.ColorRes;
import res.LayoutIds;
import res.ViewIds;

import app.switches.SwitchCenter;

import pingback.PingbackSender;

import style.StyleManager;

import player.VideoPlayerController;

import app.logging.Logger2;

/**
 * 合并3行2列的一行, 图文结合样式的动画的rowModel
 */

public class CombinedRowModelForAnim extends CombinedRowModel<CombinedRowModelForAnim.ViewHolderAnim> {

    public static final String TAG = "CombinedRowModelForAnim";
    /**
     * Local path of the file handed to the video player. It is set by checkNeedDownloadAnimFile or
     * by the download callback, and it lives as long as the model, so a later bind can skip the
     * disk lookup.
     */
    private String mVideoFilePath;
    /**
     * Local path of the upper overlay file. A name ending in .pag is played in the pag view; any
     * other file is loaded into the image view as a file URI.
     */
    private String mUpperWebpFilePath;
    /**
     * Duration in milliseconds of the text fade and slide phase in startTextAnim. BTN_DURATION is
     * the length of the panel slide-in that follows it.
     */
    private static final int ANIM_TEXT_DURATION = 200;
    private static final int BTN_DURATION = 200;
    private static final int BTN_EXIT_DURATION = 100;
    /**
     * True when the overlay path ends in .pag. The holder reads it to choose between the pag view
     * and the image view.
     */
    private boolean isPag;
    /**
     * Read once, when the class loads. The pag overlay is loaded before the video starts unless
     * the remote switch close_preload_pag equals "1". A later change to the switch has no effect
     * in the running process.
     */
    static boolean preloadPag = !"1".equals(SwitchCenter.getSwitchQuery().getValue("close_preload_pag")) ;

    /**
     * On success, hides the plain background ImageView and hands the bitmap to the hollow view, so
     * the mask draws the background around its cut-outs. Errors are ignored, which leaves the
     * plain background showing.
     */
    @Override
    protected AbstractImageLoader.ImageListener getBackgroundImageListener(ViewHolderAnim viewHolder) {
        return new AbstractImageLoader.ImageListener() {
            @Override
            public void onErrorResponse(int httpCode) {

            }

            @Override
            public void onSuccessResponse(Bitmap bitmap, String url) {
                if (null != viewHolder && null != viewHolder.mHollowAnimView) {
                    if (null != viewHolder.mBgImageView) {
                        viewHolder.mBgImageView.setVisibility(View.GONE);
                    }
                    viewHolder.mHollowAnimView.setBitmap(bitmap);
                }
            }
        };
    }

    @Override
    public void dispatchOnBindViewData(ViewHolderAnim viewHolder, ICardHelper cardHelper) {
        super.dispatchOnBindViewData(viewHolder, cardHelper);
        // Reset on every bind because a pause or invisible event may have set it to false on this
        // recycled holder.
        viewHolder.mAllowPlay = true;
        boolean canShowAnim = canShowAnim();
        if (!canShowAnim) {
            CardViewUtils.hide(viewHolder.mAnimViewContainer);
            ModuleFetcher.getQYPageModule().removeIpAnimFromPriority();
        } else {
            // Any value other than "0" adds the priority pop to global, and that includes a null
            // value.
            if (!"0".equals(SwitchCenter.getSwitchQuery().getValue("ip_anim_add_global"))) {
                ModuleFetcher.getQYPageModule().addPriorityPopToGlobal();
            }
            // Also fills both path fields and isPag when the files are already on disk.
            boolean needDownloadAnimFile = checkNeedDownloadAnimFile(viewHolder);
            // The local branch passes needCheckDownloadComplete as false because the check has
            // just run. startPlayAnim still waits for the switch delay and then runs the remaining
            // gates.
            if (needDownloadAnimFile) {
                // 去下载文件
                downloadResources(viewHolder);
            } else {
                // 从资源文件播放
                viewHolder.startPlayAnim(viewHolder, false, "dispatchOnBindViewData");
            }
        }
    }

    private boolean canShowAnim() {
        // Delegates to IPPromptUtils for this card. The holder calls it again in doStartPlayAnim
        // whenever a start has to re-verify eligibility.
        return IPPromptUtils.canShowAnim(mCard);
    }

    /**
     * Returns true only when a zip URL exists and at least one of the two expected files is not
     * yet on disk. It returns false at once for an empty URL, and also when both paths are already
     * cached in this model. Otherwise it overwrites both path fields with the downloader's lookup,
     * which may be empty. Example: a URL is set, the video path is found and the overlay path is
     * empty, so the method logs an error and returns true.
     */
    private boolean checkNeedDownloadAnimFile(ViewHolderAnim viewHolder) {
        boolean needDownloadAnimFile = false;
        // An empty zip URL means the card has no animation to fetch, so no download is attempted.
        String url = mCard.getValueFromKv("ip_prompt_act.dynamic_zip");
        if (StringUtils.isEmpty(url)) {
            Logger2.logInfo(CombinedRowModelForAnim.TAG, "url empty");
            return false;
        }
        // When both paths are cached the method returns early, and isPag keeps the value it got
        // when the paths were set.
        if (mVideoFilePath != null && mUpperWebpFilePath != null) {
            Logger2.logInfo(CombinedRowModelForAnim.TAG, "file DownloadCompleted");
            return false;
        }
        // Each file is looked up inside the zip for this URL by its own fixed entry name.
        mVideoFilePath = viewHolder.mIpFileDownload.getDownloadFilePath(url, "dicengshipin");
        mUpperWebpFilePath = viewHolder.mIpFileDownload.getDownloadFilePath(url, "waicengfenwei");
        if (StringUtils.isEmpty(mVideoFilePath) || StringUtils.isEmpty(mUpperWebpFilePath)) {
            needDownloadAnimFile = true;
        }

        if (needDownloadAnimFile) {
            Logger2.logError(TAG, " can not startPlayAnim download is not complete");
        }
        // 检查是不是 pag 样式动画
        if (!needDownloadAnimFile) {
            // Only evaluated when both lookups returned non-empty paths.
            isPag = mUpperWebpFilePath.endsWith(".pag");
        }
        return needDownloadAnimFile;
    }

    /**
     * Starts the zip download for the card's URL. On completion it stores the returned paths, then
     * plays if the row is idle, play is allowed and both paths exist. The callback may run off the
     * main thread, and in that case playback is posted to the root view.
     */
    private void downloadResources(final ViewHolderAnim viewHolder) {
        String url = mCard.getValueFromKv("ip_prompt_act.dynamic_zip");
        if (StringUtils.isEmpty(url)) {
            return;
        }
        viewHolder.mIpFileDownload.downloadZip(url, new IPAnimResourceDownloadManager.IPAnimFileDownloadCallback() {

            @Override
            public void onComplete(boolean isSuccess, String url, String upperFile, String lowerFile, String gifUrl) {
                // Both fields are overwritten only when both callback files are non-empty. A
                // partial result keeps the old values.
                if (!StringUtils.isEmpty(upperFile) && !StringUtils.isEmpty(lowerFile)) {
                    mVideoFilePath = upperFile;
                    mUpperWebpFilePath = lowerFile;
                    // The callback's upperFile becomes the video path and lowerFile becomes the
                    // overlay path. The pag flag follows the overlay path.
                    isPag = !StringUtils.isEmpty(mUpperWebpFilePath) && mUpperWebpFilePath.endsWith(".pag");
                }
                // If either path is still empty, the downloader is asked again for files on disk,
                // which refreshes both fields and isPag.
                if (StringUtils.isEmpty(mVideoFilePath)
                        || StringUtils.isEmpty(mUpperWebpFilePath)) {
                    checkNeedDownloadAnimFile(viewHolder);
                }
                Logger2.logValues(TAG, "isSuccess=", isSuccess, ";url=", url, ";localFile=", upperFile, ";upperWebFile=", lowerFile, "secondWebFile=", gifUrl, "mainThread=", Looper.myLooper() == Looper.getMainLooper(), ";allowPlay=", viewHolder.mAllowPlay, ";scrollState=", viewHolder.mScrollState,
                        ";anim videoFilePath=", mVideoFilePath, ";upperWebpFilePath=", mUpperWebpFilePath,
                        ";rowModel hash=", CombinedRowModelForAnim.this.hashCode());
                // 滑动情况
                if (viewHolder.mScrollState == 0
                        && !StringUtils.isEmpty(mVideoFilePath)
                        && !StringUtils.isEmpty(mUpperWebpFilePath)
                        && viewHolder.mAllowPlay) {
                    // View work has to run on the main thread. The posted task checks the paths
                    // again because another lookup may have cleared them in the meantime.
                    if (Looper.myLooper() != Looper.getMainLooper()) {
                        viewHolder.mRootView.post(new Runnable() {
                            @Override
                            public void run() {
                                if (StringUtils.isEmpty(mVideoFilePath)
                                        || StringUtils.isEmpty(mUpperWebpFilePath)) {
                                    return;
                                }
                                viewHolder.startPlayAnim(viewHolder, false, "downloadComplete1");
                            }
                        });
                    } else {
                        // On the main thread the call goes straight to startPlayAnim, which still
                        // posts its work after the switch delay.
                        viewHolder.startPlayAnim(viewHolder, false, "downloadComplete2");
                    }
                }
            }
        });
    }


    public CombinedRowModelForAnim(CardModelHolder modelHolder,
                                   List<AbsRowModel> rowModels,
                                   ICardMode mode,
                                   int mColumnSpace,
                                   RowModelType rowModelType) {
        // Only forwards to CombinedRowModel. The views are built later, in onCreateView.
        super(modelHolder, rowModels, mode, mColumnSpace, rowModelType);
    }

    /**
     * Makes a block the key block when its other-map flag ip_prompt_act.ip_prompt_act_content is
     * "1". It captures the block's poster and two meta text views, plus the end image, title and
     * prompt used when the animation finishes. A null or out-of-range block leaves the holder
     * unchanged. If several blocks carry the flag, the last one scanned in onCreateView wins,
     * because every call overwrites the same fields. The scan order is top left, top right, bottom
     * left, bottom right.
     */
    private void initIfKeyBlock(ViewHolderAnim holder, View parentView, List<Block> blocks, int blockPos) {
        Block block = CollectionUtils.getItemSafe(blocks, blockPos);
        boolean needAnim = block != null && "1".equals(block.getValueFromOther("ip_prompt_act.ip_prompt_act_content"));
        if (needAnim) {
            holder.mPosterKeyView = (ImageView) parentView.findViewById(ViewIds.poster);
            View meta1 = parentView.findViewById(ViewIds.meta1);
            // A MetaView is unwrapped to its TextView and a plain TextView is used directly. Any
            // other view type leaves the field as it was.
            boolean isMetaView = meta1 instanceof MetaView;
            if (isMetaView) {
                holder.mMeta1KeyView = ((MetaView) meta1).getTextView();
            } else if (meta1 instanceof TextView) {
                holder.mMeta1KeyView = (TextView) meta1;
            }
            View meta2 = parentView.findViewById(ViewIds.meta2);
            // meta2 is unwrapped using the same type decision that was made for meta1.
            if (isMetaView) {
                holder.mMeta2KeyView = ((MetaView) meta2).getTextView();
            } else if (meta1 instanceof TextView) {
                holder.mMeta2KeyView = (TextView) meta2;
            }

            holder.mPosterGifUrl = block.getValueFromOther("ip_prompt_act.end_img");
            holder.mEndTitle = block.getValueFromOther("ip_prompt_act.end_title");
            holder.mEndPrompt = block.getValueFromOther("ip_prompt_act.end_prompt");
            // This is the block's index within its body row, 0 for left and 1 for right.
            // bindAnimViewContainerData later uses it as an index into card.blockList.
            holder.mKeyPos = blockPos;
        }

    }

    /**
     * Sets the top margin and sets the other three margins to zero. Views whose params are not
     * MarginLayoutParams are left alone. The params are changed in place without requesting a
     * layout, so this must run before the view is laid out, as it does in onCreateView.
     */
    private void setRowMarginTop(View view, int topMagin) {
        if (view != null && view.getLayoutParams() instanceof ViewGroup.MarginLayoutParams) {
            ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) (view.getLayoutParams());
            layoutParams.setMargins(0, topMagin, 0, 0);
        }
    }

    /**
     * Returns the height of the card's top separator style, but only when the card has a top
     * background and is a flex card; otherwise it returns 0. The background views are pushed down
     * by this value so they start below the separator. Example: has_top_bg is 1, the card is flex
     * and the separator height is 12, so the top margin is 12.
     */
    public int getBackgroundImgMarginTop() {
        if (mCard.has_top_bg == 1 && isFlexCard()) {
            if (!TextUtils.isEmpty(mCard.show_control.top_separate_style)) {
                StyleSet separatorSet = StyleManager.findStyleSet(QyContext.getAppContext(), mCard.show_control.top_separate_style);
                if (separatorSet != null && separatorSet.getHeight() != null) {
                    return separatorSet.getHeight().getSizeInt();
                }
            }
        }
        return 0;
    }

    /**
     * Inflates the animated row layout, sizes it, and creates each sub row's holder inside the
     * card content view. Along the way it records the views the animation needs: the top left and
     * right meta and poster areas from the first BODY row, the bottom ones from the second, and
     * the divider between the two. Rows after the second BODY row get holders but no recorded
     * views.
     */
    @SuppressLint("CutPasteId")
    @Override
    public View onCreateView(ViewGroup parent) {

        View rootView = (ViewGroup) createViewFromLayoutFile(parent, LayoutIds.combinedRowAnim);
        ViewHolderAnim viewHolder = new ViewHolderAnim(rootView);
        rootView.setTag(viewHolder);
        // A zero mRowWidth means no fixed width was given, so the default params from the parent
        // are used.
        if (mRowWidth == 0) {
            rootView.setLayoutParams(generateDefaultLayoutParams(parent));
        } else {
            rootView.setLayoutParams(generateDefaultLayoutParams(parent, mRowWidth));
        }
        // Both background views are offset by the separator height computed from the card.
        setRowMarginTop(viewHolder.mHollowAnimView, getBackgroundImgMarginTop());
        setRowMarginTop(viewHolder.mBgImageView, getBackgroundImgMarginTop());

        List<AbsViewHolder> list = new ArrayList<>();
        int bodyRowCount = 0;
        int rowCount = CollectionUtils.sizeOf(mRowList);
        for (int i = 0; i < rowCount; i++) {
            AbsRowModel rowModel = mRowList.get(i);
            AbsViewHolder absViewHolder = createRowModelViewHolder(
                    viewHolder.mCardContentView, rowModel, viewHolder);
            list.add(absViewHolder);
            // The same list object is assigned on every pass, so after the loop the field holds
            // all sub-row holders.
            viewHolder.subRowHolderList = list;

            if (rowModel.getRowType() == RowModelType.BODY) {
                // A non-block row leaves blocks null, and initIfKeyBlock then finds no key block
                // in it.
                List<Block> blocks = null;
                if (rowModel instanceof AbsRowModelBlock) {
                    blocks = ((AbsRowModelBlock) rowModel).getBlockList();
                }
                bodyRowCount++;
                // The first body row provides the top two blocks, and its root marks the top edge
                // of the video area.
                if (bodyRowCount == 1) {
                    viewHolder.mTopRowBodyView = absViewHolder.mRootView;
                    View leftTopView = viewHolder.mTopRowBodyView.findViewById(ViewIds.leftBlock);
                    if (leftTopView != null) {
                        viewHolder.mLeftTopMetaAreaView = leftTopView.findViewById(ViewIds.metaArea);
                        viewHolder.mLeftTopPosterAreaView = leftTopView.findViewById(ViewIds.poster);
                        initIfKeyBlock(viewHolder, leftTopView, blocks, 0);
                    }
                    View rightTopView = absViewHolder.mRootView.findViewById(ViewIds.rightBlock);
                    if (rightTopView != null) {
                        viewHolder.mRightTopMetaAreaView = rightTopView.findViewById(ViewIds.metaArea);
                        viewHolder.mRightTopPosterAreaView = rightTopView.findViewById(ViewIds.poster);
                        initIfKeyBlock(viewHolder, rightTopView, blocks, 1);
                    }

                }
                if (bodyRowCount == 2) {
                    // The root of the second body row marks the bottom edge of the video area.
                    viewHolder.mBottomBodyView = absViewHolder.mRootView;
                    View leftBottomView = viewHolder.mBottomBodyView.findViewById(ViewIds.leftBlock);
                    if (leftBottomView != null) {
                        viewHolder.mLeftBottomMetaAreaView = leftBottomView.findViewById(ViewIds.metaArea);
                        viewHolder.mLeftBottomPosterAreaView = leftBottomView.findViewById(ViewIds.poster);
                        initIfKeyBlock(viewHolder, leftBottomView, blocks, 0);

                    }
                    View rightBottomView = absViewHolder.mRootView.findViewById(ViewIds.rightBlock);
                    if (rightBottomView != null) {
                        viewHolder.mRightBottomMetaAreaView = rightBottomView.findViewById(ViewIds.metaArea);
                        viewHolder.mRightBottomPosterAreaView = rightBottomView.findViewById(ViewIds.poster);
                        initIfKeyBlock(viewHolder, rightBottomView, blocks, 1);
                    }
                }
                Logger2.logError(CombinedRowModelForAnim.TAG,"CombinedRowModelForAnim onCreateView  mRightBottomMetaAreaView is null " + (viewHolder.mRightBottomMetaAreaView==null));
            } else if (rowModel.getRowType() == RowModelType.DIVIDER_ROW && bodyRowCount == 1) {
                // A divider is recorded only after exactly one body row has been seen, so it is
                // the one between the top and bottom rows. Its height widens the mask in
                // getExpendDistance.
                viewHolder.mMiddleDividerView = absViewHolder.mRootView;
            }
        }

        return rootView;
    }

    /**
     * Holds the views and play state of one animated row. mAllowPlay, mScrollState and
     * isPlayingAnim together gate starts. The holder owns the player, the animator set and the
     * posted stop task, and releases them on detach or pause.
     */
    public static class ViewHolderAnim extends ViewHolder {
        View mBottomBodyView;
        // 是否允许播放动画
        boolean mAllowPlay = true;
        /**
         * Each holder has its own downloader instance. The model uses it for both lookup and
         * download.
         */
        IPAnimResourceDownloadManager mIpFileDownload = new IPAnimResourceDownloadManager();
        FrameLayout mVideoContainer;
        View mLeftTopMetaAreaView;
        View mLeftBottomMetaAreaView;
        View mLeftTopPosterAreaView;
        View mLeftBottomPosterAreaView;

        View mRightTopMetaAreaView;
        View mRightBottomMetaAreaView;
        View mRightTopPosterAreaView;
        View mRightBottomPosterAreaView;
        HollowAnimView mHollowAnimView;
        View mTopRowBodyView;
        /**
         * Last scroll state reported by the list. 0 means idle, and it is the only state in which
         * attach and download completion start the animation.
         */
        int mScrollState = 0;
        /**
         * Set once playback starts and cleared at the start of stopPlayAnim. It blocks overlapping
         * starts and makes a stop a no-op when nothing is playing.
         */
        boolean isPlayingAnim = false;
        /**
         * Null until the first start that passes every gate, when the ViewStub is inflated.
         */
        View mAnimViewContainer;
        TextView mAnimMeta1;
        TextView mAnimMeta2;
        ImageView mAnimImg1;
        TextView mAnimBtn1;
        QiyiDraweeView mUpperGifView;
        QYAnimationView mUpperPagView;
        VideoPlayerController mPlayerController;
        TextView mMeta1KeyView;
        TextView mMeta2KeyView;
        ImageView mPosterKeyView;
        String mPosterGifUrl;
        String mEndTitle;
        String mEndPrompt;
        int mKeyPos;
        /**
         * Stop task posted to run shortly before the video ends. It is created once per holder and
         * removed from the video container on stop.
         */
        private Runnable mPlayerRunnable;
        View mAnimRightLayout;
        /**
         * Text and panel animation built by startTextAnim. A finished stop reverses it; an early
         * stop cancels it.
         */
        AnimatorSet mAnimatorSet;
        ViewGroup mCardContentView;
        View mMiddleDividerView;

        /**
         * Finds the fixed views. The hollow view gets the base background colour from resources,
         * or from the theme helper when the view has no resources. The layout must contain the
         * hollow view, because setColor is called on it without a null check.
         */
        public ViewHolderAnim(View rootView) {
            super(rootView);
            mCardContentView = (ViewGroup) rootView.findViewById(ViewIds.cardContent);
            mVideoContainer = (FrameLayout) rootView.findViewById(ViewIds.videoContainer);
            mHollowAnimView = (HollowAnimView) rootView.findViewById(ViewIds.hollowAnimView);
            mBgImageView = (ImageView) rootView.findViewById(ViewIds.bgImage);
            int blackColor = rootView.getResources() != null ?
                    rootView.getResources().getColor(ColorRes.baseBg2) :
                    ThemeHelper.getColor(QyContext.getAppContext(), "$base_bg2_CLR");
            mHollowAnimView.setColor(blackColor);
        }

        /**
         * Inflates the overlay once and caches its children; the stub is replaced after inflation,
         * which is why the null check guards the lookup. Card data is bound on every call, so a
         * recycled holder shows the current card's texts and click event.
         */
        private void inflateAnimViewStub() {
            if (null == mAnimViewContainer) {
                //初始化视图
                mAnimViewContainer = ((ViewStub) this.mRootView.findViewById(ViewIds.animViewStub)).inflate();
                mUpperGifView = (QiyiDraweeView) mAnimViewContainer.findViewById(ViewIds.upperGif);
                mUpperPagView = (QYAnimationView) mAnimViewContainer.findViewById(ViewIds.upperPag);
                mUpperPagView.setScaleType(AEScaleType.CENTER_CROP);
                mAnimMeta2 = (TextView) mAnimViewContainer.findViewById(ViewIds.animMeta2);
                mAnimMeta1 = (TextView) mAnimViewContainer.findViewById(ViewIds.animMeta1);
                mAnimBtn1 = (TextView) mAnimViewContainer.findViewById(ViewIds.animBtn1);
                mAnimImg1 = (ImageView) mAnimViewContainer.findViewById(ViewIds.animImg1);
                mAnimRightLayout = mAnimViewContainer.findViewById(ViewIds.animRightLayout);
            }
            bindAnimViewContainerData((Card) getCurrentModel().getModelHolder().getCard());
        }

        /**
         * Builds the overlay's click event from the JSON in ip_prompt_act.button_click_event, then
         * fills the title and prompt and shows the button as an image, as text, or not at all. The
         * event gets a new Data holding only the parsed event data, and a new EventStatistics
         * holding the parsed statistics map. An empty JSON leaves any earlier click listener in
         * place.
         */
        private void bindAnimViewContainerData(Card card) {
            String clickEventJson = card.getValueFromKv("ip_prompt_act.button_click_event");
            if (!StringUtils.isEmpty(clickEventJson)) {
                final EventData eventData = new EventData<>();
                // The key block is attached to the event only if mKeyPos is a valid index into the
                // card's block list and the switch ip_prompt_anim_click_event_set_block is "1".
                if (CollectionUtils.isIndexValid(card.blockList, mKeyPos)
                        && "1".equals(SwitchCenter.getSwitchQuery().getValue("ip_prompt_anim_click_event_set_block"))) {
                    eventData.setData(card.blockList.get(mKeyPos));
                }
                eventData.setModel(getCurrentModel());
                Event button_click_event = GsonUtils.fromJson(clickEventJson, Event.class);
                Event.Data data = new Event.Data();
                if (!(button_click_event == null || button_click_event.getEventData() == null)) {
                    data.setEventData(button_click_event.getEventData());
                }
                button_click_event.data = data;
                EventStatistics statistics = new EventStatistics();
                if (button_click_event.getStatisticsMap() != null) {
                    statistics.setStatisticsMap(button_click_event.getStatisticsMap());
                }
                button_click_event.eventStatistics = statistics;
                eventData.setEvent(button_click_event);

                // The listener dispatches the prepared event as a click_event through EventBinder,
                // passing this holder and its adapter.
                mAnimViewContainer.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        EventBinder.manualDispatchEvent(v, ViewHolderAnim.this, ViewHolderAnim.this.getAdapter(), eventData, "click_event");
                    }
                });
            }
            mAnimMeta1.setText(card.getValueFromKv("ip_prompt_act.long_title"));
            mAnimMeta2.setText(card.getValueFromKv("ip_prompt_act.long_prompt"));
            String buttonPic = card.getValueFromKv("ip_prompt_act.button_pic");
            String buttonText = card.getValueFromKv("ip_prompt_act.button_text");
            // An image button wins over a text button when both values are set.
            if (!StringUtils.isEmpty(buttonPic)) {
                CardViewUtils.show(mAnimImg1);
                CardViewUtils.hide(mAnimBtn1);
                mAnimImg1.setTag(buttonPic);
                ImageLoader.loadImage(mAnimImg1);
            } else if (!StringUtils.isEmpty(buttonText)) {
                CardViewUtils.hide(mAnimImg1);
                CardViewUtils.show(mAnimBtn1);
                mAnimBtn1.setText(buttonText);
            } else {
                CardViewUtils.hide(mAnimImg1);
                CardViewUtils.hide(mAnimBtn1);
            }
        }

        /**
         * Bus handler that runs on the main thread. When the splash, a large overlay or a dialog
         * goes away, it retries a start with the download check. Rows that are not attached ignore
         * the message.
         */
        @Subscribe(threadMode = ThreadMode.MAIN)
        public void handleSupportIpAnimMessageEvent(SupportIpAnimMessageEvent event) {
            if (mRootView.isAttachedToWindow() == false) {
                return;
            }
            String action = event.getAction();
            // Any other action is ignored.
            if ("ACTION_NOTIFY_SPLASH_GONE".equals(action)
                    || "ACTION_NOTIFY_HUGE_IVISIBLE".equals(action)
                    || "ACTION_NOTIFY_DIALOG_DISMISS".equals(action)) {
                startPlayAnim(this, true, "handleEventBus " + action);
            }

        }

        /**
         * Pause or invisible schedules a stop and player release after the delay in the switch
         * ip_anim_stop_delay. Resume or visible allows play again and tries a checked start. On
         * pause, mAllowPlay is cleared inside the delayed task, not at once.
         */
        @Override
        public void onEvent(LifecycleEvent event) {
            super.onEvent(event);
            Logger2.logValues(TAG, "onEvent ", event, ";hashCode",getCurrentModel().hashCode() );
            if (event == LifecycleEvent.ON_PAUSE
                    || event == LifecycleEvent.ON_INVISIBLETOUSER) {
                Runnable runnable = () -> {
                    try {
                        mAllowPlay = false;
                        stopPlayAnim("onEvent=" + event, false);
                        destroyPlayer();
                    } catch (Throwable throwable) {
                        throwable.printStackTrace();
                    }
                };
                // Example: a switch value of 0 or less gives a 200 ms delay, and a value of 500
                // gives 500 ms.
                int delay = SwitchCenter.getSwitchQuery().getIntValue("ip_anim_stop_delay");
                if (delay <= 0) {
                    delay = 200;
                }
                // If a resume arrives within the delay, this pending stop still runs afterwards
                // and clears mAllowPlay.
                postDelay(mRootView, runnable, delay);
            } else if (event == LifecycleEvent.ON_RESUME
                    || event == LifecycleEvent.ON_VISIBLETOUSER) {
                mAllowPlay = true;
                startPlayAnim(this, true, "onEvent=" + event);
            }
        }

        /**
         * Records the scroll state. On reaching idle (0) it tries a checked start, so a row
         * scrolled into view starts once the list stops. Non-idle states do not stop a running
         * animation.
         */
        @Override
        public void onScrollStateChanged(ViewGroup parent, int newState) {
            super.onScrollStateChanged(parent, newState);
            this.mScrollState = newState;
            if (newState == 0) {
                Logger2.logInfo(CombinedRowModelForAnim.TAG, "SCROLL_STATE_IDLE startPlayAnim");
                startPlayAnim(this, true, "onScrollStateChanged");
            }
        }

        /**
         * Starts only when the list is idle; otherwise onScrollStateChanged tries again when
         * scrolling ends.
         */
        @Override
        public void onViewAttachedToWindow(BaseCardViewHolder holder) {
            super.onViewAttachedToWindow(holder);
            if (mScrollState == 0) {
                startPlayAnim(this, true, "onViewAttachedToWindow");
            }
        }

        /**
         * Resets the scroll state to idle for the next attach, stops without the finishing
         * animation and releases the player. A reused holder therefore creates a new player on its
         * next start.
         */
        @Override
        public void onViewDetachedFromWindow(BaseCardViewHolder holder) {
            super.onViewDetachedFromWindow(holder);
            mScrollState = 0;
            Logger2.logInfo(CombinedRowModelForAnim.TAG, "onViewDetachedFromWindow");
            stopPlayAnim("onViewDetachedFromWindow", false);
            destroyPlayer();
        }

        /**
         * Releases and drops the player. initPlayer creates and attaches a new one on the next
         * start.
         */
        private void destroyPlayer() {
            if (mPlayerController != null) {
                mPlayerController.release();
                mPlayerController = null;
            }
        }

        /**
         * The single entry point for every start attempt. It posts doStartPlayAnim to the root
         * view after ip_anim_start_delay milliseconds, or on the next main loop turn when that
         * value is 0 or less, so the checks run on the main thread after layout. Errors are
         * rethrown in debug builds and logged otherwise.
         */
        private void startPlayAnim(final ViewHolderAnim viewHolder, final boolean needCheckDownloadComplete, final String reason) {
            if (Logger2.isDebug() && viewHolder.mRightBottomMetaAreaView != null) {
                Logger2.logDebug(TAG, reason, " rightBottomMetaAreaView height=" + viewHolder.mRightBottomMetaAreaView.getHeight(),
                        " hashCode ", getCurrentModel().hashCode());
            }
            int startDelayAnim = SwitchCenter.getSwitchQuery().getIntValue("ip_anim_start_delay");

            Runnable runnable = () -> {
                try {
                    doStartPlayAnim(viewHolder, needCheckDownloadComplete, reason);
                } catch (Throwable throwable) {
                    if (Logger2.isDebug()) {
                        throw throwable;
                    }
                    Logger2.error(TAG, "stopPlayAnim  error " + throwable.getMessage());
                }
            };
            postDelay(viewHolder.mRootView, runnable, startDelayAnim);
        }

        /**
         * Runs the gates in order and returns at the first one that fails: already playing, a pop
         * showing, under 85 percent visible, the splash page, a missing bottom right meta area,
         * and, for checked starts, eligibility and files on disk. Next it sizes the video area and
         * refuses pages loaded from cache, pages that are not visible and pre-download-only cards.
         * Only then does it inflate the overlay, preload, play the video and record the show.
         */
        private void doStartPlayAnim(ViewHolderAnim viewHolder, boolean needCheckDownloadComplete, String reason) {
            if (isPlayingAnim) {
                Logger2.logError(TAG, reason, " can not startPlayAnim isPlayingAnim true");
                return;
            }
            if (ModuleFetcher.getQYPageModule().isPopShowing()) {
                Logger2.logError(TAG, reason, " can not startPlayAnim isPopShowing true");
                return;
            }

            // Example: a row with 80 percent of its height on screen does not start.
            int showPercent = getShowPercent();
            if (showPercent < 85) {
                Logger2.logError(TAG, reason, " can not startPlayAnim show percent is " + showPercent);
                return;
            }
            if (ModuleFetcher.getQYPageModule().isSplashPage()) {
                Logger2.logError(TAG, reason, " can not startPlayAnim is splash page");
                return;
            }
            if (viewHolder.mRightBottomMetaAreaView == null) {
                Logger2.logError(TAG, reason, " can not startPlayAnim mRightBottomMetaAreaView is null");
                return;
            }
            // Unchecked starts, from bind and download, rely on their caller. A checked start
            // requires the current model to be this class, still eligible, with every file
            // present; the file check also refreshes the paths.
            boolean hasShowAnim = !needCheckDownloadComplete ||
                    (getCurrentModel() instanceof CombinedRowModelForAnim
                            && ((CombinedRowModelForAnim) getCurrentModel()).canShowAnim()
                            && !((CombinedRowModelForAnim) getCurrentModel()).checkNeedDownloadAnimFile(viewHolder));
            if (!hasShowAnim) {
                Logger2.logError(TAG, reason, " can not startPlayAnim has shoed");
                return;
            }
            // 视频区域覆盖上下两行, 去掉右下角文字区域的高度
            if (viewHolder.mTopRowBodyView != null && viewHolder.mBottomBodyView != null && viewHolder.mRightBottomMetaAreaView != null) {
                // Example: top row top 0, bottom row bottom 600 and right bottom meta height 80
                // give a video area 520 high starting at 0. It covers both rows except the bottom
                // text strip.
                int height = viewHolder.mBottomBodyView.getBottom() - viewHolder.mTopRowBodyView.getTop() - viewHolder.mRightBottomMetaAreaView.getHeight();
                ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) viewHolder.mVideoContainer.getLayoutParams();
                // The params are reassigned only when the height changes, and topMargin is updated
                // only in that case too.
                if (params.height != height) {
                    params.height = height;
                    params.topMargin = viewHolder.mTopRowBodyView.getTop();
                    viewHolder.mVideoContainer.setLayoutParams(params);
                }
                Logger2.logError(TAG, reason, " update video player area ", " height=" + height, ", width=" + params.width, ", topMargin=" + params.topMargin);
            }
            if (getCurrentModel() instanceof CombinedRowModelForAnim) {
                CombinedRowModelForAnim model = (CombinedRowModelForAnim) getCurrentModel();
                // Any non-empty from_cache local tag on the page blocks playback.
                if (model.mCard != null && model.mCard.page != null
                        && !StringUtils.isEmpty(model.mCard.page.getLocalTag("from_cache"))) {
                    Logger2.logError(TAG, reason, " can not startPlayAnim page is cache");
                    return;
                }
                if (model.mCard != null
                        && !ModuleFetcher.getQYPageModule().isCurrentPageVisible(CardDataUtils.getRpage(model.mCard))) {
                    Logger2.logError(TAG, reason, " can not startPlayAnim not visibleToUser");
                    return;
                }
                // Cards with pre_download set to "1" only fetch their files and never play.
                if (model.mCard != null
                        && "1".equals(model.mCard.getValueFromKv("ip_prompt_act.pre_download"))) {
                    Logger2.logError(TAG, reason, "can not play pre download");
                    return;
                }
                Logger2.logError(TAG, reason, " startPlayAnim eventid ", model.mCard.getValueFromKv("ip_prompt_act.event_id"),
                        " really percent ", showPercent);

                // The order matters: the overlay has to be inflated before preloadPag touches
                // mUpperPagView, and before playUpperGif runs from onPrepared.
                inflateAnimViewStub();
                CardViewUtils.show(mAnimViewContainer);
                preloadPag();
                preloadKeyBlockGifImage(viewHolder);

                initPlayer();
                // The video starts before isPlayingAnim is set. onPrepared later starts the mask
                // and the overlay.
                mPlayerController.play(model.mVideoFilePath);
                isPlayingAnim = true;
                // Registers the priority, records the event id through IPPromptUtils and sends the
                // show pingback, once for each start that passes all gates.
                ModuleFetcher.getQYPageModule().addIpAnimToPriority();
                IPPromptUtils.saveShowAnimId(model.mCard.getValueFromKv("ip_prompt_act.event_id"));
                sendShowPingback(model.mCard);
            }
        }

        /**
         * Warms the image cache with the key block's end image, so changeKeyBlockImage can swap it
         * in when the animation ends. The result is only logged.
         */
        private void preloadKeyBlockGifImage(ViewHolderAnim viewHolder) {
            if (viewHolder == null
                    || TextUtils.isEmpty(viewHolder.mPosterGifUrl)) {
                return;
            }
            ImageLoader.loadImage(CardContext.getContext(), viewHolder.mPosterGifUrl, new AbstractImageLoader.ImageListener() {
                @Override
                public void onErrorResponse(int httpCode) {
                    Logger2.logVerbose(TAG, "preloadKeyBlockGifImage errorCode " + httpCode);
                }

                @Override
                public void onSuccessResponse(Bitmap bitmap, String url) {
                    Logger2.logVerbose(TAG, "preloadKeyBlockGifImage success");
                }
            });
        }

        /**
         * When preloading is on and the overlay is pag, loads the pag file into the view with
         * autoplay off, so playUpperGif only has to call play. A missing file throws in debug
         * builds and is logged otherwise.
         */
        private void preloadPag() {
            if (getCurrentModel() instanceof CombinedRowModelForAnim) {
                if (preloadPag) {
                    boolean isPag = ((CombinedRowModelForAnim) getCurrentModel()).isPag;
                    String upperWebpFile = ((CombinedRowModelForAnim) getCurrentModel()).mUpperWebpFilePath;
                    if (isPag) {
                        if (null != mUpperPagView) {
                            try {
                                mUpperPagView.setAutoPlay(false);
                                mUpperPagView.setAnimation(new FileInputStream(upperWebpFile),
                                        null, null, false);
                            } catch (FileNotFoundException e) {
                                if (Logger2.isDebug()) {
                                    throw new RuntimeException(e);
                                } else {
                                    Logger2.error(TAG, "pagplay error " + e.getMessage());
                                }
                            }
                        }
                    }
                }
            }
        }

        /**
         * Shows and plays the overlay once the video is prepared. A pag overlay either plays the
         * preloaded view or loads now with autoplay and an end listener that hides and stops the
         * view. Any other file loads as a file URI image: with ip_anim_gif_show set to "1" the
         * image is set with no listener and no visibility change; otherwise the view is made
         * visible and the listener hides it when its animation stops.
         */
        private void playUpperGif() {
            if (!(getCurrentModel() instanceof CombinedRowModelForAnim)) {
                return;
            }
            boolean isPag = ((CombinedRowModelForAnim) getCurrentModel()).isPag;
            String upperWebpFile = ((CombinedRowModelForAnim) getCurrentModel()).mUpperWebpFilePath;
            if (isPag && null != mUpperPagView) {
                if (preloadPag) {
                    CardViewUtils.show(mUpperPagView);
                    CardViewUtils.hide(mUpperGifView);
                    mUpperPagView.play();
                } else {
                    try {
                        CardViewUtils.show(mUpperPagView);
                        CardViewUtils.hide(mUpperGifView);
                        mUpperPagView.setAutoPlay(true);
                        mUpperPagView.setAnimation(new FileInputStream(upperWebpFile), new AnimationListenerAdapter() {
                            @Override
                            public void onAnimationEnd() {
                                super.onAnimationEnd();
                                CardViewUtils.hide(mUpperPagView);
                                mUpperPagView.stop();
                            }
                        }, null, false);
                    } catch (FileNotFoundException e) {
                        if (Logger2.isDebug()) {
                            throw new RuntimeException(e);
                        } else {
                            Logger2.error(TAG, "pagplay error " + e.getMessage());
                        }
                    }
                }

            } else if (!isPag && mUpperGifView != null) {
                CardViewUtils.hide(mUpperPagView);
                String imageURL = "file://" + upperWebpFile;
                if ("1".equals(SwitchCenter.getSwitchQuery().getValue("ip_anim_gif_show"))) {
                    mUpperGifView.setImageURI(imageURL);
                } else {
                    Uri uri = UriUtils.parseUri(imageURL);
                    // A path that cannot be parsed leaves the image view unchanged.
                    if (uri != null) {
                        mUpperGifView.setVisibility(View.VISIBLE);
                        mUpperGifView.setImageURI(uri, getImageListener(mUpperGifView));
                    }
                }
            }
        }

        /**
         * Forwards the image events. When the final image is an AnimatedDrawable2, it hides the
         * view once that animation stops.
         */
        private ControllerListener<ImageInfo> getImageListener(final QiyiDraweeView mUpperGifView) {
            return new ForwardingControllerListener<ImageInfo>() {
                @Override
                public synchronized void onFinalImageSet(
                        String id,
                        ImageInfo imageInfo,
                        Animatable anim) {
                    super.onFinalImageSet(id, imageInfo, anim);
                    if (anim != null && anim instanceof AnimatedDrawable2) {
                        final AnimatedDrawable2 animatedDrawable2 = (AnimatedDrawable2) anim;
                        animatedDrawable2.setAnimationListener(new BaseAnimationListener() {
                            @Override
                            public void onAnimationStop(AnimatedDrawable2 drawable) {
                                if (mUpperGifView != null) {
                                    mUpperGifView.setVisibility(View.GONE);
                                    Logger2.logError(TAG, "mUpperGifView set visible gone onAnimationStop");
                                }
                            }
                        });
                    }
                }
            };
        }

        /**
         * Creates the player once per holder and puts its view, centred and matching the parent,
         * into the cleared video container. On prepare the player is muted unless ip_anim_not_mute
         * is "1", the mask starts on the next main loop turn, and the finishing stop is scheduled
         * 400 ms before the video ends. A playback error stops without the finishing animation.
         */
        private void initPlayer() {
            if (null == mPlayerController) {
                Logger2.logError(TAG, "initPlayer start");
                mPlayerController = new VideoPlayerController(mRootView.getContext());
                if (mPlayerController.getView() != null) {
                    // Clearing first leaves only the current player's view in the container.
                    mVideoContainer.removeAllViews();
                    FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                            ViewGroup.LayoutParams.MATCH_PARENT);
                    layoutParams.gravity = Gravity.CENTER;
                    mVideoContainer.addView(mPlayerController.getView(),
                            layoutParams);
                }
                mPlayerController.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                    @Override
                    public void onPrepared(MediaPlayer mp) {
                        try {
                            if (!"1".equals(SwitchCenter.getSwitchQuery().getValue("ip_anim_not_mute"))) {
                                if (null != mPlayerController) {
                                    mPlayerController.setMute(true);
                                }
                            }
                            Logger2.logError(TAG, "initPlayer onPrepared");
                            // Posted so that the mask starts after the prepared callback has
                            // returned.
                            mVideoContainer.post(new Runnable() {
                                @Override
                                public void run() {
                                    startHollowAnim();
                                }
                            });
                            if (mPlayerController != null) {
                                // Example: a 5000 ms video schedules the finishing stop at 4600
                                // ms. A video shorter than 400 ms gives a negative delay, and the
                                // handler then runs the task at once.
                                int duration = mPlayerController.getDuration();
                                // The runnable is reused so that removeCallbacks in stopPlayAnim
                                // can find it.
                                if (mPlayerRunnable == null) {
                                    mPlayerRunnable = new Runnable() {
                                        @Override
                                        public void run() {
                                            stopPlayAnim("play complete", true);
                                        }
                                    };
                                }
                                // 在视频结束前400毫秒停止动画
                                mVideoContainer.postDelayed(mPlayerRunnable, duration - 400);
                            }
                        }catch (Exception e){
                            if(Logger2.isDebug()){
                                throw e;
                            }else{
                                Logger2.logError(TAG, "onPrepared error " + e.getMessage());
                            }
                        }

                    }
                });
                mPlayerController.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                    @Override
                    public void onCompletion(MediaPlayer mediaPlayer) {
                        Logger2.logError(TAG, "initPlayer onCompletion end");
                    }
                });
                mPlayerController.setOnErrorListener(new MediaPlayer.OnErrorListener() {
                    @Override
                    public boolean onError(MediaPlayer mediaPlayer, int what, int extra) {
                        Logger2.logError(TAG, "video play error what=", what, " extra=", extra);
                        stopPlayAnim("playOnError", false);
                        return false;
                    }
                });
            }

        }

        /**
         * Runs after the video is prepared. It starts the overlay, fits the hollow mask to the
         * four poster areas with rounded corners and widened cut-outs, and slides the texts when
         * the fade ends. The corner radius comes from ip_anim_poster_radius, or 6 dp when that
         * value is 0 or less. While the mask fades, the marks on each poster follow its alpha.
         */
        private void startHollowAnim() {
            Logger2.logError(TAG, "startHollowAnim mHollowAnimView is null " + (mHollowAnimView == null));
            if (mHollowAnimView == null) {
                return;
            }
            int defaultPosterRadius = ScreenUtils2.dipToPx(6);
            int cornerRadius = SwitchCenter.getSwitchQuery().getIntValue("ip_anim_poster_radius");
            if (cornerRadius <= 0) {
                cornerRadius = defaultPosterRadius;
            }
            try {
                playUpperGif();
                mHollowAnimView.init(mLeftTopPosterAreaView, mRightTopPosterAreaView,
                        mLeftBottomPosterAreaView, mRightBottomPosterAreaView, cornerRadius, getExpendDistance());

                mHollowAnimView.startAnim(true, new HollowAnimView.OnHollowAnimListenerAdapter() {
                    @Override
                    public void onAlphaAnimUpdate(float alphaValue, View maskView) {
                        toggleMarksVisible(maskView, alphaValue);
                    }

                    @Override
                    public void onAlphaAnimEnd(Animator animation) {
                        // The texts move only after the mask fade ends, so the two phases do not
                        // overlap.
                        startTextAnim();
                    }
                });
            } catch (Exception e) {
                if (Logger2.isDebug()) {
                    throw e;
                } else {
                    Logger2.error(TAG, "startHollowAnim  error " + e.getMessage());
                }
            }

        }

        /**
         * Posts to the view when one is given, delayed only for a positive delay. With no view it
         * uses a main-looper Handler, which also treats a delay of 0 or less as immediate. A task
         * posted through a view that is not attached waits until the view attaches.
         */
        private void postDelay(View view, Runnable runnable, int startDelayAnim) {
            if (view != null) {
                if (startDelayAnim > 0) {
                    view.postDelayed(runnable, startDelayAnim);
                } else {
                    view.post(runnable);
                }
            } else {
                new Handler(Looper.getMainLooper()).postDelayed(runnable, startDelayAnim);
            }
        }

        /**
         * Half of the taller top meta area plus the middle divider, minus 4 dp, so the cut-outs
         * grow toward the gap between the rows. Example: meta heights 60 and 70, a divider of 10,
         * and 4 dp as 12 px give (80 - 12) / 2 = 34. Returns 0 if either top meta area is missing.
         */
        private int getExpendDistance() {
            int expendDistance = 0;

            if (mLeftTopMetaAreaView != null && mRightTopMetaAreaView != null) {
                int height = Math.max(mLeftTopMetaAreaView.getHeight(), mRightTopMetaAreaView.getHeight());
                if (mMiddleDividerView != null && mMiddleDividerView.getHeight() > 0) {
                    height = height + mMiddleDividerView.getHeight();
                }
                expendDistance = (height - ScreenUtils2.dipToPx(4)) / 2;
            }
            return expendDistance;
        }


        /**
         * Ends a running animation and does nothing when none is playing. An early stop hides the
         * overlay, resets the mask with its fade, and cancels or resets the text animation. A
         * finished stop reverses the texts, fades the mask out while swapping the key block to its
         * end state, then hides the overlay. Both paths hide and stop the pag view, drop the
         * pending finish task and the priority entry, and lower the task priority after 500 ms.
         */
        private void stopPlayAnim(String reason, boolean fromPlayFinished) {
            if (!isPlayingAnim) {
                return;
            }
            Logger2.logError(TAG, reason, " stopPlayAnim fromPlayFinished=" + fromPlayFinished);
            try {
                // Cleared before any view work, so a failure below still leaves the holder able to
                // start again.
                isPlayingAnim = false;
                // With no view given, this goes through the main-looper handler. A failure while
                // lowering the priority is reported, not thrown.
                postDelay(null, () -> {
                    try {
                        TaskManager.setIdlePriority(ViewIds.ipAnimTask);
                    } catch (Exception e) {
                        ErrorReporter.report(e);
                    }
                }, 500);
                if (fromPlayFinished == false) {
                    CardViewUtils.hide(mAnimViewContainer);
                    if (mHollowAnimView != null) {
                        mHollowAnimView.resetHollow(true, new HollowAnimView.OnHollowAnimListenerAdapter() {
                            @Override
                            public void onAlphaAnimUpdate(float alphaValue, View maskView) {
                                toggleMarksVisible(maskView, alphaValue);
                            }
                        });
                    }
                    // Cancelling fires onAnimationCancel, which calls resetViewStatus; when the
                    // set is not running, the reset is done directly. Either way the original text
                    // layout is restored.
                    if (mAnimatorSet != null && mAnimatorSet.isRunning()) {
                        mAnimatorSet.cancel();
                    } else {
                        resetViewStatus();
                    }
                } else {
                    // Plays the stored set backwards from its current state, which brings the
                    // texts back and moves the panel out. startTextReverseAnim does nothing if no
                    // set exists.
                    startTextReverseAnim();
                    mHollowAnimView.startAnim(false,
                            new HollowAnimView.OnHollowAnimListenerAdapter() {
                                @Override
                                public void onAlphaAnimUpdate(float alphaValue, View maskView) {
                                    toggleMarksVisible(maskView, alphaValue);
                                }

                                @Override
                                public void onAlphaAnimStart(Animator animation) {
                                    // The key block switches to its end image and texts just as
                                    // the mask begins fading out, so the fade reveals the change.
                                    changeKeyBlockImage();
                                }

                                @Override
                                public void onAlphaAnimEnd(Animator animation) {
                                    CardViewUtils.hide(mAnimViewContainer);
                                    if (mHollowAnimView != null) {
                                        mHollowAnimView.resetHollow(false, null);
                                    }
                                }
                            });
                }
                CardViewUtils.hide(mUpperPagView);
                mUpperPagView.stop();
                // Drops the pending finish task that was scheduled in onPrepared.
                mVideoContainer.removeCallbacks(mPlayerRunnable);
                ModuleFetcher.getQYPageModule().removeIpAnimFromPriority();
                Logger2.logError(TAG, "stopPlayAnim end");
            } catch (Throwable throwable) {
                if (Logger2.isDebug()) {
                    throw throwable;
                } else {
                    Logger2.error(TAG, "stopPlayAnim  error " + throwable.getMessage());
                }
            }
        }

        /**
         * Swaps the key block to its end state. It loads the end image by tag and replaces the two
         * meta texts, each only when both the value and the view exist.
         */
        private void changeKeyBlockImage() {
            if (mPosterKeyView != null && !TextUtils.isEmpty(mPosterGifUrl)) {
                mPosterKeyView.setTag(mPosterGifUrl);
                ImageLoader.loadImage(mPosterKeyView);
            }
            if (!StringUtils.isEmpty(mEndTitle) && mMeta1KeyView != null) {
                mMeta1KeyView.setText(mEndTitle);
            }
            if (!StringUtils.isEmpty(mEndPrompt) && mMeta2KeyView != null) {
                mMeta2KeyView.setText(mEndPrompt);
            }
        }

        /**
         * Puts the four meta areas back in place at full opacity, and returns the overlay texts
         * and the right panel to their start state. Returns early only when the left bottom meta
         * area is missing.
         */
        private void resetViewStatus() {
            if (mLeftBottomMetaAreaView == null) {
                return;
            }
            mLeftTopMetaAreaView.setTranslationX(0);
            mLeftTopMetaAreaView.setAlpha(1f);

            mRightTopMetaAreaView.setTranslationX(0);
            mRightTopMetaAreaView.setAlpha(1f);

            mRightBottomMetaAreaView.setTranslationX(0);
            mRightBottomMetaAreaView.setAlpha(1f);

            mLeftBottomMetaAreaView.setAlpha(1f);
            mAnimMeta2.setAlpha(0f);
            mAnimMeta1.setAlpha(0f);

            // Puts the panel back at the 150 dp offset that startTextAnim slides it in from, so
            // the next start animates it the same way.
            mAnimRightLayout.setTranslationX(ScreenUtils2.dipToPx(150));
            mAnimRightLayout.setAlpha(0f);
        }



        /**
         * Percentage of the row's measured height that lies inside its parent, from 0 to 100, or 0
         * when the parent is not a View. Example: height 400 in a parent 1000 high, top -100 and
         * bottom 300 give (400 - 100) * 100 / 400 = 75. Top 800 and bottom 1200 give (1000 - 800)
         * * 100 / 400 = 50.
         */
        public int getShowPercent() {
            if (this.mRootView == null || !(this.mRootView.getParent() instanceof View)) {
                return 0;
            }
            int parentHeight = ((View) this.mRootView.getParent()).getMeasuredHeight();
            float selfHeight = (float) this.mRootView.getMeasuredHeight();
            int top = this.mRootView.getTop();
            int bottom = this.mRootView.getBottom();
            // A negative top means the row is cut off at the top of the parent.
            if (top < 0) {
                //滑出屏幕顶部
                if (bottom < parentHeight) {
                    return (int) (((selfHeight + ((float) top)) * 100.0f) / selfHeight);
                }
                // The row is cut at both ends, so the visible share is the parent height over the
                // row height. Example: parent 1000 and row 1500 give 66.
                return (int) ((((float) parentHeight) * 100.0f) / selfHeight);
            } else if (bottom <= parentHeight) {
                return 100;
            } else {
                //滑出屏幕底部
                return (int) ((((float) (parentHeight - top)) * 100.0f) / selfHeight);
            }
        }

        /**
         * Sets the alpha of the mark views anchored on maskView, found through its MarkViewsHolder
         * tag, to animValue so the marks fade with the mask. Indices 0 to 6 are tried, and holders
         * or roots that are missing are skipped.
         */
        public void toggleMarksVisible(View maskView, float animValue) {
            if (maskView == null) {
                return;
            }
            Object tag = maskView.getTag(MarkViewController.ANCHOR_TAG_MARK_KEY);
            MarkViewsHolder viewsHolder = null;
            if (tag instanceof MarkViewsHolder) {
                viewsHolder = (MarkViewsHolder) tag;
            }
            if (viewsHolder == null) {
                return;
            }

            for (int i = 0; i < 7; i++) {
                AbsViewHolder holder = viewsHolder.getHolder(i);
                if (holder == null || holder.mRootView == null) {
                    continue;
                }
                holder.mRootView.setAlpha(animValue);
            }
        }


        /**
         * Besides the base registration, registers this holder with the young generation register
         * so handleSupportIpAnimMessageEvent receives bus messages.
         */
        @Override
        public void registerEventBus(ICardEventBusRegister register) {
            super.registerEventBus(register);
            register.registerYoungGen(this);
        }


        /**
         * Builds and sends the pingback created with "36" from the card. It fills rpage and block
         * from the card, and pic_type, r and rseat from the parsed click event. pic_type falls
         * back to "3" and the others to empty when the event or its statistics are missing.
         */
        private void sendShowPingback(Card mCard) {
            Map<String, String> map = new HashMap();
            String clickEventJson = mCard.getValueFromKv("ip_prompt_act.button_click_event");
            Event button_click_event = GsonUtils.fromJson(clickEventJson, Event.class);
            if (button_click_event != null) {
                EventStatistics statistics = new EventStatistics();
                if (button_click_event.getStatisticsMap() != null) {
                    statistics.setStatisticsMap(button_click_event.getStatisticsMap());
                }
                button_click_event.eventStatistics = statistics;
            }
            map.put("rpage", CardDataUtils.getRpage(mCard));
            map.put("block", mCard.getStatistics() != null ? mCard.getStatistics().getBlock() : "");
            map.put("pic_type", (button_click_event != null && button_click_event.getStatistics() != null && button_click_event.getStatistics().getPb_map() != null) ?
                    button_click_event.getStatistics().getPb_map().get("pic_type") : "3");
            map.put("r", (button_click_event != null && button_click_event.getStatistics() != null) ?
                    button_click_event.getStatistics().getR() : "");
            map.put("rseat", button_click_event != null ? CardDataUtils.getRseat(button_click_event, "") : "");
            PingbackSender.create("36", map).send();
        }

        /**
         * Two phases that run after the mask fade. In the first, over 200 ms, the left top area
         * slides left by half the screen width, the right top and right bottom areas slide right,
         * all four meta areas fade out, and the overlay title and prompt fade in. In the second,
         * over 200 ms, the right panel slides to 0 and fades in. Example: on a 1080 px wide screen
         * the shift is 540 px.
         */
        private void startTextAnim() {
            int halfWidth = ScreenUtils2.getAppScreenWidth() / 2;
            AnimatorSet textAnim = new AnimatorSet();
            textAnim.playTogether(
                    ObjectAnimator.ofFloat(mLeftTopMetaAreaView, "translationX", -halfWidth),
                    ObjectAnimator.ofFloat(mRightTopMetaAreaView, "translationX", halfWidth),
                    ObjectAnimator.ofFloat(mRightBottomMetaAreaView, "translationX", halfWidth),
                    ObjectAnimator.ofFloat(mLeftTopMetaAreaView, "alpha", 0f),
                    ObjectAnimator.ofFloat(mRightTopMetaAreaView, "alpha", 0f),
                    ObjectAnimator.ofFloat(mRightBottomMetaAreaView, "alpha", 0f),
                    ObjectAnimator.ofFloat(mLeftBottomMetaAreaView, "alpha", 0f),
                    ObjectAnimator.ofFloat(mAnimMeta2, "alpha", 1f),
                    ObjectAnimator.ofFloat(mAnimMeta1, "alpha", 1f)
            );
            textAnim.setDuration(ANIM_TEXT_DURATION);


            AnimatorSet animSet = new AnimatorSet();
            animSet.playTogether(
                    ObjectAnimator.ofFloat(mAnimRightLayout, "translationX", 0),
                    ObjectAnimator.ofFloat(mAnimRightLayout, "alpha", 1f)
            );
            animSet.setDuration(BTN_DURATION);

            mAnimatorSet = new AnimatorSet();
            // The panel phase starts only after the text phase ends, 400 ms in total. The cancel
            // listener restores the views through resetViewStatus.
            mAnimatorSet.play(animSet).after(textAnim);
            mAnimatorSet.start();
            mAnimatorSet.addListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animation) {

                }

                @Override
                public void onAnimationEnd(Animator animation) {

                }

                @Override
                public void onAnimationCancel(Animator animation) {
                    resetViewStatus();
                }

                @Override
                public void onAnimationRepeat(Animator animation) {

                }
            });
        }

        /**
         * Does nothing if startTextAnim never ran for this holder; otherwise plays the stored set
         * backwards.
         */
        private void startTextReverseAnim() {
            if (mAnimatorSet == null) {
                return;
            }
            mAnimatorSet.reverse();
        }

    }
}
