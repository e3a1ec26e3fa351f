/*
 * Holds the card engine's shared configuration: keyed services and tags, an action finder, row,
 * block and mark builder managers, rich text and span factories, and listener lists for page
 * lifecycle, scroll and data changes. A self-typed Builder gathers these, and a subclass's build()
 * turns them into a config. The constructor takes the maps and managers by reference but copies
 * the listener lists. A service that implements a listener interface is also added to the matching
 * list, both in the Builder and at runtime. A Builder can start from an existing config or borrow
 * missing factories from one through overlayIfInvalid.
 */
package org.velreren.basecard.v3.init.config;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import org.velreren.basecard.common.config.ConfigMarker;
import org.velreren.basecard.v3.action.IActionFinder;
import org.velreren.basecard.v3.blockhandler.IUniversalBlockHandlerBuidlerRegistry;
import org.velreren.basecard.v3.blockhandler.IUniversalBlockHandlerBuilder;
import org.velreren.basecard.v3.builder.block.DefaultBlockBuilderManager;
import org.velreren.basecard.v3.builder.block.IBlockBuilder;
import org.velreren.basecard.v3.builder.block.IBlockBuilderManager;
import org.velreren.basecard.v3.builder.block.IBlockBuilderRegistry;
import org.velreren.basecard.v3.builder.card.IRowBuilderRegistry;
import org.velreren.basecard.v3.builder.row.ICardRowBuilder;
import org.velreren.basecard.v3.builder.mark.DefaultMarkModelManager;
import org.velreren.basecard.v3.builder.mark.IMarkBuilderRegistry;
import org.velreren.basecard.v3.builder.mark.IMarkModelManager;
import org.velreren.basecard.v3.builder.row.DefaultRowBuilderManager;
import org.velreren.basecard.v3.builder.row.IRowBuilderManager;
import org.velreren.basecard.v3.init.IPageDataChangedListener;
import org.velreren.basecard.v3.init.IPageLifecycle;
import org.velreren.basecard.v3.init.IPageScrollListener;
import org.velreren.basecard.v3.style.render.IRichTextFactory;
import org.velreren.basecard.v3.viewmodel.mark.AbsMarkViewModel;

import app.span.SpanFactory;

/**
 * 整个卡片引擎的配置信息。
 */

public abstract class CardConfig<B extends CardConfig.Builder> {

    /**
     * Shared by reference with the Builder that created this config and with any Builder later
     * made from it, so a put through either side shows up in both.
     */
    private Map<String, ConfigMarker> mServices;
    private Map<String, Object> mTags;

    private final IActionFinder mActionFinder;
    /**
     * After construction these lists are CopyOnWriteArrayLists built from the builder's lists.
     * Callers can iterate them while listeners register or unregister.
     */
    private List<IPageLifecycle> mPageLifecycles;
    private List<IPageScrollListener> mScrollListeners;
    private List<IPageDataChangedListener> mPageDataListeners;
    private final IBlockBuilderManager mBlockBuilderManager;
    private final IRowBuilderManager mRowBuilderManager;
    private final IMarkModelManager markModelManager;
    private final IRichTextFactory mRichTextFactory;
    private final SpanFactory mSpanFactory;

    protected CardConfig(B builder) {
        this.mServices = builder.mServices;
        this.mTags = builder.mTags;
        this.mActionFinder = builder.mActionFinder;
        // These are copies, not shared lists, so listeners registered on the builder after build()
        // do not reach this config.
        this.mPageLifecycles = new CopyOnWriteArrayList<>(builder.mPageLifecycles);
        this.mScrollListeners = new CopyOnWriteArrayList<>(builder.mPageScrollListeners);
        this.mPageDataListeners = new CopyOnWriteArrayList<>(builder.mPageDataListeners);
        this.mBlockBuilderManager = builder.mBlockBuilderManager;
        this.mRowBuilderManager = builder.mRowBuilderManager;
        this.markModelManager = builder.mMarkBuilderManager;
        this.mRichTextFactory = builder.mRichTextFactory;
        this.mSpanFactory = builder.mSpanFactory;
    }

