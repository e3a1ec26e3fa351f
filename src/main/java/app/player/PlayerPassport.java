/*
 * Answers the player's account and membership queries by sending numeric request codes, wrapped by
 * PassportExBean.obtain, to the passport module from the communication ModuleManager. Logout goes
 * to the same module through sendDataToModule. Every query is a fresh module call and no reply is
 * cached. Most boolean queries turn a null or non-Boolean reply into false. Apart from
 * getAllVipTypes, the String and UserInfo getters cast the reply directly. toLoginActivity instead
 * builds an Intent for the app's own passport action and hands it to IntentLauncher, which starts
 * it only if ActivityStartHook returns a non-null Intent.
 */
package app.player;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;

import com.iqiyi.passportsdk.model.PassportExBean;
import com.iqiyi.passportsdk.model.UserInfo;

import org.velreren.video.module.api.passport.IPassportApiV2;
import org.velreren.video.module.v2.ModuleManager;

import app.core.compat.ActivityStartHook;
import app.logging.Logger2;
import player.adapter.PlayerPassportAdapter;

public class PlayerPassport extends PlayerPassportAdapter {
    /**
     * Sent as the "plug" extra by toLoginActivity when fromProvider is false; PTID_LIVE replaces
     * it when fromProvider is true.
     */
    private final String PTID_DEMAND = "211";
    private final String PTID_LIVE = "212";
    private final String TAG = "PlayerPassportImpl";

    private IPassportApiV2 getPassportModule() {
        return ModuleManager.getModule("passport", IPassportApiV2.class);
    }

    @Override
    public String getAllVipTypes() {
        // A null or non-String reply leaves str as the empty string, so this getter never returns
        // null.
        Object obj = org.velreren.video.module.icommunication.ModuleManager.getInstance().getPassportModule().getDataFromModule(PassportExBean.obtain(258));
        String str = "";
        if (obj instanceof String) {
            str = (String) obj;
        }
        return str;
    }

    @Override
    public String getAuthCookie() {
        // The reply is cast without a type check, as in getUserIcon, getUserInfo, getUserName and
        // getVipDeadline: a null reply comes back as null, and a reply of another type throws
        // ClassCastException to the caller.
        return (String) org.velreren.video.module.icommunication.ModuleManager.getInstance().getPassportModule().getDataFromModule(PassportExBean.obtain(102));
    }

    @Override
    public int getLoginType() {
        // Unlike the other queries, this one goes through getDataFromHostProcessModule. Any reply
        // that is not an Integer, null included, gives login type 0.
        Object obj = org.velreren.video.module.icommunication.ModuleManager.getInstance().getPassportModule().getDataFromHostProcessModule(PassportExBean.obtain(122));
        if (obj instanceof Integer) {
            return ((Integer) obj).intValue();
        }
        return 0;
    }

    @Override
    public String getUserIcon() {
        return (String) org.velreren.video.module.icommunication.ModuleManager.getInstance().getPassportModule().getDataFromModule(PassportExBean.obtain(105));
    }

    @Override
    public String getUserId() {
        try {
            return (String) org.velreren.video.module.icommunication.ModuleManager.getInstance().getPassportModule().getDataFromModule(PassportExBean.obtain(103));
        } catch (Exception e) {
            // In debug builds any exception from the module call or the cast is rethrown so it
            // surfaces at once. Otherwise it is printed, logged under TAG, and the caller gets
            // null.
            if (Logger2.isDebug()) {
                throw e;
            }
            e.printStackTrace();
            Logger2.error(this.TAG, "getUserId, error = " + e.getMessage());
            return null;
        }
    }

    @Override
    public com.iqiyi.passportsdk.model.UserInfo getUserInfo() {
        return (com.iqiyi.passportsdk.model.UserInfo) org.velreren.video.module.icommunication.ModuleManager.getInstance().getPassportModule().getDataFromModule(PassportExBean.obtain(101));
    }

    @Override
    public String getUserName() {
        return (String) org.velreren.video.module.icommunication.ModuleManager.getInstance().getPassportModule().getDataFromModule(PassportExBean.obtain(104));
    }

    @Override
    public String getVipDeadline() {
        return (String) org.velreren.video.module.icommunication.ModuleManager.getInstance().getPassportModule().getDataFromModule(PassportExBean.obtain(119));
    }

    @Override
    public boolean isChildenVip() {
        return false;
    }

    @Override
    public boolean isFunVip() {
        Object j = org.velreren.video.module.icommunication.ModuleManager.getInstance().getPassportModule().getDataFromModule(PassportExBean.obtain(241));
        if (j instanceof Boolean) {
            return ((Boolean) j).booleanValue();
        }
        return false;
    }

    @Override
    public boolean isGoldVip() {
        Object j = org.velreren.video.module.icommunication.ModuleManager.getInstance().getPassportModule().getDataFromModule(PassportExBean.obtain(108));
        if (j instanceof Boolean) {
            return ((Boolean) j).booleanValue();
        }
        return false;
    }

    @Override
    public boolean isLogin() {
        Object j = org.velreren.video.module.icommunication.ModuleManager.getInstance().getPassportModule().getDataFromModule(PassportExBean.obtain(100));
        if (j instanceof Boolean) {
            return ((Boolean) j).booleanValue();
        }
        return false;
    }

    @Override
    public boolean isPlatinumVip() {
        Object j = org.velreren.video.module.icommunication.ModuleManager.getInstance().getPassportModule().getDataFromModule(PassportExBean.obtain(112));
        if (j instanceof Boolean) {
            return ((Boolean) j).booleanValue();
        }
        return false;
    }

