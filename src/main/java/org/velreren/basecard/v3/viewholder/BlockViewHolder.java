/*
 * Holds the child views of one block inside a card row and the block model bound to it. When asked
 * to initialise, the constructor fills its public view lists and tag-keyed view maps from
 * overridable factory hooks that return null by default. For the image, meta and button lists
 * only, a null result falls back to a deprecated init method. The holder remembers its parent
 * holder and asks the parent chain for the current card model. Impression reporting joins the
 * bound block's statistics with a visible percentage measured on the root holder's view inside its
 * parent view.
 */
package org.velreren.basecard.v3.viewholder;

import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.velreren.qyui.component.QYControlButton;
import com.velreren.qyui.component.QYControlIconTextView;
import com.velreren.qyui.component.QYControlImageView;
import com.velreren.qyui.component.QYControlTextView;

import java.util.List;
import java.util.Map;

import card.viewholder.CardViewModel;
import org.velreren.basecard.common.channel.broadcast.ICardBroadcastReceiver;
import org.velreren.basecard.common.channel.broadcast.ICardSystemBroadcastRegister;
import org.velreren.basecard.common.statics.CardContext;
import org.velreren.basecard.common.utils.CollectionUtils;
import org.velreren.basecard.common.utils.ResourceIdCache;
import org.velreren.basecard.common.widget.row.ImpressionNode;
import org.velreren.basecard.v3.data.component.Block;
import org.velreren.basecard.v3.viewmodel.block.AbsBlockModel;
import org.velreren.basecard.v3.widget.ButtonView;
import org.velreren.basecard.v3.widget.MetaView;
import org.velreren.basecore.aeanimation.QYAnimationView;
import org.velreren.basecore.widget.viewer.QyPanoramaView;

public abstract class BlockViewHolder extends AbsViewHolder {

    /**
     * Set only when the parent passed to setParentHolder is an AbsBlockRowViewHolder; any other
     * parent type leaves the previous value in place.
     */
    protected AbsBlockRowViewHolder parentHolder;
    protected AbsBlockModel blockModel;
    /**
     * Records every parent passed to setParentHolder, whatever its type.
     */
    private AbsViewHolder mAbsParentHolder;
    private long timeStamp;
    /**
     * These public collections are assigned once, in the constructor; each stays null when isInit
     * is false or when its hook is not overridden.
     */
    public List<ImageView> imageViewList;
    public List<MetaView> metaViewList;
    public List<ButtonView> buttonViewList;

    public List<QyPanoramaView> panoramaViewList;
    public List<View> textViewList;
    public Map<String, ImageView> imageViewMap;
    public Map<String, MetaView> metaViewMap;
    public Map<String, ButtonView> buttonViewMap;
    public Map<String, TextView> simpleButtonMap;
    public Map<String, TextView> simpleMetaMap;
    public Map<String, QYControlIconTextView> iconTextViewMap;
    public Map<String, QYControlImageView> controlImageViewMap;
    public Map<String, QYControlTextView> controlTextViewMap;
    public Map<String, QYControlButton> controlButtonMap;
    public Map<String, QYAnimationView> pagViewMap;

    @Override
    public AbsBlockRowViewHolder getParentHolder() {
        return parentHolder;
    }

    /**
     * Initialises views and takes the resource tool from CardContext through the two-argument
     * constructor.
     */
    public BlockViewHolder(View view) {
        this(view, true);
    }

    /**
     * Same as the single-argument form, except the caller supplies the resource tool.
     */
    public BlockViewHolder(View view, ResourceIdCache resourceTool) {
        this(view, true, resourceTool);
    }

    /**
     * Draws a blur radius 5 shadow with no offset in black at alpha 0xD9, so the text stays
     * readable over images.
     */
    protected void shadowMetaView(TextView textView) {
        textView.setShadowLayer(5,
                0, 0, 0xD9000000);
    }

    /**
     * Skips the shadow when the MetaView or its inner TextView is null.
     */
    protected void shadowMetaView(MetaView view) {
        if (view != null && view.getTextView() != null) {
            shadowMetaView(view.getTextView());
        }
    }

