/*
 * Base view model for one row of a card: it binds a row's padding or margins, background colour
 * and visibility to a RowViewHolder and works out how wide the row can lay out its blocks. The
 * constructor resolves the theme from the card mode, derives mBackColor from the card's
 * show_control, and sets the super-elder flag from the page's "enable_xxxl_scale" value and the
 * font size. On each bind, onBindViewData toggles gray mode and re-reads the background colour if
 * the page theme name changed. It then calls dispatchOnBindViewData, and on HD or foldable devices
 * it also calls the doSomeChangeForRow hook. initMargin and initBackground(CardRow) read row
 * styles from the theme into mRowPadding, mBlockMargin and mRowMarginStyle, and getRowWidth
 * subtracts those spacings from a parent row, an origin width or the screen size. Style names that
 * the theme cannot resolve are reported through CardV3ExceptionHandler and a CardExStatsCardModel
 * event.
 */
package org.velreren.basecard.v3.viewmodel.row;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import org.velreren.basecard.common.utils.StringUtils2;
import com.velreren.qyui.style.AbsStyle;
import com.velreren.qyui.style.StyleSet;
import com.velreren.qyui.style.unit.Sizing;
import com.velreren.qyui.style.unit.Spacing;

import app.devicecheck.DeviceChecks;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.List;

import screen.size.ScreenSizes;

import org.velreren.basecard.common.exception.CardRuntimeException;
import org.velreren.basecard.common.statics.CardContext;
import org.velreren.basecard.common.utils.CardLogger;
import org.velreren.basecard.common.utils.ScreenUtils2;
import org.velreren.basecard.common.utils.CardViewUtils;
import org.velreren.basecard.common.utils.ToastHelper;
import org.velreren.basecard.common.widget.row.BlackWhiteModel;
import org.velreren.basecard.v3.adapter.ICardAdapter;
import org.velreren.basecard.v3.adapter.RecyclerViewCardAdapter;
import org.velreren.basecard.v3.constant.RowModelType;
import org.velreren.basecard.v3.data.Card;
import org.velreren.basecard.v3.data.Page;
import org.velreren.basecard.v3.data.component.Block;
import org.velreren.basecard.v3.eventbus.CardRowModelMessageEvent;
import org.velreren.basecard.v3.exception.CardV3ExceptionHandler;
import org.velreren.basecard.v3.exception.statistics.model.CardExStatsCardModel;
import org.velreren.basecard.v3.helper.ICardHelper;
import org.velreren.basecard.v3.layout.CardLayout;
import org.velreren.basecard.v3.layout.ShowControl;
import org.velreren.basecard.v3.mode.ICardMode;
import org.velreren.basecard.v3.style.IWindowStyle;
import org.velreren.basecard.v3.style.PageTheme;
import org.velreren.basecard.v3.style.Theme;
import org.velreren.basecard.v3.viewholder.RowViewHolder;
import org.velreren.basecard.v3.viewmodelholder.CardModelHolder;
import org.velreren.basecard.v3.viewmodelholder.ViewModelHolder;
import org.velreren.context.QyContext;
import org.velreren.context.font.FontUtils;

import app.screen.PopWrapLauncher;

/**
 * Subclasses must implement hasVideo and setHasVideo, and may override the empty hooks
 * doSomeChangeForRow, switchData, beforeHandleMassage, afterHandleMassage, onRemove, requestLayout
 * and getBizReservedWidth.
 */
public abstract class AbsRowModel<VH extends RowViewHolder> extends AbsViewModel<VH, ICardHelper, ICardAdapter> {

    private final static String TAG = "AbsRowModel";
    protected RowModelType mRowType;
    protected Theme theme;

