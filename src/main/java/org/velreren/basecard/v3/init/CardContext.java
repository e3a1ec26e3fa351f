/*
 * Holds what a card page needs to look up block builders, row builders, actions, services, mark
 * models and style rendering for one Context and CardConfig. Each finder and factory is created
 * once per instance with this as its owner. The bound application comes from the constructor or
 * from CardHome by name, and otherwise falls back to CardHome's host application.
 * Application-level settings such as the logger, debug flag and exception handler are read through
 * that application. Page listeners, tags and services are stored in the CardConfig, which defaults
 * to a DefaultCardConfig when none is given.
 */
package org.velreren.basecard.v3.init;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.List;

import org.velreren.basecard.common.config.ConfigMarker;
import org.velreren.basecard.v3.action.IAction;
import org.velreren.basecard.v3.blockhandler.IUniversalBlockHandlerBuilder;
import org.velreren.basecard.v3.blockhandler.UniversalBlockHandlerBuilderFinder;
import org.velreren.basecard.v3.builder.block.BlockBuilderFactory;
import org.velreren.basecard.v3.builder.block.BlockBuilderFinder;
import org.velreren.basecard.v3.builder.block.IBlockBuilder;
import org.velreren.basecard.v3.builder.block.IBlockBuilderFactory;
import org.velreren.basecard.v3.builder.card.CardBuilder;
import org.velreren.basecard.v3.builder.card.ICardBuilder;
import org.velreren.basecard.v3.builder.row.ICardRowBuilder;
import org.velreren.basecard.v3.builder.card.row.RowBuilderFinder;
import org.velreren.basecard.v3.builder.mark.IMarkViewController;
import org.velreren.basecard.v3.builder.row.CardRowBuilderFactory;
import org.velreren.basecard.v3.builder.row.ICardRowBuilderFactory;
import org.velreren.basecard.v3.data.Card;
import org.velreren.basecard.v3.data.component.Block;
import org.velreren.basecard.v3.data.element.Mark;
import org.velreren.basecard.v3.data.event.Event;
import org.velreren.basecard.v3.helper.ICardHelper;
import org.velreren.basecard.v3.init.config.CardApplicationConfig;
import org.velreren.basecard.v3.init.config.CardConfig;
import org.velreren.basecard.v3.init.config.DefaultCardConfig;
import org.velreren.basecard.v3.log.ILogger;
import org.velreren.basecard.v3.mark.MarkModelFinder;
import org.velreren.basecard.v3.mark.MarkViewBuilder;
import org.velreren.basecard.v3.mark.MarkViewController;
import org.velreren.basecard.v3.style.render.IRichTextFactory;
import org.velreren.basecard.v3.style.viewrender.IViewStyleRenderHelper;
import org.velreren.basecard.v3.style.viewrender.ViewStyleRenderHelper;
import org.velreren.basecard.v3.viewmodel.mark.AbsMarkViewModel;

import app.span.SpanFactory;

public class CardContext implements ICardHelper {
    private CardConfig mConfig;
    private Context mContext;
    private BaseCardApplication mCardApplication;
    /**
     * The default factory returns a new CardConfigScanner on every generate call, and
     * setCardConfigScannerFactory can replace it.
     */
    private ICardConfigScannerFactory mCardConfigScannerFactory = new ICardConfigScannerFactory() {
        @Override
        public ICardConfigScanner generate() {
            return new CardConfigScanner();
        }
    };

    /**
     * Field initializers run before the constructor body, so this finder and the objects below
     * receive this while mContext, mConfig and mCardApplication are still null.
     */
    private final BlockBuilderFinder mBlockBuilderFinder = new BlockBuilderFinder(this);

    private final UniversalBlockHandlerBuilderFinder mUniversalBlockHandlerBuilderFinder = new UniversalBlockHandlerBuilderFinder(this);
    private final RowBuilderFinder mRowBuilderFinder = new RowBuilderFinder(this);

    private final ActionFinder mActionFinder = new ActionFinder(this);
    private final ServiceFinder mServiceFinder = new ServiceFinder(this);
    private final MarkModelFinder mMarkModelFinder = new MarkModelFinder(this);

    /**
     * Bound to the main looper, so work posted here runs on the UI thread whichever thread posts
     * it.
     */
    private Handler mUIHandler = new Handler(Looper.getMainLooper());

    private final BlockBuilderFactory mBlockBuilderFactory = new BlockBuilderFactory(this);
    private final CardRowBuilderFactory mCardRowBuilderFactory = new CardRowBuilderFactory(this);

    private final MarkViewController mMarkViewController = new MarkViewController();

    private final IViewStyleRenderHelper mViewStyleRenderHelper = new ViewStyleRenderHelper();

    private final ICardBuilder mCardBuilder = new CardBuilder();

    public CardContext(Context context, CardConfig config) {
        this(context, config, (BaseCardApplication) null);
    }

    public CardContext(Context context, CardConfig config, String appName) {
        this(context, config, CardHome.getInstance().getApplication(appName));
    }

    public CardContext(Context context, CardConfig config, BaseCardApplication cardApplication) {
        // Gives this context's own MarkViewController a MarkViewBuilder that is bound to this
        // context.
        mMarkViewController.setMarkViewBuilder(new MarkViewBuilder(this));
        mContext = context;
        mConfig = config;
        // A null application, including a null result from the by-name constructor's lookup, falls
        // back to the host application.
        mCardApplication = cardApplication == null ? CardHome.getInstance().getHostCardApplication() : cardApplication;
        if (mConfig == null) {
            // A missing config is replaced with a default, so later calls on the config need no
            // null check.
            mConfig = DefaultCardConfig.builder().build();
        }
    }

