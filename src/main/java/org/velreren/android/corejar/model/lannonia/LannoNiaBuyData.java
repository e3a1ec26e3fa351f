package org.velreren.android.corejar.model.lannonia;

import java.util.List;

import org.velreren.android.corejar.model.QYPurchaseInfo;
import org.velreren.android.corejar.model.QiyiComBuyData;

/**
 * The buy layer of a cinema (pay per view) video: the common buy data plus the clickable head
 * parts, the ticket float, the product and the action that opens the cashier by itself.
 */
public class LannoNiaBuyData extends QiyiComBuyData {

    private static final long serialVersionUID = 1L;

    private List<LannoNiaPreviewTipData.LannoNiaExpandData> expandDataList;
    private QYPurchaseInfo cloudTicketFloat;
    private LannoNiaProduct cloudProduct;
    private QYPurchaseInfo autoPullAction;

    public List<LannoNiaPreviewTipData.LannoNiaExpandData> getExpandDataList() {
        return expandDataList;
    }

    public void setExpandDataList(List<LannoNiaPreviewTipData.LannoNiaExpandData> expandDataList) {
        this.expandDataList = expandDataList;
    }

    public QYPurchaseInfo getCloudTicketFloat() {
        return cloudTicketFloat;
    }

    public void setCloudTicketFloat(QYPurchaseInfo cloudTicketFloat) {
        this.cloudTicketFloat = cloudTicketFloat;
    }

    public LannoNiaProduct getCloudProduct() {
        return cloudProduct;
    }

    public void setCloudProduct(LannoNiaProduct cloudProduct) {
        this.cloudProduct = cloudProduct;
    }

    public QYPurchaseInfo getAutoPullAction() {
        return autoPullAction;
    }

    public void setAutoPullAction(QYPurchaseInfo autoPullAction) {
        this.autoPullAction = autoPullAction;
    }

    /**
     * The product of a cinema video: its detail picture and where the video comes from.
     */
    public static class LannoNiaProduct implements java.io.Serializable {

        private static final long serialVersionUID = 1L;

        public String detailPic = "";
        public int vodSource;
    }
}
