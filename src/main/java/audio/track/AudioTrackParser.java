/*
 * Turns player-core audio language entries and a movie JSON response into audio-track,
 * authorization and subtitle models. Most parsers walk one of two branches of the response:
 * data.program.audio, an array of per-track objects keyed by "cf", "lid" and "ct", or data.ctl,
 * which holds control objects such as "am", "aoe", "ut" and "audio_ext". They return null, -1 or
 * an empty result at the first missing level. fillAudioTrackInfo runs the field parsers over one
 * response and overwrites the matching AudioTrackInfo fields, while createAudioTrackInfo fills its
 * track list from core entries. parseAudioTracks and updateLangDes then read that list: the first
 * appends its first type-0 track, and the second copies server names and sort order onto its
 * tracks by language id. When data carries "liveType", the Dolby and ut parsers are skipped and
 * vut comes from PlayerRateUtils instead.
 */
package audio.track;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.iqiyi.video.qyplayersdk.player.data.model.AudioAuth;
import com.iqiyi.video.qyplayersdk.player.data.model.AudioTrack;
import com.iqiyi.video.qyplayersdk.player.data.model.AudioTrackInfo;
import com.iqiyi.video.qyplayersdk.player.data.model.IQHimeroAudioAuth;
import com.iqiyi.video.qyplayersdk.player.data.model.SubTitleGson;
import com.iqiyi.video.qyplayersdk.player.data.model.SubTitleItemGson;
import com.iqiyi.video.qyplayersdk.player.data.model.SubtitleInfo;
import com.iqiyi.video.qyplayersdk.player.data.utils.PlayerRateUtils;
import com.norvabex.player.mctoplayer.MctoPlayerAudioTrackLanguage;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

import app.log4.PlayerLog;
import app.logging.Logger2;

public final class AudioTrackParser {
    /**
     * Copies the core entry's lang, type, channel_type and extend_info into an AudioTrack. A null
     * entry yields a fallback track built with the same (language, type, channel) constructor used
     * in fillAudioTracks, so it has language 0, type 0 and sound channel 2.
     */
    public static AudioTrack toAudioTrack(MctoPlayerAudioTrackLanguage langEntry) {
        return langEntry != null
                ? new AudioTrack(langEntry.lang, langEntry.type, langEntry.channel_type, langEntry.extend_info)
                : new AudioTrack(0, 0, 2);

    }

    /**
     * Reverse of toAudioTrack, passing language, type, sound channel and extend info in that
     * order. A null track yields an entry from the no-argument constructor rather than null.
     */
    public static MctoPlayerAudioTrackLanguage toLanguageEntry(AudioTrack audioTrack) {
        return audioTrack != null
                ? new MctoPlayerAudioTrackLanguage(audioTrack.getLanguage(), audioTrack.getType(), audioTrack.getSoundChannel(), audioTrack.getExtendInfo())
                : new MctoPlayerAudioTrackLanguage();
    }

    /**
     * jsonObject must not be null, because every helper called here dereferences it directly. Each
     * setter is always called, so a field whose section is missing from this response is
     * overwritten with null, -1 or an empty map rather than keeping an older value. The aoe auth
     * comes from data.ctl.aoe, and the audio-vivid auth comes from the matching data.program.audio
     * entry.
     */
    public static AudioTrackInfo fillAudioTrackInfo(JSONObject jsonObject, AudioTrackInfo audioTrackInfo) {
        if (audioTrackInfo == null) {
            audioTrackInfo = new AudioTrackInfo();
        }
        audioTrackInfo.setVut(parseVut(jsonObject));
        audioTrackInfo.setUt(parseUt(jsonObject));
        audioTrackInfo.setDolbyS(parseDolbyS(jsonObject));
        audioTrackInfo.setDolbyCType(parseDolbyCType(jsonObject));
        audioTrackInfo.setAudioAuth(parseAudioAuth(jsonObject));
        audioTrackInfo.setAllBitAudioTrack(parseAudioWithBit(jsonObject));
        audioTrackInfo.setIQHimeroAudioAuth(parseAoe(jsonObject));
        audioTrackInfo.setAudioVividAudioAuth(parseAudioVivid(jsonObject));
        return audioTrackInfo;
    }