    /**
     * A service that implements several listener interfaces is added to each matching list, at
     * most once per list, because the register methods skip entries already present. Replacing a
     * key does not unregister the previous service's listeners.
     */
    public void addService(String key, ConfigMarker service) {
        if (mServices == null) {
            mServices = new ConcurrentHashMap<>(16);
        }
        if (service instanceof IPageLifecycle) {
            registerPageLifecycle((IPageLifecycle) service);
        }
        if (service instanceof IPageScrollListener) {
            registerScrollListener((IPageScrollListener) service);
        }
        if (service instanceof IPageDataChangedListener) {
            registerDataChangedListener((IPageDataChangedListener) service);
        }
        mServices.put(key, service);
    }

    public void addTag(String key, Object tag) {
        if (mTags == null) {
            mTags = new ConcurrentHashMap<>(8);
        }
        mTags.put(key, tag);
    }

    public IActionFinder getActionFinder() {
        return mActionFinder;
    }

    public IBlockBuilderManager getBlockBuilderManager() {
        return mBlockBuilderManager;
    }

    public IMarkModelManager getMarkModelManager() {
        return markModelManager;
    }

    public List<IPageDataChangedListener> getPageDataListeners() {
        return mPageDataListeners;
    }

    public List<IPageLifecycle> getPageLifecycles() {
        return mPageLifecycles;
    }

    public IRichTextFactory getRichTextFactory() {
        return mRichTextFactory;
    }

    public IRowBuilderManager getRowBuilderManager() {
        return mRowBuilderManager;
    }

    public List<IPageScrollListener> getScrollListeners() {
        return mScrollListeners;
    }

    @SuppressWarnings("unchecked")
    public <T extends ConfigMarker> T getService(String key) {
        if (mServices == null) {
            return null;
        } else {
            return (T) mServices.get(key);
        }
    }

    /**
     * Returns the live map, not a copy.
     */
    public Map<String, ConfigMarker> getServices() {
        return mServices;
    }

    public SpanFactory getSpanFactory() {
        return mSpanFactory;
    }

    @SuppressWarnings("unchecked")
    public <T> T getTag(String key) {
        if (mTags == null) {
            return null;
        } else {
            return (T) mTags.get(key);
        }
    }

    /**
     * The contains check keeps each listener in the list at most once. It compares with equals by
     * a linear scan.
     */
    public void registerDataChangedListener(IPageDataChangedListener l) {
        if (mPageDataListeners == null) {
            mPageDataListeners = new ArrayList<>();
        }
        if (mPageDataListeners.contains(l)) {
            return;
        }
        mPageDataListeners.add(l);
    }

    public void registerPageLifecycle(IPageLifecycle lifecycle) {
        if (mPageLifecycles == null) {
            mPageLifecycles = new ArrayList<>();
        }
        if (mPageLifecycles.contains(lifecycle)) {
            return;
        }
        mPageLifecycles.add(lifecycle);
    }

    public void registerScrollListener(IPageScrollListener l) {
        if (mScrollListeners == null) {
            mScrollListeners = new ArrayList<>();
        }
        if (mScrollListeners.contains(l)) {
            return;
        }
        mScrollListeners.add(l);
    }

    /**
     * Only drops the map entry. A service that addService also registered as a listener stays in
     * the listener lists until it is unregistered explicitly.
     */
    public void removeService(String key) {
        mServices.remove(key);
    }

    public void unRegisterPageLifecycle(IPageLifecycle lifecycle) {
        if (mPageLifecycles != null) {
            mPageLifecycles.remove(lifecycle);
        }
    }

    public void unRegisterScrollListener(IPageScrollListener l) {
        if (mScrollListeners != null) {
            mScrollListeners.remove(l);
        }
    }

    /**
     * A null listener is ignored. Any other listener has one matching entry removed.
     */
    public void unregisterDataChangedListener(IPageDataChangedListener l) {
        if (mPageDataListeners != null) {
            if (l != null) {
                mPageDataListeners.remove(l);
            }
        }
    }

    /**
     * T is the concrete builder type that each fluent method returns through an unchecked cast, so
     * a subclass must pass itself as T. C is the config type that build() returns.
     */
    public static abstract class Builder<T extends Builder, C extends CardConfig> {

