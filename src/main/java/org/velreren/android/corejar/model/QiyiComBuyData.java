/*
 * Carries the buy layer as private fields with plain getters and setters, followed by three public
 * fields and a nested replay type. BuyCommonData returns it through its qiyiComBuyData field and
 * getQiyiComBuyData(), and it holds the per-option data as a list of QYPurchaseInfo. No method
 * checks, copies or derives a value, so every getter returns what the matching setter last stored,
 * or null or 0 if nothing was set.
 */
package org.velreren.android.corejar.model;

import java.io.Serializable;
import java.util.List;
import java.util.Map;

/**
 * The buy layer of a video: the head texts, the buy options (purchase data), the bottom
 * line and login tip, the lock state and the replay choices.
 */
public class QiyiComBuyData implements Serializable {

    /**
     * Fixed at 1. Java serialization writes every field below, including the lists, the map and
     * the objects inside them, so each must be serializable at run time or writeObject throws
     * NotSerializableException.
     */
    private static final long serialVersionUID = 1L;

    private String headTitle;
    private String headSubheading;
    private String headViewingTip;
    private String headAssetTip;
    private String organizationNameObj;
    private String explainUrl;
    /**
     * The list object is kept as given and returned as is, so a caller that edits the list from
     * getPurchaseData changes this layer's options.
     */
    private List<QYPurchaseInfo> purchaseData;
    /**
     * An int for the whole layer, while each QYPurchaseInfo keeps its own lockedContent as a
     * boolean; this class does not link the two.
     */
    private int lockContent;
    private String loginTip;
    private String bottomType;
    private String bottomAddr;
    private String showBlock;
    private List<RightsPerceptionRes> rightsPerceptionReses;
    private String childrenPictureUrl;
    private String childrenAudioUrl;
    private String expireCopywriter;
    private String assetCopywriter;
    private String picture;
    /**
     * Stored and returned as the same object and takes any String keys and values. For
     * serialization, the Map implementation put here must itself be serializable, as HashMap is.
     */
    private Map<String, String> pingback;

    public String getHeadTitle() {
        return headTitle;
    }

    public void setHeadTitle(String headTitle) {
        this.headTitle = headTitle;
    }

    public String getHeadSubheading() {
        return headSubheading;
    }

    public void setHeadSubheading(String headSubheading) {
        this.headSubheading = headSubheading;
    }

    public String getHeadViewingTip() {
        return headViewingTip;
    }

    public void setHeadViewingTip(String headViewingTip) {
        this.headViewingTip = headViewingTip;
    }

    public String getHeadAssetTip() {
        return headAssetTip;
    }

    public void setHeadAssetTip(String headAssetTip) {
        this.headAssetTip = headAssetTip;
    }

    public String getOrganizationNameObj() {
        return organizationNameObj;
    }

    public void setOrganizationNameObj(String organizationNameObj) {
        this.organizationNameObj = organizationNameObj;
    }

    public String getExplainUrl() {
        return explainUrl;
    }

    public void setExplainUrl(String explainUrl) {
        this.explainUrl = explainUrl;
    }

    public List<QYPurchaseInfo> getPurchaseData() {
        return purchaseData;
    }

    public void setPurchaseData(List<QYPurchaseInfo> purchaseData) {
        this.purchaseData = purchaseData;
    }

    public int getLockContent() {
        return lockContent;
    }

    public void setLockContent(int lockContent) {
        this.lockContent = lockContent;
    }

    public String getLoginTip() {
        return loginTip;
    }

    public void setLoginTip(String loginTip) {
        this.loginTip = loginTip;
    }

    public String getBottomType() {
        return bottomType;
    }

    public void setBottomType(String bottomType) {
        this.bottomType = bottomType;
    }

    public String getBottomAddr() {
        return bottomAddr;
    }

    public void setBottomAddr(String bottomAddr) {
        this.bottomAddr = bottomAddr;
    }

    public String getShowBlock() {
        return showBlock;
    }

    public void setShowBlock(String showBlock) {
        this.showBlock = showBlock;
    }

    public List<RightsPerceptionRes> getRightsPerceptionReses() {
        return rightsPerceptionReses;
    }

    public void setRightsPerceptionReses(List<RightsPerceptionRes> rightsPerceptionReses) {
        this.rightsPerceptionReses = rightsPerceptionReses;
    }

    public String getChildrenPictureUrl() {
        return childrenPictureUrl;
    }

    public void setChildrenPictureUrl(String childrenPictureUrl) {
        this.childrenPictureUrl = childrenPictureUrl;
    }

    public String getChildrenAudioUrl() {
        return childrenAudioUrl;
    }

    public void setChildrenAudioUrl(String childrenAudioUrl) {
        this.childrenAudioUrl = childrenAudioUrl;
    }

    public String getExpireCopywriter() {
        return expireCopywriter;
    }

    public void setExpireCopywriter(String expireCopywriter) {
        this.expireCopywriter = expireCopywriter;
    }

    public String getAssetCopywriter() {
        return assetCopywriter;
    }

    public void setAssetCopywriter(String assetCopywriter) {
        this.assetCopywriter = assetCopywriter;
    }

    public String getPicture() {
        return picture;
    }

    public void setPicture(String picture) {
        this.picture = picture;
    }

    public Map<String, String> getPingback() {
        return pingback;
    }

    public void setPingback(Map<String, String> pingback) {
        this.pingback = pingback;
    }

    /**
     * Public with no accessor, and null until assigned, so readers must check for null before
     * iterating.
     */
    public List<LannoNiaReplayData> mReplayDataList;

    /** The cashier page for the portrait player; "" once it has been opened. */
    public String verticalCashierUrl;

    /** The cashier page. */
    public String cashierUrl;

    /**
     * A replay choice shown when the free part ends: its tip, rseat and type.
     */
    public static class LannoNiaReplayData implements Serializable {

        /**
         * LannoNiaReplayData is static, so it holds no reference to an enclosing QiyiComBuyData
         * and serializes without pulling one in; its UID is fixed at 1 like the outer class.
         */
        private static final long serialVersionUID = 1L;

        public String rePlayTip;
        public String rseat;
        /**
         * An int with no constants defined here; unset, it reads as 0.
         */
        public int type;
    }
}
