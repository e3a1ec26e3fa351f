package org.velreren.basecard.v3.viewmodel.row;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Animatable;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.LayerDrawable;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.ViewStub;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.core.graphics.drawable.DrawableCompat;
import androidx.recyclerview.widget.RecyclerView;

import util.BitmapUtils;

import com.facebook.drawee.controller.ControllerListener;
import com.facebook.drawee.controller.ForwardingControllerListener;
import com.facebook.fresco.animation.drawable.AnimatedDrawable2;
import com.facebook.fresco.animation.drawable.BaseAnimationListener;
import com.facebook.imagepipeline.image.ImageInfo;
import org.velreren.basecard.common.utils.StringUtils2;
import com.velreren.baselib.utils.UriUtils;
import com.velreren.qyui.component.QYControlTextView;
import com.velreren.qyui.component.font.FontSizeHelper;
import com.velreren.qyui.component.token.TokenHolder;
import com.velreren.qyui.component.token.UIToken;
import com.velreren.qyui.style.render.RoundedColorDrawable2;
import com.velreren.qyui.utils.ColorUtils;
import app.logging.Logger2;

import density.DensityUtils;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.velreren.basecard.common.statics.CardContext;
import org.velreren.basecard.common.utils.CollectionUtils;
import org.velreren.basecard.common.utils.CardViewUtils;
import org.velreren.basecard.common.utils.ScreenUtils2;
import org.velreren.basecard.common.viewmodel.LifecycleEvent;
import org.velreren.basecard.common.widget.StaticDraweeView;
import org.velreren.basecard.common.widget.row.RecyclerViewRow;
import org.velreren.basecard.v3.constant.RowModelType;
import org.velreren.basecard.v3.data.Card;
import org.velreren.basecard.v3.data.component.Block;
import org.velreren.basecard.v3.data.element.Image;
import org.velreren.basecard.v3.data.event.Event;
import org.velreren.basecard.v3.data.statistics.EventStatistics;
import org.velreren.basecard.v3.event.EventBinder;
import org.velreren.basecard.v3.data.event.EventData;
import org.velreren.basecard.v3.eventbus.ICardEventBusRegister;
import org.velreren.basecard.v3.helper.ICardHelper;
import org.velreren.basecard.v3.ip.IPAnimResourceDownloadManager;
import org.velreren.basecard.v3.mark.MarkImageLoader;
import org.velreren.basecard.v3.mark.widget.MarkRoundImageView;
import org.velreren.basecard.v3.mode.ICardMode;
import org.velreren.basecard.v3.preload.utils.GsonUtils;
import org.velreren.basecard.v3.utils.CardDataUtils;
import org.velreren.basecard.v3.utils.CardViewHelper;
import org.velreren.basecard.v3.utils.IPPromptUtils;
import org.velreren.basecard.v3.utils.ModuleFetcher;
import org.velreren.basecard.v3.viewholder.AbsViewHolder;
import org.velreren.basecard.v3.viewholder.BlockViewHolder;
import org.velreren.basecard.v3.viewmodel.block.AbsBlockModel;
import org.velreren.basecard.v3.viewmodelholder.CardModelHolder;
import org.velreren.basecard.v3.widget.HollowAnimViewV3;
import org.velreren.basecard.v3.widget.MetaView;
import org.velreren.basecore.aeanimation.AEScaleType;
import org.velreren.basecore.aeanimation.AnimationListener;
import org.velreren.basecore.aeanimation.QYAnimationView;
import org.velreren.basecore.imageloader.AbstractImageLoader;
import org.velreren.basecore.imageloader.ImageLoader;
import org.velreren.basecore.taskmanager.TaskManager;
import org.velreren.basecore.widget.QiyiDraweeView;
import org.velreren.basecore.widget.ptr.extend.ParallaxScrollLayout;
import org.velreren.context.QyContext;
import org.velreren.context.font.FontUtils;

import p50.ColorRes;
import p50.DrawableRes;
import p50.LayoutIds;
import p50.ViewIds;

import app.switches.SwitchCenter;

import card.viewholder.BaseCardViewHolder;

import app.error.ErrorReporter;

import theme.ThemeHelper;

import pingback.PingbackSender;

import player.VideoPlayerController;

import app.logging.Logger2;

/**
 * Row model whose view is a single RelativeLayout holding every sub-row. The three resolved
 * animation fields below belong to the model, not the holder, so a holder that is rebound to
 * another card reads that card's files through getCurrentModel().
 */
public class CombinedRowModelFilmBillboard extends CombinedRowModel<CombinedRowModelFilmBillboard.ViewHolderAnim> {

    private static final String TAG = "CombinedRowModelFilmBillboard";
    /**
     * True when the overlay file path ends with ".pag". It is set together with mUpperWebpFilePath
     * in checkNeedDownloadAnimFile and in the download callback. preloadPag reads it to pick the
     * QYAnimationView over the drawee view.
     */
    private boolean isPag;
    /**
     * Local path of the video taken from the downloaded zip. It stays null until the download
     * manager reports one. Once it is non-null, checkNeedDownloadAnimFile answers "no download
     * needed" without asking the manager again.
     */
    private String mVideoFilePath;

    /**
     * Local path of the overlay file played above the video. Its extension decides isPag.
     */
    private String mUpperWebpFilePath;

    public CombinedRowModelFilmBillboard(CardModelHolder modelHolder, List<AbsRowModel> modelList,
            ICardMode cardMode, int rowWidth, RowModelType rowModelType) {
        super(modelHolder, modelList, cardMode, rowWidth, rowModelType);
    }

    /**
     * Builds the holder for one sub-row while the grid is assembled. Divider rows and any other
     * row type use the parent's default path. A CommonRowModel first creates its block views
     * against the given parent, then goes through the overload that receives the parent as an
     * extra argument.
     */
    @Override
    protected AbsViewHolder createRowModelViewHolder(ViewGroup parent, AbsRowModel rowModel, ViewHolderAnim parentViewHolder) {
        if (rowModel instanceof DividerRowModel) {
            return super.createRowModelViewHolder(parent, rowModel, parentViewHolder);
        } else if (rowModel instanceof CommonRowModel) {
            ((CommonRowModel) rowModel).createBlockViews(parent.getContext(), parent);
            return super.createRowModelViewHolder(parent, rowModel, parentViewHolder, parent);
        }
        return super.createRowModelViewHolder(parent, rowModel, parentViewHolder);
    }

    /**
     * Runs on every bind, after the sub-rows are bound by the parent class. It decides whether
     * this card can animate, and whether its files must first be fetched or playback can be
     * requested right away.
     */
    @Override
    public void dispatchOnBindViewData(ViewHolderAnim viewHolder, ICardHelper cardHelper) {
        super.dispatchOnBindViewData(viewHolder, cardHelper);
        Logger2.info(TAG, "dispatchOnBindViewData");

        //存在关键block才做播放下面的逻辑，runtime幂等 可多次判断
        if (!initIfKeyBlock(viewHolder, viewHolder.frame1View, mCard.blockList.subList(0, 2), 0)) {
            // A non-key card clears the poster view. doStartPlayAnim and isPosterKeyViewVisible
            // both return early on a null poster, so no animation can start for this bind. Other
            // fields copied by a previous key card are left as they were.
            viewHolder.mPosterKeyView = null;
        }

        // Marks the holder visible again after a pause or invisible event. The download callback
        // checks this flag before it starts playback.
        viewHolder.mIsVisible = true;

        //预加载资源
        preloadPosterImage(viewHolder);

        // When the card may not show the animation, the container is hidden and the page's
        // ip-animation priority entry is removed, so any earlier run stops holding the page's
        // priority slot.
        if (!canShowAnim()) {
            CardViewUtils.hide(viewHolder.mAnimViewContainer);
            ModuleFetcher.getQYPageModule().removeIpAnimFromPriority();
        } else {
            //默认加
            if (!"0".equals(SwitchCenter.getSwitchQuery().getString("ip_anim_add_global"))) {
                // Adds the priority pop to the global list unless the switch "ip_anim_add_global"
                // is exactly "0". A missing switch value therefore still adds it.
                ModuleFetcher.getQYPageModule().addPriorityPopToGlobal();
            }
            // A true result means the files are not yet on disk. Playback is then started from the
            // download callback instead of here.
            if (checkNeedDownloadAnimFile(viewHolder)) {
                //先下载资源
                downloadResources(viewHolder);
            } else {
                // checkCurrent is false because canShowAnim and the file check have just passed
                // for this same model.
                viewHolder.startPlayAnim(viewHolder,false, "dispatchOnBindViewData");
            }
        }
    }

    /**
     * Delegates to IPPromptUtils with this card. It is used both at bind and, through the holder,
     * whenever a later event asks whether the bound model may still animate.
     */
    private boolean canShowAnim() {
        return IPPromptUtils.canShowAnim(mCard);
    }

    /**
     * Returns true only when the card names a zip URL and at least one of the two extracted files
     * is still missing. An empty URL returns false, and so does a video path that is already
     * known. As a side effect, it fills both paths and isPag from the download manager when that
     * manager already holds them.
     */
    private boolean checkNeedDownloadAnimFile(ViewHolderAnim viewHolderAnim) {
        String ipAnimUrl = mCard.getValueFromKv("ip_prompt_act.dynamic_zip");
        if (StringUtils2.isEmpty(ipAnimUrl)) {
            return false;
        }
        if (mVideoFilePath != null) {
            Logger2.debug(TAG, "file DownloadCompleted");
            return false;
        }
        // Asks the download manager for the files already extracted from this URL's zip, one
        // lookup per fixed file key. The lookups do not start a download; downloadResources does
        // that.
        mVideoFilePath = viewHolderAnim.mIpFileDownload.getDownloadFilePath(ipAnimUrl, "dicengshipin");
        mUpperWebpFilePath = viewHolderAnim.mIpFileDownload.getDownloadFilePath(ipAnimUrl, "waicengfenwei");
        // Both files are needed. For example, a known video with an empty overlay path still
        // counts as not downloaded, and the method returns true.
        boolean isNotDownload = StringUtils2.isEmpty(mVideoFilePath) ||  StringUtils2.isEmpty(mUpperWebpFilePath);
        if (isNotDownload) {
            Logger2.logError(TAG, " can not startPlayAnim download is not complete");
        }

        if (!isNotDownload) {
            // isPag is only decided once both paths exist. For example, "…/a.pag" gives true, and
            // any other ending, such as "…/a.webp", gives false.
            isPag = mUpperWebpFilePath.endsWith(".pag");
        }
        return isNotDownload;
    }

