/*
 * Resolves card builder factories, the mark view controller and the style render helper from
 * CardHome, taking them either from the host application's context or from the context of an
 * application looked up by name. A single instance is created eagerly and reached through
 * getInstance, since the constructor is private. The no-argument getters chain through the host
 * application without null checks, so they need a host application that has already run init. The
 * name-taking getters instead return null when the name is empty or no context can be found for
 * it.
 */
package org.velreren.basecard.v3.helper;

import android.text.TextUtils;

import org.velreren.basecard.v3.builder.block.IBlockBuilderFactory;
import org.velreren.basecard.v3.builder.mark.IMarkViewController;
import org.velreren.basecard.v3.builder.row.ICardRowBuilderFactory;
import org.velreren.basecard.v3.init.BaseCardApplication;
import org.velreren.basecard.v3.init.CardApplicationContext;
import org.velreren.basecard.v3.init.CardContext;
import org.velreren.basecard.v3.init.CardHome;
import org.velreren.basecard.v3.style.viewrender.IViewStyleRenderHelper;

@Deprecated
public class CardHelper implements ICardHelper {

    /**
     * Created when the class loads, and every getInstance call returns this same object.
     */
    private static final CardHelper sInstance = new CardHelper();

    @Deprecated
    public void setDefaultAppName(String defaultAppName) {
    }

    @Override
    public String getAppName() {
        return null;
    }

    /**
     * 获取宿主默认的{@link IBlockBuilderFactory}
     */
    @Override
    public IBlockBuilderFactory getBlockBuilderFactory() {
        // Goes from the host application to its card context to the factory, so a null at either
        // step throws NullPointerException; the other no-argument getters chain the same way.
        return CardHome.getInstance().getHostCardApplication().getCardContext().getBlockBuilderFactory();
    }

    /**
     * 获取默认的{@link ICardRowBuilderFactory}
     */
    @Override
    public ICardRowBuilderFactory getCardRowBuilderFactory() {
        return CardHome.getInstance().getHostCardApplication().getCardContext().getCardRowBuilderFactory();
    }

    /**
     * 获取MarkView的Controller
     */
    @Override
    public IMarkViewController getMarkViewController() {
        return CardHome.getInstance().getHostCardApplication().getCardContext().getMarkViewController();
    }

    /**
     * 用于渲染样式
     */
    @Override
    public IViewStyleRenderHelper getViewStyleRender() {
        return CardHome.getInstance().getHostCardApplication().getCardContext().getViewStyleRender();
    }

    /**
     * 获取区块构造工厂
     */
    public IBlockBuilderFactory getBlockBuilderFactory(String appName) {
        // Null here covers an empty name, a null result from CardHome.getApplication, and an
        // application whose init has not yet created its context; the other three name-taking
        // getters follow the same pattern.
        CardContext cardContext = getCardApplicationContext(appName);
        if (cardContext == null) {
            return null;
        }
        return cardContext.getBlockBuilderFactory();
    }

    /**
     * 获取CardRow配置工厂
     */
    public ICardRowBuilderFactory getCardRowBuilderFactory(String appName) {
        CardContext cardContext = getCardApplicationContext(appName);
        if (cardContext == null) {
            return null;
        }
        return cardContext.getCardRowBuilderFactory();
    }

    /**
     * 获取MarkViewController
     */
    public IMarkViewController getMarkViewController(String appName) {
        CardContext cardContext = getCardApplicationContext(appName);
        if (cardContext == null) {
            return null;
        }
        return cardContext.getMarkViewController();
    }

    /**
     * 获取ViewStyle渲染控制
     */
    public IViewStyleRenderHelper getViewStyleRender(String appName) {
        CardContext cardContext = getCardApplicationContext(appName);
        if (cardContext == null) {
            return null;
        }
        return cardContext.getViewStyleRender();
    }

    /**
     * TextUtils.isEmpty treats both null and "" as empty, so neither reaches CardHome. The
     * returned CardApplicationContext is used as a CardContext by every caller.
     */
    private CardApplicationContext getCardApplicationContext(String appName) {
        if (TextUtils.isEmpty(appName)) return null;
        BaseCardApplication cardApplication = CardHome.getInstance().getApplication(appName);
        return cardApplication == null ? null : cardApplication.getCardContext();
    }

    private CardHelper() {
    }

    public static CardHelper getInstance() {
        return sInstance;
    }

}