    protected CardModelHolder mCardHolder;
    protected ICardMode mCardMode;
    /**
     * Taken from the margin attribute of the row margin style in initMargin, yet applied as view
     * padding when the row sets its own padding; its left and right also shrink getRowWidth.
     */
    protected Spacing mRowPadding = null;
    /**
     * Style set named by show_control.background_color, kept so setRealBackColor can re-read its
     * colour after a theme change.
     */
    protected StyleSet mBackgroundStyle;
    /**
     * Row style set from initBackground(CardRow), consulted for the background colour, and for
     * margins or padding when the row does not set its own padding.
     */
    protected StyleSet mRowMarginStyle;
    protected int mBackColor = 0;
    /**
     * Gap between blocks in pixels, set only from an EXACT width sizing of the block gap style; 0
     * means unset.
     */
    protected int mBlockMargin = 0;
    /**
     * Holds the block gap style name when its style set had no width attribute, so
     * reCheckAndInitBlockMargin can retry; an empty string means nothing is pending.
     */
    protected String re_block_gap_style;


    /**
     * mCardMode and mCardHolder must be assigned before getTheme runs, because getTheme needs
     * both; initBackground also returns early without a theme, so the theme must be resolved
     * before it.
     */
    public AbsRowModel(CardModelHolder cardHolder, ICardMode cardMode, int modelType, RowModelType rowType) {
        mCardHolder = cardHolder;
        mModelType = modelType;
        mCardMode = cardMode;
        mRowType = rowType;
        theme = getTheme();
        if (cardHolder != null && cardHolder.getCard() != null) {
            initBackground(cardHolder.getCard().show_control);
        }
        initElderModelStatus(cardHolder);
    }

    /**
     * isSuperElderModel becomes true only when the page value equals "1" and the current font size
     * type is SUPERLARGE; any null card, page or other value leaves it false.
     */
    private void initElderModelStatus(CardModelHolder cardHolder) {
        if (cardHolder == null) return;
        Card card = cardHolder.getCard();
        if (card == null || card.page == null) return;
        if (TextUtils.equals("1", card.page.getVauleFromKv("enable_xxxl_scale"))) {
            FontUtils.FontSizeType fontSizeType = FontUtils.getFontSizeType();
            if (fontSizeType == FontUtils.FontSizeType.SUPERLARGE) {
                this.isSuperElderModel = true;
            }
        }
    }

    protected boolean isSuperElderModel = false;

    /**
     * Used as the default height by generateDefaultLayoutParams and as the height setRowVisible
     * restores.
     */
    protected int height = ViewGroup.LayoutParams.WRAP_CONTENT;
    boolean isSetOwnRowPadding = true;
    boolean isSetOwnRowBackground = true;
    protected int mRowWidth = 0;//the width of row can be view in visibility
    /**
     * -1 means no origin width was set, so getRowWidth falls through to the device-based width.
     */
    private int mOriginRowWidth = -1;
    protected boolean mHasAd = false;

    private Theme mPageTheme;
    /**
     * Theme name last applied by checkAndRefreshTheme; comparing against it avoids re-reading
     * colours on every bind.
     */
    protected String localTheme;

    @Override
    public ViewModelHolder getModelHolder() {
        return mCardHolder;
    }

    /**
     * Any null in the card, show_control chain yields false; only show_gray equal to 1 turns gray
     * mode on.
     */
    @Override
    protected boolean isBlackWhiteModel() {
        return getCardHolder() != null && getCardHolder().getCard() != null
                && getCardHolder().getCard().show_control != null
                && getCardHolder().getCard().show_control.show_gray == 1;
    }

    /**
     * The else branch turns gray mode off so that a root view bound earlier in gray mode does not
     * keep it when bound to a colour row.
     */
    @Override
    public final void onBindViewData(VH vh, ICardHelper helper) {
        if (isBlackWhiteModel()) {
            if (vh.mRootView instanceof BlackWhiteModel) {
                ((BlackWhiteModel) vh.mRootView).openBlackWhiteModel();
            }
        } else {
            if (vh.mRootView instanceof BlackWhiteModel) {
                ((BlackWhiteModel) vh.mRootView).closeBlackWhiteModel();
            }
        }

        // The theme check runs before dispatch so that setBackground paints with the refreshed
        // mBackColor.
        notifyBeforeBindView(vh);

        dispatchOnBindViewData(vh, helper);
        // In debug builds, the last bound holder is kept weakly so it can be inspected without
        // keeping the view alive.
        if (CardLogger.isDebug() && vh.mRootView != null) {
            if (mCardHolder != null && mCardHolder.getCard() != null) {
                mDebugVHRef = new WeakReference<>(vh);
            }
        }
        if (PopWrapLauncher.checkHd(QyContext.getAppContext())
                || DeviceChecks.isFoldableDevice(QyContext.getAppContext())) {
            doSomeChangeForRow(vh, helper);
        }
    }

