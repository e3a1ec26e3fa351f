/*
 * Holds the extension payload of a card element: a large set of public, mostly string fields that
 * Gson binds from JSON through the keys in each @SerializedName, plus nested types for rewards,
 * jump targets, role lists, task progress, weather, rankings, match times, a function area and a
 * pop layer. Every type here also implements Parcelable. Each Parcel constructor reads values by
 * position in exactly the order its writeToParcel writes them, so the two methods must be edited
 * together. Nested objects are written with writeParcelable and read back with readParcelable,
 * which uses the given class loader to find the class and its CREATOR. Typed lists are rebuilt
 * with the CREATOR passed to createTypedArrayList.
 */
package org.velreren.basecard.v3.data.element;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class NativeExt implements Serializable, Parcelable {
    public Pop pop;
    @SerializedName("star_title")
    public String star_title;
    @SerializedName("star_subtitle")
    public String star_subtitle;
    @SerializedName("btn_txt")
    public String btn_txt;
    @SerializedName("unsub_btn_txt")
    public String unsub_btn_txt;
    @SerializedName("sub_btn_txt")
    public String sub_btn_txt;
    @SerializedName("video_title")
    public String video_title;
    /**
     * online_time and onlineTime, declared further down, are separate fields bound to the keys
     * online_time and onlineTime. A payload may fill either or both, and neither value is copied
     * into the other.
     */
    @SerializedName("online_time")
    public String online_time;
    /**
     * The Java name differs from the JSON key small_tail_type. Renaming the field is harmless to
     * JSON binding, but changing the key string changes which JSON value lands here.
     */
    @SerializedName("small_tail_type")
    public String smallTailType;
    @SerializedName("star_img")
    public String star_img;
    @SerializedName("live_status")
    public String live_status;
    @SerializedName("sub_status")
    public String sub_status;
    @SerializedName("rank_tag")
    public String rank_tag;
    @SerializedName("online_num")
    public String online_num;
    @SerializedName("ru_mark")
    public String ru_mark;
    @SerializedName("hichat_img")
    public String hichat_img;
    @SerializedName("chat_icon")
    public String chat_icon;
    /**
     * A JSON array of strings. In the parcel it travels through writeStringList and
     * createStringArrayList, so a null list comes back null and an empty list comes back empty.
     */
    @SerializedName("icons")
    public List<String> icons;
    /**
     * Parceled with writeTypedList and rebuilt with NativeMessage.CREATOR, so the elements' own
     * writeToParcel and parcel constructor must agree with each other.
     */
    @SerializedName("messages")
    public List<NativeMessage> messages;
    @SerializedName("chat_status")
    public String chat_status;
    @SerializedName("image")
    public String image;
    @SerializedName("mask_color")
    public String mask_color;
    @SerializedName("none_star")
    public String none_star;
    /**
     * The field name none_image differs from the JSON key none_img. The same pattern holds for
     * none_image_dark, which binds from none_img_dark.
     */
    @SerializedName("none_img")
    public String none_image;
    @SerializedName("none_img_dark")
    public String none_image_dark;
    @SerializedName("empty")
    public String empty;
    @SerializedName("title")
    public String title;
    /**
     * On input Gson accepts either sub_title or subTitle, and on output it writes sub_title. If a
     * payload carries both keys, whichever comes later in the JSON is the value kept.
     */
    @SerializedName(value = "sub_title", alternate = "subTitle")
    public String sub_title;
    @SerializedName("description")
    public String description;
    @SerializedName("price")
    public String price;
    @SerializedName("score")
    public String score;
    @SerializedName("coupon")
    public String coupon;
    @SerializedName(value = "onlineTime")
    public String onlineTime;
    @SerializedName("txt_1")
    public String txt_1;
    @SerializedName("txt_2")
    public String txt_2;
    /**
     * The JSON numbering starts at 0 while the Java names start at 1. For example,
     * {"btn_txt0":"A","btn_txt1":"B"} gives btn_1_txt "A" and btn_2_txt "B". Both are separate
     * from btn_txt, which reads the key btn_txt.
     */
    @SerializedName("btn_txt0")
    public String btn_1_txt;
    @SerializedName("btn_txt1")
    public String btn_2_txt;
    @SerializedName("user_name")
    public String user_name;
    @SerializedName("user_icon")
    public String user_icon;
    @SerializedName("view_cnt")
    public String view_cnt;
    @SerializedName("sub_count")
    public String sub_count;
    /**
     * Bound from the key desc, not description; the key description fills the separate description
     * field above.
     */
    @SerializedName("desc")
    public String moreInfo;
    @SerializedName("seen_num")
    public String seen_num;
    @SerializedName("video_num")
    public String video_num;
    @SerializedName("bg_color")
    public String bg_color;
    @SerializedName("public_level")
    public String public_level;
    @SerializedName("icon_type")
    public String icon_type;
    @SerializedName("id")
    public String id;
    @SerializedName("template_type")
    public String template_type;
    @SerializedName("red_dot")
    public String red_dot;
    @SerializedName("score_tag")
    public String score_tag;
    @SerializedName("ticket_tag")
    public String ticket_tag;
    @SerializedName("hot_tag")
    public String hot_tag;
    @SerializedName("update_timestamp")
    public String update_timestamp;
    @SerializedName("head_img")
    public String head_img;
    @SerializedName("main_color")
    public String main_color;
    @SerializedName("owner_name")
    public String owner_name;
    @SerializedName("ownerIcon")
    public String ownerIcon;
    @SerializedName("house_name")
    public String house_name;
    @SerializedName("play_status")
    public String play_status;
    @SerializedName("owner_identity")
    public String owner_identity;
    @SerializedName("tag")
    public String tag;
    @SerializedName("coverImage")
    public String coverImage;
    @SerializedName("ownerIdentityIcon")
    public String ownerIdentityIcon;
    @SerializedName("image_dark")
    public String image_dark;
    @SerializedName("image_url")
    public String image_url;
    @SerializedName("bg_img_url_dark")
    public String bg_img_url_dark;
    @SerializedName("bg_img_url")
    public String bg_img_url;
    @SerializedName("live_icon_dark")
    public String live_icon_dark;
    @SerializedName("live_icon")
    public String live_icon;
    @SerializedName("online_status")
    public String online_status;
    /**
     * A JSON object bound as string keys to string values.
     */
    @SerializedName("state_data")
    public HashMap<String, String> stateData;

    @SerializedName("lotteryTitle")
    public String lotteryTitle;
    @SerializedName("subLotteryTitle")
    public String subLotteryTitle;
    @SerializedName("lotteryIcon")
    public String lotteryIcon;
    @SerializedName("voiceTitle")
    public String voiceTitle;
    @SerializedName("subVoiceTitle")
    public String subVoiceTitle;
    @SerializedName("voiceIcon")
    public String voiceIcon;
    @SerializedName("state")
    public String state;
    @SerializedName("isPublished")
    public String isPublished;
    @SerializedName("isAlreadyDraw")
    public String isAlreadyDraw;
    @SerializedName("isWinReward")
    public String isWinReward;
    @SerializedName("rewardURL")
    public String rewardURL;
    @SerializedName("rewardName")
    public String rewardName;
    @SerializedName("days")
    public String days;
    @SerializedName("isBreak")
    public String isBreak;
    @SerializedName("voiceTime")
    public String voiceTime;
    @SerializedName("voiceUrl")
    public String voiceUrl;
    /**
     * Reads either roleName or elementName and writes roleName. When both keys are present, the
     * one appearing later in the JSON wins.
     */
    @SerializedName(value = "roleName", alternate = "elementName")
    public String roleName;
    @SerializedName("finishVoiceTask")
    public String finishVoiceTask;

    @SerializedName("base_data")
    public HashMap<String, String> baseData;

    /**
     * Values typed Object are built by Gson's default mapping: JSON numbers become Double, objects
     * become maps and arrays become lists. For example, {"n":3} stores 3.0 as a Double under "n".
     */
    @SerializedName("tag_data")
    public HashMap<String, Object> tagData;

    @SerializedName("biz_status")
    public Map<String, String> bizStatus;

    @SerializedName("book_id")
    public String bookId;

    @SerializedName("hot_icon")
    public String hot_icon;
    //电视剧集
    @SerializedName("video_episode")
    public String video_episode;

    /**
     * Each element is one JSON object, mapped with the same Object rules as tagData, so numeric
     * values inside arrive as Double.
     */
    @SerializedName("tags")
    public List<HashMap<String, Object>> tags;

    @SerializedName("voteItems")
    public List<VoteItem> voteItems;

    /**
     * A primitive, so a missing key leaves 0, and a real zero cannot be told apart from an absent
     * value. The same holds for the other int counters below.
     */
    @SerializedName("publishDays")
    public int publishDays;

    @SerializedName("dailyPublishCount")
    public int dailyPublishCount;

    /**
     * The only long among the top-level counters. It is written with writeLong and read with
     * readLong; reading it with readInt would shift every value that follows it in the parcel.
     */
    @SerializedName("totalAssistCount")
    public long totalAssistCount;

    @SerializedName("personalDailyAssistLimit")
    public int personalDailyAssistLimit;

    @SerializedName("personalDailyAssistCount")
    public int personalDailyAssistCount;

    @SerializedName("ruleUrlLight")
    public String urlLight;

    @SerializedName("ruleUrlDark")
    public String urlDark;

    @SerializedName("valueText")
    public String valueText;

    @SerializedName("rewardPicture")
    public String rewardPicture;

    @SerializedName("rewardList")
    public List<RewardList> rewardList;

    /**
     * Accepts either roleCpList or roleInteractionList on input, and writes roleCpList on output.
     */
    @SerializedName(value = "roleCpList", alternate = "roleInteractionList")
    public List<RoleCpList> roleCpList;

    @SerializedName("daily_hot_tab")
    public DailyHotTab dailyHotTab;

    /**
     * Has no annotation, so Gson uses the field name itself as the JSON key. In the parcel it sits
     * between dailyHotTab and taskProgress.
     */
    public String zhanwei;

    @SerializedName("taskProgress")
    public List<TaskProgress> taskProgress;

    /**
     * Shares its type with switchCityInfo below. The two are told apart in JSON by key and in the
     * parcel only by position.
     */
    @SerializedName("weatherDetailInfo")
    public WeatherDetailInfo  weatherDetailInfo;

    @SerializedName("switchCityInfo")
    public WeatherDetailInfo switchCityInfo;

    @SerializedName("airQualityInfo")
    public AirQualityInfo airQualityInfo;

    @SerializedName("weatherInfo")
    public WeatherInfo weatherInfo;

    @SerializedName("wind")
    public String wind;

    /**
     * A JSON array of arrays. For example, [[a,b],[c]] yields an outer list of two rows, holding
     * two nodes and one node.
     */
    @SerializedName("common_btn_data")
    public List<List<NativeExtBtnDataNode>> commonBtnData;

    @SerializedName("feedback_btn_data")
    public List<NativeExtBtnDataNode> feedbackBtnData;

    @SerializedName("layer_btn_data")
    public List<NativeExtBtnDataNode> layerBtnData;

    /**
     * The int arrives from JSON as a number. In the parcel it is read and written with readInt and
     * writeInt, right after wind.
     */
    @SerializedName("content_type")
    public int contentType;

    @SerializedName("star_text")
    public String starText;

    @SerializedName("bk_img")
    public String bkImg;

    @SerializedName("bk_img_dk")
    public String bkImgDk;

    @SerializedName("title_img")
    public String titleImg;

    @SerializedName("title_img_dk")
    public String titleImgDk;

    @SerializedName("border_color")
    public String borderColor;

    @SerializedName("border_color_dk")
    public String borderColorDk;

    /**
     * The outer key rank holds the list. Inside each element, the same key rank fills
     * Rank.rankIndex; the two keys sit at different JSON levels, so they do not clash.
     */
    @SerializedName("rank")
    public List<Rank> rankList;

    @SerializedName("hide_more")
    public String hideMore;

    @SerializedName("bg_img")
    public String bgImg;

    /**
     * The Java name differs from the JSON key vs_icon; likewise the home and guest team images
     * come from the keys ending in _icon.
     */
    @SerializedName("vs_icon")
    public String cupVSImg;

    @SerializedName("home_team_icon")
    public String homeTeamImg;

    @SerializedName("guest_team_icon")
    public String guestTeamImg;

    @SerializedName("ru_mark_icon")
    public String ruMarkImg;

    /**
     * Both this list and matchScore hold StartTime type/value pairs and share StartTime.CREATOR.
     * They are distinguished only by JSON key and by parcel position.
     */
    @SerializedName("match_start_time")
    public List<StartTime> matchStartTime;

    @SerializedName("match_score")
    public List<StartTime> matchScore;

    @SerializedName("home_team_name")
    public String homeTeamName;

    @SerializedName("home_team_tag")
    public String homeTeamTag;

    @SerializedName("guest_team_name")
    public String guestTeamName;

    @SerializedName("guest_team_tag")
    public String guestTeamTag;

    @SerializedName("match_type_txt")
    public String matchTypeTxt;

    /**
     * Bound from match_tag, while matchTypeTxt binds from match_type_txt.
     */
    @SerializedName("match_tag")
    public String matchTypeTag;

    @SerializedName("match_name")
    public String matchName;

    @SerializedName("brief")
    public String brief;

    @SerializedName("serialize_status")
    public String serializeStatus;

    @SerializedName("author")
    public String author;

    @SerializedName("audio_addr")
    public String audioAddr;

    @SerializedName("chapter_entry_info")
    public String chapterEntryInfo;

    @SerializedName("bg_image")
    public String bgImage;

    @SerializedName("func_area")
    public FuncArea funcArea;

    /**
     * Gives Gson and other callers an instance with every field at its default, which the JSON
     * then overwrites key by key.
     */
    public NativeExt() {

    }

    /**
     * Reads values strictly in the order writeToParcel writes them. A Parcel carries no names, so
     * one read that is added, dropped or retyped out of step shifts every later value. For
     * example, reading publishDays before video_episode would decode a string's bytes as an int.
     */
    protected NativeExt(Parcel in) {
        // readParcelable reads the class name that writeParcelable stored, loads it with the given
        // loader and calls that class's CREATOR. A null written on the other side comes back as
        // null.
        pop = in.readParcelable(Pop.class.getClassLoader());
        star_title = in.readString();
        star_subtitle = in.readString();
        btn_txt = in.readString();
        unsub_btn_txt = in.readString();
        sub_btn_txt = in.readString();
        video_title = in.readString();
        online_time = in.readString();
        smallTailType = in.readString();
        star_img = in.readString();
        live_status = in.readString();
        sub_status = in.readString();
        rank_tag = in.readString();
        online_num = in.readString();
        ru_mark = in.readString();
        hichat_img = in.readString();
        chat_icon = in.readString();
        // Returns null when a null list was written, so null and empty stay distinct after a round
        // trip.
        icons = in.createStringArrayList();
        // createTypedArrayList reads the element count, then one CREATOR call per non-null
        // element. A count of -1, which is what writeTypedList writes for a null list, yields
        // null.
        messages = in.createTypedArrayList(NativeMessage.CREATOR);
        chat_status = in.readString();
        image = in.readString();
        mask_color = in.readString();
        none_star = in.readString();
        none_image = in.readString();
        none_image_dark = in.readString();
        empty = in.readString();
        title = in.readString();
        sub_title = in.readString();
        description = in.readString();
        price = in.readString();
        score = in.readString();
        coupon = in.readString();
        onlineTime = in.readString();
        txt_1 = in.readString();
        txt_2 = in.readString();
        btn_1_txt = in.readString();
        btn_2_txt = in.readString();
        user_name = in.readString();
        user_icon = in.readString();
        view_cnt = in.readString();
        sub_count = in.readString();
        moreInfo = in.readString();
        seen_num = in.readString();
        video_num = in.readString();
        bg_color = in.readString();
        public_level = in.readString();
        icon_type = in.readString();
        id = in.readString();
        template_type = in.readString();
        red_dot = in.readString();
        score_tag = in.readString();
        ticket_tag = in.readString();
        hot_tag = in.readString();
        update_timestamp = in.readString();
        head_img = in.readString();
        main_color = in.readString();
        owner_name = in.readString();
        ownerIcon = in.readString();
        house_name = in.readString();
        play_status = in.readString();
        owner_identity = in.readString();
        tag = in.readString();
        coverImage = in.readString();
        ownerIdentityIcon = in.readString();
        image_dark = in.readString();
        image_url = in.readString();
        bg_img_url_dark = in.readString();
        bg_img_url = in.readString();
        live_icon_dark = in.readString();
        live_icon = in.readString();
        online_status = in.readString();
        lotteryTitle = in.readString();
        subLotteryTitle = in.readString();
        lotteryIcon = in.readString();
        voiceTitle = in.readString();
        subVoiceTitle = in.readString();
        voiceIcon = in.readString();
        state = in.readString();
        isPublished = in.readString();
        isAlreadyDraw = in.readString();
        isWinReward = in.readString();
        rewardURL = in.readString();
        rewardName = in.readString();
        days = in.readString();
        isBreak = in.readString();
        voiceTime = in.readString();
        voiceUrl = in.readString();
        roleName = in.readString();
        finishVoiceTask = in.readString();
        hot_icon = in.readString();
        video_episode = in.readString();
        // From here the reads switch to primitives. Each readInt or readLong must sit at the same
        // position as its writeInt or writeLong, in the order int, int, long, int, int.
        publishDays = in.readInt();
        dailyPublishCount = in.readInt();
        totalAssistCount = in.readLong();
        personalDailyAssistLimit = in.readInt();
        personalDailyAssistCount = in.readInt();
        urlLight = in.readString();
        urlDark = in.readString();
        valueText = in.readString();
        rewardPicture = in.readString();
        // Typed lists and nested objects follow, each rebuilt by the CREATOR or class loader of
        // its own element type.
        rewardList = in.createTypedArrayList(RewardList.CREATOR);
        roleCpList = in.createTypedArrayList(RoleCpList.CREATOR);
        dailyHotTab = in.readParcelable(DailyHotTab.class.getClassLoader());
        // Read here, between dailyHotTab and taskProgress, to match its spot in writeToParcel.
        zhanwei = in.readString();
        taskProgress = in.createTypedArrayList(TaskProgress.CREATOR);
        // Both weather-detail reads use the same class. Only their order here assigns the first to
        // weatherDetailInfo and the second to switchCityInfo.
        weatherDetailInfo = in.readParcelable(WeatherDetailInfo.class.getClassLoader());
        switchCityInfo = in.readParcelable(WeatherDetailInfo.class.getClassLoader());
        airQualityInfo = in.readParcelable(AirQualityInfo.class.getClassLoader());
        weatherInfo = in.readParcelable(WeatherInfo.class.getClassLoader());
        wind = in.readString();
        contentType = in.readInt();
        starText = in.readString();
        bkImg = in.readString();
        bkImgDk = in.readString();
        titleImg = in.readString();
        titleImgDk = in.readString();
        borderColor = in.readString();
        borderColorDk = in.readString();
        rankList = in.createTypedArrayList(Rank.CREATOR);
        hideMore = in.readString();
        bgImg = in.readString();
        cupVSImg = in.readString();
        homeTeamImg = in.readString();
        guestTeamImg = in.readString();
        ruMarkImg = in.readString();
        matchStartTime = in.createTypedArrayList(StartTime.CREATOR);
        matchScore = in.createTypedArrayList(StartTime.CREATOR);
        homeTeamName = in.readString();
        homeTeamTag = in.readString();
        guestTeamName = in.readString();
        guestTeamTag = in.readString();
        matchTypeTxt = in.readString();
        matchTypeTag = in.readString();
        matchName = in.readString();
        brief = in.readString();
        serializeStatus = in.readString();
        author = in.readString();
        audioAddr = in.readString();
        chapterEntryInfo = in.readString();
        bgImage = in.readString();
        // The last value in the layout. A new field has to be appended at the same position here
        // and in writeToParcel.
        funcArea = in.readParcelable(FuncArea.class.getClassLoader());
    }

    /**
     * Returning 0 tells Android that the flattened form holds no file descriptors or other special
     * objects.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // writeParcelable stores the object's class name and then its contents; a null pop is
        // written as a null marker that readParcelable turns back into null.
        dest.writeParcelable(pop, flags);
        dest.writeString(star_title);
        dest.writeString(star_subtitle);
        dest.writeString(btn_txt);
        dest.writeString(unsub_btn_txt);
        dest.writeString(sub_btn_txt);
        dest.writeString(video_title);
        dest.writeString(online_time);
        dest.writeString(smallTailType);
        dest.writeString(star_img);
        dest.writeString(live_status);
        dest.writeString(sub_status);
        dest.writeString(rank_tag);
        dest.writeString(online_num);
        dest.writeString(ru_mark);
        dest.writeString(hichat_img);
        dest.writeString(chat_icon);
        // A null list is written as a marker that createStringArrayList turns back into null.
        dest.writeStringList(icons);
        dest.writeTypedList(messages);
        dest.writeString(chat_status);
        dest.writeString(image);
        dest.writeString(mask_color);
        dest.writeString(none_star);
        dest.writeString(none_image);
        dest.writeString(none_image_dark);
        dest.writeString(empty);
        dest.writeString(title);
        dest.writeString(sub_title);
        dest.writeString(description);
        dest.writeString(price);
        dest.writeString(score);
        dest.writeString(coupon);
        dest.writeString(onlineTime);
        dest.writeString(txt_1);
        dest.writeString(txt_2);
        dest.writeString(btn_1_txt);
        dest.writeString(btn_2_txt);
        dest.writeString(user_name);
        dest.writeString(user_icon);
        dest.writeString(view_cnt);
        dest.writeString(sub_count);
        dest.writeString(moreInfo);
        dest.writeString(seen_num);
        dest.writeString(video_num);
        dest.writeString(bg_color);
        dest.writeString(public_level);
        dest.writeString(icon_type);
        dest.writeString(id);
        dest.writeString(template_type);
        dest.writeString(red_dot);
        dest.writeString(score_tag);
        dest.writeString(ticket_tag);
        dest.writeString(hot_tag);
        dest.writeString(update_timestamp);
        dest.writeString(head_img);
        dest.writeString(main_color);
        dest.writeString(owner_name);
        dest.writeString(ownerIcon);
        dest.writeString(house_name);
        dest.writeString(play_status);
        dest.writeString(owner_identity);
        dest.writeString(tag);
        dest.writeString(coverImage);
        dest.writeString(ownerIdentityIcon);
        dest.writeString(image_dark);
        dest.writeString(image_url);
        dest.writeString(bg_img_url_dark);
        dest.writeString(bg_img_url);
        dest.writeString(live_icon_dark);
        dest.writeString(live_icon);
        dest.writeString(online_status);
        dest.writeString(lotteryTitle);
        dest.writeString(subLotteryTitle);
        dest.writeString(lotteryIcon);
        dest.writeString(voiceTitle);
        dest.writeString(subVoiceTitle);
        dest.writeString(voiceIcon);
        dest.writeString(state);
        dest.writeString(isPublished);
        dest.writeString(isAlreadyDraw);
        dest.writeString(isWinReward);
        dest.writeString(rewardURL);
        dest.writeString(rewardName);
        dest.writeString(days);
        dest.writeString(isBreak);
        dest.writeString(voiceTime);
        dest.writeString(voiceUrl);
        dest.writeString(roleName);
        dest.writeString(finishVoiceTask);
        dest.writeString(hot_icon);
        dest.writeString(video_episode);
        // The primitive block, in the order the constructor reads it: publishDays,
        // dailyPublishCount, totalAssistCount as a long, then the two personal assist values.
        dest.writeInt(publishDays);
        dest.writeInt(dailyPublishCount);
        dest.writeLong(totalAssistCount);
        dest.writeInt(personalDailyAssistLimit);
        dest.writeInt(personalDailyAssistCount);
        dest.writeString(urlLight);
        dest.writeString(urlDark);
        dest.writeString(valueText);
        dest.writeString(rewardPicture);
        dest.writeTypedList(rewardList);
        dest.writeTypedList(roleCpList);
        dest.writeParcelable(dailyHotTab, flags);
        // Written between dailyHotTab and taskProgress to match the constructor's read order.
        dest.writeString(zhanwei);
        dest.writeTypedList(taskProgress);
        // The two WeatherDetailInfo values go out in this order, which the constructor relies on
        // to tell them apart.
        dest.writeParcelable(weatherDetailInfo, flags);
        dest.writeParcelable(switchCityInfo, flags);
        dest.writeParcelable(airQualityInfo, flags);
        dest.writeParcelable(weatherInfo, flags);
        dest.writeString(wind);
        dest.writeInt(contentType);
        dest.writeString(starText);
        dest.writeString(bkImg);
        dest.writeString(bkImgDk);
        dest.writeString(titleImg);
        dest.writeString(titleImgDk);
        dest.writeString(borderColor);
        dest.writeString(borderColorDk);
        dest.writeTypedList(rankList);
        dest.writeString(hideMore);
        dest.writeString(bgImg);
        dest.writeString(cupVSImg);
        dest.writeString(homeTeamImg);
        dest.writeString(guestTeamImg);
        dest.writeString(ruMarkImg);
        dest.writeTypedList(matchStartTime);
        dest.writeTypedList(matchScore);
        dest.writeString(homeTeamName);
        dest.writeString(homeTeamTag);
        dest.writeString(guestTeamName);
        dest.writeString(guestTeamTag);
        dest.writeString(matchTypeTxt);
        dest.writeString(matchTypeTag);
        dest.writeString(matchName);
        dest.writeString(brief);
        dest.writeString(serializeStatus);
        dest.writeString(author);
        dest.writeString(audioAddr);
        dest.writeString(chapterEntryInfo);
        dest.writeString(bgImage);
        // funcArea closes the layout, mirroring the final read in the parcel constructor.
        dest.writeParcelable(funcArea, flags);
    }

    /**
     * Android finds this static field by its name CREATOR when it unparcels a NativeExt.
     * createFromParcel delegates to the protected constructor, and newArray returns an array of
     * the requested size with every slot null.
     */
    public static final Creator<NativeExt> CREATOR = new Creator<NativeExt>() {
        @Override
        public NativeExt createFromParcel(Parcel in) {
            return new NativeExt(in);
        }

        @Override
        public NativeExt[] newArray(int size) {
            return new NativeExt[size];
        }
    };

    /**
     * One reward stage with a count, video identifiers and a Reg jump target. Its stage and
     * rewardCount are primitives, so a missing key reads as 0.
     */
    public static class RewardList implements Parcelable, Serializable {
        @SerializedName("stage")
        public int stage;
        @SerializedName("rewardCount")
        public long rewardCount;
        @SerializedName("tvId")
        public String tvId;
        @SerializedName("tvName")
        public String tvName;
        @SerializedName("thumb")
        public String thumb;
        @SerializedName("jump")
        public Reg jump;

        /**
         * The Java name startTime binds from the JSON key videoStartTime.
         */
        @SerializedName("videoStartTime")
        public long startTime;

        public RewardList() {

        }

        /**
         * The parcel layout is an int, a long, three strings, then the Reg jump target, read in
         * the same order writeToParcel writes them.
         */
        protected RewardList(Parcel in) {
            stage = in.readInt();
            rewardCount = in.readLong();
            tvId = in.readString();
            tvName = in.readString();
            thumb = in.readString();
            jump = in.readParcelable(Reg.class.getClassLoader());
        }

        @Override
        public int describeContents() {
            return 0;
        }

        /**
         * Refills an existing instance from a parcel using the same read sequence as the
         * constructor, so the two must be kept identical.
         */
        public void readFromParcel(Parcel in) {
            stage = in.readInt();
            rewardCount = in.readLong();
            tvId = in.readString();
            tvName = in.readString();
            thumb = in.readString();
            jump = in.readParcelable(Reg.class.getClassLoader());
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeInt(stage);
            dest.writeLong(rewardCount);
            dest.writeString(tvId);
            dest.writeString(tvName);
            dest.writeString(thumb);
            dest.writeParcelable(jump, flags);
        }

        /**
         * Used by createTypedArrayList in NativeExt's parcel constructor to rebuild each element
         * of rewardList.
         */
        public static final Creator<RewardList> CREATOR = new Creator<RewardList>() {

            @Override
            public RewardList createFromParcel(Parcel in) {
                return new RewardList(in);
            }

            @Override
            public RewardList[] newArray(int size) {
                return new RewardList[size];
            }
        };
    }

    /**
     * A jump target made of an int business id and a nested BizParams.
     */
    public static class Reg implements Serializable, Parcelable {
        @SerializedName("biz_id")
        public int biz_id;

        @SerializedName("biz_params")
        public BizParams biz_params;

        public Reg() {
        }

        /**
         * Reads the int first and then the nested BizParams, matching the order writeToParcel
         * writes them.
         */
        protected Reg(Parcel in) {
            biz_id = in.readInt();
            biz_params = in.readParcelable(BizParams.class.getClassLoader());
        }

        @Override
        public int describeContents() {
            return 0;
        }

        /**
         * Mirrors the constructor's read sequence exactly, so an existing instance can be reloaded
         * from a parcel.
         */
        public void readFromParcel(Parcel in) {
            biz_id = in.readInt();
            biz_params = in.readParcelable(BizParams.class.getClassLoader());
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            // biz_id goes first as an int, and biz_params follows through BizParams' own
            // writeToParcel.
            dest.writeInt(biz_id);
            dest.writeParcelable(biz_params, flags);
        }


        /**
         * Five string parameters. Its biz_params field is a String and is distinct from
         * Reg.biz_params, which holds this whole object one JSON level up.
         */
        public static class BizParams implements Serializable, Parcelable {
            @SerializedName("biz_sub_id")
            public String biz_sub_id;

            @SerializedName("biz_params")
            public String biz_params;

            @SerializedName("biz_dynamic_params")
            public String biz_dynamic_params;

            @SerializedName("biz_extend_params")
            public String biz_extend_params;

            @SerializedName("biz_statistics")
            public String biz_statistics;

            public BizParams() {
            }

            /**
             * Reads the five strings in declaration order: sub id, params, dynamic, extend,
             * statistics.
             */
            protected BizParams(Parcel in) {
                biz_sub_id = in.readString();
                biz_params = in.readString();
                biz_dynamic_params = in.readString();
                biz_extend_params = in.readString();
                biz_statistics = in.readString();
            }

            @Override
            public int describeContents() {
                return 0;
            }

            /**
             * Same sequence as the constructor, applied to an existing instance.
             */
            public void readFromParcel(Parcel in) {
                biz_sub_id = in.readString();
                biz_params = in.readString();
                biz_dynamic_params = in.readString();
                biz_extend_params = in.readString();
                biz_statistics = in.readString();
            }

            @Override
            public void writeToParcel(Parcel dest, int flags) {
                // The write order matches both read paths.
                dest.writeString(biz_sub_id);
                dest.writeString(biz_params);
                dest.writeString(biz_dynamic_params);
                dest.writeString(biz_extend_params);
                dest.writeString(biz_statistics);
            }

            /**
             * Found by readParcelable through the class loader when Reg unparcels its biz_params.
             */
            public static final Creator<BizParams> CREATOR = new Creator<BizParams>() {
                @Override
                public BizParams createFromParcel(Parcel in) {
                    return new BizParams(in);
                }

                @Override
                public BizParams[] newArray(int size) {
                    return new BizParams[size];
                }
            };
        }

    }

    /**
     * A role or topic card entry holding eight strings. Its count arrives as a string,
     * contentCount, not as a number.
     */
    public static class RoleCpList implements Parcelable, Serializable {
        @SerializedName("jumpUrl")
        public String jumpUrl;
        @SerializedName("cardPicDark")
        public String cardPicDark;
        @SerializedName("cardPicLight")
        public String cardPicLight;
        @SerializedName("topicId")
        public String topicId;
        @SerializedName("words")
        public String words;
        @SerializedName("name")
        public String name;
        @SerializedName("contentCount")
        public String contentCount;
        @SerializedName("detailPic")
        public String detailPic;

        public RoleCpList() {
        }

        /**
         * Reads the eight strings in declaration order, matching writeToParcel.
         */
        protected RoleCpList(Parcel in) {
            jumpUrl = in.readString();
            cardPicDark = in.readString();
            cardPicLight = in.readString();
            topicId = in.readString();
            words = in.readString();
            name = in.readString();
            contentCount = in.readString();
            detailPic = in.readString();
        }

        @Override
        public int describeContents() {
            return 0;
        }

        /**
         * Repeats the constructor's sequence so an existing instance can be reloaded.
         */
        public void readFromParcel(Parcel in) {
            jumpUrl = in.readString();
            cardPicDark = in.readString();
            cardPicLight = in.readString();
            topicId = in.readString();
            words = in.readString();
            name = in.readString();
            contentCount = in.readString();
            detailPic = in.readString();
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(jumpUrl);
            dest.writeString(cardPicDark);
            dest.writeString(cardPicLight);
            dest.writeString(topicId);
            dest.writeString(words);
            dest.writeString(name);
            dest.writeString(contentCount);
            dest.writeString(detailPic);
        }

        /**
         * Passed to createTypedArrayList for roleCpList in NativeExt's parcel constructor.
         */
        public static final Creator<RoleCpList> CREATOR = new Creator<RoleCpList>() {

            @Override
            public RoleCpList createFromParcel(Parcel in) {
                return new RoleCpList(in);
            }

            @Override
            public RoleCpList[] newArray(int size) {
                return new RoleCpList[size];
            }
        };
    }

    /**
     * Wraps a single list of Nav bound from the JSON key nav.
     */
    public static class DailyHotTab implements Parcelable, Serializable {
        @SerializedName("nav")
        public List<Nav> navs;

        /**
         * Rebuilds the list with Nav.CREATOR. A null list written on the other side comes back as
         * null.
         */
        protected DailyHotTab(Parcel in) {
            navs = in.createTypedArrayList(Nav.CREATOR);
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            // The only value written, so this object's layout is just the typed list.
            dest.writeTypedList(navs);
        }

        /**
         * Found through the class loader when NativeExt reads dailyHotTab.
         */
        public static final Creator<DailyHotTab> CREATOR = new Creator<DailyHotTab>() {
            @Override
            public DailyHotTab createFromParcel(Parcel in) {
                return new DailyHotTab(in);
            }

            @Override
            public DailyHotTab[] newArray(int size) {
                return new DailyHotTab[size];
            }
        };
    }

    /**
     * One stage of a medal task. Its counters are primitive ints, so absent keys read as 0;
     * wearing is a boolean carried in the parcel as one byte.
     */
    public static class TaskProgress implements Serializable, Parcelable {
        @SerializedName("stage")
        public int stage;
        @SerializedName("days")
        public int days;
        @SerializedName("medalIcon")
        public String medalIcon;
        @SerializedName("medalName")
        public String medalName;
        @SerializedName("completeIcon")
        public String completeIcon;
        @SerializedName("medalCode")
        public String medalCode;
        @SerializedName("wearing")
        public boolean wearing;
        @SerializedName("processTotalCount")
        public int processTotalCount;
        @SerializedName("processCount")
        public int processCount;
        @SerializedName("loveCount")
        public int loveCount;
        @SerializedName("loveFactor")
        public int loveFactor;
        @SerializedName("status")
        public int status;

        public TaskProgress() {

        }

        /**
         * The layout is two ints, four strings, one byte for wearing, then five ints.
         */
        protected TaskProgress(Parcel in) {
            stage = in.readInt();
            days = in.readInt();
            medalIcon = in.readString();
            medalName = in.readString();
            completeIcon = in.readString();
            medalCode = in.readString();
            // Any nonzero byte reads as true, and writeToParcel only ever writes 1 or 0.
            wearing = in.readByte() != 0;
            processTotalCount = in.readInt();
            processCount = in.readInt();
            loveCount = in.readInt();
            loveFactor = in.readInt();
            status = in.readInt();
        }

        @Override
        public int describeContents() {
            return 0;
        }

        /**
         * Same read order as the constructor, so an existing instance can be reloaded.
         */
        public void readFromParcel(Parcel in) {
            stage = in.readInt();
            days = in.readInt();
            medalIcon = in.readString();
            medalName = in.readString();
            completeIcon = in.readString();
            medalCode = in.readString();
            wearing = in.readByte() != 0;
            processTotalCount = in.readInt();
            processCount = in.readInt();
            loveCount = in.readInt();
            loveFactor = in.readInt();
            status = in.readInt();
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeInt(stage);
            dest.writeInt(days);
            dest.writeString(medalIcon);
            dest.writeString(medalName);
            dest.writeString(completeIcon);
            dest.writeString(medalCode);
            // The boolean is encoded as 1 for true and 0 for false, decoded by the != 0 test on
            // the read side.
            dest.writeByte((byte) (wearing ? 1 : 0));
            dest.writeInt(processTotalCount);
            dest.writeInt(processCount);
            dest.writeInt(loveCount);
            dest.writeInt(loveFactor);
            dest.writeInt(status);
        }

        /**
         * Used by createTypedArrayList for taskProgress in NativeExt's parcel constructor.
         */
        public static final Creator<TaskProgress> CREATOR = new Creator<TaskProgress>() {

            @Override
            public TaskProgress createFromParcel(Parcel in) {
                return new TaskProgress(in);
            }

            @Override
            public TaskProgress[] newArray(int size) {
                return new TaskProgress[size];
            }
        };
    }

    /**
     * An icon, a text and a button event string. It backs both weatherDetailInfo and
     * switchCityInfo in NativeExt.
     */
    public static class WeatherDetailInfo implements Parcelable, Serializable {
        @SerializedName("icon")
        public String icon;
        @SerializedName("text")
        public String text;
        @SerializedName("btn_event")
        public String btn_event;

        public WeatherDetailInfo() {

        }

        /**
         * Reads icon, text and btn_event in the order writeToParcel writes them.
         */
        protected WeatherDetailInfo(Parcel in) {
            icon = in.readString();
            text = in.readString();
            btn_event = in.readString();
        }

        @Override
        public int describeContents() {
            return 0;
        }

        /**
         * Identical sequence to the constructor, for reloading an existing instance.
         */
        public void readFromParcel(Parcel in) {
            icon = in.readString();
            text = in.readString();
            btn_event = in.readString();
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            // The write order matches both read paths.
            dest.writeString(icon);
            dest.writeString(text);
            dest.writeString(btn_event);
        }

        public static final Creator<WeatherDetailInfo> CREATOR = new Creator<WeatherDetailInfo>() {

            @Override
            public WeatherDetailInfo createFromParcel(Parcel in) {
                return new WeatherDetailInfo(in);
            }

            @Override
            public WeatherDetailInfo[] newArray(int size) {
                return new WeatherDetailInfo[size];
            }
        };
    }

    /**
     * Three air-quality strings. The parcel order is desc, index, color, which differs from the
     * declaration order here.
     */
    public static class AirQualityInfo implements Parcelable, Serializable {
        @SerializedName("currentAqiIndex")
        public String currentAqiIndex;
        @SerializedName("currentAqiDesc")
        public String currentAqiDesc;
        @SerializedName("currentAqiColor")
        public String currentAqiColor;

        public AirQualityInfo() {

        }

        /**
         * Reads desc before index to match writeToParcel. Following the declaration order instead
         * would swap the two values after a round trip.
         */
        protected AirQualityInfo(Parcel in) {
            currentAqiDesc = in.readString();
            currentAqiIndex = in.readString();
            currentAqiColor = in.readString();
        }

        @Override
        public int describeContents() {
            return 0;
        }

        /**
         * Uses the same desc, index, color order as the constructor.
         */
        public void readFromParcel(Parcel in) {
            currentAqiDesc = in.readString();
            currentAqiIndex = in.readString();
            currentAqiColor = in.readString();
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            // This order is the layout both read paths follow.
            dest.writeString(currentAqiDesc);
            dest.writeString(currentAqiIndex);
            dest.writeString(currentAqiColor);
        }

        public static final Creator<AirQualityInfo> CREATOR = new Creator<AirQualityInfo>() {

            @Override
            public AirQualityInfo createFromParcel(Parcel in) {
                return new AirQualityInfo(in);
            }

            @Override
            public AirQualityInfo[] newArray(int size) {
                return new AirQualityInfo[size];
            }
        };
    }

    /**
     * Current weather strings. The background image field binds from the key currentWeatherWebp
     * rather than from a name matching the field.
     */
    public static class WeatherInfo implements Parcelable, Serializable {
        @SerializedName("currentWeatherStatus")
        public String currentWeatherStatus;
        @SerializedName("currentTemperature")
        public String currentTemperature;
        @SerializedName("currentWeatherIcon")
        public String currentWeatherIcon;
        @SerializedName("currentWeatherWebp")
        public String currentWeatherBgImg;
        @SerializedName("currentWeatherGradient")
        public String currentWeatherGradient;

        public WeatherInfo() {

        }

        /**
         * Reads the five strings in declaration order, matching writeToParcel.
         */
        protected WeatherInfo(Parcel in) {
            currentWeatherStatus = in.readString();
            currentTemperature = in.readString();
            currentWeatherIcon = in.readString();
            currentWeatherBgImg = in.readString();
            currentWeatherGradient = in.readString();
        }

        @Override
        public int describeContents() {
            return 0;
        }

        /**
         * Same sequence as the constructor, applied to an existing instance.
         */
        public void readFromParcel(Parcel in) {
            currentWeatherStatus = in.readString();
            currentTemperature = in.readString();
            currentWeatherIcon = in.readString();
            currentWeatherBgImg = in.readString();
            currentWeatherGradient = in.readString();
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            // The write order matches both read paths.
            dest.writeString(currentWeatherStatus);
            dest.writeString(currentTemperature);
            dest.writeString(currentWeatherIcon);
            dest.writeString(currentWeatherBgImg);
            dest.writeString(currentWeatherGradient);
        }

        public static final Creator<WeatherInfo> CREATOR = new Creator<WeatherInfo>() {

            @Override
            public WeatherInfo createFromParcel(Parcel in) {
                return new WeatherInfo(in);
            }

            @Override
            public WeatherInfo[] newArray(int size) {
                return new WeatherInfo[size];
            }
        };
    }

    /**
     * One ranked entry. Its position, rankIndex, is a string bound from rank, and poster binds
     * from img.
     */
    public static class Rank implements Parcelable, Serializable {
        @SerializedName("qipu_id")
        public String qipuId;
        @SerializedName("qipu_name")
        public String qipuName;
        @SerializedName("rank")
        public String rankIndex;
        @SerializedName("img")
        public String poster;
        @SerializedName("rec_word")
        public String recWord;

        /**
         * Reads id, name, rank, poster and recommendation word in the order they are written.
         */
        protected Rank(Parcel in) {
            qipuId = in.readString();
            qipuName = in.readString();
            rankIndex = in.readString();
            poster = in.readString();
            recWord = in.readString();
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            // The same five strings in the same order as the constructor.
            dest.writeString(qipuId);
            dest.writeString(qipuName);
            dest.writeString(rankIndex);
            dest.writeString(poster);
            dest.writeString(recWord);
        }

        public static final Creator<Rank> CREATOR = new Creator<Rank>() {
            @Override
            public Rank createFromParcel(Parcel in) {
                return new Rank(in);
            }

            @Override
            public Rank[] newArray(int size) {
                return new Rank[size];
            }
        };
    }

    /**
     * A type/value string pair, reused for both match start time and match score.
     */
    public static class StartTime implements Parcelable, Serializable {
        @SerializedName("type")
        public String type;
        @SerializedName("value")
        public String value;

        /**
         * Reads type first and then value, mirroring writeToParcel.
         */
        protected StartTime(Parcel in) {
            type = in.readString();
            value = in.readString();
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            // Writes type first and then value; the constructor depends on this order.
            dest.writeString(type);
            dest.writeString(value);
        }

        public static final Creator<StartTime> CREATOR = new Creator<StartTime>() {
            @Override
            public StartTime createFromParcel(Parcel in) {
                return new StartTime(in);
            }

            @Override
            public StartTime[] newArray(int size) {
                return new StartTime[size];
            }
        };
    }

    /**
     * Function-area state for a card. Its counts are strings, while the two control flags are
     * booleans.
     */
    public static class FuncArea implements Parcelable, Serializable {
        @SerializedName("shelf_status")
        public String shelfStatus;
        @SerializedName("like_count")
        public String likeCount;
        @SerializedName("like_control")
        public boolean likeControl;
        @SerializedName("like_status")
        public String likeStatus;
        @SerializedName("liked_count")
        public String likedCount;
        @SerializedName("comment_count")
        public String commentCount;
        @SerializedName("comment_control")
        public boolean commentControl;

        /**
         * Reads shelfStatus, likeCount and commentCount, then two bytes for likeControl and
         * commentControl. The booleans come after the strings, unlike their declaration order.
         */
        protected FuncArea(Parcel in) {
            shelfStatus = in.readString();
            likeCount = in.readString();
            commentCount = in.readString();
            likeControl = in.readByte() != 0;
            commentControl = in.readByte() != 0;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        /**
         * Writes the three strings first and then the two flags as 1 or 0 bytes, matching the
         * constructor's reads.
         */
        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(shelfStatus);
            dest.writeString(likeCount);
            dest.writeString(commentCount);
            dest.writeByte((byte) (likeControl ? 1 : 0));
            dest.writeByte((byte) (commentControl ? 1 : 0));
        }

        public static final Creator<FuncArea> CREATOR = new Creator<FuncArea>() {
            @Override
            public FuncArea createFromParcel(Parcel in) {
                return new FuncArea(in);
            }

            @Override
            public FuncArea[] newArray(int size) {
                return new FuncArea[size];
            }
        };
    }

    public static class Pop implements Serializable ,Parcelable{
        public String type;
        public List<String> options;
        public List<PopTags> popTags;
        public String title;

        /**
         * Reads type, the options string list, the PopTags list and title, in the order
         * writeToParcel writes them.
         */
        protected Pop(Parcel in) {
            type = in.readString();
            options = in.createStringArrayList();
            popTags = in.createTypedArrayList(PopTags.CREATOR);
            title = in.readString();
        }
        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            // Mirrors the constructor: a string, a string list, a typed list, then a string.
            dest.writeString(type);
            dest.writeStringList(options);
            dest.writeTypedList(popTags);
            dest.writeString(title);
        }
        public static final Creator<Pop> CREATOR = new Creator<Pop>() {

            @Override
            public Pop createFromParcel(Parcel source) {
                return new Pop(source);
            }

            @Override
            public Pop[] newArray(int size) {
                return new Pop[size];
            }
        };
    }
    /**
     * A tag with its action type and event id, each bound to a JSON key of the same name as the
     * field.
     */
    public static class PopTags implements Serializable, Parcelable {
        public String tag;
        public String actionType;
        public String eventId;

        /**
         * Reads the three strings in declaration order, matching writeToParcel.
         */
        protected PopTags(Parcel in) {
            tag = in.readString();
            actionType = in.readString();
            eventId = in.readString();
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            // Writes tag, actionType and eventId, the order Pop's createTypedArrayList relies on
            // when it rebuilds each element.
            dest.writeString(tag);
            dest.writeString(actionType);
            dest.writeString(eventId);
        }

        public static final Creator<PopTags> CREATOR = new Creator<PopTags>() {
            @Override
            public PopTags createFromParcel(Parcel in) {
                return new PopTags(in);
            }

            @Override
            public PopTags[] newArray(int size) {
                return new PopTags[size];
            }
        };
    }
}
