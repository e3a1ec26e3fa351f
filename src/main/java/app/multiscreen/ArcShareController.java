/*
 * Turns a share-status snapshot into a numeric event code, acts on that code, and tracks whether
 * the event is still in progress. onShareStatusChanged resolves the code, taking an explicit error
 * code first and otherwise using how each side's type changed. It sends a broadcast for some
 * codes. For 201, 111 and 112 it first checks readiness and starts the SDK service with a toast if
 * needed. An accepted event is marked in progress, which arms a 10 second timeout, and is then
 * posted on the EventBus. A role observer, the timeout or a 3 second error timer ends the event
 * and sends broadcast 4011.
 */
package app.multiscreen;

import android.app.Activity;
import android.os.CountDownTimer;

import app.screencast.ShareEvent;

import app.arc.FallbackConfig;

import app.arc2.ArcActivityHelper;
import app.arc2.ArcLog;
import app.arc2.PlayerState;
import app.arc2.RoleState;
import app.arc2.ToastHelper;

import arc.broadcast.ArcBroadcastMsgManager;

import com.velreren.ralrovex.multi.ArcShareType;

import org.greenrobot.eventbus.EventBus;
import org.velreren.context.QyContext;

public class ArcShareController implements ArcShareStatusListener {

    /**
     * The code of the event being handled; 0 means none, and setEventIng(false) resets it to 0.
     */
    private int currentCode;

    private boolean eventIng = false;
    /**
     * A 3 second timer armed from checkEventByRole while both roles are at or below ROLE_UNKNOWN.
     */
    private CountDownTimer errorResetTimer;
    /**
     * A 10 second timer armed when an event starts; non-null means a countdown is already running.
     */
    private CountDownTimer timeOutTimer;

    public ArcShareController() {
        RoleState.getRoleNotifier().addObserver((o, arg) -> {
                    // checkEventByRole runs before the currentCode test, so its error-timer side
                    // effect happens on every role change, even with no event active; its argument
                    // is only logged.
                    if (checkEventByRole((int) arg == 1) && currentCode > 0) {
                        setEventIng(false);
                        ArcBroadcastMsgManager.getInstance().sendMsg(4011);
                    }
                }
        );
    }


    @Override
    public void onShareStatusChanged(ShareStatus arcShareStatus) {
        if (errorResetTimer != null) {
            errorResetTimer.cancel();
        }

        // A new status cancels any pending error reset before the code is resolved.
        int code = resolveStatusCode(arcShareStatus);


        // currentCode is replaced before the switch, so even an ignored code overwrites the code
        // of an event still in progress.
        this.currentCode = code;
        ShareEvent arcShareEvent = new ShareEvent(currentCode);
        ArcLog.shareInfo("#resultEvent arcShareStatus = " + arcShareStatus.toString());
        ArcLog.shareInfo("#resultEvent arcShareEvent = " + arcShareEvent.toString());
        ArcLog.shareInfo("#resultEvent isArcSdkInit = " + PlayerState.isDownloaded + " ,isOtherArcSdkInit = " + PlayerState.isPaused);
        // 未知的事件码直接忽略
        switch (currentCode) {
            case 101:
            case 103:
            case 104:
                break;
            case 102:
                ArcBroadcastMsgManager.getInstance().sendMsg(2030);
                break;
            case 111:
            case 112:
                break;
            case 113:
                ArcBroadcastMsgManager.getInstance().sendMsg(2020);
                break;
            case 114:
            case 204:
                ArcBroadcastMsgManager.getInstance().sendMsg(2022);
                break;
            case 203:
            case 205:
                break;
            case 201:
            case 301:
                break;
            default:
                // Unlisted codes, 0 and unlisted error codes included, return here without
                // starting an event or a timeout.
                return;
        }
        // Only 201, 111 and 112 need the readiness checks below; the other accepted codes go
        // straight to marking the event.
        boolean needStartArcSdkService = code == 201 || code == 111 || code == 112;
        //刚初始化，或正在初始化未完成，吐丝
        if (needStartArcSdkService) {
            // The checks run in order and each returns early, so nothing is marked or posted until
            // all three pass; this first one only shows a toast, and the other two also start the
            // service.
            if (PlayerState.isMuted) {
                ArcLog.shareInfo("#resultEvent, isArcSdkInitializing = true");
                ToastHelper.showToastOnDisplay(QyContext.getAppContext(), "投屏服务初始化中，请稍后重试");
                return;
            }
            if (!FallbackConfig.getInstance().isEnabled()) {
                ArcLog.shareInfo("#resultEvent, ArcSdk not init, start init");
                ToastHelper.showToastOnDisplay(QyContext.getAppContext(), "投屏服务正初始化，请稍后重试");
                startArcSdkService();
                return;
            }

            if (!PlayerState.isPaused) {
                ArcLog.shareInfo("#resultEvent, ArcSdk not init, start init");
                ToastHelper.showToastOnDisplay(QyContext.getAppContext(), "投屏服务初始化中，请稍后重试");
                startArcSdkService();
                return;
            }
        }
        // Marking the event arms the timeout before broadcast 4010 and the EventBus post.
        setEventIng(true);
        ArcBroadcastMsgManager.getInstance().sendMsg(4010);
        EventBus.getDefault().post(arcShareEvent);
    }