        protected Map<String, ConfigMarker> mServices;
        protected IActionFinder mActionFinder;
        protected Map<String, Object> mTags;
        protected List<IPageLifecycle> mPageLifecycles;
        protected List<IPageScrollListener> mPageScrollListeners;
        protected List<IPageDataChangedListener> mPageDataListeners;
        protected IBlockBuilderManager mBlockBuilderManager;
        protected IRowBuilderManager mRowBuilderManager;
        protected IMarkModelManager mMarkBuilderManager;
        protected IRichTextFactory mRichTextFactory;
        protected SpanFactory mSpanFactory;

        /**
         * Every collection and manager starts non-null, so the add and register methods need no
         * null checks. The action finder and span factory start null, and the rich text factory is
         * set to null explicitly.
         */
        public Builder() {
            mServices = new ConcurrentHashMap<>();
            mTags = new ConcurrentHashMap<>();
            mPageLifecycles = new ArrayList<>();
            mPageScrollListeners = new ArrayList<>();
            mPageDataListeners = new ArrayList<>();
            mBlockBuilderManager = new DefaultBlockBuilderManager();
            mRowBuilderManager = new DefaultRowBuilderManager();
            mMarkBuilderManager = new DefaultMarkModelManager();
            mRichTextFactory = null;
        }

        /**
         * Starts from the defaults, then takes the config's services map, managers, action finder,
         * factories, and lifecycle and scroll lists by reference, so adding through this builder
         * also changes that config. Tags and page data listeners are not taken and stay as fresh
         * empty defaults.
         */
        public Builder(CardConfig config) {
            this();
            this.mServices = config.mServices;
            this.mRowBuilderManager = config.mRowBuilderManager;
            this.mActionFinder = config.mActionFinder;
            this.mPageLifecycles = config.mPageLifecycles;
            this.mPageScrollListeners = config.mScrollListeners;
            this.mBlockBuilderManager = config.mBlockBuilderManager;
            this.mRichTextFactory = config.mRichTextFactory;
            this.mSpanFactory = config.mSpanFactory;
            this.mMarkBuilderManager = config.markModelManager;
        }

        /**
         * @param rowModelType 内部用来区分所有row model的类型
         * @param builder      每个row的构建器
         * @return 返回builder本身, 用来链式调用（Fluent APIS）
         */
        public T addRowBuilder(int rowModelType, ICardRowBuilder builder) {
            // Registers on the manager at once. A config built earlier holds the same manager, so
            // it also sees later calls on this builder.
            mRowBuilderManager.addRowBuilder(rowModelType, builder);
            return (T) this;
        }

        public T addRowBuilder(String rowModelClassName, ICardRowBuilder builder) {
            mRowBuilderManager.addRowBuilder(rowModelClassName, builder);
            return (T) this;
        }

        public T actionFinder(IActionFinder finder) {
            mActionFinder = finder;
            return (T) this;
        }

        public T addBlockBuilder(int blockModelType, IBlockBuilder builder) {
            mBlockBuilderManager.addBlockBuilder(blockModelType, builder);
            return (T) this;
        }

        public T addBlockBuilderRegistry(IBlockBuilderRegistry registry) {
            mBlockBuilderManager.addBlockBuilderRegistry(registry);
            return (T) this;
        }

        public T addMarkBuilderRegistry(IMarkBuilderRegistry registry) {
            mMarkBuilderManager.addMarkBuilderRegistry(registry);
            return (T) this;
        }

        public T addMarkModelRegistry(int clazzType, AbsMarkViewModel viewModel) {
            mMarkBuilderManager.addMarkModelRegistry(clazzType, viewModel);
            return (T) this;
        }

        public T addRowBuilderRegistry(IRowBuilderRegistry registry) {
            mRowBuilderManager.addRowBuilderRegistry(registry);
            return (T) this;
        }