    private WeakReference<VH> mDebugVHRef;

    public WeakReference<VH> getDebugVHRef() {
        return mDebugVHRef;
    }

    /**
     * Empty hook, called after dispatch only on HD or foldable devices.
     */
    protected void doSomeChangeForRow(VH vh, ICardHelper helper) {

    }

    /**
     * The global theme name is only a fallback; checkAndRefreshTheme replaces it with the page
     * theme name whenever a card holder exists.
     */
    private void notifyBeforeBindView(VH vh) {
        String theme = CardContext.getTheme();
        if (getCardHolder() != null) {
            theme = Page.PageThemeUtils.getPageThemeName(getCardHolder().getCard());
        }
        checkAndRefreshTheme(theme);
    }

    /**
     * The parent row's width is the base from which getRowWidth subtracts this row's spacing.
     */
    public void setParentRow(AbsRowModel parentRow) {
        mParentRow = parentRow;
    }

    private AbsRowModel mParentRow;

    public CardModelHolder getCardHolder() {
        return mCardHolder;
    }

    public void setCardHolder(CardModelHolder cardHolder) {
        mCardHolder = cardHolder;
    }

    public ICardMode getCardMode() {
        return mCardMode;
    }

    public int getBlockMargin() {
        return mBlockMargin;
    }

    /**
     * Passing false makes setRowPadding and getRowWidth use mRowMarginStyle instead of
     * mRowPadding.
     */
    public void setOwnRowPadding(boolean setOwnPadding) {
        isSetOwnRowPadding = setOwnPadding;
    }

    public void setSetOwnRowBackground(boolean setOwnRowBackground) {
        isSetOwnRowBackground = setOwnRowBackground;
    }

    /**
     * With own padding, a null spacing clears the padding to zero on all sides. Otherwise a margin
     * in mRowMarginStyle takes priority over its padding, and if neither is present the view is
     * left unchanged.
     */
    protected void setRowPadding(VH holder, Spacing rowSpacing) {
        if (isSetOwnRowPadding) {
            int left = rowSpacing == null ? 0 : rowSpacing.getLeft();
            int top = rowSpacing == null ? 0 : rowSpacing.getTop();
            int right = rowSpacing == null ? 0 : rowSpacing.getRight();
            int bottom = rowSpacing == null ? 0 : rowSpacing.getBottom();

            holder.mRootView.setPadding(left, top, right, bottom);
        } else {
            StyleSet styleSet = mRowMarginStyle;
            // The margin values are written into the existing layout params object in place.
            ViewGroup.MarginLayoutParams lp = ((ViewGroup.MarginLayoutParams) holder.mRootView.getLayoutParams());
            if (styleSet != null && styleSet.getMargin() != null) {
                AbsStyle style = styleSet.getMargin();
                lp.leftMargin = ((Spacing) style.getAttribute()).getLeft();
                lp.rightMargin = ((Spacing) style.getAttribute()).getRight();
                lp.topMargin = ((Spacing) style.getAttribute()).getTop();
                lp.bottomMargin = ((Spacing) style.getAttribute()).getBottom();
            } else if (styleSet != null && styleSet.getPadding() != null) {
                AbsStyle style = styleSet.getPadding();
                int left = ((Spacing) style.getAttribute()).getLeft();
                int top = ((Spacing) style.getAttribute()).getTop();
                int right = ((Spacing) style.getAttribute()).getRight();
                int bottom = ((Spacing) style.getAttribute()).getBottom();

                holder.mRootView.setPadding(left, top, right, bottom);
            }
        }
    }

