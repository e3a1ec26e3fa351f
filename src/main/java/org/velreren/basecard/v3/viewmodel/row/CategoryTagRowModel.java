/*
 * Builds and binds a card's category filter: each category group becomes a horizontally scrolling
 * row of tag TextViews with its own LeafAdapter, placed inside a vertical LinearLayout when the
 * card is bound. Selection lives in each CategoryGroup's selectIndex. Tag taps, pop choices and
 * bus sync events all change it and then go through doAction, which dispatches to an external
 * listener, a head label action or the adapter's switch action, and then to a second listener.
 * CategoryHolder keeps the built rows and adapters in matching lists by build order and answers
 * event-bus messages that scroll, refresh or select within them. Exposure for the card is sent
 * once, after layout, together with the joined visible tag texts of the second row. Bind must run
 * before clicks or "more" jumps, since those paths use the stored holder.
 */
package org.velreren.basecard.v3.viewmodel.row;

import android.content.res.ColorStateList;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import util.ColorUtils;

import com.velreren.baselib.net.NetWorkTypeUtils;
import com.velreren.baselib.utils.NumberUtils;
import org.velreren.basecard.common.utils.StringUtils2;

import com.velreren.qyui.component.token.TokenHolder;

import density.DensityUtils;

import recycler.RecyclerPositionUtils;
import theme.ThemeHelper;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.velreren.basecard.common.utils.CollectionUtils;
import org.velreren.basecard.common.utils.DrawableUtils;
import org.velreren.basecard.common.utils.NumberParser;
import org.velreren.basecard.common.utils.RecyclerViewUtils;
import org.velreren.basecard.common.utils.ScreenUtils2;
import org.velreren.basecard.v3.action.IAction;
import org.velreren.basecard.v3.action.IActionContext;
import org.velreren.basecard.v3.adapter.ICardAdapter;
import org.velreren.basecard.v3.constant.RowModelType;
import org.velreren.basecard.v3.data.Card;
import org.velreren.basecard.v3.data.component.Block;
import org.velreren.basecard.v3.data.component.CategoryGroup;
import org.velreren.basecard.v3.data.component.ITEM;
import org.velreren.basecard.v3.data.element.CategoryLeaf;
import org.velreren.basecard.v3.data.event.Event;
import org.velreren.basecard.v3.data.statistics.EventStatistics;
import org.velreren.basecard.v3.event.EventBinder;
import org.velreren.basecard.v3.data.event.EventData;
import org.velreren.basecard.v3.eventbus.ICardEventBusRegister;
import org.velreren.basecard.v3.eventbus.SearchIPExpandEvent;
import org.velreren.basecard.v3.eventbus.SearchIPScrollEvent;
import org.velreren.basecard.v3.eventbus.SearchTopFilterCardMessageEvent;
import org.velreren.basecard.v3.helper.ICardHelper;
import org.velreren.basecard.v3.mode.ICardMode;
import org.velreren.basecard.v3.preload.utils.GsonUtils;
import org.velreren.basecard.v3.utils.CardViewHelper;
import org.velreren.basecard.v3.utils.SearchCategoryPopManager;
import org.velreren.basecard.v3.utils.SkinUtils;
import org.velreren.basecard.v3.utils.ViewTypeContainer;
import org.velreren.basecard.v3.viewholder.AbsBlockRowViewHolder;
import org.velreren.basecard.v3.viewholder.AbsViewHolder;
import org.velreren.basecard.v3.viewholder.RowViewHolder;
import org.velreren.basecard.v3.viewmodelholder.CardModelHolder;
import org.velreren.basecard.v3.widget.CategoryFootView;
import org.velreren.basecore.widget.HorizontalRecyclerview;
import org.velreren.basecore.widget.ToastUtils;
import org.velreren.context.QyContext;
import org.velreren.context.font.FontUtils;
import org.velreren.context.utils.PlatformUtil;

import p50.ColorRes;
import p50.DrawableRes;
import p50.ViewIds;

import event.EventBus2;

import app.screen.PopWrapLauncher;

/**
 * State is filled in two stages: the constructor reads card key-values once, and
 * dispatchOnBindViewData stores the holder, root layout and switch action that doAction and
 * jumpMore later dereference.
 */
public class CategoryTagRowModel extends AbsRowModel<CategoryTagRowModel.CategoryHolder> {
    /**
     * Parsed integer of the bg color string chosen at bind; 0 until then. It becomes the
     * background of each expand arrow.
     */
    private int bgColorValue = 0;
    /**
     * 10dp in pixels, fixed at construction and passed as the extra argument of the view type
     * computation in getModelType.
     */
    private final int mRecyclePadding;
    /**
     * True only when the card's "show_expand" value is exactly "1"; it selects the expand-arrow
     * layout for every non-pop row.
     */
    private final boolean isShowExpand;
    /**
     * Copied into the holder on every row build and read again when an expand arrow is tapped, so
     * it must be set before bind to filter sync events.
     */
    private String leafId;
    /**
     * JSON text of an Event. When non-empty, the last group's row gets a trailing "more" item, and
     * jumpMore parses this text on tap.
     */
    private String moreEvent;
    private Card mCard;
    private HeadLabelAction mHeadLabelAction;
    /**
     * Last CategoryFootView seen at the end of the "more" row during a touch. It is kept between
     * touch events, so a move still reaches it after it stops being the last child.
     */
    private CategoryFootView footView;
    /**
     * 外部点击事件
     * 设置后将替代默认的点击处理
     */
    private View.OnClickListener outItemClick;
    /**
     * Second-stage listener in doAction; when set, mPingbackListener is not called.
     */
    private View.OnClickListener outTinyVideoItemClick;
    /**
     * Ends up holding the last row built by addCategoryFilterRowBase, whichever group that was.
     */
    public RecyclerView allTopRecyclerView;
    /**
     * Looked up from the adapter's action finder at bind; used by doAction only when neither
     * outItemClick nor an allowed head label action applies.
     */
    private IAction<IActionContext> mSwitchAction;
    private CategoryHolder mViewHolder;
    private View.OnClickListener mPingbackListener;
    /**
     * Starts at 4dp. At bind it is replaced by half of "top_margin" in dp, then used as the first
     * expand row's top padding and inside the expand event's marginTop.
     */
    private int expandTopPadding = DensityUtils.dpToPx(QyContext.getAppContext(), 4.0F);

    /**
     * Created with a callback into doAction, so a pick in a pop behaves like a tag tap; recreated
     * lazily if released.
     */
    private SearchCategoryPopManager popManager;
    /**
     * Layout that receives the rows: the holder's root itself, or a fresh inner layout in
     * search-mid mode.
     */
    private LinearLayout rootLayout;

