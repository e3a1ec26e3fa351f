/*
 * Integer ids held as public static int fields for other classes to read. The first part is a run
 * of literal integers in five lettered blocks: viewIdUcA–Z, viewIdLcA–Z, viewIdUcA0–Z0,
 * viewIdLcA0–Z0 and viewIdLcA1–K1. The rest copies values from R.id during class initialization.
 * Nothing is final, so none of these is a compile-time constant: callers read the field at run
 * time, and a reassignment is seen everywhere. Some fields share one R.id source, and several
 * look-alike names read different ones, so the initializer, not the field name, decides the value
 * a field holds.
 */
package appmeta;

public final class ViewIds {
    /**
     * The 26 viewIdUc fields from A to Z hold literals rising strictly from 2131297532 to
     * 2131298761. Their range lies above the viewIdLcA–Z block that follows and below the
     * viewIdLcA0–Z0 block, so declaration order and value order differ across blocks.
     */
    public static int viewIdUcA = 2131297532;

    public static int viewIdUcB = 2131297548;

    public static int viewIdUcC = 2131297549;

    public static int viewIdUcD = 2131297588;

    public static int viewIdUcE = 2131297589;

    public static int viewIdUcF = 2131297651;

    public static int viewIdUcG = 2131297764;

    public static int viewIdUcH = 2131297977;

    public static int viewIdUcI = 2131297993;

    public static int viewIdUcJ = 2131298227;

    public static int viewIdUcK = 2131298346;

    public static int viewIdUcL = 2131298389;

    public static int viewIdUcM = 2131298401;

    public static int viewIdUcN = 2131298533;

    public static int viewIdUcO = 2131298534;

    public static int viewIdUcP = 2131298651;

    public static int viewIdUcQ = 2131298694;

    public static int viewIdUcR = 2131298695;

    public static int viewIdUcS = 2131298696;

    public static int viewIdUcT = 2131298752;

    public static int viewIdUcU = 2131298753;

    public static int viewIdUcV = 2131298754;

    public static int viewIdUcW = 2131298756;

    public static int viewIdUcX = 2131298758;

    public static int viewIdUcY = 2131298759;

    public static int viewIdUcZ = 2131298761;

    /**
     * viewIdLcA to viewIdLcZ are 26 literals rising strictly from 2131296508 to 2131297458. This
     * block holds the smallest literals in the class, all below viewIdUcA.
     */
    public static int viewIdLcA = 2131296508;

    public static int viewIdLcB = 2131296515;

    public static int viewIdLcC = 2131296520;

    public static int viewIdLcD = 2131296523;

    public static int viewIdLcE = 2131296593;

    public static int viewIdLcF = 2131296594;

    public static int viewIdLcG = 2131296596;

    public static int viewIdLcH = 2131296598;

    public static int viewIdLcI = 2131296600;

    public static int viewIdLcJ = 2131296722;

    public static int viewIdLcK = 2131296729;

    public static int viewIdLcL = 2131296733;

    public static int viewIdLcM = 2131296743;

    public static int viewIdLcN = 2131296744;

    public static int viewIdLcO = 2131296928;

    public static int viewIdLcP = 2131296985;

    public static int viewIdLcQ = 2131296997;

    public static int viewIdLcR = 2131297045;

    public static int viewIdLcS = 2131297048;

    public static int viewIdLcT = 2131297049;

    public static int viewIdLcU = 2131297061;

    public static int viewIdLcV = 2131297078;

    public static int viewIdLcW = 2131297375;

    public static int viewIdLcX = 2131297377;

    public static int viewIdLcY = 2131297424;

    public static int viewIdLcZ = 2131297458;

    /**
     * viewIdUcA0 to viewIdUcZ0 are 26 literals rising strictly from 2131298817 to 2131300086, all
     * above the viewIdLcA0–Z0 block declared next.
     */
    public static int viewIdUcA0 = 2131298817;

    public static int viewIdUcB0 = 2131299051;

    public static int viewIdUcC0 = 2131299052;

    public static int viewIdUcD0 = 2131299053;

    public static int viewIdUcE0 = 2131299070;

    public static int viewIdUcF0 = 2131299135;

    public static int viewIdUcG0 = 2131299384;

    public static int viewIdUcH0 = 2131299389;

    public static int viewIdUcI0 = 2131299391;

    public static int viewIdUcJ0 = 2131299392;

    public static int viewIdUcK0 = 2131299439;

    public static int viewIdUcL0 = 2131299465;

    public static int viewIdUcM0 = 2131299508;

    public static int viewIdUcN0 = 2131299525;

    public static int viewIdUcO0 = 2131299526;

    public static int viewIdUcP0 = 2131299584;

    public static int viewIdUcQ0 = 2131299585;

