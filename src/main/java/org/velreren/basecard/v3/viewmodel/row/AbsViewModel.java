/*
 * Base class for card row view models that builds a row's view and view holder and binds data into
 * them. createView inflates a layout chosen by resource id, then by layout name, then by a legacy
 * hook. createViewHolder and bindViewData first attach the adapter to the holder (event bus and
 * broadcast registration) and only then run the subclass's binding. Bind exceptions are rethrown
 * in debug builds and otherwise reported through CardV3ExceptionHandler. Each model also keeps
 * links to its neighbouring models, its adapter position, a data-changed flag and a weakly keyed
 * tag-to-model map.
 */
package org.velreren.basecard.v3.viewmodel.row;

import android.content.res.Configuration;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import card.viewholder.BaseCardViewHolder;
import card.viewholder.CardViewModel;
import card.ChannelAdapter;

import java.util.List;
import java.util.WeakHashMap;

import org.velreren.basecard.common.statics.CardContext;
import org.velreren.basecard.common.utils.CollectionUtils;
import org.velreren.basecard.common.utils.ResourceIdCache;
import org.velreren.basecard.v3.adapter.ICardAdapter;
import org.velreren.basecard.v3.data.Card;
import org.velreren.basecard.v3.data.component.Block;
import org.velreren.basecard.v3.exception.CardV3ExceptionHandler;
import org.velreren.basecard.v3.viewholder.AbsBlockRowViewHolder;
import org.velreren.basecard.v3.viewholder.AbsViewHolder;
import org.velreren.basecard.v3.viewmodelholder.CardModelHolder;
import org.velreren.basecard.v3.viewmodelholder.ViewModelHolder;
import org.velreren.screentools.WindowSizeType;

import res.ViewIds;

import app.switches.SwitchCenter;

public abstract class AbsViewModel<VH extends AbsViewHolder, H extends ChannelAdapter, P extends ICardAdapter> implements CardViewModel<VH, H, P> {
    /**
     * Read once when the class loads. It is true unless the switch returns exactly "0", so a
     * missing (null) value also turns tagging on.
     */
    private static final boolean sConfigCardDataTag = !"0".equals(SwitchCenter.reader().getValue("card_framework_card_data_id"));
    /**
     * Created lazily by registerModel. Keys are held weakly, so an entry can drop out once its key
     * string is no longer strongly reachable elsewhere.
     */
    private WeakHashMap<String, Object> mMap;
    protected int mModelType = 0;
    /**
     * Stays -1 until setPosition is called.
     */
    protected int mAdapterPosition = -1;
    /**
     * Starts true, so a new model counts as changed until setModelDataChanged(false) is called.
     */
    protected boolean isModelDataChanged = true;
    protected int mVisible = View.VISIBLE;
    protected CardViewModel nextViewModel;
    protected CardViewModel preViewModel;

    protected View createViewFromLayoutFile(ViewGroup parent, int layoutId) {
        return LayoutInflater.from(parent.getContext()).inflate(layoutId, parent, false);
    }

    protected View createViewFromLayoutFile(ViewGroup parent, String layoutName) {
        return LayoutInflater.from(parent.getContext()).inflate(CardContext.getResourcesTool().getLayoutId(layoutName), parent, false);
    }

    @Deprecated
    public View onCreateView(ViewGroup parent, ResourceIdCache resourceIdCache) {
        // Returns null unless overridden. onCreateView(ViewGroup) reaches it only after both the
        // id and the name lookups produce no view.
        return null;
    }

    protected View onCreateView(ViewGroup parent) {
        // Lookup order is resource id, then layout name, then the legacy hook. For example, if the
        // id is 0 and the name is non-empty, the layout is inflated by name.
        int resId = getViewLayoutId();
        if (resId != 0) {
            View v = createViewFromLayoutFile(parent, resId);
            if (v != null) {
                return v;
            }
        }
        String resName = getViewLayoutString();
        if (!TextUtils.isEmpty(getViewLayoutString())) {
            View v = createViewFromLayoutFile(parent, resName);
            if (v != null) {
                return v;
            }
        }
        return onCreateView(parent, CardContext.getResourcesTool());
    }

    @Deprecated
    public VH onCreateViewHolder_2(View convertView, ResourceIdCache resourceIdCache) {
        return null;
    }

    @Deprecated
    public BaseCardViewHolder onCreateViewHolder(View convertView, ResourceIdCache resourceIdCache) {
        // Delegates to onCreateViewHolder_2, which returns null by default, so a subclass must
        // override one of the creation hooks to get a holder.
        return onCreateViewHolder_2(convertView, resourceIdCache);
    }

    protected VH onCreateViewHolder(View convertView) {
        return onCreateViewHolder_2(convertView, CardContext.getResourcesTool());
    }

    @Override
    public void onBindViewData(VH holder, H channelAdapter) {

    }