    /**
     * Posting to rootLayout defers the work until after the pending layout pass, when the second
     * row has children to read; before bind or after release nothing is posted.
     */
    public void sendCardPingbackWithSAd() {
        if (mViewHolder == null || rootLayout == null) {
            return;
        }
        // The lambda reads the mViewHolder field when it runs, so a release in between passes
        // null, which the private overload ignores.
        rootLayout.post(() -> sendCardPingbackWithSAd(mViewHolder));
    }

    /**
     * Exposure fires once per card: the card's seen flag blocks repeats, and the joined tag texts
     * are stored under "s_ad" only when the card has a statistics map.
     */
    private void sendCardPingbackWithSAd(CategoryHolder mViewHolder) {
        if (mCard == null) {
            return;
        }
        if (!mCard.isSeen() && mViewHolder != null) {
            if (mCard.getStatisticsMap() != null) {
                mCard.getStatisticsMap().put("s_ad", getSAd(mViewHolder));
            }
            mViewHolder.getPingbackDispatcher().onCardExposure(0, mCard, mCard.blockList, null);
            mCard.setSeen(true);
        }
    }

    /**
     * Joins, with commas, the text of every visible TextView child of the second built row; with
     * fewer than two rows it returns "". Example: positions 3 to 5 visible as tags "A", "B", "C"
     * gives "A,B,C".
     */
    private String getSAd(CategoryHolder mViewHolder) {
        StringBuilder sb = new StringBuilder();
        if (mViewHolder.recyclerViewList == null || mViewHolder.recyclerViewList.size() <= 1) {
            return "";
        }
        RecyclerView pageRowRecyclerView = mViewHolder.recyclerViewList.get(1);
        int index = RecyclerPositionUtils.findFirstVisiblePosition(pageRowRecyclerView);
        int lastIndex = RecyclerPositionUtils.findLastVisiblePosition(pageRowRecyclerView);
        boolean needComma = false;
        for (int i = index; i <= lastIndex; i++) {
            // Visible children are indexed from 0, so adapter position i is read as child i -
            // index; children that are not TextViews are skipped without a comma.
            View childView = pageRowRecyclerView.getChildAt(i - index);
            if (childView instanceof TextView) {
                if (needComma) {
                    sb.append(",");
                }
                sb.append(((TextView) childView).getText());
                needComma = true;
            }
        }

        return sb.toString();
    }

    private int mFrom = -1;

    /**
     * The card must be non-null here, since its key-values are read directly; show_expand and
     * multi_lib_event are read only in this constructor.
     */
    public CategoryTagRowModel(CardModelHolder cardModelHolder, ICardMode cardMode, int res, RowModelType rowType, Card card) {
        super(cardModelHolder, cardMode, res, rowType);
        this.mCard = card;
        mRecyclePadding = ScreenUtils2.dipToPx(10.0F);
        isShowExpand = "1".equals(card.getValueFromKv("show_expand"));
        moreEvent = card.getValueFromKv("multi_lib_event");
        popManager = new SearchCategoryPopManager(this.mCard, view -> doAction(view));
    }

    /**
     * The type is computed once, on the first call, while mModelType is still 0, and then cached
     * in the superclass field.
     */
    @Override
    public int getModelType() {
        if (mModelType == 0) {
            mModelType = ViewTypeContainer.getViewType(mCardHolder.getCard(), mRowType, null, null, Integer.valueOf(mRecyclePadding));
        }
        return super.getModelType();
    }

    /**
     * Only an empty vertical wrapper is created here. Rows are added at bind, which only builds
     * them when the root is a LinearLayout, as this one is.
     */
    @Override
    public View onCreateView(ViewGroup parent) {
        LinearLayout wrapView = new LinearLayout(parent.getContext());
        ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        wrapView.setOrientation(LinearLayout.VERTICAL);
        wrapView.setLayoutParams(lp);
        return wrapView;
    }

    /**
     * When set, this listener replaces the whole first stage of doAction, so neither the head
     * label action nor the switch action runs.
     */
    public void setOutItemClick(View.OnClickListener outItemClick) {
        this.outItemClick = outItemClick;
    }

    public void setOutTinyVideoItemClick(View.OnClickListener outTinyVideoItemClick) {
        this.outTinyVideoItemClick = outTinyVideoItemClick;
    }

    /**
     * doAction calls this when no outItemClick is set and the card's "feed_filter_card" is not
     * "1"; the boolean it returns is not read there.
     */
    public interface HeadLabelAction {
        /**
         * 头部标签点击时的自定义处理
         */
        boolean doAction(View v, AbsViewHolder holder, ICardAdapter adapter, String clickData, EventData eventData, int index, IActionContext context);
    }

    public void setmHeadLabelAction(HeadLabelAction headLabelAction) {
        this.mHeadLabelAction = headLabelAction;
    }

    @Override
    public CategoryHolder onCreateViewHolder(View itemView) {
        return new CategoryHolder(itemView);
    }

    /**
     * recyclerViewList and adapterList are parallel and indexed by build order. Pop groups are
     * skipped, so a list index equals the group index only when no earlier group was skipped.
     */
    public static class CategoryHolder extends AbsBlockRowViewHolder {
        private final List<RecyclerView> recyclerViewList = new ArrayList<>();
        private final List<LeafAdapter> adapterList = new ArrayList<>();

        /**
         * Opaque value kept for outside callers through setFlag and getFlag; -1 until set.
         */
        public int flag = -1;
        private int topCardBg = 0;
        /**
         * When true, "SEARCH_TOP_FILTER_CARD_SYCN_BG" events are ignored, so the card's own bg
         * color wins over a synced one.
         */
        private boolean hasCardBgColor = false;
        /**
         * Compared with an event's leafId, so only the holder with the same id acts on a tab-sync
         * event.
         */
        private String leafId;
        /**
         * Text size matches the tag font token, so measureText returns a tag's text width for
         * centering.
         */
        private final Paint paint = new Paint();

        public CategoryHolder(View itemView) {
            super(itemView);
            paint.setTextSize(TokenHolder.TokenManager.getTagFontToken().getSizePx());
        }

        public LeafAdapter leafAdapter;
        public RecyclerView recyclerView;

        /**
         * 添加行和对应的adapter
         */
        private void addRowView(RecyclerView rv, LeafAdapter adapter) {
            recyclerViewList.add(rv);
            adapterList.add(adapter);
        }

        /**
         * Called before rows are rebuilt, so a rebind does not leave old rows in the lists.
         */
        private void resetRowViewList() {
            recyclerViewList.clear();
            adapterList.clear();
        }

