/*
 * Fills one BaseDanmaku from the child elements of a single bullet entry as the SAX handler
 * delivers them. handleTag receives each element's name and text and writes typed fields onto the
 * danmaku, unescaping entities in the text fields. Any name it does not match goes to parseExtra,
 * which keeps the extra values in a DanmakuFlags object stored as the danmaku's tag. The closing
 * bulletInfo element adds the danmaku to the shared DanmakuData unless the type or version check
 * marked it filtered, then tells the parser the item has ended.
 */
package danmaku.parser;

import android.text.TextUtils;
import android.util.Pair;

import com.velreren.danmaku.danmaku.custom.DanmakuZVersion;
import com.velreren.danmaku.danmaku.model.BaseDanmaku;
import com.velreren.danmaku.danmaku.model.DanmakuFlags;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import danmaku.color.ColorCache;
import danmaku.handler.DanmakuData;
import danmaku.handler.TagHandler;
import danmaku.util.DanmakuLog;
import danmaku.util2.DanmakuUtils;
import player.codes.CodeTypeTable;

/**
 * Holds one danmaku and a filter-count map shared with the caller; the type and version flags only
 * take effect if their elements arrive before bulletInfo.
 */
public class DanmakuAttributeParser extends TagHandler<DanmakuXmlParser.DanmakuSaxHandler> {

    private final static String TAG = "a";

    private BaseDanmaku danmaku;

    // XML entities replaced in text values
    private static final List<Pair<String, String>> ENTITIES = new ArrayList<Pair<String, String>>();

    /**
     * Counters keyed by filter reason, owned by the constructor's caller; this class writes only
     * the key versionFilter.
     */
    private HashMap<String, Integer> filterCounts;

    static {
        // Entities are replaced in list order, so "&amp;lt;" first becomes "&lt;" and then "<".
        ENTITIES.add(new Pair("&amp;", "&"));
        ENTITIES.add(new Pair("&quot;", "\""));
        ENTITIES.add(new Pair("&gt;", ">"));
        ENTITIES.add(new Pair("&lt;", "<"));
    }

    public DanmakuAttributeParser(DanmakuData data, DanmakuXmlParser.DanmakuSaxHandler parser,
                                  BaseDanmaku item, HashMap<String, Integer> d) {
        super(data, parser);
        danmaku = item;
        filterCounts = d;
    }

    /**
     * Applies each ENTITIES pair in order with String.replaceAll, which treats the entity as a
     * regular expression; these entities contain no metacharacters, so they match literally. For
     * example, "&quot;x&quot;" becomes "x" wrapped in plain double quotes. The contains check
     * skips a replacement when the entity is absent.
     */
    private String unescapeEntities(String text) {
        for (Pair<String, String> p : ENTITIES) {
            if (text.contains(p.first)) {
                text = text.replaceAll(p.first, p.second);
            }
        }

        return text;
    }

    /**
     * Reuses the DanmakuFlags already in the tag, or creates one, so values from several elements
     * build up on the same object; unlisted names are ignored. Numeric cases need decimal text, or
     * NumberFormatException reaches the caller. Boolean cases are true only for the exact text
     * "true".
     */
    private void parseExtra(String tag, StringBuffer val) {
        DanmakuFlags flags = (DanmakuFlags) danmaku.getTag();
        if (flags == null) {
            flags = new DanmakuFlags();
            danmaku.setTag(flags);
        }

        switch (tag) {
            case "dissCount": {
                flags.setDissCount(Integer.parseInt(val.toString()));
                break;
            }
            case "isFirstWaterFall": {
                flags.setFirstWaterFall("true".equals(val.toString()));
                break;
            }
            case "halfScreenShow":
                flags.setHalfScreenShow(Integer.parseInt(val.toString()));
                break;
            case "scoreLevel":
                flags.setScoreLevel(Integer.parseInt(val.toString()));
                break;
            case "gagEventId":
                flags.setGagEventId(Long.parseLong(val.toString()));
                break;
            case "spoiler":
                flags.setSpoiler("true".equals(val.toString()));
                break;
            case "plusCount":
                flags.setPlusCount(Integer.parseInt(val.toString()));
                break;
            case "isShowLike":
                flags.setShowLike("true".equals(val.toString()));
                break;
            case "isShowLikeTest":
                // An empty value keeps whatever showLikeTest value the flags already had, whereas
                // isShowLike sets false on any text other than "true".
                if (!TextUtils.isEmpty(val.toString())) {
                    flags.setShowLikeTest("true".equals(val.toString()));
                }
                break;
            case "src":
                flags.setSrc(Integer.parseInt(val.toString()));
                break;
            case "gagResources":
                flags.setGagResources(val.toString());
                break;
            default:
                break;
        }

        danmaku.setTag(flags);
    }

