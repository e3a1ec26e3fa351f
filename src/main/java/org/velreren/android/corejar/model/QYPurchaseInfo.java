/*
 * Carries one buy option as private fields behind plain getters and setters, plus three public
 * fields at the end that are written and read directly. QiyiComBuyData holds a list of these in
 * purchaseData. Several fields are objects of other model types: four ButtonBackground colour
 * settings, a BuyInfo.NewPromotionTips, a ButtonPolishText and three lists of UpgradeTextItem. No
 * accessor checks, copies or derives anything, so each getter returns exactly what the last setter
 * stored. When nothing was set, objects read as null and primitives as 0 or false.
 */
package org.velreren.android.corejar.model;

import java.io.Serializable;
import java.util.List;

/**
 * One buy option of the content-buy response: the button (text, type, address, rseat,
 * block, pingback, colours, bubble, promotion) and the viewing texts shown with it.
 */
public class QYPurchaseInfo implements Serializable {

    /**
     * Fixed at 1 so serialized copies stay readable as long as field changes are compatible; an
     * incompatible change, such as retyping a field, makes older serialized data fail to read.
     */
    private static final long serialVersionUID = 1L;

    private String buttonText;
    private String buttonSubText;
    private String buttonTipStyle;
    private String buttonType;
    private String buttonAddr;
    private String buttonRseat;
    private String buttonBlock;
    private String buttonPingback;
    private String buttonBubble;
    /**
     * The four colour fields share the type ButtonBackground, a ColorConfig with an int type and a
     * String value. Each setter stores the reference it is given, so a caller that changes that
     * object afterwards changes what this option returns.
     */
    private ButtonBackground buttonBackground;
    private ButtonBackground buttonFrameColor;
    private ButtonBackground buttonBubbleBackground;
    private ButtonBackground buttonBubbleFrameColor;
    /**
     * A nested type of BuyInfo. Serializing this option writes it too, so the object stored here
     * must be serializable at run time or serialization throws NotSerializableException.
     */
    private BuyInfo.NewPromotionTips buttonPromotion;
    private ButtonPolishText buttonPolishText;
    /**
     * The three UpgradeTextItem lists, for the button, the viewing text and the expiry text, are
     * stored and returned as the same list objects, so adding to a list returned by a getter
     * changes this option's data.
     */
    private List<UpgradeTextItem> buttonUpgradeTextDics;
    /**
     * purchaseType, purchasable and viewType are plain ints: this class defines no constants for
     * them, accepts any int and reads 0 when they are unset.
     */
    private int purchaseType;
    /**
     * An int, not a boolean, so it can carry more than two values; lockedContent below is a true
     * boolean.
     */
    private int purchasable;
    private boolean lockedContent;
    private int viewType;
    /**
     * viewTextTemplate and viewTextDics are kept as separate fields; nothing here fills the
     * template from the list, and the list's size is not checked against it.
     */
    private String viewTextTemplate;
    private List<String> viewTextDics;
    private String viewingUpgradeText;
    private List<UpgradeTextItem> viewUpgradeTextDics;
    private int viewBizType;
    /**
     * Like buttonAddr, stored as a plain String with no format check.
     */
    private String viewUseAddr;
    private String expireObjText;
    private String expireObjUpgradeText;
    private List<UpgradeTextItem> expireObjUpgradeTextDics;

    public String getButtonText() {
        return buttonText;
    }

    public void setButtonText(String buttonText) {
        this.buttonText = buttonText;
    }

    public String getButtonSubText() {
        return buttonSubText;
    }

    public void setButtonSubText(String buttonSubText) {
        this.buttonSubText = buttonSubText;
    }

    public String getButtonTipStyle() {
        return buttonTipStyle;
    }

    public void setButtonTipStyle(String buttonTipStyle) {
        this.buttonTipStyle = buttonTipStyle;
    }

    public String getButtonType() {
        return buttonType;
    }

    public void setButtonType(String buttonType) {
        this.buttonType = buttonType;
    }

    public String getButtonAddr() {
        return buttonAddr;
    }

    public void setButtonAddr(String buttonAddr) {
        this.buttonAddr = buttonAddr;
    }

    public String getButtonRseat() {
        return buttonRseat;
    }

    public void setButtonRseat(String buttonRseat) {
        this.buttonRseat = buttonRseat;
    }

    public String getButtonBlock() {
        return buttonBlock;
    }

    public void setButtonBlock(String buttonBlock) {
        this.buttonBlock = buttonBlock;
    }

    public String getButtonPingback() {
        return buttonPingback;
    }

    public void setButtonPingback(String buttonPingback) {
        this.buttonPingback = buttonPingback;
    }

    public String getButtonBubble() {
        return buttonBubble;
    }