    /**
     * A valid colour in the row margin style wins over the show_control background style; if
     * neither is valid, mBackColor keeps its previous value, such as a colour parsed directly in
     * initBackground(ShowControl).
     */
    protected void setRealBackColor() {
        if (mRowMarginStyle != null) {
            AbsStyle style;
            style = mRowMarginStyle.getBackgroundColor();
            if (style != null && style.valid()) {
                mBackColor = (int) style.getAttribute();
                return;
            }
        }
        if (mBackgroundStyle != null) {
            AbsStyle style;
            style = mBackgroundStyle.getBackgroundColor();
            if (style != null && style.valid()) {
                mBackColor = (int) style.getAttribute();
            }
        }
    }

    /**
     * 根据主题色，重新设置backgroundColor
     */
    public boolean checkAndRefreshTheme(String name) {
        if (getCardHolder() != null) {
            name = Page.PageThemeUtils.getPageThemeName(getCardHolder().getCard());
        }
        if (name == null) {
            name = CardContext.getTheme();
        }
        if (TextUtils.equals(localTheme, name)) {
            return false;
        }
        setLocalTheme(name);
        setRealBackColor();
        return true;
    }

    /**
     * Applies padding or margins, then the background unless disabled through
     * setSetOwnRowBackground, and then the visibility held in mVisible.
     */
    public void dispatchOnBindViewData(VH vh, ICardHelper helper) {
        setRowPadding(vh, mRowPadding);
        if (isSetOwnRowBackground) {
            setBackground(vh);
        }
        setRowVisible(vh, mVisible);
    }

    /**
     * Repaints the background even when isSetOwnRowBackground is false.
     */
    public void resetBackground(VH vh) {
        setBackground(vh);
    }

    public void switchData(Context context, List<Block> dynamicBlocks) {

    }


    public void afterHandleMassage(CardModelHolder cardModelHolder, CardRowModelMessageEvent event, HashMap<String, String> adapterContext) {

    }

    public void beforeHandleMassage(CardModelHolder cardModelHolder, CardRowModelMessageEvent event, HashMap<String, String> adapterContext) {

    }

