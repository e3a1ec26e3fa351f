/*
 * Builds an immutable per-page card configuration from a fluent Builder. build() turns the support
 * and unsupport module lists into a scanner factory, resolves the owning card application through
 * CardHome, and requires both that application and a bound view. It then fills in base config
 * values, first from the application's modules in order and then from the application config if
 * needed. The activity, application and view are held only weakly, so their getters can return
 * null once those objects are collected.
 */
package org.velreren.basecard.v3.init;

import android.app.Activity;
import android.view.View;

import androidx.lifecycle.LifecycleOwner;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import org.velreren.basecard.v3.action.IActionListenerFetcher;
import org.velreren.basecard.v3.event.IEventListener;
import org.velreren.basecard.v3.init.config.CardConfig;
import org.velreren.basecard.v3.init.config.ICardAdapterFactory;

/**
 * Card页面级别的配置, 需要能接受eventListener的配置
 */
public class CardPageConfig extends CardConfig<CardPageConfig.Builder> {

    private final IActionListenerFetcher mActionListenerFetcher;
    /**
     * The weak references let the page config outlive the screen without keeping the activity,
     * application or view alive. Callers must handle a null result from these getters.
     */
    private final WeakReference<Activity> mActivityRef;
    private final WeakReference<BaseCardApplication> mCardApplicationRef;
    private final ICardAdapterFactory mCardAdapterFactory;
    private final ICardConfigScannerFactory mCardConfigScannerFactory;
    private final IEventListener mEventListener;
    private final WeakReference<View> mBindViewRef;
    /**
     * Unlike the activity and view, the lifecycle owner is held strongly.
     */
    private final LifecycleOwner mLifecycleOwner;
    private final String mPageTag;
    private final ICardPageCommunicate mICardPageCommunicate;
    private final int mPageHashCode;

    private CardPageConfig(Builder builder) {
        super(builder);
        this.mCardConfigScannerFactory = builder.mCardConfigScannerFactory;
        this.mCardAdapterFactory = builder.mCardAdapterFactory;
        this.mLifecycleOwner = builder.mLifecycleOwner;
        this.mActivityRef = new WeakReference<>(builder.mActivity);
        this.mCardApplicationRef = new WeakReference<>(builder.mCardApplication);
        this.mBindViewRef = new WeakReference<>(builder.mBindView);
        this.mActionListenerFetcher = builder.mActionListenerFetcher;
        this.mEventListener = builder.mEventListener;
        this.mPageTag = builder.mPageTag;
        this.mICardPageCommunicate = builder.mICardPageCommunicate;
        this.mPageHashCode = builder.mPageHashCode;
    }

    public static Builder builder() {
        return new Builder();
    }

    public IActionListenerFetcher getActionListenerFetcher() {
        return mActionListenerFetcher;
    }

    public Activity getActivity() {
        return mActivityRef.get();
    }

    public View getBindView() {
        return mBindViewRef.get();
    }

    public ICardAdapterFactory getCardAdapterFactory() {
        return mCardAdapterFactory;
    }

    public BaseCardApplication getCardApplication() {
        return mCardApplicationRef.get();
    }

    public ICardConfigScannerFactory getCardConfigScannerFactory() {
        return mCardConfigScannerFactory;
    }

    public ICardPageCommunicate getCardPageCommunicate() {
        return mICardPageCommunicate;
    }

    public IEventListener getEventListener() {
        return mEventListener;
    }

    public LifecycleOwner getLifecycleOwner() {
        return mLifecycleOwner;
    }

    public int getPageHashCode() {
        return mPageHashCode;
    }

    public String getPageTag() {
        return mPageTag;
    }

    public static class Builder extends CardConfig.Builder<Builder, CardPageConfig> {

        /**
         * Pages that never call pageTag share this tag, and their hash code stays 0 unless
         * cardPageHashCode sets it.
         */
        private static final String DEFAULT_PAGE_TAG = "default";
        private IActionListenerFetcher mActionListenerFetcher;
        private Activity mActivity;
        private String mAppName;
        private BaseCardApplication mCardApplication;
        private ICardConfigScannerFactory mCardConfigScannerFactory;
        private ICardAdapterFactory mCardAdapterFactory;
        private IEventListener mEventListener;
        private View mBindView;
        private LifecycleOwner mLifecycleOwner;
        private String mPageTag = DEFAULT_PAGE_TAG;
        private ICardPageCommunicate mICardPageCommunicate;
        private int mPageHashCode = 0;