    public void addService(String name, ConfigMarker configMarker) {
        // Stored in the config and in the finder cache, so getService(name) can return it from the
        // cache.
        getConfig().addService(name, configMarker);
        mServiceFinder.putCache(name, configMarker);
    }

    public void addTag(String name, Object tag) {
        // Tags are kept in the config, so contexts built with the same CardConfig object see the
        // same tags.
        mConfig.addTag(name, tag);
    }

    public IAction getAction(Event event) {
        return mActionFinder.find(event);
    }

    @Override
    public String getAppName() {
        // Null when no application was given and no host application was available at
        // construction.
        return mCardApplication != null ? mCardApplication.getAppName() : null;
    }

    public IBlockBuilder getBlockBuilder(Block block) {
        // Dispatches on block.block_type, so block must be non-null.
        return mBlockBuilderFinder.find(block.block_type);
    }

    //创建对应的构造器
    @Override
    public IBlockBuilderFactory getBlockBuilderFactory() {
        return mBlockBuilderFactory;
    }

    public BaseCardApplication getCardApplication() {
        return mCardApplication;
    }

    public CardApplicationConfig getCardApplicationConfig() {
        // Null without an application; getLogger, getRuntimeExceptionThrower and isDebug call this
        // without a null check and would then throw NullPointerException.
        return mCardApplication == null ? null : mCardApplication.getCardApplicationConfig();
    }

    public CardApplicationContext getCardApplicationContext() {
        // This is the application's own context, which can be a different object from this one.
        return mCardApplication == null ? null : mCardApplication.getCardContext();
    }

    public ICardBuilder getCardBuilder() {
        return mCardBuilder;
    }

    public ICardConfigScannerFactory getCardConfigScannerFactory() {
        return mCardConfigScannerFactory;
    }

    /**
     * 获取CardRow构造工厂
     */
    @Override
    public ICardRowBuilderFactory getCardRowBuilderFactory() {
        return mCardRowBuilderFactory;
    }

    public CardConfig getConfig() {
        return mConfig;
    }

    public Context getContext() {
        return mContext;
    }

    public ILogger getLogger() {
        return getCardApplicationConfig().getLogger();
    }

    /**
     * 获取MarkView的Controller
     */
    @Override
    public IMarkViewController getMarkViewController() {
        return mMarkViewController;
    }

    public AbsMarkViewModel getMarkModel(String uiStyle, List<Mark> marks, boolean hasEvent) {
        // Both overloads pass uiStyle and hasEvent to the same finder; one takes a list of marks
        // and the other a single mark.
        return mMarkModelFinder.find(uiStyle, marks, hasEvent);
    }

    public AbsMarkViewModel getMarkModel(String uiStyle, Mark mark, boolean hasEvent) {
        return mMarkModelFinder.find(uiStyle, mark, hasEvent);
    }

    public IRichTextFactory getRichTextFactory() {
        return getConfig().getRichTextFactory();
    }

    public ICardRowBuilder getRowBuilder(Card card) {
        return mRowBuilderFinder.find(card);
    }

    public final ExceptionHandler getRuntimeExceptionThrower() {
        return getCardApplicationConfig().getExceptionHandler();
    }

    public <T extends ConfigMarker> T getService(String name) {
        // The cast is unchecked, so if the stored service is not a T, the ClassCastException
        // appears at the caller's assignment rather than here.
        return (T) mServiceFinder.find(name);
    }

    public SpanFactory getSpanFactory() {
        return getConfig().getSpanFactory();
    }

    public <T> T getTag(String name) {
        // Unchecked like getService, so the caller's target type decides the cast.
        return (T) mConfig.getTag(name);
    }

    public Handler getUIHandler() {
        return mUIHandler;
    }

    public IUniversalBlockHandlerBuilder getUniversalBlockHandlerBuilder(Block block) {
        // Dispatches on the block's universal handler type rather than on block_type.
        return mUniversalBlockHandlerBuilderFinder.find(block.getUniversalHandlerType());
    }

    /**
     * 用于渲染样式
     */
    @Override
    public IViewStyleRenderHelper getViewStyleRender() {
        return mViewStyleRenderHelper;
    }

    public boolean isDebug() {
        return getCardApplicationConfig().isDebug();
    }

    public boolean isUIThread() {
        // False on any thread other than the main one, including threads with no looper, where
        // myLooper returns null.
        return (Looper.myLooper() == Looper.getMainLooper());
    }

    public void registerDataChangedListener(IPageDataChangedListener iPageDataChangedListener) {
        // Registration and the unregister methods below all delegate to the config, which holds
        // the listeners rather than this context.
        getConfig().registerDataChangedListener(iPageDataChangedListener);
    }

    public void registerPageLifecycle(IPageLifecycle iPageLifecycle) {
        getConfig().registerPageLifecycle(iPageLifecycle);
    }

    public void registerScrollListener(IPageScrollListener iPageScrollListener) {
        getConfig().registerScrollListener(iPageScrollListener);
    }

    public void release() {

    }

    protected void setCardConfigScannerFactory(ICardConfigScannerFactory mCardConfigScannerFactory) {
        // Only later calls to getCardConfigScannerFactory return the new factory.
        this.mCardConfigScannerFactory = mCardConfigScannerFactory;
    }

    public void unRegisterPageLifecycle(IPageLifecycle iPageLifecycle) {
        getConfig().unRegisterPageLifecycle(iPageLifecycle);
    }

    public void unRegisterScrollListener(IPageScrollListener iPageScrollListener) {
        getConfig().unRegisterScrollListener(iPageScrollListener);
    }

    public void unregisterDataChangedListener(IPageDataChangedListener iPageDataChangedListener) {
        getConfig().unregisterDataChangedListener(iPageDataChangedListener);
    }
}
