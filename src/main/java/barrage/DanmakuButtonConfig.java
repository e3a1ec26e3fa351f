package barrage;

import com.google.gson.annotations.SerializedName;

/**
 * 弹幕评论按钮配置
 */

public class DanmakuButtonConfig {

    /**评论按钮*/
    @SerializedName("commentButton")
    private String commentButtonUrl;

    /**点赞前*/
    @SerializedName("likeBefore")
    private String likeBeforeUrl;

    /**点赞后*/
    @SerializedName("likeAfter")
    private String likeAfterUrl;

    /**点赞时*/
    @SerializedName("likeChange")
    private String likeChangeUrl;

    @SerializedName("showLikeBefore")
    private String showLikeBeforeUrl;

    @SerializedName("showLikeAfter")
    private String showLikeAfterUrl;

    @SerializedName("showLikeChange")
    private String showLikeChangeUrl;

    /**不喜欢前*/
    @SerializedName("dissBefore")
    private String dissBeforeUrl;

    /**不喜欢后*/
    @SerializedName("dissAfter")
    private String dissAfterUrl;

    /**
     * Returns "" instead of null when the value is unset. Only these three getters apply this
     * default.
     */
    public String getShowLikeAfterUrl() {
        return showLikeAfterUrl == null ? "" : showLikeAfterUrl;
    }
    public String getShowLikeBeforeUrl() {
        return showLikeBeforeUrl == null ? "" : showLikeBeforeUrl;
    }
    public String getShowLikeChangeUrl() {
        return showLikeChangeUrl == null ? "" : showLikeChangeUrl;
    }
    /**
     *  提供默认的配置
     *  */
    public static DanmakuButtonConfig createDefault(){
        // Fills all nine URLs. showLikeAfter and showLikeChange reuse the likeAfter and likeChange
        // images; only showLikeBefore differs from its like counterpart.
        DanmakuButtonConfig config = new DanmakuButtonConfig();
        config.setCommentButtonUrl("https://img.example/app/barrage/danmu_common_send1@2x.png");
        config.setDissAfterUrl("https://img.example/app/barrage/dm_dtl_diss_sel@2x.png");
        config.setDissBeforeUrl("https://img.example/app/barrage/dm_dtl_diss@2x.png");
        config.setLikeBeforeUrl("https://img.example/app/barrage/dm_love_grey@2x.png");
        config.setLikeChangeUrl("https://img.example/app/barrage/dm_love_heart.webp");
        config.setLikeAfterUrl("https://img.example/app/barrage/dm_love_red@2x.png");
        config.setShowLikeAfterUrl("https://img.example/app/barrage/dm_love_red@2x.png");
        config.setShowLikeChangeUrl("https://img.example/app/barrage/dm_love_heart.webp");
        config.setShowLikeBeforeUrl("https://img.example/app/barrage/dm_love_white@2x.png");
        return config;
    }

    /*#
     * Sets the value of commentButtonUrl.
     *
     * @param commentButtonUrl the new value of commentButtonUrl
     */
    public void setCommentButtonUrl(String commentButtonUrl) {
        this.commentButtonUrl = commentButtonUrl;
    }

    /*#
     * Sets the value of dissAfterUrl.
     *
     * @param dissAfterUrl the new value of dissAfterUrl
     */
    public void setDissAfterUrl(String dissAfterUrl) {
        this.dissAfterUrl = dissAfterUrl;
    }

    /*#
     * Sets the value of dissBeforeUrl.
     *
     * @param dissBeforeUrl the new value of dissBeforeUrl
     */
    public void setDissBeforeUrl(String dissBeforeUrl) {
        this.dissBeforeUrl = dissBeforeUrl;
    }

    /*#
     * Sets the value of likeAfterUrl.
     *
     * @param likeAfterUrl the new value of likeAfterUrl
     */
    public void setLikeAfterUrl(String likeAfterUrl) {
        this.likeAfterUrl = likeAfterUrl;
    }

    /*#
     * Sets the value of likeBeforeUrl.
     *
     * @param likeBeforeUrl the new value of likeBeforeUrl
     */
    public void setLikeBeforeUrl(String likeBeforeUrl) {
        this.likeBeforeUrl = likeBeforeUrl;
    }

    /*#
     * Sets the value of likeChangeUrl.
     *
     * @param likeChangeUrl the new value of likeChangeUrl
     */
    public void setLikeChangeUrl(String likeChangeUrl) {
        this.likeChangeUrl = likeChangeUrl;
    }

    /*#
     * Sets the value of showLikeAfterUrl.
     *
     * @param showLikeAfterUrl the new value of showLikeAfterUrl
     */
    public void setShowLikeAfterUrl(String showLikeAfterUrl) {
        this.showLikeAfterUrl = showLikeAfterUrl;
    }

    /*#
     * Sets the value of showLikeBeforeUrl.
     *
     * @param showLikeBeforeUrl the new value of showLikeBeforeUrl
     */
    public void setShowLikeBeforeUrl(String showLikeBeforeUrl) {
        this.showLikeBeforeUrl = showLikeBeforeUrl;
    }

    /*#
     * Sets the value of showLikeChangeUrl.
     *
     * @param showLikeChangeUrl the new value of showLikeChangeUrl
     */
    public void setShowLikeChangeUrl(String showLikeChangeUrl) {
        this.showLikeChangeUrl = showLikeChangeUrl;
    }
}
