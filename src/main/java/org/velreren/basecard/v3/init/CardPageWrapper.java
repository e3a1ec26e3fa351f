/*
 * Binds a card page to its view and adapter, and passes the host page's lifecycle, scroll,
 * configuration and theme events on to dispatchers built from the page context's config scanner.
 * bind() must run before the other calls: it creates the adapter, wires it to the context,
 * registers services and the theme listener, and marks the page bound. unBind() releases the event
 * bus registrations, the theme listener and the view. addPage and setPage load a CSS layout
 * asynchronously, then buildCardModels turns the page into card model holders and appends or
 * replaces them on the adapter on the main thread. Configuration changes can trigger an adapter
 * refresh that a registered IRefreshOnConfigChangedHandler may veto.
 */
package org.velreren.basecard.v3.init;

import android.app.Activity;
import android.content.res.Configuration;
import android.os.Looper;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;

import app.devicecheck.DeviceChecks;

import java.util.List;

import org.velreren.basecard.common.utils.ScreenUtils2;
import org.velreren.basecard.v3.adapter.ICardAdapter;
import org.velreren.basecard.v3.builder.card.ICardBuilder;
import org.velreren.basecard.v3.data.Page;
import org.velreren.basecard.v3.eventbus.CardEventBusRegister;
import org.velreren.basecard.v3.layout.CssLayout;
import org.velreren.basecard.v3.layout.LayoutLoader;
import org.velreren.basecard.v3.log.CardLog;
import org.velreren.basecard.v3.mode.CardMode;
import org.velreren.basecard.v3.theme.IThemeChangedListener;
import org.velreren.basecard.v3.viewmodelholder.CardModelHolder;
import org.velreren.screentools.WindowSizeType;

import app.switches.SwitchCenter;

import app.screen.PopWrapLauncher;

import app.common.ResultCallback;

import task.SafeRunnable;

/**
 * 将页面绑定相关的代码逻辑集合
 */
abstract class CardPageWrapper<T extends View> implements ICardPageDelegate<T>, IThemeChangedListener {
    private static final String TAG = "CardPageWrapper";
    /**
     * Per-page context shared with the adapter, the dispatchers and the card builder; it is fixed
     * at construction.
     */
    private final CardPageContext mCardContext;
    /**
     * Receives every lifecycle callback of this class together with mCardPageDelegate.
     */
    private CardPageLifecycleDispatcher mPageLifecycleDispatcher;
    /**
     * Forwards the events from onScrollStateChanged and onScrolled; it is protected, so subclasses
     * can reach it too.
     */
    protected CardPageScrollListenerDispatcher mCardPageScrollListenerDispatcher;
    /**
     * Built in the constructor, but attached to the adapter as its data set observer only in
     * bind().
     */
    private CardPageDataObserverDispatcher mCardPageDataObserverDispatcher;
    /**
     * The delegate that is passed to every dispatcher call and is used to reach the application
     * context for theme listening.
     */
    private ICardPageDelegate mCardPageDelegate;
    /**
     * Null until bind() runs, so layout callbacks and theme changes that arrive earlier see no
     * adapter.
     */
    private ICardAdapter mCardAdapter;
    private T mView;
    /**
     * True from the end of bind() until unBind(); isBind() reports it.
     */
    private boolean mBind;
    /**
     * Collects the adapter's event bus registrations so that unBind() can drop them all in one
     * call; it is null after unBind.
     */
    private CardEventBusRegister mCardEventBusRegister;

    /**
     * The scanner factory's generate() is called once for each of the two dispatchers that take a
     * scanner.
     */
    protected CardPageWrapper(ICardPageDelegate pageDelegate, CardPageContext generateCardContext) {
        this.mCardContext = generateCardContext;
        this.mCardPageDelegate = pageDelegate;

        mPageLifecycleDispatcher = new CardPageLifecycleDispatcher(
                mCardContext.getCardConfigScannerFactory().generate()
        );
        mCardPageScrollListenerDispatcher = new CardPageScrollListenerDispatcher(
                mCardContext.getCardConfigScannerFactory().generate()
        );
        mCardPageDataObserverDispatcher = new CardPageDataObserverDispatcher(mCardContext, mCardPageDelegate);
    }

