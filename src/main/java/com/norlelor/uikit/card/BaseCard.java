/*
 * BaseCard holds a card's data models and builds a header part and a body part from them, each
 * turning a list of ItemInfoModel entries into Items and arranging them with a BlockLayout.
 * setModel resets both parts and then hands each its sub-model; the part splits its style's column
 * string into row sizes, parses items through the ItemResolver taken from the ServiceManager, and
 * creates and configures the layout. setServiceManager must run before setModel or addModel,
 * because parserItem returns null while no resolver is cached. addModel appends further models'
 * items to the body and recomputes line numbers and rows. Lifecycle callbacks are forwarded to
 * every non-null body item.
 */
package com.norlelor.uikit.card;

import android.content.Context;
import android.util.AndroidRuntimeException;
import android.util.SparseArray;

import app.uikit.view.CardHolder;
import com.norlelor.uikit.LifecycleComponent;
import com.norlelor.uikit.actionpolicy.ActionPolicy2;
import com.norlelor.uikit.item.Item;
import com.norlelor.uikit.page.CardPage;
import com.norlelor.uikit.model.CardBody;
import com.norlelor.uikit.model.CardHeader;
import com.norlelor.uikit.model.CardInfoModel;
import com.norlelor.uikit.model.CardStyle;
import com.norlelor.uikit.model.ItemInfoModel;
import com.norlelor.uikit.utils.CollectionUtils;
import com.norlelor.video.component.layout.BlockLayout;
import com.norlelor.video.component.layout.MultiRowLayout;
import com.norlelor.video.component.layout.SingleRowLayout;
import com.norlelor.video.component.layout.StaggeredRectLayout;
import com.norlelor.uikit.service.ServiceManager;
import com.norlelor.uikit.resolver.ItemResolver;

import java.util.ArrayList;
import java.util.List;

/**
 * Used to define the content of the UI.
 * 用于定义界面内容。
 * 
 * @see com.norlelor.uikit.page.CardPage
 */
public class BaseCard extends LifecycleComponent implements CardHolder
{
    private static final String TAG = "Card";

    /**
     * Style layout names that createBlockLayout maps to layout classes: grid gives MultiRowLayout,
     * list gives SingleRowLayout and rect gives StaggeredRectLayout.
     */
    public static final String GRID_LAYOUT = "grid";
    public static final String LIST_LAYOUT = "list";
    public static final String RECT_LAYOUT = "rect";

    /**
     * Column value that initColumns stores for a "~" entry; calcAllLine and configBlockLayout read
     * it as "repeat the previous row size until the items run out".
     */
    public static final int NO_LIMIT_LINE = -1;

    private int mId;
    private com.norlelor.uikit.page.CardPage mParent;
    private com.norlelor.uikit.card.BaseCard mParentCard;
    protected ServiceManager mServiceManager;
    protected ActionPolicy2 mActionPolicy;
    protected CardInfoModel mCardInfoModel;
    /**
     * The first entry is the model given to setModel; addModel appends later ones, and hasMore
     * reads the last entry.
     */
    protected List<CardInfoModel> mCardInfoModelList = new ArrayList<>();

    private ItemsBody mBody = new ItemsBody(this);
    private HeaderPart mHeader = new HeaderPart(this);
    
    /**
     * Cached by setServiceManager and read by CardPart.parserItem for every item it creates.
     */
    private ItemResolver mItemResolver;

    /**
     * 获取卡片数据源。
     *
     * @return 卡片数据源。
     **/
    @Override
    public CardInfoModel getModel()
    {
        return mCardInfoModel;
    }

    /**
     * 获取指定位置的二级数据模型。
     *
     * @param position 数据的索引。
     * @return 指定位置的数据。
     **/
    public CardInfoModel getModel(int position)
    {
        // An index outside the list gives null rather than an exception; hasMore relies on this
        // when the list is empty (index -1).
        return (position >= 0 && position < mCardInfoModelList.size()) ? mCardInfoModelList.get(position) : null;
    }

