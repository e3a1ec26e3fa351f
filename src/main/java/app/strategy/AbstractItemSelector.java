/*
 * Picks a view holder factory for a card item. It returns the first non-null factory in pool order
 * whose exact class equals the supported type and that matches accepts; otherwise it returns a new
 * one from createDefault.
 */
package app.strategy;

import iv.home.cards.ViewTypeProvider;
import cardmodel.CardItem;

import java.util.Collection;

/**
 * 使用class对比，而不使用instanceOf来判断
 */
public abstract class AbstractItemSelector implements ViewTypeProvider {

    @Override
    public final ViewHolderFactory selectFactory(Collection<ViewHolderFactory> pool,
                                                 CardItem item) {
        for (ViewHolderFactory tmpFactory : pool) {
            // This test uses exact class equality, so a subclass of the supported type never
            // matches and the search falls through to later factories or the default.
            if (tmpFactory != null
                    && getSupportedType().equals(tmpFactory.getClass())
                    && matches(tmpFactory, item)) {
                return tmpFactory;
            }
        }
        return createDefault(item);
    }

    /** 本策略支持的factory类型 */
    protected abstract Class<? extends ViewHolderFactory> getSupportedType();

    /** 关键的过滤方法，判断当前的item是否可以用于tmpFactory该pool */
    protected abstract boolean matches(ViewHolderFactory tmpFactory, CardItem item);

    /** 创建默认的factory */
    protected abstract ViewHolderFactory createDefault(CardItem item);

}