    /**
     * Appends the page's cards after those already on the adapter, because buildCardModels is
     * called with isRefresh false.
     */
    @Override
    public void addPage(final Page page, final ILoadPageCallback callback) {
        LayoutLoader.loadLayoutAsync(page, new ResultCallback<CssLayout>() {
            @Override
            public void onResult(Exception e, CssLayout cssLayout) {
                // A null layout ends the load. The callback gets onActionError only when an
                // exception came with it; otherwise it hears nothing.
                if (cssLayout == null) {
                    if (e != null && callback != null) {
                        callback.onActionError(mCardAdapter, page, e);
                    }
                    return;
                }
                buildCardModels(mCardAdapter, page, cssLayout, callback, false);
            }
        });
    }

    /**
     * Page loads read mCardAdapter when their results arrive, so bind() has to run before those
     * results come back.
     */
    @Override
    public void bind(CardPageConfig config) {
        CardLog.i(mCardContext, TAG, this, " bind");
        org.velreren.basecard.common.statics.CardContext.getCardContextGuard();
        // Unchecked cast: the config's bind view has to be of type T.
        mView = (T) config.getBindView();
        // An adapter factory in the page config takes precedence over the subclass's
        // createCardAdapter.
        mCardAdapter = createCardAdapterInternal();
        mCardAdapter.setCardContext(mCardContext);
        mCardAdapter.registerDataSetObserver(mCardPageDataObserverDispatcher);
        mCardEventBusRegister = new CardEventBusRegister();
        mCardAdapter.setCardEventBusManager(mCardEventBusRegister);
        // Listeners the adapter already has are kept; the page config's listeners only fill the
        // gaps.
        if (mCardAdapter.getActionListenerFetcher() == null) {
            mCardAdapter.setActionListenerFetcher(mCardContext.getCardPageConfig().getActionListenerFetcher());
        }
        if (mCardAdapter.getOutEventListener() == null) {
            mCardAdapter.setOutEventListener(mCardContext.getCardPageConfig().getEventListener());
        }

        // Registered so that onThemeChanged can redraw the adapter; unBind removes it again.
        mCardPageDelegate.getCardContext().getCardApplicationContext().addThemeChangedListener(this);
        // One observable serves as the page lifecycle observer, the scroll listener, the adapter's
        // observable and the ICardPageLifecycleService service, so all of them see the same
        // events.
        PageLifecycleOldObservable observable = new PageLifecycleOldObservable();
        mCardContext.registerPageLifecycle(observable);
        mCardContext.registerScrollListener(observable);
        mCardAdapter.setPageLifeCycleObservable(observable);
        mCardContext.addService("ICardPageLifecycleService", observable);
        // initServices registers mCardAdapter, so it has to run after the adapter has been
        // created.
        initServices();
        // The dispatchers hear of the bind only once the adapter and services are in place, and
        // mBind turns true last.
        mPageLifecycleDispatcher.onBind(mCardPageDelegate);
        mBind = true;
    }

    /**
     * Source of the adapter when the page config has no adapter factory.
     */
    protected abstract ICardAdapter createCardAdapter();

    @Override
    public final ICardAdapter getCardAdapter() {
        return mCardAdapter;
    }

    @Override
    public CardPageContext getCardContext() {
        return mCardContext;
    }

    ICardPageDelegate getCardPageDelegate() {
        return mCardPageDelegate;
    }

    @Override
    public T getView() {
        return mView;
    }

    @Override
    public boolean isBind() {
        return mBind;
    }

