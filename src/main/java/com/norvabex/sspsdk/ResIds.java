/*
 * Copies view ids from the app's generated R.id class into static int fields of this package, each
 * read once when ResIds is first initialized. Readers then take the ids from these fields instead
 * of naming R.id directly.
 */
package com.norvabex.sspsdk;

/**
 * Resource ids for this package, taken from the app's R. Not final, as in the other
 * ids classes, so readers see the value at run time.
 */
public final class ResIds {
    /**
     * Each field is public and not final, so code that assigns one at run time changes the id
     * every later reader of that field gets, while R.id keeps its own value.
     */
    public static int titleText = com.velreren.video.iv.R.id.titleText;
    public static int descriptionText = com.velreren.video.iv.R.id.descriptionText;
    public static int ratingText = com.velreren.video.iv.R.id.ratingText;
    public static int ratingCountText = com.velreren.video.iv.R.id.ratingCountText;
    public static int downloadCountText = com.velreren.video.iv.R.id.downloadCountText;
    public static int ratingTagText = com.velreren.video.iv.R.id.ratingTagText;
    public static int detailButton = com.velreren.video.iv.R.id.detailButton;
    public static int iconImage = com.velreren.video.iv.R.id.iconImage;
    public static int coverImage = com.velreren.video.iv.R.id.coverImage;
    public static int downloadButton = com.velreren.video.iv.R.id.downloadButton;
    public static int linkContainer = com.velreren.video.iv.R.id.linkContainer;
    public static int interactionView = com.velreren.video.iv.R.id.interactionView;
    public static int mainImage = com.velreren.video.iv.R.id.mainImage;
    public static int interactionHint = com.velreren.video.iv.R.id.interactionHint;
    public static int bannerRoot = com.velreren.video.iv.R.id.bannerRoot;
    public static int closeButton = com.velreren.video.iv.R.id.closeButton;
    public static int adLogo = com.velreren.video.iv.R.id.adLogo;
    /**
     * These fields are not constant variables in the Java sense, so none of them can serve as a
     * case label in a switch; compare them with if and equals tests instead.
     */
    public static int title = com.velreren.video.iv.R.id.title;
    public static int adMark = com.velreren.video.iv.R.id.adMark;
    public static int badgeView = com.velreren.video.iv.R.id.badgeView;
    public static int logoImage = com.velreren.video.iv.R.id.logoImage;
    public static int guideTarget = com.velreren.video.iv.R.id.guideTarget;
    public static int label = com.velreren.video.iv.R.id.label;
    public static int halfGuideline = com.velreren.video.iv.R.id.halfGuideline;
    public static int guidelineAnchor = com.velreren.video.iv.R.id.guidelineAnchor;
    public static int bannerVideo = com.velreren.video.iv.R.id.bannerVideo;
    public static int twistDial = com.velreren.video.iv.R.id.twistDial;
    public static int twistHand = com.velreren.video.iv.R.id.twistHand;
    /**
     * The qy_card_ fields keep the resource names exactly as R spells them. Renaming a field here
     * renames only the field, not the resource it is read from.
     */
    public static int qy_card_app_info = com.velreren.video.iv.R.id.qy_card_app_info;
    public static int qy_card_download_btn = com.velreren.video.iv.R.id.qy_card_download_btn;
    public static int qy_card_icon = com.velreren.video.iv.R.id.qy_card_icon;
    public static int qy_card_name = com.velreren.video.iv.R.id.qy_card_name;
    public static int qy_card_title = com.velreren.video.iv.R.id.qy_card_title;
    public static int qy_card_rating = com.velreren.video.iv.R.id.qy_card_rating;
    public static int qy_card_download_count = com.velreren.video.iv.R.id.qy_card_download_count;
    public static int qy_card_load_more = com.velreren.video.iv.R.id.qy_card_load_more;
    public static int qy_card_root = com.velreren.video.iv.R.id.qy_card_root;
    public static int qy_card_guideline = com.velreren.video.iv.R.id.qy_card_guideline;
    /**
     * Initialization runs in declaration order, but no field reads another, so lines can be moved
     * or added anywhere in the class without changing any value.
     */
    public static int rootId = com.velreren.video.iv.R.id.rootId;
    public static int cardId = com.velreren.video.iv.R.id.cardId;
    public static int playerId = com.velreren.video.iv.R.id.playerId;
    public static int volumeId = com.velreren.video.iv.R.id.volumeId;
    public static int countdownId = com.velreren.video.iv.R.id.countdownId;
    public static int adLabelId = com.velreren.video.iv.R.id.adLabelId;
    public static int appIcon = com.velreren.video.iv.R.id.appIcon;
    public static int appName = com.velreren.video.iv.R.id.appName;
    public static int shakeTip = com.velreren.video.iv.R.id.shakeTip;
    public static int subtitleText = com.velreren.video.iv.R.id.subtitleText;
    public static int logoLayout = com.velreren.video.iv.R.id.logoLayout;
    public static int actionButton = com.velreren.video.iv.R.id.actionButton;
    public static int interactiveView = com.velreren.video.iv.R.id.interactiveView;
    public static int fullLogoImage = com.velreren.video.iv.R.id.fullLogoImage;
    public static int clickInfoLayout = com.velreren.video.iv.R.id.clickInfoLayout;
    public static int clickTitle = com.velreren.video.iv.R.id.clickTitle;
    public static int clickDescription = com.velreren.video.iv.R.id.clickDescription;
    public static int defaultClickLayout = com.velreren.video.iv.R.id.defaultClickLayout;
    /**
     * The banner_ ids are copied like the rest. A layout that lacks one of them still compiles
     * against this class, since only the R constant has to exist.
     */
    public static int banner_image = com.velreren.video.iv.R.id.banner_image;
    public static int banner_title = com.velreren.video.iv.R.id.banner_title;
    public static int banner_action_container = com.velreren.video.iv.R.id.banner_action_container;
    public static int impression_view = com.velreren.video.iv.R.id.impression_view;
    public static int loadingPlaceholder = com.velreren.video.iv.R.id.loadingPlaceholder;
    public static int loadingProgress = com.velreren.video.iv.R.id.loadingProgress;
    public static int cancelButton = com.velreren.video.iv.R.id.cancelButton;
    public static int confirmButton = com.velreren.video.iv.R.id.confirmButton;
    public static int messageText = com.velreren.video.iv.R.id.messageText;
    public static int creativeView = com.velreren.video.iv.R.id.creativeView;
    public static int adBadge = com.velreren.video.iv.R.id.adBadge;
    public static int muteButton = com.velreren.video.iv.R.id.muteButton;
    public static int videoPlayer = com.velreren.video.iv.R.id.videoPlayer;

    /**
     * The blank line above has no effect; the last three fields are initialized the same way, in
     * the same single pass, as every field before them.
     */
    public static int animationOverlay = com.velreren.video.iv.R.id.animationOverlay;
    public static int rewardCard = com.velreren.video.iv.R.id.rewardCard;
    /**
     * Adding an id means adding a field here whose R.id name exists in the app's resources, or
     * this class fails to compile.
     */
    public static int webFrame = com.velreren.video.iv.R.id.webFrame;
}
