/*
 * Base for rate switch tips with fixed type 3 and a null description. Subclasses hold a settable
 * rate type, the from and target PlayerRate, a code rate name and a changing flag, plus
 * showDuration.
 */
package app.tip;

import com.velreren.vertical.player.model.PlayerRate;

/**
 * 清晰度切换提示
 */
public abstract class RateTip implements Tip {

    @Override
    public final int getType() {
        return 3;
    }

    @Override
    public String getDescription() {
        return null;
    }

    /**
     * 清晰度类型
     */
    public abstract int getRateType();

    public abstract PlayerRate getFromRate();

    public abstract PlayerRate getTargetRate();

    /**
     * 设置清晰度类型
     */
    public abstract void setRateType(int rateType);

    /**
     * 码率名称
     */
    public abstract String getCodeRateName();

    /**
     * 是否正在切换清晰度
     */
    public abstract boolean isRateChanging();
}
