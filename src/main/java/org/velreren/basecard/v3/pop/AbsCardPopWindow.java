/*
 * Base for card pop-up windows that turns clicks on their views into new events sent through
 * EventBinder. bindEvent first links the Block and Element to the card found through the
 * originating EventData. It then installs click and long-click listeners that call onViewClick and
 * may close the window. bindIconText fills an IconTextView from a Meta and routes its layout
 * through bindEvent. onViewClick builds a fresh EventData that reuses the original model and
 * merges the original extras. A nested RecyclerView decoration splits horizontal spacing across a
 * fixed number of columns.
 */
package org.velreren.basecard.v3.pop;

import android.content.Context;
import android.graphics.Rect;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.velreren.basecard.common.statics.CardContext;
import org.velreren.basecard.common.utils.CardViewUtils;
import org.velreren.basecard.common.utils.CollectionUtils;
import org.velreren.basecard.v3.adapter.ICardAdapter;
import org.velreren.basecard.v3.data.Card;
import org.velreren.basecard.v3.data.component.Block;
import org.velreren.basecard.v3.data.component.ITEM;
import org.velreren.basecard.v3.data.element.Element;
import org.velreren.basecard.v3.data.element.Meta;
import org.velreren.basecard.v3.data.event.Event;
import org.velreren.basecard.v3.event.EventBinder;
import org.velreren.basecard.v3.data.event.EventData;
import org.velreren.basecard.v3.viewholder.AbsViewHolder;
import org.velreren.basecard.v3.viewmodel.block.AbsBlockModel;
import org.velreren.basecard.v3.widget.IconTextView;
import org.velreren.basecore.imageloader.ImageLoader;

public abstract class AbsCardPopWindow extends AbsCardWindow {

    public AbsCardPopWindow(Context context, ICardAdapter iCardAdapter, AbsViewHolder viewHolder,
                             EventData eventData) {
        // Delegates with dismissOnTouch set to true.
        this(context, iCardAdapter, viewHolder, eventData, true);
    }

    public AbsCardPopWindow(Context context, ICardAdapter iCardAdapter, AbsViewHolder absViewHolder,
                             EventData eventData, boolean dismissOnTouch) {
        super(context, iCardAdapter, absViewHolder, eventData, dismissOnTouch);
    }

    @Override
    protected abstract boolean bindData(ICardAdapter adapter, AbsViewHolder viewHolder, EventData eventData);

    @Override
    protected abstract void initViews(View convertView);

    /**
     * 给弹出层上的View绑定事件
     * @param view 绑定事件的View
     * @param adapter 当前卡的Adapter
     * @param viewHolder 当前弹出层所属View的viewHolder
     * @param block 当前点击事件所属的Block
     * @param element 当前点击事件所属的Element
     * @param eventData 弹出层首次负责绑定事件来源的eventData, 其中data,model，event，会被复用到。
     */
    protected void bindEvent(View view, final ICardAdapter adapter, final AbsViewHolder viewHolder, final Block block,
                             final Element element, final EventData eventData) {
        // Shorthand that closes the window after each click.
        bindEvent(view, adapter, viewHolder, block, element, eventData, true);
    }

    /**
     * 给弹出层上的View绑定事件
     * @param view 绑定事件的View
     * @param adapter 当前卡的Adapter
     * @param viewHolder 当前弹出层所属View的viewHolder
     * @param block 当前点击事件所属的Block
     * @param element 当前点击事件所属的Element
     * @param eventData 弹出层首次负责绑定事件来源的eventData, 其中data,model，event，会被复用到。
     * @param dismissOnClick 点击之后是否要关闭弹出层
     */
    protected void bindEvent(View view, final ICardAdapter adapter, final AbsViewHolder viewHolder, final Block block,
                             final Element element, final EventData eventData, final boolean dismissOnClick) {
        // Passes no extra Bundle, so onViewClick creates its own.
        bindEvent(view, adapter, viewHolder, block, element, eventData, null, dismissOnClick);
    }

