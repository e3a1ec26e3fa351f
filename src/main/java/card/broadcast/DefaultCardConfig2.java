/*
 * Implements CardConfigProvider with fixed answers for almost every query: null objects, false
 * flags, empty strings and setters that do nothing, with isOfflineMode the one method returning
 * true. Only getContext does real work. On first need it reads the public static field sAppContext
 * of QyContext by reflection and caches the result in the context field, so later calls skip the
 * lookup once a non-null value has been found.
 */
package card.broadcast;

import android.app.Activity;
import android.content.Context;

import com.velreren.baselib.net.NetworkStatus;

import cardevent.MessageEventBusManagerUtil;
import cardskin.CardSkinUtil;
import cardutil.CollectionUtil;
import cardutil.UserUtil;

import java.lang.reflect.Field;

import org.velreren.basecard.common.config.CardConfigProvider;
import org.velreren.basecard.common.emotion.EmotionUtil;
import org.velreren.basecard.common.exception.CardRuntimeException;
import org.velreren.basecard.common.share.ShareUtil;
import org.velreren.basecard.common.utils.CacheItem;
import org.velreren.context.QyContext;
import org.velreren.context.utils.DynamicIconResolver;

import app.logging.Logger2;

/**
 * 默认的card配置
 * 上下文通过反射从QyContext获取
 */

public class DefaultCardConfig2 implements CardConfigProvider {

    /**
     * Holds the cached application context; it stays null until getContext reads a non-null value,
     * so each call repeats the reflective lookup until then.
     */
    private Context context;

    @Override
    public String getCachedIconUrl(String s) {
        return null;
    }

    @Override
    public CacheItem removeCachedItem(String s) {
        return null;
    }

    @Override
    public String getFallbackUrl(String s, boolean b) {
        return null;
    }

    @Override
    public NetworkStatus getNetworkStatus() {
        return null;
    }

    @Override
    public UserUtil getUiConfig() {
        return null;
    }

    @Override
    public EmotionUtil getEmotionManager() {
        return null;
    }

    @Override
    public CardSkinUtil getDataProvider() {
        return null;
    }

    @Override
    public boolean isSupportedActivity(Activity activity) {
        return false;
    }

    @Override
    public boolean isCacheAllowed() {
        return false;
    }

    @Override
    public CacheItem putCachedItem(String s, CacheItem cacheItem) {
        return null;
    }

    @Override
    public ShareUtil getShareUtil() {
        return null;
    }

    @Override
    public boolean isLoaded() {
        return false;
    }

    @Override
    public String getStringConfig(String s) {
        return null;
    }

    @Override
    public String getCardVersion() {
        // Returns an empty string rather than null, as getChannelId and name also do.
        return "";
    }

    @Override
    public boolean isOfflineMode() {
        // This is the only flag in this config that reports true.
        return true;
    }

    @Override
    public MessageEventBusManagerUtil getLayoutLoader() {
        return null;
    }

    @Override
    public Context getContext() {
        if (context == null) {
            try {
                // 获取QyContext的属性 --- 前提属性为public修饰
                Field mId = QyContext.class.getField("sAppContext");

                // 获取属性值
                context = (Context) mId.get(null);

            } catch (NoSuchFieldException | IllegalAccessException e) {
                // Lookup failures are only printed; context stays null, and the debug check below
                // decides whether to throw.
                e.printStackTrace();
            }
            // Reached on every call that found context unset. In debug builds it throws when the
            // read above still left context unset.
            if (context == null && Logger2.isDebug()) {
                throw new CardRuntimeException("please init card context ,see MainApplication.initCardStaff()");
            }
        }
        // Outside debug builds the result can be null, so callers must handle that case.
        return context;
    }

    @Override
    public boolean isDebug() {
        // This flag is fixed and independent of Logger2.isDebug, which is what getContext
        // consults.
        return false;
    }

    @Override
    public boolean isHotLaunch() {
        return false;
    }

    /**
     * The status is discarded, so getNetworkStatus still returns null afterwards.
     */
    @Override
    public void setNetworkStatus(NetworkStatus networkStatus) {

    }

    @Override
    public String getChannelId() {
        return "";
    }

    @Override
    public CacheItem getCachedItem(String s) {
        return null;
    }

    @Override
    public boolean isInitialized() {
        // Reports false even after getContext has found a context.
        return false;
    }

    @Override
    public String name() {
        return "";
    }

    @Override
    public CollectionUtil getCardBus() {
        return null;
    }

    @Override
    public void onMultiWindowModeChanged(boolean b) {

    }

    @Override
    public boolean isFullScreenEnabled() {
        return false;
    }

    @Override
    public boolean isInMultiWindow() {
        return false;
    }

    @Override
    public DynamicIconResolver.IconInfo getIconFromCached(String s) {
        return null;
    }

    /**
     * Records nothing, so isLoaded keeps returning false.
     */
    @Override
    public void markLoaded() {

    }


}