    //-------------------组装 frame1View ~ frame9View 排布-------------------------
    private void createCardContentView(ViewHolderAnim viewHolder) {
        // Assembles the grid once per created view. Each sub-row holder is created, its block
        // roots get fresh view ids, and RelativeLayout rules chain them together: the first block
        // of each body row goes below the previous divider, and the second and third blocks go to
        // the right of, and top-aligned with, their left neighbour.
        int size = CollectionUtils.sizeOf(mRowList);
        View lastView = null;
        AbsViewHolder rowViewHolder;
        int dividerIndex = 0;
        // The animation later translates frames downward by a full row. Turning off child clipping
        // lets the moved frames draw past the content view's bounds instead of being cut off.
        viewHolder.mCardContentView.setClipChildren(false);

        List<AbsViewHolder> subRowViewHolders = new ArrayList<>();
        // In super-large font mode, a measuring Paint is created once at the size of font token 6.
        // It is kept in mMeasurePaint and reused by later view creations of this model.
        if (FontUtils.isSuperLarge() && mMeasurePaint == null) {
            mMeasurePaint = new Paint();
            mMeasurePaint.setTextSize(FontSizeHelper.INSTANCE.getFontSizeToken(6).getCurrentSize());
        }
        for (int i = 0; i < size; i++) {
            AbsRowModel subRowModel = mRowList.get(i);
            boolean isTwoLines = false;
            // Only block rows are measured. The widest first-meta text among the row's blocks is
            // compared with the usable width of a block. If any text is wider, the whole row gets
            // two-line titles so its three blocks keep the same height.
            if (subRowModel instanceof AbsRowModelBlock) {
                if (FontUtils.isSuperLarge() && mMeasurePaint != null) {
                    AbsRowModelBlock rowModelBlock = (AbsRowModelBlock)subRowModel;
                    float tempMaxWidth = 0;
                    for (Block block : (List<Block>) rowModelBlock.getBlockList()) {
                        String text = CardDataUtils.getFirstMeta(block);
                        float textWidth = mMeasurePaint.measureText(text);
                        if (tempMaxWidth < textWidth) {
                            tempMaxWidth = textWidth;
                        }
                    }
                    int allowWidth = 0;
                    // The loop breaks after its first pass, so only the first block model's width
                    // is used. 6dp is removed for padding. For example, with a 200px block and 6dp
                    // = 18px, a widest text of 190px exceeds 182px, and isTwoLines becomes true.
                    for (AbsBlockModel blockModel : (List<AbsBlockModel>) ((AbsRowModelBlock) subRowModel).getBlockModelList()) {
                        allowWidth = blockModel.getBlockWidth(viewHolder.mCardContentView.getContext()) - ScreenUtils2.dipToPx(6f);
                        break;
                    }

                    isTwoLines = tempMaxWidth > allowWidth;

                }
            }

            // Each sub-row holder is created inside the content RelativeLayout itself, so all
            // blocks and dividers are siblings that can reference one another by id.
            rowViewHolder = createRowModelViewHolder(viewHolder.mCardContentView, subRowModel, viewHolder);

            subRowViewHolders.add(rowViewHolder);
            // The same list object is stored again on every pass, so subRowHolderList always ends
            // up holding every created sub-row holder in row order.
            viewHolder.subRowHolderList = subRowViewHolders;
            // dividerIndex counts body rows, not dividers. The first body row fills frames 1 to 3,
            // the second fills frames 4 to 6, and the third fills frames 7 to 9. A fourth body row
            // gets a holder but no frame slot.
            if (subRowModel.getRowType() == RowModelType.BODY) {
                dividerIndex++;
                List<BlockViewHolder> blockViewHolderList = null;
                // Only AbsRowModelBlock holders expose their block holders. Any other body holder
                // leaves the list null, and the three init methods then return null frames.
                if (rowViewHolder instanceof AbsRowModelBlock.ViewHolder) {
                    blockViewHolderList = ((AbsRowModelBlock.ViewHolder) rowViewHolder).getBlockViewHolders();
                }
                //当前行是bodyRow，直接初始化对应的序号映射
                switch (dividerIndex) {
                    // For the first body row, lastView is null unless a divider came earlier, so
                    // frame1View is not given a BELOW rule. Frame 1, and not frame 3, becomes the
                    // anchor for the following divider.
                    case 1:
                        viewHolder.frame1View = initFirstBlock(blockViewHolderList, lastView, isTwoLines);
                        viewHolder.frame2View = initMiddleBlock(blockViewHolderList, viewHolder.frame1View, isTwoLines);
                        viewHolder.frame3View = initLastBlock(blockViewHolderList, viewHolder.frame2View, isTwoLines);
                        lastView = viewHolder.frame1View;
                        break;
                    case 2:
                        viewHolder.frame4View = initFirstBlock(blockViewHolderList, lastView, isTwoLines);
                        viewHolder.frame5View = initMiddleBlock(blockViewHolderList, viewHolder.frame4View, isTwoLines);
                        viewHolder.frame6View = initLastBlock(blockViewHolderList, viewHolder.frame5View, isTwoLines);
                        lastView = viewHolder.frame4View;
                        break;
                    case 3:
                        viewHolder.frame7View = initFirstBlock(blockViewHolderList, lastView, isTwoLines);
                        viewHolder.frame8View = initMiddleBlock(blockViewHolderList, viewHolder.frame7View, isTwoLines);
                        viewHolder.frame9View = initLastBlock(blockViewHolderList, viewHolder.frame8View, isTwoLines);
                        lastView = viewHolder.frame7View;
                        break;
                }
            } else if (subRowModel.getRowType() == RowModelType.DIVIDER_ROW) {
                // The divider needs an id so that the next body row's first block can be placed
                // BELOW it.
                rowViewHolder.mRootView.setId(View.generateViewId());
                View rootView = rowViewHolder.mRootView;
                // The divider that follows the first body row becomes mMiddleDividerView1, whose
                // height feeds getTranslationY. Every other divider, including one placed before
                // any body row, is stored in mMiddleDividerView2, and later ones overwrite it.
                if (dividerIndex == 1) {
                    viewHolder.mMiddleDividerView1 = rootView;
                } else {
                    viewHolder.mMiddleDividerView2 = rootView;
                }
                // A divider with nothing above it keeps its inflated params. Otherwise it is given
                // a fixed 16dp height and placed below the first block of the previous body row.
                if (lastView != null) {
                    ViewGroup.LayoutParams layoutParams = rowViewHolder.mRootView.getLayoutParams();
                    RelativeLayout.LayoutParams relativeLayoutParams = (RelativeLayout.LayoutParams) layoutParams;
                    //给分割线设置高度16dp
                    relativeLayoutParams.height = DensityUtils.dpToPx(viewHolder.mRootView.getContext(), 16);
                    relativeLayoutParams.addRule(RelativeLayout.BELOW, lastView.getId());
                }
                // The divider becomes the anchor, so the next body row's first block is laid out
                // under it.
                lastView = rowViewHolder.mRootView;
            }
        }
    }

    /**
     * Places block 0 of a body row and returns its root, or null when the row has no blocks. It
     * gives the root a fresh id, applies the two-line rule, and adds a BELOW rule only when there
     * is a view above it.
     */
    private View initFirstBlock(final List<BlockViewHolder> blockViewHolderList, View lastView, boolean noLimitLines) {
        View rootView = null;
        if (CollectionUtils.isIndexValid(blockViewHolderList, 0)) {
            rootView = blockViewHolderList.get(0).mRootView;
            rootView.setId(View.generateViewId());

            setTextLines(rootView, noLimitLines);

            if (lastView != null) {
                ViewGroup.LayoutParams layoutParams = rootView.getLayoutParams();
                RelativeLayout.LayoutParams relativeLayoutParams = (RelativeLayout.LayoutParams) layoutParams;
                relativeLayoutParams.addRule(RelativeLayout.BELOW, lastView.getId());
            }
        }

        return rootView;
    }

    /**
     * Treats the block at index as the key block when its other-map value
     * "ip_prompt_act.ip_prompt_act_content" is "1". It then copies the views and data the
     * animation needs from rootView (frame1View) onto the holder and returns true. Any other
     * value, or a missing block, returns false and changes nothing.
     */
    private boolean initIfKeyBlock(ViewHolderAnim viewHolder, View rootView, List<Block> blockList, int index) {
        Block block = CollectionUtils.getItemSafe(blockList, index);
        if (block != null && "1".equals(block.getValueFromOther("ip_prompt_act.ip_prompt_act_content"))) {
            // The poster image is the key view. Its height and position size the video container,
            // and its on-screen visibility gates starting, pausing and resuming playback.
            viewHolder.mPosterKeyView = rootView.findViewById(ViewIds.poster_image);
            viewHolder.mMoreIconKeyView = rootView.findViewById(ViewIds.more_icon);
            // The background color and the mark key come from the block's card, not the block.
            // When the block has no card, values left over from an earlier bind stay in place.
            if (block.card != null) {
                viewHolder.mPosterColor = block.card.getValueFromKv("ip_prompt_act.bgd_color");
                viewHolder.mMarkKey = block.card.getValueFromKv("ip_prompt_act.ru_mark_icon");
            }
            // A MetaView wraps its text, so the inner TextView is unwrapped. A plain TextView is
            // used as it is. Any other view type leaves the field unchanged.
            View meta1View = rootView.findViewById(ViewIds.meta1);
            boolean isMetaView = meta1View instanceof MetaView;
            if (isMetaView) {
                viewHolder.mMeta1KeyView = ((MetaView) meta1View).getTextView();
            } else if (meta1View instanceof TextView) {
                viewHolder.mMeta1KeyView = (TextView) meta1View;
            }
            View meta2View = rootView.findViewById(ViewIds.meta2);
            // The meta2 lookup reuses the type test made on meta1, so both meta views are handled
            // as the same widget kind.
            if (isMetaView) {
                viewHolder.mMeta2KeyView = ((MetaView) meta2View).getTextView();
            } else if (meta1View instanceof TextView) {
                viewHolder.mMeta2KeyView = (TextView) meta2View;
            }
            // The first image's URL becomes the poster URL that preloadPosterImage fetches. An
            // empty image list or a null first image leaves the previous URL in place.
            if (!CollectionUtils.isCollectionEmpty(block.imageItemList)) {
                Image image = block.imageItemList.get(0);
                if (image != null) {
                    viewHolder.mPosterUrl = image.url;
                }
            }
            viewHolder.mEndTitle = block.getValueFromOther("ip_prompt_act.end_title");
            viewHolder.mEndPrompt = block.getValueFromOther("ip_prompt_act.end_prompt");
            return true;
        }
        return false;
    }

    /**
     * Places block 1 to the right of block 0 and aligns their tops. Whenever index 1 is valid,
     * index 0 is valid too, so lastView here is the non-null first block returned by
     * initFirstBlock.
     */
    private View initMiddleBlock(final List<BlockViewHolder> blockViewHolderList, View lastView, boolean noLimitLines) {
        View rootView = null;
        if (CollectionUtils.isIndexValid(blockViewHolderList, 1)) {
            rootView = blockViewHolderList.get(1).mRootView;
            rootView.setId(View.generateViewId());

            setTextLines(rootView, noLimitLines);

            ViewGroup.LayoutParams layoutParams = rootView.getLayoutParams();
            RelativeLayout.LayoutParams relativeLayoutParams = (RelativeLayout.LayoutParams) layoutParams;
            relativeLayoutParams.addRule(RelativeLayout.RIGHT_OF, lastView.getId());
            relativeLayoutParams.addRule(RelativeLayout.ALIGN_TOP, lastView.getId());
        }

        return rootView;
    }

