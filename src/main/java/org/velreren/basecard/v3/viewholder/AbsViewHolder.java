/*
 * Base card view holder around one root view. It keeps the root's layout width and height, the
 * adapter, the current model, a parent holder link and a lazily made map from keys to objects.
 * Event binding and dispatch go through the EventBinder taken from the adapter, so setAdapter must
 * come before bindEvent, bindEventData or sendEvent for anything to be bound. Parent links form a
 * tree: getRootViewHolder climbs it, and the location methods read from the topmost holder's root
 * view. Static helpers change view visibility and skip null views.
 */
package org.velreren.basecard.v3.viewholder;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;

import card.viewholder.BaseCardViewHolder;
import card.viewholder.CardViewModel;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import app.card.stats.CardStatsListener;
import app.card.stats.PingbackDispatcher;

import org.velreren.basecard.common.statics.CardContext;
import org.velreren.basecard.common.utils.CardLogger;
import org.velreren.basecard.common.utils.CardViewUtils;
import org.velreren.basecard.common.utils.CollectionUtils;
import org.velreren.basecard.common.utils.ResourceIdCache;
import org.velreren.basecard.common.viewmodel.LifecycleEvent;
import org.velreren.basecard.common.widget.row.ImpressionNode;
import org.velreren.basecard.common.widget.row.LocationDataProvider;
import org.velreren.basecard.common.widget.row.RowPlaceholder;
import org.velreren.basecard.v3.adapter.ICardAdapter;
import org.velreren.basecard.v3.data.event.Event;
import org.velreren.basecard.v3.event.EventBinder;
import org.velreren.basecard.v3.data.event.EventData;
import org.velreren.basecard.v3.event.IEventBinder;
import org.velreren.basecard.v3.event.IEventListener;
import org.velreren.basecard.v3.init.CardHome;
import org.velreren.basecard.v3.service.ICardEventService;
import org.velreren.basecard.v3.viewmodel.block.AbsBlockModel;
import org.velreren.basecard.v3.viewmodel.row.AbsRowModel;
import org.velreren.basecard.v3.widget.MetaView;

/**
 * desp：BaseCardViewHolder的抽象实现<br/>
 * 约束整个ViewHolder的一般逻辑<br />
 */
public abstract class AbsViewHolder extends BaseCardViewHolder<ICardAdapter> implements LocationDataProvider {
    private static final String TAG = "v3.viewholder.AbsViewHolder";

    /**
     * Copied from the root view's layout params in the constructor; they stay WRAP_CONTENT when
     * the root has none.
     */
    public int width = ViewGroup.LayoutParams.WRAP_CONTENT;
    public int height = ViewGroup.LayoutParams.WRAP_CONTENT;
    public View mRootView;
    protected ICardAdapter mAdapter;
    protected CardViewModel mCurrentModel;

    /**
     * Created on the first register2ViewHolder call. It is null until then, and getFormViewHolder
     * treats that as an empty map.
     */
    private Map<String, Object> mViewHolderHashMap;
    protected AbsViewHolder mParentHolder;

    protected IEventListener mOuterListener;

    private int markViewType;
    /**
     * Starts as the root view. AbsBlockRowViewHolder may return a block's view instead of this
     * one.
     */
    private View mDisplayMeasureSampleView;

    public AbsViewHolder(View rootView) {
        super(rootView);
        this.mRootView = rootView;
        this.mDisplayMeasureSampleView = rootView;
        ViewGroup.LayoutParams layoutParams = rootView.getLayoutParams();
        if (layoutParams != null) {
            this.width = layoutParams.width;
            this.height = layoutParams.height;
        }
    }

    // resourceIdCache 不使用
    public AbsViewHolder(View rootView, ResourceIdCache resourceIdCache) {
        this(rootView);
    }

    /**
     * Exceptions from setVisibility are logged, not thrown; goneView has no such catch.
     */
    public static void invisibleView(View view) {
        if (view != null) {
            try {
                view.setVisibility(View.INVISIBLE);
            } catch (Exception e) {
                CardLogger.logError(TAG, e);
            }
        }
    }

    @Deprecated
    public static void goneView(MetaView view) {
        if (view != null) {
            goneView((View) view);
        }
    }