    /**
     * 获取Item的解释器。
     *
     * @return Item解释器。
     **/
    private ItemResolver getItemResolver()
    {
        return mItemResolver;
    }

    /**
     * 添加数据
     *
     * @param model 二级卡数据源
     **/
    public void addModel(CardInfoModel model)
    {
        if (model != null) {
            // Body items are parsed and appended in order, after which line numbers and rows are
            // recomputed; model.getBody() must be non-null.
            if (model.getBody().getItems() != null)
                mBody.addItems(model.getBody().getItems());
            mCardInfoModelList.add(model);
        }
    }

    /**
     * 关联页面。
     */
    public void assignParent(CardPage parent)
    {
        mParent = parent;
    }

    /**
     * 创建行为监听器。
     * 
     * @return 自定义的行为监听器
     */
    public ActionPolicy2 createActionPolicy()
    {
        return null;
    }

    /**
     * 获取卡片的Action，首次调用时通过createActionPolicy创建。
     * 
     * @return Action实例。
     */
    @Override
    public final ActionPolicy2 getActionPolicy()
    {
        // The policy is created lazily; because the base createActionPolicy returns null, the
        // field stays null and the factory is called again on every access.
        if(mActionPolicy == null){
            mActionPolicy = createActionPolicy();
        }
        return mActionPolicy;
    }

    /**
     * 获取总的行数。
     *
     * @return 总的行数
     */
    public int getAllLine()
    {
        return mBody.getAllLine();
    }

    /**
     * 获取Card数据。
     * 
     * @return Card数据
     */
    public ItemsBody getBody()
    {
        return mBody;
    }

    /**
     * Gets the current Context of the page.
     * 获取当前页面的上下文。
     */
    public Context getContext()
    {
        // Reads from the service manager set by setServiceManager.
        return mServiceManager.getService(Context.class);
    }

    /**
     * 获取Header数据。
     *
     * @return Header数据
     */
    public HeaderPart getHeader()
    {
        return mHeader;
    }

    /**
     * 获取Header的Item数据。
     *
     * @return Header的Item list
     */
    public List<Item> getHeaderItems()
    {
        return mHeader.getItems();
    }

    /**
     * 获取Card标题的个数
     */
    public int getHeaderItemCount()
    {
        // Depends on the body: a card whose body has no items reports zero header items even when
        // the header has some.
        if (getItemCount() == 0) {
            return 0;
        }

        return getHeaderItems().size();
    }

    /**
     * 获取Header的内容区布局
     */
    public BlockLayout getHeaderLayout()
    {
        return mHeader.getBlockLayout();
    }

    /**
     * 获取Card的Id。
     * 
     * @return Id
     */
    public int getId()
    {
        return mId;
    }

    /**
     * 获取Item数据。
     * 
     * @param position
     *            指定位置
     * @return Item数据
     */
    public Item getItem(int position)
    {
        // Indexes the body list directly, unlike getItemCount, which goes through the overridable
        // getItems().
        return mBody.getItems().get(position);
    }

    /**
     * 获取Item的数据级个数。
     * 
     * @return Item的个数
     */
    public int getItemCount()
    {
        return getItems().size();
    }

    /**
     * 获取单个Item的缩放系数
     *
     * @param item 指定Item
     * @return 缩放系数
     */
    public float getItemScale(Item item)
    {
        return mBody.getItemScale(item);
    }

    /**
     * 获取Item数据。
     * 
     * @return Item list,如果没有数据则为空list
     */
    public List<Item> getItems()
    {
        return mBody.getItems();
    }


    /**
     * 获取指定行的Item。
     *
     * @param line
     *            行号
     * @return 该行的Item list
     */
    public List<Item> getItemsByLine(int line)
    {
        List<Item> itemList = new ArrayList<Item>();
        Item item = null;
        // The early break relies on line numbers being non-decreasing in list order, which is how
        // calcAllLine assigns them.
        int count = CollectionUtils.getCount(mBody.getItems());
        for (int i = 0; i < count; i++) {
            item = mBody.getItems().get(i);
            if (item.getLine() == line) {
                itemList.add(item);
            }
            else if (item.getLine() > line) {
                break;
            }
        }
        return itemList;
    }