    /**
     * Resolves the resource tool from CardContext, so only the init flag is left to the caller.
     */
    public BlockViewHolder(View itemView, boolean isInit) {
        this(itemView, isInit, CardContext.getResourcesTool());
    }

    /**
     * A null or empty array returns at once; otherwise each TextView gets the same shadow.
     */
    protected void shadowMetaView(TextView... viewList) {
        if (CollectionUtils.isArrayEmpty(viewList)) {
            return;
        }
        for (TextView view : viewList) {
            shadowMetaView(view);
        }
    }

    /**
     * The hooks run in this constructor, before the subclass constructor body and field
     * initialisers. An override must not read subclass fields, because they are still at their
     * default values here.
     */
    public BlockViewHolder(View itemView, boolean isInit, ResourceIdCache resourceTool) {
        super(itemView);
        // When isInit is false, every view list and map stays null.
        if (isInit) {
            imageViewList = createImageViewList();
            // The deprecated initializer runs only when the factory hook returned null, so an
            // override of either method can supply the list.
            if (imageViewList == null) {
                initImages();
            }

            metaViewList = createMetaViewList();
            if (metaViewList == null) {
                initMetas();
            }

            buttonViewList = createButtonViewList();
            if (buttonViewList == null) {
                initButtons();
            }

            // From here on there is no fallback, and a null hook result leaves the field null.
            panoramaViewList = createPanoramaViewList();
            textViewList = onCreateTextViewList();
            imageViewMap = createImageViewMap();
            metaViewMap = createMetaViewMap();
            buttonViewMap = createButtonViewMap();
            simpleButtonMap = createSimpleButtonMap();
            simpleMetaMap = createSimpleMetaMap();
            iconTextViewMap = createIconTextViewMap();
            controlImageViewMap = createControlImageViewMap();
            controlTextViewMap = createControlTextViewMap();
            controlButtonMap = createControlButtonMap();
            pagViewMap = createPagViewMap();
        }
    }

    /**
     * Same guard as the TextView varargs form; each MetaView goes through the null-safe single
     * overload.
     */
    protected void shadowMetaView(MetaView... viewList) {
        if (CollectionUtils.isArrayEmpty(viewList)) {
            return;
        }
        for (MetaView view : viewList) {
            shadowMetaView(view);
        }
    }

    /**
     * Empty by default. A subclass override can assign imageViewList directly, and it is called
     * only when onCreateImageViewList returned null.
     */
    @Deprecated
    protected void initImages() {
    }

    @Deprecated
    protected void initMetas() {
    }

    @Deprecated
    protected void initButtons() {
    }

    /**
     * Each private create method only forwards to its protected onCreate hook, which subclasses
     * override.
     */
    private List<ImageView> createImageViewList() {
        return onCreateImageViewList();
    }

    private List<MetaView> createMetaViewList() {
        return onCreateMetaViewList();
    }

    private List<ButtonView> createButtonViewList() {
        return onCreateButtonViewList();
    }


    private List<QyPanoramaView> createPanoramaViewList() {
        return onCreatePanoramaViewList();
    }

    private Map<String, QYControlButton> createControlButtonMap() {
        return onCreateControlButtonMap();

    }

    private Map<String, QYControlTextView> createControlTextViewMap() {
        return onCreateControlTextViewMap();
    }

    private Map<String, QYControlImageView> createControlImageViewMap() {
        return onCreateControlImageViewMap();
    }

    private Map<String, QYControlIconTextView> createIconTextViewMap() {
        return onCreateIconTextViewMap();
    }

    private Map<String, TextView> createSimpleMetaMap() {
        return onCreateSimpleMetaMap();
    }

    private Map<String, QYAnimationView> createPagViewMap() {
        return onCreatePagViewMap();
    }

    private Map<String, TextView> createSimpleButtonMap() {
        return onCreateSimpleButtonMap();
    }

