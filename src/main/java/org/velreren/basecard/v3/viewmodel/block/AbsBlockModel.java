/*
 * Abstract view model for one block inside a card row. It builds the block's root view, works out
 * its width from the row layout and styles, creates its view holder, and binds the block's images,
 * marks, texts, buttons, events and backgrounds onto that holder. The constructor captures the row
 * model, row, block and params, and resolves the theme and background colour. createView then
 * inflates the view and sizes it through getBlockWidth and initBlockWidth. bindViewData wraps
 * onBindViewData, which may remeasure before running the block, list and keyed binders in a fixed
 * order. Mark models from initMarkModels, the cached widths and the configChangeTime stamp set by
 * requestLayout are shared between these phases. Registered listeners are told before and after
 * both view creation and binding.
 */
package org.velreren.basecard.v3.viewmodel.block;

import android.content.Context;
import android.content.res.Configuration;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.velreren.baselib.utils.NumberUtils;
import com.velreren.qyui.component.QYControlAvatar;
import com.velreren.qyui.component.QYControlButton;
import com.velreren.qyui.component.QYControlButtonCard;
import com.velreren.qyui.component.QYControlIconTextView;
import com.velreren.qyui.component.QYControlImageView;
import com.velreren.qyui.component.QYControlLabel;
import com.velreren.qyui.component.QYControlTextView;
import com.velreren.qyui.component.token.TokenManager;
import com.velreren.qyui.component.token.TokenOverrides;
import com.velreren.qyui.style.AbsStyle;
import com.velreren.qyui.style.StyleSet;
import com.velreren.qyui.style.css.BorderRadius;
import com.velreren.qyui.style.css.Width;
import com.velreren.qyui.style.unit.Sizing;
import com.velreren.qyui.style.unit.Spacing;

import java.lang.ref.WeakReference;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import screen.size.ConfigChangeListener;
import screen.size.ScreenSizes;

import org.velreren.basecard.common.config.CardSwitch;
import org.velreren.basecard.common.exception.CardRuntimeException;
import org.velreren.basecard.common.statics.CardContext;
import org.velreren.basecard.common.utils.CardLogger;
import org.velreren.basecard.common.utils.CollectionUtils;
import org.velreren.basecard.common.utils.ResourceIdCache;
import org.velreren.basecard.common.utils.ScreenUtils2;
import org.velreren.basecard.common.utils.ImageLoadHelper;
import org.velreren.basecard.common.utils.CardViewUtils;
import org.velreren.basecard.v3.ad.CupidDataUtils;
import org.velreren.basecard.v3.adapter.ICardAdapter;
import org.velreren.basecard.v3.builder.mark.IMarkViewBuilder;
import org.velreren.basecard.v3.constant.RowModelType;
import org.velreren.basecard.v3.data.Card;
import org.velreren.basecard.v3.data.Page;
import org.velreren.basecard.v3.data.component.Block;
import org.velreren.basecard.v3.data.element.Button;
import org.velreren.basecard.v3.data.element.Element;
import org.velreren.basecard.v3.data.element.Image;
import org.velreren.basecard.v3.data.element.Mark;
import org.velreren.basecard.v3.data.element.Meta;
import org.velreren.basecard.v3.data.element.Video;
import org.velreren.basecard.v3.data.event.Event;
import org.velreren.basecard.v3.data.splitview.SplitViewUtils;
import org.velreren.basecard.v3.exception.statistics.model.CardExStatsCardModel;
import org.velreren.basecard.v3.helper.ICardHelper;
import org.velreren.basecard.v3.layout.CardLayout;
import org.velreren.basecard.v3.localfeeds.LocalFeedManager;
import org.velreren.basecard.v3.localfeeds.protocol.ILocalFeed;
import org.velreren.basecard.v3.pipeline.bind.ICardBlockViewBinder;
import org.velreren.basecard.v3.pipeline.render.ICardViewRenderer;
import org.velreren.basecard.v3.style.viewrender.IViewStyleRenderHelper;
import org.velreren.basecard.v3.style.Theme;
import org.velreren.basecard.v3.style.render.BlockRenderUtils;
import org.velreren.basecard.v3.style.render.StaticLayoutBuilder;
import org.velreren.basecard.v3.style.viewrender.ViewStyleRenderHelper;
import org.velreren.basecard.v3.utils.CardDataUtils;
import org.velreren.basecard.v3.utils.CardV3StatisticUtils;
import org.velreren.basecard.v3.utils.CardViewHelper;
import org.velreren.basecard.v3.utils.DebugViewModelLeak;
import org.velreren.basecard.v3.utils.ViewIdUtils;
import org.velreren.basecard.v3.viewholder.AbsViewHolder;
import org.velreren.basecard.v3.viewholder.BlockViewHolder;
import org.velreren.basecard.v3.viewholder.RowViewHolder;
import org.velreren.basecard.v3.viewmodel.mark.AbsMarkViewModel;
import org.velreren.basecard.v3.viewmodel.row.AbsRowModel;
import org.velreren.basecard.v3.widget.ButtonView;
import org.velreren.basecard.v3.widget.IconTextView;
import org.velreren.basecard.v3.widget.MetaView;
import org.velreren.basecore.aeanimation.QYAnimationView;
import org.velreren.basecore.imageloader.AbstractImageLoader;
import org.velreren.basecore.widget.viewer.QyPanoramaView;
import org.velreren.context.QyContext;
import org.velreren.context.font.FontUtils;
import org.velreren.screentools.WindowSizeType;

import ids.ViewIds;

import app.screen.PopWrapLauncher;

import app.devicecheck.DeviceChecks;

import app.switches.SwitchCenter;

import app.error.ErrorReporter;

import util.ColorUtils;

import app.logging.Logger2;

import player.ui.QyIconHolder;
import player.ui.TokenReceiver;

/**
 * Generic over the concrete holder and params types. onCreateViewHolder(View) falls back to the
 * deprecated two-argument overload, which returns null, and createViewHolder then calls
 * setViewType on the result. A subclass must therefore override one of them, and getLayoutId or
 * translateXML, so that a view and a non-null holder exist.
 */