    /**
     * Places block 2 to the right of block 1 with the same top, completing a row of three. It
     * returns null when the row holds fewer than three blocks.
     */
    private View initLastBlock(final List<BlockViewHolder> blockViewHolderList, View lastView, boolean noLimitLines) {
        View rootView = null;
        if (CollectionUtils.isIndexValid(blockViewHolderList, 2)) {
            rootView = blockViewHolderList.get(2).mRootView;
            rootView.setId(View.generateViewId());

            setTextLines(rootView, noLimitLines);

            ViewGroup.LayoutParams layoutParams = rootView.getLayoutParams();
            RelativeLayout.LayoutParams relativeLayoutParams = (RelativeLayout.LayoutParams) layoutParams;
            relativeLayoutParams.addRule(RelativeLayout.RIGHT_OF, lastView.getId());
            relativeLayoutParams.addRule(RelativeLayout.ALIGN_TOP, lastView.getId());
        }

        return rootView;
    }

    /**
     * Fetches the poster asynchronously and keeps the bitmap on the holder.
     * initHollowViewBackground uses it as the blurred bottom layer. If the load has not finished
     * or has failed by then, that layer is left out and the other layers still draw.
     */
    private void preloadPosterImage(ViewHolderAnim viewHolder) {
        ImageLoader.loadImage(CardContext.getContext(), viewHolder.mPosterUrl,
                new AbstractImageLoader.ImageListener() {
                    @Override
                    public void onErrorResponse(int errorCode) {
                        Logger2.verbose(TAG,
                                "preloadKeyBlockPostImage errorCode " + errorCode);
                    }

                    @Override
                    public void onSuccessResponse(Bitmap bitmap, String url) {
                        Logger2.verbose(TAG,
                                "preloadKeyBlockPostImage success");
                        viewHolder.mPosterBitmap = bitmap;
                    }
                });
    }

    /**
     * Inflates the billboard layout, attaches a new ViewHolderAnim as the view's tag, and builds
     * the grid once. The frame and divider fields are therefore fixed for the lifetime of this
     * view; later binds only refill data.
     */
    @Override
    public View onCreateView(ViewGroup parent) {
        ViewGroup convertView = (ViewGroup) createViewFromLayoutFile(parent, LayoutIds.combined_row_film_billboard);

        ViewHolderAnim viewHolder = new ViewHolderAnim(convertView);
        convertView.setTag(viewHolder);

        // A row width of 0 means no explicit width was given, so the default layout params for the
        // parent are used.
        if (mRowWidth == 0) {
            convertView.setLayoutParams(generateDefaultLayoutParams(parent));
        } else {
            convertView.setLayoutParams(generateDefaultLayoutParams(parent, mRowWidth));
        }

        createCardContentView(viewHolder);

        return convertView;
    }

    /**
     * Starts the zip download for this card's URL. The callback keeps each returned path only when
     * it is non-empty, so an earlier good path is never replaced by an empty result. Playback then
     * starts only if the list is idle, the video path is known and the holder is still visible.
     */
    private void downloadResources(ViewHolderAnim viewHolder) {
        String ipAnimUrl = mCard.getValueFromKv("ip_prompt_act.dynamic_zip");
        if (StringUtils2.isEmpty(ipAnimUrl)) {
            return;
        }

        viewHolder.mIpFileDownload.downloadZip(ipAnimUrl, (isSuccess, unzipFilePath, videoFilePath, upperWebpFilePath,
                extra) -> {
            if (!StringUtils2.isEmpty(videoFilePath)) {
                mVideoFilePath = videoFilePath;
            }
            // isPag is recomputed from the new overlay path, for example true for a path ending in
            // ".pag".
            if (!StringUtils2.isEmpty(upperWebpFilePath)) {
                mUpperWebpFilePath = upperWebpFilePath;
                if (mUpperWebpFilePath != null) {
                    isPag = mUpperWebpFilePath.endsWith(".pag");
                }
            }

            // With the video still unknown, the paths are looked up again from the download
            // manager. The boolean result is ignored here, so the next bind, which repeats the
            // check, starts another download if needed.
            if (StringUtils2.isEmpty(mVideoFilePath)) {
                //未下载完毕 让下次继续走下载
                checkNeedDownloadAnimFile(viewHolder);
            }

            Logger2.logError(TAG,
                    "downloadResources finish mIsVisible=" + viewHolder.mIsVisible + " scrollState=" + viewHolder.mScrollState);
            // Zero is RecyclerView.SCROLL_STATE_IDLE, so playback never starts from this callback
            // while the list is moving. A later idle scroll event or attach calls startPlayAnim
            // again.
            if ((viewHolder.mScrollState == 0) && !StringUtils2.isEmpty(mVideoFilePath)
                    && viewHolder.mIsVisible) {
                // The callback may arrive on a worker thread. In that case the start is posted to
                // the root view so that view and player calls run on the main thread.
                if (Looper.myLooper() != Looper.getMainLooper()) {
                    viewHolder.mRootView.post(() -> {
                        // The path is checked again inside the posted task, right before playback
                        // is requested.
                        if (!StringUtils2.isEmpty(mVideoFilePath)) {
                            viewHolder.startPlayAnim(viewHolder,false, "downloadComplete1");
                        }
                    });
                } else {
                    if (!StringUtils2.isEmpty(mVideoFilePath)) {
                        viewHolder.startPlayAnim(viewHolder,false, "downloadComplete2");
                    }
                }
            }
        });
    }

    /**
     * 超大字体下设置文本行数
     *
     * @param rootView
     * @param noLimitLines true: 设置为2行; false: 不处理
     */
    private void setTextLines(View rootView, boolean noLimitLines) {
        // Returns early for a null root, which initFirstBlock, initMiddleBlock and initLastBlock
        // never pass.
        if (rootView == null) {
            return;
        }
        // Outside super-large font mode, the line count is left to the layout.
        if (!FontUtils.isSuperLarge()) {
            return;
        }

        View view = rootView.findViewById(ViewIds.first_meta);
        // With noLimitLines false, nothing is changed, so titles keep their inflated line
        // settings.
        if (!noLimitLines) {
            return;
        }

        // Only QYControlTextView titles are changed. Their height is fixed at two lines whether
        // the text needs one line or two, and the count is also stored under the tag_lines key on
        // the view.
        if (view instanceof QYControlTextView) {
            QYControlTextView textView = (QYControlTextView) view;
            textView.setLines(2);
            textView.setTag(ViewIds.tag_lines, 2);
            textView.setMinLines(2);
        }
    }

    /**
     * Paint used only to measure first-meta widths in super-large font mode. It is created lazily
     * in createCardContentView and kept on the model.
     */
    Paint mMeasurePaint = null;


    /**
     * Holder for the whole billboard. It keeps the nine frame views and both dividers, inflates
     * the animation overlay on first use, owns the video player, the animators and the
     * tinted-background bookkeeping, and reacts to scroll and lifecycle events.
     */
    public static class ViewHolderAnim extends CombinedRowModel.ViewHolder {

        /**
         * Duration of each forward and reverse element animation, in milliseconds.
         */
        private static final int ANIM_DURATION = 300;
        /**
         * Start delay of the forward element and background animations, in milliseconds. It is
         * also the bottom button's fade-in duration.
         */
        private static final int ANIM_DELAY = 280;
        /**
         * The stop runnable is posted this many milliseconds before the video ends. For example, a
         * 5000 ms video schedules stopPlayAnim at 4300 ms, which leaves time for the reverse
         * animation.
         */
        private static final int ANIM_TOTAL_DURATION = 700;

        //镂空区域的边距
        private final int HOLLOW_VIEW_VERTICAL_MARGIN = ScreenUtils2.dipToPx(4);
        /**
         * Passed to HollowAnimViewV3.init as the horizontal inset around the poster.
         */
        private final int HOLLOW_VIEW_HORIZONTAL_MARGIN = ScreenUtils2.dipToPx(6);

        /**
         * Content height recorded the first time an animation starts. resetViewStatus restores it
         * when a value has been recorded.
         */
        private int cardOriginalHeight;

        RelativeLayout mCardContentView;
        TextView mAnimBtn1;
        View mBottomBtnLayout;
        ImageView mAnimImg0;
        ImageView mAnimImg1;
        HollowAnimViewV3 mHollowAnimView;
        /**
         * Grid slots in row-major order: body row r, column c is frame 3(r-1)+c. A slot stays null
         * when its row or block does not exist.
         */
        View frame1View, frame2View, frame3View, frame4View, frame5View, frame6View, frame7View, frame8View, frame9View;

        View mMiddleDividerView1;
        View mMiddleDividerView2;

        /**
         * Hosts the player view and the optional mark icon. doStartPlayAnim sizes it to the poster
         * height and places it at the top of frame 1.
         */
        FrameLayout mVideoContainer;
        VideoPlayerController mPlayerController;
        /**
         * Stop task created once in the prepared callback. It is reused so that removeCallbacks in
         * onScrolled and stopPlayAnim can find and cancel it.
         */
        private Runnable mPlayerRunnable;
        StaticDraweeView mUpperGifView;
        QYAnimationView mUpperPagView;

        /**
         * One download manager per holder. The model calls it both to look up files already
         * extracted and to start a download.
         */
        IPAnimResourceDownloadManager mIpFileDownload = new IPAnimResourceDownloadManager();

        /**
         * Cleared by the delayed pause or invisible task and set again on bind and on resume. The
         * download callback only starts playback while it is true.
         */
        boolean mIsVisible = true;
        /**
         * Last scroll state reported to this holder. Detaching resets it to idle so that the next
         * attach may start playback.
         */
        int mScrollState = RecyclerView.SCROLL_STATE_IDLE;

        /**
         * Forward and reverse animator sets. stopPlayAnim cancels whichever one is running, and
         * each set's cancel listener calls resetViewStatus.
         */
        AnimatorSet mAnimatorSet;
        AnimatorSet mAnimatorSetReverse;
        /**
         * Guard against overlapping runs. It is set after the player is started and cleared first
         * thing in stopPlayAnim, so repeated stop calls return at once.
         */
        boolean isPlayingAnim = false;

        View mTopView;      //8项元素上方的视图
        String mPosterUrl = null;   //预加载的封面地址
        Bitmap mPosterBitmap;     //预加载的封面图
        String mPosterColor;        //服务端背景色
        String mPosterGifUrl;       //静态封面gif
        ImageView mPosterKeyView;      //关键view 用于镂空区域动画
        View mMoreIconKeyView;
        TextView mMeta1KeyView;
        TextView mMeta2KeyView;
        String mMarkKey;        //剧集角标
        MarkRoundImageView mMarkView; //剧集角标

        /**
         * Every view whose background was tinted for the run: the top view and the list children
         * above this card. Alpha updates and resetChildViewBackground walk this list, and it
         * prevents a child from being tinted twice.
         */
        List<View> mBackgroundList = new ArrayList<>();
        String mEndTitle;
        String mEndPrompt;
        /**
         * Root of the overlay inflated from the view stub. It stays null until the first animation
         * passes every guard in doStartPlayAnim.
         */
        View mAnimViewContainer;

        //标签
        List<BlockViewHolder> mTagBlockHolderList = new ArrayList<>();
        /**
         * Background alpha from 0 to 255 as last applied by setAllViewBackgroundAlpha. When the
         * list settles mid-run, newly attached rows are tinted at this same alpha so they match
         * their neighbours.
         */
        private int mCurrentAlpha = 255;

        /**
         * Default hollow color captured in the constructor. Every reset paints the hollow view
         * back to it.
         */
        int mHollowBgColor;