    private Map<String, ButtonView> createButtonViewMap() {
        return onCreateButtonViewMap();
    }


    private Map<String, MetaView> createMetaViewMap() {
        return onCreateMetaViewMap();
    }

    private Map<String, ImageView> createImageViewMap() {
        return onCreateImageViewMap();
    }

    /**
     * Each default hook returns null, so a subclass supplies only the collections its layout uses.
     */
    protected List<ImageView> onCreateImageViewList() {
        return null;
    }

    protected List<MetaView> onCreateMetaViewList() {
        return null;
    }

    protected List<ButtonView> onCreateButtonViewList() {
        return null;
    }

    protected List<QyPanoramaView> onCreatePanoramaViewList() {
        return null;
    }


    protected List<View> onCreateTextViewList() {
        return null;
    }

    protected Map<String, ImageView> onCreateImageViewMap() {
        return null;
    }

    protected Map<String, MetaView> onCreateMetaViewMap() {
        return null;
    }

    protected Map<String, QYAnimationView> onCreatePagViewMap() {
        return null;
    }

    protected Map<String, ButtonView> onCreateButtonViewMap() {
        return null;
    }

    protected Map<String, TextView> onCreateSimpleButtonMap() {
        return null;
    }

    protected Map<String, TextView> onCreateSimpleMetaMap() {
        return null;
    }
    protected Map<String, QYControlIconTextView> onCreateIconTextViewMap() {
        return null;
    }

    protected Map<String, QYControlImageView> onCreateControlImageViewMap() {
        return null;
    }

    protected Map<String, QYControlTextView> onCreateControlTextViewMap() {
        return null;
    }

    protected Map<String, QYControlButton> onCreateControlButtonMap() {
        return null;
    }

    /**
     * getImpressionNode reads the model stored here; until this is called, that method returns
     * null.
     */
    public void bindBlockModel(AbsBlockModel blockModel) {
        this.blockModel = blockModel;
    }

    public AbsBlockModel getCurrentBlockModel() {
        return blockModel;
    }

    /**
     * The base class gets the parent first, then the typed and untyped references are updated.
     */
    @Override
    public void setParentHolder(AbsViewHolder parentHolder) {
        super.setParentHolder(parentHolder);
        if (parentHolder instanceof AbsBlockRowViewHolder) {
            this.parentHolder = (AbsBlockRowViewHolder) parentHolder;
        }
        mAbsParentHolder = parentHolder;

    }

    /**
     * Returns null in this class, so callers must handle a missing view unless a subclass
     * overrides it.
     */
    public ImageView getImageView(String viewTag) {
        return null;
    }

    public QYAnimationView getPagView(String viewTag,boolean isCreate) {
        return null;
    }

    /**
     * Delegates to the inherited mParentHolder when it is set, so nested holders resolve the model
     * further up the chain; without a parent it uses the base lookup.
     */
    @Override
    public CardViewModel getCurrentModel() {
        if (mParentHolder != null) {
            return mParentHolder.getCurrentModel();
        }
        return super.getCurrentModel();
    }

    /**
     * Returns null unless all of these hold: a block is bound, the root view has a View parent,
     * statistics exist, the qpid is non-empty and the visible percent is above zero. The node
     * carries that percent, the qpid as entity id, the entity_info parameter and the current time.
     */
    @Override
    public ImpressionNode getImpressionNode() {
        ImpressionNode impressionNode = null;
        Block block = null;
        if (blockModel != null) {
            block = blockModel.getBlock();
        }
        AbsViewHolder rootViewHolder = getRootViewHolder();
        if (block != null && rootViewHolder != null && rootViewHolder.mRootView != null &&
                rootViewHolder.mRootView.getParent() instanceof View &&
                block.getStatistics() != null) {

            String qpid = block.getStatistics().getQpid();
            // Blocks without a qpid produce no impression node.
            if (TextUtils.isEmpty(qpid)) {
                return impressionNode;
            }
            // A percent of 0 means the view is off screen or no root is attached, and in both
            // cases no node is produced.
            int impressionPer = getShowPercent();
            if (impressionPer <= 0) {
                return impressionNode;
            }
            impressionNode = new ImpressionNode();
            impressionNode.impressionPercent = impressionPer;
            impressionNode.entityId = qpid;
            impressionNode.entityInfo = block.getStatistics().getParamFromPbOvr("entity_info");
            impressionNode.timestamp = System.currentTimeMillis();
        }
        return impressionNode;
    }