    public static int viewIdUcR0 = 2131299663;

    public static int viewIdUcS0 = 2131299710;

    public static int viewIdUcT0 = 2131299718;

    public static int viewIdUcU0 = 2131299887;

    public static int viewIdUcV0 = 2131299994;

    public static int viewIdUcW0 = 2131300009;

    public static int viewIdUcX0 = 2131300042;

    public static int viewIdUcY0 = 2131300052;

    public static int viewIdUcZ0 = 2131300086;

    /**
     * viewIdLcA0 to viewIdLcZ0 are 26 literals rising strictly from 2131298763 to 2131298807. They
     * fit between viewIdUcZ (2131298761) and viewIdUcA0 (2131298817). Sorted by value, the literal
     * blocks run Lc, Uc, Lc0, Uc0, Lc1.
     */
    public static int viewIdLcA0 = 2131298763;

    public static int viewIdLcB0 = 2131298764;

    public static int viewIdLcC0 = 2131298767;

    public static int viewIdLcD0 = 2131298768;

    public static int viewIdLcE0 = 2131298770;

    public static int viewIdLcF0 = 2131298777;

    public static int viewIdLcG0 = 2131298778;

    public static int viewIdLcH0 = 2131298781;

    public static int viewIdLcI0 = 2131298782;

    public static int viewIdLcJ0 = 2131298785;

    public static int viewIdLcK0 = 2131298786;

    public static int viewIdLcL0 = 2131298787;

    public static int viewIdLcM0 = 2131298790;

    public static int viewIdLcN0 = 2131298791;

    public static int viewIdLcO0 = 2131298793;

    public static int viewIdLcP0 = 2131298795;

    public static int viewIdLcQ0 = 2131298796;

    public static int viewIdLcR0 = 2131298798;

    public static int viewIdLcS0 = 2131298800;

    public static int viewIdLcT0 = 2131298801;

    public static int viewIdLcU0 = 2131298802;

    public static int viewIdLcV0 = 2131298803;

    public static int viewIdLcW0 = 2131298804;

    public static int viewIdLcX0 = 2131298805;

    public static int viewIdLcY0 = 2131298806;

    public static int viewIdLcZ0 = 2131298807;

    /**
     * viewIdLcA1 to viewIdLcK1 are 11 literals rising strictly from 2131300094 to 2131300342, the
     * largest in the class and above viewIdUcZ0 (2131300086). Since every block rises strictly and
     * the blocks don't overlap, no value repeats among all 115 literals.
     */
    public static int viewIdLcA1 = 2131300094;

    public static int viewIdLcB1 = 2131300095;

    public static int viewIdLcC1 = 2131300096;

    public static int viewIdLcD1 = 2131300097;

    public static int viewIdLcE1 = 2131300151;

    public static int viewIdLcF1 = 2131300155;

    public static int viewIdLcG1 = 2131300158;

    public static int viewIdLcH1 = 2131300335;

    public static int viewIdLcI1 = 2131300340;

    public static int viewIdLcJ1 = 2131300341;

    public static int viewIdLcK1 = 2131300342;