    /**
     * Always replaces the track list with a new list, so tracks added earlier are dropped. A null
     * array gives an empty list, and null elements are skipped; for example, [A, null, B] yields
     * two tracks in that order.
     */
    public static AudioTrackInfo createAudioTrackInfo(MctoPlayerAudioTrackLanguage[] languageList, AudioTrackInfo audioTrackInfo) {
        if (audioTrackInfo == null) {
            audioTrackInfo = new AudioTrackInfo();
        }
        List<AudioTrack> allAudioTracks = new ArrayList<>();
        if (languageList != null) {
            for (int i = 0; i < languageList.length; i++) {
                MctoPlayerAudioTrackLanguage langEntry = languageList[i];
                if (langEntry != null) {
                    allAudioTracks.add(new AudioTrack(langEntry.lang, langEntry.type, langEntry.channel_type, langEntry.extend_info));
                }
            }
        }
        audioTrackInfo.setAllAudioTracks(allAudioTracks);
        PlayerLog.debugArgs("PLAY_SDK", "createAudioTrackInfo:", audioTrackInfo);
        return audioTrackInfo;
    }

    /**
     * Returns null when the full subtitle JSON is empty or Gson yields null for it. The current
     * subtitle is parsed only when cur is non-empty, so an empty cur leaves it unset. Gson parse
     * errors are not caught here and reach the caller.
     */
    public static SubtitleInfo parseSubtitle(String all, String cur) {
        if (TextUtils.isEmpty(all)) {
            return null;
        } else {
            SubTitleGson subTitleGson = (new Gson()).fromJson(all, SubTitleGson.class);
            if (subTitleGson == null) {
                return null;
            } else {
                SubtitleInfo subtitleInfo = new SubtitleInfo();
                subtitleInfo.setAllSubTitles(subTitleGson);
                if (!TextUtils.isEmpty(cur)) {
                    SubTitleItemGson subTitleItemGson = (new Gson()).fromJson(cur, SubTitleItemGson.class);
                    subtitleInfo.setCurrentSubTitle(subTitleItemGson);
                }

                PlayerLog.debugArgs("PLAY_SDK", " subtitle: ", subtitleInfo);
                return subtitleInfo;
            }
        }
    }

    /**
     * Never returns null: a missing audio_ext entry still gives a fresh AudioInBitInfo, so callers
     * can read its fields without a check. Any key absent from a present entry reads as 0 through
     * optInt.
     */
    private static AudioTrackInfo.AudioInBitInfo parseAudioInBit(JSONObject audioItem) {
        AudioTrackInfo.AudioInBitInfo audioInBitInfo = new AudioTrackInfo.AudioInBitInfo();
        if (audioItem == null) {
            return audioInBitInfo;
        } else {
            audioInBitInfo.setCt_2(audioItem.optInt("ct_2"));
            audioInBitInfo.setCt_3(audioItem.optInt("ct_3"));
            audioInBitInfo.setCt_4(audioItem.optInt("ct_4"));
            audioInBitInfo.setCt_7(audioItem.optInt("ct_7"));
            audioInBitInfo.setWanos_ct_1(audioItem.optInt("wanos_ct_1"));
            audioInBitInfo.setWanos_ct_2(audioItem.optInt("wanos_ct_2"));
            audioInBitInfo.setWanos_ct_8(audioItem.optInt("wanos_ct_8"));
            return audioInBitInfo;
        }
    }

