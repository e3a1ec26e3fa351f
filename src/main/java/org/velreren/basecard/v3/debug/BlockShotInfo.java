/*
 * Holds the details of one block that a debug build gathers for upload: page and template ids,
 * card and block types, part counts, the block's JSON and its screenshot. It is a plain holder
 * with no logic; each setter only stores its argument and each getter returns it unchanged. The
 * counts and types stay 0, and the strings and byte array stay null, until they are set.
 */
package org.velreren.basecard.v3.debug;

/**
 * What a debug build uploads about one block of a page: where it is (page, template, card),
 * the counts of its parts, its json (dsl), the url of the page data, and its screenshot (the
 * image bytes and, once uploaded, the screenshot's address).
 */
public class BlockShotInfo {

    private String pageId;
    private String pageName;
    private String templateId;
    /**
     * This stays null until setScreenshot is called. It is separate from bytes, so setting one
     * does not change the other.
     */
    private String screenshot;
    private String dataURL;
    /**
     * The four counts are independent and stay 0 if the caller never sets them.
     */
    private int metaCount;
    private int imageCount;
    private int buttonCount;
    private int videoCount;
    private int cardType;
    private String cardName;
    private int blockType;
    private String dsl;
    /**
     * This holds the array passed to setBytes itself, not a copy.
     */
    private byte[] bytes;

    public String getPageId() {
        return pageId;
    }

    public void setPageId(String pageId) {
        this.pageId = pageId;
    }

    public String getPageName() {
        return pageName;
    }

    public void setPageName(String pageName) {
        this.pageName = pageName;
    }

    public String getTemplateId() {
        return templateId;
    }

    public void setTemplateId(String templateId) {
        this.templateId = templateId;
    }

    public String getScreenshot() {
        return screenshot;
    }

    public void setScreenshot(String screenshot) {
        this.screenshot = screenshot;
    }

    public String getDataURL() {
        return dataURL;
    }

    public void setDataURL(String dataURL) {
        this.dataURL = dataURL;
    }

    public int getMetaCount() {
        return metaCount;
    }

    public void setMetaCount(int metaCount) {
        this.metaCount = metaCount;
    }

    public int getImageCount() {
        return imageCount;
    }

    public void setImageCount(int imageCount) {
        this.imageCount = imageCount;
    }

    public int getButtonCount() {
        return buttonCount;
    }

    public void setButtonCount(int buttonCount) {
        this.buttonCount = buttonCount;
    }

    public int getVideoCount() {
        return videoCount;
    }

    public void setVideoCount(int videoCount) {
        this.videoCount = videoCount;
    }

    public int getCardType() {
        return cardType;
    }

    public void setCardType(int cardType) {
        this.cardType = cardType;
    }

    public String getCardName() {
        return cardName;
    }

    public void setCardName(String cardName) {
        this.cardName = cardName;
    }

    public int getBlockType() {
        return blockType;
    }

    public void setBlockType(int blockType) {
        this.blockType = blockType;
    }

    public String getDsl() {
        return dsl;
    }

    public void setDsl(String dsl) {
        this.dsl = dsl;
    }

    public byte[] getBytes() {
        return bytes;
    }

    /**
     * Only the reference is stored. Changes the caller later makes to the array also show through
     * getBytes.
     */
    public void setBytes(byte[] bytes) {
        this.bytes = bytes;
    }
}