    /**
     * From here on, every value is copied from an R.id field during class initialization. Each
     * field in this first camelCase group, container through contentScroll, reads the R.id field
     * of the same name.
     */
    public static int container = com.velreren.video.iv.R.id.container;
    public static int backgroundFrame = com.velreren.video.iv.R.id.backgroundFrame;
    public static int headerLayout = com.velreren.video.iv.R.id.headerLayout;
    public static int benefitsContainer = com.velreren.video.iv.R.id.benefitsContainer;
    public static int footerLayout = com.velreren.video.iv.R.id.footerLayout;
    public static int titleText = com.velreren.video.iv.R.id.titleText;
    /**
     * StringIds has a field with the same name, which reads R.string.validity_label. This one
     * reads R.id.validityLabel, so the class qualifier decides which value is used.
     */
    public static int validityLabel = com.velreren.video.iv.R.id.validityLabel;
    public static int validityText = com.velreren.video.iv.R.id.validityText;
    public static int priceText = com.velreren.video.iv.R.id.priceText;
    public static int tipText = com.velreren.video.iv.R.id.tipText;
    public static int gradientText = com.velreren.video.iv.R.id.gradientText;
    public static int cancelButton = com.velreren.video.iv.R.id.cancelButton;
    public static int confirmButton = com.velreren.video.iv.R.id.confirmButton;
    public static int avatarView = com.velreren.video.iv.R.id.avatarView;
    public static int qrCodeView = com.velreren.video.iv.R.id.qrCodeView;
    public static int bottomBar = com.velreren.video.iv.R.id.bottomBar;
    public static int loadingView = com.velreren.video.iv.R.id.loadingView;
    public static int emptyView = com.velreren.video.iv.R.id.emptyView;
    public static int contentScroll = com.velreren.video.iv.R.id.contentScroll;
    /**
     * The snake_case fields from here to type_view read same-named R.id fields. Several have
     * camelCase look-alikes with separate sources: qr_code_image reads R.id.qr_code_image while
     * qrCodeImage reads R.id.qrCodeImage, and title_text, tip_text and price_text differ in the
     * same way from titleText, tipText and priceText.
     */
    public static int qr_code_image = com.velreren.video.iv.R.id.qr_code_image;
    public static int vip_entry = com.velreren.video.iv.R.id.vip_entry;
    /**
     * Holds the same value as backButton further down, since both initializers read
     * R.id.back_button.
     */
    public static int back_button = com.velreren.video.iv.R.id.back_button;
    public static int title_view = com.velreren.video.iv.R.id.title_view;
    public static int poster_view = com.velreren.video.iv.R.id.poster_view;
    public static int title_text = com.velreren.video.iv.R.id.title_text;
    public static int login_entry = com.velreren.video.iv.R.id.login_entry;
    public static int icon_view = com.velreren.video.iv.R.id.icon_view;
    /**
     * Holds the same value as closeButton further down, since both initializers read
     * R.id.close_button.
     */
    public static int close_button = com.velreren.video.iv.R.id.close_button;
    public static int exit_area = com.velreren.video.iv.R.id.exit_area;
    public static int price_text = com.velreren.video.iv.R.id.price_text;
    public static int tip_text = com.velreren.video.iv.R.id.tip_text;
    public static int note_text = com.velreren.video.iv.R.id.note_text;
    public static int hint_text = com.velreren.video.iv.R.id.hint_text;
    public static int type_view = com.velreren.video.iv.R.id.type_view;

    /**
     * The camelCase fields in this group read snake_case R.id names, e.g. optionTitle reads
     * R.id.option_title and cardVipBadge reads R.id.card_vip_badge. The mapping runs through
     * cardAccountName.
     */
    public static int optionTitle = com.velreren.video.iv.R.id.option_title;
    public static int optionClickArea = com.velreren.video.iv.R.id.option_click_area;
    public static int optionIcon = com.velreren.video.iv.R.id.option_icon;
    public static int optionSelectedFrame = com.velreren.video.iv.R.id.option_selected_frame;
    public static int optionName = com.velreren.video.iv.R.id.option_name;
    public static int optionNormalFrame = com.velreren.video.iv.R.id.option_normal_frame;
    public static int optionSubtitle = com.velreren.video.iv.R.id.option_subtitle;
    public static int bundleArea = com.velreren.video.iv.R.id.bundle_area;
    public static int headerBackground = com.velreren.video.iv.R.id.header_background;
    public static int bottomContainer = com.velreren.video.iv.R.id.bottom_container;
    public static int pager = com.velreren.video.iv.R.id.pager;
    public static int goldOption = com.velreren.video.iv.R.id.gold_option;
    public static int adContainer = com.velreren.video.iv.R.id.ad_container;
    public static int iconContainer = com.velreren.video.iv.R.id.icon_container;
    public static int bundleScroll = com.velreren.video.iv.R.id.bundle_scroll;
    public static int adImage = com.velreren.video.iv.R.id.ad_image;
    public static int backButton = com.velreren.video.iv.R.id.back_button;
    public static int platinumOption = com.velreren.video.iv.R.id.platinum_option;
    public static int cardVipBadge = com.velreren.video.iv.R.id.card_vip_badge;
    public static int cardUserInfoPanel = com.velreren.video.iv.R.id.card_user_info_panel;
    public static int cardLoginPanel = com.velreren.video.iv.R.id.card_login_panel;
    public static int cardMemberInfoButton = com.velreren.video.iv.R.id.card_member_info_button;
    public static int cardVipTitle = com.velreren.video.iv.R.id.card_vip_title;
    public static int cardLoginButton = com.velreren.video.iv.R.id.card_login_button;
    public static int cardLoginSource = com.velreren.video.iv.R.id.card_login_source;
    public static int cardVipPanel = com.velreren.video.iv.R.id.card_vip_panel;
    public static int cardAccountName = com.velreren.video.iv.R.id.card_account_name;

