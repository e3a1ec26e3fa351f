package app.compat;

import app.config3.AppConfig2;

import org.velreren.context.utils.PlatformUtil;

/**
 * Tells PlatformUtil the channel this build belongs to, from AppConfig2.ChannelInfo2: the
 * channel code (when set) and the platform type. Everything else is left to the defaults.
 * InitHelper registers it at start.
 */
public class ChannelInfo2 implements PlatformUtil.PlatformProvider {

    @Override
    public String getChannelId() {
        int code = AppConfig2.ChannelInfo2.getChannelCode();
        return code == 0 ? null : String.valueOf(code);
    }

    @Override
    public String getPlatformType() {
        return String.valueOf(AppConfig2.ChannelInfo2.getPlatformType());
    }
}