    @Override
    public void handleTag(String tag, StringBuffer val) {
        switch (tag) {
            case "contentType":
                danmaku.index = Integer.parseInt(val.toString());
                // Assigns and tests in one step: a contentType not flagged in CodeTypeTable marks
                // the danmaku type-filtered, which later stops bulletInfo from adding it.
                if (danmaku.typeFiltered = !CodeTypeTable.isFlagged(danmaku.index)) {
                    DanmakuLog.warning(TAG, " type filtered, danmaku:%s", danmaku);
                }
                break;
            case "contentId":
                danmaku.setId(unescapeEntities(val.toString()));
                break;
            case "content": {
                // The unescaped text feeds the line layout, the raw text and the valid-character
                // check, so all three see the same string.
                String text = unescapeEntities(val.toString());

                DanmakuUtils.setTextLines(danmaku, text);
                danmaku.setRawText(text);
                danmaku.setHasValidChar(DanmakuUtils.hasValidChar(text));
                break;
            }
            case "parentId": {
                danmaku.setParentId(unescapeEntities(val.toString()));
                break;
            }
            case "avatarId":
                danmaku.avatarId = Integer.parseInt(val.toString());
                break;
            case "likeCount":
                danmaku.setLikeCount(Integer.parseInt(val.toString()));
                break;
            case "avatarVipLevel":
                danmaku.setAvatarVipLevel(Integer.parseInt(val.toString()));
                break;
            case "icon":
                danmaku.setIcon(val.toString());
                break;
            case "senderAvatar":
                danmaku.setIconUrl(val.toString());
                break;
            case "name":
                danmaku.setDisplayName(val.toString());
                break;
            case "desc":
                danmaku.setDesc(val.toString());
                break;
            case "color":
                // Parses the color as hex and forces full alpha, so "ff0000" becomes 0xFFFF0000
                // before the style lookup. Every coloured danmaku gets the same black shadow with
                // alpha 0x99.
                danmaku.setTextStyle(ColorCache.getInstance().getStyle(Integer.parseInt(val.toString(), 16) | 0xFF000000));
                danmaku.textShadowColor = 0x99000000;
                break;
            case "showTime":
                // showTime arrives in seconds and is stored in milliseconds: "12" becomes 12000.
                danmaku.setTime(Long.parseLong(val.toString()) * 1000);
                break;
            case "specialEffectType":
                // Here and in the other isEmpty-guarded cases, empty text leaves the field
                // unchanged, while the unguarded numeric cases would throw on empty text.
                if (!TextUtils.isEmpty(val.toString())) {
                    danmaku.specialEffectType = Integer.parseInt(val.toString());
                }
                break;
            case "anchorId":
                danmaku.anchorId = val.toString();
                break;
            case "picL":
                danmaku.setImageUrl(val.toString());
                break;
            case "votePicture":
                danmaku.setVotePicture(val.toString());
                break;
            case "nameColor":
                danmaku.setNameColor(val.toString());
                break;
            case "rhymeHits":
                if (!TextUtils.isEmpty(val.toString())) {
                    danmaku.rhymeHits = val.toString();
                }
                break;
            case "legendaryWord":
                if (!TextUtils.isEmpty(val.toString())) {
                    danmaku.setContent(val.toString());
                }
                break;
            case "legendaryEvent":
                if (!TextUtils.isEmpty(val.toString())) {
                    danmaku.setLegendaryEvent(Integer.parseInt(val.toString()));
                }
                break;
            case "uid":
                danmaku.setUid(val.toString());
                break;
            case "starNickname":
                danmaku.setStarNickname(val.toString());
                break;
            case "starPicture":
                danmaku.setStarPicture(val.toString());
                break;
            case "emotionType":
                if (!TextUtils.isEmpty(val.toString())) {
                    danmaku.emotionType = Integer.parseInt(val.toString());
                }
                break;
            case "variableEffectId":
                if (!TextUtils.isEmpty(val.toString())) {
                    danmaku.setVariableEffectId(Integer.parseInt(val.toString()));
                }
                break;
            case "grossType":
                danmaku.setSource(val.toString());
                break;
            case "mentionedTitle":
                danmaku.setMentionedTitle(unescapeEntities(val.toString()));
                break;
            case "mentionedTvid":
                danmaku.setMentionedTvid(unescapeEntities(val.toString()));
                break;
            case "subType":
                danmaku.setSubType(Integer.parseInt(val.toString()));
                break;
            case "bulletInfo":
                // bulletInfo closes the entry. The danmaku is added only when neither filter flag
                // is set, but endItem runs either way so the parser moves on.
                if (!danmaku.versionFiltered && !danmaku.typeFiltered) {
                    getData().addDanmaku(danmaku);
                }
                getParser().endItem();
                break;
            case "GPhone":
                // An unsupported version marks the danmaku and bumps the versionFilter count: with
                // no entry yet the count becomes 1, and with 3 already stored it becomes 4.
                if (!DanmakuZVersion.isSupported(val.toString())) {
                    danmaku.versionFiltered = true;
                    DanmakuLog.warning(TAG, " version filtered, danmaku:%s", danmaku);
                    int count = 1;
                    if (filterCounts.containsKey("versionFilter")) {
                        count += filterCounts.get("versionFilter");
                    }
                    filterCounts.put("versionFilter", count);

                }
                break;
            default:
                // Every name not matched above is tried as a flag.
                parseExtra(tag, val);
                break;
        }
    }
}