        @Override
        public boolean shouldRegisterCardEventBus() {
            return true;
        }

        /**
         * Kept so that CategoryTagRowModel.registerEvent can register this holder again later.
         */
        private ICardEventBusRegister manager;

        @Override
        public void registerEventBus(ICardEventBusRegister manager) {
            super.registerEventBus(manager);
            this.manager = manager;
        }


        /**
         * 背景色不是默认背景色，或等于给定颜色
         */
        private boolean isBeginStatus(View v, int color) {
            if (!(v.getBackground() instanceof ColorDrawable)) {
                return false;
            }
            return ((ColorDrawable) v.getBackground()).getColor() != v.getContext().getResources().getColor(ColorRes.BG_COLOR_DEFAULT) || ((ColorDrawable) v.getBackground()).getColor() == color;
        }

        /**
         * 背景色是默认背景色，或不等于给定颜色
         */
        private boolean isEndStatus(View v, int color) {
            if (!(v.getBackground() instanceof ColorDrawable)) {
                return false;
            }
            return ((ColorDrawable) v.getBackground()).getColor() == v.getContext().getResources().getColor(ColorRes.BG_COLOR_DEFAULT) || ((ColorDrawable) v.getBackground()).getColor() != color;
        }

        /**
         * 将选中的标签滚动到居中位置
         */
        private void scrollToCenter(RecyclerView childRecyclerView, CategoryGroup categoryGroup) {
            int position = categoryGroup.selectIndex;
            if (position == -1 && categoryGroup.categoryLeafList != null) {
                for (int j = 0; j < categoryGroup.categoryLeafList.size(); j++) {
                    if (categoryGroup.categoryLeafList.get(j).defaultSelected == 1) {
                        position = j;
                        break;
                    }
                }
            }
            if (position == -1) {
                return;
            }

            CategoryLeaf categoryLeaf = categoryGroup.categoryLeafList.get(position);

            RecyclerViewUtils
                    .scrollToPositionWithOffset2(childRecyclerView, position, (int) (ScreenUtils2.getAppScreenWidth() / 2 - DensityUtils.dpToPx(QyContext.getAppContext(), 14.0F) - paint.measureText(categoryLeaf.leafName) / 2.0F));
        }

        /**
         * Runs on the main thread. Each action string is checked on its own, and the bg sync step
         * at the end runs only when hasCardBgColor is false.
         */
        @Subscribe(threadMode = ThreadMode.MAIN)
        public void handleSearchTopFilterMessage(SearchTopFilterCardMessageEvent event) {
            if (event != null) {
                //选中某个tab
                if ("SEARCH_TOP_FILTER_CARD_SYCN_SELECT_TAB".equals(event.getAction())) {
                    // The row index must be inside adapterList, and leafId must match this
                    // holder's, before anything scrolls or is redrawn.
                    if (event.getRowIndex() >= 0 && event.getRowIndex() < adapterList.size() && StringUtils2.isEqual(leafId, event.leafId)) {
                        RecyclerView childRecyclerView = recyclerViewList.get(event.getRowIndex());
                        // The event's own categoryGroup decides the scroll position; the refresh
                        // then repaints the row from its adapter's group state before the action
                        // runs with the event's view.
                        scrollToCenter(childRecyclerView, event.categoryGroup);
                        adapterList.get(event.getRowIndex()).notifyDataSetChanged();
                        // The model is read from the holder at event time, so a holder rebound to
                        // another model type is skipped.
                        if (getCurrentModel() instanceof CategoryTagRowModel) {
                            ((CategoryTagRowModel) getCurrentModel()).doAction(event.view);
                        }
                    }
                }
                //普通通知notifyDataset
                if ("SEARCH_TOP_FILTER_CARD_NOTIFY".equals(event.getAction())) {
                    notifyAdapter();
                }
                //滚动到开头
                if ("SEARCH_TOP_FILTER_CARD_SCROLL_FIRST".equals(event.getAction())) {
                    scrollFirst();
                }
                //滚动某一个位置
                if ("SEARCH_TOP_FILTER_CARD_SCROLL_INDEX".equals(event.getAction())) {
                    scrollIndex(event.rowIndex, event.index);
                }
                if (hasCardBgColor()) {
                    return;
                }
                switch (event.getAction()) {
                    case "SEARCH_TOP_FILTER_CARD_SYCN_BG":
                        setTopCardBg(event.getTopCardBg());
                        break;
                    default:
                        break;
                }
            }

        }

        /**
         * Every row rebinds and repaints its selection from its group's selectIndex.
         */
        public void notifyAdapter() {
            if (adapterList != null) {
                for (LeafAdapter adapter : adapterList) {
                    adapter.notifyDataSetChanged();
                }
            }
        }

        /**
         * Starts at index 1, so the first built row keeps its scroll position.
         */
        public void scrollFirst() {
            for (int i = 1; i < recyclerViewList.size(); i++) {
                recyclerViewList.get(i).scrollToPosition(0);
            }
        }

        /**
         * Row indices outside the list are ignored; the item index is passed to the RecyclerView
         * unchanged.
         */
        public void scrollIndex(int rowIndex, int index) {
            if (rowIndex >= 0 && rowIndex < recyclerViewList.size()) {
                RecyclerView itemRecyclerView = recyclerViewList.get(rowIndex);
                if (itemRecyclerView != null) {
                    itemRecyclerView.scrollToPosition(index);
                }
            }
        }

        private boolean hasCardBgColor() {
            return hasCardBgColor;
        }

        public void setHasCardBgColor(boolean hasCardBgColor) {
            this.hasCardBgColor = hasCardBgColor;
        }

        private void setTopCardBg(int color) {
            topCardBg = color;
        }

        public void setFlag(int dragAreaFlag) {
            flag = dragAreaFlag;
        }

        public int getFlag() {
            return flag;
        }

        public void setLeafId(String leafId) {
            this.leafId = leafId;
        }
    }

    /**
     * LeafAdapter reads categoryGroups through this getter when it is constructed.
     */
    public Card getCard() {
        return mCard;
    }

    /**
     * Only the card reference changes; values the constructor read from the old card stay as they
     * were.
     */
    public void setCard(Card card) {
        this.mCard = card;
    }

