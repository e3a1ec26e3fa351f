package danmaku.util2;

import java.util.Collection;

/**
 * Stateless helper. Its static methods accept null without throwing.
 */
public final class CollectionUtil {
    
    /**
     * 集合为 null 或为空时返回 true；isEmpty 抛出异常时返回 false
     * 
     * @param items Collection<T>
     * @return boolean
     */
    public static boolean isEmpty(Collection<?> items) {
        if (items == null) {
            return true;
        }

        try {
            return items.isEmpty();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }
}