    /**
     * A null row is ignored. With no theme, debug builds throw only if the row names a margin
     * style, and release builds return silently. The margin attribute becomes mRowPadding. For the
     * block gap, an EXACT width of 12 gives mBlockMargin 12; a width of another unit clears the
     * pending name but leaves mBlockMargin unchanged; no width attribute stores the name for a
     * later retry.
     */
    protected void initMargin(CardLayout.CardRow cardRow) {
        if (cardRow == null) {
            return;
        }
        if (theme == null) {
            if (CardContext.isDebug() && cardRow.getRowMarginStyle() != null) {
                throw new CardRuntimeException(" theme  is null");
            }
            return;
        }

        StyleSet styleSet = theme.getStyleSetV2(cardRow.getRowMarginStyle());
        if (styleSet != null) {
            AbsStyle style = styleSet.getMargin();
            if (style != null && style.valid()) {
                mRowPadding = (Spacing) style.getAttribute();
            }
        } else {
            // Debug-only feedback for a margin style name the theme lacks; the missing style is
            // reported afterwards in every build.
            if (CardContext.isDebug() && !TextUtils.isEmpty(cardRow.getRowMarginStyle()) && CardContext.isQiyiPackage()) {
                // The message adds the page name, card id and request url when the card and page
                // are available.
                if (getCardHolder() != null && getCardHolder().getCard() != null && getCardHolder().getCard().page != null) {
                    String msg = "ROW_MARGIN_STYLE: " + cardRow.getRowMarginStyle() + " is null\n"
                            + getCardHolder().getCard().page.getPageName() + " : " + getCardHolder().getCard().id + " : "
                            + getCardHolder().getCard().page.request_url;
                    ToastHelper.showDefaultToast(CardContext.getContext(), msg);
                    CardLogger.logWarning(TAG, mCardHolder.getCard().card_Class, "    ", msg);
                } else {
                    String msg = "ROW_MARGIN_STYLE: " + cardRow.getRowMarginStyle() + " is null";
                    ToastHelper.showDefaultToast(CardContext.getContext(), msg);
                    CardLogger.logWarning(TAG, mCardHolder.getCard().card_Class, "    ", msg);
                }

            }
            reportLayoutCssException(mCardHolder, cardRow, cardRow.getRowMarginStyle());
        }
        // The block gap style is resolved independently of the margin style, so one can succeed
        // while the other is reported missing.
        styleSet = theme.getStyleSetV2(cardRow.getBlockGapStyle());
        if (styleSet != null) {
            AbsStyle style = styleSet.getWidth();
            if (style != null) {
                re_block_gap_style = "";
                Sizing sizing = (Sizing) style.getAttribute();
                if (sizing != null) {
                    if (sizing.getUnit() == Sizing.SizeUnit.EXACT) {
                        // set block margin
                        mBlockMargin = (int) sizing.getSize();
                    }
                }
            } else {
                this.re_block_gap_style = cardRow.getBlockGapStyle();
            }
            if (CardContext.isDebug()) {
                CardLogger.logInfo(TAG, cardRow.getBlockGapStyle() + ":" + style + ";mBlockMargin:" + mBlockMargin);
            }
        } else {
            if (CardContext.isDebug() && !TextUtils.isEmpty(cardRow.getBlockGapStyle()) && CardContext.isQiyiPackage()) {
                String msg = cardRow.getBlockGapStyle() + "  getBlockGapStyle() is null";
                ToastHelper.showDefaultToast(CardContext.getContext(), msg);
                CardLogger.logWarning(TAG, mCardHolder.getCard().card_Class, "    ", msg);
            }
            reportLayoutCssException(mCardHolder, cardRow, cardRow.getBlockGapStyle());
        }

    }

    /**
     * Runs only while a gap style name is pending and mBlockMargin is still 0. Finding any width
     * attribute clears the pending name, even if its unit is not EXACT, so it is not retried. A
     * still-missing style set or width leaves the name pending for the next call.
     */
    protected void reCheckAndInitBlockMargin() {
        if (!TextUtils.isEmpty(re_block_gap_style) && mBlockMargin == 0) {
            if (theme == null) {
                if (CardContext.isDebug()) {
                    throw new CardRuntimeException(" theme  is null");
                }
                return;
            }
            CardLogger.logInfo(TAG, "reInit mBlockMargin;block_gap_style:" + re_block_gap_style);
            StyleSet styleSet = theme.getStyleSetV2(re_block_gap_style);
            if (styleSet != null) {
                AbsStyle style = styleSet.getWidth();
                if (style != null) {
                    Sizing sizing = (Sizing) style.getAttribute();
                    if (sizing != null) {
                        if (sizing.getUnit() == Sizing.SizeUnit.EXACT) {
                            // set block margin
                            mBlockMargin = (int) sizing.getSize();
                        }
                    }
                    re_block_gap_style = "";
                }
            }
            CardLogger.logInfo(TAG, "reInit mBlockMargin value is :" + mBlockMargin);
        }
    }


    /**
     * The row's own style set is preferred over a lookup by its margin style name. If neither
     * applies, mRowMarginStyle keeps whatever it held before, and only a null result is reported.
     */
    void initBackground(CardLayout.CardRow cardRow) {
        if (theme == null) {
            return;
        }
        StyleSet styleSet;
        if (cardRow != null) {

            if (cardRow.getStyleSet(theme) != null) {
                styleSet = cardRow.getStyleSet(theme);
                mRowMarginStyle = styleSet;
            } else if (!StringUtils2.isEmpty(cardRow.getRowMarginStyle())) {

                styleSet = theme.getStyleSetV2(cardRow.getRowMarginStyle());

                mRowMarginStyle = styleSet;
            }


            if (mRowMarginStyle != null) {
                AbsStyle style = mRowMarginStyle.getBackgroundColor();
                if (style != null && style.valid()) {
                    mBackColor = (int) style.getAttribute();
                }


            } else {
                reportLayoutCssException(mCardHolder, cardRow, cardRow.getRowMarginStyle());

            }
        }
    }