        /**
         * Fills the overlay from the card's key-values: a click handler built from the JSON button
         * event, a title picture, and either a button picture or button text.
         */
        private void bindAnimViewContainerData(Card card) {
            String eventStr = card.getValueFromKv("ip_prompt_act.button_click_event");
            if (!StringUtils2.isEmpty(eventStr)) {
                EventData eventData = new EventData<>();
                // The click event carries the card's first block as data and the current model, so
                // the dispatched event resolves against this card.
                eventData.setData(card.blockList.get(0));
                eventData.setModel(getCurrentModel());
                Event event = GsonUtils.fromJson(eventStr, Event.class);
                // A fresh Event.Data replaces whatever the parsed JSON held as data, keeping only
                // its event data. The statistics map is likewise moved into a new EventStatistics
                // object.
                Event.Data data = new Event.Data();

                if (event.getEventData() != null) {
                    data.setEventData(event.getEventData());
                }
                event.data = data;

                EventStatistics eventStatistics = new EventStatistics();
                if (event.getStatisticsMap() != null) {
                    eventStatistics.setStatisticsMap(event.getStatisticsMap());
                }
                event.eventStatistics = eventStatistics;
                eventData.setEvent(event);
                //添加点击事件
                mAnimViewContainer.setOnClickListener(v -> {
                    EventBinder.manualDispatchEvent(v, this, getAdapter(), eventData, "click_event");
                });
            }

            //static icon
            String titlePicUrl = card.getValueFromKv("ip_prompt_act.title_pic");
            String btnPicUrl = card.getValueFromKv("ip_prompt_act.button_pic");
            String btnText = card.getValueFromKv("ip_prompt_act.button_text");
            // The URL is stored in the view's tag before ImageLoader.loadImage(mAnimImg0) is
            // called, since that call is given no other URL. An empty URL hides the title image.
            if (!StringUtils2.isEmpty(titlePicUrl)) {
                CardViewUtils.show(mAnimImg0);
                mAnimImg0.setTag(titlePicUrl);
                ImageLoader.loadImage(mAnimImg0);
            } else {
                CardViewUtils.hide(mAnimImg0);
            }
            // A button picture takes precedence over button text, and the two are never shown
            // together. With neither value present, both views are hidden.
            if (!StringUtils2.isEmpty(btnPicUrl)) {
                CardViewUtils.show(mAnimImg1);
                CardViewUtils.hide(mAnimBtn1);
                mAnimImg1.setTag(btnPicUrl);
                ImageLoader.loadImage(mAnimImg1);
            } else if (!StringUtils2.isEmpty(btnText)) {
                CardViewUtils.hide(mAnimImg1);
                CardViewUtils.show(mAnimBtn1);
                mAnimBtn1.setText(btnText);
            } else {
                CardViewUtils.hide(mAnimImg1);
                CardViewUtils.hide(mAnimBtn1);
            }
        }

        //创建xxView的alpha动画
        private ObjectAnimator createAlphaAnim(View view, float from, float to) {
            return ObjectAnimator.ofFloat(view, "alpha", from, to);
        }

        /**
         * Two-stop gradient drawn from the bottom color up to the top color, each parsed through
         * ColorUtils.parseColorOrBlack. initTopViewBackground chains these so that each child's
         * bottom color matches the top color of the child below it.
         */
        private GradientDrawable createGradientDrawable(String startColor, String endColor) {
            Integer colorStart = ColorUtils.parseColorOrBlack(startColor);
            Integer colorEnd = ColorUtils.parseColorOrBlack(endColor);
            return new GradientDrawable(GradientDrawable.Orientation.BOTTOM_TOP, new int[]{colorStart, colorEnd});
        }

        /**
         * Only the end value is given, so the animator starts from the view's current translation.
         * The forward run and the reverse run can therefore share this helper.
         */
        private ObjectAnimator createTranslationYAnim(View view, int y) {
            return ObjectAnimator.ofFloat(view, "translationY", y);
        }

        /**
         * Releases the player and drops the reference, so the next run's initPlayer builds a new
         * controller. Posted prepared callbacks check for null before touching it.
         */
        private void destroyPlayer() {
            if (mPlayerController != null) {
                mPlayerController.release();
                mPlayerController = null;
            }
        }

        /**
         * Runs a chain of guards, each of which logs and returns. They cover: already playing, a
         * pop-up showing, poster off screen, splash page, grid or poster missing, model not
         * allowed or files missing (when checkCurrent is set), null card, cached page, page not
         * visible, and pre-download only. Only then are the overlay, player and mark set up and
         * the video started.
         */
        private void doStartPlayAnim(ViewHolderAnim viewHolderAnim, boolean checkCurrent,
                String from) {
            if (isPlayingAnim) {
                Logger2.logError(TAG, from, " can not startPlayAnim isPlayingAnim true");
                return;
            }
            //模块有弹窗
            if (ModuleFetcher.getQYPageModule().isPopShowing()) {
                Logger2.logError(TAG, from, " can not startPlayAnim isPopShowing true");
                return;
            }

            // getLocalVisibleRect is true when any part of the poster is on screen, so a poster
            // that is only partly visible still allows a start.
            if (!isPosterKeyViewVisible()) {
                Logger2.logError(TAG, from, " can not startPlayAnim poster view not visible");
                return;
            }

            if (ModuleFetcher.getQYPageModule().isSplashPage()) {
                Logger2.logError(TAG, from, " can not startPlayAnim is splash page");
                return;
            }

            // Both views are needed below: the poster supplies the video height, and frame 1's top
            // places the video and hollow views.
            if (viewHolderAnim.frame1View == null || viewHolderAnim.mPosterKeyView == null) {
                Logger2.logError(TAG, from, " can not startPlayAnim frame1View, mPosterKeyView is null");
                return;
            }

            boolean isCanShowAnim = true;

            // Lifecycle, scroll and attach callers pass true because the holder may now be bound
            // to another model, or to one whose files are not ready. checkNeedDownloadAnimFile may
            // also fill in the paths as a side effect.
            if (checkCurrent) {
                if (!(getCurrentModel() instanceof CombinedRowModelFilmBillboard)) {
                    isCanShowAnim = false;
                } else {
                    if (!((CombinedRowModelFilmBillboard) getCurrentModel()).canShowAnim()) {
                        isCanShowAnim = false;
                    } else if (((CombinedRowModelFilmBillboard) getCurrentModel()).checkNeedDownloadAnimFile(this)) {
                        isCanShowAnim = false;
                    }
                }
            }

            if (!isCanShowAnim) {
                Logger2.logError(TAG, from, " can not startPlayAnim has showed");
                return;
            }

            if (viewHolderAnim.mPosterKeyView != null) {
                // The video container takes the poster's current height and starts at frame 1's
                // top, so the video covers the first row's poster area.
                int height = viewHolderAnim.mPosterKeyView.getHeight();

                ViewGroup.MarginLayoutParams paramsVideo =
                        (ViewGroup.MarginLayoutParams) viewHolderAnim.mVideoContainer.getLayoutParams();
                paramsVideo.height = height;
                paramsVideo.topMargin = viewHolderAnim.frame1View.getTop();
                viewHolderAnim.mVideoContainer.setLayoutParams(paramsVideo);

                ViewGroup.MarginLayoutParams paramsHollow =
                        (ViewGroup.MarginLayoutParams) viewHolderAnim.mHollowAnimView.getLayoutParams();
                // The hollow view keeps a 0.784 height-to-width ratio. For example, an 1080px-wide
                // view gets 846px. Layout is requested only when the height actually changes.
                int hollowViewHeight = (int) (viewHolderAnim.mHollowAnimView.getWidth() * RESOURCE_RATIO);
                if (paramsHollow.height != hollowViewHeight) {
                    paramsHollow.height = hollowViewHeight;
                    paramsHollow.topMargin = viewHolderAnim.frame1View.getTop();
                    viewHolderAnim.mHollowAnimView.setLayoutParams(paramsHollow);
                }

                Logger2.logError(TAG, from, " update video player area ", " height=" + height,
                        ", width=" + paramsVideo.width, ", topMargin=" + paramsVideo.topMargin);
            }

            //设置顶部渐变背景高度
            if (viewHolderAnim.mTopView != null) {
                ViewGroup.MarginLayoutParams params =
                        (ViewGroup.MarginLayoutParams) viewHolderAnim.mTopView.getLayoutParams();
                // The top gradient view spans from the card's top edge down to frame 1.
                params.height = viewHolderAnim.frame1View.getTop();
            }

            // The content height is recorded only once, on the first run, so later runs keep the
            // original value for resetViewStatus.
            if (viewHolderAnim.cardOriginalHeight <= 0) {
                viewHolderAnim.cardOriginalHeight = viewHolderAnim.mCardContentView.getHeight();
            }

            // The model is read again here because the steps below need its card and file paths,
            // which only CombinedRowModelFilmBillboard provides.
            if (!(getCurrentModel() instanceof CombinedRowModelFilmBillboard)) {
                return;
            }
            CombinedRowModelFilmBillboard model = (CombinedRowModelFilmBillboard) getCurrentModel();

            if (model.mCard == null) {
                Logger2.logError(TAG, from, " can not startPlayAnim card is null");
                return;
            }

            // A page restored from cache, meaning it has a positive cache timestamp, never starts
            // the animation.
            if (model.mCard.page != null && model.mCard.page.getCacheTimestamp() > 0) {
                Logger2.logError(TAG, from, " can not startPlayAnim page is cache");
                return;
            }

            //页面是否可见
            if (!ModuleFetcher.getQYPageModule().isCurrentPageVisible(CardDataUtils.getRpage(model.mCard))) {
                Logger2.logError(TAG, from, " can not startPlayAnim not visibleToUser");
                return;
            }

            // A pre_download value of "1" stops here, after the files have been resolved, so such
            // a card only fetches its resources.
            if ("1".equals(model.mCard.getValueFromKv("ip_prompt_act.pre_download"))) {
                Logger2.logError(TAG, from, "can not play pre download");
                return;
            }

            Logger2.logError(TAG, from, " startPlayAnim eventid ",
                    model.mCard.getValueFromKv("ip_prompt_act.event_id"));

            //页面可见才进行初始化，初始化播放器和关联资源
            inflateAnimViewStub();
            // The overlay is shown before the player starts. Its size and contents were set by
            // inflateAnimViewStub just above.
            CardViewUtils.show(mAnimViewContainer);
            // Loads the PAG overlay with auto-play off, so it is ready without playing yet.
            preloadPag();
            preloadKeyBlockGifImage(viewHolderAnim);
            // Builds the player only when none exists. Its prepared callback later starts the
            // hollow and element animations.
            initPlayer(viewHolderAnim);
            mPlayerController.startPlay(model.mVideoFilePath);
            // The playing flag is set only after startPlay is called, so an exception thrown
            // earlier leaves the holder free to try again.
            isPlayingAnim = true;
            // Registers the running animation with the page's priority list. stopPlayAnim removes
            // it again.
            ModuleFetcher.getQYPageModule().addIpAnimToPriority();
            //记录展示并发送展示投递
            IPPromptUtils.saveShowAnimId(model.mCard.getValueFromKv("ip_prompt_act.event_id"));
            // Reports the show once per started run, with the statistics taken from the card's
            // button event.
            sendShowPingback(model.mCard);
        }

