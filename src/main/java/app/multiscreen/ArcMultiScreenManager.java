/*
 * A lazily created singleton that passes display-related calls to RalroVexService and keeps the
 * system share icon in step with the roles held by RoleState. Construction gives the service an
 * empty callback and listener through onDisplayChanged, and adds an observer to the role notifier.
 * On each role change while the app is in the foreground, onSystemUiNotify works out an icon
 * status and pushes it with the id from getDisplayId. getDisplayId reads a global setting once and
 * caches it, but returns 0 while PlayerState.isVip is set. Intents and actions go straight through
 * to the service.
 */
package app.multiscreen;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.provider.Settings;

import app.arc2.ArcActivityHelper;
import app.arc2.ArcLog;
import app.arc2.PlayerState;
import app.arc2.RoleState;

import ralrovex.service.RalroVexService;

import com.galrivan.iv.ivbase.speed.SpeedMaskPresenter;

import org.velreren.context.QyContext;

import player.arclog.BaseServiceCallback;
import player.arclog.ServiceEventListener;

/**
 * Routes display and share-icon state to RalroVexService and refreshes the icon when roles change.
 */
public class ArcMultiScreenManager {

    /**
     * Created on the first getInstance or ensureInstance call; the constructor's observer
     * registration runs once for each instance created.
     */
    private static ArcMultiScreenManager instance;

    private boolean initialized = false;

    private Context appContext;
    /**
     * -1 means not yet read. The field is public and static, so it is shared by every instance,
     * and setting it back to -1 makes the next getDisplayId read the setting again.
     */
    public static int secondaryDisplayId = -1;
    private final BaseServiceCallback eventCallback = new BaseServiceCallback() {};

    public ArcMultiScreenManager() {
        ArcLog.shareInfo("#ArcMultiScreenManager");
        appContext = QyContext.getAppContext();
        setupObservers();
    }

    public static ArcMultiScreenManager getInstance() {
        ensureInstance();
        return instance;
    }

    public static void ensureInstance() {
        if (instance == null) {
            instance = new ArcMultiScreenManager();
        }
    }

    private void setupObservers() {
        registerServiceCallback();
        ArcActivityHelper.getInstance().addListener(new ArcActivityHelper.ActivityListener() {

        });
        // The observer ignores its argument and reads the current role from RoleState again; it
        // skips the refresh while the app is in the background.
        RoleState.getRoleNotifier().addObserver((o, arg) -> {
            final int role = RoleState.getSelfRole();
            ArcLog.shareInfo("#RoleObservable current role = " + role);

            if (ArcActivityHelper.getInstance().isAppForeground()) {
                ArcMultiScreenManager.this.onSystemUiNotify();
            }
        });
    }

    private void registerServiceCallback() {
        RalroVexService.getInstance().onDisplayChanged(eventCallback, new ServiceEventListener() {
        });
    }

    public int getDisplayId() {
        // Reads the global setting "secondary_displayid", defaulting to 1 when it is absent; a
        // stored value of -1 leaves the cache unset, so the setting is read again on every call.
        if (secondaryDisplayId == -1) {
            secondaryDisplayId = Settings.Global.getInt(appContext.getContentResolver(),
                                                        "secondary_displayid", 1);
        }

        // The VIP flag overrides the cached id without clearing it, so 0 is returned only while
        // isVip is true.
        if (PlayerState.isVip) {
            return 0;
        }

        return secondaryDisplayId;
    }


    public void hideShareWindow() {
        ArcLog.shareInfo("#hideShareWindow displayId = " + getDisplayId());
        RalroVexService.getInstance().hideShareWindow(getDisplayId());
    }

    //车速控制
    private SpeedMaskPresenter carSpeedController;

    public boolean isLimitVideo() {
        // False until a controller is supplied through setCarSpeedController.
        return carSpeedController != null && carSpeedController.isLimitVideo();
    }

    private ShareStateListener shareController;

    public interface ShareStateListener {

    }

    public void onSystemUiNotify() {
        int roleSelf = RoleState.getSelfRole();
        int roleOther = RoleState.getOtherRole();
        ArcLog.infoTagged("ArcMultiScreenManager", "onSystemUiNotify : roleSelf = " + roleSelf
                                                                   + "   roleOther = " + roleOther);
        // Status 1 when both roles are at or below ROLE_UNKNOWN and self is exactly ROLE_UNKNOWN,
        // status 0 when both are at or below it and self is lower, status 2 when either role is
        // above it; 1 and 2 are sent only in the foreground.
        if ((roleSelf <= RoleState.ROLE_UNKNOWN && roleOther <= RoleState.ROLE_UNKNOWN)) {
            if (roleSelf == RoleState.ROLE_UNKNOWN) {
                if (ArcActivityHelper.getInstance().isAppForeground()) {
                    setSystemShareIconStatus(1);
                }
            } else {
                // This is the only branch that updates the icon while the app is in the
                // background.
                setSystemShareIconStatus(0);
            }
        } else {
            if (ArcActivityHelper.getInstance().isAppForeground()) {
                setSystemShareIconStatus(2);
            }
        }
    }


    public void dispatchIntent(Intent intent, Bundle bundle, String toUser) {
        RalroVexService.getInstance().onIntentReceived(intent, bundle, toUser);
    }

    public void setCarSpeedController(SpeedMaskPresenter carSpeedController) {
        ArcLog.infoTagged("ArcMultiScreenManager", "setCarSpeedManager");
        this.carSpeedController = carSpeedController;
    }

    public void setShareController(ShareStateListener shareController) {
        this.shareController = shareController;
    }


    /**
     * 设置车机状态图标
     */
    public void setSystemShareIconStatus(int status) {
        ArcLog.shareInfo("#setSystemShareIconStatus status = " + status
                + ", displayId = " + getDisplayId());
        // The status is passed on unchecked; getDisplayId is evaluated again for this call,
        // separately from the log line above.
        RalroVexService.getInstance().setSystemShareIconStatus(getDisplayId(), status);
    }

    public void sendIntentToService(Intent intent, Bundle param, String type) {
        RalroVexService.getInstance().onActionReceived(intent, param, type);
    }
}