    public static void invisibleView(View... views) {
        // Each view is handled in turn, and the single-view form skips nulls.
        if (!CollectionUtils.isArrayEmpty(views)) {
            for (View view : views) {
                invisibleView(view);
            }
        }
    }

    public static void goneView(View view) {
        if (view != null) {
            view.setVisibility(View.GONE);
        }
    }

    public static void goneViews(View... views) {
        if (!CollectionUtils.isArrayEmpty(views)) {
            for (View view : views) {
                goneView(view);
            }
        }
    }

    // 渐隐动画结束后隐藏view，并恢复透明度
    public static void alphaGone(final View view) {
        if (view != null) {
            // The 500 ms fade runs from 1 to 0. Alpha goes back to 1 after GONE, so a later
            // visibleView shows the view opaque instead of visible but transparent.
            ObjectAnimator animator = ObjectAnimator.ofFloat(view, "alpha", new float[]{1.0F, 0.0F});
            animator.setDuration(500L);
            animator.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    super.onAnimationEnd(animation);
                    view.setVisibility(View.GONE);
                    view.setAlpha(1.0F);
                }
            });
            animator.start();
        }
    }

    @Deprecated
    public static void visibileView(MetaView view) {
        visibleView(view);
    }

    public static void visibleView(View view) {
        if (view != null) {
            try {
                view.setVisibility(View.VISIBLE);
            } catch (Exception e) {
                CardLogger.logError(TAG, e);
            }
        }
    }

    @Deprecated
    public static void visibileView(View view) {
        visibleView(view);
    }

    public static void visibleViews(View... views) {
        if (!CollectionUtils.isArrayEmpty(views)) {
            for (View view : views) {
                visibleView(view);
            }
        }
    }

    public void show() {
        setVisibility(View.VISIBLE);
    }

    /**
     * INVISIBLE keeps the root's space in the layout, where goneView would remove it.
     */
    public void hide() {
        setVisibility(View.INVISIBLE);
    }

    public final <T> T findViewById(int resId) {
        return findViewById(mRootView, resId);
    }

    @SuppressWarnings("unchecked")
    public <T> T findViewById(View rootView, int resId) {
        if (rootView == null) {
            return null;
        }
        if (resId == 0) {
            return null;
        }
        return (T) rootView.findViewById(resId);
    }

    @SuppressWarnings("unchecked")
    protected <T> T findViewByIdString(String resIdName) {
        return findViewByIdString(mRootView, resIdName);
    }

    @SuppressWarnings("unchecked")
    public <T> T findViewByIdString(View rootView, String resIdName) {
        return (T) CardViewUtils.findView(rootView, CardContext.getResourcesTool(), resIdName);
    }

    /**
     * 绑定事件
     *
     * @param v       触发的view
     * @param data    触发事件的数据，一般是viewmodel的数据
     * @param onEvent viewholer的事件
     * @param blockId block id
     */
    public void bindEvent(View v, CardViewModel data, Object viewModel, Event onEvent, Bundle other, String blockId) {
        bind(v, data, viewModel, onEvent, other, blockId);
    }

    /**
     * These overloads differ only in the model type, and each hands the same arguments to bind.
     */
    public void bindEventData(View v, AbsBlockModel data, Object handler, Event onEvent, Bundle other, String blockId) {
        bind(v, data, handler, onEvent, other, blockId);
    }

    /**
     * 非block类型事件绑定
     *
     * @param onEvent viewholer的事件
     */
    public void bindEventData(View v, AbsRowModel row, Object handler, Event onEvent, Bundle other, String blockId) {
        bind(v, row, handler, onEvent, other, blockId);
    }

    /**
     * Mark (corner label) event binding: the mark's model is the event's data.
     */
    public void bindEventData(View v, org.velreren.basecard.v3.viewmodel.mark.AbsMarkViewModel mark, Object handler,
                              Event onEvent, Bundle other, String blockId) {
        bind(v, mark, handler, onEvent, other, blockId);
    }

    /**
     * The default returns null for every channel, code and key; subclasses can override it to
     * answer such queries.
     */
    public Object generalChannel(String eChannel, int code, String key, Object value) {
        return null;
    }

    public void bindEvent(View v, AbsBlockModel data, Object viewModel, Event onEvent, Bundle other, String blockId) {
        bind(v, data, viewModel, onEvent, other, blockId);
    }

    /**
     * 绑定事件
     *
     * @param data    block model
     * @param onEvent viewholder的事件
     * @param blockId block id
     */
    public void bindEvent(View v, final AbsBlockModel data, Object viewModel, final Event onEvent, final String blockId) {
        // Convenience form that passes no extra Bundle.
        bindEvent(v, data, viewModel, onEvent, null, blockId);
    }

    /**
     * Binds two events at once: onEvent with blockId and clickEvent with clickBlockId. The Bundle
     * comes before onEvent in this signature. Exceptions are rethrown only in debug builds,
     * without the log line that bind writes.
     */
    public void bindEvent(View v, final AbsBlockModel data, Object viewModel, Bundle other, final Event onEvent,
                          final String blockId,
                          final Event clickEvent,
                          final String clickBlockId) {
        try {
            EventBinder eventBinder = getEventBinder();
            if (eventBinder != null) {
                eventBinder.bindEvent(this, v,
                        data, viewModel, other, onEvent, blockId, clickEvent, clickBlockId);
            }
        } catch (Exception e) {
            if (CardContext.isDebug()) {
                throw e;
            }
        }
    }

    /**
     * Every bindEvent and bindEventData overload except the eight-argument one ends here. With no
     * EventBinder nothing is bound. Exceptions are swallowed in release builds; in debug builds
     * the data is logged and the exception rethrown, so binding errors surface.
     */
    protected void bind(View v, final Object data, Object handler, final Event onEvent, Bundle other, final String blockId) {
        try {
            EventBinder eventBinder = getEventBinder();
            if (eventBinder != null) {
                eventBinder.bindEvent(this, v, data, handler, onEvent, other, blockId);
            }
        } catch (Exception e) {
            if (CardContext.isDebug()) {
                CardLogger.logWarning(TAG, "card exception\n" + data);
                throw e;
            }
        }
    }

    /**
     * 发送事件
     */
    public void sendEvent(View v, EventData eventData, Bundle clickData, String eventId) {
        // clickData is written into the passed EventData as its other field before dispatch, so
        // the caller's object is changed. A null eventData or a missing binder dispatches nothing,
        // and exceptions follow the same debug-only rethrow as bind.
        try {
            IEventBinder eventBinder = this.getEventBinder();
            if (eventBinder != null && eventData != null) {
                eventData.setOther(clickData);
                eventBinder.dispatchEvent(this, v, eventData, eventId);
            }
        } catch (Exception e) {
            if (CardContext.isDebug()) {
                throw e;
            }
        }
    }

    /**
     * Needs an adapter whose IEventBinder is an EventBinder instance. Any other binder yields
     * null, which turns bind and bindEvent into no-ops.
     */
    public EventBinder getEventBinder() {
        ICardEventService adapter = getAdapter();
        if (adapter != null) {
            IEventBinder eventBinder = adapter.getEventBinder();
            if (eventBinder instanceof EventBinder) {
                return ((EventBinder) eventBinder);
            }
        }
        return null;
    }

    @Override
    public ICardAdapter getAdapter() {
        return mAdapter;
    }

    /**
     * Null until an adapter has been set.
     */
    public Handler getUIHandler() {
        return mAdapter != null ? mAdapter.getUIHandler() : null;
    }

    public Object getFormViewHolder(String key) {
        return mViewHolderHashMap != null ? mViewHolderHashMap.get(key) : null;
    }

    /**
     * The first call creates a ConcurrentHashMap with initial capacity 8. It rejects null keys and
     * values with NullPointerException, and a repeated key replaces the earlier holder.
     */
    public void register2ViewHolder(String key, Object viewHolder) {
        if (mViewHolderHashMap == null) {
            mViewHolderHashMap = new ConcurrentHashMap<>(8);
        }
        mViewHolderHashMap.put(key, viewHolder);
    }

    @Deprecated
    protected boolean isRegisterCardEventBus() {
        return false;
    }

    /**
     * Delegates to the deprecated isRegisterCardEventBus, so subclasses overriding either one
     * still register; both default to false. AbsBlockRowViewHolder.registerEventBus reads this for
     * the row and each block.
     */
    public boolean shouldRegisterCardEventBus() {
        return isRegisterCardEventBus();
    }

    @Override
    public void onEvent(LifecycleEvent event) {
    }

    public RowPlaceholder getTransitionAnimInfo() {
        return null;
    }

    public View getDisplayMeasureSampleView() {
        return mDisplayMeasureSampleView;
    }

    public final void setDisplayMeasureSampleView(View displayMeasureSampleView) {
        this.mDisplayMeasureSampleView = displayMeasureSampleView;
    }

    /**
     * Defaults to false. AbsBlockRowViewHolder ORs its blocks' answers with its own interface
     * check.
     */
    public boolean isRegisterCardSystemBroadcast() {
        return false;
    }

    public void setAdapter(ICardAdapter iCardAdapter) {
        this.mAdapter = iCardAdapter;
    }

    @Override
    public void setViewModel(CardViewModel viewModel) {
        // The model is also kept here for getCurrentModel.
        super.setViewModel(viewModel);
        this.mCurrentModel = viewModel;
    }

    public void setOutEventListener(IEventListener listener) {
        this.mOuterListener = listener;
    }

    public void setVisibility(int visibility) {
        this.mRootView.setVisibility(visibility);
    }

    /**
     * Falls back to the host app context from CardHome when no adapter is set, so
     * getPingbackDispatcher and other callers can run before setAdapter.
     */
    public final org.velreren.basecard.v3.init.CardContext getCardContext() {
        return mAdapter != null ? mAdapter.getCardContext() : CardHome.getHostAppContext();
    }

    /**
     * Climbs the parent links to the topmost holder, and a holder with no parent returns null, not
     * itself. For example, a block whose parent is a row with no parent gets the row, while the
     * row itself gets null.
     */
    public AbsViewHolder getRootViewHolder() {
        if (mParentHolder == null) {
            return null;
        }
        if (mParentHolder.getParentHolder() == null) {
            return mParentHolder;
        }
        return mParentHolder.getRootViewHolder();
    }

    /**
     * Prefers the listener that the card context returns for the service name, and the cast fails
     * if that service is of another type. When the lookup returns null, the PingbackDispatcher
     * singleton is used.
     */
    public CardStatsListener getPingbackDispatcher() {
        CardStatsListener cardStatsListener = (CardStatsListener) getCardContext().getService("pingback-dispatcher-service");
        return cardStatsListener == null ? PingbackDispatcher.getInstance() : cardStatsListener;
    }

    public ImpressionNode getImpressionNode() {
        return null;
    }

    /**
     * Reads from the root holder's root view when that view implements LocationDataProvider, and
     * otherwise returns 0. A holder with no parent gets 0 here, because its getRootViewHolder is
     * null.
     */
    @Override
    public float getRawX() {
        return getRootViewHolder() != null && getRootViewHolder().mRootView != null &&
                getRootViewHolder().mRootView instanceof LocationDataProvider ?
                ((LocationDataProvider) getRootViewHolder().mRootView).getRawX() : 0;
    }

    @Override
    public float getRawY() {
        return getRootViewHolder() != null && getRootViewHolder().mRootView != null &&
                getRootViewHolder().mRootView instanceof LocationDataProvider ?
                ((LocationDataProvider) getRootViewHolder().mRootView).getRawY() : 0;
    }

    /**
     * Same lookup as getRawX, with null as the fallback.
     */
    @Override
    public LocationData getLocationData() {
        return getRootViewHolder() != null && getRootViewHolder().mRootView != null &&
                getRootViewHolder().mRootView instanceof LocationDataProvider ?
                ((LocationDataProvider) getRootViewHolder().mRootView).getLocationData() : null;
    }

    public CardViewModel getCurrentModel() {
        return mCurrentModel;
    }

    public AbsViewHolder getParentHolder() {
        return mParentHolder;
    }

    /**
     * AbsBlockRowViewHolder's constructor sets this for each block; getRootViewHolder follows
     * these links.
     */
    public void setParentHolder(AbsViewHolder mParentHolder) {
        this.mParentHolder = mParentHolder;
    }

    public IEventListener getOutEventListener() {
        return mOuterListener;
    }

    @Deprecated
    public boolean supportVideo() {
        return false;
    }
}
