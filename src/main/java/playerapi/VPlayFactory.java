/*
 * Picks the IVPlay implementation by type: 4 yields a SysCoreVPlay, any other value a VPlayHolder,
 * with a new instance on each call.
 */
package playerapi;

import com.iqiyi.video.qyplayersdk.vplay.IVPlay;

import app.vplay.SysCoreVPlay;
import vplay.VPlayHolder;

/**
 * IVPlay对象工厂
 */
public final class VPlayFactory {

    public static IVPlay createVPlay(int type) {
        IVPlay vPlay;
        if (type == 4) {
            vPlay = new SysCoreVPlay();
        } else {
            vPlay = new VPlayHolder();
        }
        return vPlay;
    }

}