public abstract class AbsBlockModel<VH extends BlockViewHolder, P extends BlockParams>
        implements ICardBlockViewBinder<VH>, ISkinModel, ConfigChangeListener {
    private static final String TAG = "AbsBlockModel";

    /**
     * Sentinel for a width or height that is left to the layout. Its value equals
     * ViewGroup.LayoutParams.WRAP_CONTENT, so passing it into layout params means wrap content.
     */
    private static final int WIDTH_UNSPECIFIED = -2;
    /**
     * Holds the sentinel until bindBlock stores the root view's measured height on each bind.
     */
    public int mBlockHeight = WIDTH_UNSPECIFIED;
    /**
     * ARGB colour from setRealBackColor. It stays 0 when the block has no show_control, and it is
     * applied in setBackground only when neither a background image nor a CSS background exists.
     */
    public int mBackColor = 0;
    /**
     * Looked up once in the constructor from the card's "entity_unique_id" value. It stays null
     * when the block has no card.
     */
    public ILocalFeed mLocalFeed;
    public Theme theme;
    /**
     * One slot per entry of the block's imageItemList at the time of the last initMarkModels call.
     * A slot stays null when that image is null or has neither marks nor click marks.
     */
    public AbsMarkViewModel[][] markViewModels;
    /**
     * The same mark arrays keyed by the hashCode of the image name. Two names with equal hash
     * codes share one key, and the later image wins.
     */
    public SparseArray<AbsMarkViewModel[]> markViewModelsByNames;
    protected AbsRowModel mAbsRowModel;
    protected CardLayout.CardRow mRow;
    protected Block mBlock;
    /**
     * Copied from params.blockMargin. It is used as the gap between ratio blocks in width maths
     * and as the left margin in getParams. getNRowScreenExactWidth may set it to 0 for shadow
     * layouts.
     */
    protected int mBlockGap;
    /**
     * Timestamp set by requestLayout. onBindViewData remeasures when it is positive and differs
     * from the stamp stored on the holder.
     */
    protected long configChangeTime;
    protected Spacing mRowPadding;
    /**
     * View id of the block to the left; -1 means none. When ViewIdUtils accepts it, getParams adds
     * a RIGHT_OF rule and a left margin.
     */
    protected int mLeftBlockViewId = -1;
    /**
     * Starts true so the first bind counts as changed. isModelDataChanged reports true regardless
     * while the CSS debug tool is on.
     */
    protected boolean isModelDataChange = true;
    /**
     * One-shot flag from requestLayout. onBindViewData clears it as soon as it remeasures.
     */
    protected boolean isRequestLayout = false;
    /**
     * 每行Block数量.
     */
    protected int mRowBlockCount = -1;
    /**
     * Adapter position from params. At -1, getBlockWidth returns the sentinel instead of computing
     * a width.
     */
    protected int mPosition = -1;
    protected IMarkViewBuilder markViewBuilder;
    /**
     * Integer.MIN_VALUE means unset. Any other value from setBlockWidth short-circuits every width
     * computation.
     */
    private int mOutSetBlockWidth = Integer.MIN_VALUE;
    /**
     * Externally supplied height. Integer.MIN_VALUE means none was set; this class stores it and
     * never reads it itself.
     */
    private int mOutsetBlockHeight = Integer.MIN_VALUE;
    /**
     * Last width computed by getBlockWidth(Context, int). It stays Integer.MIN_VALUE until that
     * runs.
     */
    private int mBlockWidth = Integer.MIN_VALUE;
    /**
     * When true, foldable and HD devices no longer force a remeasure on every bind.
     */
    public boolean mCustomSize = false;
    private Object mTag;
    /**
     * Created lazily on the first registration and reset to null by clearBlockListeners.
     */
    private Set<IBlockModelListener<VH>> mModelListeners;
    /**
     * Weak references, so the model does not keep recycled holders alive.
     */
    private WeakReference<VH> mVHRef;
    private WeakReference<VH> mDebugVHRef;
    /**
     * True only while bindViewData runs onBindViewData. Debug builds use it to reject direct
     * calls.
     */
    private boolean bindViewCalled;
    private P mParams;

    /**
     * The block is mandatory and a null block throws at once. Params are copied before the theme
     * and background colour are resolved. initBackColor is overridable and runs here, so an
     * override executes before the subclass's own field initializers.
     */
    public AbsBlockModel(AbsRowModel rowModel, CardLayout.CardRow row, Block block,
                         P params) {
        mAbsRowModel = rowModel;
        mRow = row;
        mBlock = block;

        if (mBlock == null) {
            throw new CardRuntimeException("block is Null");
        }

        bindExtraParams(params);

        // The row model's theme takes precedence; the page theme is used only when there is no row
        // model. theme stays null when neither exists.
        if (mAbsRowModel != null) {
            theme = mAbsRowModel.getTheme();
        } else if (mBlock != null && mBlock.card != null && mBlock.card.page != null) {
            theme = mBlock.card.page.getTheme();
        }

        initBackColor(mBlock);

        if (mBlock.card != null) {
            mLocalFeed = LocalFeedManager.getLocalFeedById(mBlock.card.getVauleFromKv("entity_unique_id"));
        }
    }

    /**
     * Hook called once from the constructor. The default defers to setRealBackColor.
     */
    protected void initBackColor(Block block) {
        setRealBackColor(block);
    }

    /**
     * Chooses background_color_dark or background_color by whether the block's page theme name is
     * in dark mode, then parses it. checkAndRefreshTheme calls this again so that a theme switch
     * changes mBackColor.
     */
    protected void setRealBackColor(Block block) {
        if (block != null && block.show_control != null) {
            boolean isDarkMode = CardContext.isDarkMode(Page.PageThemeUtils.getPageThemeName(block));
            mBackColor = ColorUtils.parseColor(isDarkMode ?
                    block.show_control.background_color_dark : block.show_control.background_color);
        }
    }

    /**
     * 计算block的宽度，需要考虑所在行的总宽度以及内边距。
     */
    protected int initBlockWidth(Context context, int position) {
        // Resolution order: an EXACT style width on the block, then non-body rows and two card
        // types, which return the sentinel, then the ratio rules of the row. Every computed width
        // loses the block's left and right style margins and is rounded with +0.5 before the int
        // cast.
        double blockWidth;
        StyleSet styleSet = mBlock.getStyleSetV2(this.theme);
        if (styleSet != null) {
            AbsStyle absStyle = styleSet.getWidth();
            if (absStyle != null) {
                Sizing size = (Sizing) absStyle.getAttribute();
                // A fixed block width beats all row maths. For example, EXACT 300 with margins 10
                // and 10 gives 280.
                if (size.getUnit() == Sizing.SizeUnit.EXACT) {
                    // 说明width是写死的
                    blockWidth = size.getSize() - getHorizontalOffset(styleSet);
                    return (int) (blockWidth + 0.5);
                }
            }
        }

        // The card is resolved from the row model and may be null; both card type checks below
        // tolerate that.
        Card card = CardDataUtils.getCard(getRowModel());
        //如果是非Body，block的宽度交给属性决定了
        if (mRow.rowType != RowModelType.BODY) {
            return WIDTH_UNSPECIFIED;
        }
        if (card != null && card.card_Type == 33) {
            return WIDTH_UNSPECIFIED;
        }
        // "N" rows pick a ratio cyclically by position modulo the ratio count. For a single
        // PERCENT ratio of 0.25 in a 1080 row with gap 20 and ratio padding 40: the exact sum is 0
        // and getNRowScreenExactWidth gives 4*20+40=120, so the width is (1080-0-120)*0.25=240,
        // less margins.
        if ("N".equals(mRow.getBlockCount()) && CollectionUtils.isNotEmpty(mRow.getRatioList())) {
            Sizing size = mRow.getRatioList().get(position % mRow.getRatioList().size());
            switch (size.getUnit()) {
                case PERCENT:
                    blockWidth = (getRowWidth(context) - getExactShowBlockWidth() - getNRowScreenExactWidth()) * size.getSize()
                            - getHorizontalOffset(styleSet);
                    break;
                case EXACT:
                    blockWidth = size.getSize() - getHorizontalOffset(styleSet);
                    break;
                case AUTO:
                default:
                    return WIDTH_UNSPECIFIED;
            }
        } else {
            // The gap total stays 0 when there are no ratios, so such a block spans the whole row
            // width.
            float interval = 0.0f;
            //存在ratio，则按照ratio来计算
            if (CollectionUtils.isNotEmpty(mRow.getRatioList())) {
                // Gaps sit only between blocks, so n ratios contribute n-1 gaps. For example, 3
                // ratios with a gap of 24 give 48.
                interval = (float) (mRow.getRatioList().size() - 1) * mBlockGap;
                if (mRow.isAverage()) {
                    // The average mode ignores each ratio's unit. With a row of 1080, 3 ratios and
                    // a gap of 24: (1080-48)/3=344, less margins.
                    blockWidth = (getRowWidth(context) - interval) / mRow.getRatioList().size()
                            - getHorizontalOffset(styleSet);
                } else {
                    // A PERCENT block takes its share of what remains after the fixed blocks and
                    // gaps. With ratios [EXACT 200, PERCENT 0.5, PERCENT 0.5], a row of 1000 and a
                    // gap of 10: (1000-200-20)*0.5=390.
                    Sizing size = mRow.getRatioList().get(position % mRow.getRatioList().size());
                    switch (size.getUnit()) {
                        case PERCENT:
                            blockWidth = (double) (getRowWidth(context) - getExactShowBlockWidth() - interval) * size.getSize()
                                    - getHorizontalOffset(styleSet);
                            break;
                        case EXACT:
                            blockWidth = size.getSize() - getHorizontalOffset(styleSet);
                            break;
                        case AUTO:
                            return WIDTH_UNSPECIFIED;
                        // A unit outside the three handled ones makes the block take the full row
                        // minus the gaps.
                        default:
                            blockWidth = (getRowWidth(context) - interval) * 1.0 - getHorizontalOffset(styleSet);
                            break;
                    }
                }
            } else {
                // With no ratios, this card type leaves the width unspecified instead of spanning
                // the row.
                if (card != null && card.card_Type == 16) {
                    return WIDTH_UNSPECIFIED;
                }
                blockWidth = (getRowWidth(context) - interval) * 1.0 - getHorizontalOffset(styleSet);
            }
        }
        return (int) (blockWidth + 0.5);
    }

    /**
     * Total width reserved by EXACT ratios. PERCENT blocks subtract it before applying their
     * fraction.
     */
    private int getExactShowBlockWidth() {
        int showBlockWidthCount = 0;
        if (CollectionUtils.isNotEmpty(mRow.getRatioList())) {
            for (Sizing size : mRow.getRatioList()) {
                if (size.getUnit() == Sizing.SizeUnit.EXACT) {
                    showBlockWidthCount += size.getSize();
                }
            }
        }
        return showBlockWidthCount;
    }

    /**
     * Sum of the left and right margins of the given style set; 0 when the style set or its margin
     * is absent. Padding is not included here.
     */
    private int getHorizontalOffset(StyleSet styleSet) {
        int horizontalOffset = 0;
        if (styleSet != null) {
            AbsStyle<Spacing> absStyle = styleSet.getMargin();
            if (absStyle != null) {
                horizontalOffset = absStyle.getAttribute().getLeft() + absStyle.getAttribute().getRight();
            }
        }
        return horizontalOffset;
    }

    /**
     * Extra width to remove in "N" rows. It applies only when the ratio list is a single PERCENT
     * entry, and equals columns*gap+ratio padding, with columns = (int)(1/fraction). For example,
     * 0.3 gives 3 columns. More than one ratio, or a non-percent ratio, returns 0. An empty list
     * gives 0 columns, so only the ratio padding is returned.
     */
    private int getNRowScreenExactWidth() {
        int showBlockWidthCount = 0;
        int ratioPadding = mRow.getRatioSuffixPaddingSize(this.theme);
        //列数
        int columnCount = 0;
        if (CollectionUtils.isNotEmpty(mRow.getRatioList())) {
            if (mRow.getRatioList().size() > 1) {
                return 0;
            }
            Sizing size = mRow.getRatioList().get(0);
            if (size == null || size.getUnit() != Sizing.SizeUnit.PERCENT) {
                return 0;
            }
            columnCount = (int) (1 / size.getSize());
        }
        int blockGap;
        // Shadow layouts write 0 into the mBlockGap field itself, not just into the local. Later
        // getParams margins for this model therefore also use 0.
        if (mBlock != null && isShadowLayout()) {
            mBlockGap = 0;
            blockGap = mBlockGap;
        } else if (mBlockGap == 0 && !TextUtils.isEmpty(mRow.getBlockGapStyle())) {
            StyleSet blockGapStyle = theme != null ? theme.getStyleSetV2(mRow.getBlockGapStyle()) : null;
            blockGap = blockGapStyle != null
                    && blockGapStyle.getWidth() != null
                    ? blockGapStyle.getWidth().getSizeInt()
                    : mBlockGap;
        } else {
            blockGap = mBlockGap;
        }
        showBlockWidthCount += columnCount * blockGap + ratioPadding;
        return showBlockWidthCount;
    }

    /**
     * A non-zero id is inflated through CardViewHelper. Returning 0 makes onCreateView try
     * getLayoutFileName and then the deprecated onCreateView overload.
     */
    public abstract int getLayoutId(Block block);

    /**
     * Deprecated 使用getLayoutId
     */
    @Deprecated
    @SuppressWarnings("unused")
    public String getLayoutFileName(Block block) {
        return null;
    }

    /**
     * Rebuilds both mark lookups from scratch on every call. A null builder returns early and
     * leaves any earlier arrays in place. The builder is kept so that bindImageList can rebuild
     * when the block asks for "update_mark".
     */
    protected void onInitMarkModels(IMarkViewBuilder markViewBuilder) {
        if (markViewBuilder == null) {
            return;
        }

        this.markViewBuilder = markViewBuilder;

        if (mBlock != null) {
            final int count = CollectionUtils.sizeOf(mBlock.imageItemList);
            if (count == 0) {
                return;
            }
            markViewModels = new AbsMarkViewModel[count][];
            markViewModelsByNames = new SparseArray<>();

            for (int i = 0; i < count; i++) {
                Image image = mBlock.imageItemList.get(i);
                if (image != null) {
                    Map<String, Mark> marks = image.marks;
                    Map<String, List<Mark>> clickMarkList = image.clickMarks;
                    // Only images that carry marks or click marks get an array; the other slots
                    // remain null, and bindMarks then builds marks on demand.
                    if (marks != null || clickMarkList != null) {
                        markViewModels[i] = createMarkModels(marks, clickMarkList, markViewBuilder);
                        if (!TextUtils.isEmpty(image.name)) {
                            markViewModelsByNames.put(image.name.hashCode(), markViewModels[i]);
                        }
                    }
                } else {
                    // A null image is logged only in debug builds; its slot stays null and binding
                    // continues.
                    if (Logger2.isDebug()) {
                        String msg = String.format("block的imageItemList中有null项，请确认是否数据问题。rpage:%s, block_type:%s", getRpage(), getBlock().block_type);
                        Logger2.log(TAG, msg);
                    }
                }
            }
        }
    }

    /**
     * Final entry point, so callers always go through the overridable onInitMarkModels hook.
     */
    public final void initMarkModels(IMarkViewBuilder markViewBuilder) {
        onInitMarkModels(markViewBuilder);
    }

    /**
     * The private overloads funnel into onCreateMarkModels so that a subclass overrides one hook
     * for both the precomputed and the on-demand mark arrays.
     */
    private AbsMarkViewModel[] createMarkModels(Map<String, Mark> marks, IMarkViewBuilder markViewBuilder) {
        return createMarkModels(marks, null, markViewBuilder);
    }


    private AbsMarkViewModel[] createMarkModels(Map<String, Mark> marks, Map<String, List<Mark>> clickMarks, IMarkViewBuilder markViewBuilder) {
        return onCreateMarkModels(marks, clickMarks, markViewBuilder);
    }

    /**
     * Convenience overload with no click marks.
     */
    protected AbsMarkViewModel[] onCreateMarkModels(Map<String, Mark> marks, IMarkViewBuilder markViewBuilder) {
        return onCreateMarkModels(marks, null, markViewBuilder);
    }

    /**
     * Default construction of mark models is delegated to BlockRenderUtils, passing this model as
     * context for the marks.
     */
    protected AbsMarkViewModel[] onCreateMarkModels(Map<String, Mark> marks, Map<String, List<Mark>> clickMarks, IMarkViewBuilder markViewBuilder) {
        return BlockRenderUtils.createMarkModels(marks, clickMarks, markViewBuilder, this);
    }

    /**
     * Tries translateXML first, then the layout id, then the deprecated file name, and finally the
     * deprecated onCreateView overload. Only the layout id and file name paths get layout params
     * here; createView adds params for the other paths when the view has none.
     */
    protected View onCreateView(ViewGroup parent) {
        View view = translateXML(parent);
        if (view != null) {
            return view;
        }
        int layoutId = getLayoutId(mBlock);
        if (layoutId != 0) {
            view = createViewFromLayoutFile(parent.getContext(), layoutId);
        } else {
            String fileName = getLayoutFileName(mBlock);
            if (TextUtils.isEmpty(fileName)) {
                return onCreateView(parent, CardContext.getResourcesTool());
            } else {
                view = createViewFromLayoutFile(parent.getContext(), fileName);
            }
        }
        // Params carry the width computed for mPosition and the RIGHT_OF rule for the left
        // neighbour.
        view.setLayoutParams(getParams(parent,
                getBlockWidth(parent.getContext(), mPosition), mLeftBlockViewId));
        return view;
    }

    /**
     * Deprecated fallback reached through onCreateViewHolder(View). It returns null unless a
     * subclass overrides it.
     */
    @Deprecated
    @SuppressWarnings("unused")
    public VH onCreateViewHolder(View view, ResourceIdCache mResIdCache) {
        return null;
    }

    /**
     * Final so listener notification and parameter fallback cannot be bypassed. Before-create
     * listeners fire first, then creation, then missing params are filled, then the split-view
     * check, and finally the view-created listeners.
     */
    @Override
    public final View createView(ViewGroup parent) {
        notifyBeforeCreateView(parent);
        View view = onCreateView(parent);
        if (view.getLayoutParams() == null) {
            view.setLayoutParams(getParams(parent,
                    getBlockWidth(parent.getContext(), mPosition), mLeftBlockViewId));
        }

        // Replacing the params with 0x0 discards any rules and margins set earlier, so a block
        // hidden by split view takes no space.
        if (SplitViewUtils.checkSplitViewBlockInvisible(getBlock())) {
            view.setLayoutParams(new ViewGroup.LayoutParams(0, 0));
        }

        notifyViewCreated(parent, view);
        CardLogger.logInfo("StaggeredGridRowModel", "block_type:" + getBlock().block_type);
        return view;
    }

    /**
     * create viewholder during oncreatview
     *
     * @param view block root view
     */
    protected VH onCreateViewHolder(View view) {
        // Default path to the deprecated overload; subclasses normally override this method
        // instead.
        return onCreateViewHolder(view, CardContext.getResourcesTool());
    }

    /**
     * The holder is tagged with getBlockViewType, which is the block's block_type.
     */
    @Override
    public final VH createViewHolder(View view) {
        VH viewHolder = onCreateViewHolder(view);
        viewHolder.setViewType(getBlockViewType());
        return viewHolder;
    }

    /**
     * Deprecated last fallback of onCreateView; it returns null unless overridden.
     */
    @Deprecated
    @SuppressWarnings("unused")
    public View onCreateView(ViewGroup parent, ResourceIdCache mResIdCache) {
        return null;
    }

    /**
     * The image is bound before its marks. Marks need a RelativeLayout parent, or a view that is a
     * TokenReceiver, in which case the parent passed on is null because the first branch already
     * ruled out a RelativeLayout. Otherwise debug builds throw when the image has marks, and
     * release builds skip marks silently.
     */
    protected void bindImageAndMark(VH viewHolder, ImageView imageView,
                                    Image imageItem, AbsMarkViewModel[] markRef,
                                    int holderWidth, int holderHeight, ICardHelper cardHelper) {
        bindImage(imageItem, imageView, holderWidth, holderHeight, cardHelper);

        ViewParent parent = imageView.getParent();
        if (parent instanceof RelativeLayout) {
            bindMarks(imageItem, markRef, viewHolder, (RelativeLayout) parent, imageView, cardHelper);
        } else if (imageView instanceof TokenReceiver) {
            bindMarks(imageItem, markRef, viewHolder, parent instanceof RelativeLayout ? ((RelativeLayout) parent) : null, imageView, cardHelper);
        } else if (CardContext.isDebug() && imageItem.marks != null) {
            throw new RuntimeException(mBlock + "   ImageView's parent "
                    + imageView.getParent() + " not a RelativeLayout! please check layout.");
        }

    }

    /**
     * Null params keep the defaults: no left id, gap 0, no row padding and position -1.
     */
    protected void bindExtraParams(P params) {
        if (params != null) {
            mParams = params;
            mLeftBlockViewId = params.leftBlockViewId;
            mBlockGap = params.blockMargin;
            mRowPadding = params.rowPadding;
            mPosition = params.mPosition;
        }
    }

    /**
     * No-op hook for the skin interface; subclasses override it to apply skin changes.
     */
    @Override
    public void apply(AbsViewHolder viewHolder) {
    }

    @Override
    public void unApply(AbsViewHolder holder) {
        //ignore
    }

    /**
     * Final wrapper for every bind. It marks the bind as legitimate, notifies listeners, runs
     * onBindViewData, runs the extra hook on HD or foldable devices, and notifies listeners again.
     * A RuntimeException is rethrown in debug builds; in release builds it is reported as
     * "block_bind_data_error" with the block's card and then swallowed, which also skips the
     * after-bind listeners.
     */
    @Override
    public final void bindViewData(RowViewHolder rowViewHolder, VH viewHolder, ICardHelper cardHelper) {
        try {
            bindViewCalled = true;
            notifyBeforeBindView(viewHolder);
            onBindViewData(rowViewHolder, viewHolder, cardHelper);
            if (PopWrapLauncher.checkHd(QyContext.getAppContext()) || DeviceChecks.isFoldableDevice(QyContext.getAppContext())) {
                doSomeChangesForItem(rowViewHolder, viewHolder, cardHelper);
            }
            notifyBindView(viewHolder);
            bindViewCalled = false;

            // Debug builds keep a weak reference to the last bound holder.
            if (CardLogger.isDebug() && viewHolder != null
                    && viewHolder.mRootView != null) {
                mDebugVHRef = new WeakReference<>(viewHolder);
            }

            // In debug builds the context may be null when the holder or its card context is
            // missing; DebugViewModelLeak.check still receives this model.
            if (CardLogger.isDebug()) {
                Context context = viewHolder != null && viewHolder.getCardContext() != null ? viewHolder.getCardContext().getContext() : null;
                DebugViewModelLeak.check(context, this);
            }
        } catch (RuntimeException e) {
            if (CardContext.isDebug()) {
                throw e;
            }
            if (mBlock != null) {
                CardExStatsCardModel.obtain().setCard(mBlock.card).
                        setExType("block_bind_data_error").
                        setExDes(this + " bindViewData fail! " + e.getCause()).setCt("runerr").send();
            }
        }
    }

    /**
     * Empty hook that bindViewData invokes only on HD or foldable devices, after onBindViewData.
     */
    protected void doSomeChangesForItem(RowViewHolder rowViewHolder, VH viewHolder, ICardHelper iCardHelper) {

    }

    /**
     * In debug builds a direct call outside bindViewData throws. A null holder is a no-op. The
     * holder is stored on its root view under BLOCK_HOLDER_TAG and linked to this model before
     * anything is measured or bound.
     */
    @Override
    public void onBindViewData(RowViewHolder rowViewHolder, VH viewHolder, ICardHelper cardHelper) {
        if (CardContext.isDebug() && !bindViewCalled) {
            throw new CardRuntimeException("you cannot call onBindViewData, you should call bindViewData instead!!");
        }

        if (viewHolder == null) {
            return;
        }
        if (viewHolder.mRootView != null) {
            viewHolder.mRootView.setTag(ViewIds.BLOCK_HOLDER_TAG, viewHolder);
        }
        viewHolder.bindBlockModel(this);

        // Reads as: (not custom-sized and on a foldable or HD device) or a pending requestLayout
        // or a config stamp that differs from the holder's. For example, requestLayout stamps T; a
        // holder still stamped S remeasures and is re-stamped T, so the next bind skips on the
        // stamp test.
        if (!mCustomSize && (DeviceChecks.isFoldableDevice(QyContext.getAppContext()) || PopWrapLauncher.checkHd(QyContext.getAppContext()))
                || this.isRequestLayout
                || (this.configChangeTime > 0 && viewHolder.getTimeStamp() != this.configChangeTime)) {
            this.isRequestLayout = false;
            viewHolder.setTimeStamp(configChangeTime);
            onMeasure(rowViewHolder, viewHolder);
        }

        // bindBlock runs first so that the block height, events, row colour, CSS and background
        // are in place. The binders that pair views with items by index then run before the ones
        // keyed by name.
        bindBlock(rowViewHolder, viewHolder, cardHelper);
        bindImageList(viewHolder, mBlock, viewHolder.height, cardHelper);
        bindImageListV2(viewHolder, mBlock, viewHolder.height, cardHelper);
        bindPanoramaImageList(viewHolder, mBlock, viewHolder.height, cardHelper);
        bindMetaList(viewHolder, mBlock, viewHolder.height, cardHelper);
        bindMetaListV2(viewHolder, mBlock, viewHolder.height, cardHelper);
        bindButtonList(viewHolder, mBlock, viewHolder.height, cardHelper);
        bindButtonListV2(viewHolder, mBlock, viewHolder.height, cardHelper);
    }

    /**
     * Empty attach hook for subclasses.
     */
    public void onViewAttachedToWindow(VH holder) {

    }

    /**
     * Empty detach hook for subclasses.
     */
    public void onViewDetachedFromWindow(VH holder) {

    }

    /**
     * Recomputes the width and writes it into the root view's existing layout params. Any
     * exception, such as missing params, is rethrown in debug builds and ignored in release
     * builds, keeping the old width.
     */
    protected void onMeasure(RowViewHolder rowViewHolder, VH viewHolder) {
        if (viewHolder != null) {
            try {
                if (viewHolder.mRootView != null) {
                    viewHolder.mRootView.getLayoutParams().width = getBlockWidth(viewHolder.mRootView.getContext(), mPosition);
                }
            } catch (Exception e) {
                if (CardContext.isDebug()) {
                    throw e;
                }
            }
        }
    }

    /**
     * The measured height is 0 until Android has measured the root view, so mBlockHeight reflects
     * the last layout pass. The background is set last, after onBindBlockClass has rendered the
     * block's CSS class.
     */
    protected void bindBlock(RowViewHolder rowViewHolder, VH viewHolder, ICardHelper cardHelper) {
        mBlockHeight = viewHolder.mRootView.getMeasuredHeight();
        bindBlockEvent(viewHolder, this.mBlock);
        setRowBackgroundColor(rowViewHolder, mBlock);
        onBindBlockClass(viewHolder, cardHelper);
        setBackground(viewHolder, this.mBackColor, this.mBlock);
    }

    /**
     * Pag binding passes no image listener, so configImageListener is not consulted here.
     */
    protected void bindPag(Image image, QYAnimationView pagView, int holderWidth, int holderHeight, ICardHelper cardHelper) {
        BlockRenderUtils.bindPag(this, image, pagView, null, holderWidth, holderHeight, cardHelper, false);
    }

    /**
     * Unlike bindImageAndMark, there is no TokenReceiver case: marks are bound only when the
     * parent is a RelativeLayout.
     */
    protected void bindPanoramaAndMark(VH viewHolder, QyPanoramaView imageView,
                                       Image imageItem, AbsMarkViewModel[] markRef, int holderWidth, int holderHeight,
                                       ICardHelper cardHelper) {
        bindPanoramaImage(imageItem, imageView, holderWidth, holderHeight, cardHelper);

        ViewParent parent = imageView.getParent();
        if (parent instanceof RelativeLayout) {
            bindMarks(imageItem, markRef, viewHolder, (RelativeLayout) parent, imageView, cardHelper);
        } else if (CardContext.isDebug() && imageItem.marks != null) {
            throw new RuntimeException(mBlock + "   ImageView's parent "
                    + imageView.getParent() + " not a RelativeLayout! please check layout.");
        }
    }

    /**
     * A TokenReceiver pag view gets its marks with a null parent. Any other parent throws in debug
     * builds when marks exist.
     */
    protected void bindPagAndMark(VH viewHolder, QYAnimationView pagView,
                                  Image imageItem, AbsMarkViewModel<?>[] markRef, int holderWidth, int holderHeight,
                                  ICardHelper cardHelper) {
        bindPag(imageItem, pagView, holderWidth, holderHeight, cardHelper);

        ViewParent parent = pagView.getParent();
        if (parent instanceof RelativeLayout) {
            bindMarks(imageItem, markRef, viewHolder, (RelativeLayout) parent, pagView, cardHelper);
        } else if (pagView instanceof TokenReceiver) {
            bindMarks(imageItem, markRef, viewHolder, null, pagView, cardHelper);
        } else if (CardContext.isDebug() && imageItem.marks != null) {
            throw new RuntimeException(mBlock + "   ImageView's parent "
                    + pagView.getParent() + " not a RelativeLayout! please check layout.");
        }
    }

    /**
     * Panorama views are bound through the generic image path without an image listener.
     */
    protected void bindPanoramaImage(Image image, QyPanoramaView imageView, int holderWidth,
                                     int holderHeight, ICardHelper cardHelper) {
        BlockRenderUtils.bindImage(this, image, imageView, holderWidth, holderHeight, cardHelper, false);
    }

    /**
     * Only the first panorama view is used, paired with the first image whose show_control reports
     * panorama. Its mark slot comes from that image's index. A matching image with a null url
     * leaves the view as it is. No match hides the view and clears its marks.
     */
    protected void bindPanoramaImageList(VH viewHolder, Block block,
                                         int holderHeight, ICardHelper cardHelper) {
        final int count = CollectionUtils.sizeOf(viewHolder.panoramaViewList);
        if (count == 0) {
            return;
        }

        final int size = CollectionUtils.sizeOf(block.imageItemList);

        QyPanoramaView panoramaView = viewHolder.panoramaViewList.get(0);

        if (count >= 1) {
            Image imageItem = null;
            int position = -1;
            {
                // find DefaultPanorama image data
                for (int i = 0; i < size; i++) {
                    final Image usedImageItem = mBlock.imageItemList.get(i);
                    if (usedImageItem != null && usedImageItem.show_control != null
                            && usedImageItem.show_control.isPanorama()) {
                        imageItem = usedImageItem;
                        position = i;
                        break;
                    }
                }
            }

            if (imageItem != null) {
                if (imageItem.url != null) {
                    AbsMarkViewModel[] markRef  = null;
                    if (markViewModels != null && position > -1) {
                        markRef = markViewModels[position];
                    }
                    bindPanoramaAndMark(viewHolder, panoramaView, imageItem,
                            markRef, viewHolder.mRootView.getLayoutParams().width, holderHeight, cardHelper);
                    bindElementEvent(viewHolder, panoramaView, imageItem);
                    if (imageItem.displayMeasureSample) {
                        viewHolder.setDisplayMeasureSampleView(panoramaView);
                    }
                }
            } else {
                CardViewUtils.hide(panoramaView);
                ViewParent parent = panoramaView.getParent();
                if (parent instanceof RelativeLayout) {
                    goneMarks(viewHolder, (RelativeLayout) parent, panoramaView, cardHelper);
                }
            }
        }
    }

    /**
     * Passes the listener from configImageListener so that subclasses can observe loading of this
     * view.
     */
    protected void bindImage(Image image, ImageView imageView, int holderWidth, int holderHeight, ICardHelper cardHelper) {
        BlockRenderUtils.bindImage(this, image, imageView, configImageListener(imageView, image), holderWidth, holderHeight, cardHelper, false);
    }

    /**
     * Variant for images shown inside a TextView; it also passes the holder and theme to
     * BlockRenderUtils.
     */
    protected void bindImage(AbsViewHolder holder, Image image, TextView textView, int holderWidth, int holderHeight, ICardHelper cardHelper) {
        BlockRenderUtils.bindImage(this, holder, theme, image, textView, null, holderWidth, holderHeight, cardHelper, false);
    }

    /**
     * Returns null by default, which means no listener.
     */
    @SuppressWarnings("unused")
    protected AbstractImageLoader.ImageListener configImageListener(ImageView imageView, Image image) {
        return null;
    }

    /**
     * When no precomputed marks exist, fresh mark models are built from the card helper's mark
     * view builder on each call; they are not stored back into markViewModels. With a null image,
     * as from goneMarks, nothing is built and nulls reach BlockRenderUtils.
     */
    protected void bindMarks(Image image, AbsMarkViewModel[] markRef, BlockViewHolder iconTitleBar, RelativeLayout parent,
                             View imageView, ICardHelper cardHelper) {
        if (markRef == null && image != null) {
            Map<String, Mark> marks = image.marks;
            Map<String, List<Mark>> clickMarkList = image.clickMarks;
            if (marks != null || clickMarkList != null) {
                if (cardHelper != null) {
                    markRef = createMarkModels(marks, clickMarkList, cardHelper.getBlockBuilderFactory().getMarkViewBuilder());
                }
            }
        }
        BlockRenderUtils.bindMarks(this, image, markRef, iconTitleBar, parent, imageView, cardHelper);
    }

    /**
     * Overload without a mark array; BlockRenderUtils receives only the image.
     */
    protected void bindMarks(Image image, BlockViewHolder iconTitleBar, RelativeLayout parent,
                             View imageView, ICardHelper cardHelper) {
        BlockRenderUtils.bindMarks(this, image, iconTitleBar, parent, imageView, cardHelper);
    }

    /**
     * Dispatch by view type. QYControlLabel is checked inside the TextView branch, other TextViews
     * go to bindTextView, MetaView uses bindIconText, and QYControlIconTextView has its own
     * binder. Any other view type is left untouched. Apart from the MetaView path, the width
     * passed is the root view's layout width, not holderWidth.
     */
    protected void bindCommonTextView(AbsViewHolder holder, Meta meta,
                                      View textView, int holderWidth, int holderHeight, ICardHelper cardHelper) {
        if (textView instanceof TextView) {
            if (textView instanceof QYControlLabel) {
                QYControlLabel qycTextView = (QYControlLabel) textView;
                BlockRenderUtils.bindIconLabText(this, holder, meta,
                        qycTextView, theme, cardHelper, holder.mRootView.getLayoutParams().width, holderHeight);
            } else {
                // QYControlTextView 和 普通TextView都走这里
                BlockRenderUtils.bindTextView(this, holder, meta,
                        (TextView) textView, this.theme, cardHelper, holder.mRootView.getLayoutParams().width, holderHeight);
            }
        } else if (textView instanceof MetaView) {
            bindIconText(holder, meta, (MetaView) textView, holderWidth, holderHeight,
                    cardHelper, false);
        } else if (textView instanceof QYControlIconTextView) {
            BlockRenderUtils.bindQYControlIconTextView(this, holder, meta,
                    (QYControlIconTextView) textView, this.theme, cardHelper, holder.mRootView.getLayoutParams().width, holderHeight);
        }
    }

    /**
     * Binding with null image and marks makes BlockRenderUtils clear the marks next to this view.
     */
    protected void goneMarks(BlockViewHolder iconTitleBar, RelativeLayout parent,
                             View imageView, ICardHelper cardHelper) {
        bindMarks(null, null, iconTitleBar, parent, imageView, cardHelper);
    }

    /**
     * After binding, a meta flagged displayMeasureSample registers its view on the holder.
     */
    protected void bindIconText(AbsViewHolder holder, Meta meta,
                                IconTextView metaView, int holderWidth, int holderHeight, ICardHelper cardHelper, boolean defaultShow) {
        BlockRenderUtils.bindIconText(this, holder, meta, metaView, holderWidth, holderHeight, cardHelper, defaultShow);
        if (meta != null && meta.displayMeasureSample && metaView != null) {
            holder.setDisplayMeasureSampleView(metaView.getView());
        }
    }

    /**
     * Overload for QyIconHolder controls; it has no measure-sample registration.
     */
    protected void bindIconText(AbsViewHolder holder, Meta meta,
                                QyIconHolder iconTextControl, int holderWidth, int holderHeight, ICardHelper cardHelper, boolean defaultShow) {
        BlockRenderUtils.bindIconText(this, holder, meta, iconTextControl, holderWidth, holderHeight, cardHelper, defaultShow);
    }

    /**
     * 绑定元素的点击和长按事件
     */
    public void bindElementEvent(AbsViewHolder holder, View view, Element element) {
        // Public entry with no extra bundle.
        bindElementEvent(holder, view, element, null);
    }

    /**
     * Click and long-click events are bound together under the keys "click_event" and
     * "long_click_event". Either event may be null. A null holder or view makes this a no-op.
     */
    protected void bindElementEvent(AbsViewHolder holder, View view, Element item, Bundle extra) {
        if (view != null && holder != null) {
            holder.bindEvent(view, this, item, extra, this.getClickEvent(item),
                    "click_event",
                    this.getLongClickEvent(item),
                    "long_click_event");
        }
    }

    /**
     * Binds only the block's click event to the given view.
     */
    protected final void bindBlockEvent(BlockViewHolder holder, View view, Block item) {
        if (holder != null && view != null) {
            holder.bindEvent(view, this, item,
                    this.getClickEvent(item),
                    "click_event");
        }
    }

    /**
     * Binds only the block's long-click event to the given view.
     */
    protected final void bindBlockLongEvent(BlockViewHolder holder, View view, Block item) {
        if (holder != null && view != null) {
            holder.bindEvent(view, this, item,
                    this.getLongClickEvent(item), "long_click_event");

        }
    }

    /**
     * Binds both block events to the root view with no extra bundle. bindBlock calls this on every
     * bind.
     */
    protected void bindBlockEvent(BlockViewHolder holder, Block item) {
        if (holder != null) {
            View rootView = holder.mRootView;
            if (rootView != null) {
                holder.bindEvent(rootView, this, item,
                        null,
                        getClickEvent(item), "click_event",
                        getLongClickEvent(item), "long_click_event");
            }
        }
    }

    /**
     * Pairs views and images by index. An image qualifies when url is non-null, even if it is an
     * empty string, or when its icon id is not empty. For example, with 3 views and 2 images the
     * third view is hidden and its marks cleared, as is any view whose image fails the test.
     */
    protected void bindImageList(VH viewHolder, Block block, int holderHeight, ICardHelper cardHelper) {
        final int count = CollectionUtils.sizeOf(viewHolder.imageViewList);
        if (count == 0) {
            return;
        }

        final int size = CollectionUtils.sizeOf(block.imageItemList);

        for (int i = 0; i < count; i++) {
            ImageView imageView = viewHolder.imageViewList.get(i);
            if (imageView != null) {
                if (i < size) {
                    Image imageItem = mBlock.imageItemList.get(i);
                    if (imageItem != null && (imageItem.url != null || !TextUtils.isEmpty(imageItem.getIconId()))) {
                        AbsMarkViewModel[] markRef = null;
                        if (this.markViewModels != null) {
                            Map<String, String> map = block.other;
                            if (map != null && "1".equals(map.get("update_mark"))) {
                                // "update_mark" = "1" rebuilds every mark model on every bind
                                // before slot i is read. This happens only when markViewModels was
                                // built earlier.
                                initMarkModels(this.markViewBuilder);
                            }
                            markRef = markViewModels[i];
                        }
                        bindImageAndMark(viewHolder, imageView, imageItem,
                                markRef, viewHolder.mRootView.getLayoutParams().width, holderHeight, cardHelper);
                        bindElementEvent(viewHolder, imageView, imageItem);
                        if (imageItem.displayMeasureSample) {
                            viewHolder.setDisplayMeasureSampleView(imageView);
                        }
                        continue;
                    }
                }

                CardViewUtils.hide(imageView);
                ViewParent parent = imageView.getParent();
                if (parent instanceof RelativeLayout) {
                    goneMarks(viewHolder, (RelativeLayout) parent, imageView, cardHelper);
                }
            }
        }
    }

    /**
     * Single-view variant used by the keyed binders. QYControlImageView additionally gets the
     * collect mark and event, using the holder's current block model.
     */
    protected void bindImageList(VH viewHolder, ImageView imageView, Image imageItem, AbsMarkViewModel[] markRef,
                                 int holderHeight, ICardHelper cardHelper) {
        if (imageView != null) {
            bindImageAndMark(viewHolder, imageView, imageItem,
                    markRef, viewHolder.mRootView.getLayoutParams().width, holderHeight, cardHelper);
            bindElementEvent(viewHolder, imageView, imageItem);
            if (imageItem.displayMeasureSample) {
                viewHolder.setDisplayMeasureSampleView(imageView);
            }
            if (imageView instanceof QYControlImageView) {
                BlockRenderUtils.bindCollectMarkAndEvent(viewHolder, viewHolder.getCurrentBlockModel(), mBlock, imageItem, imageView);
            }
        }
    }

    /**
     * Keyed binding: each map key is the rSeat used to look up the default image, and the overload
     * of onBindImage or onBindPagView is chosen by the map's value type.
     */
    protected void bindImageListV2(VH viewHolder, Block block,
                                   int holderHeight, ICardHelper cardHelper) {
        if (CollectionUtils.mapSize(viewHolder.imageViewMap) > 0) {
            for (Map.Entry<String, ImageView> entry : viewHolder.imageViewMap.entrySet()) {
                onBindImage(viewHolder, block.imageItemList, entry.getValue(), entry.getKey(), cardHelper);
            }
        }
        if (CollectionUtils.mapSize(viewHolder.controlImageViewMap) > 0) {
            for (Map.Entry<String, QYControlImageView> entry : viewHolder.controlImageViewMap.entrySet()) {
                onBindImage(viewHolder, block.imageItemList, entry.getValue(), entry.getKey(), cardHelper);
            }
        }

        //pag
        if (CollectionUtils.mapSize(viewHolder.pagViewMap) > 0) {
            for (Map.Entry<String, QYAnimationView> entry : viewHolder.pagViewMap.entrySet()) {
                onBindPagView(viewHolder, block.imageItemList, entry.getValue(), entry.getKey(), cardHelper);
            }
        }
    }


    /**
     * metaViewList takes precedence; textViewList is used only when metaViewList is null or empty.
     * Views beyond the meta count are hidden, and views within it are bound even if their meta is
     * null.
     */
    protected void bindMetaList(VH viewHolder,
                                Block block, int holderHeight, ICardHelper cardHelper) {
        final int size = CollectionUtils.sizeOf(block.metaItemList);

        if (viewHolder.metaViewList != null && viewHolder.metaViewList.size() > 0) {

            final int count = CollectionUtils.sizeOf(viewHolder.metaViewList);
            if (count == 0) {
                return;
            }

            for (int i = 0; i < count; i++) {
                MetaView metaView = viewHolder.metaViewList.get(i);

                if (i < size) {
                    this.bindMeta(viewHolder, block.metaItemList.get(i), metaView,
                            viewHolder.mRootView.getLayoutParams().width, holderHeight, cardHelper);
                } else {
                    CardViewUtils.hide(metaView);
                }
            }
        } else {
            if (viewHolder.textViewList != null && viewHolder.textViewList.size() > 0) {

                final int count = CollectionUtils.sizeOf(viewHolder.textViewList);
                if (count == 0) {
                    return;
                }

                for (int i = 0; i < count; i++) {
                    View textView = viewHolder.textViewList.get(i);
                    if (i < size) {
                        bindCommonTextView(viewHolder, block.metaItemList.get(i), textView,
                                viewHolder.mRootView.getLayoutParams().width, holderHeight, cardHelper);
                    } else {
                        CardViewUtils.hide(textView);
                    }
                }
            }
        }
    }

    /**
     * The MetaView overload of onBindMeta is empty by default, so metaViewMap entries are bound
     * only when a subclass overrides it. The first loop reads mBlock and the others read block;
     * onBindViewData passes mBlock to both.
     */
    protected void bindMetaListV2(VH viewHolder,
                                  Block block, int holderHeight, ICardHelper cardHelper) {
        if (CollectionUtils.mapSize(viewHolder.metaViewMap) > 0) {
            for (Map.Entry<String, MetaView> entry : viewHolder.metaViewMap.entrySet()) {
                onBindMeta(viewHolder, mBlock.metaItemList, entry.getValue(), entry.getKey(), cardHelper);
            }
        }
        if (CollectionUtils.mapSize(viewHolder.controlTextViewMap) > 0) {
            for (Map.Entry<String, QYControlTextView> entry : viewHolder.controlTextViewMap.entrySet()) {
                onBindMeta(viewHolder, block.metaItemList, entry.getValue(), entry.getKey(), cardHelper);
            }
        }
        if (CollectionUtils.mapSize(viewHolder.simpleMetaMap) > 0) {
            for (Map.Entry<String, TextView> entry : viewHolder.simpleMetaMap.entrySet()) {
                onBindTextViewMeta(viewHolder, block.metaItemList, entry.getValue(), entry.getKey(), cardHelper);
            }
        }
        if (CollectionUtils.mapSize(viewHolder.iconTextViewMap) > 0) {
            for (Map.Entry<String, QYControlIconTextView> entry : viewHolder.iconTextViewMap.entrySet()) {
                onBindMeta(viewHolder, block.metaItemList, entry.getValue(), entry.getKey(), cardHelper);
            }
        }
    }


    /**
     * Binds a MetaView as an icon text with defaultShow false.
     */
    @SuppressWarnings("unused")
    protected void bindMeta(AbsViewHolder holder, Meta meta,
                            MetaView metaView, int holderWidth, int holderHeight, ICardHelper cardHelper) {
        bindIconText(holder, meta, metaView, holderWidth, holderHeight, cardHelper, false);
    }

    /**
     * Each index holds a group of alternative buttons, and getDefaultButton picks one. A group
     * without a default leaves its view unchanged rather than hidden. Views beyond the group count
     * are hidden.
     */
    protected void bindButtonList(VH viewHolder, Block block, int holderHeight, ICardHelper cardHelper) {
        List<List<Button>> listArray = block.buttonItemArray;

        if (CollectionUtils.isCollectionEmpty(viewHolder.buttonViewList)) {
            return;
        }

        final int size = CollectionUtils.sizeOf(listArray);
        final int count = viewHolder.buttonViewList.size();

        for (int i = 0; i < count; i++) {
            ButtonView buttonView = viewHolder.buttonViewList.get(i);

            if (i < size) {
                Button item = getDefaultButton(listArray.get(i));
                if (item != null) {
                    bindButton(viewHolder, item, buttonView, cardHelper, false);
                }
            } else {
                CardViewUtils.hide(buttonView);
            }
        }
    }

    /**
     * Shorthand that gets the card helper from the holder's adapter, null when there is no
     * adapter, with no extra bundle.
     */
    public void bindButton(AbsViewHolder absViewHolder, Map<String, List<Button>> buttonItemMap, IconTextView button, String key) {
        bindButton(absViewHolder, buttonItemMap, button, key, null, getCardHelper(absViewHolder), false);
    }

    /**
     * Same shorthand, with a caller-chosen defaultShow.
     */
    public void bindButton(AbsViewHolder absViewHolder, Map<String, List<Button>> buttonItemMap, IconTextView button, String key,
                           boolean defaultShow) {
        bindButton(absViewHolder, buttonItemMap, button, key, null, getCardHelper(absViewHolder), defaultShow);
    }

    /**
     * Picks the first button with isDefault, else the first entry. For example, [A, B(default)]
     * binds B and [A, B] binds A. An empty map or list, or a null first entry with no default,
     * hides the view.
     */
    public void bindButton(AbsViewHolder holder, Map<String, List<Button>> buttonItemMap,
                           IconTextView button, String key, Bundle extra, ICardHelper cardHelper, boolean defaultShow) {
        if (CollectionUtils.isMapEmpty(buttonItemMap)) {
            CardViewUtils.hide(button.getView());
            return;
        }
        List<Button> list = buttonItemMap.get(key);
        if (CollectionUtils.isCollectionEmpty(list)) {
            CardViewUtils.hide(button.getView());
            return;
        }
        Button buttonItem = list.get(0);
        for (Button item : list) {
            if (item != null && item.isDefault()) {
                buttonItem = item;
                break;
            }
        }

        if (buttonItem == null) {
            CardViewUtils.hide(button.getView());
            return;
        }
        bindButton(holder, buttonItem, button, cardHelper, defaultShow);
    }

    /**
     * Null when the holder has no adapter.
     */
    protected ICardHelper getCardHelper(AbsViewHolder viewHolder) {
        ICardAdapter adapter = viewHolder.getAdapter();
        if (adapter != null) {
            return adapter.getCardHelper();
        }
        return null;
    }

    /**
     * The ButtonView overload of onBindButton is empty by default, so buttonViewMap entries are
     * bound only in subclasses that override it.
     */
    protected void bindButtonListV2(VH viewHolder, Block block,
                                    int holderHeight, ICardHelper cardHelper) {
        if (CollectionUtils.mapSize(viewHolder.buttonViewMap) > 0) {
            for (Map.Entry<String, ButtonView> entry : viewHolder.buttonViewMap.entrySet()) {
                onBindButton(viewHolder, mBlock.buttonItemList, entry.getValue(), entry.getKey(), cardHelper);
            }
        }
        if (CollectionUtils.mapSize(viewHolder.controlButtonMap) > 0) {
            for (Map.Entry<String, QYControlButton> entry : viewHolder.controlButtonMap.entrySet()) {
                onBindButton(viewHolder, block.buttonItemList, entry.getValue(), entry.getKey(), cardHelper);
            }
        }
        if (CollectionUtils.mapSize(viewHolder.simpleButtonMap) > 0) {
            for (Map.Entry<String, TextView> entry : viewHolder.simpleButtonMap.entrySet()) {
                onBindTextViewButton(viewHolder, block.buttonItemList, entry.getValue(), entry.getKey(), cardHelper);
            }
        }
    }

    /**
     * Only QYControlLabel views are bound; anything else is ignored. The width comes from the root
     * view's layout params.
     */
    protected void bindQYControlLabel(AbsViewHolder holder, Meta meta,
                                      View button, int holderWidth, int holderHeight, ICardHelper cardHelper) {
        if (button instanceof QYControlLabel) {
            QYControlLabel qycButton = (QYControlLabel) button;
            BlockRenderUtils.bindIconLabText(this, holder, meta, qycButton,
                    this.theme, cardHelper, holder.mRootView.getLayoutParams().width, holderHeight);
        }
    }

    /**
     * 根据不同的类型走不同的绑定方法
     * 普通图片：QYControlImageView
     * 圆角图片：QYControlAvatar
     *
     * @param holder
     * @param imageList
     * @param imageView
     * @param rSeat
     */
    public void onBindImage(VH holder, List<Image> imageList, ImageView imageView, String rSeat, ICardHelper cardHelper) {
        // Uses the rSeat key to find the default image. It needs a non-empty url or icon id, and
        // takes marks by name hash when the name is set. Otherwise, including when the list is
        // null, the view is hidden.
        if (imageList != null) {
            Image image = CardDataUtils.findDefaultElementByKey(imageList, rSeat);
            if (image != null && (!TextUtils.isEmpty(image.url) || !TextUtils.isEmpty(image.getIconId()))) {
                AbsMarkViewModel[] markRef = null;
                if (!TextUtils.isEmpty(image.name) && markViewModelsByNames != null) {
                    markRef = markViewModelsByNames.get(image.name.hashCode());
                }
                bindImageList(holder, imageView, image, markRef, holder.height, cardHelper);
                return;
            }
        }
        CardViewUtils.hide(imageView);
    }

    /**
     * Same lookup and visibility rules as the ImageView overload, applied to an avatar view.
     */
    public void onBindImage(VH holder, List<Image> imageList, QYControlAvatar avatarView, String rSeat, ICardHelper cardHelper) {
        if (imageList != null) {
            Image image = CardDataUtils.findDefaultElementByKey(imageList, rSeat);
            if (image != null && (!TextUtils.isEmpty(image.url) || !TextUtils.isEmpty(image.getIconId()))) {
                AbsMarkViewModel[] markRef = null;
                if (!TextUtils.isEmpty(image.name) && markViewModelsByNames != null) {
                    markRef = markViewModelsByNames.get(image.name.hashCode());
                }
                bindImageList(holder, avatarView, image, markRef, holder.height, cardHelper);
                return;
            }
        }
        CardViewUtils.hide(avatarView);
    }

    /**
     * pag
     * 走的数据结构还是image
     *
     * @param viewHolder
     * @param imageList
     * @param rSeat
     */
    public void onBindImageOrPagView(VH viewHolder, List<Image> imageList, String rSeat, ICardHelper cardHelper) {
        // A url ending in ".pag" binds a pag view, created on demand with getPagView(rSeat, true),
        // and hides the image view for the same key. Any other url binds the image view and hides
        // an existing pag view. A missing image or empty url hides both. The pag path sizes from
        // holder.width, while the image path uses the root view's layout width.
        if (imageList != null) {
            Image image = CardDataUtils.findDefaultElementByKey(imageList, rSeat);
            if (image != null && !TextUtils.isEmpty(image.url)) {
                AbsMarkViewModel[] markRef = null;
                if (!TextUtils.isEmpty(image.name) && markViewModelsByNames != null) {
                    markRef = markViewModelsByNames.get(image.name.hashCode());
                }
                if (isPag(image.url)) {
                    QYAnimationView pagView = viewHolder.getPagView(rSeat, true);
                    bindPagAndMark(viewHolder, pagView, image, markRef, viewHolder.width, viewHolder.height, cardHelper);

                    ImageView imageView = viewHolder.getImageView(rSeat);
                    CardViewUtils.hide(imageView);
                } else {// 普通图片
                    ImageView imageView = viewHolder.getImageView(rSeat);
                    bindImageList(viewHolder, imageView, image, markRef, viewHolder.height, cardHelper);

                    QYAnimationView pagView = viewHolder.getPagView(rSeat, false);
                    CardViewUtils.hide(pagView);
                }
                return;
            }
        }

        // 隐藏所有
        {
            ImageView imageView = viewHolder.getImageView(rSeat);
            CardViewUtils.hide(imageView);
            QYAnimationView pagView = viewHolder.getPagView(rSeat, false);
            CardViewUtils.hide(pagView);
        }
    }

    /**
     * Binds only pag urls. A missing image, an empty url or a non-pag url hides the view.
     */
    public void onBindPagView(VH holder, List<Image> imageList, QYAnimationView pagView, String rSeat, ICardHelper cardHelper) {
        if (imageList != null) {
            Image image = CardDataUtils.findDefaultElementByKey(imageList, rSeat);
            if (image != null && !TextUtils.isEmpty(image.url)) {
                AbsMarkViewModel[] markRef = null;
                if (!TextUtils.isEmpty(image.name) && markViewModelsByNames != null) {
                    markRef = markViewModelsByNames.get(image.name.hashCode());
                }
                if (isPag(image.url)) {
                    bindPagAndMark(holder, pagView, image, markRef, holder.width, holder.height, cardHelper);
                    return;
                }
            }
        }

        CardViewUtils.hide(pagView);
    }

    /**
     * Case-sensitive suffix test, so "clip.pag" matches and "clip.PAG" does not.
     */
    protected boolean isPag(String url) {
        return url != null && url.endsWith(".pag");
    }

    /**
     * Empty by default; overriding it enables metaViewMap binding.
     */
    public void onBindMeta(VH holder, List<Meta> metaList, MetaView metaView, String rSeat, ICardHelper cardHelper) {
    }

    /**
     * The meta is looked up by rSeat and bound with holder.width; when none is found the view is
     * hidden.
     */
    public void onBindTextViewMeta(VH holder, List<Meta> metaList, TextView metaView, String rSeat, ICardHelper cardHelper) {
        Meta meta = CardDataUtils.findDefaultElementByKey(metaList, rSeat);
        if (meta != null) {
            bindCommonTextView(holder, meta, metaView, holder.width, holder.height, cardHelper);
        } else {
            CardViewUtils.hide(metaView);
        }
    }

    /**
     * Button is passed where bindCommonTextView takes a Meta, so buttons render through the same
     * text path; a missing button hides the view.
     */
    public void onBindTextViewButton(VH holder, List<Button> metaList, TextView buttonView, String rSeat, ICardHelper cardHelper) {
        Button meta = CardDataUtils.findDefaultElementByKey(metaList, rSeat);
        if (meta != null) {
            bindCommonTextView(holder, meta, buttonView, holder.width, holder.height, cardHelper);
        }else {
            CardViewUtils.hide(buttonView);
        }
    }

    /**
     * After binding, unless the "qyc_a_ignore" switch reads "-1", a clickable view whose meta has
     * spans loses its click listener when no span carries an origin action. The loop stops at the
     * first span with an action: [none, action] keeps the listener, [none, none] clears it. A null
     * or empty list of spans leaves the listener alone.
     */
    public void onBindMeta(VH holder, List<Meta> metaList, QYControlTextView metaView, String rSeat, ICardHelper cardHelper) {
        if (metaList != null) {
            Meta meta = CardDataUtils.findDefaultElementByKey(metaList, rSeat);
            if (meta != null) {
                CardViewUtils.show(metaView);
                bindCommonTextView(holder, meta, metaView, holder.mRootView.getLayoutParams().width, holder.height, cardHelper);

                if (!TextUtils.equals("-1", SwitchCenter.reader().getValue("qyc_a_ignore"))) {
                    if (metaView != null && metaView.hasOnClickListeners()) {
                        if (CollectionUtils.isNotEmpty(meta.metaSpanList)) {
                            boolean isActionExist = false;
                            for (int i = 0, size = meta.metaSpanList.size(); i < size; i++) {
                                isActionExist = !TextUtils.isEmpty(meta.metaSpanList.get(i).getOriginAction());
                                if (isActionExist) {
                                    break;
                                }
                            }
                            if (!isActionExist) {
                                metaView.setOnClickListener(null);
                                metaView.setClickable(false);
                            }
                        }
                    }
                }
                return;
            } else {
                CardViewUtils.hide(metaView);
            }
        } else {
            CardViewUtils.hide(metaView);
        }
    }

    /**
     * Same show, bind and click-stripping rules as the lookup overload, for a meta already chosen
     * by the caller.
     */
    public void onBindMeta(VH holder, Meta meta, QYControlTextView metaView, ICardHelper cardHelper) {
        if (meta != null) {
            CardViewUtils.show(metaView);
            bindCommonTextView(holder, meta, metaView, holder.mRootView.getLayoutParams().width, holder.height, cardHelper);

            if (!TextUtils.equals("-1", SwitchCenter.reader().getValue("qyc_a_ignore"))) {
                if (metaView != null && metaView.hasOnClickListeners()) {
                    if (CollectionUtils.isNotEmpty(meta.metaSpanList)) {
                        boolean isActionExist = false;
                        for (int i = 0, size = meta.metaSpanList.size(); i < size; i++) {
                            isActionExist = !TextUtils.isEmpty(meta.metaSpanList.get(i).getOriginAction());
                            if (isActionExist) {
                                break;
                            }
                        }
                        if (!isActionExist) {
                            metaView.setOnClickListener(null);
                            metaView.setClickable(false);
                        }
                    }
                }
            }
        } else {
            CardViewUtils.hide(metaView);
        }
    }

    /**
     * Shows and binds the icon-text control when a meta is found for the key, and hides it
     * otherwise or when the list is null.
     */
    public void onBindMeta(VH holder, List<Meta> metaList, QYControlIconTextView button, String rSeat, ICardHelper cardHelper) {
        if (metaList != null) {
            Meta meta = CardDataUtils.findDefaultElementByKey(metaList, rSeat);
            if (meta != null) {
                CardViewUtils.show(button);
                bindCommonTextView(holder, meta, button, holder.mRootView.getLayoutParams().width, holder.height, cardHelper);
            } else {
                CardViewUtils.hide(button);
            }
            return;
        } else {
            CardViewUtils.hide(button);
        }
    }

    /**
     * Label variant with the same show or hide rules.
     */
    public void onBindMeta(VH holder, List<Meta> metaList, QYControlLabel label, String rSeat, ICardHelper cardHelper) {
        if (metaList != null) {
            Meta meta = CardDataUtils.findDefaultElementByKey(metaList, rSeat);
            if (meta != null) {
                CardViewUtils.show(label);
                bindCommonTextView(holder, meta, label, holder.mRootView.getLayoutParams().width, holder.height, cardHelper);
            } else {
                CardViewUtils.hide(label);
            }
            return;
        }
        CardViewUtils.hide(label);
    }

    /**
     * Empty by default; overriding it enables buttonViewMap binding.
     */
    public void onBindButton(VH holder, List<Button> buttonList, ButtonView button, String rSeat, ICardHelper cardHelper) {
    }

    /**
     * Shows and binds through bindQYCButton when a default button is found for the key, and hides
     * the view otherwise.
     */
    public void onBindButton(VH holder, List<Button> buttonList, QYControlButton button, String rSeat, ICardHelper cardHelper) {
        if (buttonList != null) {
            Button buttonObj = CardDataUtils.findDefaultElementByKey(buttonList, rSeat);
            if (buttonObj != null) {
                CardViewUtils.show(button);
                this.bindQYCButton(holder, buttonObj, button, cardHelper, false);
            } else {
                CardViewUtils.hide(button);
            }
            return;
        }
        CardViewUtils.hide(button);
    }

    /**
     * QYControlButtonCard is accepted where bindQYCButton takes a QYControlButton, so it goes
     * through the same control-button binder.
     */
    public void onBindButton(VH holder, List<Button> buttonList, QYControlButtonCard button, String rSeat, ICardHelper cardHelper) {
        if (buttonList != null) {
            Button buttonObj = CardDataUtils.findDefaultElementByKey(buttonList, rSeat);
            if (buttonObj != null) {
                CardViewUtils.show(button);
                this.bindQYCButton(holder, buttonObj, button, cardHelper, false);
            } else {
                CardViewUtils.hide(button);
            }
            return;
        }
        CardViewUtils.hide(button);
    }


    /**
     * Binds a button as text. Unlike the meta overload, it does not strip click listeners.
     */
    public void onBindButton(VH holder, List<Button> buttonList, QYControlTextView button, String rSeat, ICardHelper cardHelper) {
        if (buttonList != null) {
            Button buttonObj = CardDataUtils.findDefaultElementByKey(buttonList, rSeat);
            if (buttonObj != null) {
                CardViewUtils.show(button);
                bindCommonTextView(holder, buttonObj, button, holder.mRootView.getLayoutParams().width, holder.height, cardHelper);
                return;
            }
        }
        CardViewUtils.hide(button);
    }

    /**
     * Hook that chooses one button from a group; the default defers to CardDataUtils.
     */
    protected Button getDefaultButton(List<Button> list) {
        return CardDataUtils.getDefaultButton(list);
    }

    /**
     * Looks up buttons by rule key in the block's buttonItemMap. An empty key or map does nothing;
     * the view is not hidden, unlike the map overload.
     */
    public void bindButton(AbsViewHolder holder, IconTextView button, String ruleKey) {
        if (!TextUtils.isEmpty(ruleKey)
                && mBlock != null && !CollectionUtils.isMapEmpty(mBlock.buttonItemMap)) {
            bindButton(holder, mBlock.buttonItemMap, button, ruleKey);
        }
    }

    /**
     * Sizes from the holder's own width and height.
     */
    public void bindButton(AbsViewHolder holder, Button buttonItem,
                           IconTextView button, ICardHelper cardHelper, boolean defaultShow) {
        bindButton(holder, buttonItem, button, holder.width, holder.height, cardHelper, defaultShow);
    }

    /**
     * Buttons bind as icon texts, so a flagged button also registers as the measure sample.
     */
    public void bindButton(AbsViewHolder holder, Button buttonItem,
                           IconTextView button, int holderWidth,
                           int holderHeight, ICardHelper cardHelper, boolean defaultShow) {
        bindIconText(holder, buttonItem, button, holderWidth, holderHeight, cardHelper, defaultShow);
    }

    /**
     * Sizes from the holder's own width and height.
     */
    public void bindQYCButton(AbsViewHolder holder, Button buttonItem,
                              QYControlButton button, ICardHelper cardHelper, boolean defaultShow) {
        bindQYCButton(holder, buttonItem, button, holder.width, holder.height, cardHelper, defaultShow);
    }

    /**
     * After binding, a button flagged displayMeasureSample registers the control's view as the
     * holder's measure sample.
     */
    protected void bindQYCButton(AbsViewHolder holder, Meta button,
                                 QYControlButton qycButton, int holderWidth, int holderHeight, ICardHelper cardHelper, boolean defaultShow) {
        BlockRenderUtils.bindControlButton(this, holder, button, qycButton, holderWidth, holderHeight, cardHelper, defaultShow, true);
        if (button != null && button.displayMeasureSample && qycButton != null) {
            holder.setDisplayMeasureSampleView(qycButton.getView());
        }
    }

    /**
     * A null button hides the control; otherwise it is shown before binding.
     */
    public void bindButton(VH holder, Button buttonItem,
                           QYControlButton button, ICardHelper cardHelper, boolean defaultShow) {
        if (buttonItem != null) {
            CardViewUtils.show(button);
            bindQYCButton(holder, buttonItem, button, cardHelper, defaultShow);
        } else {
            CardViewUtils.hide(button);
        }
    }

    /**
     * Card-style control with the same null-hides rule.
     */
    public void bindButton(VH holder, Button buttonItem,
                           QYControlButtonCard button, ICardHelper cardHelper, boolean defaultShow) {
        if (buttonItem != null) {
            CardViewUtils.show(button);
            bindQYCButton(holder, buttonItem, button, cardHelper, defaultShow);
        } else {
            CardViewUtils.hide(button);
        }
    }


    /**
     * Renders the block's item_class style onto the root view at the holder's size. cardHelper is
     * dereferenced, so it must not be null on this path.
     */
    protected void onBindBlockClass(VH viewHolder, ICardHelper cardHelper) {
        IViewStyleRenderHelper viewRender = cardHelper.getViewStyleRender();
        viewRender.render(theme, mBlock.item_class, mBlock, viewHolder.mRootView, viewHolder.width, viewHolder.height);
    }

    /**
     * Delegates with an unspecified height, which wraps content.
     */
    @SuppressWarnings("unused")
    public ViewGroup.LayoutParams getParams(View parent, int wrapWidth, int mLeftBlock) {
        return getParams(parent, wrapWidth, WIDTH_UNSPECIFIED, mLeftBlock);
    }

    /**
     * The row model supplies params when present; otherwise CardViewUtils builds them for the
     * parent. RelativeLayout params gain RIGHT_OF for a valid left neighbour and CENTER_HORIZONTAL
     * in footer rows. For example, a gap of 12 with a valid left id sets the margins to
     * (12,0,0,0), overwriting all four.
     */
    public ViewGroup.LayoutParams getParams(View parent, int wrapWidth, int wrapHeight, int mLeftBlock) {
        ViewGroup.LayoutParams params;
        if (mAbsRowModel != null) {
            params = mAbsRowModel.generateDefaultLayoutParams((ViewGroup) parent, wrapWidth, wrapHeight);
        } else {
            params = CardViewUtils.createLayoutParams(parent, wrapWidth, wrapHeight);
        }
        if (params instanceof RelativeLayout.LayoutParams) {
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) params;
            if (ViewIdUtils.isValidLeftId(mLeftBlock)) {
                layoutParams.addRule(RelativeLayout.RIGHT_OF, mLeftBlock);
            }
            if (mRow.rowType == RowModelType.FOOTER) {
                layoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
            }
        }
        if (ViewIdUtils.isValidLeftId(mLeftBlock) && params instanceof ViewGroup.MarginLayoutParams) {
            ((ViewGroup.MarginLayoutParams) params).setMargins(mBlockGap, 0, 0, 0);
        }
        return params;
    }

    /**
     * Inflation by id goes through CardViewHelper.
     */
    protected View createViewFromLayoutFile(Context context, int layoutId) {
        return CardViewHelper.getView(context, layoutId);
    }

    /**
     * Inflating with a null root keeps no layout params from the XML root, which is why
     * onCreateView and createView assign params afterwards.
     */
    protected View createViewFromLayoutFile(Context context, String layoutFileName) {
        return LayoutInflater.from(context).inflate(CardContext.getResourcesTool().getLayoutId(layoutFileName), null);
    }

    /**
     * Returns null by default. A non-null view skips the layout path, and createView then adds
     * params only if the view has none.
     */
    public View translateXML(ViewGroup parent) {
        return null;
    }

    /**
     * Params passed to the constructor; null when none were given.
     */
    public final P getParams() {
        return mParams;
    }

    /**
     * The CSS debug tool forces every model to count as changed.
     */
    public boolean isModelDataChanged() {
        if (CardContext.isCssDebugToolEnable()) {
            return true;
        }
        return isModelDataChange;
    }

    /**
     * Plain setter for the change flag; requestLayout also sets it to true.
     */
    public void setModelDataChange(boolean modelDataChange) {
        isModelDataChange = modelDataChange;
    }

    /**
     * Swaps in a new block and redoes only pre-rendering. The theme, background colour, local feed
     * and mark models stay as computed for the earlier block.
     */
    public void switchData(Context context, Block block) {
        mBlock = block;

        this.preRender(context);
    }

    /**
     * Only the first video counts; null when the list is empty or the block is null.
     */
    public Video getVideo() {
        if (this.mBlock != null && CollectionUtils.isNotEmpty(mBlock.videoItemList)) {
            return mBlock.videoItemList.get(0);
        }
        return null;
    }

    /**
     * Null-tolerant accessor: a null block gives no event.
     */
    protected Event getClickEvent(Block item) {
        if (item != null) {
            return item.getClickEvent();
        }
        return null;
    }

    protected Event getLongClickEvent(Block item) {
        if (item != null) {
            return item.getLongClickEvent();
        }
        return null;
    }

    /**
     * Null-tolerant accessor for element click events.
     */
    protected Event getClickEvent(Element item) {
        if (item != null) {
            return item.getClickEvent();
        }
        return null;
    }

    protected Event getLongClickEvent(Element item) {
        if (item != null) {
            return item.getLongClickEvent();
        }
        return null;
    }

    public Block getBlock() {
        return mBlock;
    }

    /**
     * @return Block的高度
     */
    public int getBlockHeight() {
        // Still the sentinel -2 before the first bind.
        return mBlockHeight;
    }

    /**
     * @param blockWidth 指定block的宽度
     */
    public void setBlockWidth(int blockWidth) {
        // Any value other than Integer.MIN_VALUE overrides all width computation; passing
        // Integer.MIN_VALUE restores it.
        mOutSetBlockWidth = blockWidth;
    }

    public int getOutsetBlockHeight() {
        return mOutsetBlockHeight;
    }

    public void setOutsetBlockHeight(int blockHeight) {
        mOutsetBlockHeight = blockHeight;
    }

    /**
     * Recomputes through initBlockWidth on every call, unless an external width was set, and
     * caches the result in mBlockWidth. A position of -1 yields the sentinel.
     */
    public int getBlockWidth(Context context, int position) {
        if (mOutSetBlockWidth != Integer.MIN_VALUE) {
            return mOutSetBlockWidth;
        }

        if (position == -1) {
            mBlockWidth = WIDTH_UNSPECIFIED;
        } else {
            mBlockWidth = initBlockWidth(context, position);
        }

        return mBlockWidth;
    }

    /**
     * Uses the position received from params.
     */
    public int getBlockWidth(Context context) {
        return getBlockWidth(context, mPosition);
    }

    /**
     * Returns the cached width without computing; it stays Integer.MIN_VALUE until a context
     * overload has run, which debug builds warn about.
     */
    public int getBlockWidth() {
        if (mOutSetBlockWidth != Integer.MIN_VALUE) {
            return mOutSetBlockWidth;
        }
        if (CardContext.isDebug() && mBlockWidth == Integer.MIN_VALUE) {
            CardLogger.logWarning(TAG, "you should call {@link #getBlockWidth(Context)} first");
        }
        return mBlockWidth;
    }

    /**
     * Adapter position from params, or -1.
     */
    public int getPosition() {
        return mPosition;
    }

    public int getRowWidth(Context context) {
        // The row model decides when present. Without it, HD devices use the card page width,
        // falling back to the screen width at -1, and foldable devices use the window width. The
        // HD branch reads mBlock.card.
        if (mAbsRowModel != null) {
            return mAbsRowModel.getRowWidth(context);
        } else {
            if (PopWrapLauncher.checkHd(context)) {
                int padWidth = mBlock.card.getCardPageWidth();
                if (padWidth == -1) {
                    padWidth = ScreenSizes.getScreenWidth(context);
                }
                return padWidth;
            } else if (DeviceChecks.isFoldableDevice(context)) {
                return ScreenSizes.getWindowWidth(context);
            } else {
                return ScreenUtils2.getScreenHeight(context);
            }
        }
    }

    public int getRowWidth() {
        if (mAbsRowModel != null) {
            // Same order as the context overload, using the application context.
            return mAbsRowModel.getRowWidth(QyContext.getAppContext());
        } else {
            if (PopWrapLauncher.checkHd(QyContext.getAppContext())) {
                int padWidth = mBlock.card.getCardPageWidth();
                if (padWidth == -1) {
                    padWidth = ScreenSizes.getScreenWidth(QyContext.getAppContext());
                }
                return padWidth;
            } else if (DeviceChecks.isFoldableDevice(QyContext.getAppContext())) {
                return ScreenSizes.getScreenWidth();
            } else {
                return ScreenUtils2.getScreenHeight(QyContext.getAppContext());
            }
        }
    }

    public int getOriginBlockType() {
        // Read from the block itself.
        return mBlock.origin_block_type;
    }

    /**
     * ViewType.
     *
     * @return BlockViewType
     */
    public int getBlockViewType() {
        // Same block_type that createViewHolder stores on the holder.
        return mBlock.block_type;
    }

    public Object getTag() {
        // Arbitrary caller-owned tag; the model never reads it.
        return mTag;
    }

    public void setTag(Object tag) {
        mTag = tag;
    }

    /**
     * 每行有多少个Block.
     *
     * @return Block个数
     */
    public int getRowBlockCount() {
        // -1 until a caller sets it; this class never computes it.
        return mRowBlockCount;
    }

    /**
     * 每行有多少个Block.
     *
     * @param rowBlockCount Block个数
     */
    public void setRowBlockCount(int rowBlockCount) {
        mRowBlockCount = rowBlockCount;
    }

    /**
     * 所在Row对象.
     *
     * @return
     */
    public CardLayout.CardRow getCardRow() {
        // Row layout data passed to the constructor.
        return mRow;
    }

    public AbsRowModel getRowModel() {
        // May be null, in which case row width and layout params come from fallbacks.
        return mAbsRowModel;
    }

    @Override
    public String toString() {
        return "AbsBlockModel{" +
                ", mRow=" + mRow +
                ", mBlock=" + mBlock +
                ", mBlockGap=" + mBlockGap +
                ", mRowPadding=" + mRowPadding +
                ", mBlockHeight=" + mBlockHeight +
                ", mBackColor=" + mBackColor +
                ", mLeftBlockViewId=" + mLeftBlockViewId +
                ", mRowBlockCount=" + mRowBlockCount +
                ", mAdapterPosition=" + mPosition +
                '}';
    }

    /**
     * 该Block是否视频.
     *
     * @return true：可能包含Video
     */
    public boolean isPretendAsVideo() {
        // Subclasses return true when the block may contain video; the default is false.
        return false;
    }

    /**
     * 获取所有需要埋点上报的元素, 可见时
     *
     * @return 元素列表
     */
    public List<Element> getVisibleElements() {
        // Collects the block's statistics elements through CardV3StatisticUtils.
        return CardV3StatisticUtils.getStatisticsElementsFromBlock(mBlock);
    }

    /**
     * 是否在卡上显示测量标记
     *
     * @return
     */
    public boolean displayMeasureSample() {
        // False when the block is null.
        return mBlock != null ? mBlock.displayMeasureSample : false;
    }

    /**
     * Null clears and drops the current reference.
     */
    public void setVHRef(VH viewHolder) {
        if (viewHolder != null) {
            mVHRef = new WeakReference<>(viewHolder);
        } else {
            if (mVHRef != null) {
                mVHRef.clear();
            }
            mVHRef = null;
        }
    }

    /**
     * May be null, or hold a cleared referent once the holder is collected.
     */
    public WeakReference<VH> getVHRef() {
        return mVHRef;
    }

    @SuppressWarnings("unused")
    public WeakReference<VH> getDebugVHRef() {
        // Debug-only reference set in bindViewData; null outside debug builds.
        return mDebugVHRef;
    }

    public void requestLayout() {
        // The next onBindViewData remeasures, both through the flag and through the new stamp, and
        // the model is marked as changed.
        isRequestLayout = true;
        isModelDataChange = true;
        configChangeTime = CardContext.getTimeStamp();
    }

    /**
     * A HashSet ignores duplicate registrations, and notification order across listeners is
     * unspecified.
     */
    public void registerBlockListener(IBlockModelListener<VH> listener) {
        if (mModelListeners == null) {
            mModelListeners = new HashSet<>(2);
        }
        mModelListeners.add(listener);
    }

    /**
     * No-op when no listener was ever registered.
     */
    public void unregisterBlockListener(IBlockModelListener<VH> listener) {
        if (mModelListeners != null) {
            mModelListeners.remove(listener);
        }
    }

    /**
     * Drops the set entirely; the next registration recreates it.
     */
    public void clearBlockListeners() {
        if (mModelListeners != null) {
            mModelListeners.clear();
            mModelListeners = null;
        }
    }

    /**
     * 返回曝光需要埋点的rpage.
     *
     * @return
     */
    protected String getRpage() {
        // The block's own rpage wins. Otherwise the page's rpage is used, which is null when the
        // page has no statistics. Any exception, such as a missing card or page, is reported and
        // yields "".
        try {

            String rpage = getBlock().getStatistics() == null ? null : getBlock().getStatistics().getRpage();
            if (rpage != null) {
                return rpage;
            }
            return getBlock().card.page.getStatistics() == null ? rpage : getBlock().card.page.getStatistics().getRpage();
        } catch (Exception e) {
            ErrorReporter.report(e);
        }
        return "";
    }

    /**
     * The card's "disable_pre_render" value "1" turns pre-rendering off. This reads mBlock.card
     * without a null check.
     */
    protected boolean preRenderEnable() {
        String disablePreRenderKV = mBlock.card.getValueFromKv("disable_pre_render");
        return !"1".equals(disablePreRenderKV);
    }

    public boolean isNeedPreRender() {
        return true;
    }

    /**
     * Create text layouts in advance if needed
     *
     * @param context
     */
    public final void preRender(Context context) {
        // Runs only when enabled, needed, the static-layout switch is on and the card type is 3.
        // Each non-empty meta without spans gets a text layout stored in meta.meta, sized by
        // getTextMaxShowWidth. For example, PERCENT 0.5 of a 600 block with padding 20+20 gives
        // 280, and an EXACT icon of 40 at icon_pos 0 or 1 leaves 240.
        if (!preRenderEnable()) {
            return;
        }
        if (!isNeedPreRender()) {
            return;
        }
        if (!CardSwitch.isStaticLayoutEnabled()) {
            return;
        }

        if (mBlock.card.card_Type != 3) {
            return;
        }
        List<Meta> metaList = mBlock.metaItemList;
        if (metaList != null) {
            Meta meta;
            for (int i = 0; i < metaList.size(); i++) {
                meta = metaList.get(i);
                if (meta.isEmptyText()) {
                    continue;
                }
                if (meta.metaSpanList == null) {
                    String text = meta.text;

                    float width = getTextMaxShowWidth(context, meta, i);
                    // An unspecified maximum width skips the meta, leaving any earlier layout in
                    // meta.meta untouched.
                    if (width != WIDTH_UNSPECIFIED) {
                        if (!TextUtils.isEmpty(meta.getIconUrl()) && (meta.icon_pos == 0 || meta.icon_pos == 1)) {
                            StyleSet iconStyleSet = meta.getIconStyleSet(theme);
                            if (iconStyleSet != null) {
                                Width iconWidth = iconStyleSet.getWidth();
                                if (iconWidth != null && iconWidth.getAttribute().getUnit() == Sizing.SizeUnit.EXACT) {
                                    width -= iconWidth.getSize();
                                }
                            }
                        }

                        meta.meta = StaticLayoutBuilder.build(context, meta.getStyleSetV2(theme), text, width, getTextWidth(context, meta, i));
                    }
                }
            }
        }
    }

    @SuppressWarnings("unused")
    protected int getTextWidth(Context context, Meta meta, int i) {
        // Returns the sentinel -2 for metas with an icon, or with no width style or an AUTO width,
        // and -1 otherwise, including when the meta has no style set. StaticLayoutBuilder receives
        // this value as its last argument.
        if (!TextUtils.isEmpty(meta.getIconUrl())) {
            return WIDTH_UNSPECIFIED;
        }
        StyleSet styleSet = meta.getStyleSetV2(theme);
        if (styleSet != null) {
            AbsStyle width = styleSet.getWidth();
            if (width == null || ((Sizing) width.getAttribute()).getUnit() == Sizing.SizeUnit.AUTO) {
                return WIDTH_UNSPECIFIED;
            }
        }
        return -1;
    }

    /**
     * An EXACT meta width is used as is. A PERCENT width takes its fraction of the block width
     * minus the block's padding, not its margin, as in the preRender example. Any other case, or a
     * block width of 0 or below, including the sentinel, gives the sentinel.
     */
    protected int getTextMaxShowWidth(Context context, Meta meta, int i) {
        StyleSet styleSet = meta.getStyleSetV2(theme);
        if (styleSet != null) {
            AbsStyle width = styleSet.getWidth();
            if (width != null) {
                if (((Sizing) width.getAttribute()).getUnit() == Sizing.SizeUnit.EXACT) {
                    return (int) ((Sizing) width.getAttribute()).getSize();
                } else if (((Sizing) width.getAttribute()).getUnit() == Sizing.SizeUnit.PERCENT) {
                    int horizontalOffset = 0;
                    StyleSet paddingStyle = mBlock.getStyleSetV2(theme);
                    AbsStyle<Spacing> paddingAbsStyle;
                    if (paddingStyle != null && (paddingAbsStyle = paddingStyle.getPadding()) != null) {
                        horizontalOffset = paddingAbsStyle.getAttribute().getLeft() + paddingAbsStyle.getAttribute().getRight();
                    }
                    int blockWidth = getBlockWidth(context);
                    if (blockWidth <= 0) {
                        return WIDTH_UNSPECIFIED;
                    }
                    return (int) ((blockWidth - horizontalOffset) * ((Sizing) width.getAttribute()).getSize());
                }
            }
        }
        return WIDTH_UNSPECIFIED;
    }

    /**
     * A resolved theme decides; without one, the page or global mode from getThemeMode is used.
     */
    public boolean isDarkTheme() {
        if (theme != null) {
            return theme.isDarkModel();
        }
        return getThemeMode() == 1;
    }

    /**
     * The page's "theme" value, "dark" or "light", overrides the global dark mode. 1 means dark
     * and 0 means light.
     */
    public int getThemeMode() {
        String theme = null;
        if (getBlock() != null && getBlock().card != null
                && getBlock().card.page != null && getBlock().card.page.other != null) {
            theme = getBlock().card.page.other.get("theme");
        }

        if (TextUtils.equals(theme, "dark")) {
            return 1;
        } else if (TextUtils.equals(theme, "light")) {
            return 0;
        } else {
            return CardContext.isDarkMode() ? 1 : 0;
        }
    }

    /**
     * Falls back to TokenManager.DEFAULT when there is no theme or it has no UI token.
     */
    public TokenOverrides getUIToken() {
        if (theme != null && theme.getUIToken() != null) {
            return theme.getUIToken();
        } else {
            return TokenManager.DEFAULT;
        }
    }

    /**
     * Recomputes mBackColor before refreshing the block's own theme state. The parameter shadows
     * the theme field and is passed only to the block. Returns false only when there is no block.
     */
    public boolean checkAndRefreshTheme(String theme) {
        if (mBlock != null) {
            setRealBackColor(mBlock);
            mBlock.checkAndRefreshTheme(theme);
            return true;
        }
        return false;
    }

    /**
     * The card's "enable_shadle_overlay" value, parsed as an int and greater than 0, turns this
     * on. getNRowScreenExactWidth then forces the block gap to 0.
     */
    public boolean isShadowLayout() {
        if (mBlock != null && mBlock.card != null) {
            return NumberUtils.toInt(mBlock.card.getValueFromKv("enable_shadle_overlay")) > 0;
        }
        return false;
    }

    /**
     * The card is checked before the block itself; a null block is never an ad.
     */
    public boolean hasAd() {
        if (mBlock != null) {
            if (CupidDataUtils.isCupidAd(mBlock.card)) {
                return true;
            }
            return CupidDataUtils.isCupidAd(mBlock);
        }
        return false;
    }

    /**
     * A show_control background image wins and is loaded with the CSS border radii and the
     * nine-patch flag. Otherwise the plain colour, mBackColor when called from bindBlock, is
     * applied only when the CSS style has no background of its own. The style is taken from
     * mBlock, the image from the given block.
     */
    protected void setBackground(VH holder, int whiteColor, Block block) {
        StyleSet rootStyle = ViewStyleRenderHelper.getStyleSet(theme, mBlock.item_class, mBlock);
        Block.ShowControl control = block.show_control;
        if (control != null && control.background != null) {
            String bgUrl = block.show_control.background.getUrl();
            boolean ninePatch = block.show_control.background.isNinePatch();
            float[] radii = null;
            if (rootStyle != null) {
                BorderRadius borderRadius = rootStyle.getBorderRadius();
                if (borderRadius != null) {
                    radii = borderRadius.getRadii();
                }
            }
            ImageLoadHelper.getInstance().loadBackground(holder.mRootView, bgUrl, radii, ninePatch);
        } else if (!BlockRenderUtils.hasCssBg(rootStyle)) {
            CardViewUtils.setBackgroundColorIfChanged(holder.mRootView, whiteColor);
        }
    }

    /**
     * parent_background_color is first treated as a theme style name. A valid CSS background
     * colour from that style is used; otherwise the same string is parsed as a colour. Nothing
     * happens without a row root view.
     */
    protected void setRowBackgroundColor(RowViewHolder viewHolder, Block block) {
        Block.ShowControl control = block.show_control;
        if (control != null && control.parent_background_color != null
                && viewHolder != null && viewHolder.mRootView != null) {
            StyleSet styleSet = ViewStyleRenderHelper.getStyleSet(theme, control.parent_background_color, null);
            if (styleSet != null && styleSet.getBackgroundColor() != null && styleSet.getBackgroundColor().valid()) {
                CardViewUtils.setBackgroundColorIfChanged(viewHolder.mRootView, styleSet.getBackgroundColor().getAttribute().intValue());
                return;
            }
            CardViewUtils.setBackgroundColorIfChanged(viewHolder.mRootView, ColorUtils.parseColor(block.show_control.parent_background_color));
        }
    }

    /**
     * Empty by default; configuration and window-size changes are ignored unless a subclass
     * overrides this.
     */
    @Override
    public void onConfigOrWindowChange(Configuration newConfig, WindowSizeType windowSizeType) {
    }

    /**
     * createView calls onBeforeCreateView and then onViewCreated. bindViewData calls
     * onBeforeBindView and then onBindView, skipping onBindView when binding throws.
     */
    public interface IBlockModelListener<VH> {
        void onBeforeCreateView(AbsBlockModel model, View parent);

        void onViewCreated(AbsBlockModel model, View parent, View createView);

        void onBeforeBindView(AbsBlockModel model, VH viewHolder);

        void onBindView(AbsBlockModel model, VH viewHolder);
    }

    /**
     * Iterates the live set, so a listener must not register or unregister during this call.
     */
    private void notifyBeforeCreateView(View parent) {
        if (mModelListeners != null) {
            for (IBlockModelListener<VH> listener : mModelListeners) {
                listener.onBeforeCreateView(this, parent);
            }
        }
    }

    /**
     * Runs after the split-view check, so listeners see the final params.
     */
    private void notifyViewCreated(View parent, View createView) {
        if (mModelListeners != null) {
            for (IBlockModelListener<VH> listener : mModelListeners) {
                listener.onViewCreated(this, parent, createView);
            }
        }
    }

    /**
     * Runs before onBindViewData, so listeners see the holder before it is bound.
     */
    private void notifyBeforeBindView(VH viewHolder) {
        if (mModelListeners != null) {
            for (IBlockModelListener<VH> listener : mModelListeners) {
                listener.onBeforeBindView(this, viewHolder);
            }
        }
    }

    /**
     * Runs only after onBindViewData and the device hook finish without throwing.
     */
    private void notifyBindView(VH viewHolder) {
        if (mModelListeners != null) {
            for (IBlockModelListener<VH> listener : mModelListeners) {
                listener.onBindView(this, viewHolder);
            }
        }
    }

    /**
     * True only when the page's "enable_xxxl_scale" value is "1" and the system font size type is
     * SUPERLARGE. A missing block, card or page gives false.
     */
    public boolean isSuperOlderModel() {
        if (mBlock == null) return false;
        Card card = mBlock.card;
        if (card == null) return false;
        Page page = card.page;
        if (page == null) return false;
        return TextUtils.equals("1", page.getVauleFromKv("enable_xxxl_scale"))
                && FontUtils.getFontSizeType() == FontUtils.FontSizeType.SUPERLARGE;
    }
}