    /**
     * 给弹出层上的View绑定事件
     * @param view 绑定事件的View
     * @param adapter 当前卡的Adapter
     * @param viewHolder 当前弹出层所属View的viewHolder
     * @param block 当前点击事件所属的Block
     * @param element 当前点击事件所属的Element
     * @param eventData 弹出层首次负责绑定事件来源的eventData, 其中data,model，event，会被复用到。
     * @param other creatorEvent有些地方需要判断进一步事件的来源。用这个就可以支持了,他的othder会强制携带form_pop参数
     * @param dismissOnClick 点击之后是否要关闭弹出层
     */
    protected void bindEvent(View view, final ICardAdapter adapter, final AbsViewHolder viewHolder, final Block block,
                             final Element element, final EventData eventData, final Bundle other,
                             final boolean dismissOnClick) {
        // Without a block nothing is bound, and any listeners already on the view are left as they
        // were.
        if (block == null) {
            return;
        }
        // Links the block to the card and the element to the block before the listeners capture
        // them, so dispatched events can reach their card.
        relationship(block, element, eventData);

        if (element != null) {
            if (element.item == null) {
                element.item = block;
            }
            final Event clickEvent = element.getClickEvent();
            final Event longClickEvent = element.getLongClickEvent();
            // A missing event sets the listener to null, so a reused view does not keep firing a
            // handler from an earlier bind.
            if (clickEvent != null) {
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Dispatch runs before dismissal, and eventID 0 means no custom event id
                        // is set.
                        onViewClick(view, adapter, viewHolder, "click_event", clickEvent, block, element,
                                eventData, other, 0);
                        dismissPopWindowIfNeeded(dismissOnClick);
                    }
                });
            } else {
                view.setOnClickListener(null);
            }

            if (longClickEvent != null) {
                view.setOnLongClickListener(new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View view) {
                        onViewClick(view, adapter, viewHolder, "long_click_event", longClickEvent, block, element,
                                eventData, other, 0);
                        dismissPopWindowIfNeeded(dismissOnClick);
                        // Returning true consumes the long press, so Android does not also deliver
                        // a click for it.
                        return true;
                    }
                });
            } else {
                view.setOnLongClickListener(null);
            }
        }
    }

    /**
     * 给IconText类控件绑定事件
     * @param adapter 当前卡的Adapter
     * @param viewHolder 当前弹出层所属View的viewHolder
     * @param eventData 弹出层首次负责绑定事件来源的eventData, 其中data,model，event，会被复用到。
     * @param block 当前点击事件所属的Block
     * @param meta 用于描述IconText类控件的数据源
     * @param iconTextView IconText类控件，前缀带有Icon，后缀带有文本
     */
    protected void bindIconText(ICardAdapter adapter, AbsViewHolder viewHolder, EventData eventData, Block block, Meta meta, IconTextView iconTextView) {
        // Shorthand that always binds the click events.
        bindIconText(adapter, viewHolder, eventData, block, meta, iconTextView, true);
    }

    /**
     * 给IconText类控件绑定事件
     * @param adapter 当前卡的Adapter
     * @param viewHolder 当前弹出层所属View的viewHolder
     * @param eventData 弹出层首次负责绑定事件来源的eventData, 其中data,model，event，会被复用到。
     * @param block 当前点击事件所属的Block
     * @param meta 用于描述IconText类控件的数据源
     * @param iconTextView IconText类控件，前缀带有Icon，后缀带有文本
     * @param needBindEvent 是否给控件绑定事件
     */
    protected void bindIconText(ICardAdapter adapter, AbsViewHolder viewHolder, EventData eventData, Block block, Meta meta, IconTextView iconTextView, boolean needBindEvent) {
        if (iconTextView == null) {
            return;
        }
        // metaLayout is the container that is hidden or shown as a whole.
        ViewGroup metaLayout = iconTextView.getView();

        if (meta == null) {
            CardViewUtils.hide(metaLayout);
            return;
        }
        String icon_url = null;
        TextView metaText = null;
        ImageView iconView = null;

        // An empty icon URL hides the icon. Otherwise icon_pos 1, 2 or 3 passes through as the
        // orientation, and any other value maps to 0; for example, icon_pos 5 gives orientation 0.
        if (TextUtils.isEmpty(meta.getIconUrl())) {
            iconTextView.hideIcon();
        } else {
            icon_url = meta.getIconUrl();
            iconView = iconTextView.getIconView();
            switch (meta.icon_pos) {
                case 1:
                    iconTextView.setIconOrientation(1);
                    break;
                case 2:
                    iconTextView.setIconOrientation(2);
                    break;
                case 3:
                    iconTextView.setIconOrientation(3);
                    break;
                default:
                    iconTextView.setIconOrientation(0);
                    break;
            }
            CardViewUtils.show(iconView);
        }

        // With neither text nor icon the whole layout is hidden and the method returns before any
        // event is bound. With only an icon, just the text view is hidden.
        if (TextUtils.isEmpty(meta.text)) {
            if (TextUtils.isEmpty(icon_url)) {
                CardViewUtils.hide(metaLayout);
                return;
            } else {
                iconTextView.hideTextView();
            }
        } else {
            metaText = iconTextView.getTextView();
            metaText.setText(meta.text);
            CardViewUtils.show(metaText);
        }

        // Events go on the whole layout rather than on the icon or text alone, so the entire area
        // responds to touch.
        if (needBindEvent) {
            bindEvent(metaLayout, adapter, viewHolder, block, meta, eventData);
        }

        /* 如果找到了meta，则显示出来 */
        CardViewUtils.showAll(metaLayout);

        /* 开始对图像的处理 */
        if (iconView != null) {
            // The URL is placed as the view's tag just before loadImage, which receives only the
            // view.
            iconView.setTag(icon_url);
            ImageLoader.loadImage(iconView);
            CardViewUtils.show(iconView);
        }
    }

    public void dismissPopWindow() {
        // A public dismissal is reported as a click.
        dismissPopWindow(DismissFromType.CLICK);
    }

    protected abstract void dismissPopWindow(DismissFromType fromType);

    protected boolean canPop() {
        // False when no content view was created, when eventData was null, or when bindData
        // returned false.
        return mBuildSuccess;
    }

    protected boolean onViewClick(View view, ICardAdapter adapter, AbsViewHolder viewHolder, String showType,
                                  Event event, Block block, Element element, EventData eventData) {
        // Shorthand with no extra Bundle and no custom event id.
        return onViewClick(view, adapter, viewHolder, showType, event, block, element, eventData, null, 0);
    }

    protected boolean onViewClick(View view, ICardAdapter adapter, AbsViewHolder viewHolder, String showType,
                                  Event event, Block block, Element element, EventData eventData,
                                  Bundle other, int eventID) {
        // Nothing is dispatched and false is returned without an adapter, an event, or at least
        // one of block and element.
        if (adapter == null || event == null) {
            return false;
        }

        if (block == null && element == null) {
            return false;
        }

        // A new EventData is built so the originating one is not changed; only its model is
        // carried over.
        EventData evetData = new EventData();
        evetData.setEvent(event);
        evetData.setModel(eventData.getModel());

        // The element is preferred over the block as the event's data.
        if (element != null) {
            evetData.setData(element);
        } else {
            evetData.setData(block);
        }

        // A caller-supplied Bundle is modified in place. form_pop is written before the original
        // extras are merged, so an original form_pop value overwrites it; for example, an original
        // form_pop of 0 ends up as 0.
        Bundle temp = other == null ? new Bundle() : other;

        //支持创建Creator的事件来自第一次pop.
        temp.putInt("form_pop", 1);
        if (eventData.getOther() != null) {
            Bundle old = eventData.getOther();
            temp.putAll(old);
        }
        if (!temp.isEmpty()) {
            evetData.setOther(temp);
        }

        // 0 is the marker for no custom event id.
        if (eventID != 0) {
            evetData.setCustomEventId(eventID);
        }
        return EventBinder.manualDispatchEvent(view, viewHolder, adapter, evetData, showType);
    }

    protected boolean onViewClick(View view, ICardAdapter adapter, AbsViewHolder viewHolder, String showType,
                                  Event event, Block block, Element element, EventData eventData,
                                  Bundle other, int eventID, boolean bindRelationship) {
        // Optionally re-links block and element before dispatching, for callers that did not go
        // through bindEvent.
        if (bindRelationship) {
            relationship(block, element, eventData);
        }
        return onViewClick(view, adapter, viewHolder, showType, event, block, element, eventData, other, eventID);
    }

    protected boolean onViewClick(View view, ICardAdapter adapter, AbsViewHolder viewHolder, String showType,
                                  Event event, Block block, EventData eventData, Bundle other, int eventID) {
        if (adapter == null || event == null) {
            return false;
        }

        if (block == null) {
            return false;
        }

        EventData evetData = new EventData();
        evetData.setEvent(event);
        evetData.setModel(eventData.getModel());
        evetData.setData(block);

        // As in the element variant, a supplied Bundle receives the original extras in place.
        Bundle temp = other == null ? new Bundle() : other;

        if (eventData.getOther() != null) {
            Bundle old = eventData.getOther();
            temp.putAll(old);
        }
        if (!temp.isEmpty()) {
            evetData.setOther(temp);
        }

        if (eventID != 0) {
            evetData.setCustomEventId(eventID);
        }
        return EventBinder.manualDispatchEvent(view, viewHolder, adapter, evetData, showType);
    }

    private void dismissPopWindowIfNeeded(boolean dismissOnClick) {
        if (dismissOnClick) {
            // In debug builds a failure during dismissal is rethrown; otherwise it is swallowed so
            // the click handler still completes.
            try {
                dismissPopWindow(DismissFromType.CLICK);
            } catch (Exception e) {
                if (CardContext.isDebug()) {
                    throw e;
                }
            }
        }

    }

    protected Card getCard(EventData data) {
        // Resolves the card through an Element's item, or directly when the data is an ITEM. Any
        // other case, including null data, gives null.
        Card card = null;
        if (data != null) {
            if (data.getData() instanceof Element) {
                Element e = (Element) data.getData();
                ITEM item = e.item;
                card = item != null ? item.card : null;
            } else if(data.getData() instanceof ITEM) {
                card = ((ITEM)data.getData()).card;
            }
        }
        return card;
    }

    protected Block obtainBlock(EventData data) {
        // Expects non-null data. Returns the first block of the event's data, or null when there
        // is no event, no data or an empty block list.
        Event event = data.getEvent();
        if (event != null && event.data != null) {

            if(CollectionUtils.isCollectionEmpty(event.data.getBlockList())) {
                return null;
            }
            return event.data.getBlockList().get(0);
        }else {
            return null;
        }
    }

    protected AbsBlockModel getBlockModel(EventData data) {
        AbsBlockModel blockModel = null;
        if (data != null) {
            // The model is cast directly, so a model of another type raises ClassCastException;
            // null data gives null.
            blockModel = (AbsBlockModel) data.getModel();
        }
        return blockModel;
    }

    protected void relationship(Block block, Element element, EventData data) {
        // Only fills in links that are missing; an existing card or item is never replaced.
        if (block == null) {
            return;
        }

        if (block.card == null) {
            Card card = getCard(data);
            if (card != null) {
                block.card = card;
            }
        }

        if (element != null && element.item == null) {
            element.item = block;
        }

    }

    public static class SpaceItemDecoration extends RecyclerView.ItemDecoration {

        /**
         * Integer.MAX_VALUE marks "no column count", in which case the decoration adds no offsets.
         */
        private static final int DEFAULT_COLUMN = Integer.MAX_VALUE;

        private int space;
        private int column;

        public SpaceItemDecoration(int space) {
            this(space, DEFAULT_COLUMN);
        }

        public SpaceItemDecoration(int space, int column) {
            this.space = space;
            this.column = column;
        }

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {

            int index = parent.getChildLayoutPosition(view);

            if (column == DEFAULT_COLUMN) {
                return;
            }

            // The total padding space*(column-1) is spread evenly across the row. Example with
            // space 10 and column 3: itemPading is about 6.67. Column 0 gets left 0 and right 6,
            // column 1 gets left 3 and right 3, column 2 gets left 6 and right 0, after int
            // truncation.
            float totPading = 1F * space * (column - 1);

            float itemPading = 1F * totPading / column;

            outRect.left = (int) ((space - itemPading) * (index % column));
            outRect.right = (int) (itemPading - ((space - itemPading) * (index % column)));
        }
    }
}