    /**
     * The value is first tried as a literal colour through PageTheme.parseColor, with -1 as the
     * failure sentinel, so a parsed colour equal to -1 is treated as a style name instead. Only
     * when parsing fails is it looked up as a style name and kept in mBackgroundStyle.
     */
    private void initBackground(ShowControl showControl) {
        if (showControl == null || TextUtils.isEmpty(showControl.background_color) || theme == null) {
            return;
        }

        if (theme instanceof PageTheme) {
            int backgroundColor = ((PageTheme) theme).parseColor(showControl.background_color, -1);
            if (backgroundColor != -1) {
                mBackColor = backgroundColor;
                return;
            }
        }

        mBackgroundStyle = theme.getStyleSetV2(showControl.background_color);

        if (mBackgroundStyle != null) {
            AbsStyle style = mBackgroundStyle.getBackgroundColor();
            if (style != null && style.valid()) {
                mBackColor = (int) style.getAttribute();
            }

        } else {
            // An unresolvable name is reported as a card-level css error rather than a row-level
            // one.
            reportCardCssException(mCardHolder, showControl.background_color);
        }
    }

    /**
     * Caches the theme lazily; it returns null while the card mode or holder is missing, and a
     * later call retries the lookup.
     */
    public Theme getTheme() {
        if (theme != null) {
            return theme;
        }
        if (mCardMode != null && mCardHolder != null) {
            theme = mCardMode.getLayoutTheme(mCardHolder.getCard());
        }
        return theme;
    }

    /**
     * Empty here; setRowWidth and setOriginRowWidth call it after changing width inputs.
     */
    @Override
    public void requestLayout() {
    }

    /**
     * Width defaults to MATCH_PARENT and height to the current height field, which is WRAP_CONTENT
     * unless setHeight changed it.
     */
    public ViewGroup.LayoutParams generateDefaultLayoutParams(ViewGroup viewGroup) {
        return generateDefaultLayoutParams(viewGroup, ViewGroup.LayoutParams.MATCH_PARENT,
                height);
    }

    public ViewGroup.LayoutParams generateDefaultLayoutParams(ViewGroup viewGroup, int width) {
        return generateDefaultLayoutParams(viewGroup, width, height);
    }

    public ViewGroup.LayoutParams generateDefaultLayoutParams(ViewGroup viewGroup, int width, int height) {
        return CardViewUtils.createLayoutParams(viewGroup, width, height);
    }

    /**
     * Affects only layout params generated later and the size that setRowVisible restores.
     */
    public void setHeight(int height) {
        this.height = height;
    }

    /**
     * GONE also zeroes the layout width and height so the row takes no space. Other values restore
     * a zeroed layout size to the default width and height.
     */
    void setRowVisible(VH vh, int visible) {
        if (vh == null || vh.mRootView == null) {
            return;
        }
        vh.mRootView.setVisibility(visible);
        if (visible == View.GONE) {
            ViewGroup.LayoutParams lp = vh.mRootView.getLayoutParams();
            if (lp != null) {
                lp.width = 0;
                lp.height = 0;
            }
        } else {
            ViewGroup.LayoutParams lp = vh.mRootView.getLayoutParams();
            // Restores only when both dimensions are 0, so a size set elsewhere is left alone.
            if (lp != null && lp.width == 0 && lp.height == 0) {
                lp.width = ViewGroup.LayoutParams.MATCH_PARENT;
                lp.height = height;
            }
        }
    }

    public boolean displayMeasureSample() {
        return false;
    }

    public int getBackColor() {
        return mBackColor;
    }