        /**
         * Uses the base background color resource through the root view's resources. When those
         * are unavailable, it falls back to the theme lookup on the application context.
         */
        private int getHollowDefaultColor() {
            if (mRootView.getResources() != null) {
                return mRootView.getResources().getColor(ColorRes.base_bg2);
            }
            return ThemeHelper.getColor(QyContext.getAppContext(),"$base_bg2_CLR");
        }

        private ControllerListener<ImageInfo> getImageListener(QiyiDraweeView imageView) {
            return new ForwardingControllerListener<ImageInfo>() {

                @Override
                public synchronized void onFinalImageSet(String id, ImageInfo imageInfo,
                        Animatable animatable) {
                    super.onFinalImageSet(id, imageInfo, animatable);
                    if (animatable instanceof AnimatedDrawable2) {
                        ((AnimatedDrawable2) animatable).setAnimationListener(
                                new BaseAnimationListener() {
                                    @Override
                                    public void onAnimationStop(
                                            AnimatedDrawable2 animatedDrawable2) {
                                        if (imageView != null && animatedDrawable2.isRunning()) {
                                            imageView.setVisibility(View.GONE);
                                            Logger2.logError(TAG,
                                                    "mUpperGifView set visible gone onAnimationStop");
                                        }
                                    }
                                });
                    }
                }
            };
        }

        /**
         * Distance the sliding frames move down: the first divider's height, or 0 without one,
         * plus frame 1's height. For example, a 300px frame and a 48px divider give 348px.
         */
        private int getTranslationY() {
            int dividerHeight = mMiddleDividerView1 != null ? mMiddleDividerView1.getHeight() : 0;
            return dividerHeight + frame1View.getHeight();
        }

        /**
         * Inflates the overlay stub only on the first call and caches its child views. Every call
         * then resizes the container to cover the area down through the first row and divider, and
         * rebinds the overlay data for the current card.
         */
        private void inflateAnimViewStub() {
            if (mAnimViewContainer == null) {
                ViewStub stub = mRootView.findViewById(ViewIds.anim_view_stub);
                mAnimViewContainer = stub.inflate();
                mUpperGifView = mAnimViewContainer.findViewById(ViewIds.upper_gif_view);
                mUpperGifView.setAutoPlayGif(true);
                mUpperPagView = mAnimViewContainer.findViewById(ViewIds.upper_pag_view);
                mUpperPagView.setScaleType(AEScaleType.CENTER_CROP);
                mAnimBtn1 = mAnimViewContainer.findViewById(ViewIds.anim_btn_text);
                mAnimImg0 = mAnimViewContainer.findViewById(ViewIds.anim_title_img);
                mAnimImg1 = mAnimViewContainer.findViewById(ViewIds.anim_btn_img);
                mBottomBtnLayout = mAnimViewContainer.findViewById(ViewIds.anim_bottom_btn_layout);

                // The button's height and text size are scaled from their defaults (20dp high, 15
                // text size) through FontSizeHelper, so the button follows the user's font scale.
                if (mAnimBtn1.getLayoutParams() != null) {
                    int defaultFontHeight = DensityUtils.dpToPx(mRootView.getContext(),
                            20); //默认大小时的字体高度
                    float defaultFontSize = 15f; //默认大小时的字体尺寸
                    mAnimBtn1.getLayoutParams().height = (int) FontSizeHelper.INSTANCE.scaleFontDefault(
                            defaultFontHeight);
                    mAnimBtn1.setLayoutParams(mAnimBtn1.getLayoutParams());
                    mAnimBtn1.setTextSize(TypedValue.COMPLEX_UNIT_DIP,
                            FontSizeHelper.INSTANCE.scaleFontDefault(defaultFontSize));
                }

                // In super-large font mode, the title image gets a 26dp bottom margin.
                if (FontUtils.isSuperLarge()) {
                    if (mAnimImg0.getLayoutParams() instanceof ViewGroup.MarginLayoutParams) {
                        ViewGroup.MarginLayoutParams layoutParams =
                                (ViewGroup.MarginLayoutParams) mAnimImg0.getLayoutParams();
                        layoutParams.bottomMargin =
                                DensityUtils.dpToPx(mRootView.getContext(), 26);
                    }
                }
                mTopView = mRootView.findViewById(ViewIds.top_view);
            }

            // The container's height runs from the card's top to where the sliding frames end up.
            // For example, frame 1 at 120px plus a 348px translation gives 468px.
            int h = getTranslationY() + frame1View.getTop();

            ViewGroup.LayoutParams params = mAnimViewContainer.getLayoutParams();
            if (params.height != h) {
                params.height = h;
            }
            // The data is rebound on every call, so a reused holder shows the current card's
            // button and pictures.
            Card card = (Card) getCurrentModel().getModelHolder().getCard();
            bindAnimViewContainerData(card);
        }

        /**
         * Builds the hollow view's blurred background as a LayerDrawable. From bottom to top, the
         * layers are: an optional cropped and scaled poster bitmap, a hollow_mask tinted with the
         * poster color, the hollow_gradient overlay, a top color fade and a bottom fade to the
         * default background.
         */
        private void initHollowViewBackground(Bitmap bitmap) {
            Context context = mRootView.getContext();
            // The server color wins. When it is absent or unparsable, the grey fallback
            // originColor is used.
            int tintValue = ColorUtils.parseColor(mPosterColor, originColor);

            List<Drawable> drawableList = new ArrayList<>();
            //添加渐变背景图
            int backWidth = mHollowAnimView.getWidth();
            int backHeight = mHollowAnimView.getHeight();
            if (bitmap != null) {
                // The poster is center-cropped to the 0.784 ratio when it is too tall. For
                // example, a 600x900 bitmap gets a target height of 470, yOffset 215, and keeps
                // rows 215 to 684.
                int targetHeight = (int) (bitmap.getWidth() * RESOURCE_RATIO);
                Bitmap scaledBitmap;
                if (bitmap.getHeight() > targetHeight) {
                    int yOffset = (bitmap.getHeight() - targetHeight) / 2;
                    scaledBitmap = BitmapUtils.crop(bitmap, 0, yOffset, bitmap.getWidth(), targetHeight);
                } else {
                    scaledBitmap = bitmap;
                }
                scaledBitmap = BitmapUtils.scale(scaledBitmap, 0.3F, 20F);
                drawableList.add(new BitmapDrawable(context.getResources(), scaledBitmap));
            }
            //添加遮罩
            Drawable drawableMask = ContextCompat.getDrawable(context, DrawableRes.hollow_mask);
            // The mask is wrapped before tinting so that the tint list applies on every API level.
            // A missing resource leaves the mask layer out.
            if (drawableMask != null) {
                drawableMask = DrawableCompat.wrap(drawableMask);
                DrawableCompat.setTintList(drawableMask, ColorStateList.valueOf(tintValue));
                drawableList.add(drawableMask);
            }
            //添加渐变蒙层
            drawableList.add(ContextCompat.getDrawable(context, DrawableRes.hollow_gradient));
            //添加顶部颜色渐变背景
            drawableList.add(new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM,
                    new int[]{tintValue, 0}));
            //添加底部透明渐变背景
            drawableList.add(
                    new GradientDrawable(GradientDrawable.Orientation.BOTTOM_TOP, new int[]{getHollowDefaultColor(), 0}));
            Drawable[] layers = drawableList.toArray(new Drawable[0]);

            LayerDrawable layerDrawable = new LayerDrawable(layers);
            //设置背景时layer从最下时，首位序号为0
            int bottomGradientIndex = layers.length - 1;
            // Layers are indexed from the end because the bitmap and mask layers are optional. The
            // last three are the gradient overlay (n-3), the top fade (n-2) and the bottom fade
            // (n-1). The overlay starts at the poster's bottom and runs for width times 0.373,
            // clamped to the view. For example, width 1000, height 784 and poster 400 give a
            // bottom inset of 784-773=11. The top fade covers 75dp and the bottom fade 90dp.
            int offsetBottom = mPosterKeyView.getHeight();
            //渐变蒙层从封面底部开始
            layerDrawable.setLayerInset(bottomGradientIndex - 2, 0, offsetBottom, 0,
                    backHeight - Math.min(
                            (int) (backWidth * HOLLOW_BITMAP_RATIO) + offsetBottom, backHeight));
            //顶部颜色渐变高度75dp
            layerDrawable.setLayerInset(bottomGradientIndex - 1, 0, 0, 0,
                    backHeight - DensityUtils.dpToPx(context, 75));
            //底部透明渐变高度90dp
            layerDrawable.setLayerInset(bottomGradientIndex, 0, backHeight - DensityUtils.dpToPx(context, 90), 0, 0);
            mHollowAnimView.setBlurBackground(layerDrawable);
        }

        /**
         * Creates the player once per holder, until destroyPlayer releases it. It puts the player
         * view into the video container, adds a mark icon when one resolves, and wires up the
         * prepared, completion and error callbacks.
         */
        private void initPlayer(ViewHolderAnim viewHolderAnim) {
            if (mPlayerController != null) {
                return;
            }

            Logger2.logError(TAG, "initPlayer start");
            mPlayerController = new VideoPlayerController(mRootView.getContext());
            if (mPlayerController.getView() != null) {
                // Anything left in the container, such as an earlier player view or mark, is
                // removed before the new player view is added, so only one is ever shown.
                mVideoContainer.removeAllViews();
                FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(
                        FrameLayout.LayoutParams.MATCH_PARENT,
                        FrameLayout.LayoutParams.MATCH_PARENT);
                lp.gravity = Gravity.CENTER;
                mVideoContainer.addView(mPlayerController.getView(), lp);
                //角标
                String markKey = viewHolderAnim.mMarkKey;
                String markValue = CardContext.getDynamicIcon(markKey);
                // The mark is added only when the card names a key and that key resolves to a
                // dynamic icon value.
                if (!TextUtils.isEmpty(markKey) && !TextUtils.isEmpty(markValue)) {
                    mMarkView = CardViewHelper.getMarkRoundImageView(mRootView.getContext());
                    FrameLayout.LayoutParams lpMarkLp = new FrameLayout.LayoutParams(
                            FrameLayout.LayoutParams.WRAP_CONTENT,
                            FrameLayout.LayoutParams.WRAP_CONTENT);
                    RoundedColorDrawable2 background = new RoundedColorDrawable2();
                    float defaultRadius = ScreenUtils2.dipToPxWithContext(mRootView.getContext(),
                            6);
                    // Eight radius values, one pair per corner. Only the fifth and sixth are
                    // non-zero, so a single corner of the mark background is rounded by 6dp.
                    float[] cornerRadius = new float[]{0, 0, 0, 0, defaultRadius, defaultRadius, 0, 0};
                    background.setCornerRadii(cornerRadius);
                    mMarkView.setBackground(background);
                    mVideoContainer.addView(mMarkView, lpMarkLp);
                    MarkImageLoader.INSTANCE.loaderImage(mMarkView, markValue, null);
                }
            }

            // Once the video is ready: it is muted unless the switch "ip_anim_not_mute" is "1",
            // the hollow and element animations are posted to start, and the stop is scheduled
            // ANIM_TOTAL_DURATION before the end.
            mPlayerController.setOnPreparedListener(mp -> {
                try {
                    Logger2.logError(TAG, "initPlayer onPrepared");
                    if (!"1".equals(
                            SwitchCenter.getSwitchQuery().getString("ip_anim_not_mute"))) {
                        if (mPlayerController != null) {
                            mPlayerController.setMuted(true);
                        }
                    }
                    // Posting runs the animation after the current callback. It starts only if the
                    // player still exists, since destroyPlayer may have cleared it in the
                    // meantime.
                    mVideoContainer.post(() -> {
                        Logger2.logError(TAG,
                                mPlayerController == null ? "mPlayerControler is null"
                                        : "mPlayerControler is not null");
                        //播放器准备好再开启背景颜色动画
                        if (mPlayerController != null) {
                            startHollowAnim();
                        }
                    });
                    if (mPlayerController != null) {
                        int dur = mPlayerController.getDuration();
                        // The runnable is created once and kept in a field so that every
                        // removeCallbacks call targets this same instance.
                        if (mPlayerRunnable == null) {
                            mPlayerRunnable = () -> {
                                stopPlayAnim("play complete", true);
                            };
                        }
                        // For example, a 6000 ms video schedules the stop at 5300 ms. A video
                        // shorter than 700 ms produces a negative delay, which the handler treats
                        // as zero, so it stops right away.
                        mVideoContainer.postDelayed(mPlayerRunnable,
                                dur - ANIM_TOTAL_DURATION);
                    }
                } catch (Exception e) {
                    // In debug builds the error propagates. Otherwise it is only logged, and the
                    // player keeps running.
                    if (app.logging.Logger2.isDebugMode()) {
                        throw e;
                    }
                    Logger2.logError(TAG, "onPrepared error " + e.getMessage());
                }
            });

            mPlayerController.setOnCompletionListener(mediaPlayer -> {
                Logger2.logError(TAG,
                        "initPlayer onCompletion end");
            });

            mPlayerController.setOnErrorListener((player, what, extra) -> {
                Logger2.logError(TAG, "video play error what=", what, " extra=", extra);
                // A playback error ends the run at once, without the reverse animation. Returning
                // false leaves the error unhandled by this listener.
                stopPlayAnim("playOnError",  false);
                return false;
            });
        }