    /**
     * Acts only on foldable devices and returns at once elsewhere. Dispatchers and adapter are
     * told first; then the adapter redraws at once, with no delay, unless the handler under
     * SERVICE_KEY returns true from interruptRefresh.
     */
    @Override
    public void onConfigOrWindowChange(Configuration newConfig, WindowSizeType windowSizeType) {
        if (!DeviceChecks.isFoldableDevice(mCardContext.getContext())) {
            return;
        }
        mPageLifecycleDispatcher.onConfigOrWindowChange(mCardPageDelegate, newConfig, windowSizeType);
        mCardAdapter.onConfigOrWindowChange(newConfig, windowSizeType);
        IRefreshOnConfigChangedHandler interrupter =
                (IRefreshOnConfigChangedHandler) mCardContext.getService(IRefreshOnConfigChangedHandler.SERVICE_KEY);
        if (interrupter == null || !interrupter.interruptRefresh(getCardPageDelegate(), newConfig)) {
            mCardAdapter.notifyDataChanged(true, true);
        }
    }
    /**
     * Runs on every device: it updates the multi-window state and screen callbacks and notifies
     * the dispatchers. The adapter refresh happens only when the switch
     * card_video_config_change_refresh_adapter is "1" or the activity counts as an HD device.
     */
    @Override
    public void onConfigurationChanged(final Configuration newConfig) {
        CardLog.i(mCardContext, TAG, this, " onConfigurationChanged");
        org.velreren.basecard.common.statics.CardContext.onMultiWindowModeChanged(mCardContext.getActivity().isInMultiWindowMode());
        ScreenUtils2.getScreenCallbacks().onConfigurationChanged(newConfig);
        mPageLifecycleDispatcher.onConfigurationChanged(mCardPageDelegate, newConfig);
        Activity activity = mCardContext.getActivity();
        boolean isVideoChange = TextUtils.equals(
                "1",
                SwitchCenter.getSwitchQuery().getValue("card_video_config_change_refresh_adapter")
        );
        if (isVideoChange || PopWrapLauncher.isHdDevice(activity)) {
            IRefreshOnConfigChangedHandler interrupter =
                    (IRefreshOnConfigChangedHandler) mCardContext.getService(IRefreshOnConfigChangedHandler.SERVICE_KEY);
            // Any refresh still pending is cancelled first, so a burst of changes collapses into
            // at most one refresh, 100 ms after the last change. If the handler interrupts that
            // last change, no refresh stays queued.
            mCardContext.getUIHandler().removeCallbacks(mNotifyDataRunnable);
            if (interrupter == null || !interrupter.interruptRefresh(getCardPageDelegate(), newConfig)) {
                mCardContext.getUIHandler().postDelayed(mNotifyDataRunnable, 100);
            }
        }
    }

    @Override
    public void onCreate() {
        CardLog.i(mCardContext, TAG, this, " onCreate");
        mPageLifecycleDispatcher.onCreate(mCardPageDelegate);
    }

    @Override
    public void onDestroy() {
        CardLog.i(mCardContext, TAG, this, " onDestroy");
        mPageLifecycleDispatcher.onDestroy(mCardPageDelegate);
    }

    @Override
    public void onDestroyView() {
        CardLog.i(mCardContext, TAG, this, " onDestroyView");
        mPageLifecycleDispatcher.onDestroyView(mCardPageDelegate);
    }

    @Override
    public void onHidden() {
        CardLog.i(mCardContext, TAG, this, " onHidden");
        mPageLifecycleDispatcher.onHidden(mCardPageDelegate);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        CardLog.i(mCardContext, TAG, this, " onKeyDown");
        return mPageLifecycleDispatcher.onKeyDown(mCardPageDelegate, keyCode, event);
    }

    @Override
    public void onMultiWindowModeChanged(boolean isInMultiWindowMode) {
        CardLog.i(mCardContext, TAG, this, " onMultiWindowModeChanged");
        mPageLifecycleDispatcher.onMultiWindowModeChanged(mCardPageDelegate, isInMultiWindowMode);
    }

    @Override
    public void onPause() {
        CardLog.i(mCardContext, TAG, this, " onPause");
        mPageLifecycleDispatcher.onPause(mCardPageDelegate);
    }

    @Override
    public void onResume() {
        CardLog.i(mCardContext, TAG, this, " onResume");
        mPageLifecycleDispatcher.onResume(mCardPageDelegate);
    }

    /**
     * Protected hook that forwards scroll state, together with the delegate, to the scroll
     * dispatcher.
     */
    protected void onScrollStateChanged(ViewGroup recyclerView, int newState) {
        mCardPageScrollListenerDispatcher.onScrollStateChanged(mCardPageDelegate, recyclerView, newState);
    }

    protected void onScrolled(ViewGroup recyclerView, int dx, int dy) {
        mCardPageScrollListenerDispatcher.onScrolled(mCardPageDelegate, recyclerView, dx, dy);
    }

    @Override
    public void onStart() {
        CardLog.i(mCardContext, TAG, this, " onStart");
        mPageLifecycleDispatcher.onStart(mCardPageDelegate);
    }

    @Override
    public void onStop() {
        CardLog.i(mCardContext, TAG, this, " onStop");
        mPageLifecycleDispatcher.onStop(mCardPageDelegate);
    }

    /**
     * The theme names are not used: any change redraws the adapter, and a call before bind() does
     * nothing because the adapter is still null.
     */
    @Override
    public void onThemeChanged(String oldThemeName, String newThemeName) {
        if (mCardAdapter != null) {
            mCardAdapter.notifyDataChanged(true);
        }
    }

    @Override
    public void onVisible() {
        CardLog.i(mCardContext, TAG, this, " onVisible");
        mPageLifecycleDispatcher.onVisible(mCardPageDelegate);
    }

