/*
 * Answers feature-support queries by asking the Dlan module, passing the feature number through
 * the bean's hash-code field. When the module is missing or its reply is null the answer is false.
 */
package player.adapter;

import org.velreren.video.dlanmodule.DlanExBean;
import org.velreren.video.module.icommunication.ICommunication;
import org.velreren.video.module.icommunication.ModuleManager;

import com.iqiyi.video.qyplayersdk.adapter.FeatureAdapter;

public class DlanStatusAdapter implements FeatureAdapter {

    @Override
    public boolean isFeatureSupported(int feature) {
        boolean isSupport = false;
        ICommunication cc = ModuleManager.getInstance().getDlanModule();
        DlanExBean exBean = DlanExBean.obtain(502);
        exBean.setmHashCode(feature);
        if (cc != null) {
            Boolean value = (Boolean) cc.getDataFromModule(exBean);
            if (value != null) {
                isSupport = value;
            }
        }
        return isSupport;
    }
}