    /**
     * Follows data.ctl.am, returning null if any of the three levels is missing; jsonObj itself
     * must be non-null. Missing "t", "a" or "e" read as 0, a missing "url" reads as an empty
     * string, and ut or vut are null when their arrays are absent.
     */
    public static AudioAuth parseAudioAuth(JSONObject jsonObj) {
        JSONObject data = jsonObj.optJSONObject("data");
        if (data == null) {
            return null;
        } else {
            JSONObject ctl = data.optJSONObject("ctl");
            if (ctl == null) {
                return null;
            } else {
                JSONObject audioAuth = ctl.optJSONObject("am");
                if (audioAuth == null) {
                    return null;
                } else {
                    AudioAuth audioAuthInfo = new AudioAuth();
                    audioAuthInfo.setTime(audioAuth.optInt("t"));
                    audioAuthInfo.setAuthInfo(audioAuth.optInt("a"));
                    audioAuthInfo.setVersion(audioAuth.optInt("e"));
                    audioAuthInfo.setUts(parseIntArray(audioAuth, "ut"));
                    audioAuthInfo.setVuts(parseIntArray(audioAuth, "vut"));
                    audioAuthInfo.setUrl(audioAuth.optString("url"));
                    return audioAuthInfo;
                }
            }
        }
    }

    /**
     * Never returns null: a missing jsonObj, data or program gives an empty list, and the
     * AudioTrackInfo list is then not consulted. With currentTrackOnly set, only entries flagged
     * "_selected" are taken from the JSON.
     */
    public static List<AudioTrack> parseAudioTracks(JSONObject jsonObj, AudioTrackInfo audioTrackInfo, boolean currentTrackOnly) {
        List<AudioTrack> trackList = new ArrayList<>();
        if (jsonObj == null) {
            return trackList;
        } else {
            JSONObject data = jsonObj.optJSONObject("data");
            if (data == null) {
                return trackList;
            } else {
                JSONObject program = data.optJSONObject("program");
                if (program == null) {
                    return trackList;
                } else {
                    fillAudioTracks(trackList, program, currentTrackOnly);
                    if (audioTrackInfo != null) {
                        // Appends the first type-0 track already held in audioTrackInfo, and only
                        // that one, because of the break. The same object is added, so later
                        // changes to it show in both lists.
                        List<AudioTrack> sdkTrackList = audioTrackInfo.getAllAudioTracks();
                        if (sdkTrackList != null) {
                            Iterator iterator = sdkTrackList.iterator();

                            while (iterator.hasNext()) {
                                AudioTrack track = (AudioTrack) iterator.next();
                                if (track.getType() == 0) {
                                    trackList.add(track);
                                    break;
                                }
                            }
                        }
                    }

                    PlayerLog.debugArgs("PLAY_SDK", "parseAudioTraceFromMovieJson:", trackList);
                    return trackList;
                }
            }
        }
    }

    /**
     * Gives -1 when data is missing or when data has "liveType"; otherwise it takes the value from
     * the first Dolby audio entry.
     */
    private static int parseDolbyCType(JSONObject jsonObject) {
        int c_type = -1;
        JSONObject data = jsonObject.optJSONObject("data");
        if (data != null) {
            if (!data.has("liveType")) {
                c_type = parseDolbyCTypeFromAudio(data);
            }

            return c_type;
        } else {
            return c_type;
        }
    }