    /**
     * 获取Card在页面中的位置。
     *
     * @return 位置
     */
    @Override
    public int getLine()
    {
        // The card's position is its index within the parent page, so assignParent must have been
        // called first.
        return getParent().getCardIndex(this);
    }

    /**
     * 获取CardInfoModelList的大小
     *
     * @return size
     */
    public int getModelSize()
    {
        return mCardInfoModelList.size();
    }

    /**
     * 获取Card关联的CardPage。
     *
     * @return CardPage实例。
     */
    public CardPage getParent()
    {
        return mParent;
    }

    /**
     * 获取Service管理器。
     * 
     * @return 服务管理器。
     */
    public ServiceManager getServiceManager()
    {
        return mServiceManager;
    }

    /**
     * 获取Card对应的数据类型。
     *
     * @return 数据类型。
     */
    @Override
    public int getType()
    {
        return mCardInfoModel.getType();
    }

    /**
     * 判断当前Card是否还有更多数据。
     * @return true，有更多数据；否则没有更多数据。
     */
    public boolean hasMore()
    {
        CardInfoModel model = getModel(getModelSize() - 1);
        // With no models, getModel(-1) returns null and the card reports no more data.
        return model == null ? false : model.hasMore();
    }

    /**
     * Check whether an Item is visible on the screen.
     * 检查Item的是否可见。
     * 
     * @param item
     *            Item to check.
     *            指定Item
     * @param focus
     *            Whether it is focused.
     *            是否需要考虑Item的焦点状态
     * @return True, visible; otherwise, not.
     *         true，可见；否则，不可见。
     */
    public boolean isChildVisible(Item item, boolean focus)
    {
        return mParent.isChildVisible(item, focus);
    }

