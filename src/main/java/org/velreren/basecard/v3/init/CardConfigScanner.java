package org.velreren.basecard.v3.init;

import java.util.ArrayList;
import java.util.List;

import org.velreren.basecard.v3.init.config.CardConfig;

/**
 * The default config scanner. For a card context it visits, in this order: the context's own
 * config, the config of every card module of the context's application (a page config may name
 * the modules to include, or to leave out, by id), and the application config. A config met
 * twice is visited once.
 */
public class CardConfigScanner implements ICardConfigScanner {

    private List<Integer> mSupportModules;
    private List<Integer> mUnSupportModules;
    private boolean mInterrupt;
    private Object mInterruptObj;
    private IInvoker<?> mInterruptInvoker;

    /**
     * Only modules with these ids are visited; null means all.
     */
    public void setSupportModules(List<Integer> supportModules) {
        mSupportModules = supportModules;
    }

    /**
     * Modules with these ids are not visited.
     */
    public void setUnSupportModules(List<Integer> unSupportModules) {
        mUnSupportModules = unSupportModules;
    }

    @Override
    public <T> void scan(CardContext cardContext, IItemFinder<T> finder, IInvoker<T> invoker) {
        release();
        if (cardContext == null || finder == null || invoker == null) {
            return;
        }
        List<CardConfig> configs = new ArrayList<>();
        add(configs, cardContext.getConfig());
        BaseCardApplication application = cardContext.getCardApplication();
        if (application != null) {
            ICardModule[] modules = application.getCardModules();
            if (modules != null) {
                for (ICardModule module : modules) {
                    if (module != null && accept(module.getModuleId())) {
                        add(configs, module.getConfig());
                    }
                }
            }
            add(configs, application.getCardApplicationConfig());
        }
        for (CardConfig config : configs) {
            List<T> items = finder.find(config);
            if (items == null) {
                continue;
            }
            for (T item : items) {
                if (item == null) {
                    continue;
                }
                invoker.invoke(this, item);
                if (mInterrupt) {
                    return;
                }
            }
        }
    }

    private boolean accept(int moduleId) {
        if (mUnSupportModules != null && mUnSupportModules.contains(moduleId)) {
            return false;
        }
        return mSupportModules == null || mSupportModules.contains(moduleId);
    }

    private static void add(List<CardConfig> configs, CardConfig config) {
        if (config != null && !configs.contains(config)) {
            configs.add(config);
        }
    }

    @Override
    public <T> void interrupt(T item, IInvoker<T> invoker) {
        mInterrupt = true;
        mInterruptObj = item;
        mInterruptInvoker = invoker;
    }

    @Override
    public Object getInterruptObj() {
        return mInterruptObj;
    }

    @Override
    public IInvoker<?> getInterruptInvoker() {
        return mInterruptInvoker;
    }

    @Override
    public boolean isInterrupt() {
        return mInterrupt;
    }

    @Override
    public void release() {
        mInterrupt = false;
        mInterruptObj = null;
        mInterruptInvoker = null;
    }
}