    /**
     * Scans program.audio in order, and the first entry that has a "vut" key and a "cf" equal to
     * the string "dolby" decides the result. For example, [{cf:"aac"}, {cf:"dolby", vut:[1],
     * ctype:3}] gives 3. A matching entry without "ctype" gives -1 and ends the scan. An element
     * that is not an object throws in getJSONObject, is logged and skipped.
     */
    private static int parseDolbyCTypeFromAudio(JSONObject data) {
        if (data == null) {
            return -1;
        } else {
            JSONObject program = data.optJSONObject("program");
            if (program == null) {
                return -1;
            } else {
                JSONArray audio = program.optJSONArray("audio");
                if (audio != null && audio.length() > 0) {
                    int array_length = audio.length();

                    for (int i = 0; i < array_length; ++i) {
                        try {
                            JSONObject audioItem = audio.getJSONObject(i);
                            // get returns the raw value, so a "cf" that is not a string never
                            // equals "dolby"; entries without "vut" are passed over even when
                            // their cf is "dolby".
                            if (audioItem.has("vut") && audioItem.has("cf") && audioItem.get("cf").equals("dolby")) {
                                return audioItem.optInt("ctype", -1);
                            }
                        } catch (Exception e) {
                            PlayerLog.debugArgs("TrackInfoFactory", e);
                        }
                    }

                    return -1;
                } else {
                    return -1;
                }
            }
        }
    }

    /**
     * Same gating as parseDolbyCType: -1 without data or for live responses, otherwise the value
     * from the first Dolby entry.
     */
    private static int parseDolbyS(JSONObject jsonObject) {
        int dolby_s = -1;
        JSONObject data = jsonObject.optJSONObject("data");
        if (data != null) {
            if (!data.has("liveType")) {
                dolby_s = parseDolbySFromAudio(data);
            }

            return dolby_s;
        } else {
            return dolby_s;
        }
    }

    /**
     * Uses the same first-Dolby-entry match as parseDolbyCTypeFromAudio, which requires both "vut"
     * and cf "dolby", but reads "s". A matching entry without "s" gives -1.
     */
    private static int parseDolbySFromAudio(JSONObject data) {
        if (data == null) {
            return -1;
        } else {
            JSONObject program = data.optJSONObject("program");
            if (program == null) {
                return -1;
            } else {
                JSONArray audio = program.optJSONArray("audio");
                if (audio != null && audio.length() > 0) {
                    int array_length = audio.length();

                    for (int i = 0; i < array_length; ++i) {
                        try {
                            JSONObject audioItem = audio.getJSONObject(i);
                            if (audioItem.has("vut") && audioItem.has("cf") && audioItem.get("cf").equals("dolby")) {
                                return audioItem.optInt("s", -1);
                            }
                        } catch (Exception e) {
                            PlayerLog.debugArgs("TrackInfoFactory", e);
                        }
                    }

                    return -1;
                } else {
                    return -1;
                }
            }
        }
    }

    /**
     * Without data the result is null. For live responses it is
     * PlayerRateUtils.parseRateVut4Live(data), and otherwise it is the vut array of the first
     * Dolby audio entry.
     */
    private static int[] parseVut(JSONObject jsonObject) {
        JSONObject data = jsonObject.optJSONObject("data");
        return data != null ? (!data.has("liveType") ? parseVutFromAudio(data) : PlayerRateUtils.parseRateVut4Live(data)) : null;
    }

    /**
     * Picks the same first Dolby entry as the other Dolby parsers and copies its "vut" array into
     * an int array.
     */
    private static int[] parseVutFromAudio(JSONObject data) {
        if (data == null) {
            return null;
        } else {
            JSONObject program = data.optJSONObject("program");
            if (program == null) {
                return null;
            } else {
                JSONArray audio = program.optJSONArray("audio");
                if (audio != null && audio.length() > 0) {
                    int array_length = audio.length();

                    for (int i = 0; i < array_length; ++i) {
                        try {
                            JSONObject audioItem = audio.getJSONObject(i);
                            if (audioItem.has("vut") && audioItem.has("cf") && audioItem.get("cf").equals("dolby")) {
                                JSONArray vut_array = audioItem.getJSONArray("vut");
                                int[] vut = new int[vut_array.length()];

                                for (int j = 0; j < vut_array.length(); ++j) {
                                    // The cast needs each element stored as an Integer. Any other
                                    // element type throws, and so does a "vut" that is not an
                                    // array; the catch below logs it and the scan moves on to the
                                    // next audio entry instead of returning.
                                    vut[j] = (Integer) vut_array.get(j);
                                }

                                return vut;
                            }
                        } catch (Exception e) {
                            PlayerLog.debugArgs("TrackInfoFactory", e);
                        }
                    }

                    return null;
                } else {
                    return null;
                }
            }
        }
    }