        /**
         * These stay null until support or unSupport is called. Calling either with no arguments
         * still leaves an empty list rather than null.
         */
        private List<Integer> mSupportModules;
        private List<Integer> mUnSupportModules;

        @Override
        public CardPageConfig build() {
            // The anonymous factory reads the builder's list fields at each generate call, not
            // once at build time. Each call makes a new scanner carrying those lists.
            mCardConfigScannerFactory = new ICardConfigScannerFactory() {
                @Override
                public ICardConfigScanner generate() {
                    CardConfigScanner scanner = new CardConfigScanner();
                    scanner.setSupportModules(mSupportModules);
                    scanner.setUnSupportModules(mUnSupportModules);
                    return scanner;
                }
            };

            // With no app name, the host is used, which may wait up to 1.5 seconds inside
            // CardHome. With a name, only an application already registered under that name is
            // found.
            mCardApplication = mAppName == null ?
                    CardHome.getInstance().getHostCardApplication()
                    : CardHome.getInstance().getApplication(mAppName);

            // An unknown name such as "x" fails with "can not find cardApplication of x". A
            // missing host fails with "of null".
            if (mCardApplication == null) {
                throw new IllegalStateException("can not find cardApplication of " + mAppName);
            }

            if (mBindView == null) {
                throw new IllegalStateException("view can not be null");
            }

            // Merging runs only after both checks pass, because it reads modules from the resolved
            // application.
            mergedConfig();

            return new CardPageConfig(this);
        }

        /**
         * Each module's config is overlaid in array order, with one shared result. The walk stops
         * at the first module after which the result is successful and unchanged; later modules
         * are not consulted.
         */
        private void mergedConfig() {
            ICardModule[] cardModules = mCardApplication.getCardModules();
            OverlayResult result = new OverlayResult();
            //merge success means not need continue overlay modules
            if (cardModules != null && cardModules.length > 0) {
                for (ICardModule module : cardModules) {
                    overlayIfInvalid(module.getConfig(), result);
                    if (result.success && !result.changed) {
                        break;
                    }
                }
            }
            //if not merged success then use application config
            if (!result.success || result.changed) {
                // The application config is the fallback. It is applied when no module produced a
                // successful, unchanged result, including when there are no modules at all.
                overlayIfInvalid(mCardApplication.getCardApplicationConfig(), result);
            }
        }

        public Builder actionListenerFetcher(IActionListenerFetcher actionListenerFetcher) {
            mActionListenerFetcher = actionListenerFetcher;
            return this;
        }

        public Builder activity(Activity activity) {
            mActivity = activity;
            return this;
        }

        public Builder app(String appName) {
            this.mAppName = appName;
            return this;
        }

        public Builder autoBindLifecycle(LifecycleOwner lifecycleOwner) {
            this.mLifecycleOwner = lifecycleOwner;

            return this;
        }

        public Builder cardAdapterFactory(ICardAdapterFactory cardAdapterFactory) {
            mCardAdapterFactory = cardAdapterFactory;
            return this;
        }

        public Builder cardPageCommunicate(ICardPageCommunicate communicate) {
            mICardPageCommunicate = communicate;
            return this;
        }

        /**
         * The value is stored unchanged, and the builder does not derive it from the activity or
         * view.
         */
        public Builder cardPageHashCode(int pageHashCode) {
            mPageHashCode = pageHashCode;
            return this;
        }

        public Builder eventListener(IEventListener eventListener) {
            mEventListener = eventListener;
            return this;
        }

        public Builder pageTag(String pageTag) {
            mPageTag = pageTag;
            return this;
        }

        /**
         * Each call appends to the list and keeps duplicates, so support(1, 2) followed by
         * support(2) yields [1, 2, 2].
         */
        public Builder support(int... modules) {
            if (mSupportModules == null) {
                mSupportModules = new ArrayList<>();
            }
            for (int i = 0; i < modules.length; i++) {
                mSupportModules.add(modules[i]);
            }
            return this;
        }

        /**
         * Works the same way as support, for the list of modules to exclude.
         */
        public Builder unSupport(int... modules) {
            if (mUnSupportModules == null) {
                mUnSupportModules = new ArrayList<>();
            }
            for (int i = 0; i < modules.length; i++) {
                mUnSupportModules.add(modules[i]);
            }
            return this;
        }

        /**
         * This is the only builder input that build() requires to be non-null; omitting it throws
         * IllegalStateException.
         */
        public Builder view(View view) {
            mBindView = view;
            return this;
        }
    }
}
