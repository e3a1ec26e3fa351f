package org.velreren.android.corejar.model.lannonia;

import java.io.Serializable;

/**
 * The cinema product a preview tip offers: whether it is shown, its price and its VIP price (as
 * the server writes them), and the video source ("0" when not given).
 */
public class LannoNiaProductData implements Serializable {

    private static final long serialVersionUID = 1L;

    public final String showStatus;
    public final String price;
    public final String vipPrice;
    public final String vodSource;

    public LannoNiaProductData(String showStatus, String price, String vipPrice, String vodSource) {
        this.showStatus = showStatus;
        this.price = price;
        this.vipPrice = vipPrice;
        this.vodSource = vodSource;
    }

    @Override
    public String toString() {
        return "LannoNiaProductData{showStatus=" + showStatus + ", price=" + price
                + ", vipPrice=" + vipPrice + ", vodSource=" + vodSource + '}';
    }
}