    @Override
    public boolean isSilverVip() {
        Object j = org.velreren.video.module.icommunication.ModuleManager.getInstance().getPassportModule().getDataFromModule(PassportExBean.obtain(111));
        if (j instanceof Boolean) {
            return ((Boolean) j).booleanValue();
        }
        return false;
    }

    @Override
    public boolean isSportVip() {
        Object j = org.velreren.video.module.icommunication.ModuleManager.getInstance().getPassportModule().getDataFromModule(PassportExBean.obtain(250));
        if (j instanceof Boolean) {
            return ((Boolean) j).booleanValue();
        }
        return false;
    }

    @Override
    public boolean isStudentVip() {
        Object j = org.velreren.video.module.icommunication.ModuleManager.getInstance().getPassportModule().getDataFromModule(PassportExBean.obtain(133));
        if (j instanceof Boolean) {
            return ((Boolean) j).booleanValue();
        }
        return false;
    }

    @Override
    public boolean isTWVip() {
        // Sends code 109, the same as isTaiwanVip, so both methods give the same answer for the
        // same module reply.
        Object j = org.velreren.video.module.icommunication.ModuleManager.getInstance().getPassportModule().getDataFromModule(PassportExBean.obtain(109));
        if (j instanceof Boolean) {
            return ((Boolean) j).booleanValue();
        }
        return false;
    }

    @Override
    public boolean isTaiwanVip() {
        // Like isTWVip, a null or non-Boolean reply gives false.
        Object j = org.velreren.video.module.icommunication.ModuleManager.getInstance().getPassportModule().getDataFromModule(PassportExBean.obtain(109));
        if (j instanceof Boolean) {
            return ((Boolean) j).booleanValue();
        }
        return false;
    }

    @Override
    public boolean isTennisVip() {
        Object j = org.velreren.video.module.icommunication.ModuleManager.getInstance().getPassportModule().getDataFromModule(PassportExBean.obtain(227));
        if (j instanceof Boolean) {
            return ((Boolean) j).booleanValue();
        }
        return false;
    }

    @Override
    public boolean isValidVip() {
        // Sends code 107, the same as isVipValid, so the two methods are interchangeable.
        Object j = org.velreren.video.module.icommunication.ModuleManager.getInstance().getPassportModule().getDataFromModule(PassportExBean.obtain(107));
        if (j instanceof Boolean) {
            return ((Boolean) j).booleanValue();
        }
        return false;
    }

    @Override
    public boolean isVip() {
        // Each check is a separate module query, and || stops at the first true one. For example,
        // if gold is false and tennis is true, the result is true and platinum, fun, sport and
        // student are never queried. Silver, TW and valid-VIP state are not consulted here.
        return isGoldVip() || isTennisVip() || isPlatinumVip() || isFunVip() || isSportVip() || isStudentVip();
    }

    @Override
    public boolean isVipSuspended() {
        Object j = org.velreren.video.module.icommunication.ModuleManager.getInstance().getPassportModule().getDataFromModule(PassportExBean.obtain(113));
        if (j instanceof Boolean) {
            return ((Boolean) j).booleanValue();
        }
        return false;
    }

    @Override
    public boolean isVipValid() {
        Object j = org.velreren.video.module.icommunication.ModuleManager.getInstance().getPassportModule().getDataFromModule(PassportExBean.obtain(107));
        if (j instanceof Boolean) {
            return ((Boolean) j).booleanValue();
        }
        return false;
    }

    @Override
    public void jumpToCouponNative(Context context, int type) {

    }

    @Override
    public void logout() {
        // Fire-and-forget: nothing is read back, so the caller cannot tell from this method
        // whether logout took effect.
        org.velreren.video.module.icommunication.ModuleManager.getInstance().getPassportModule().sendDataToModule(PassportExBean.obtain(201));
    }

    @Override
    public void toLoginActivity(Context context, String rpage, String block, String rseat, boolean fromProvider, boolean isCookieLogin) {
        // A null context makes the call a silent no-op.
        if (context != null) {
            try {
                Intent intent = new Intent();
                // The action is tied to the running package. For example, package
                // "com.example.app" gives "com.iqiyi.intent.action.passport.com.example.app", so
                // only a component declaring that action can receive it.
                intent.setAction("com.iqiyi.intent.action.passport." + context.getPackageName());
                intent.putExtra("actionid", 1);
                intent.putExtra("snhm", true);
                intent.putExtra("rpage", rpage);
                intent.putExtra("block", block);
                intent.putExtra("rseat", rseat);
                String plugPage = PTID_DEMAND;
                if (fromProvider) {
                    plugPage = PTID_LIVE;
                }
                intent.putExtra("plug", plugPage);
                Logger2.log(TAG, " toLoginActivity rpage = ",
                        rpage, " block = ", block, " rseat = ", rseat, " plug = ", plugPage);
                // Android requires FLAG_ACTIVITY_NEW_TASK when an activity is started from a
                // non-Activity context, such as the application context.
                if (!(context instanceof Activity)) {
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                }
                IntentLauncher.launch(context, intent);
            } catch (ActivityNotFoundException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Every launch passes through ActivityStartHook.hookIntent first. A null result skips the
     * launch silently; otherwise the returned Intent, not the original, is started.
     */
    public static class IntentLauncher {
        public static void launch(Context context, Intent intentToLaunch) {
            Intent hookedIntent = ActivityStartHook.hookIntent(intentToLaunch, null, null, context);
            if (hookedIntent == null) {
                return;
            }
            context.startActivity(hookedIntent);
        }
    }
}
