package provider;

import android.text.TextUtils;

import java.util.HashMap;
import java.util.Map;

import app.passport3.UserProfileInfo;
import org.velreren.context.QyContext;
import org.velreren.context.utils.PlatformUtil;
import com.velreren.baselib.utils.device.DeviceUtil;
import passport.sdk.UserInfoHelper;

/**
 * The user details passport requests carry, read from the signed-in user and the device.
 */
public class DefaultProvider implements UserProfileInfo {

    @Override
    public String getUid() {
        return UserInfoHelper.getUserId();
    }

    /**
     * The app's platform id, which the passport takes as its agent type.
     */
    @Override
    public String getAgentType() {
        return PlatformUtil.getPlatformId(QyContext.getAppContext());
    }

    @Override
    public String getNickname() {
        return UserInfoHelper.getUserName();
    }

    @Override
    public String getAuthCookie() {
        return UserInfoHelper.getAuthCookie();
    }

    @Override
    public String getPtid() {
        return "";
    }

    @Override
    public String getDeviceId() {
        return DeviceUtil.getDeviceId();
    }

    @Override
    public String getPhone() {
        return UserInfoHelper.getPhone();
    }

    @Override
    public String getSessionKey() {
        return UserInfoHelper.getToken();
    }

    @Override
    public String getDfp() {
        return "";
    }

    /**
     * The agent type and device id, for requests that take extra parameters.
     */
    @Override
    public Map<String, String> getExtraParams() {
        Map<String, String> params = new HashMap<>();
        params.put("agenttype", getAgentType());
        String deviceId = getDeviceId();
        if (!TextUtils.isEmpty(deviceId)) {
            params.put("device_id", deviceId);
        }
        return params;
    }
}