    @Override
    public int getModelType() {
        return mModelType;
    }

    public RowModelType getRowType() {
        return mRowType;
    }

    public void setLocalTheme(String pageThemeStyle) {
        this.localTheme = pageThemeStyle;
    }

    /**
     * When show_control carries a background, the row colour is 0. Otherwise, if the context
     * provides a window colour, the adapter's ptr view group has no background, and that window
     * colour equals mBackColor, the row background is cleared instead of painted, so the window
     * colour shows through.
     */
    protected void setBackground(VH vh) {
        int color;
        if (mCardHolder != null && mCardHolder.getCard() != null && mCardHolder.getCard().show_control != null
                && mCardHolder.getCard().show_control.background != null) {
            color = 0;
        } else {
            if (vh != null && vh.mRootView != null) {
                if (vh.mRootView.getContext() instanceof IWindowStyle &&
                        vh.getAdapter() instanceof RecyclerViewCardAdapter) {
                    RecyclerViewCardAdapter adapter = (RecyclerViewCardAdapter) vh.getAdapter();
                    if (adapter.getPtrViewGroup() != null && adapter.getPtrViewGroup().getBackground() == null) {
                        int backgroundColor = ((IWindowStyle) vh.mRootView.getContext()).getWindowBackgroundColor();
                        if (backgroundColor == mBackColor) {
                            vh.mRootView.setBackground(null);
                            return;
                        }
                    }
                }
            }
            color = mBackColor;
        }
        setRowBackground(vh, color);
    }

    /**
     * A null holder is ignored; painting goes through CardViewUtils.setBackgroundColorIfChanged.
     */
    protected void setRowBackground(VH vh, int color) {
        if (vh != null) {
            CardViewUtils.setBackgroundColorIfChanged(vh.mRootView, color);
        }
    }

    /**
     * A colour set here can be overwritten by the next checkAndRefreshTheme if the theme changes
     * and a style supplies a valid colour.
     */
    public void setRowBackgroundColor(int color) {
        mBackColor = color;
    }

    /**
     * 强制设置行宽度
     */
    public void setRowWidth(int width) {
        mRowWidth = width;
        requestLayout();
    }

    /**
     * 获得当前行实际的行宽度
     */
    public int getRowWidth() {
        return getRowWidth(QyContext.getAppContext());
    }

    /**
     * 获得当前行实际的行宽度
     */
    public int getRowWidth(Context context) {
        if (mRowWidth != 0) {
            return mRowWidth;
        }

        //如果不使用外部提供的spacing（从view层配置），则row需要使用内部style提供的spacing
        int mRowSpaceX = 0;
        // In own-padding mode, only mRowPadding counts; a null value contributes 0.
        if (isSetOwnRowPadding) {
            if (mRowPadding != null) {
                mRowSpaceX = (mRowPadding.getLeft() + mRowPadding.getRight());
            }
        } else {
            StyleSet styleSet = mRowMarginStyle;
            if (styleSet != null) {
                final AbsStyle<Spacing> style = styleSet.getPadding();
                if (style != null) {
                    mRowSpaceX = (style.getAttribute().getLeft() + style.getAttribute().getRight());
                }
                // When both padding and margin exist, the margin sum wins because it is assigned
                // last.
                AbsStyle<Spacing> margin = styleSet.getMargin();
                if (margin != null) {
                    mRowSpaceX = (margin.getAttribute().getLeft() + margin.getAttribute().getRight());
                }
            }
        }

        //有父row时，取父row的宽度减去自身的spacing
        int calculateWidth = 0;
        if (mParentRow != null) {
            // This recurses up the parent chain, so each ancestor subtracts its own spacing first.
            calculateWidth = (mParentRow.getRowWidth(context) - mRowSpaceX - getBizReservedWidth());

        } else {
            //设置了originRowWidth时以其为准
            if (mOriginRowWidth != -1) {
                // An origin width set through setOriginRowWidth bypasses all device checks.
                return mOriginRowWidth - mRowSpaceX - getBizReservedWidth();
            }

            // On HD devices, the card's page width is used; a negative page width falls back to
            // ScreenUtils2.getScreenHeight.
            if (PopWrapLauncher.checkHd(context)) {
                int pageWidth = -1;
                if (mCardHolder != null && mCardHolder.getCard() != null) {
                    pageWidth = mCardHolder.getCard().getCardPageWidth();
                }
                if (pageWidth < 0) {
                    pageWidth = ScreenUtils2.getScreenHeight(context);
                }
                calculateWidth = (pageWidth - mRowSpaceX - getBizReservedWidth());
            } else if (DeviceChecks.isFoldableDevice(context)) {
                calculateWidth = (ScreenSizes.getScreenWidth(context) - mRowSpaceX - getBizReservedWidth());

            } else {
                calculateWidth = ((ScreenUtils2.getScreenHeight(context) - mRowSpaceX - getBizReservedWidth()));

            }
        }
        return calculateWidth;
    }