    /**
     * This is another camelCase group mapped to snake_case R.id names, from actionButton
     * (R.id.action_button) to vipTypeTitle (R.id.vip_type_title).
     */
    public static int actionButton = com.velreren.video.iv.R.id.action_button;
    public static int autoRenewContainer = com.velreren.video.iv.R.id.auto_renew_container;
    public static int autoRenewLabel = com.velreren.video.iv.R.id.auto_renew_label;
    public static int autoRenewTitle = com.velreren.video.iv.R.id.auto_renew_title;
    public static int autoRenewValue = com.velreren.video.iv.R.id.auto_renew_value;
    public static int closeButton = com.velreren.video.iv.R.id.close_button;
    public static int content = com.velreren.video.iv.R.id.content;
    public static int countdownText = com.velreren.video.iv.R.id.countdown_text;
    public static int expireRuleText = com.velreren.video.iv.R.id.expire_rule_text;
    public static int expireRuleTitle = com.velreren.video.iv.R.id.expire_rule_title;
    public static int header = com.velreren.video.iv.R.id.header;
    public static int overlay = com.velreren.video.iv.R.id.overlay;
    public static int subtitleText = com.velreren.video.iv.R.id.subtitle_text;
    public static int vipTypeBackground = com.velreren.video.iv.R.id.vip_type_background;
    public static int vipTypeContainer = com.velreren.video.iv.R.id.vip_type_container;
    public static int vipTypeExpire = com.velreren.video.iv.R.id.vip_type_expire;
    public static int vipTypeIcon = com.velreren.video.iv.R.id.vip_type_icon;
    public static int vipTypeName = com.velreren.video.iv.R.id.vip_type_name;
    public static int vipTypeTitle = com.velreren.video.iv.R.id.vip_type_title;

    /**
     * The remaining fields read R.id fields of the same camelCase name. titleView here and
     * title_view above read different R.id fields.
     */
    public static int viewIdTitle = com.velreren.video.iv.R.id.viewIdTitle;
    public static int viewIdShowTime = com.velreren.video.iv.R.id.viewIdShowTime;
    public static int viewIdDeadline = com.velreren.video.iv.R.id.viewIdDeadline;
    public static int viewIdSeat = com.velreren.video.iv.R.id.viewIdSeat;
    public static int viewIdPoster = com.velreren.video.iv.R.id.viewIdPoster;
    public static int viewIdCheckedStatus = com.velreren.video.iv.R.id.viewIdCheckedStatus;
    public static int viewIdCheckedIcon = com.velreren.video.iv.R.id.viewIdCheckedIcon;
    public static int viewIdMovieName = com.velreren.video.iv.R.id.viewIdMovieName;
    public static int viewIdTicketCount = com.velreren.video.iv.R.id.viewIdTicketCount;
    public static int viewIdQrCode = com.velreren.video.iv.R.id.viewIdQrCode;
    public static int viewIdContentLayout = com.velreren.video.iv.R.id.viewIdContentLayout;
    public static int viewIdBackButton = com.velreren.video.iv.R.id.viewIdBackButton;
    public static int leftArrow = com.velreren.video.iv.R.id.leftArrow;
    public static int rightArrow = com.velreren.video.iv.R.id.rightArrow;
    public static int networkView = com.velreren.video.iv.R.id.networkView;
    public static int progressView = com.velreren.video.iv.R.id.progressView;
    public static int refreshCover = com.velreren.video.iv.R.id.refreshCover;
    public static int optionRecyclerView = com.velreren.video.iv.R.id.optionRecyclerView;
    public static int qrCodeImage = com.velreren.video.iv.R.id.qrCodeImage;
    /**
     * price, priceText and price_text read three different R.id fields, and subtitle and
     * subtitleText two more, so none of these stand in for one another.
     */
    public static int price = com.velreren.video.iv.R.id.price;
    public static int subtitle = com.velreren.video.iv.R.id.subtitle;
    public static int agreeCheckbox = com.velreren.video.iv.R.id.agreeCheckbox;
    public static int protocolText = com.velreren.video.iv.R.id.protocolText;
    public static int protocolLayout = com.velreren.video.iv.R.id.protocolLayout;
    public static int topImage = com.velreren.video.iv.R.id.topImage;
    public static int vipServiceProtocol = com.velreren.video.iv.R.id.vipServiceProtocol;
    public static int titleView = com.velreren.video.iv.R.id.titleView;
    public static int autoRenewTips = com.velreren.video.iv.R.id.autoRenewTips;
    public static int renewCheckbox = com.velreren.video.iv.R.id.renewCheckbox;
    public static int renewTips = com.velreren.video.iv.R.id.renewTips;
    public static int renewWarningIcon = com.velreren.video.iv.R.id.renewWarningIcon;
    public static int payScrollView = com.velreren.video.iv.R.id.payScrollView;
    /**
     * title, label, tag, badge and card read R.id fields with those plain names. title is a
     * separate field from titleText, title_text and titleView.
     */
    public static int title = com.velreren.video.iv.R.id.title;
    public static int label = com.velreren.video.iv.R.id.label;
    public static int tag = com.velreren.video.iv.R.id.tag;
    public static int badge = com.velreren.video.iv.R.id.badge;
    public static int card = com.velreren.video.iv.R.id.card;
}