    /**
     * Live responses always give null; otherwise ut is read from data.ctl.
     */
    private static int[] parseUt(JSONObject jsonObject) {
        JSONObject data = jsonObject.optJSONObject("data");
        return data != null ? (!data.has("liveType") ? parseUtFromCtl(data) : null) : null;
    }

    /**
     * Copies data.ctl.ut into an int array. Non-numeric elements read as 0 through optInt, and an
     * empty or missing array gives null.
     */
    private static int[] parseUtFromCtl(JSONObject data) {
        JSONObject ctl = data.optJSONObject("ctl");
        if (ctl == null) {
            return null;
        } else {
            JSONArray array_ut = ctl.optJSONArray("ut");
            int[] ut = null;
            if (array_ut != null && array_ut.length() > 0) {
                ut = new int[array_ut.length()];

                for (int i = 0; i < array_ut.length(); ++i) {
                    ut[i] = array_ut.optInt(i);
                }
            }

            // A lone 0 is treated like no list: [0] gives null, while [0, 1] is kept as is.
            if (ut != null && ut.length == 1 && ut[0] == 0) {
                ut = null;
            }

            return ut;
        }
    }

    /**
     * Returns the auth of the first program.audio entry whose "cf" is the string "audiovivid".
     * Unlike the Dolby match, "vut" is not required to be present. Missing "s" reads as -1,
     * missing "t", "tt" and "ctype" read as 0, and vut is null without an array. An element that
     * throws is printed and skipped, and the loop steps through every index like a plain for loop.
     */
    public static IQHimeroAudioAuth parseAudioVivid(JSONObject jsonObject) {
        JSONObject data = jsonObject.optJSONObject("data");
        if (data == null) {
            return null;
        } else {
            JSONObject program = data.optJSONObject("program");
            if (program == null) {
                return null;
            } else {
                JSONArray audio = program.optJSONArray("audio");
                if (audio != null && audio.length() > 0) {
                    int array_length = audio.length();
                    int i = 0;

                    while (true) {
                        if (i < array_length) {
                            try {
                                JSONObject audioItem = audio.getJSONObject(i);
                                if (audioItem.has("cf") && audioItem.get("cf").equals("audiovivid")) {
                                    IQHimeroAudioAuth iqHimeroAudioAuth = new IQHimeroAudioAuth();
                                    iqHimeroAudioAuth.setS(audioItem.optInt("s", -1));
                                    iqHimeroAudioAuth.setTime(audioItem.optInt("t"));
                                    iqHimeroAudioAuth.setTimeUnit(audioItem.optInt("tt"));
                                    iqHimeroAudioAuth.setCtype(audioItem.optInt("ctype"));
                                    iqHimeroAudioAuth.setVut(parseIntArray(audioItem, "vut"));
                                    return iqHimeroAudioAuth;
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                            ++i;
                            continue;
                        }

                        return null;
                    }
                } else {
                    return null;
                }
            }
        }
    }

    /**
     * The return value separates three cases: null when data or ctl is missing, an empty map when
     * ctl has no "audio_ext", and otherwise a map that holds all four keys "300", "500", "600" and
     * "800". Each of those values is non-null and zero-filled for a missing sub-object.
     */
    private static Map<String, AudioTrackInfo.AudioInBitInfo> parseAudioWithBit(JSONObject jsonObject) {
        Logger2.debug("TrackInfoFactory", "parseAudioWithBitFromMovieJson");
        JSONObject data = jsonObject.optJSONObject("data");
        if (data == null) {
            return null;
        } else {
            JSONObject ctl = data.optJSONObject("ctl");
            Logger2.debugObject("TrackInfoFactory", data);
            if (ctl == null) {
                return null;
            } else {
                JSONObject audio_ext = ctl.optJSONObject("audio_ext");
                if (audio_ext == null) {
                    return new HashMap<>();
                } else {
                    Logger2.debug("TrackInfoFactory", audio_ext.toString());
                    Map<String, AudioTrackInfo.AudioInBitInfo> resultMap = new HashMap<>();
                    resultMap.put("300", parseAudioInBit(audio_ext.optJSONObject("300")));
                    resultMap.put("500", parseAudioInBit(audio_ext.optJSONObject("500")));
                    resultMap.put("600", parseAudioInBit(audio_ext.optJSONObject("600")));
                    resultMap.put("800", parseAudioInBit(audio_ext.optJSONObject("800")));
                    return resultMap;
                }
            }
        }
    }

    /**
     * Follows data.ctl.aoe and returns null at the first missing level. Fields map the same way as
     * in parseAudioVivid: "s" defaults to -1, while "t", "tt" and "ctype" default to 0.
     */
    public static IQHimeroAudioAuth parseAoe(JSONObject jsonObj) {
        JSONObject data = jsonObj.optJSONObject("data");
        if (data == null) {
            return null;
        } else {
            JSONObject ctl = data.optJSONObject("ctl");
            if (ctl == null) {
                return null;
            } else {
                JSONObject aoe = ctl.optJSONObject("aoe");
                if (aoe == null) {
                    return null;
                } else {
                    IQHimeroAudioAuth iqHimeroAudioAuth = new IQHimeroAudioAuth();
                    iqHimeroAudioAuth.setS(aoe.optInt("s", -1));
                    iqHimeroAudioAuth.setTime(aoe.optInt("t"));
                    iqHimeroAudioAuth.setTimeUnit(aoe.optInt("tt"));
                    iqHimeroAudioAuth.setCtype(aoe.optInt("ctype"));
                    iqHimeroAudioAuth.setVut(parseIntArray(aoe, "vut"));
                    return iqHimeroAudioAuth;
                }
            }
        }
    }

    /**
     * Appends one AudioTrack per program.audio entry and maps "cf" to a type code: dolby gives 1,
     * aac gives 2, audiovivid gives 6, and anything else gives 0. A missing "lid" reads as 0,
     * "name" as an empty string, "ct" as 0 and "_sort" as -1. An element that is not an object
     * makes optJSONObject return null, so the has call throws; the catch logs this and skips that
     * entry.
     */
    private static void fillAudioTracks(List<AudioTrack> trackList, JSONObject program, boolean currentTrackOnly) {
        JSONArray array_audio = program.optJSONArray("audio");
        if (array_audio != null && array_audio.length() > 0) {
            int array_length = array_audio.length();
            // Reset for each entry, so an entry with no "cf", or an unlisted one, gets type 0.
            int cfType = 0;

            for (int i = 0; i < array_length; ++i) {
                cfType = 0;
                try {
                    JSONObject audioItem = array_audio.optJSONObject(i);
                    boolean isNeedAddAudioTrack = true;
                    if (audioItem.has("cf")) {
                        if (audioItem.get("cf").equals("dolby")) {
                            cfType = 1;
                        } else if (audioItem.get("cf").equals("aac")) {
                            cfType = 2;
                        } else if (audioItem.get("cf").equals("audiovivid")) {
                            cfType = 6;
                        }
                    }

                    int lid = audioItem.optInt("lid", 0);
                    String langDes = audioItem.optString("name", "");
                    int ct = audioItem.optInt("ct");
                    int _sort = audioItem.optInt("_sort", -1);
                    // In current-only mode, an entry whose "_selected" is missing or false is
                    // dropped, so normally at most the selected tracks survive.
                    if (currentTrackOnly) {
                        if (audioItem.optBoolean("_selected")) {
                            isNeedAddAudioTrack = true;
                        } else {
                            isNeedAddAudioTrack = false;
                        }
                    }

                    //过滤相同的
                    if (isNeedAddAudioTrack) {
                        // Two tracks count as equal when type, language and sound channel all
                        // match, checked against everything already in the list, including entries
                        // added earlier in this loop. For example, two entries {cf:"aac", lid:1,
                        // ct:2} add one track, the first one with its name and sort.
                        Iterator iterator = trackList.iterator();

                        while (iterator.hasNext()) {
                            AudioTrack entry = (AudioTrack) iterator.next();
                            if (cfType == entry.getType() && lid == entry.getLanguage() && ct == entry.getSoundChannel()) {
                                isNeedAddAudioTrack = false;
                                break;
                            }
                        }
                    }

                    if (isNeedAddAudioTrack) {
                        AudioTrack track = new AudioTrack(lid, cfType, ct);
                        track.setLanguageDesFromServer(langDes);
                        track.setSort(_sort);
                        trackList.add(track);
                    }
                } catch (Exception e) {
                    PlayerLog.debugArgs("TrackInfoFactory", e);
                }
            }

        }
    }

    /**
     * Returns null when jsonObj is null or the key holds no array, but an empty array gives int[0]
     * rather than null, unlike parseUtFromCtl. Non-numeric elements read as 0.
     */
    private static int[] parseIntArray(JSONObject jsonObj, String rateKey) {
        if (jsonObj == null) {
            return null;
        } else {
            JSONArray rateJsonObj = jsonObj.optJSONArray(rateKey);
            int[] rateArray = null;
            if (rateJsonObj != null) {
                rateArray = new int[rateJsonObj.length()];

                for (int i = 0; i < rateJsonObj.length(); ++i) {
                    rateArray[i] = rateJsonObj.optInt(i);
                }
            }

            return rateArray;
        }
    }

    /**
     * Changes the tracks already in audioTrackInfo in place and does nothing when any level from
     * the track list down to a non-empty data.program.audio is missing. For each track, the first
     * audio entry with an equal "lid" supplies its server name and sort; tracks with no match keep
     * their values.
     */
    public static void updateLangDes(JSONObject jsonObj, AudioTrackInfo audioTrackInfo) {
        if (audioTrackInfo != null) {
            if (audioTrackInfo.getAllAudioTracks() != null) {
                List<AudioTrack> trackList = audioTrackInfo.getAllAudioTracks();
                if (jsonObj != null) {
                    JSONObject data = jsonObj.optJSONObject("data");
                    if (data != null) {
                        JSONObject program = data.optJSONObject("program");
                        if (program != null) {
                            JSONArray array_audio = program.optJSONArray("audio");
                            if (array_audio != null && array_audio.length() > 0) {
                                Iterator iterator = trackList.iterator();

                                while (iterator.hasNext()) {
                                    AudioTrack track = (AudioTrack) iterator.next();
                                    int array_length = array_audio.length();

                                    for (int i = 0; i < array_length; ++i) {
                                        try {
                                            JSONObject audioItem = array_audio.getJSONObject(i);
                                            // Here a missing "lid" reads as -1, not 0 as in
                                            // fillAudioTracks, so entries without a language id
                                            // never match language-0 tracks.
                                            int lid = audioItem.optInt("lid", -1);
                                            String languageDes = audioItem.optString("name", "");
                                            int _sort = audioItem.optInt("_sort", -1);
                                            if (track.getLanguage() == lid) {
                                                track.setLanguageDesFromServer(languageDes);
                                                track.setSort(_sort);
                                                break;
                                            }
                                        } catch (Exception e) {
                                            PlayerLog.debugArgs("TrackInfoFactory", e);
                                        }
                                    }
                                }

                                PlayerLog.debugArgs("PLAY_SDK", "updateAudioTrackLangDes:", audioTrackInfo);
                            }
                        }
                    }
                }
            }
        }
    }
}