    /**
     * Measures the root holder's view, not this block's own view, against its parent's measured
     * height; it returns 0 when no root view or View parent exists. Example with parent height
     * 1000: top 900, bottom 1200, height 300 gives 100*100/300 = 33. Top -100, bottom 200, height
     * 300 gives 100*200/300 = 66. Top -100, bottom 1200, height 1300 gives 100*1000/1300 = 76.
     */
    public int getShowPercent() {
        int impressionPer = 0;
        AbsViewHolder rootViewHolder = getRootViewHolder();
        if (rootViewHolder != null && rootViewHolder.mRootView != null &&
                rootViewHolder.mRootView.getParent() instanceof View) {
            //算法:
            //win:可见区域高度
            //views:视图区域高度
            //1.若view.top>=0
            //1.1若view.bottom<=win则曝光比例满足条件=100%
            //1.2若view.bottom>win则曝光比例满足条件=100*(win-top)/view
            //2若view.top<0 并且 view.bottom<win
            //曝光比例=100*(top+views)/view
            //3若view.top<0 并且 view.bottom>=win
            // 曝光比例=100*(win)/view
            int showHeight = ((View) rootViewHolder.mRootView.getParent()).getMeasuredHeight();
            // viewsHeight is a float, so each ratio is computed in floating point and the int cast
            // truncates it toward zero.
            float viewsHeight = rootViewHolder.mRootView.getMeasuredHeight();
            int top = rootViewHolder.mRootView.getTop();
            int bottom = rootViewHolder.mRootView.getBottom();
            // A view starting at or below the parent's top is fully visible until its bottom
            // passes the parent's height.
            if (top >= 0) {
                if (bottom <= showHeight) {
                    impressionPer = 100;
                } else {
                    impressionPer = (int) ((100 * (showHeight - top)) / viewsHeight);
                }

            } else if (bottom < showHeight) {
                impressionPer = (int) ((100 * (top + viewsHeight)) / viewsHeight);
            } else {
                impressionPer = (int) ((100 * showHeight) / viewsHeight);
            }
        }
        return impressionPer;
    }

    /**
     * 在列表滑动时，该item是否满足播放条件
     * @param canPlay  是否满足播放条件
     */
    public void onItemPlayConditionChange(boolean canPlay){

    }

    /**
     * viewpager中切换到当前位置。
     */
    public void onSelectChangeInViewPager(boolean canPlay){

    }

    /**
     * 卡片播放时，更新播放时间。
     */
    public void onTimeUpdate(int currentTime) {

    }

    /**
     * Prints only the parent, the model and the three view lists; the maps and the other lists are
     * left out.
     */
    @Override
    public String toString() {
        return "BlockViewHolder{" +
                "parentHolder=" + parentHolder +
                ", blockModel=" + blockModel +
                ", imageViewList=" + imageViewList +
                ", metaViewList=" + metaViewList +
                ", buttonViewList=" + buttonViewList +
                '}';
    }

    /**
     * True only when this holder implements both the system broadcast register and the broadcast
     * receiver interfaces.
     */
    @Override
    public boolean isRegisterCardSystemBroadcast() {
        return this instanceof ICardSystemBroadcastRegister && this instanceof ICardBroadcastReceiver;
    }

    /**
     * Null by default, meaning the block offers no view for a transition animation.
     */
    public View provideTransitionAnimView() {
        return null;
    }

    public long getTimeStamp() {
        return timeStamp;
    }

    public void setTimeStamp(long timeStamp) {
        this.timeStamp = timeStamp;
    }
}