    @Override
    public void dispatchOnBindViewData(CategoryHolder viewHolder, ICardHelper helper) {
        super.dispatchOnBindViewData(viewHolder, helper);
        // Without a card both color strings are "", which leads to the theme default background
        // below.
        String bgColor = mCard != null ? mCard.getValueFromKv("bg_color") : "";
        String darkBgColor = mCard != null ? mCard.getValueFromKv("dark_bg_color") : "";

        if (mCard != null && !StringUtils2.isEmpty(mCard.getValueFromKv("top_margin"))) {
            // The value is halved by integer division before conversion: "25" becomes 12, then
            // 12dp in pixels.
            int topMargin = ((NumberUtils.parseInt(mCard.getValueFromKv("top_margin")) / 2));
            expandTopPadding = DensityUtils.dpToPx(QyContext.getAppContext(), topMargin);
        }
        String realColor;
        // The dark color is used only in dark mode and when present; otherwise the light one, or
        // "" when that is empty too.
        if (ThemeHelper.isDarkMode(QyContext.getAppContext()) && !StringUtils2.isEmpty(darkBgColor)) {
            realColor = darkBgColor;
        } else {
            realColor = StringUtils2.isEmpty(bgColor) ? "" : bgColor;
        }
        bgColorValue = NumberParser.parseInteger(realColor);
        viewHolder.setTopCardBg(bgColorValue);
        // hasBgColor checks only the light "bg_color", so a card with only "dark_bg_color" is
        // treated as having no bg color.
        viewHolder.setHasCardBgColor(hasBgColor());

        // Rows are only built when the root is a LinearLayout, which onCreateView guarantees for
        // views it creates.
        if (viewHolder.mRootView instanceof LinearLayout) {
            if (!StringUtils2.isEmpty(realColor)) {
                viewHolder.mRootView.setBackgroundColor(SkinUtils.getColor(QyContext.getAppContext(), realColor));
            } else {
                // Without a configured color the root gets opaque black in dark mode or opaque
                // white otherwise.
                int defaultBgColor = ThemeHelper.isDarkMode(viewHolder.mRootView.getContext()) ? 0xFF000000 : 0xFFFFFFFF;
                viewHolder.mRootView.setBackgroundColor(defaultBgColor);
            }

            LinearLayout outerLayout = null;
            // In search-mid mode the root keeps the CATEGORY_ROOT id and holds one inner layout
            // with 6dp top and bottom padding; rows go into that inner layout.
            if (isSearchMid()) {
                outerLayout = (LinearLayout) viewHolder.mRootView;
                outerLayout.setId(ViewIds.CATEGORY_ROOT);
                // A reused holder still contains the previous bind's views, so they are removed
                // before the rows are added again.
                outerLayout.removeAllViews();
                rootLayout = CardViewHelper.getLinearLayout(outerLayout.getContext());
                rootLayout.setId(ViewIds.CATEGORY_CONTENT);
                rootLayout.setOrientation(LinearLayout.VERTICAL);
                rootLayout.setPadding(0, DensityUtils.dpToPx(QyContext.getAppContext(), 6.0F), 0, DensityUtils.dpToPx(QyContext.getAppContext(), 6.0F));
                LinearLayout.LayoutParams firLp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                outerLayout.addView(rootLayout, firLp);
            } else {
                rootLayout = (LinearLayout) viewHolder.mRootView;
                rootLayout.setId(ViewIds.CATEGORY_ROOT);
                rootLayout.removeAllViews();
            }

            // Stored before rows are built, because doAction and jumpMore read the holder and its
            // adapter from this field.
            mViewHolder = viewHolder;

            // The action is assigned only when the whole chain is present; otherwise any earlier
            // value of mSwitchAction stays.
            if (viewHolder.getAdapter() != null && viewHolder.getAdapter().getActionListenerFetcher() != null
                    && viewHolder.getAdapter().getActionListenerFetcher().obtainActionFinder() != null) {
                mSwitchAction = viewHolder.getAdapter().getActionListenerFetcher().obtainActionFinder()
                        .findAction(114);
            }
            addCategoryFilterRow(rootLayout, viewHolder);

            // Replaces only the bottom padding, including the 6dp set in search-mid mode, with
            // half of "bottom_margin" in dp.
            if (mCard != null && !StringUtils2.isEmpty(mCard.getValueFromKv("bottom_margin"))) {
                int bottomMargin = ((NumberUtils.parseInt(mCard.getValueFromKv("bottom_margin")) / 2));
                rootLayout.setPadding(rootLayout.getPaddingLeft(), rootLayout.getPaddingTop(), rootLayout.getPaddingRight(), DensityUtils.dpToPx(
                        QyContext.getAppContext(), bottomMargin));

            }
            // After layout, this sends exposure and copies the inner layout's measured height onto
            // the outer layout's params.
            if (isSearchMid() && outerLayout != null) {
                LinearLayout finalOuterLayout = outerLayout;
                rootLayout.post(() -> {
                    sendCardPingbackWithSAd(viewHolder);
                    // releaseViewReference may have cleared rootLayout before the posted step
                    // runs.
                    if (rootLayout != null) {
                        finalOuterLayout.getLayoutParams().height = rootLayout.getHeight();
                    }
                });
            }
        }
    }

    @Override
    public boolean hasVideo() {
        return false;
    }

    @Override
    public void setHasVideo(boolean hasVideo) {

    }

    /**
     * doAction calls this listener only when outTinyVideoItemClick is null.
     */
    public void setPingbackListener(View.OnClickListener mPingbackListener) {
        this.mPingbackListener = mPingbackListener;
    }

    /**
     * One adapter per category group. It both reads and writes categoryGroup.selectIndex, which is
     * the shared selection that every refresh repaints from.
     */
    public static class LeafAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        private static final int TYPE_NORMAL = 0;
        private static final int TYPE_MORE = 1;

        private final CategoryTagRowModel mCategoryTagRowModel;
        private final List<CategoryLeaf> leafList;
        /**
         * Horizontal padding on each side of a tag's text, 12dp in pixels.
         */
        private final int padding = ScreenUtils2.dipToPx(12.0F);
        /**
         * The view currently drawn as selected, used to clear bold and selected state on the next
         * selection.
         */
        public View selectView;
        public ColorStateList txtColor;
        public boolean hasBg = false;
        public CategoryGroup categoryGroup;
        /**
         * When non-empty it overrides txtColor for every tag in this row.
         */
        public String foregroundColor = "";
        private final int height;
        /**
         * Index into the card's categoryGroups, not into the holder's build-order lists.
         */
        private final int mRowIndex;
        private final boolean isShowExpand;
        private final boolean isSearchMid;
        /**
         * Adds one trailing "more" item after the leaves.
         */
        private final boolean hasMore;