        /**
         * Puts the service first, then adds it to every listener list whose interface it
         * implements. A later put under the same key leaves the earlier service's listeners
         * registered.
         */
        public T addService(String key, ConfigMarker configMarker) {
            mServices.put(key, configMarker);
            if (configMarker instanceof IPageLifecycle) {
                registerPageLifeCycle((IPageLifecycle) configMarker);
            }
            if (configMarker instanceof IPageScrollListener) {
                registerPageScrollListener((IPageScrollListener) configMarker);
            }
            if (configMarker instanceof IPageDataChangedListener) {
                registerPageDataChangedListener((IPageDataChangedListener) configMarker);
            }
            return (T) this;
        }

        public T addTag(String key, Object tag) {
            mTags.put(key, tag);
            return (T) this;
        }

        public T addUniversalBlockHandlerBuidlerRegistry(IUniversalBlockHandlerBuidlerRegistry registry) {
            mBlockBuilderManager.addUniversalBlockHandlerBuilderRegistry(registry);
            return (T) this;
        }

        public T addUniversalBlockHandlerBuilder(int key, IUniversalBlockHandlerBuilder builder) {
            mBlockBuilderManager.addUniversalBlockHandlerBuilder(key, builder);
            return (T) this;
        }

        public abstract C build();

        /**
         * 当配置参数无效的时候使用传入的config覆盖当前配置
         *
         * @param config 被继承的配置, 可以是null
         * @return 用于构建链条
         */
        @SuppressWarnings({"unchecked", "UnusedReturnValue"})
        public T overlayIfInvalid(CardConfig config, OverlayResult result) {
            boolean changed = false;
            if (config == null) {
                result.set(false, false);
                return (T) this;
            }
            if (mRichTextFactory == null) {
                mRichTextFactory = config.getRichTextFactory();
                changed = true;
            }
            if (mSpanFactory == null) {
                mSpanFactory = config.mSpanFactory;
            }
            result.set(true, changed);
            return (T) this;
        }

        /**
         * A listener already present by equals is skipped, so adding the same object through
         * addService more than once adds it only once.
         */
        public T registerPageDataChangedListener(IPageDataChangedListener pageDataListener) {
            if (!mPageDataListeners.contains(pageDataListener)) {
                mPageDataListeners.add(pageDataListener);
            }
            return (T) this;
        }

        public T registerPageLifeCycle(IPageLifecycle pageLifecycle) {
            if (!mPageLifecycles.contains(pageLifecycle)) {
                mPageLifecycles.add(pageLifecycle);
            }
            return (T) this;
        }

        public T registerPageScrollListener(IPageScrollListener scrollListener) {
            if (!mPageScrollListeners.contains(scrollListener)) {
                mPageScrollListeners.add(scrollListener);
            }
            return (T) this;
        }

        /**
         * overlayIfInvalid replaces this value later only while it is still null.
         */
        public T richTextFactory(IRichTextFactory richTextFactory) {
            mRichTextFactory = richTextFactory;
            return (T) this;
        }

        /**
         * 不建议使用setter方式注册
         * 等待废除
         *
         * @param blockBuilderRegistry 创建者
         * @return builder本身
         */
        @Deprecated
        public T blockBuilderRegistry(IBlockBuilderRegistry blockBuilderRegistry) {
            // Same as addBlockBuilderRegistry. Despite the setter-style name, it adds to the
            // manager and keeps earlier registries.
            return addBlockBuilderRegistry(blockBuilderRegistry);
        }

        /**
         * 不建议使用setter方式注册
         * 等待废除
         *
         * @param rowBuilderRegistry 创建者
         * @return builder本身
         */
        @Deprecated
        public T rowBuilderRegistry(IRowBuilderRegistry rowBuilderRegistry) {
            // Same as addRowBuilderRegistry, so it adds a registry rather than replacing earlier
            // ones.
            return addRowBuilderRegistry(rowBuilderRegistry);
        }

        public T spanFactory(SpanFactory spanFactory) {
            mSpanFactory = spanFactory;
            return (T) this;
        }

        /**
         * An inner, non-static class, so it must be created from a builder instance, as in
         * builder.new OverlayResult(). Pass it to overlayIfInvalid, which sets both flags.
         */
        public class OverlayResult {
            public boolean success;
            public boolean changed;

            public void set(boolean success, boolean changed) {
                this.success = success;
                this.changed = changed;
            }
        }
    }

}