    /**
     * 通知UI更新。
     */
    public void notifyCardUpdate()
    {
        mParent.notifyCardUpdate(this);
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.norlelor.uikit.LifecycleComponent#onDestroy()
     */
    @Override
    protected void onDestroy()
    {
        // Each lifecycle callback walks the body's own list, not getItems(), and skips null
        // entries.
        Item item = null;
        int count = CollectionUtils.getCount(mBody.getItems());
        for (int i = 0; i < count; i++) {
            item = mBody.getItems().get(i);
            if (null != item) {
                item.destroy();
            }
        }
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.norlelor.uikit.LifecycleComponent#onPause()
     */
    @Override
    protected void onPause()
    {
        Item item = null;
        int count = CollectionUtils.getCount(mBody.getItems());
        for (int i = 0; i < count; i++) {
            item = mBody.getItems().get(i);
            if (null != item) {
                item.pause();
            }
        }
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.norlelor.uikit.LifecycleComponent#onStart()
     */
    @Override
    protected void onStart()
    {
        Item item = null;
        int count = CollectionUtils.getCount(mBody.getItems());
        for (int i = 0; i < count; i++) {
            item = mBody.getItems().get(i);
            if (null != item) {
                item.start();
            }
        }
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.norlelor.uikit.LifecycleComponent#onStop()
     */
    @Override
    protected void onStop()
    {
        Item item = null;
        int count = CollectionUtils.getCount(mBody.getItems());
        for (int i = 0; i < count; i++) {
            item = mBody.getItems().get(i);
            if (null != item) {
                item.stop();
            }
        }
    }

    /**
     * 设置总行数
     *
     * @param allLine
     *            总的行数
     */
    public void setAllLine(int allLine)
    {
        mBody.setAllLine(allLine);
    }

    /**
     * 设置单个Item数据。
     * 
     * @param item
     *            Item数据
     */
    public void setItem(Item item)
    {
        // Replaces all body items with the single item and installs a one-item single-row layout;
        // setBlockLayout then merges the body style, so a body model must already be set.
        mBody.getItems().clear();
        mBody.getItems().add(item);

        BlockLayout staggeredRectLayout = new SingleRowLayout();
        staggeredRectLayout.setItemCount(1);
        mBody.setBlockLayout(staggeredRectLayout);
    }

    /**
     * 填充卡片数据。
     * 
     * @param model
     *            需要填充的卡片数据。
     */
    public void setModel(CardInfoModel model)
    {
        // Every earlier model, item and column is discarded before the new model is applied, so
        // the parts never accumulate state from a previous model.
        mCardInfoModelList.clear();
        mCardInfoModel = model;
        mBody.reset();
        mHeader.reset();

        if (mCardInfoModel != null) {
            mId = mCardInfoModel.getId();
            mBody.setModel(mCardInfoModel.getBody());
            mHeader.setModel(mCardInfoModel.getHeader());
            // The primary model becomes entry 0 of the list; when model is null the list stays
            // empty and mId keeps its old value.
            mCardInfoModelList.add(mCardInfoModel);
        }
    }

    /**
     * 设置父卡。
     *
     * @param parentCard
     *            父卡
     */
    public void setParentCard(BaseCard parentCard)
    {
        mParentCard = parentCard;
    }

    /**
     * 设置Service管理器。
     *
     * @param serviceManager
     *            管理器
     */
    public void setServiceManager(ServiceManager serviceManager)
    {
        mServiceManager = serviceManager;
        // The resolver is cached here, so replacing the service manager later also replaces the
        // resolver used for new items.
        mItemResolver = mServiceManager.getService(ItemResolver.class);
    }

    /**
     * The card content or header display data as well as the processing that
     * used to render the card contents.\n
     * 卡片内容或标题的显示数据以及卡片内容等呈现的逻辑处理。
     */
    public static abstract class CardPart<T>
    {
        /**
         * Owning card, whose resolver parserItem uses and which every created item gets as its
         * parent.
         */
        private BaseCard mCard;
        protected BlockLayout mBlockLayout;
        protected List<Item> mItems = new ArrayList<Item>();
        /**
         * Row sizes parsed from the style's column string; -1 stands for NO_LIMIT_LINE.
         */
        protected List<Integer> mColumns = new ArrayList<Integer>();
        private T mModel;
        /**
         * Last non-zero height reported by the layout; getHeight returns it while the layout
         * reports 0.
         */
        private int mHeight = 0;

        public CardPart(BaseCard card)
        {
            mCard = card;
        }

        /**
         * 创建并配置内容部分的内容排列和布局逻辑。
         */
        private void initBlockLayout()
        {
            // An existing layout is kept, so the layout class chosen for the first model stays
            // across later models; only its configuration and style are refreshed.
            if (mBlockLayout == null) {
                mBlockLayout = createBlockLayout();
            }
            configBlockLayout();
            mergeStyleInfo();
        }

        private void initColumns()
        {
            if (getStyle().getColumn() != null) {
                // Entries are split on commas and empty ones skipped; for example "4,,3,~" gives
                // [4, 3, -1]. A non-numeric entry makes Integer.valueOf throw
                // NumberFormatException.
                String[] column = getStyle().getColumn().split(",");
                for (String str : column) {
                    if (str != null && !str.isEmpty()) {
                        if (str.equals("~")) {
                            mColumns.add(-1);
                        }
                        else {
                            mColumns.add(Integer.valueOf(str));
                        }
                    }
                }
            }
        }

        private final void mergeStyleInfo()
        {
            CardStyle style = getStyle();
            if (style != null) {
                // Copies the style's left, top, right and bottom margins and paddings onto the
                // layout, followed by the vertical and horizontal spacing between items.
                mBlockLayout.setMargins(style.getMg_l(), style.getMg_t(), style.getMg_r(), style.getMg_b());
                mBlockLayout.setPadding(style.getPd_l(), style.getPd_t(), style.getPd_r(), style.getPd_b());
            }

            mBlockLayout.setVerticalMargin(style.getSpace_v());
            mBlockLayout.setHorizontalMargin(style.getSpace_h());
        }

        /**
         * Clear数据。
         */
        public void clear()
        {
            // Unlike reset, this keeps the parsed columns and only zeroes the layout's item count.
            mItems.clear();

            if (mBlockLayout != null) {
                mBlockLayout.setItemCount(0);
            }
        }

        /**
         * 配置内容排列和布局
         */
        protected void configBlockLayout()
        {
            // Only grid layouts get a per-row controller; other layouts just receive the item
            // count at the end.
            if (mBlockLayout instanceof MultiRowLayout) {
                com.norlelor.video.component.group.GroupLayout.NumRows numRows = new com.norlelor.video.component.group.GroupLayout.NumRows();
                MultiRowLayout rectLayout = (MultiRowLayout) mBlockLayout;
                if (mColumns.size() > 0) {
                    int i = 0;
                    int len = mColumns.size();
                    int itemCount = 0;
                    int count = 0;
                    for (i = 0; i < len; i++) {
                        // A fixed entry adds one row of that size and adds to the running item
                        // total.
                        if (mColumns.get(i) != -1) {
                            count = mColumns.get(i);
                            itemCount += count;
                            final int tmp = count;
                            numRows.add(count, new com.norlelor.video.component.group.GroupLayout.RowCount() {

                                @Override
                                public int count()
                                {
                                   return tmp;
                                }
                            });
                        }
                        else {
                            // A -1 entry repeats the previous row size until the total reaches the
                            // item count, then ends the scan, so later columns are ignored.
                            // Example: columns [4, 3, -1] with 12 items give rows 4 and 3 (total
                            // 7), then 3 (10) and 3 (13). A leading -1 has a count of 0 and adds
                            // no rows.
                            while (count > 0 && itemCount < mItems.size()) {
                                itemCount += count;
                                final int tmp = count;
                                numRows.add(tmp, new com.norlelor.video.component.group.GroupLayout.RowCount() {

                                    @Override
                                    public int count()
                                    {
                                       return tmp;
                                    }

                                });
                            }
                            break;
                        }
                    }
                    rectLayout.setNumRowsController(numRows);
                }
            }
            mBlockLayout.setItemCount(mItems.size());
        }

        /**
         * 创建内容部分的内容排列和布局逻辑。
         */
        protected BlockLayout createBlockLayout()
        {
            // An empty or missing layout name falls back to a single row; any other unknown name
            // throws.
            String layout = getStyle() != null ? getStyle().getLayout() : null;
            if (getStyle().getLayout() == null || getStyle().getLayout().isEmpty()) {
                return new SingleRowLayout();
            }
            else if (getStyle().getLayout().equals(GRID_LAYOUT)) {
                return new MultiRowLayout();
            }
            else if (getStyle().getLayout().equals(LIST_LAYOUT)) {
                return new SingleRowLayout();
            }
            else if (getStyle().getLayout().equals(RECT_LAYOUT)) {
                return new StaggeredRectLayout();
            }
            else {
                throw new AndroidRuntimeException("Unsupported layout type, this = " + this);
            }
        }

        /**
         * 获取{@code BlockLayout}实例。
         *
         */
        public final BlockLayout getBlockLayout()
        {
            return mBlockLayout;
        }

        public BaseCard getCard()
        {
            return mCard;
        }

        public List<Integer> getColumns()
        {
            return mColumns;
        }

        /**
         * 获取当前内容区的高度。
         *
         * @return 内容区高度。
         */
        public int getHeight()
        {
            // Caches the layout height: if the layout reports 120 the cache becomes 120, a later 0
            // still returns 120, and a later 90 replaces it.
            int height = mBlockLayout.getHeight();
            if (mHeight != 0 && (height == 0 || height == mHeight)) {
                return mHeight;
            }
            else {
                mHeight = height;
                return mHeight;
            }
        }

        protected abstract List<ItemInfoModel> getItemInfoModelList();

        /**
         * 获取Item数据。
         *
         * @return Item list,如果没有数据则为空list
         */
        public List<Item> getItems()
        {
            return mItems;
        }

        /**
         * 获取解析后的数据源。
         * 
         * @return cardpart数据源
         */
        public T getModel()
        {
            return mModel;
        }

        protected abstract CardStyle getStyle();

        /**
         * 解析Item需要解析的数据
         */
        protected void parseItems()
        {
            List<ItemInfoModel> itemInfoModelList = getItemInfoModelList();
            // Fixed-position items whose target index is beyond the current list size are held
            // here, keyed by that index, until enough items exist.
            SparseArray<Item> abnormalItem = new SparseArray<Item>();

            Item item = null;
            int current = 0;
            for (ItemInfoModel itemInfoModel : itemInfoModelList) {
                if (itemInfoModel != null) {
                    item = parserItem(itemInfoModel);
                    if (item != null && !item.invalid()) {
                        // Items without a fixed position are appended; fixed ones go to index
                        // current, which counts every non-null model, including ones whose item
                        // was dropped.
                        if (!itemInfoModel.isFixPos()) {
                            mItems.add(item);
                        }
                        else if (current >= 0 && current <= CollectionUtils.getCount(mItems)) {
                            mItems.add(current, item);
                        }
                        else {
                            abnormalItem.append(current, item);
                        }
                    }
                    // 原始顺序
                    current++;
                    int count = CollectionUtils.getCount(abnormalItem);
                    // After each model, held items whose index now fits are inserted; count and i
                    // are decremented to follow the deletion. Example: A (normal), B (invalid), C
                    // (fixed), D (normal): C is held at key 2 while the list has 1 item, and after
                    // D it is inserted at 2, giving [A, D, C].
                    for (int i = 0; i < count; i++) {
                        int position = abnormalItem.keyAt(i);
                        if (position >= 0 && position <= CollectionUtils.getCount(mItems)) {
                            mItems.add(position, abnormalItem.get(position));
                            abnormalItem.delete(position);
                            count--;
                            i--;
                        }
                    }
                }
            }

            // Items still held when the models run out are appended in ascending key order.
            for (int i = 0; i < CollectionUtils.getCount(abnormalItem); i++) {
                mItems.add(abnormalItem.valueAt(i));
            }

            abnormalItem.clear();
        }

        public Item parserItem(ItemInfoModel model)
        {
            if (model == null) {
                return null;
            }

            // Returns null while no resolver is set or when the resolver creates nothing for the
            // type; callers skip null results.
            if (mCard.getItemResolver() == null) {
                return null;
            }

            int type = model.getType();

            Item item = mCard.getItemResolver().create(type);
            if (item == null) {
                return null;
            }

            // The card is assigned as the item's parent before its model is set.
            item.assignParent(mCard);
            item.setModel(model);

            return item;
        }

        /**
         * 重置数据。
         */
        public void reset()
        {
            mItems.clear();
            // Clearing the columns here matters because initColumns only appends;
            // BaseCard.setModel resets each part before giving it a new model.
            mColumns.clear();
        }

        /**
         * 设置{@code BlockLayout}实例。
         *
         * @param blockLayout
         *            实例。
         */
        public final void setBlockLayout(BlockLayout blockLayout)
        {
            mBlockLayout = blockLayout;
            // Swapping layouts reapplies margins, padding and spacing from the current style, but
            // not the column-based row configuration.
            mergeStyleInfo();
        }

        public void setItems(List<Item> items)
        {
            // The part keeps the given list itself, so later clears and additions act on the
            // caller's list.
            mItems = items;
        }

        /**
         * 设置cardpart的解析后的数据源.
         *
         * @param model
         *            cardpart数据源。
         */
        public void setModel(T model)
        {
            mModel = model;
            mItems.clear();

            if (mModel != null) {
                // Columns must be parsed before items, because ItemsBody.parseItems computes line
                // numbers from them; the layout comes last because it needs both the item count
                // and the columns.
                initColumns();
                parseItems();
                initBlockLayout();
            }
        }
    }

    /**
     * 管理Card的Header数据。
     */
    public static class HeaderPart extends CardPart<CardHeader>
    {
        public HeaderPart(BaseCard card)
        {
            super(card);
        }

        @Override
        protected CardStyle getStyle()
        {
            return getModel().getStyle();
        }

        @Override
        protected List<ItemInfoModel> getItemInfoModelList()
        {
            return getModel().getItems();
        }

        /**
         * 设置Header解析后的数据源。
         *
         * @param model
         *            Header解析后的数据源。
         */
        @Override
        public void setModel(CardHeader model)
        {
            super.setModel(model);
            // header内部的子元素不需要缓存
            mBlockLayout.setRecyclable(false);
        }
    }

    /**
     * 管理Card的Body数据。
     */
    public static class ItemsBody extends CardPart<CardBody>
    {
        /**
         * Number of lines assigned by calcAllLine, or a value set directly through setAllLine.
         */
        private int mAllLine;

        public ItemsBody(BaseCard card)
        {
            super(card);
        }

        public void addItems(List<ItemInfoModel> infoModels){
            Item item = null;
            for (ItemInfoModel model : infoModels) {
                if(model == null){
                    continue;
                }
                // Unlike parseItems, items are appended in order without fixed-position handling;
                // null results from parserItem are skipped.
                item = parserItem(model);
                if(item != null){
                    mItems.add(item);
                }
            }
            calcAllLine();
            // The line numbers and the grid row controller are rebuilt over the whole list,
            // including the newly added items.
            configBlockLayout();
        }

        /**
         * 计算总行数
         */
        protected void calcAllLine()
        {
            int itemCount = mItems.size();
            mAllLine = 0;
            if (itemCount == 0) {
                return;
            }

            int index = 0;
            int columnValue = 0;
            int columnCount = CollectionUtils.getCount(mColumns);
            for (int i = 0; i < columnCount; i++) {
                int tempValue = mColumns.get(i);
                if (tempValue == BaseCard.NO_LIMIT_LINE && columnValue > 0) {
                    while (index < itemCount) {
                        mAllLine++;
                        for (int j = 0; j < columnValue; j++) {
                            mItems.get(index++).setLine(mAllLine - 1);
                            if (index >= itemCount) {
                                return;
                            }
                        }
                    }
                }
                else if (tempValue > 0) {
                    mAllLine++;
                    for (int j = 0; j < tempValue; j++) {
                        mItems.get(index++).setLine(mAllLine - 1);
                        if (index >= itemCount) {
                            return;
                        }

                    }
                    columnValue = tempValue;
                }
            }
        }

        /**
         * 获取总的行数。
         *
         * @return 总行数。
         */
        public int getAllLine()
        {
            return mAllLine;
        }

        @Override
        public List<Integer> getColumns()
        {
            return mColumns;
        }

        @Override
        protected CardStyle getStyle()
        {
            return getModel().getStyle();
        }

        @Override
        protected List<ItemInfoModel> getItemInfoModelList()
        {
            return getModel().getItems();
        }

        /**
         * 获取单个Item的缩放系数
         *
         * @param item 指定Item
         * @return 缩放系数
         */
        public float getItemScale(Item item)
        {
            // An item's own non-zero scale wins; otherwise the body style's scale is used, or 1
            // when the body has no model.
            if(item.getModel()!=null && item.getModel().getStyle()!=null && item.getModel().getStyle().getScale()!=0){
                return item.getModel().getStyle().getScale();
            }
            return getModel() != null ? getModel().getStyle().getScale() : 1;
        }

        /**
         * 解析Item需要解析的数据，并计算总行数
         */
        @Override
        protected void parseItems()
        {
            super.parseItems();
            // Lines are recalculated after each full parse so that getItemsByLine and getAllLine
            // match the new list.
            calcAllLine();
        }

        /**
         * 设置总行数
         *
         * @param allLine
         *            总的行数
         */
        public void setAllLine(int allLine)
        {
            mAllLine = allLine;
        }
    }
}