        /**
         * Collects the tag holders of one horizontal-scroll row. Each call that reaches a
         * RecyclerViewRow clears the list first, so after initTopViewBackground walks the list
         * children, only the last such row it visited remains.
         */
        private void initTagViewList(View itemView) {
            if (!(itemView instanceof RecyclerViewRow)) {
                return;
            }
            mTagBlockHolderList.clear();

            androidx.recyclerview.widget.RecyclerView.Adapter adapter =
                    ((RecyclerViewRow) itemView).getAdapter();
            if (adapter instanceof HorizontalScrollRowModel.BaseAdapter) {
                List<BlockViewHolder> list =
                        ((HorizontalScrollRowModel.BaseAdapter) adapter).getBlockViewHolders();
                if (!CollectionUtils.isCollectionEmpty(list)) {
                    mTagBlockHolderList.addAll(list);
                }
            }
        }

        /**
         * Tints the top view with the poster color. It then walks the RecyclerView children above
         * this card and gives each one a gradient whose bottom matches the color below it and
         * whose top fades out with accumulated height. With needClearBackground false, rows
         * already in mBackgroundList are skipped, so only newly attached ones are tinted.
         */
        private void initTopViewBackground(int currentAlpha, boolean needClearBackground) {
            //设置顶部之上card的背景
            ViewParent parent = mRootView.getParent();
            // Fade range: the color is fully transparent once the accumulated height reaches 0.64
            // times the card width. For example, a 1080px-wide card fades out over 691px.
            int offsetY = (int) (mRootView.getWidth() * TOP_BACKGROUND_RANGE);
            if (needClearBackground) {
                mBackgroundList.clear();
            }
            String bottomNode;
            if (!TextUtils.isEmpty(mPosterColor)) {
                bottomNode = mPosterColor;
            } else {
                // Default grey used when the card has no poster color.
                bottomNode = "#5C5F66";
            }
            // Drops the leading '#' so that a two-digit alpha prefix can be placed in front of the
            // color digits.
            String bottomColorCode = bottomNode.substring(1);
            // The top view gets a solid color once. Its alpha starts at currentAlpha, which is 0
            // at the start of a run and then animated.
            if (!mBackgroundList.contains(mTopView)) {
                mBackgroundList.add(mTopView);
                GradientDrawable background = createGradientDrawable(bottomNode, bottomNode);
                background.setAlpha(currentAlpha);
                mTopView.setBackground(background);
            }
            // Only children of a RecyclerView parent are tinted. Any other parent leaves just the
            // top view colored.
            if (parent instanceof RecyclerView) {
                RecyclerView rview = (RecyclerView) parent;
                int index = rview.indexOfChild(mRootView);
                int i = index - 1;
                int y = 0;
                // Walks upward, from the child directly above this card to the first attached
                // child.
                for (; i >= 0; i--) {
                    View subArr = rview.getChildAt(i);
                    if (!mBackgroundList.contains(subArr)) {
                        mBackgroundList.add(subArr);
                        if (subArr instanceof ParallaxScrollLayout) {
                            // A ParallaxScrollLayout counts as a fixed 16dp toward the fade
                            // distance instead of its full height.
                            y += DensityUtils.dpToPx(rview.getContext(), 16);
                        } else {
                            y += subArr.getHeight();
                        }
                    } else {
                        continue;
                    }
                    // Fraction of the fade range used so far, capped at 1. For example, y=345 over
                    // a 691px range gives 0.5, so the top alpha is 127, written as "7f".
                    float alpha = (y * 1.0f) / offsetY;
                    alpha = alpha > 1f ? 1f : alpha;
                    //透明度固定两位十六进制
                    String temp = String.format("%02x", (int) (255 * (1 - alpha)));
                    String topNode = "#" + temp + bottomColorCode;
                    GradientDrawable background = createGradientDrawable(bottomNode, topNode);
                    background.setAlpha(currentAlpha);
                    // Only the bottom view of a parallax layout is tinted.
                    if (subArr instanceof ParallaxScrollLayout) {
                        //只设置底部视图的背景
                        ParallaxScrollLayout parallaxScrollLayout = (ParallaxScrollLayout) subArr;
                        View bottomView = parallaxScrollLayout.getBottomView();
                        if (bottomView != null) {
                            bottomView.setBackground(background);
                        }
                    } else {
                        subArr.setBackground(background);
                    }
                    // Tag views inside this child are collected so the run can recolor them.
                    initTagViewList(subArr);
                    // This child's top color becomes the next child's bottom color, so the
                    // gradient runs unbroken up the list.
                    bottomNode = topNode;
                }
            }
        }

        private void playUpperGif() {
            if (!(getCurrentModel() instanceof CombinedRowModelFilmBillboard)) {
                return;
            }
            boolean isPag = ((CombinedRowModelFilmBillboard) getCurrentModel()).isPag;
            String filePath = ((CombinedRowModelFilmBillboard) getCurrentModel()).mUpperWebpFilePath;
            if (TextUtils.isEmpty(filePath)) {
                return;
            }
            if (isPag && mUpperPagView != null) {
                CardViewUtils.show(mUpperPagView);
                CardViewUtils.hide(mUpperGifView);
                mUpperPagView.play();
            } else if (!isPag && mUpperGifView != null) {
                CardViewUtils.hide(mUpperPagView);
                Uri uri = UriUtils.parseUri("file://" + filePath);
                if (uri != null) {
                    mUpperGifView.setVisibility(View.VISIBLE);
                    mUpperGifView.setImageURI(uri, getImageListener(mUpperGifView)); //更新文件地址
                }
            }
        }

        /**
         * Uses the view's own queue when a view is given: a positive delay is posted with that
         * delay, and zero or less is posted at once. Without a view, it posts to a main-thread
         * Handler.
         */
        private void postDelay(View view, Runnable runnable, int delay) {
            if (view != null) {
                if (delay > 0) {
                    view.postDelayed(runnable, delay);
                } else {
                    view.post(runnable);
                }
            } else {
                new Handler(Looper.getMainLooper()).postDelayed(runnable, delay);
            }
        }

        private void preloadKeyBlockGifImage(CombinedRowModelFilmBillboard.ViewHolderAnim viewHolderAnim) {
            if (viewHolderAnim != null && !TextUtils.isEmpty(viewHolderAnim.mPosterGifUrl)) {
                ImageLoader.loadImage(CardContext.getContext(), viewHolderAnim.mPosterGifUrl,
                        new AbstractImageLoader.ImageListener() {
                            @Override
                            public void onErrorResponse(int errorCode) {
                                Logger2.verbose(TAG,
                                        "preloadKeyBlockGifImage errorCode " + errorCode);
                            }

                            @Override
                            public void onSuccessResponse(Bitmap mPosterBitmap, String url) {
                                Logger2.verbose(TAG,
                                        "preloadKeyBlockGifImage success");
                            }
                        });
            }
        }

        /**
         * Prepares the PAG overlay from the downloaded file with auto-play off. The view hides
         * itself when the animation ends. It returns without doing anything unless the model is a
         * billboard with an overlay path and isPag is true.
         */
        private void preloadPag() {
            if (!(getCurrentModel() instanceof CombinedRowModelFilmBillboard)) {
                return;
            }
            boolean isPag = ((CombinedRowModelFilmBillboard) getCurrentModel()).isPag;
            String filePath = ((CombinedRowModelFilmBillboard) getCurrentModel()).mUpperWebpFilePath;
            if (TextUtils.isEmpty(filePath)) {
                return;
            }
            if (isPag && mUpperPagView != null) {
                try {
                    mUpperPagView.setAutoPlay(false);
                    mUpperPagView.setAnimation(new FileInputStream(filePath),
                            new AnimationListener() {
                                @Override
                                public void onAnimationEnd() {
                                    super.onAnimationEnd();
                                    CardViewUtils.hide(mUpperPagView);
                                }
                            }, null, false);
                } catch (FileNotFoundException e) {
                    // A missing file propagates in debug builds. Otherwise it is logged and the
                    // run continues without the overlay.
                    if (app.logging.Logger2.isDebugMode()) {
                        throw new RuntimeException(e);
                    }
                    Logger2.error(TAG, "pagplay error " + e.getMessage());
                }
            }
        }

        /**
         * Undoes the tinting: it clears every stored background and lets parallax layouts reapply
         * their own bottom color. It returns tag backgrounds to the theme token color, clears icon
         * filters, restores tag text to its color resource, and resets the remembered alpha to
         * fully opaque.
         */
        private void resetChildViewBackground() {
            if (!CollectionUtils.isCollectionEmpty(mBackgroundList)) {
                for (View view : mBackgroundList) {
                    view.setBackground(null);
                    if (view instanceof ParallaxScrollLayout) {
                        ((ParallaxScrollLayout) view).applyBottomColor();
                    }
                }
            }

            if (!CollectionUtils.isCollectionEmpty(mTagBlockHolderList)) {
                for (BlockViewHolder viewHolder : mTagBlockHolderList) {
                    Object tag = viewHolder.mRootView.getTag(ViewIds.tag_bg_layout);
                    if (tag instanceof FrameLayout) {
                        int alpha = TokenHolder.INSTANCE.getBgToken().getColor();
                        ((FrameLayout) tag).setBackgroundColor(alpha);
                    }

                    Object tag1 = viewHolder.mRootView.getTag(ViewIds.tag_icon);
                    if (tag1 instanceof QiyiDraweeView) {
                        ((ImageView) tag1).clearColorFilter();
                    }

                    tag1 = viewHolder.mRootView.getTag(ViewIds.tag_text);
                    if (tag1 instanceof QYControlTextView) {
                        QYControlTextView textView = (QYControlTextView) tag1;
                        textView.setTextColor(textView.getResources().getColor(ColorRes.tag_text_color));
                    }
                }
            }

            mCurrentAlpha = 255;
        }