    public void setButtonBubble(String buttonBubble) {
        this.buttonBubble = buttonBubble;
    }

    public ButtonBackground getButtonBackground() {
        return buttonBackground;
    }

    public void setButtonBackground(ButtonBackground buttonBackground) {
        this.buttonBackground = buttonBackground;
    }

    public ButtonBackground getButtonFrameColor() {
        return buttonFrameColor;
    }

    public void setButtonFrameColor(ButtonBackground buttonFrameColor) {
        this.buttonFrameColor = buttonFrameColor;
    }

    public ButtonBackground getButtonBubbleBackground() {
        return buttonBubbleBackground;
    }

    public void setButtonBubbleBackground(ButtonBackground buttonBubbleBackground) {
        this.buttonBubbleBackground = buttonBubbleBackground;
    }

    public ButtonBackground getButtonBubbleFrameColor() {
        return buttonBubbleFrameColor;
    }

    public void setButtonBubbleFrameColor(ButtonBackground buttonBubbleFrameColor) {
        this.buttonBubbleFrameColor = buttonBubbleFrameColor;
    }

    public BuyInfo.NewPromotionTips getButtonPromotion() {
        return buttonPromotion;
    }

    public void setButtonPromotion(BuyInfo.NewPromotionTips buttonPromotion) {
        this.buttonPromotion = buttonPromotion;
    }

    public ButtonPolishText getButtonPolishText() {
        return buttonPolishText;
    }

    public void setButtonPolishText(ButtonPolishText buttonPolishText) {
        this.buttonPolishText = buttonPolishText;
    }

    public List<UpgradeTextItem> getButtonUpgradeTextDics() {
        return buttonUpgradeTextDics;
    }

    public void setButtonUpgradeTextDics(List<UpgradeTextItem> buttonUpgradeTextDics) {
        this.buttonUpgradeTextDics = buttonUpgradeTextDics;
    }

    public int getPurchaseType() {
        return purchaseType;
    }

    public void setPurchaseType(int purchaseType) {
        this.purchaseType = purchaseType;
    }

    public int getPurchasable() {
        return purchasable;
    }

    public void setPurchasable(int purchasable) {
        this.purchasable = purchasable;
    }

    public boolean isLockedContent() {
        return lockedContent;
    }

    public void setLockedContent(boolean lockedContent) {
        this.lockedContent = lockedContent;
    }

    public int getViewType() {
        return viewType;
    }

    public void setViewType(int viewType) {
        this.viewType = viewType;
    }

    public String getViewTextTemplate() {
        return viewTextTemplate;
    }

    public void setViewTextTemplate(String viewTextTemplate) {
        this.viewTextTemplate = viewTextTemplate;
    }

    public List<String> getViewTextDics() {
        return viewTextDics;
    }

    public void setViewTextDics(List<String> viewTextDics) {
        this.viewTextDics = viewTextDics;
    }

    public String getViewingUpgradeText() {
        return viewingUpgradeText;
    }

    public void setViewingUpgradeText(String viewingUpgradeText) {
        this.viewingUpgradeText = viewingUpgradeText;
    }

    public List<UpgradeTextItem> getViewUpgradeTextDics() {
        return viewUpgradeTextDics;
    }

    public void setViewUpgradeTextDics(List<UpgradeTextItem> viewUpgradeTextDics) {
        this.viewUpgradeTextDics = viewUpgradeTextDics;
    }

    public int getViewBizType() {
        return viewBizType;
    }

    public void setViewBizType(int viewBizType) {
        this.viewBizType = viewBizType;
    }

    public String getViewUseAddr() {
        return viewUseAddr;
    }

    public void setViewUseAddr(String viewUseAddr) {
        this.viewUseAddr = viewUseAddr;
    }

    public String getExpireObjText() {
        return expireObjText;
    }

    public void setExpireObjText(String expireObjText) {
        this.expireObjText = expireObjText;
    }

    public String getExpireObjUpgradeText() {
        return expireObjUpgradeText;
    }

    public void setExpireObjUpgradeText(String expireObjUpgradeText) {
        this.expireObjUpgradeText = expireObjUpgradeText;
    }

    public List<UpgradeTextItem> getExpireObjUpgradeTextDics() {
        return expireObjUpgradeTextDics;
    }

    public void setExpireObjUpgradeTextDics(List<UpgradeTextItem> expireObjUpgradeTextDics) {
        this.expireObjUpgradeTextDics = expireObjUpgradeTextDics;
    }

    /**
     * jsonStr, code and msg are public and have no accessors, so they are read and written
     * directly. Java serialization still writes them like the private fields.
     */
    public String jsonStr;
    public String code;
    public String msg;
}