        /**
         * The card's categoryGroups must contain showRow; the row's leaves are taken from that
         * group once here.
         */
        LeafAdapter(CategoryTagRowModel mCategoryTagRowModel, int showRow, int height, boolean isShowExpand, boolean isSearchMid, boolean hasMore) {
            mRowIndex = showRow;
            CategoryGroup categoryGroup = mCategoryTagRowModel.getCard().categoryGroups.get(showRow);
            this.categoryGroup = categoryGroup;
            this.leafList = categoryGroup.categoryLeafList;
            this.mCategoryTagRowModel = mCategoryTagRowModel;
            this.isShowExpand = isShowExpand;
            this.isSearchMid = isSearchMid;
            this.hasMore = hasMore;
            this.height = height;
        }

        public void setForegroundColor(String foregroundColor) {
            this.foregroundColor = foregroundColor;
        }

        @Override
        public int getItemCount() {
            // Leaves plus one when hasMore; a null leaf list gives 0 items even with hasMore.
            return leafList == null ? 0 : (leafList.size() + (hasMore ? 1 : 0));
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(final ViewGroup parent, int viewType) {
            // The foot view is sized from the parent's height at creation. Both its jump listener
            // and a plain click call the model's jumpMore.
            if (viewType == TYPE_MORE) {
                final CategoryFootView footView = new CategoryFootView(parent.getContext(), parent.getHeight());
                footView.setJumpListener((View view) -> {
                    jumpMore(footView);
                });
                footView.setOnClickListener(
                        (View view) -> jumpMore(footView)
                );
                return new LeafMoreHolder(footView);
            } else {
                TextView tv = new TextView(parent.getContext());
                RecyclerView.LayoutParams tagLp = new RecyclerView.LayoutParams(RecyclerView.LayoutParams.WRAP_CONTENT,
                        height);
                tv.setGravity(Gravity.CENTER);
                // A 4dp gap between tags is added only in expand mode.
                tagLp.rightMargin = ScreenUtils2.dipToPx(isShowExpand ? 4.0F : 0.0F);
                tv.setLayoutParams(tagLp);
                tv.setPadding(padding, 0, padding, 0);
                tv.setTextSize(TypedValue.COMPLEX_UNIT_PX, TokenHolder.TokenManager.getTagFontToken().getSizePx());
                // The row index is stored here as a String under TAG_ROW_INDEX_TEXT, while
                // onBindViewHolder stores it as an int under TAG_ROW_INDEX.
                tv.setTag(ViewIds.TAG_ROW_INDEX_TEXT, "" + mRowIndex);
                // The plain tag is the position set in onBindViewHolder. Tapping the tag already
                // selected does nothing, except in search-mid mode, where any position but 0 is
                // cancelled.
                tv.setOnClickListener(view -> {
                    if (view.getTag() instanceof Integer) {
                        int pos = (Integer) view.getTag();
                        if (pos == categoryGroup.selectIndex) {
                            if (isSearchMid) {
                                if (categoryGroup.selectIndex != 0) {
                                    cancelItem(view);
                                }
                            }
                            return;
                        }
                    }
                    //没网络，返回
                    if (!isSearchMid && NetWorkTypeUtils.getAvailableNetWorkInfo(view.getContext()) == null) {
                        ToastUtils.defaultToast(view.getContext(),
                                "网络异常，请稍后重试");
                        return;
                    }
                    view.setTag(ViewIds.TAG_SELECT_STATE, "1");
                    selectItem(view);
                    // selectItem has already moved selectIndex to the tapped position, so this
                    // clears defaultSelected on the tapped leaf itself.
                    if (leafList != null && categoryGroup.selectIndex < leafList.size()) {
                        leafList.get(categoryGroup.selectIndex).defaultSelected = 0;
                    }
                    mCategoryTagRowModel.doAction(view);
                });
                return new LeafViewHolder(tv);
            }
        }

        public void setTxtColor(ColorStateList newTxtColor) {
            txtColor = newTxtColor;
        }

        public void setHasBg(boolean hasBg) {
            this.hasBg = hasBg;
        }

        /**
         * A background is picked by case: expand with bg, bg only, or the theme default, which is
         * replaced by the tag token color when isHdPackage is true. The second argument is height
         * / ratio, e.g. 84px gives 42, or 14 when isGpadClient is true.
         */
        private Drawable createBg() {
            float ratio = 2;
            if (PlatformUtil.isGpadClient()) {
                ratio = 6;
            }
            if (isShowExpand && hasBg) {
                return DrawableUtils.createStateDrawable(0x33FFFFFF, height / ratio);
            }
            if (hasBg) {
                // dark bgColor
                return DrawableUtils
                        .createStateDrawable(ThemeHelper.isDarkMode(QyContext.getAppContext()) ? 0x19FFFFFF : 0x19000000,
                                height / ratio);
            }
            int bgColor = ThemeHelper.isDarkMode(QyContext.getAppContext()) ? 0xFF172E25 : 0xFFE4FAE9;
            if (PopWrapLauncher.isHdPackage()) {
                bgColor = TokenHolder.TokenManager.getTagBgColorToken().getColor();
            }
            return DrawableUtils.createStateDrawable(bgColor, height / ratio);
        }

        @Override
        public int getItemViewType(int position) {
            // Position equal to the leaf count is the "more" slot, reachable only when hasMore
            // adds it to the count.
            if (position == leafList.size()) {
                return TYPE_MORE;
            }
            return TYPE_NORMAL;
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            // The foot view has nothing to bind.
            if (holder instanceof LeafMoreHolder) {
                return;
            }
            if (holder instanceof LeafViewHolder) {
                final TextView tv = ((LeafViewHolder) holder).textView;
                final CategoryLeaf leaf = leafList.get(position);
                tv.setText(leaf.leafName);
                // The plain tag holds the position that the click listener, selectItem and
                // doAction read back as an Integer.
                tv.setTag(position);
                tv.setTag(ViewIds.TAG_ROW_INDEX, mRowIndex);
                tv.setBackground(createBg());
                if (!StringUtils2.isEmpty(foregroundColor)) {
                    tv.setTextColor(ColorUtils.parseColor(foregroundColor));
                } else {
                    tv.setTextColor(txtColor);
                }
                //selectIndex == -1 表示尚未选中，按默认选中项展示
                int selectIndex = categoryGroup.selectIndex;
                //选中状态数据匹配
                if (selectIndex == -1 ? leaf.defaultSelected == 1 : position == selectIndex) {
                    selectItem(tv);
                } else {
                    tv.setSelected(false);
                }
                tv.setTypeface(tv.isSelected() ? Typeface.defaultFromStyle(Typeface.BOLD) : Typeface.defaultFromStyle(Typeface.NORMAL));
            }
        }

        /**
         * The view's plain tag must be an Integer position, since it is cast to set selectIndex;
         * the previous view loses selection and bold first.
         */
        private void selectItem(View view) {
            if (view == null) {
                return;
            }
            if (selectView != null) {
                selectView.setSelected(false);
                if (selectView instanceof TextView) {
                    ((TextView) selectView).setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
                }
            }
            selectView = view;
            selectView.setSelected(true);
            if (selectView instanceof TextView) {
                ((TextView) selectView).setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
            }
            categoryGroup.selectIndex = (int) (view.getTag());
        }

        /**
         * From the click listener this runs only in search-mid mode, where the network check is
         * skipped.
         */
        private void cancelItem(View view) {
            //没网络，返回
            if (!isSearchMid && NetWorkTypeUtils.getAvailableNetWorkInfo(view.getContext()) == null) {
                ToastUtils.defaultToast(view.getContext(),
                        "网络异常，请稍后重试");
                return;
            }
            view.setTag(ViewIds.TAG_SELECT_STATE, "0");
            // Cancelling goes back to position 0, not -1, so after the refresh leaf 0 is drawn as
            // selected.
            categoryGroup.selectIndex = 0;
            selectView = null;
            //清除默认选中标记
            if (leafList != null && leafList.size() > 0) {
                leafList.get(categoryGroup.selectIndex).defaultSelected = 0;
            }
            notifyDataSetChanged();
            // The tapped view still carries its own position tag, so doAction sees that position,
            // not 0.
            mCategoryTagRowModel.doAction(view);
        }

        private void jumpMore(CategoryFootView footView) {
            mCategoryTagRowModel.jumpMore(footView);
        }
    }