        /**
         * Puts the grid back to rest. It then hides the bottom button, empties the video
         * container, resets the hollow view, restores the card height, and returns tags and
         * backgrounds to normal. It is called when either animator set is cancelled, when the
         * reverse set ends, and on an abrupt stop with no set running.
         */
        private void resetViewStatus() {
            // A non-zero translation on frame 3 is used as the sign that the forward slide ran. In
            // that case every frame's translation is cleared, and so is the alpha of each frame
            // that was faded.
            if (frame3View.getTranslationY() != 0) {
                frame1View.setTranslationY(0);
                frame1View.setAlpha(1.0F);
                frame2View.setTranslationY(0);
                frame3View.setTranslationY(0);
                if (frame4View != null) {
                    frame4View.setTranslationY(0);
                }
                if (frame5View != null) {
                    frame5View.setTranslationY(0);
                }
                if (frame6View != null) {
                    frame6View.setTranslationY(0);
                }
                if (frame7View != null) {
                    frame7View.setTranslationY(0);
                    frame7View.setAlpha(1.0F);
                }
                if (frame8View != null) {
                    frame8View.setTranslationY(0);
                    frame8View.setAlpha(1.0F);
                }
                if (frame9View != null) {
                    frame9View.setTranslationY(0);
                    frame9View.setAlpha(1.0F);
                }
            }

            if (mBottomBtnLayout.getAlpha() != 0) {
                mBottomBtnLayout.setAlpha(0);
            }

            // The container is emptied on a later main-thread pass rather than inside the current
            // animator or stop callback.
            mVideoContainer.post(() -> {
                mVideoContainer.removeAllViews();
            });
            mHollowAnimView.reset(mHollowBgColor);
            ViewGroup.LayoutParams lp = mCardContentView.getLayoutParams();
            //恢复高度
            if (cardOriginalHeight > 0) {
                if (lp.height != cardOriginalHeight) {
                    lp.height = cardOriginalHeight;
                    mCardContentView.setLayoutParams(lp);
                }
            }

            // Tag backgrounds go back to full white opacity before the tag list itself is reset.
            setTagListBackgroundAlpha(false, 1.0f);

            resetChildViewBackground();
        }

        /**
         * Builds the show statistics from the card's button-event JSON and sends them. The values
         * are rpage, the card's block, pic_type (defaulting to "3"), r when the event has
         * statistics, and rseat. A missing or unparsable event still sends with those defaults.
         */
        private void sendShowPingback(Card card) {
            Map<String, String> eventStatistics = new HashMap<>();
            Event event =
                    GsonUtils.fromJson(card.getValueFromKv("ip_prompt_act.button_click_event"),
                            Event.class);
            if (event != null) {
                EventStatistics statistics = new EventStatistics();
                if (event.getStatisticsMap() != null) {
                    statistics.setStatisticsMap(event.getStatisticsMap());
                }
                event.eventStatistics = statistics;
            }

            eventStatistics.put("rpage", CardDataUtils.getRpage(card));
            eventStatistics.put("block",
                    card.getStatistics() != null ? card.getStatistics().getBlock() : "");
            eventStatistics.put("pic_type", event != null && event.getStatistics() != null
                    && event.getStatistics().getPb_map() != null ? event.getStatistics()
                    .getPb_map().get("pic_type") : "3");

            if (event != null && event.getStatistics() != null) {
                eventStatistics.put("r", event.getStatistics().getR());
            }

            String rseat = CardDataUtils.getRseat(event, "");
            eventStatistics.put("rseat", rseat);
            PingbackSender.create("36", eventStatistics).send();
        }

        /**
         * Maps a 0..1 fraction to 0..255 and applies it to the hollow view, the mark, and every
         * stored background, including parallax bottom views. For example, 0.5 becomes 127.
         */
        private void setAllViewBackgroundAlpha(float alpha) {
            int currentAlpha = (int) (DEFAULT_ALPHA * alpha);
            mCurrentAlpha = currentAlpha;
            mHollowAnimView.startAlphaAnim(alpha);
            if (mMarkView != null) {
                mMarkView.setAlpha(alpha);
            }
            for (int i = 0; i < mBackgroundList.size(); i++) {
                View subView = mBackgroundList.get(i);
                if (subView.getBackground() != null) {
                    subView.getBackground().setAlpha(currentAlpha);
                }
                if (subView instanceof ParallaxScrollLayout) {
                    View bottomView = ((ParallaxScrollLayout) subView).getBottomView();
                    if (bottomView != null && bottomView.getBackground() != null) {
                        bottomView.getBackground().setAlpha(currentAlpha);
                    }
                }
            }
        }

        /**
         * Turns tag text and icons white for the colored background, or restores the normal text
         * color and clears the icon filter. Any failure is reported and does not break the
         * animation.
         */
        private void setTagElementColor(boolean whiteColor) {
            if (CollectionUtils.isCollectionEmpty(mTagBlockHolderList)) {
                return;
            }
            try {
                for (int i = 0; i < mTagBlockHolderList.size(); i++) {
                    BlockViewHolder viewHolder = mTagBlockHolderList.get(i);
                    Object object = viewHolder.mRootView.getTag(ViewIds.tag_text);
                    if (object instanceof QYControlTextView) {
                        QYControlTextView textView = (QYControlTextView) object;
                        if (whiteColor) {
                            if (textView.getCurrentTextColor() != Color.WHITE) {
                                textView.setTextColor(Color.WHITE);
                            }
                        } else {
                            int color = textView.getResources()
                                    .getColor(ColorRes.tag_text_color);
                            if (textView.getCurrentTextColor() != color) {
                                textView.setTextColor(color);
                            }
                        }
                    }

                    object = viewHolder.mRootView.getTag(ViewIds.tag_icon);
                    if (object instanceof QiyiDraweeView) {
                        ImageView imageView = (ImageView) object;
                        if (whiteColor) {
                            imageView.setColorFilter(Color.WHITE);
                        } else {
                            imageView.clearColorFilter();
                        }
                    }
                }
            } catch (Exception e) {
                ErrorReporter.report(e);
            }
        }

        /**
         * Sets every tag background to opaque white scaled by the alpha, clamped to at least 0.2.
         * For example, the forward run's value of 0.9 passes 0.1, which becomes 0.2, so tags never
         * vanish completely.
         */
        private void setTagListBackgroundAlpha(boolean alpha, float alphaValue) {
            if (CollectionUtils.isCollectionEmpty(mTagBlockHolderList)) {
                return;
            }

            float realAlphaValue = Math.max(alphaValue, MIN_ALPHA_TAG);
            for (int i = 0; i < mTagBlockHolderList.size(); i++) {
                BlockViewHolder viewHolder = mTagBlockHolderList.get(i);
                Object object = viewHolder.mRootView.getTag(ViewIds.tag_bg_layout);
                if (object instanceof FrameLayout) {
                    //白
                    int color = TokenHolder.TokenManager.getAliColorOpaqueFillWhite().getColor();
                    int alphaColor = ColorUtils.withAlpha(color, realAlphaValue);
                    ((FrameLayout) object).setBackgroundColor(alphaColor);
                }
            }
        }

        //开始从透明到有色的动画
        private void startBackgroundAlphaAnim() {
            initTopViewBackground(0, true);
            initHollowViewBackground(mPosterBitmap);
            ValueAnimator animator = ValueAnimator.ofFloat(0, 1).setDuration(ANIM_DURATION);
            animator.addUpdateListener((animation) -> {
                float alphaValue = (float) animation.getAnimatedValue();
                setAllViewBackgroundAlpha(alphaValue);
                setTagListBackgroundAlpha(true, 1 - alphaValue);
            });
            mRootView.postDelayed((() -> {
                setTagElementColor(true);
            }), 450L);
            animator.setStartDelay(ANIM_DELAY);
            animator.start();
        }

        //开始从显示到隐藏的动画
        private void startHollowAnim() {
            Logger2.logError(TAG,
                    "startHollowAnim mHollowAnimView is null " + (mHollowAnimView == null));
            if (mHollowAnimView == null) {
                return;
            }

            int defaultPosterRadius = ScreenUtils2.dipToPx(6);
            int switchPosterRadius = SwitchCenter.getSwitchQuery().getInt("ip_anim_poster_radius");
            // A positive switch value overrides the default 6dp poster corner radius.
            int posterRadius = switchPosterRadius > 0 ? switchPosterRadius : defaultPosterRadius;
            try {
                // Backgrounds are built before the hollow view is initialised, so the hollow
                // starts over its blurred layer.
                startBackgroundAlphaAnim();
                mHollowAnimView.init(mPosterKeyView, HOLLOW_VIEW_HORIZONTAL_MARGIN, posterRadius,
                        getHollowDefaultColor());
                mAnimatorSet = new AnimatorSet();

                AnimatorSet set = new AnimatorSet();

                // Frame 1 fades out. Frames 2, 3, 5, 6, 8 and 9 slide down by one first row plus
                // divider, and frames 8 and 9 also fade out. Frames 4 and 7 stay in place.
                ValueAnimator animator1 = createAlphaAnim(frame1View, 1f, 0);
                int offsetY = getTranslationY();
                ValueAnimator animator2 = createTranslationYAnim(frame2View, offsetY);
                ValueAnimator animator3 = createTranslationYAnim(frame3View, offsetY);
                ValueAnimator animator4 = createTranslationYAnim(frame5View, offsetY);
                ValueAnimator animator5 = createTranslationYAnim(frame6View, offsetY);
                ValueAnimator animator6 = createTranslationYAnim(frame8View, offsetY);
                ValueAnimator animator7 = createTranslationYAnim(frame9View, offsetY);
                ValueAnimator animator8 = createAlphaAnim(frame8View, 1f, 0);
                ValueAnimator animator9 = createAlphaAnim(frame9View, 1f, 0);

                // The element set runs from 280 to 580 ms. The bottom button fades in from 300 to
                // 580 ms, so both finish together.
                set.setDuration(ANIM_DURATION).playTogether(animator1, animator2, animator3,
                        animator4, animator5, animator6, animator7, animator8, animator9);
                //延迟执行元素动画
                set.setStartDelay(ANIM_DELAY);
                //底部按钮的展示动画
                ValueAnimator animatorBottom = createAlphaAnim(mBottomBtnLayout, 0f, 1.0f);
                animatorBottom.setStartDelay(ANIM_DURATION);
                animatorBottom.setDuration(ANIM_DELAY);

                mAnimatorSet.playTogether(set, animatorBottom);
                // A cancelled forward run resets everything straight away.
                mAnimatorSet.addListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationCancel(Animator animation) {
                        super.onAnimationCancel(animation);
                        resetViewStatus();
                    }
                });
                mAnimatorSet.start();

