package wechatbase;

import android.content.Context;

import org.velreren.context.QyContext;

/**
 * What the WeChat callback activity needs of the app: the WeChat app id it registers with and the
 * application context its broadcasts go through. The host sets them with init; until then the
 * app id is empty (the SDK then refuses to register) and the context is the app's own.
 */
public final class AppConfigHolder {

    private static final AppConfigHolder INSTANCE = new AppConfigHolder();

    /** The WeChat open-platform app id; "" until init. */
    public volatile String appId = "";

    /** The application context. */
    public volatile Context context;

    private AppConfigHolder() {
    }

    public static AppConfigHolder getInstance() {
        if (INSTANCE.context == null) {
            INSTANCE.context = QyContext.getAppContext();
        }
        return INSTANCE;
    }

    public void init(Context context, String appId) {
        if (context != null) {
            this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        }
        this.appId = appId == null ? "" : appId;
    }
}