    static class LeafMoreHolder extends RecyclerView.ViewHolder {
        CategoryFootView footView;

        LeafMoreHolder(View view) {
            super(view);
            this.footView = (CategoryFootView) view;
        }

    }

    static class LeafViewHolder extends RecyclerView.ViewHolder {
        TextView textView;

        LeafViewHolder(TextView textView) {
            super(textView);
            this.textView = textView;
        }
    }

    /**
     * Row height in pixels, picked by FontUtils.selectByFontSize from four dp values; subclasses
     * may override it.
     */
    protected int getRowHeight() {
        return ScreenUtils2.dipToPx(FontUtils.selectByFontSize(28f, 31f, 34f, 37f));
    }

    /**
     * Overridable entry point for filling the layout with rows; bind calls it once per bind.
     */
    public void addCategoryFilterRow(LinearLayout layout, RowViewHolder viewHolder) {
        addCategoryFilterRowBase(layout, viewHolder);
    }

    /**
     * Left inset of each row; subclasses may override it, while the right inset stays fixed at
     * 10dp.
     */
    protected int getLeftPadding(){
        return ScreenUtils2.dipToPx(10.0F);
    }

    /**
     * With no card or no groups the layout, already emptied at bind, stays empty.
     */
    private void addCategoryFilterRowBase(LinearLayout layout, RowViewHolder viewHolder) {
        if (mCard == null || mCard.categoryGroups == null) {
            return;
        }
        final int height = getRowHeight();
        if (viewHolder instanceof CategoryHolder) {
            ((CategoryHolder) viewHolder).resetRowViewList();
            ((CategoryHolder) viewHolder).setLeafId(leafId);
        }

        // The dark foreground color replaces the light one only in dark mode and only when
        // present.
        String textColor = mCard.getValueFromKv("foreground_color");
        String realTextColor = textColor;
        if (ThemeHelper.isDarkMode(layout.getContext())) {
            String darkTextColor = mCard.getValueFromKv("foreground_color_dark");
            if (!StringUtils2.isEmpty(darkTextColor)) {
                realTextColor = darkTextColor;
            }
        }
        boolean hasMoreItem;
        for (int i = 0; i < mCard.categoryGroups.size(); i++) {
            // Pop-style groups get no row here, which shifts later rows' build-order index in the
            // holder.
            if ("pop".equals(mCard.categoryGroups.get(i).showStyle)) {
                continue;
            }
            // Only the last group index can get the "more" item, so if that group is pop-style no
            // row has one.
            hasMoreItem = i == mCard.categoryGroups.size() - 1 && !StringUtils2.isEmpty(moreEvent);
            RecyclerView childRecyclerView = new HorizontalRecyclerview(layout.getContext());
            childRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
                @Override
                public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                    // Any scroll of any row posts a SearchIPScrollEvent on the shared bus.
                    EventBus2.getDefault().post(new SearchIPScrollEvent());
                }
            });
            if (hasMoreItem) {
                // The touch handler returns false, so the row still scrolls while the foot view
                // follows the gesture.
                childRecyclerView.setOnTouchListener((view, event) -> handleMoreScroll(childRecyclerView, event));
            }
            // RelativeLayout params because the expand and total-opus branches put the row in a
            // RelativeLayout and add LEFT_OF to these same params.
            RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, height);
            childRecyclerView.setLayoutParams(lp);
            childRecyclerView.setPadding(getLeftPadding(), 0, ScreenUtils2.dipToPx(10.0F), 0);
            LinearLayoutManager layoutManager = new LinearLayoutManager(layout.getContext());
            layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
            childRecyclerView.setLayoutManager(layoutManager);
            // Turning off clipping lets tags draw into the padding area while scrolling.
            childRecyclerView.setClipToPadding(false);
            final LeafAdapter leafAdapter = new LeafAdapter(this, i, height, isShowExpand, isSearchMid(), hasMoreItem);
            leafAdapter.setForegroundColor(realTextColor);
            if (hasBgColor()) {
                leafAdapter.setHasBg(true);
                leafAdapter.setTxtColor(ContextCompat
                        .getColorStateList(childRecyclerView.getContext(), ColorRes.TXT_COLOR_ON_BG));
            } else {
                leafAdapter.setHasBg(false);
                int normalTextColorId = ThemeHelper.isDarkMode(childRecyclerView.getContext())
                        ? ColorRes.TXT_COLOR_DARK : ColorRes.TXT_COLOR_LIGHT;
                leafAdapter.setTxtColor(ContextCompat.getColorStateList(childRecyclerView.getContext(), normalTextColorId));
            }
            // The holder's single recyclerView and leafAdapter fields are overwritten per row and
            // end up holding the last row built.
            if (viewHolder instanceof CategoryTagRowModel.CategoryHolder) {
                ((CategoryTagRowModel.CategoryHolder) viewHolder).recyclerView = childRecyclerView;
                ((CategoryHolder) viewHolder).leafAdapter = leafAdapter;
                ((CategoryHolder) viewHolder).addRowView(childRecyclerView, leafAdapter);
            }
            childRecyclerView.setAdapter(leafAdapter);

            allTopRecyclerView = childRecyclerView;

            // Layout priority per group: expand arrow, then pop, then the total-opus label on
            // group 0, then a plain row.
            if (isShowExpand) {
                if (viewHolder instanceof CategoryTagRowModel.CategoryHolder) {
                    ((CategoryHolder) viewHolder).scrollToCenter(childRecyclerView, mCard.categoryGroups.get(i));
                }
                addRowWithExpand(layout, childRecyclerView, height, i);
            } else if (SearchCategoryPopManager.needAddPop(mCard.categoryGroups, i)) {
                if (popManager == null) {
                    popManager = new SearchCategoryPopManager(this.mCard, view -> doAction(view));
                }
                popManager.addPop(layout, childRecyclerView, 0, height, i);
            } else if (i == 0 && !StringUtils2.isEmpty(mCard.getValueFromKv("total_opus"))) {
                addTotalOpus(layout, childRecyclerView, height);
            } else {
                // Plain rows after group 0 get a 6dp top margin; the test uses the group index,
                // not the count of rows already added.
                if (childRecyclerView.getLayoutParams() instanceof RelativeLayout.LayoutParams && i > 0) {
                    ((RelativeLayout.LayoutParams) childRecyclerView.getLayoutParams()).topMargin = ScreenUtils2.dipToPx(6.0F);
                }
                layout.addView(childRecyclerView);
            }
        }
    }

    /**
     * Row 0 sets the parent layout's top padding to expandTopPadding. Each row is wrapped in a
     * RelativeLayout with a 32dp arrow pinned right and the row laid out to its left.
     */
    private void addRowWithExpand(ViewGroup layout, RecyclerView childRecyclerView, int height, int rowindex) {
        if (rowindex == 0) {
            layout.setPadding(layout.getPaddingLeft(), expandTopPadding,
                    layout.getPaddingRight(), layout.getPaddingBottom());
        }
        RelativeLayout rl = new RelativeLayout(layout.getContext());
        ImageView imageView = new ImageView(layout.getContext());
        imageView.setImageResource(DrawableRes.ARROW_EXPAND);
        imageView.setBackgroundColor(bgColorValue);
        imageView.setColorFilter(0xFFFFFFFF);
        imageView.setAlpha(0.7f);
        imageView.setPadding(ScreenUtils2.dipToPx(9.0F), ScreenUtils2.dipToPx(9.0F), ScreenUtils2.dipToPx(9.0F),
                ScreenUtils2.dipToPx(9.0F));
        RelativeLayout.LayoutParams imageParam =
                new RelativeLayout.LayoutParams(ScreenUtils2.dipToPx(32.0F), ScreenUtils2.dipToPx(32.0F));
        imageParam.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        imageParam.addRule(RelativeLayout.CENTER_VERTICAL);
        imageView.setId(ViewIds.EXPAND_ARROW);

        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) childRecyclerView.getLayoutParams();
        // LEFT_OF needs the arrow's id, set just above, so the row's width stops at the arrow.
        lp.addRule(RelativeLayout.LEFT_OF, imageView.getId());
        rl.addView(imageView, imageParam);
        rl.addView(childRecyclerView, lp);

        RelativeLayout.LayoutParams rlParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);
        rlParams.topMargin = ScreenUtils2.dipToPx(6.0F);
        layout.addView(rl, rlParams);
        // The arrow is hidden when CollectionUtils.isIndexValid rejects index 5 for this group's
        // leaf list.
        if (!CollectionUtils.isIndexValid(mCard.categoryGroups.get(rowindex).categoryLeafList, 5)) {
            imageView.setVisibility(View.GONE);
        }

        imageView.setOnClickListener(view -> {
            CategoryGroup categoryGroup = mCard.categoryGroups.get(rowindex);
            // Posting waits for layout so the wrapper's height is known. marginTop = rowindex *
            // (height + 6dp) + 6dp + expandTopPadding; e.g. row 1, height 90, 6dp = 18, padding 12
            // gives 108 + 18 + 12 = 138.
            rl.post(new Runnable() {
                @Override
                public void run() {
                    int marginTop = rowindex * (rl.getHeight() + ScreenUtils2.dipToPx(6.0F)) + ScreenUtils2
                            .dipToPx(6.0F) + expandTopPadding;
                    EventBus2.getDefault().post(new SearchIPExpandEvent()
                            .setAction("EVENT_SHOW_LAYER")
                            .setLeafGroup(categoryGroup)
                            .setLeafId(leafId)
                            .setRowIndex(rowindex)
                            .setMarginTop(marginTop));
                }
            });
        });
    }


    /**
     * Used only for group 0 when "total_opus" is set: the text is pinned right and vertically
     * centered, and the row is laid out to its left, with 6dp above and below.
     */
    private void addTotalOpus(ViewGroup layout, RecyclerView childRecyclerView, int height) {
        TextView tv = new TextView(layout.getContext());
        tv.setText(mCard.getValueFromKv("total_opus"));
        tv.setTextSize(TypedValue.COMPLEX_UNIT_PX, TokenHolder.TokenManager.getTagFontToken().getSizePx());
        tv.setTextColor(0xBFFFFFFF);
        tv.setGravity(Gravity.CENTER_VERTICAL);
        tv.setPadding(0, 0, DensityUtils.dpToPx(layout.getContext(), 10.0F), 0);
        tv.setId(ViewIds.TOTAL_OPUS);

        RelativeLayout.LayoutParams tvParams =
                new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
                        RelativeLayout.LayoutParams.WRAP_CONTENT);
        tvParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        tvParams.addRule(RelativeLayout.CENTER_VERTICAL);

        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) childRecyclerView.getLayoutParams();
        lp.addRule(RelativeLayout.LEFT_OF, tv.getId());
        RelativeLayout rl = new RelativeLayout(layout.getContext());
        rl.addView(tv, tvParams);
        rl.addView(childRecyclerView, lp);

        RelativeLayout.LayoutParams rlParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);
        rlParams.topMargin = ScreenUtils2.dipToPx(6.0F);
        rlParams.bottomMargin = ScreenUtils2.dipToPx(6.0F);
        layout.addView(rl, rlParams);
    }


    /**
     * Needs a card; true only for exactly "1" under "default_tab_labeltags".
     */
    public boolean isAllTabFilter() {
        return "1".equals(mCard.getValueFromKv("default_tab_labeltags"));
    }

    private boolean hasBgColor() {
        return !StringUtils2.isEmpty(mCard != null ? mCard.getValueFromKv("bg_color") : "");
    }

    /**
     * Search-mid mode means the card's page type equals "hot_query_search"; any missing link in
     * the chain gives false.
     */
    private boolean isSearchMid() {
        if (mCard != null && mCard.page != null && mCard.page.pageBase != null
                && "hot_query_search".equals(mCard.page.pageBase.page_t)) {
            return true;
        }
        return false;
    }

    /**
     * The first stage runs at most one of its three handlers, in priority order; the second stage
     * runs afterwards either way. The head label and switch branches cast the view's plain tag to
     * int and use mViewHolder, so they need a bound holder and an Integer tag.
     */
    private void doAction(View view) {
        boolean isFilterCard = mCard != null && "1".equals(mCard.getValueFromKv("feed_filter_card"));
        if (outItemClick != null) {
            outItemClick.onClick(view);
        } else if (mHeadLabelAction != null && !isFilterCard) {
            EventData eventData = new EventData();
            eventData.setData(mCard);
            eventData.setModel(CategoryTagRowModel.this);
            // Position 0 marks the event with "hit_all_tag" = "1".
            if ((int) view.getTag() == 0) {
                eventData.addParams("hit_all_tag", "1");
            }
            mHeadLabelAction.doAction(view, CategoryTagRowModel.this.mViewHolder,
                    CategoryTagRowModel.this.mViewHolder.getAdapter(), "", eventData, 0,
                    CategoryTagRowModel.this.mViewHolder.getAdapter().getActionListenerFetcher().obtainActionContext());
        } else if (mSwitchAction != null) {
            EventData eventData = new EventData();
            eventData.setData(mCard);
            eventData.setModel(CategoryTagRowModel.this);
            // The card is attached to the view only on the switch action path.
            view.setTag(ViewIds.TAG_CARD, mCard);
            if ((int) view.getTag() == 0) {
                eventData.addParams("hit_all_tag", "1");
            }
            if (!StringUtils2.isEmpty(mCard.getValueFromKv("replace_count"))) {
                // Non-numeric values fall back to 1: "3" adds 3, "x" adds 1.
                int num = NumberUtils.parseIntOrDefault(mCard.getValueFromKv("replace_count"), 1);
                eventData.addParams("replace_count", num);
            }
            mSwitchAction.doAction(view, CategoryTagRowModel.this.mViewHolder,
                    CategoryTagRowModel.this.mViewHolder.getAdapter(), "", eventData, 0,
                    CategoryTagRowModel.this.mViewHolder.getAdapter().getActionListenerFetcher().obtainActionContext());
        }

        if (outTinyVideoItemClick != null) {
            outTinyVideoItemClick.onClick(view);
        } else if (mPingbackListener != null) {
            mPingbackListener.onClick(view);
        }
    }

    /**
     * Looks at the row's current last child and forwards down, move, and up or cancel to the
     * remembered foot view. Returning false leaves the touch to the RecyclerView as well.
     */
    private boolean handleMoreScroll(RecyclerView recyclerView, MotionEvent event) {
        View lastView = recyclerView.getChildAt(recyclerView.getChildCount() - 1);
        if (lastView instanceof CategoryFootView) {
            footView = (CategoryFootView) lastView;
        }
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                if (footView != null) {
                    footView.down();
                }
                break;
            case MotionEvent.ACTION_MOVE:
                if (footView != null) {
                    footView.move(event);
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (footView != null) {
                    footView.cancel();
                }
                break;
            default:
                break;
        }
        return false;
    }

    private int getOffset() {
        if (rootLayout == null) {
            return 0;
        }
        int[] childLocation = new int[2];
        rootLayout.getLocationOnScreen(childLocation);
        int top = 0;
        if (rootLayout.getParent() instanceof View) {
            View parent = (View) rootLayout.getParent();
            int[] parentLocation = new int[2];
            parent.getLocationOnScreen(parentLocation);
            top = parentLocation[1] - childLocation[1];
        }
        return top;
    }

    /**
     * Returns quietly when moreEvent is empty or does not parse. The parsed Event gets fresh data
     * and statistics wrappers built from its own fields, plus a Block carrying the card, and is
     * dispatched as "click_event" with the stored holder.
     */
    private void jumpMore(View footView) {
        if (StringUtils2.isEmpty(moreEvent)) {
            return;
        }
        EventData eventData = new EventData();
        eventData.setModel(this);
        ITEM item = new Block();
        item.card = mCard;
        eventData.setData(item);
        Event event = GsonUtils.fromJson(moreEvent, Event.class);
        if (event == null) {
            return;
        }
        Event.Data data = new Event.Data();
        if (event != null && event.getEventData() != null) {
            data.setEventData(event.getEventData());
        }
        event.data = data;
        EventStatistics statistics = new EventStatistics();
        if (event.getStatisticsMap() != null) {
            statistics.setStatisticsMap(event.getStatisticsMap());
        }
        event.eventStatistics = statistics;
        eventData.setEvent(event);
        EventBinder.manualDispatchEvent(footView, mViewHolder, mViewHolder.getAdapter(), eventData, "click_event");
    }

    /**
     * Takes effect for sync filtering at the next bind; the expand event reads the field at tap
     * time.
     */
    public void setLeafId(String leafId) {
        this.leafId = leafId;
    }

    /**
     * In search-mid mode the model reports that it sends card exposure itself, which bind does
     * through its posted step.
     */
    @Override
    public boolean manualCardShowPingback() {
        return isSearchMid();
    }

    public void setFrom(int from) {
        this.mFrom = from;
    }

    /**
     * Registers the bound holder again through the register it received; before bind, or if it was
     * never registered, nothing happens.
     */
    public void registerEvent() {
        if (mViewHolder != null && mViewHolder.manager != null) {
            mViewHolder.manager.registerYoungGen(mViewHolder);
        }
    }

    /**
     * The "more" item depends on this at row build time, so a change shows at the next bind.
     */
    public void setMoreEvent(String moreEvent) {
        this.moreEvent = moreEvent;
    }

    /**
     * Null before the first bind and after releaseViewReference.
     */
    public LinearLayout getRootLayout() {
        return rootLayout;
    }

    /**
     * Drops view, listener and action references taken during binding. A later bind sets
     * rootLayout, mViewHolder and mSwitchAction again, and popManager when a pop is needed, but
     * not the listeners.
     */
    public void releaseViewReference() {
        mSwitchAction = null;
        mHeadLabelAction = null;
        mViewHolder = null;
        outItemClick = null;
        outTinyVideoItemClick = null;
        allTopRecyclerView = null;
        rootLayout = null;
        popManager = null;
        // Only setMoreEvent restores this: until then rows built later have no "more" item and
        // jumpMore returns early.
        moreEvent = null;
        // The next touch on a "more" row finds the foot view again from the row's last child.
        footView = null;
    }
}
