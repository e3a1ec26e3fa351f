/*
 * Fans each page lifecycle callback out to every IPageLifecycle listed in the card configs that
 * the shared ICardConfigScanner walks for the page's card context. Each public callback picks one
 * long-lived invoker, copies its arguments into that invoker's fields, runs dispatchLifecycle,
 * then resets those fields. The invokers and the scanner are therefore state shared by all calls,
 * and each call must finish its set-scan-reset sequence before the next one begins.
 * dispatchLifecycle also reports whether an invoker interrupted the scan, and only the key-down
 * path uses that to tell the caller the event was consumed.
 */
package org.velreren.basecard.v3.init;

import android.content.res.Configuration;
import android.util.Pair;
import android.view.KeyEvent;

import java.util.List;

import org.velreren.basecard.v3.init.config.CardConfig;
import org.velreren.screentools.WindowSizeType;

public class CardPageLifecycleDispatcher implements IPageLifecycle {

    /**
     * Static and stateless: it only returns each CardConfig's page lifecycle list, so one instance
     * serves every dispatcher.
     */
    private static ICardConfigScanner.IItemFinder<IPageLifecycle> mItemFinder = new ICardConfigScanner.IItemFinder<IPageLifecycle>() {
        @Override
        public List<IPageLifecycle> find(CardConfig cardConfig) {
            return cardConfig.getPageLifecycles();
        }
    };
    /**
     * Supplied by the constructor and reused for every dispatch; its interrupt state is read and
     * release() is called once per dispatchLifecycle.
     */
    private ICardConfigScanner mConfigScanner;

    /**
     * Each invoker below reads the page delegate through getCardPageDelegate(), which is non-null
     * only while dispatchLifecycle is scanning.
     */
    private AbsLifecycleInvoker mCreateLifecycleInvoker = new AbsLifecycleInvoker() {
        @Override
        public void invoke(ICardConfigScanner scanner, IPageLifecycle item) {
            item.onCreate(getCardPageDelegate());
        }
    };

    private AbsLifecycleInvoker mBindLifecycleInvoker = new AbsLifecycleInvoker() {
        @Override
        public void invoke(ICardConfigScanner scanner, IPageLifecycle item) {
            item.onBind(getCardPageDelegate());
        }
    };
    private AbsLifecycleInvoker mStartLifecycleInvoker = new AbsLifecycleInvoker() {
        @Override
        public void invoke(ICardConfigScanner scanner, IPageLifecycle item) {
            item.onStart(getCardPageDelegate());
        }
    };
    private AbsLifecycleInvoker mResumeLifecycleInvoker = new AbsLifecycleInvoker() {
        @Override
        public void invoke(ICardConfigScanner scanner, IPageLifecycle item) {
            item.onResume(getCardPageDelegate());
        }
    };
    private AbsLifecycleInvoker mPauseLifecycleInvoker = new AbsLifecycleInvoker() {
        @Override
        public void invoke(ICardConfigScanner scanner, IPageLifecycle item) {
            item.onPause(getCardPageDelegate());
        }
    };
    private AbsLifecycleInvoker mStopLifecycleInvoker = new AbsLifecycleInvoker() {
        @Override
        public void invoke(ICardConfigScanner scanner, IPageLifecycle item) {
            item.onStop(getCardPageDelegate());
        }
    };