    /**
     * Picks what to report: the first block of a row-block model, or its card when it has no
     * blocks. A model whose class name contains "CardV3ModelAdapter" is reported with a null card.
     * Any other model is not reported.
     */
    private void onBindFailed(Throwable t, CardViewModel cardViewModel) {
        if (cardViewModel instanceof AbsRowModelBlock) {
            AbsRowModelBlock absRowModelBlock = (AbsRowModelBlock) cardViewModel;
            List<Block> blocks = absRowModelBlock.getBlockData();
            if (CollectionUtils.sizeOf(blocks) > 0) {
                CardV3ExceptionHandler
                        .onBindFailed(t, blocks.get(0), "onBindFailed");
            } else {
                CardModelHolder holder = absRowModelBlock.getCardHolder();
                if (holder != null) {
                    CardV3ExceptionHandler.onBindFailed(t, holder.getCard(), "onBindFailed");
                }
            }
        } else if (cardViewModel != null && cardViewModel.getClass().getName().contains("CardV3ModelAdapter")) {
            CardV3ExceptionHandler.onBindFailed(t, (Card)null, "CardV3ModelAdapter onBindFailed");
        }
    }

    @Override
    public final void bindViewData(P adapter, VH holder, H channleAdapter) {
        try {
            bindAdapter(adapter, holder);
            // Runs after bindAdapter and before onBindViewData. The card is stored on the root
            // view only when the switch is on and a model holder exists.
            if (holder != null && holder.mRootView != null && getModelHolder() != null && sConfigCardDataTag) {
                holder.mRootView.setTag(ViewIds.card_data_tag, getModelHolder().getCard());
            }
            onBindViewData(holder, channleAdapter);
        } catch (Exception ex) {
            // Only Exception is caught. In release builds it is reported and swallowed, so the row
            // can be left partly bound.
            if (CardContext.isDebug())
                throw ex;
            else {
                onBindFailed(ex, this);
            }
        }
    }

    protected final void bindAdapter(P adapter, VH holder) {
        if (holder == null) {
            return;
        }
        // The event bus is re-registered on every bind. Broadcast registration below happens only
        // when the holder changes adapters.
        if (holder instanceof AbsBlockRowViewHolder) {
            ((AbsBlockRowViewHolder) holder).registerEventBus(adapter.getCardEventBusRegister());
        } 
        // This is a reference comparison, so rebinding with the same adapter skips setAdapter and
        // the broadcast registration.
        if (holder.getAdapter() != adapter) {
            if (holder instanceof AbsBlockRowViewHolder) {
                ((AbsBlockRowViewHolder) holder).registerCardSystemBroadcast(adapter.getCardBroadcastManager());
            }
            holder.setAdapter(adapter);
        }
    }

    @Override
    public final VH createViewHolder(P adapter, View v) {
        VH holder = onCreateViewHolder(v);
        // The holder is stored as the view's tag before binding, so later code can get it back
        // from the view. A null holder makes bindAdapter return early.
        v.setTag(holder);
        bindAdapter(adapter, holder);
        return holder;
    }

    protected int getViewLayoutId() {
        return 0;
    }

    protected String getViewLayoutString() {
        return null;
    }

    protected boolean isBlackWhiteModel() {
        return false;
    }

    @Override
    public final View createView(ViewGroup parent) {
        return onCreateView(parent);
    }


    /**
     * Returns null when nothing has been registered or the tag is absent.
     */
    public Object getModelFromTag(String tag) {
        if (mMap != null) {
            return mMap.get(tag);
        }
        return null;
    }

    @Override
    public int getModelType() {
        return mModelType;
    }

    @Override
    public abstract ViewModelHolder getModelHolder();

    public CardViewModel getNextViewModel() {
        return nextViewModel;
    }

    public int getPosition() {
        return mAdapterPosition;
    }

    @Override
    public boolean hasVideo() {
        return false;
    }

    @Override
    public boolean isModelDataChanged() {
        return this.isModelDataChanged;
    }

    @Override
    public void onConfigOrWindowChange(Configuration configuration, WindowSizeType screenType) {

    }

    /**
     * Registering a tag that already exists replaces its earlier model.
     */
    public void registerModel(String tag, Object model) {
        if (mMap == null) {
            mMap = new WeakHashMap<>();
        }
        mMap.put(tag, model);
    }

    @Override
    public void requestLayout() {
    }

    @Override
    public void setModelDataChanged(boolean modelDataChanged) {
        this.isModelDataChanged = modelDataChanged;
    }

    @Override
    public void setNextViewModel(CardViewModel cardViewModel) {
        this.nextViewModel = cardViewModel;
    }

    @Override
    public void setPosition(int position) {
        mAdapterPosition = position;
    }

    @Override
    public void setPreViewModel(CardViewModel cardViewModel) {
        this.preViewModel = cardViewModel;
    }

    public void setVisible(int visible) {
        this.mVisible = visible;
    }

    @Override
    public CardViewModel getPreViewModel() {
        return preViewModel;
    }
}