                //开启镂空区域动画
                mHollowAnimView.startAnim(true);
            } catch (Exception e) {
                if (app.logging.Logger2.isDebugMode()) {
                    throw e;
                }
                //不能影响播放视频
                Logger2.error(TAG, "startHollowAnim  error " + e.getMessage());
            }
        }

        //开始从有色到透明的动画
        private void startHollowAnimReverse() {
            mAnimatorSetReverse = new AnimatorSet();
            //底部按钮的消失动画
            ValueAnimator animatorBottom = createAlphaAnim(mBottomBtnLayout, 1.0f, 0f);
            animatorBottom.setDuration(160L);

            AnimatorSet set = new AnimatorSet();
            ValueAnimator animator1 = createAlphaAnim(frame1View, 0f, 1f);

            ValueAnimator animator2 = createTranslationYAnim(frame2View, 0);
            ValueAnimator animator3 = createTranslationYAnim(frame3View, 0);
            ValueAnimator animator4 = createTranslationYAnim(frame5View, 0);
            ValueAnimator animator5 = createTranslationYAnim(frame6View, 0);
            ValueAnimator animator6 = createTranslationYAnim(frame8View, 0);
            ValueAnimator animator7 = createTranslationYAnim(frame9View, 0);
            ValueAnimator animator8 = createAlphaAnim(frame8View, 0f, 1f);
            ValueAnimator animator9 = createAlphaAnim(frame9View, 0f, 1f);

            //透明色变化动画
            ValueAnimator animatorBackgroundAlpha = ValueAnimator.ofFloat(0, 1);
            // This background fade is started on its own, outside mAnimatorSetReverse, so
            // cancelling that set does not stop it.
            animatorBackgroundAlpha.addUpdateListener((animation) -> {
                float alphaValue = (float) animation.getAnimatedValue();
                setAllViewBackgroundAlpha(1 - alphaValue);
                setTagListBackgroundAlpha(false, alphaValue);
            });
            mRootView.postDelayed((() -> {
                setTagElementColor(false);
            }), 200L);
            animatorBackgroundAlpha.setDuration(ANIM_DURATION).setStartDelay(20L);


            //播放动画
            animatorBackgroundAlpha.start();
            set.playTogether(animator1, animator2, animator3, animator4, animator5, animator6,
                    animator7, animator8, animator9);
            set.setDuration(ANIM_DURATION).setStartDelay(20L);

            mAnimatorSetReverse.playTogether(animatorBottom, set);
            mAnimatorSetReverse.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationCancel(Animator animation) {
                    super.onAnimationCancel(animation);
                    resetViewStatus();
                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    super.onAnimationEnd(animation);
                    CardViewUtils.hide(mAnimViewContainer);
                    resetViewStatus();
                }
            });
            mAnimatorSetReverse.start();

            //关闭镂空区域动画
            mHollowAnimView.startAnim(false);
        }

        /**
         * Posts doStartPlayAnim after the delay in the switch "ip_anim_start_delay", where zero or
         * less means next frame. Any throwable from the attempt propagates only in debug builds.
         */
        private void startPlayAnim(ViewHolderAnim viewHolderAnim, boolean checkCurrent,
                String from) {
            //设置动画执行逻辑
            int delay = SwitchCenter.getSwitchQuery().getInt("ip_anim_start_delay");
            Runnable runnable = () -> {
                try {
                    doStartPlayAnim(viewHolderAnim, checkCurrent, from);
                } catch (Throwable t) {
                    if (app.logging.Logger2.isDebugMode()) {
                        throw t;
                    }
                    Logger2.error(TAG, "stopPlayAnim  error " + t.getMessage());
                }
            };

            postDelay(viewHolderAnim.mRootView, runnable, delay);
        }

        /**
         * Ends a run. With noDelay true (the scheduled stop at video end), the reverse animation
         * plays. With false (errors, pause, detach), the overlay is hidden at once and any running
         * set is cancelled, or the views are reset directly. Either way the overlay and the
         * scheduled stop are cleared.
         */
        private void stopPlayAnim(String from, boolean noDelay) {
            if (!isPlayingAnim) {
                return;
            }
            Logger2.logError(TAG, from, " stopPlayAnim fromPlayFinished=" + noDelay);
            try {
                // The flag is cleared first, so a second stop request during this one returns
                // immediately.
                isPlayingAnim = false;
                // Half a second later, the animation task is returned to idle priority on the main
                // thread.
                postDelay(null, () -> {
                    try {
                        TaskManager.setIdlePriority(ViewIds.ip_anim_task);
                    } catch (Exception e) {
                        ErrorReporter.report(e);
                    }

                }, 500);

                if (!noDelay) {
                    CardViewUtils.hide(mAnimViewContainer);
                    //取消动画
                    if (mAnimatorSet != null && mAnimatorSet.isRunning()) {
                        // Cancelling fires the set's cancel listener, which calls resetViewStatus,
                        // so no direct reset is needed on this branch.
                        mAnimatorSet.cancel();
                    } else if (mAnimatorSetReverse != null && mAnimatorSetReverse.isRunning()) {
                        mAnimatorSetReverse.cancel();
                    } else {
                        resetViewStatus();
                    }
                } else {
                    startHollowAnimReverse();
                }
                CardViewUtils.hide(mUpperPagView);

                mUpperPagView.stop();
                // Removes the pending stop so it cannot fire after this run has ended.
                mVideoContainer.removeCallbacks(mPlayerRunnable);
                ModuleFetcher.getQYPageModule().removeIpAnimFromPriority();
                Logger2.logError(TAG, "stopPlayAnim end");
            } catch (Throwable t) {
                if (app.logging.Logger2.isDebugMode()) {
                    throw t;
                }
                Logger2.error(TAG, "stopPlayAnim  error " + t.getMessage());
            }
        }

        /**
         * True when any part of the poster is on screen. It is false with no key poster, for
         * example when the card is not flagged.
         */
        public boolean isPosterKeyViewVisible() {
            if (mPosterKeyView == null) {
                return false;
            }
            return mPosterKeyView.getLocalVisibleRect(new Rect());
        }

        /**
         * Pause and invisible events stop the run abruptly and release the player after a delay.
         * Resume and visible events mark the holder visible and try to start again, checking the
         * current model first.
         */
        @Override
        public void onEvent(LifecycleEvent event) {
            super.onEvent(event);
            Logger2.log(TAG, "onEvent ", event, ";hashCode", getCurrentModel().hashCode());
            if (event == LifecycleEvent.ON_PAUSE || event == LifecycleEvent.ON_INVISIBLETOUSER) {
                Runnable runnable = () -> {
                    try {
                        mIsVisible = false;
                        stopPlayAnim("onEvent=" + event, false);
                        destroyPlayer();
                    } catch (Throwable t) {
                        t.printStackTrace();
                    }
                };
                // The switch "ip_anim_stop_delay" sets the delay. Zero or less falls back to 200
                // ms.
                int stopDelay = SwitchCenter.getSwitchQuery().getInt("ip_anim_stop_delay");
                if (stopDelay <= 0) {
                    stopDelay = 200;
                }
                postDelay(mRootView, runnable, stopDelay);
            } else if (event == LifecycleEvent.ON_RESUME
                    || event == LifecycleEvent.ON_VISIBLETOUSER) {
                mIsVisible = true;
                startPlayAnim(this, true, "onEvent=" + event);
            }
        }

        @Override
        public void onScrollStateChanged(ViewGroup parent, int state) {
            super.onScrollStateChanged(parent, state);
            // The state is recorded before anything else, so download callbacks and attach see the
            // latest value.
            mScrollState = state;
            if (state == RecyclerView.SCROLL_STATE_IDLE) {
                Logger2.debug(TAG, "SCROLL_STATE_IDLE startPlayAnim");
                // While a run is active, newly attached rows above are tinted at the current
                // alpha, unless the switch "ip_anim_scroll_check_view" is "0". Playback paused by
                // onScrolled resumes once the poster is visible again.
                if (isPlayingAnim) {
                    if (!"0".equals(
                            SwitchCenter.getSwitchQuery().getString("ip_anim_scroll_check_view"))) {
                        initTopViewBackground(mCurrentAlpha, false);
                    }
                    if (isPosterKeyViewVisible() && !mPlayerController.isPlaying()) {
                        Logger2.logError(TAG, "resume play poster visible");
                        mPlayerController.resume();
                        mUpperGifView.resume();
                        mUpperPagView.play();
                        // The stop is re-posted from the remaining time. For example, 3000 ms left
                        // schedules it at 2300 ms.
                        mVideoContainer.postDelayed(mPlayerRunnable,
                                mPlayerController.getRemainingTime()
                                        - ANIM_TOTAL_DURATION);
                    }
                }
                // Called on every idle state. When a run is already active, the isPlayingAnim
                // guard makes it return.
                startPlayAnim(this, true, "onScrollStateChanged");
            }
        }

        @Override
        public void onScrolled(ViewGroup recyclerView, int dx, int dy) {
            super.onScrolled(recyclerView, dx, dy);
            //不可见的时候pause video
            if (isPlayingAnim && !isPosterKeyViewVisible() && mPlayerController.isPlaying()) {
                Logger2.logError(TAG, "pause play poster not visible");
                mUpperGifView.pause();
                mUpperPagView.pause();
                mPlayerController.pause();
                mVideoContainer.removeCallbacks(mPlayerRunnable);
            }
        }

        @Override
        public void onViewAttachedToWindow(BaseCardViewHolder viewHolder) {
            super.onViewAttachedToWindow(viewHolder);
            //展示动画
            if (mScrollState == RecyclerView.SCROLL_STATE_IDLE) {
                startPlayAnim(this, true, "onViewAttachedToWindow");
            }
        }

        @Override
        public void onViewDetachedFromWindow(BaseCardViewHolder viewHolder) {
            super.onViewDetachedFromWindow(viewHolder);
            // The state is forced to idle so that a later attach is allowed to start playback.
            mScrollState = RecyclerView.SCROLL_STATE_IDLE;
            Logger2.debug(TAG, "onViewDetachedFromWindow");
            // Detaching ends the run abruptly and releases the player, so a reattached view builds
            // a fresh one.
            stopPlayAnim("onViewDetachedFromWindow", false);
            destroyPlayer();
        }

        @Override
        public void registerEventBus(ICardEventBusRegister register) {
            super.registerEventBus(register);
            register.registerYoungGen(this);
        }

        /**
         * Looks up the views that exist before the stub is inflated, and records the default
         * hollow color. The hollow view is painted with it immediately, so it starts in its
         * resting state.
         */
        public ViewHolderAnim(View itemView) {
            super(itemView);
            mCardContentView = itemView.findViewById(ViewIds.card_content);
            mVideoContainer = itemView.findViewById(ViewIds.video_container);
            mHollowAnimView = itemView.findViewById(ViewIds.hollow_anim_view);
            mHollowBgColor = getHollowDefaultColor();
            mHollowAnimView.reset(mHollowBgColor);
        }
    }

    //镂空区域高宽比
    private static final float RESOURCE_RATIO = 0.784f;
    //渐变蒙层高度相对宽度的比例
    private static final float HOLLOW_BITMAP_RATIO = 0.373f;
    //背景渐变范围（相对宽度）
    private static final float TOP_BACKGROUND_RANGE = 0.64f;
    //背景原始背景色
    private static final int originColor = 0xFF5C5F66;
    //默认不透明度
    private static final int DEFAULT_ALPHA = 255;
    //动画中标签背景透明度的最小值
    private static final float MIN_ALPHA_TAG = 0.2F;
}
