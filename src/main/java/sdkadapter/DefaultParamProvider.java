package sdkadapter;

import android.content.Context;

import java.util.Map;

import org.velreren.context.QyContext;
import org.velreren.context.utils.CommonParams;

/**
 * The request parameters of an SDK host that set no provider of its own: the client version
 * the context knows, no channel, no signed-in user (the SDK has no passport), no extra
 * parameters and no ad engine versions.
 */
public class DefaultParamProvider implements CommonParams.Provider {

    @Override
    public String getVersion() {
        Context context = QyContext.getAppContext();
        String version = context != null ? QyContext.getClientVersion(context) : null;
        return version != null ? version : "";
    }

    @Override
    public String getChannelCode(Context context) {
        return "";
    }

    @Override
    public CommonParams.UserParams getUserParams() {
        // Not signed in: empty uid and cookie, login state "0".
        return new CommonParams.UserParams();
    }

    @Override
    public Map<String, String> getExtraParams(Context context, String path, int sign) {
        return null;
    }

    @Override
    public String getStringForKey(Context context, int key) {
        return "";
    }

    @Override
    public CommonParams.PlayerInfo getPlayerInfo() {
        return new CommonParams.PlayerInfo();
    }
}