    private AbsLifecycleInvoker mDestroyViewLifecycleInvoker = new AbsLifecycleInvoker() {
        @Override
        public void invoke(ICardConfigScanner scanner, IPageLifecycle item) {
            item.onDestroyView(getCardPageDelegate());
        }
    };
    private AbsLifecycleInvoker mDestroyLifecycleInvoker = new AbsLifecycleInvoker() {
        @Override
        public void invoke(ICardConfigScanner scanner, IPageLifecycle item) {
            item.onDestroy(getCardPageDelegate());
        }
    };
    private AbsLifecycleInvoker mVisibleLifecycleInvoker = new AbsLifecycleInvoker() {
        @Override
        public void invoke(ICardConfigScanner scanner, IPageLifecycle item) {
            item.onVisible(getCardPageDelegate());
        }
    };
    private AbsLifecycleInvoker mHiddenLifecycleInvoker = new AbsLifecycleInvoker() {
        @Override
        public void invoke(ICardConfigScanner scanner, IPageLifecycle item) {
            item.onHidden(getCardPageDelegate());
        }
    };
    private AbsLifecycleInvoker mUnBindLifecycleInvoker = new AbsLifecycleInvoker() {
        @Override
        public void invoke(ICardConfigScanner scanner, IPageLifecycle item) {
            item.onUnBind(getCardPageDelegate());
        }
    };
    /**
     * newConfig is staged by onConfigurationChanged just before the scan and nulled right after
     * it.
     */
    private AbsLifecycleInvoker mConfigurationLifecycleInvoker = new AbsLifecycleInvoker() {
        @Override
        public void invoke(ICardConfigScanner scanner, IPageLifecycle item) {
            item.onConfigurationChanged(getCardPageDelegate(), newConfig);
        }
    };
    /**
     * An item whose onKeyDown returns true is handed to scanner.interrupt together with this
     * invoker, and dispatchLifecycle turns that record into a non-null Pair. Example: with items
     * A, B and C where only B returns true, the Pair holds B and this invoker, and onKeyDown
     * reports true.
     */
    private AbsLifecycleInvoker mKeyDownLifecycleInvoker = new AbsLifecycleInvoker() {
        @Override
        public void invoke(ICardConfigScanner scanner, IPageLifecycle item) {
            if (item.onKeyDown(getCardPageDelegate(), keyCode, event)) {
                scanner.interrupt(item, this);
            }
        }
    };
    /**
     * Reads the pageDelegate field directly rather than through the getter; both give the delegate
     * that dispatchLifecycle attached for this scan.
     */
    private AbsLifecycleInvoker mMultiWindowLifecycleInvoker = new AbsLifecycleInvoker() {
        @Override
        public void invoke(ICardConfigScanner scanner, IPageLifecycle item) {
            item.onMultiWindowModeChanged(pageDelegate, isInMultiWindow);
        }
    };
    /**
     * Receives both the configuration and the WindowSizeType, each staged by
     * onConfigOrWindowChange before the scan.
     */
    private AbsLifecycleInvoker mConfigtionOrWindowChangeInvoker = new AbsLifecycleInvoker() {
        @Override
        public void invoke(ICardConfigScanner scanner, IPageLifecycle item) {
            item.onConfigOrWindowChange(getCardPageDelegate(), newConfig, newWindowType);
        }
    };

    public CardPageLifecycleDispatcher(ICardConfigScanner configScanner) {
        this.mConfigScanner = configScanner;
    }

    /**
     * Runs one scan with the given invoker and returns the interrupting item and invoker, or null
     * when no invoker called interrupt. The delegate is attached only for the scan and nulled
     * afterwards, so the reused invoker keeps no page referenced between callbacks. The interrupt
     * record is copied into the Pair before release(), which is the last scanner call of each
     * dispatch.
     */
    private Pair<IPageLifecycle, AbsLifecycleInvoker> dispatchLifecycle(ICardPageDelegate pageDelegate, AbsLifecycleInvoker invoker) {
        invoker.pageDelegate = pageDelegate;
        mConfigScanner.scan(pageDelegate.getCardContext(), mItemFinder, invoker);
        invoker.pageDelegate = null;
        Pair<IPageLifecycle, AbsLifecycleInvoker> pair = null;
        if (mConfigScanner.isInterrupt()) {
            pair = new Pair<>((IPageLifecycle) mConfigScanner.getInterruptObj(), (AbsLifecycleInvoker) mConfigScanner.getInterruptInvoker());
        }
        mConfigScanner.release();
        return pair;
    }

    @Override
    public void onBind(ICardPageDelegate cardPageDelegate) {
        dispatchLifecycle(cardPageDelegate, mBindLifecycleInvoker);
    }

    @Override
    public void onConfigOrWindowChange(ICardPageDelegate cardPageDelegate, Configuration newConfig, WindowSizeType newWindowType) {
        // Both arguments must be in place before dispatchLifecycle because the invoker reads them
        // during the scan; nulling them afterwards drops the references to the Configuration and
        // window type.
        mConfigtionOrWindowChangeInvoker.newConfig = newConfig;
        mConfigtionOrWindowChangeInvoker.newWindowType = newWindowType;
        dispatchLifecycle(cardPageDelegate, mConfigtionOrWindowChangeInvoker);
        mConfigtionOrWindowChangeInvoker.newConfig = null;
        mConfigtionOrWindowChangeInvoker.newWindowType = null;
    }