    @Override
    public boolean isEventIng() {
        return eventIng;
    }

    @Override
    public void setEventIng(boolean eventIng) {
        ArcLog.shareInfo("#setEventIng " + currentCode + (eventIng ? " - 事件开始" : "- 事件结束"));
        this.eventIng = eventIng;
        // Ending an event clears the code and cancels and drops both timers; starting one only
        // arms the timeout.
        if (!eventIng) {
            currentCode = 0;
            if (errorResetTimer != null) {
                errorResetTimer.cancel();
                errorResetTimer = null;
            }
            if (timeOutTimer != null) {
                timeOutTimer.cancel();
                timeOutTimer = null;
            }
        } else {
            startTimeOut();
        }
    }

    @Override
    public ShareStatus buildSnapshot() {
        // Both online flags are true and both end types stay null, so computeRelation on this
        // snapshot reports both sides as changed until the end types are set.
        final ShareStatus arcShareStatus = new ShareStatus();
        arcShareStatus.setRoleSelf(RoleState.getSelfRole());
        arcShareStatus.setRoleOther(RoleState.getOtherRole());
        arcShareStatus.setOnlineSelf(true);
        arcShareStatus.setOnlineOther(true);
        return arcShareStatus;
    }

    @Override
    public void startTimeOut() {
        ArcLog.shareInfo("#onTimeOut onStart mTimeOutTimer = " + (timeOutTimer == null ? "is NULL" : "is not NULL"));
        // A running timeout is not restarted, so a second event within 10 seconds keeps the first
        // countdown.
        if (timeOutTimer != null) {
            return;
        }

        // Only the finish matters: after 10 seconds the event ends and broadcast 4011 goes out,
        // just as on a role match.
        timeOutTimer = new CountDownTimer(10 * 1000L, 1000L) {
            @Override
            public void onTick(long millisUntilFinished) {
            }

            @Override
            public void onFinish() {
                ArcLog.shareInfo("#onTimeOut onFinish");
                setEventIng(false);
                ArcBroadcastMsgManager.getInstance().sendMsg(4011);
            }
        };
        timeOutTimer.start();
    }

    private int resolveStatusCode(ShareStatus arcShareStatus) {
        // A positive error code wins over the role-based mapping and becomes the event code
        // directly.
        if (arcShareStatus.getErrorCode() > 0) {
            return arcShareStatus.getErrorCode();
        }

        // Relation 1 means only self changed, 2 only other, 3 both; -1 (no change) falls through
        // to 0, which the caller ignores.
        final int relation = arcShareStatus.computeRelation();
        if (relation == 1) {
            return mapRoleChangeCode(arcShareStatus);
        } else if (relation == 2) {
            return mapOtherRoleCode(arcShareStatus);
        } else if (relation == 3) {
            return mapSelfRoleCode(arcShareStatus);
        }

        return 0;
    }

