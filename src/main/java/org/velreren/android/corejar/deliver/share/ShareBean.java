package org.velreren.android.corejar.deliver.share;

import android.content.Context;
import android.os.Bundle;

import java.util.List;

import org.velreren.video.module.icommunication.ModuleBean;

/**
 * A request to the share module (ModuleManager.getShareModule(), IShareApi): what to share (title,
 * link, texts, image, mini-program data), how the share panel looks (platforms, mode, second row,
 * shortcut) and the statistics that go with it. An action-only bean (e.g. 108, the platforms the
 * module offers) is made with {@link #ShareBean(int)}.
 */
public class ShareBean extends ModuleBean {

    /**
     * Told how a share ended: its status code, the channel(s) and an error message.
     */
    public interface IonShareResultListener {
        void onShareResult(int statusCode, String channels, String errorMsg);
    }

    /**
     * Told which custom panel item was clicked.
     */
    public interface OnShareItemClickListener {
        void onShareItemClick(String item);
    }

    /** The page the share starts from. */
    public Context context;

    private boolean ignoreMiniAppSwitch;
    private String title;
    private String url;
    private String rpage;
    private String des;
    private String wbTitle;
    private String dialogTitle;
    private String platform;
    private int shareType;
    private boolean addWeiboCommonTitle;
    private Bundle miniAppBundle;
    private String[] customizedSharedItems;
    private String bitmapUrl;
    private byte[] imageDatas;
    private Bundle shareBundle;
    private boolean showShortcut;
    private Bundle shortcutBundle;
    private int mode;
    private Bundle statisticsBundle;
    private List<?> secondRowCustomizedShareItems;
    private OnShareItemClickListener customizedShareItemClickListener;
    private String gifImgPath;
    private String negativeFeedbackParams;
    private String negativeFeedbackExtra;
    private String h5FeedbackInfo;

    public ShareBean() {
    }

    public ShareBean(int action) {
        this.mAction = action;
    }

    /**
     * Whether the mini-program form of the share is skipped.
     */
    public void setIgnoreMiniAppSwitch(boolean ignoreMiniAppSwitch) {
        this.ignoreMiniAppSwitch = ignoreMiniAppSwitch;
    }

    public boolean isIgnoreMiniAppSwitch() {
        return ignoreMiniAppSwitch;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getTitle() {
        return title;
    }

    /**
     * The link the share points to.
     */
    public void setUrl(String url) {
        this.url = url;
    }

    public String getUrl() {
        return url;
    }

    /**
     * The statistics page the share was started from.
     */
    public void setRpage(String rpage) {
        this.rpage = rpage;
    }

    public String getRpage() {
        return rpage;
    }

    /**
     * The description text.
     */
    public void setDes(String des) {
        this.des = des;
    }

    public String getDes() {
        return des;
    }

    /**
     * The text used for the Weibo share.
     */
    public void setWbTitle(String wbTitle) {
        this.wbTitle = wbTitle;
    }

    public String getWbTitle() {
        return wbTitle;
    }

    /**
     * The title of the share panel.
     */
    public void setDialogTitle(String dialogTitle) {
        this.dialogTitle = dialogTitle;
    }

    public String getDialogTitle() {
        return dialogTitle;
    }

    /**
     * The one platform to share to straight away; empty shows the panel.
     */
    public void setPlatform(String platform) {
        this.platform = platform;
    }

    public String getPlatform() {
        return platform;
    }

    /**
     * The kind of share (link, image, gif, ...), as the page gives it.
     */
    public void setShareType(int shareType) {
        this.shareType = shareType;
    }

    public int getShareType() {
        return shareType;
    }

    /**
     * Whether the common Weibo title is added.
     */
    public void setAddWeiboCommonTitle(boolean addWeiboCommonTitle) {
        this.addWeiboCommonTitle = addWeiboCommonTitle;
    }

    public boolean isAddWeiboCommonTitle() {
        return addWeiboCommonTitle;
    }

    /**
     * The mini-program share data.
     */
    public void setMiniAppBundle(Bundle miniAppBundle) {
        this.miniAppBundle = miniAppBundle;
    }

    public Bundle getMiniAppBundle() {
        return miniAppBundle;
    }

    /**
     * The platforms the panel offers, when the page limits them.
     */
    public void setCustomizedSharedItems(String[] customizedSharedItems) {
        this.customizedSharedItems = customizedSharedItems;
    }

    public String[] getCustomizedSharedItems() {
        return customizedSharedItems;
    }

    /**
     * The image to share.
     */
    public void setBitmapUrl(String bitmapUrl) {
        this.bitmapUrl = bitmapUrl;
    }

    public String getBitmapUrl() {
        return bitmapUrl;
    }

    /**
     * The image to share, as bytes.
     */
    public void setImageDatas(byte[] imageDatas) {
        this.imageDatas = imageDatas;
    }

    public byte[] getImageDatas() {
        return imageDatas;
    }

    /**
     * Extra share data from the page.
     */
    public void setShareBundle(Bundle shareBundle) {
        this.shareBundle = shareBundle;
    }

    public Bundle getShareBundle() {
        return shareBundle;
    }

    /**
     * Whether the panel offers a home-screen shortcut.
     */
    public void setShowShortcut(boolean showShortcut) {
        this.showShortcut = showShortcut;
    }

    public boolean isShowShortcut() {
        return showShortcut;
    }

    /**
     * The shortcut's name, image and intent data.
     */
    public void setShortcutBundle(Bundle shortcutBundle) {
        this.shortcutBundle = shortcutBundle;
    }

    public Bundle getShortcutBundle() {
        return shortcutBundle;
    }

    /**
     * The panel mode: 1 with negative feedback, 2 with a second row of items.
     */
    public void setMode(int mode) {
        this.mode = mode;
    }

    public int getMode() {
        return mode;
    }

    /**
     * Statistics values (e.g. mcnt) sent with the share.
     */
    public void setStatisticsBundle(Bundle statisticsBundle) {
        this.statisticsBundle = statisticsBundle;
    }

    public Bundle getStatisticsBundle() {
        return statisticsBundle;
    }

    /**
     * The second row of panel items (mode 2).
     */
    public void setSecondRowCustomizedShareItems(List<?> secondRowCustomizedShareItems) {
        this.secondRowCustomizedShareItems = secondRowCustomizedShareItems;
    }

    public List<?> getSecondRowCustomizedShareItems() {
        return secondRowCustomizedShareItems;
    }

    /**
     * Told when a second-row item is clicked.
     */
    public void setCustomizedShareItemClickListener(OnShareItemClickListener customizedShareItemClickListener) {
        this.customizedShareItemClickListener = customizedShareItemClickListener;
    }

    public OnShareItemClickListener getCustomizedShareItemClickListener() {
        return customizedShareItemClickListener;
    }

    /**
     * The local path of the gif to share.
     */
    public void setGifImgPath(String gifImgPath) {
        this.gifImgPath = gifImgPath;
    }

    public String getGifImgPath() {
        return gifImgPath;
    }

    /**
     * The negative-feedback entry of the panel (mode 1): its parameters, extra data and the page's
     * feedback info.
     */
    public void setNegativeFeedbackParams(String params, String extra, String h5FeedbackInfo) {
        this.negativeFeedbackParams = params;
        this.negativeFeedbackExtra = extra;
        this.h5FeedbackInfo = h5FeedbackInfo;
    }

    public String getNegativeFeedbackParams() {
        return negativeFeedbackParams;
    }

    public String getNegativeFeedbackExtra() {
        return negativeFeedbackExtra;
    }

    public String getH5FeedbackInfo() {
        return h5FeedbackInfo;
    }
}
