/*
 * A plain holder of one share request. The page's bridge call fills it through setters, and the
 * host's PanelBridge reads it back through getters. Several setters use the page's names and store
 * into fields with other names: setLink fills url, setDesc fills description, setImgUrl fills
 * bitmapUrl, setExtras fills shareBundle and the setShortCut setters fill the shortcut fields.
 * Nothing is checked or checked for consistency, so the reader gets exactly what was last set.
 */
package webshare;

import android.os.Bundle;

import java.util.List;

import org.velreren.android.corejar.deliver.share.ShareBean;

/**
 * What a web page asks to share: link, title, description, image (url, gif or bytes), the
 * channels offered and the mini app and shortcut data. The page's bridge call fills it; the
 * host's PanelBridge reads it.
 */
public class ShareItem {

    /**
     * The text fields start as empty strings, so a reader can use them without a null check when
     * the page never sets them; any setter may still store null, which the getter then returns.
     */
    private String url = "";
    private String title = "";
    private String description = "";
    private String dialogTitle = "";
    private boolean useDescriptionAsWeiboTitle;
    private boolean weiboCommonTitleDisabled;
    private String bitmapUrl = "";
    private String gifUrl = "";
    private byte[] imageDatas;
    /**
     * The share type is 1 unless the page sets another.
     */
    private int shareType = 1;
    /** Set when exactly one channel is offered. */
    private String platform = "";
    /**
     * This stays null until setSingleChannel or setChannels runs.
     */
    private String[] customizedPlatforms;
    private String mcnt = "";
    private Bundle shareBundle;
    private Bundle miniAppBundle;
    private String shortcutName = "";
    private String shortcutImgUrl = "";
    private String shortcutIntentData = "";
    private List<?> secondRowItems;
    /** Told how the share ended; null when the page does not ask. */
    private ShareBean.IonShareResultListener resultListener;

    /** Hears taps on the customised second-row items; null when the page gave none. */
    private ShareBean.OnShareItemClickListener itemClickListener;

    /**
     * The value becomes url, which getUrl returns.
     */
    public void setLink(String link) {
        this.url = link;
    }

    public String getUrl() {
        return url;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getTitle() {
        return title;
    }

    public void setDesc(String desc) {
        this.description = desc;
    }

    public String getDescription() {
        return description;
    }

    public void setDialogTitle(String dialogTitle) {
        this.dialogTitle = dialogTitle;
    }

    public String getDialogTitle() {
        return dialogTitle;
    }

    /** The description also serves as the weibo title. */
    public void setShowWbDesc(boolean showWbDesc) {
        this.useDescriptionAsWeiboTitle = showWbDesc;
    }

    public boolean useDescriptionAsWeiboTitle() {
        return useDescriptionAsWeiboTitle;
    }

    /** No common weibo title is added before the page's text. */
    public void setHideWeiboTitle(boolean hide) {
        this.weiboCommonTitleDisabled = hide;
    }

    public boolean isWeiboCommonTitleDisabled() {
        return weiboCommonTitleDisabled;
    }

    public void setImgUrl(String imgUrl) {
        this.bitmapUrl = imgUrl;
    }

    public String getBitmapUrl() {
        return bitmapUrl;
    }

    public void setGifUrl(String gifUrl) {
        this.gifUrl = gifUrl;
    }

    public String getGifUrl() {
        return gifUrl;
    }

    /**
     * The array is stored as given, not copied, so later writes to it by the caller show through
     * getImageDatas.
     */
    public void setImageBytes(byte[] bytes) {
        this.imageDatas = bytes;
    }

    public byte[] getImageDatas() {
        return imageDatas;
    }

    public void setShareType(int shareType) {
        this.shareType = shareType;
    }

    public int getShareType() {
        return shareType;
    }

    /**
     * This fills both the single platform and the channel array. For example, "wechat" gives a
     * platform of "wechat" and an array of {"wechat"}, while null sets both to null.
     */
    public void setSingleChannel(String channel) {
        this.platform = channel;
        this.customizedPlatforms = channel == null ? null : new String[]{channel};
    }

    public String getPlatform() {
        return platform;
    }

    /**
     * The list is copied into a new array, so later changes to the list are not seen here. The
     * platform field is left as it is, so whichever of this and setSingleChannel runs last decides
     * the channel array.
     */
    public void setChannels(List<String> channels) {
        this.customizedPlatforms = channels == null ? null : channels.toArray(new String[0]);
    }

    public String[] getCustomizedPlatforms() {
        return customizedPlatforms;
    }

    public void setMcnt(String mcnt) {
        this.mcnt = mcnt;
    }

    public String getMcnt() {
        return mcnt;
    }

    public void setExtras(Bundle extras) {
        this.shareBundle = extras;
    }

    public Bundle getShareBundle() {
        return shareBundle;
    }

    public void setMiniAppBundle(Bundle miniAppBundle) {
        this.miniAppBundle = miniAppBundle;
    }

    public Bundle getMiniAppBundle() {
        return miniAppBundle;
    }

    public void setShortCutName(String name) {
        this.shortcutName = name;
    }

    public String getShortcutName() {
        return shortcutName;
    }

    public void setShortCutImgUrl(String imgUrl) {
        this.shortcutImgUrl = imgUrl;
    }

    public String getShortcutImgUrl() {
        return shortcutImgUrl;
    }

    public void setShortCutDeepLink(String deepLink) {
        this.shortcutIntentData = deepLink;
    }

    public String getShortcutIntentData() {
        return shortcutIntentData;
    }

    /**
     * The list is kept by reference, not copied.
     */
    public void setSecondRowItems(List<?> items) {
        this.secondRowItems = items;
    }

    public List<?> getSecondRowItems() {
        return secondRowItems;
    }

    public void setResultListener(ShareBean.IonShareResultListener listener) {
        this.resultListener = listener;
    }

    public ShareBean.IonShareResultListener getResultListener() {
        return resultListener;
    }

    public void setItemClickListener(ShareBean.OnShareItemClickListener listener) {
        this.itemClickListener = listener;
    }

    public ShareBean.OnShareItemClickListener getItemClickListener() {
        return itemClickListener;
    }
}