    /**
     * Example: errorCode 0, roleSelf 0, roleOther 2, both online, both ends SELECT gives self
     * start IDLE and other start SELECT, so relation 1, and the result here is 102.
     */
    private int mapRoleChangeCode(ShareStatus arcShareStatus) {
        if (arcShareStatus.getSelfEndType() == ArcShareType.SELECT) {
            if (arcShareStatus.getOtherStartType() == ArcShareType.UNABLE) {
                return 101;
            }
            if (arcShareStatus.getOtherStartType() == ArcShareType.IDLE) {
                return 101;
            }
            if (arcShareStatus.getOtherStartType() == ArcShareType.SELECT) {
                return 102;
            }
        }
        if (arcShareStatus.getSelfEndType() == ArcShareType.IDLE) {
            if (arcShareStatus.getOtherStartType() == ArcShareType.UNABLE) {
                return 103;
            }
            if (arcShareStatus.getOtherStartType() == ArcShareType.IDLE) {
                return 103;
            }
            if (arcShareStatus.getOtherStartType() == ArcShareType.SELECT) {
                // When self ends IDLE and other started SELECT, only roleSelf 1 gives 104; any
                // other role gives 103.
                if (arcShareStatus.getRoleSelf() == 1) {
                    return 104;
                }
                return 103;
            }
        }
        return 0;
    }

    /**
     * Keyed on other's end type and self's start type; other ending SELECT while self is UNABLE
     * yields 0, which the caller ignores.
     */
    private int mapOtherRoleCode(ShareStatus arcShareStatus) {
        if (arcShareStatus.getOtherEndType() == ArcShareType.SELECT) {
            if (arcShareStatus.getSelfStartType() == ArcShareType.UNABLE) {
                return 0;
            }
            if (arcShareStatus.getSelfStartType() == ArcShareType.IDLE) {
                return 111;
            }
            if (arcShareStatus.getSelfStartType() == ArcShareType.SELECT) {
                return 112;
            }
        }
        if (arcShareStatus.getOtherEndType() == ArcShareType.IDLE) {
            if (arcShareStatus.getSelfStartType() == ArcShareType.UNABLE) {
                return 113;
            }
            if (arcShareStatus.getSelfStartType() == ArcShareType.IDLE) {
                return 113;
            }
            if (arcShareStatus.getSelfStartType() == ArcShareType.SELECT) {
                if (arcShareStatus.getRoleOther() == 1) {
                    return 114;
                }
                return 113;
            }
        }
        return 0;
    }

    /**
     * Keyed only on the two end types; self UNABLE with other UNABLE, or a null end type, yields
     * 0.
     */
    private int mapSelfRoleCode(ShareStatus arcShareStatus) {
        if (arcShareStatus.getSelfEndType() == ArcShareType.SELECT) {
            if (arcShareStatus.getOtherEndType() == ArcShareType.IDLE) {
                return 204;
            }
            if (arcShareStatus.getOtherEndType() == ArcShareType.SELECT) {
                return 201;
            }
            if (arcShareStatus.getOtherEndType() == ArcShareType.UNABLE) {
                return 101;
            }
        }
        if (arcShareStatus.getSelfEndType() == ArcShareType.IDLE) {
            if (arcShareStatus.getOtherEndType() == ArcShareType.IDLE) {
                return 205;
            }
            if (arcShareStatus.getOtherEndType() == ArcShareType.SELECT) {
                return 203;
            }
            if (arcShareStatus.getOtherEndType() == ArcShareType.UNABLE) {
                return 103;
            }
        }
        if (arcShareStatus.getSelfEndType() == ArcShareType.UNABLE) {
            if (arcShareStatus.getOtherEndType() == ArcShareType.SELECT) {
                return 111;
            }
            if (arcShareStatus.getOtherEndType() == ArcShareType.IDLE) {
                return 113;
            }
        }
        return 0;
    }