    @Override
    public void onConfigurationChanged(ICardPageDelegate cardPageDelegate, Configuration newConfig) {
        mConfigurationLifecycleInvoker.newConfig = newConfig;
        dispatchLifecycle(cardPageDelegate, mConfigurationLifecycleInvoker);
        mConfigurationLifecycleInvoker.newConfig = null;
    }

    @Override
    public void onCreate(ICardPageDelegate cardPageDelegate) {
        dispatchLifecycle(cardPageDelegate, mCreateLifecycleInvoker);
    }

    @Override
    public void onDestroy(ICardPageDelegate cardPageDelegate) {
        dispatchLifecycle(cardPageDelegate, mDestroyLifecycleInvoker);
    }

    @Override
    public void onDestroyView(ICardPageDelegate cardPageDelegate) {
        dispatchLifecycle(cardPageDelegate, mDestroyViewLifecycleInvoker);
    }

    @Override
    public void onHidden(ICardPageDelegate cardPageDelegate) {
        dispatchLifecycle(cardPageDelegate, mHiddenLifecycleInvoker);
    }

    /**
     * Returns true exactly when some item consumed the key, which dispatchLifecycle signals with a
     * non-null Pair; afterwards keyCode is reset to 0 and event to null.
     */
    @Override
    public boolean onKeyDown(ICardPageDelegate cardPageDelegate, int keyCode, KeyEvent event) {
        mKeyDownLifecycleInvoker.keyCode = keyCode;
        mKeyDownLifecycleInvoker.event = event;
        Pair<IPageLifecycle, AbsLifecycleInvoker> pair = dispatchLifecycle(cardPageDelegate, mKeyDownLifecycleInvoker);
        mKeyDownLifecycleInvoker.keyCode = 0;
        mKeyDownLifecycleInvoker.event = null;
        return pair != null;
    }

    @Override
    public void onMultiWindowModeChanged(ICardPageDelegate cardPageDelegate, boolean isInMultiWindowMode) {
        // The flag is reset to false after the scan so the invoker is back at its default before
        // the next dispatch.
        mMultiWindowLifecycleInvoker.isInMultiWindow = isInMultiWindowMode;
        dispatchLifecycle(cardPageDelegate, mMultiWindowLifecycleInvoker);
        mMultiWindowLifecycleInvoker.isInMultiWindow = false;
    }

    @Override
    public void onPause(ICardPageDelegate cardPageDelegate) {
        dispatchLifecycle(cardPageDelegate, mPauseLifecycleInvoker);
    }

    @Override
    public void onResume(ICardPageDelegate cardPageDelegate) {
        dispatchLifecycle(cardPageDelegate, mResumeLifecycleInvoker);
    }

    @Override
    public void onStart(ICardPageDelegate cardPageDelegate) {
        dispatchLifecycle(cardPageDelegate, mStartLifecycleInvoker);
    }

    @Override
    public void onStop(ICardPageDelegate cardPageDelegate) {
        dispatchLifecycle(cardPageDelegate, mStopLifecycleInvoker);
    }

    @Override
    public void onUnBind(ICardPageDelegate cardPageDelegate) {
        dispatchLifecycle(cardPageDelegate, mUnBindLifecycleInvoker);
    }

    @Override
    public void onVisible(ICardPageDelegate cardPageDelegate) {
        dispatchLifecycle(cardPageDelegate, mVisibleLifecycleInvoker);
    }

    /**
     * Base for the reusable invokers: it holds the delegate plus every argument any callback
     * needs, and each subclass reads only the ones its callback takes. As an inner class, each
     * invoker also keeps a reference to its dispatcher.
     */
    private abstract class AbsLifecycleInvoker implements ICardConfigScanner.IInvoker<IPageLifecycle> {
        ICardPageDelegate pageDelegate;
        ICardPageDelegate getCardPageDelegate() {
            return pageDelegate;
        }
        Configuration newConfig;
        WindowSizeType newWindowType;
        boolean isInMultiWindow;
        int keyCode;
        KeyEvent event;
    }
}
