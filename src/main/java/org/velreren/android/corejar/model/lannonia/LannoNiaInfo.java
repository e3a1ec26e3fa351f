package org.velreren.android.corejar.model.lannonia;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * The answer of the ticket cloud to a preview tip or subscribe request: code and message, the
 * preview tips with the product they offer, and the subscribe data when the request was a
 * subscribe. Parts the answer lacks stay empty or null.
 */
public class LannoNiaInfo implements Serializable {

    private static final long serialVersionUID = 1L;

    public String code = "";
    public String msg = "";
    public List<LannoNiaPreviewTipData> tipDataList = new ArrayList<>();
    public LannoNiaProductData productData;
    public subscribe.SubscribeData subscribeData;

    /** "A00000" is the ticket cloud's success code. */
    public boolean isSuccess() {
        return "A00000".equals(code);
    }

    @Override
    public String toString() {
        return "LannoNiaInfo{code=" + code + ", msg=" + msg + ", tips=" + tipDataList.size()
                + ", product=" + productData + '}';
    }
}
