/*
 * Concrete speed manager driven by a car UX listener. init6 registers this instance with a new
 * AbstractCarSpeedManager, and each onSpeedingChanged maps the boolean state to a speed type: 80
 * while speeding, 0 otherwise.
 */
package cupid.union.speed;

import android.content.Context;

import app.speed.SpeedManager;
import com.galrivan.iv.mc.pub.ServiceRegistration;
import com.velreren.ralrovex.speed.AbstractCarSpeedManager;

import app.logging.Logger2;

/**
 * 根据车辆UX限制状态设置速度类型。
 */
@ServiceRegistration(priority = -1, value = ".")
public class DefaultSpeedManager extends AbstractSpeedManager implements AbstractCarSpeedManager.CarUxListener {

    @Override
    public void init6(final Context context) {
        AbstractCarSpeedManager.newInstance().init(this);
    }

    @Override
    public void onSpeedingChanged(boolean isSpeeding) {
        Logger2.log("DefSpeedManager", "onCarUxChanged: limit=" + isSpeeding);
        if (isSpeeding) {
            SpeedManager.getInstance().setSpeed(80);
        } else {
            SpeedManager.getInstance().setSpeed(0);
        }
    }

}