    public void setOriginRowWidth(int originRowWidth) {
        mOriginRowWidth = originRowWidth;
        requestLayout();
    }

    /**
     * Extra width a subclass reserves; it is subtracted in every computed branch of getRowWidth.
     */
    public int getBizReservedWidth() {
        return 0;
    }

    /**
     * The model is marked changed only on a real change, so the next bind applies it through
     * setRowVisible.
     */
    @Override
    public void setVisible(int visible) {
        if (visible != mVisible) {
            mVisible = visible;

            setModelDataChanged(true);
        }

    }

    public boolean hasAd() {
        return mHasAd;
    }

    @Override
    public abstract boolean hasVideo();

    public abstract void setHasVideo(boolean hasVideo);

    public boolean manualCardShowPingback() {
        return false;
    }


    @Override
    public String toString() {
        return new StringBuilder().append("{")
                .append(getClass().getName())
                .append("mCardHolder=").append(mCardHolder)
                .append(", mModelType=").append(mModelType)
                .append(", mCardMode=").append(mCardMode)
                .append(", mRowPadding=").append(mRowPadding)
                .append(", mBackColor=").append(mBackColor)
                .append(", mBlockMargin=").append(mBlockMargin)
                .append(", mRowType=").append(mRowType)
                .append("}").toString();
    }

    public void onRemove() {

    }

    /**
     * Does nothing for an empty name or a null card, but the holder itself must be non-null
     * because getCard is called on it directly. The same error type and description go to both the
     * exception handler and the stats event.
     */
    private static void reportCardCssException(CardModelHolder cardHolder, String cssName) {
        if (TextUtils.isEmpty(cssName)) {
            return;
        }
        Card card = cardHolder.getCard();
        if (card == null) {
            return;
        }
        CardV3ExceptionHandler.onCardException(
                new Throwable(),
                card,
                "card_css_not_found",
                "The css [" + cssName + "] of show control is not found!",
                1,
                100);

        CardExStatsCardModel.obtain()
                .setCard(card)
                .setExType("card_css_not_found")
                .setExDes("The css [" + cssName + "] of show control is not found!")
                .setCt("runerr")
                .send();
    }

    /**
     * Mirrors reportCardCssException for row-level styles and passes the row to
     * onLayoutCssNotFound; a null holder is likewise not guarded.
     */
    private static void reportLayoutCssException(CardModelHolder cardHolder,
                                                 CardLayout.CardRow cardRow,
                                                 String cssName) {
        if (TextUtils.isEmpty(cssName)) {
            return;
        }
        Card card = cardHolder.getCard();
        if (card == null) {
            return;
        }
        CardV3ExceptionHandler.onLayoutCssNotFound(card,
                null,
                cardRow,
                "The css [" + cssName + "] of row is not found!");

        CardExStatsCardModel.obtain()
                .setCard(card)
                .setExType("card_css_not_found")
                .setExDes("The css [" + cssName + "] of row is not found!")
                .setCt("runerr")
                .send();
    }
}
