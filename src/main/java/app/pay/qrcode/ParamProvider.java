/*
 * Lets a component copy its own key-value parameters into a caller's map.
 */
package app.pay.qrcode;

import java.util.Map;

public interface ParamProvider {
    
    /**
     * 填充参数
     */
    void fillParams(Map<String, String> param);
}
