package app.speed;

import android.app.Activity;
import android.content.Context;

import androidx.annotation.NonNull;
import androidx.lifecycle.LifecycleOwner;

import app.locator.ServiceManager;

import com.galrivan.iv.mc.pub.ServiceRegistration;

@ServiceRegistration("iv/ralrovex/core/speed")
public interface SpeedManager {

    void init6(Context context);
    SpeedSession createSession(@NonNull SpeedTypeListener listener);

    SpeedSession createSessionFor(LifecycleOwner owner, SpeedTypeListener listener);

    int getSpeed();

    void setSpeed(int weight);

    /**
     * Support is the bit with value 16 in the speed mask. A mask of 17 or 48 counts; 15 does not.
     */
    default boolean isSpeedSupported() {
        return BitUtil.hasFlag(getSpeed(), 16);
    }

    /**
     * Whether the small floating player is on screen; the roll ad hides itself then. No
     * manager of this build opens one (the player module reports none either), so false.
     */
    default boolean isMiniPlayerShowing() {
        return false;
    }

    public interface SpeedSession {
        /**
         * 会话挂载到Page上
         */
        void attach(Activity activity);
        /**
         * The argument is not read here, so both true and false start dispatch.
         */
        default void setActive(boolean active) {
            startDispatch();
        }
        /**
         * 会话暂停
         */
        void pause();

        /**
         * 会话恢复
         */
        void resume();

        /**
         * 释放会话
         */
        void release();

        /**
         * 开始回调派发
         */
        void startDispatch();

        int getSpeed();

        default boolean isSpeedSupported() {
            return BitUtil.hasFlag(getSpeed(), 16);
        }
    }

    public interface SpeedTypeListener {
        /**
         * 速度类型回调
         * @param typeWeight 当前使用类型（记得使用BitUtil）
         * @return 返回是否有消费此事件
         */
        boolean onTypeChangedV2(int typeWeight);
    }

    public interface SpeedTypeCallback extends SpeedTypeListener {
        void onTypeChanged(int typeWeight);

        @Override
        default boolean onTypeChangedV2(int typeWeight) {
            onTypeChanged(typeWeight);
            return true;
        }

    }


    /**
     * Looked up through ServiceManager on every call; nothing is cached here.
     */
    static SpeedManager getInstance() {
        return ServiceManager.getService(SpeedManager.class);
    }
}