    /**
     * Reports whether the current roles already match what currentCode expects; unlisted codes
     * count as matched, so an accepted event with code 301 or a positive error code ends on the
     * next role change.
     */
    private boolean checkEventByRole(boolean isSelf) {
        final int selfRole = RoleState.getSelfRole();
        final int otherRole = RoleState.getOtherRole();
        ArcLog.shareInfo("#checkEventByRole - mCurCode = " + currentCode + " roleSelf = " + selfRole + " roleOther = " + otherRole + " isSelf = " + isSelf);
        // This runs for every check regardless of the code, arming or cancelling the error timer
        // from the current roles.
        startErrorResetTimer();
        switch (this.currentCode) {
            case 101:
                return selfRole == RoleState.ROLE_MASTER;
            case 102:
                return selfRole == RoleState.ROLE_SLAVE;
            case 103:
                return selfRole <= RoleState.ROLE_UNKNOWN;
            case 104:
                return selfRole <= RoleState.ROLE_UNKNOWN && otherRole == RoleState.ROLE_MASTER;
            case 111:
                return otherRole == RoleState.ROLE_MASTER;
            case 112:
                return otherRole == RoleState.ROLE_SLAVE;
            case 113:
                return otherRole <= RoleState.ROLE_UNKNOWN;
            case 114:
                return selfRole == RoleState.ROLE_MASTER && otherRole <= RoleState.ROLE_UNKNOWN;
            case 201:
                return selfRole == RoleState.ROLE_MASTER && otherRole == RoleState.ROLE_SLAVE;
            case 203:
                return selfRole <= RoleState.ROLE_UNKNOWN && otherRole == RoleState.ROLE_MASTER;
            case 204:
                return selfRole == RoleState.ROLE_MASTER && otherRole <= RoleState.ROLE_UNKNOWN;
            case 205:
                return selfRole <= RoleState.ROLE_UNKNOWN && otherRole <= RoleState.ROLE_UNKNOWN;
            default:
                return true;
        }
    }

    private void startErrorResetTimer() {
        final int selfRole = RoleState.getSelfRole();
        final int otherRole = RoleState.getOtherRole();
        // When both roles are at or below ROLE_UNKNOWN, a fresh 3 second countdown starts; it ends
        // the event unless a later check with a known role cancels it.
        if (selfRole <= RoleState.ROLE_UNKNOWN && otherRole <= RoleState.ROLE_UNKNOWN) {
            if (errorResetTimer != null) {
                errorResetTimer.cancel();
            }
            errorResetTimer = new CountDownTimer(3 * 1000L, 1000L) {
                @Override
                public void onTick(long millisUntilFinished) {
                }

                @Override
                public void onFinish() {
                    ArcLog.shareInfo("#errorReSet onFinish");
                    ArcShareController.this.setEventIng(false);
                    ArcBroadcastMsgManager.getInstance().sendMsg(4011);
                }
            };
            errorResetTimer.start();
        } else if (errorResetTimer != null) {
            ArcLog.shareInfo("#errorReSet cancel");
            errorResetTimer.cancel();
            errorResetTimer = null;
        }
    }

    private static void startArcSdkService() {
        // A current activity is required, since its class name is read for the log before the
        // service starts with "EXTRA_INIT_OTHER_SDK".
        final Activity currentActivity = ArcActivityHelper.getInstance().getCurrentActivity();
        ArcLog.shareInfo("#resultEvent, start ArcSdkService from ArcShareImpl , currentActivity = "
                                 + currentActivity.getClass().getSimpleName());
        ArcActivityHelper.getInstance().startArcService(currentActivity, "EXTRA_INIT_OTHER_SDK");
    }
}