    /**
     * Replaces the adapter's cards with the page's cards, because buildCardModels is called with
     * isRefresh true.
     */
    @Override
    public void setPage(final Page page, final ILoadPageCallback callback) {
        LayoutLoader.loadLayoutAsync(page, new ResultCallback<CssLayout>() {
            @Override
            public void onResult(Exception e, CssLayout cssLayout) {
                // A load error is reported to the callback only when a callback is given.
                if (e != null && callback != null) {
                    callback.onActionError(mCardAdapter, page, e);
                }
                // A null layout stops here. A non-null layout is built even when an exception was
                // reported above, so one call can reach both onActionError and onSuccess.
                if (cssLayout == null) {
                    return;
                }
                buildCardModels(mCardAdapter, page, cssLayout, callback, true);
            }
        });
    }

    /**
     * mCardAdapter, its data observer and the registered services are left in place, so
     * getCardAdapter still returns the adapter after unbinding.
     */
    @Override
    public void unBind() {
        CardLog.i(mCardContext, TAG, this, " unBind");
        // The null check makes a second unBind skip the event bus step.
        if (mCardEventBusRegister != null) {
            mCardEventBusRegister.unregisterAll();
            mCardEventBusRegister = null;
        }

        // Dispatchers hear onUnBind before the view reference is cleared.
        mPageLifecycleDispatcher.onUnBind(mCardPageDelegate);
        mCardPageDelegate.getCardContext().getCardApplicationContext().removeThemeChangedListener(this);
        mView = null;
        mBind = false;
    }

    /**
     * Posted by onConfigurationChanged with a 100 ms delay. It skips a missing or empty adapter;
     * after a refresh it calls onRefresh on the handler registered under SERVICE_KEY.
     */
    private Runnable mNotifyDataRunnable = new Runnable() {
        @Override
        public void run() {
            if (mCardAdapter != null && !mCardAdapter.isEmpty()) {
                mCardAdapter.notifyDataChanged(true);
                IRefreshOnConfigChangedHandler interrupter =
                        (IRefreshOnConfigChangedHandler) mCardContext.getService(IRefreshOnConfigChangedHandler.SERVICE_KEY);
                if (interrupter != null) {
                    interrupter.onRefresh(getCardPageDelegate());
                }
            }
        }
    };

    /**
     * 核心：构建cardModel
     *
     * @param isRefresh   true:刷新，false:加载更多
     */
    private void buildCardModels(final ICardAdapter cardAdapter, final Page page, final CssLayout cssLayout,
                                 final ILoadPageCallback callback, final boolean isRefresh) {
        // The builder may answer on any thread. The adapter update and onSuccess run directly on
        // the main looper and are otherwise posted to the UI handler, so this path changes the
        // adapter only on the main thread.
        mCardContext.getCardBuilder().build(page, mCardContext, new CardMode(cssLayout, cssLayout.getName()), false, new ICardBuilder.ICardBuildCallback() {
            @Override
            public void onBuildResult(final List<CardModelHolder> cardModelHolders) {
                SafeRunnable safeRunnable = new SafeRunnable() {
                    @Override
                    public void onSafeRun() {
                        // setCards replaces the list when called from setPage; addCards appends
                        // when called from addPage.
                        if (isRefresh) {
                            cardAdapter.setCards(cardModelHolders, true);
                        } else {
                            cardAdapter.addCards(cardModelHolders, true);
                        }
                        if (callback != null) {
                            callback.onSuccess(cardAdapter, page, cardModelHolders);
                        }
                    }
                };
                if (Looper.getMainLooper() == Looper.myLooper()) {
                    safeRunnable.run();
                } else {
                    getCardContext().getUIHandler().post(safeRunnable);
                }
            }
        });
    }

    private ICardAdapter createCardAdapterInternal() {
        if (mCardContext.getCardPageConfig().getCardAdapterFactory() != null) {
            return mCardContext.getCardPageConfig().getCardAdapterFactory().generate(mCardPageDelegate);
        }
        return createCardAdapter();
    }

    /**
     * Registers the same adapter object under five service keys, so a lookup by any of these names
     * returns it.
     */
    @Deprecated
    private void initServices() {
        mCardContext.addService("card_data_service", mCardAdapter);
        mCardContext.addService("card_event_service", mCardAdapter);
        mCardContext.addService("card_message_service", mCardAdapter);
        mCardContext.addService("card_pingback_service", mCardAdapter);
        mCardContext.addService("card_oldad_serivce", mCardAdapter);
    }
}
