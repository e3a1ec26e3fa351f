/*
 * Lifecycle observer that creates more observers per page. On bind it asks its builder for one,
 * registers it with the page context's config and forwards the bind to it. On unbind it
 * unregisters every observer it created and reports each one to the release listener when there is
 * one. The other callbacks keep the empty PageLifecycleAdapter behaviour.
 */
package org.velreren.basecard.v3.init;

import java.util.ArrayList;
import java.util.List;

public class PageLifecycleMaker extends PageLifecycleAdapter {

    /**
     * Observers created in onBind, oldest first; onUnBind empties the list.
     */
    private List<IPageLifecycle> mPageLifecycleList = new ArrayList<>();
    private IPageLifecycleBuilder mBuilder;
    private IPageLifecycleReleaseListener mPageLifecycleReleaseListener;

    public interface IPageLifecycleBuilder {
        IPageLifecycle build(ICardPageDelegate pageDelegate);
    }

    public interface IPageLifecycleReleaseListener {
        void onRelease(ICardPageDelegate pageDelegate, IPageLifecycle pageLifecycle);
    }

    public PageLifecycleMaker() {
        this(null);
    }

    public PageLifecycleMaker(IPageLifecycleBuilder builder) {
        setIPageLifecycleBuilder(builder);
    }

    @Override
    public void onBind(ICardPageDelegate pageDelegate) {
        super.onBind(pageDelegate);
        // Without a builder, binding creates nothing and the list stays as it is.
        if (mBuilder == null) {
            return;
        }
        IPageLifecycle pageLifecycle = mBuilder.build(pageDelegate);
        // A builder may return null to skip a page; nothing is registered then.
        if (pageLifecycle == null) {
            return;
        }
        pageDelegate.getCardContext().getConfig().registerPageLifecycle(pageLifecycle);
        pageLifecycle.onBind(pageDelegate);
        mPageLifecycleList.add(pageLifecycle);
    }

    @Override
    public void onUnBind(ICardPageDelegate pageDelegate) {
        super.onUnBind(pageDelegate);
        // Taking from the front releases observers in creation order: after two binds that created
        // A and B, A is unregistered before B.
        while (mPageLifecycleList.size() > 0) {
            IPageLifecycle pageLifecycle = mPageLifecycleList.remove(0);
            pageDelegate.getCardContext().getConfig().unRegisterPageLifecycle(pageLifecycle);
            if (mPageLifecycleReleaseListener != null) {
                mPageLifecycleReleaseListener.onRelease(pageDelegate, pageLifecycle);
            }
        }
    }

    public void setIPageLifecycleBuilder(IPageLifecycleBuilder builder) {
        mBuilder = builder;
    }
}
