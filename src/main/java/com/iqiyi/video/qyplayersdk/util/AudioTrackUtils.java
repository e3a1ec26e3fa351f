/*
 * Stateless static helpers that pick an AudioTrack out of an AudioTrackInfo, which supplies the
 * current track and the full track list, by matching the current or a requested language against
 * integer type and sound-channel codes. Each picker applies its own fixed preference order, and
 * methods differ on whether the first or the last match in the list wins, so list order can change
 * the result. A second group returns integer status codes on the DolbySupportReason scale, or
 * booleans about what the list offers, and folds in player-core capability and live bitrate data.
 * A third group reads and rewrites the "only_play_audio" flag inside JSON extend-info strings. No
 * mutable state is kept; the only fields are constants.
 */
package com.iqiyi.video.qyplayersdk.util;

import android.text.TextUtils;

import com.iqiyi.video.qyplayersdk.model.PlayerInfo;
import com.iqiyi.video.qyplayersdk.player.data.model.AudioTrack;
import com.iqiyi.video.qyplayersdk.player.data.model.AudioTrackInfo;
import com.iqiyi.video.qyplayersdk.player.data.utils.PlayerInfoUtils;

import app.codec.BigCoreCodecCapability;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import app.player2.EmptyCheck;

import org.teldetix.video.constants.DolbySupportReason;
import com.velreren.vertical.player.model.PlayerRate;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.velreren.android.coreplayer.bigcore.DLController;

import app.log4.PlayerLog;

public class AudioTrackUtils {
    private static final String TAG = "AudioTrackUtils";
    /**
     * Private constructor: every member of the class is static, so no instance is needed.
     */
    private AudioTrackUtils() {}

    public static final String SHOW_DOLBY_AUTO_START = "show_dolby_auto_start";

    public static final int TURN_ON_DOLBY_VALUE = 1;
    public static final int TURN_ON_DOLBY_VALUE_MOBILE = 2;
    public static final int TURN_OFF_DOLBY_VALUE = 0;
    public static final String TURN_ON_DOLBY = "turn_on_dolby";

    /**
     * 得到指定语言的音轨，指定语言与当前音轨语言相同时返回null
     * @param channelCode  想要获得音轨的语言
     */
    public static AudioTrack getAudioTrack(AudioTrackInfo audioTrackInfo , int  channelCode) {

        // A null info or a null list yields null. The current track is read next without a null
        // check, so a current track must be present whenever the list is.
        if (audioTrackInfo == null || audioTrackInfo.getAllAudioTracks() == null) {
            return null;
        }

        AudioTrack currentAudioTrack = audioTrackInfo.getCurrentAudioTrack();
        // Requesting the language that is already playing yields null, not the current track.
        if (channelCode == currentAudioTrack.getLanguage()) {
            return null;
        }

        int currentSoundChannel = currentAudioTrack.getSoundChannel();
        int currentType = currentAudioTrack.getType();

        List<AudioTrack> allAudioTracks = audioTrackInfo.getAllAudioTracks();
        // Tracks of the requested language are keyed by type * 10 + soundChannel, so a type 1,
        // channel 4 track gets key 14. Two tracks with the same type and channel share a key, and
        // the later one in the list replaces the earlier.
        HashMap<Integer, AudioTrack> hashMap = new HashMap<Integer, AudioTrack>();

        for (AudioTrack audioTrack : allAudioTracks) {
            if (audioTrack.getLanguage() != channelCode) {
                continue;
            }

            hashMap.put(audioTrack.getType()* 10 + audioTrack.getSoundChannel(), audioTrack);
        }

        if (hashMap.isEmpty()) {
            return null;
        }

        // The lookup prefers the track whose type and channel equal the current track's. For
        // example, a current track of type 1, channel 4 looks up key 14 in the requested language.
        AudioTrack coincidenceTrack = hashMap.get(currentType * 10 + currentSoundChannel);

        Iterator<Map.Entry<Integer, AudioTrack>> iterator = hashMap.entrySet().iterator();
        // If no format matches, the fallback is the first entry in HashMap iteration order, which
        // follows hash buckets rather than list order. The map was checked non-empty above, so
        // next() cannot throw here.
        return coincidenceTrack != null ? coincidenceTrack : iterator.next().getValue();
    }

    /**
     * 得到当前语言的普通音轨，没有时返回当前语言类型为2的音轨
     */
    public static AudioTrack getDefaultAudioTrack(AudioTrackInfo audioTrackInfo) {

        if (audioTrackInfo == null || audioTrackInfo.getAllAudioTracks() == null) {
            return null;
        }

        AudioTrack currentAudioTrack = audioTrackInfo.getCurrentAudioTrack();

        if (currentAudioTrack == null) {
            return null;
        }
        List<AudioTrack> allAudioTracks = audioTrackInfo.getAllAudioTracks();

        // The first pass returns the first type-0 track in the current language. The second pass
        // runs only if none was found.
        for (AudioTrack audioTrack : allAudioTracks) {
            if (currentAudioTrack.getLanguage() == audioTrack.getLanguage()
                    && audioTrack.getType() == 0) {
                return audioTrack;
            }
        }

        // The fallback is the first type-2 track of the same language. If neither type exists, the
        // result is null.
        for (AudioTrack audioTrack : allAudioTracks) {
            if (currentAudioTrack.getLanguage() == audioTrack.getLanguage()
                    && audioTrack.getType() == 2) {
                return audioTrack;
            }
        }
        return null;
    }

    /**
     * 是否支持杜比音轨状态
     * @return 返回值对应的是DolbySupportReason的状态码
     */
    public static int getSupportDolbyStatus(AudioTrackInfo audioTrackInfo) {

        if (audioTrackInfo != null) {
            List<AudioTrack> audioTracks = audioTrackInfo.getAllAudioTracks();

            // Codes feed DolbySupportReason: 4 for a null info or an empty list, and 1 as soon as
            // a type-1 track shares the current track's language. The current track is
            // dereferenced unchecked, so it must be set whenever the list is non-empty.
            if (EmptyCheck.isEmpty(audioTracks)) {
                return 4;
            }

            AudioTrack currentAudioTrack = audioTrackInfo.getCurrentAudioTrack();

            for (AudioTrack audioTrack : audioTracks) {
                if (audioTrack.getType() == 1
                        && (audioTrack.getLanguage() == currentAudioTrack.getLanguage())) {
                    PlayerLog.infoArgs("PLAY_SDK",
                            TAG, "; support dolby status from AudioTrackInfo:", DolbySupportReason.supportReasonToString(1));
                    return 1;
                }
            }
        }
        return 4;
    }

    /**
     * 获得指定语言和类型的音轨，语言为-1时使用当前音轨的语言；类型为杜比时查找最优的杜比音轨
     */
    public static AudioTrack getAudioTrack(List<AudioTrack> audioTrackInfo, AudioTrack currentAudioTrack, int langen, int type) {

        if (EmptyCheck.isEmpty(audioTrackInfo)) {
            return null;
        }

        // A language of -1 resolves to the current track's language. That is the only case in
        // which currentAudioTrack is dereferenced.
        langen = langen == -1 ? currentAudioTrack.getLanguage() : langen;
        //如果type为杜比音轨，则查找最优的杜比音轨
        if (type == 1) {
            // Type 1 is ranked by sound channel in findBestDolyAudioTrack. Every other type
            // returns the first track whose type and language both match.
            return findBestDolyAudioTrack(langen, audioTrackInfo);
        }

        //如果type不是杜比音轨，则根据type和langen正常获得音轨
        for (AudioTrack track : audioTrackInfo) {
            if (track.getType() == type
                    && langen == track.getLanguage()) {
                return track;
            }
        }
        return null;
    }

    /**
     * 得到列表中第一个普通音轨
     */
    public static AudioTrack getDefaultAudioTrack(List<AudioTrack> audioTrackInfo) {

        if (audioTrackInfo == null) {
            return null;
        }

        AudioTrack result = null;
        // Language is ignored here: the result is the first type-0 track anywhere in the list. It
        // is null for a null list, an empty list, or a list with no type-0 track.
        for (AudioTrack audioTrack : audioTrackInfo) {
            if (audioTrack.getType() == 0) {
                result = audioTrack;
                break;
            }
        }
        return result;
    }

    /**
     * 是否支持杜比音轨状态
     * @return 返回值对应的是DolbySupportReason的状态码
     */
    public static int getSupportDolbyStatus(AudioTrackInfo audioTrackInfo, PlayerInfo playerInfo) {

        // The checks run in a fixed order and the first one that fails decides the code: 2 when
        // DLController reports a non-SDK core, and 3 when getDolbyAudio() is not 1. Content with
        // ctype 3 then takes the live check, and everything else falls through to the track-list
        // check. Reordering these steps changes which code a caller sees when several conditions
        // fail at once.
        if (!DLController.getInstance().isSdkCoreKernel()) {
            return 2;
        }

        if (BigCoreCodecCapability.getDolbyAudio() != 1) {
            return 3;
        }

        if (PlayerInfoUtils.getCtype(playerInfo) == 3) {
            int status = getSupportDolbyStatusForLive(playerInfo);
            PlayerLog.infoArgs("PLAY_SDK",
                    TAG, "; support dolby status for live:", DolbySupportReason.supportReasonToString(status));
            return status;
        }

        return getSupportDolbyStatus(audioTrackInfo);
    }

    /**
     * 根据音轨的type和soundChannel得到相应的音轨，language为-1时选择与当前音轨语言相同的音轨，否则
     * 选择该language的音轨
     * @param currentAudioTracks 所有的音轨
     * @param currentAudioTrack  当前音轨
     * @param type  音轨类型
     * @param soundChannel  音轨声道
     */
    public static AudioTrack getAudioTrack(List<AudioTrack> currentAudioTracks, AudioTrack currentAudioTrack, int language, int type, int soundChannel) {

        if (EmptyCheck.isEmpty(currentAudioTracks)) {
            return null;
        }

        // The result is the first track that matches both type and soundChannel and whose language
        // is the current track's (language -1) or the given one. currentAudioTrack is read only
        // when language is -1.
        for (AudioTrack track : currentAudioTracks) {

            if (track.getType() == type && track.getSoundChannel() == soundChannel) {
                if (language == -1) {
                    if (currentAudioTrack.getLanguage() == track.getLanguage()) {
                        return track;
                    }
                } else if (language == track.getLanguage()){
                    return track;
                }
            }
        }
        return null;
    }

    /**
     * 获取杜比播放的音轨，优先杜比全景声（声道4），再依次为声道3、2、1
     */
    private static AudioTrack findBestDolyAudioTrack(int language, List<AudioTrack> allAudioTracks) {

        if (EmptyCheck.isEmpty(allAudioTracks)) {
            return null;
        }

        // One slot is kept per channel. Channel 4 outranks 3, then 2, then 1, and other channel
        // values are ignored. When several tracks share a channel, the loop keeps the last one in
        // the list. For example, channels [2, 3, 2] in the language return the channel-3 track.
        AudioTrack doly0 = null;
        AudioTrack doly1 = null;
        AudioTrack doly2 = null;
        AudioTrack doly3 = null;

        for (AudioTrack track : allAudioTracks) {

            if (language == track.getLanguage() && track.getType() == 1) {

                int soundChannel = track.getSoundChannel();
                if (soundChannel == 4) {
                    doly0 = track;
                } else if (soundChannel == 3) {
                    doly1 = track;
                } else if (soundChannel == 2) {
                    doly2 = track;
                } else if (soundChannel == 1){
                    doly3 = track;
                }
            }
        }

        // Each step fills result only while it is still null, so the ladder returns the
        // highest-ranked slot that was filled, or null.
        AudioTrack result = null;
        if (result == null && doly0 != null) {
            result = doly0;
        }

        if (result == null && doly1 != null) {
            result = doly1;
        }

        if (result == null && doly2 != null) {
            result = doly2;
        }

        if (result == null && doly3 != null) {

            result = doly3;
        }

        return result;
    }

    public static int getAudioListenStatus(String data) throws JSONException {

        // The method walks data.program.audio and returns the "s" integer of the first entry whose
        // "_selected" is true. A null input, a missing object level, an empty array or no selected
        // entry all give 0. Malformed JSON, or an array element that is not an object, throws
        // JSONException to the caller.
        if (data == null) {
            return 0;
        }

        int audioTypeCode = 0;
        JSONObject json = new JSONObject(data);
        JSONObject jsonData = json.optJSONObject("data");
        if (jsonData == null) {
            return 0;
        }
        JSONObject jsonProgram = jsonData.optJSONObject("program");
        if (jsonProgram == null) {
            return 0;
        }

        JSONArray audioInfirmationJsonArray = jsonProgram.optJSONArray("audio");
        if (audioInfirmationJsonArray != null && audioInfirmationJsonArray.length() > 0) {
            for (int i = 0; i < audioInfirmationJsonArray.length(); i ++) {
                JSONObject audioJsonItem = audioInfirmationJsonArray.getJSONObject(i);

                if (audioJsonItem.optBoolean("_selected")) {
                    // optInt returns 0 when "s" is absent or cannot be read as a number.
                    audioTypeCode = audioJsonItem.optInt("s");
                    break;
                }
            }
        }

        return audioTypeCode;
    }

    /**
     * 根据当前正在播放的音轨语言，获取对应的Vivid音轨，在获取不到的情况下返回null
     */
    public static AudioTrack getAudioVividTrack(AudioTrackInfo audioTrackInfo) {

        if (audioTrackInfo == null) {
            return null;
        }

        AudioTrack currentAudioTrack = audioTrackInfo.getCurrentAudioTrack();
        List<AudioTrack> allAudioTracks = audioTrackInfo.getAllAudioTracks();

        if (currentAudioTrack == null || allAudioTracks == null) {
            return null;
        }

        AudioTrack highTrack  = null;
        AudioTrack lowTrack = null;

        // Only type-6 tracks in the current language count, and channel 12 beats channel 11. The
        // loop never breaks, so the last track of each channel wins. Any other combination gives
        // null.
        for (int i=0; i<allAudioTracks.size(); i++) {
            AudioTrack track = allAudioTracks.get(i);

            if (track.getLanguage() != currentAudioTrack.getLanguage()) {
                continue;
            }

            int type = track.getType();
            int soundChannel = track.getSoundChannel();

            if (type == 6) {
                if (soundChannel == 12) {
                    highTrack = track;
                } else if (soundChannel == 11) {
                    lowTrack = track;
                }
            }
        }

        if (highTrack != null) {
            return highTrack;
        }

        return lowTrack;
    }

    /**
     * 得到当前语言声道最大的杜比音轨
     * @param audioTrackInfo 所有的音轨
     * @param supportMaxChannel 声道不大于此值的杜比音轨可选
     * @param replaceChannelTailNumber 声道不小于此值的杜比音轨也可选
     */
    public static AudioTrack getDolbyTrack(AudioTrackInfo audioTrackInfo, int supportMaxChannel, int replaceChannelTailNumber) {

        if (audioTrackInfo != null) {
            List<AudioTrack> audioTracks = audioTrackInfo.getAllAudioTracks();

            if (EmptyCheck.isEmpty(audioTracks)) {
                return null;
            }

            AudioTrack currentAudioTrack = audioTrackInfo.getCurrentAudioTrack();
            AudioTrack targetDolbyTrack = null;
            // A type-1 track in the current language qualifies when its channel is not 1 and is
            // either at most supportMaxChannel or at least replaceChannelTailNumber. Among
            // qualifiers the highest channel wins. For example, with max 2, tail 4 and channels 2,
            // 3, 4, only 2 and 4 qualify and the channel-4 track is returned.
            for (AudioTrack audioTrack : audioTracks) {
                if (audioTrack.getType() == 1
                        && audioTrack.getLanguage() == currentAudioTrack.getLanguage()
                        && audioTrack.getSoundChannel() != 1
                        && (audioTrack.getSoundChannel() <= supportMaxChannel
                        || audioTrack.getSoundChannel() >= replaceChannelTailNumber)) {

                    if (targetDolbyTrack == null) {
                        targetDolbyTrack = audioTrack;
                    } else if (audioTrack.getSoundChannel() > targetDolbyTrack.getSoundChannel()) {
                        targetDolbyTrack = audioTrack;
                    }
                }
            }
            return targetDolbyTrack;
        }
        return null;
    }

    /**
     * 获取指定语言（-1时为当前音轨语言）的最优杜比音轨，在获取不到的情况下返回null
     */
    public static AudioTrack getDolbyAudioTrack(int language, AudioTrackInfo audioTrackInfo) {

        if (audioTrackInfo == null || audioTrackInfo.getAllAudioTracks() == null) {
            return null;
        }

        AudioTrack currentAudioTrack = audioTrackInfo.getCurrentAudioTrack();
        if (currentAudioTrack == null) {
            return null;
        }
        // After resolving -1 to the current language, this uses the same channel ranking, 4 then
        // 3, 2, 1, as the track-list overload with type 1.
        language = language == -1 ? currentAudioTrack.getLanguage() : language;
        return findBestDolyAudioTrack(language, audioTrackInfo.getAllAudioTracks());
    }

    /**
     * 获取所有杜比音轨的声道类型，audioTrackInfo为null时返回null
     */
    public static List<Integer>  getDolbyChannelType(AudioTrackInfo audioTrackInfo) {
        if (audioTrackInfo == null) {
            return null;
        }
        List<Integer> typeArray = new ArrayList<>();
        List<AudioTrack> list = audioTrackInfo.getAllAudioTracks();
        PlayerLog.debugArgs("PLAY_SDK",
                TAG,"; getDolbyChannelType = ", list);
        // Channels of type-1 tracks are collected across all languages, in list order and with
        // duplicates kept, skipping channel 1 and anything above 4. For example, channels 1, 2, 4,
        // 4, 5 give [2, 4, 4]. A null info gives null, and no matches give an empty list.
        for (AudioTrack audioTrack : list) {
            if (audioTrack.getType() == 1
                    && audioTrack.getSoundChannel() != 1
                    && audioTrack.getSoundChannel() <= 4) {
                typeArray.add(audioTrack.getSoundChannel());
            }
        }

        return typeArray;
    }

    /**
     * 根据当前正在播放的普通音轨，获取对应的耳机音轨，在获取不到的情况下返回null
     */
    public static AudioTrack getEarPhoneAudioTrack(AudioTrackInfo audioTrackInfo) {

        if (audioTrackInfo == null || audioTrackInfo.getAllAudioTracks() == null) {
            return null;
        }

        AudioTrack currentAudioTrack = audioTrackInfo.getCurrentAudioTrack();

        if (currentAudioTrack == null) {
            return null;
        }

        List<AudioTrack> allAudioTracks = audioTrackInfo.getAllAudioTracks();

        for (AudioTrack audioTrack : allAudioTracks) {
            // The type test is made on the current track, not on the candidate. When the current
            // track is type 1 nothing matches and null is returned. Otherwise the first channel-6
            // track of the same language is returned, whatever its type.
            if (currentAudioTrack.getLanguage() == audioTrack.getLanguage()
                    && currentAudioTrack.getType() != 1
                    && audioTrack.getSoundChannel() == 6) {

                return audioTrack;
            }

        }
        return null;
    }

    /**
     * 根据HiRes的状态，得到当前语言的HiRes音轨或者普通音轨，在获取不到的情况下返回null
     */
    public static AudioTrack getHiResAudioTrack(AudioTrackInfo AudioTrackInfo, boolean isHiRes) {

        if (AudioTrackInfo == null || AudioTrackInfo.getAllAudioTracks() == null) {
            return null;
        }

        AudioTrack currentAudioTrack = AudioTrackInfo.getCurrentAudioTrack();

        if (currentAudioTrack == null) {
            return null;
        }

        List<AudioTrack> allAudioTracks = AudioTrackInfo.getAllAudioTracks();

        // With isHiRes set, the result is the first type-4 track in the current language. Without
        // it, the result is the first type-0 track of that language whose channel is not 6.
        if (isHiRes) {
            for (AudioTrack audioTrack : allAudioTracks) {
                if (currentAudioTrack.getLanguage() == audioTrack.getLanguage()
                        && audioTrack.getType() == 4) {
                    return audioTrack;
                }
            }
        } else {
            for (AudioTrack audioTrack : allAudioTracks) {
                if (currentAudioTrack.getLanguage() == audioTrack.getLanguage()
                        && audioTrack.getType() == 0
                        && audioTrack.getSoundChannel() != 6) {

                    return audioTrack;
                }
            }

            for (AudioTrack audioTrack : allAudioTracks) {
                if (currentAudioTrack.getLanguage() == audioTrack.getLanguage()
                        && audioTrack.getType() == 0
                        && audioTrack.getSoundChannel() != 6) {

                    return audioTrack;
                }
            }
        }
        return null;
    }

    public static int getOnlyPlayAudioState(String ext) {
        int state = 0;
        try {
            // The method reads "only_play_audio" with a default of 0. A JSONException is printed
            // and also leaves the result at 0.
            JSONObject extJson = new JSONObject(ext);
            state = extJson.optInt("only_play_audio", 0);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return state;
    }

    /**
     * 根据当前正在播放的IQHimero普通音轨，获取对应的耳机音轨，在获取不到的情况下返回null
     */
    public static AudioTrack getIQHimeroEarPhoneAudioTrack(AudioTrackInfo audioTrackInfo) {

        if (audioTrackInfo == null || audioTrackInfo.getAllAudioTracks() == null) {
            return null;
        }

        AudioTrack currentAudioTrack = audioTrackInfo.getCurrentAudioTrack();

        if (currentAudioTrack == null) {
            return null;
        }

        List<AudioTrack> allAudioTracks = audioTrackInfo.getAllAudioTracks();

        // The result is the first type-2, channel-6 track in the current language, or null.
        for (AudioTrack audioTrack : allAudioTracks) {
            if (audioTrack.getLanguage() == currentAudioTrack.getLanguage()
                    && audioTrack.getType() == 2
                    && audioTrack.getSoundChannel() == 6) {

                        return audioTrack;
            }

        }
        return null;
    }

    /**
     * 根据当前正在播放的IQHimero普通音轨，获取对应的独立音轨，在获取不到的情况下返回null
     */
    public static AudioTrack getIQHimeroIndependentAudioTrack(AudioTrackInfo audioTrackInfo) {

        if (audioTrackInfo == null || audioTrackInfo.getAllAudioTracks() == null) {
            return null;
        }

        AudioTrack currentAudioTrack = audioTrackInfo.getCurrentAudioTrack();

        if (currentAudioTrack == null) {
            return null;
        }

        AudioTrack result = null;
        List<AudioTrack> allAudioTracks = audioTrackInfo.getAllAudioTracks();

        // There is no early exit, so the last type-2, channel-5 track in the current language is
        // returned.
        for (AudioTrack audioTrack : allAudioTracks) {
            if (currentAudioTrack.getLanguage() == audioTrack.getLanguage()
                    && audioTrack.getType() == 2
                    && audioTrack.getSoundChannel() == 5) {

                result = audioTrack;
            }

        }
        return result;
    }

    /**
     * 得到所有可选的语言，独立音轨只计入声道为1或7的
     */
    public static HashSet<Integer> getLanguageInfos(AudioTrack currentAudioTrack, List<AudioTrack> audioTrackInfo) {

        if (currentAudioTrack == null || audioTrackInfo == null) {
            return null;
        }

        int currentLanguage = currentAudioTrack.getLanguage();
        HashSet<Integer> languages = new HashSet<>();

        //当前语言的音轨加入到集合中
        languages.add(currentLanguage) ;
        //其他音轨的语言加入到集合中，声道不为1或7的独立音轨除外
        for (AudioTrack track : audioTrackInfo) {
            if (track.getType() == 2
                    && track.getSoundChannel() != 1
                    && track.getSoundChannel() != 7) {
                continue;
            }

            languages.add(track.getLanguage());
        }

        return languages;
    }

    /**
     * 得到当前所有可用的语种列表
     */
    public static HashMap<Integer, String> getLanguageList(AudioTrackInfo AudioTrackInfo) {

        if (AudioTrackInfo == null|| AudioTrackInfo.getAllAudioTracks() == null) {
            return null;
        }

        HashMap<Integer, String> list = new HashMap<Integer, String>();
        List<AudioTrack> allAudioTracks = AudioTrackInfo.getAllAudioTracks();

        for (AudioTrack track : allAudioTracks) {
            // Keys are language codes. With several tracks per language, the description of the
            // last one in the list is kept. A null info or null list gives null.
            list.put(track.getLanguage(), track.getLanguageDescription());
        }

        return list;
    }


    /**
     * 根据当前正在播放的普通音轨，获取独立音轨（合并MultiAAC），在获取不到的情况下返回null
     */
    public static AudioTrack getMultiAACIndependentAudioTrack(AudioTrackInfo AudioTrackInfo) {

        if (AudioTrackInfo == null || AudioTrackInfo.getAllAudioTracks() == null) {
            return null;
        }

        AudioTrack currentAudioTrack = AudioTrackInfo.getCurrentAudioTrack();

        if (currentAudioTrack == null) {
            return null;
        }

        AudioTrack result = null;
        List<AudioTrack> allAudioTracks = AudioTrackInfo.getAllAudioTracks();

        // Any channel counts, and the loop keeps going, so the last type-2 track in the current
        // language is returned.
        for (AudioTrack audioTrack : allAudioTracks) {
            if (currentAudioTrack.getLanguage() == audioTrack.getLanguage()
                    && audioTrack.getType() == 2) {
                result = audioTrack;
            }

        }
        return result;
    }

    /**
     * 根据当前正在播放的普通音轨，获取对应的非耳机音轨，在获取不到的情况下返回null
     */
    public static AudioTrack getNonEarPhoneAudioTrack(AudioTrackInfo audioTrackInfo) {

        if (audioTrackInfo == null || audioTrackInfo.getAllAudioTracks() == null) {
            return null;
        }

        AudioTrack currentAudioTrack = audioTrackInfo.getCurrentAudioTrack();

        if (currentAudioTrack == null) {
            return null;
        }

        List<AudioTrack> allAudioTracks = audioTrackInfo.getAllAudioTracks();

        // The result is the first type-0 track in the current language whose channel is not 6.
        for (AudioTrack audioTrack : allAudioTracks) {
            if (currentAudioTrack.getLanguage() == audioTrack.getLanguage() && audioTrack.getSoundChannel() != 6
                    && audioTrack.getType() == 0) {

                return audioTrack;
            }

        }

        return null;
    }

    /**
     * 获取当前语言的非耳机普通音轨，没有时返回声道为5的独立音轨
     */
    public static AudioTrack getNormalAACAudioTrack(AudioTrackInfo audioTrackInfo) {

        if (audioTrackInfo == null || audioTrackInfo.getAllAudioTracks() == null) {
            return null;
        }

        AudioTrack currentAudioTrack = audioTrackInfo.getCurrentAudioTrack();

        if (currentAudioTrack == null) {
            return null;
        }

        AudioTrack result = null;
        List<AudioTrack> allAudioTracks = audioTrackInfo.getAllAudioTracks();

        // The first pass returns the first type-0 track of the current language with a channel
        // other than 6.
        for (AudioTrack audioTrack : allAudioTracks) {
            if (currentAudioTrack.getLanguage() == audioTrack.getLanguage()
                    && audioTrack.getSoundChannel() != 6
                    && audioTrack.getType() == 0) {

                return audioTrack;
            }
        }

        // The fallback keeps the last type-2, channel-5 track of that language, because this loop
        // does not break.
        for (AudioTrack audioTrack : allAudioTracks) {
            if (currentAudioTrack.getLanguage() == audioTrack.getLanguage()
                    && audioTrack.getType() == 2
                    && audioTrack.getSoundChannel() == 5) {
                result = audioTrack;
            }

        }
        return result;
    }

    /**
     * 得到非杜比音轨
     */
    public static AudioTrack getNotDolbyTrack(List<AudioTrack> allAudioTracks, AudioTrack currentAudioTrack, boolean hasDolby, boolean isDolby, int langen) {

        if (allAudioTracks == null) {
            return null;
        }

        // 当前为杜比，则选择当前语言的普通AAC音轨
        if (isDolby) {
            // When isDolby is set, langen and hasDolby are ignored and the result is the first
            // type-0 track in the current language, or null. currentAudioTrack is dereferenced in
            // both branches.
            return selectedAudioTrack(allAudioTracks, currentAudioTrack);
        }

        // 非杜比时，若没有指定语言匹配: 1.hasDolby时优先选择独立音轨； 2.否则，优先选择普通AAC音轨
        int defaultIndex = -1;
        // One ordered pass tests each track twice. First, a non-type-1 track in langen (when
        // langen is not -1) returns at once. Next, a non-type-1 track in the current language
        // returns at once if it has the preferred type (2 with hasDolby, otherwise 0); if not, its
        // index is remembered. Because the pass stops at the first hit, an earlier preferred
        // current-language track beats a later langen track. For example, with hasDolby false,
        // langen 5 and list [current-language type 0, lang-5 type 2], index 0 is returned.
        for (int i = 0; i < allAudioTracks.size(); i++) {
            AudioTrack audioTrack = allAudioTracks.get(i);

            if (langen != -1 && audioTrack != null && audioTrack.getType() != 1 && audioTrack.getLanguage() == langen) {
                return audioTrack;
            }

            if(audioTrack != null && audioTrack.getType() != 1) {
                if(currentAudioTrack.getLanguage() == audioTrack.getLanguage()) {
                    int trackType = audioTrack.getType();
                    if (hasDolby) {
                        if (trackType == 2) {
                            return audioTrack;
                        } else {
                            defaultIndex = i;
                        }
                    } else {
                        if (trackType == 0) {
                            return audioTrack;
                        } else {
                            defaultIndex = i;
                        }
                    }
                }
            }
        }

        // defaultIndex holds the last current-language, non-type-1 track without the preferred
        // type. It is used only when nothing returned during the pass.
        if (defaultIndex > -1) {
            return allAudioTracks.get(defaultIndex);
        }
        return null;
    }

    /**
     * Each key name maps to the matching AudioInBitInfo getter, and the method reports true only
     * when that getter returns 2. A null info or an unrecognized key gives false. Only "ct_7" is
     * trimmed before comparison.
     */
    private static boolean getOneBitAudioSupport(AudioTrackInfo.AudioInBitInfo audioInBitInfo , String type) {
        if (audioInBitInfo == null) {
            return false;
        }
        if (type.trim().equals("ct_7")) {
            if (audioInBitInfo.getCt_7() == 2) {
                return true;
            } else {
                return false;
            }
        } else if (type.equals("ct_4")) {
            if (audioInBitInfo.getCt_4() == 2) {
                return true;
            } else {
                return false;
            }
        } else if (type.equals("ct_3")) {
            if (audioInBitInfo.getCt_3() == 2) {
                return true;
            } else {
                return false;
            }
        } else if (type.equals("ct_2")) {
            if (audioInBitInfo.getCt_2() == 2) {
                return true;
            } else {
                return false;
            }
        } else if (type.equals("wanos_ct_1")) {
            if (audioInBitInfo.getWanos_ct_1() == 2) {
                return true;
            } else {
                return false;
            }
        } else if (type.equals("wanos_ct_2")) {
            if (audioInBitInfo.getWanos_ct_2() == 2) {
                return true;
            } else {
                return false;
            }
        } else if (type.equals("wanos_ct_8")) {
            if (audioInBitInfo.getWanos_ct_8() == 2) {
                return true;
            } else {
                return false;
            }
        } else {
            return false;
        }
    }

    public static AudioTrack getPlayBackgroundAudioTrack(AudioTrackInfo audioTrackInfo) {

        if (audioTrackInfo == null || audioTrackInfo.getAllAudioTracks() == null) {
            return null;
        }

        AudioTrack currentAudioTrack = audioTrackInfo.getCurrentAudioTrack();

        if (currentAudioTrack == null) {
            return null;
        }

        AudioTrack result = null;
        List<AudioTrack> allAudioTracks = audioTrackInfo.getAllAudioTracks();

        // Tiers by type for the current language run in the order 1, 2, 6, 0. Each tier keeps the
        // last match in list order, and a later tier runs only when every earlier one found
        // nothing.
        for (AudioTrack audioTrack : allAudioTracks) {
            if (currentAudioTrack.getLanguage() == audioTrack.getLanguage()
                    && audioTrack.getType() == 1) {

                result = audioTrack;
            }

        }

        if (result == null) {
            for (AudioTrack audioTrack : allAudioTracks) {
                if (currentAudioTrack.getLanguage() == audioTrack.getLanguage()
                        && audioTrack.getType() == 2) {
                    result = audioTrack;
                }
            }
        }

        if (result == null) {
            for (AudioTrack audioTrack : allAudioTracks) {
                if (currentAudioTrack.getLanguage() == audioTrack.getLanguage()
                        && audioTrack.getType() == 6) {
                    result = audioTrack;
                }
            }
        }

        if (result == null) {
            for (AudioTrack audioTrack : allAudioTracks) {
                if (currentAudioTrack.getLanguage() == audioTrack.getLanguage()
                        && audioTrack.getType() == 0) {
                    result = audioTrack;
                }
            }
        }

        return result;
    }

    /**
     * 获取各个比特率所对应的音轨的支持状态
     */
    public static Map<String, Boolean> getSupportAudioStream(Map<String, AudioTrackInfo.AudioInBitInfo> bitAudioTrack, List<PlayerRate> playerRates) {

        Map<String, Boolean> result = new HashMap<String, Boolean>();

        // Each flag starts true and stays true only while every recognized rate's bitrate entry
        // supports it. Once a flag is false it is no longer evaluated. An empty rate list, or one
        // with no recognized rates, leaves all five flags true.
        boolean ct_7 = true;
        boolean ct_4 = true;
        boolean ct_3 = true;
        boolean ct_2 = true;
        boolean ct_5 = true;

        for (PlayerRate  playerRate :playerRates) {
            String bit = null;
            // Rate codes map to bitAudioTrack keys: 16 or 17 to "500", 512 to "600", 8 or 2 to
            // "300", and 2048 to "800". Any other rate is skipped and does not touch the flags.
            if (playerRate.getRate() == 16 || playerRate.getRate() == 17) {
                bit = "500";
            } else if (playerRate.getRate() == 512) {
                bit = "600";
            } else if (playerRate.getRate() == 8 || playerRate.getRate() == 2) {
                bit = "300";
            } else if (playerRate.getRate() == 2048) {
                bit = "800";
            }

            if (bit == null) {
                continue;
            }

            // A key missing from bitAudioTrack gives null from get, and getOneBitAudioSupport
            // turns null into false, which clears the flag.
            if (ct_7) {
                ct_7 = getOneBitAudioSupport(bitAudioTrack.get(bit), "ct_7");
            }
            if (ct_4) {
                ct_4 = getOneBitAudioSupport(bitAudioTrack.get(bit), "ct_4");
            }
            if (ct_3) {
                ct_3 = getOneBitAudioSupport(bitAudioTrack.get(bit), "ct_3");
            }
            if (ct_2) {
                ct_2 = getOneBitAudioSupport(bitAudioTrack.get(bit), "ct_2");
            }
            // For one rate, ct_5 holds if any of the three wanos_* values is 2. For example, a
            // "500" entry with wanos_ct_2 = 2 followed by a "300" entry with none at 2 ends with
            // ct_5 false.
            if (ct_5) {
                if (getOneBitAudioSupport(bitAudioTrack.get(bit), "wanos_ct_1")
                        ||  getOneBitAudioSupport(bitAudioTrack.get(bit), "wanos_ct_2")
                        ||  getOneBitAudioSupport(bitAudioTrack.get(bit), "wanos_ct_8")) {
                    ct_5 = true;
                } else {
                    ct_5 = false;
                }
            }
        }

        // The combined wanos check is stored under "ct_5", which isSupportWanos reads.
        result.put("ct_5", ct_5);
        result.put("ct_4", ct_4);
        result.put("ct_3", ct_3);
        result.put("ct_2", ct_2);
        result.put("ct_7", ct_7);

        return result;
    }

    /**
     * 直播是否支持dolby音
     */
    private static int getSupportDolbyStatusForLive(PlayerInfo playerInfo) {
        // The result is 1 when the bitrate info reports live support and 4 otherwise, on the same
        // code scale as the track-list check.
        if (playerInfo != null && playerInfo.getBitRateInfo() != null && playerInfo.getBitRateInfo().isSupportDolbyForLive()) {
            return 1;
        } else {
            return 4;
        }
    }

    /**
     * 得到环绕声
     */
    public static AudioTrack getSurroundSound(AudioTrackInfo AudioTrackInfo) {

        if (AudioTrackInfo == null) {
            return null;
        }

        AudioTrack currentAudioTrack = AudioTrackInfo.getCurrentAudioTrack();
        List<AudioTrack> allAudioTracks = AudioTrackInfo.getAllAudioTracks();

        if (currentAudioTrack == null || allAudioTracks == null) {
            return null;
        }

        AudioTrack highTrack  = null;
        AudioTrack lowTrack = null;
        AudioTrack surroundTrack = null;

        // The type-6 ranking is the same as in getAudioVividTrack, with a type-2, channel-7 track
        // as the third choice. Each slot keeps its last match in the list.
        for (int i=0; i<allAudioTracks.size(); i++) {
            AudioTrack track = allAudioTracks.get(i);

            if (track.getLanguage() != currentAudioTrack.getLanguage()) {
                continue;
            }

            int type = track.getType();
            int soundChannel = track.getSoundChannel();

            if (type == 6) {
                if (soundChannel == 12) {
                    highTrack = track;
                } else if (soundChannel == 11) {
                    lowTrack = track;
                }
            } else if (type == 2 && soundChannel == 7) {
                surroundTrack = track;
            }
        }

        if (highTrack != null) {
            return highTrack;
        } else if (lowTrack != null) {
            return lowTrack;
        }else if (surroundTrack != null) {
            return surroundTrack;
        }

        return null;
    }

    public static AudioTrack getTargetAudioTruck(int targetLangCode, AudioTrackInfo audioTrackInfo) {
        if (audioTrackInfo == null) {
            PlayerLog.warnArgs("PLAY_SDK", TAG, "; get target audio track is null, because audioTrackInfo=null.");
            return null;
        }
        AudioTrack currentAudioTrack = audioTrackInfo.getCurrentAudioTrack();
        List<AudioTrack> allAudioTracks = audioTrackInfo.getAllAudioTracks();
        if (currentAudioTrack == null) {
            PlayerLog.warnArgs("PLAY_SDK", TAG, "; get target audio track is null, because currentaudioTrack=null.");
            return null;
        }
        AudioTrack trackInTheSameType = null;
        // In the target language, the first track of type 0, or of the current track's type,
        // returns immediately. Failing that, the last other track of that language is returned,
        // and null if the language is absent. For example, current type 2 with language tracks
        // [type 1, type 5] returns the type-5 track.
        for (AudioTrack audioTrack : allAudioTracks) {
            if (audioTrack.getLanguage() != targetLangCode) continue;
            if (audioTrack.getType() == 0) {
                return audioTrack;
            }
            if (audioTrack.getType() == currentAudioTrack.getType()) {
                return audioTrack;
            }
            trackInTheSameType = audioTrack;
        }
        return trackInTheSameType;
    }

    /**
     * 得到Wanos音轨
     */
    public static AudioTrack getWanosTrack(AudioTrackInfo audioTrackInfo) {

        if (audioTrackInfo != null) {
            List<AudioTrack> audioTracks = audioTrackInfo.getAllAudioTracks();

            if (EmptyCheck.isEmpty(audioTracks)) {
                return null;
            }

            AudioTrack currentAudioTrack = audioTrackInfo.getCurrentAudioTrack();
            AudioTrack targetWanosTrack = null;
            // The result is the first type-5 track in the current language. A null info, an empty
            // list or no match gives null.
            for (AudioTrack audioTrack : audioTracks) {
                if (audioTrack.getType() == 5
                        && (audioTrack.getLanguage() == currentAudioTrack.getLanguage())) {
                    targetWanosTrack = audioTrack;
                    break;
                }
            }
            return targetWanosTrack;
        }
        return null;
    }

    public static boolean hasIndependentAudioTrack(AudioTrackInfo audioTrackInfo) {
        if (audioTrackInfo != null) {
            List<AudioTrack> allTracks = audioTrackInfo.getAllAudioTracks();
            // The result is true if any non-null track of any language has type 1 or 2. A null
            // list fails the loop condition and gives false.
            for(int i =0; allTracks != null && i < allTracks.size(); i ++) {
                AudioTrack track = allTracks.get(i);
                if (track != null && (track.getType() == 1 || track.getType() == 2)) {
                    return true;
                }
            }
        }
        return false;
    }

    public static boolean hasNotDolbyIndependentTrack(AudioTrackInfo audioTrackInfo) {
        if (audioTrackInfo != null) {
            List<AudioTrack> allTracks = audioTrackInfo.getAllAudioTracks();
            for(int i =0; allTracks != null && i < allTracks.size(); i ++) {
                AudioTrack track = allTracks.get(i);
                // The result is true for any non-null track whose type is neither 0 nor 1, in any
                // language.
                if (track != null &&  track.getType() != 1 && track.getType() != 0) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * 当前音轨是否为Vivid音轨
     */
    public static boolean isCurrentAudioVivid(AudioTrackInfo audioTrackInfo) {

        if (audioTrackInfo == null) {
            return false;
        }

        AudioTrack currentAudioTrack = audioTrackInfo.getCurrentAudioTrack();
        // Only type 6 counts, and a missing current track gives false.
        return currentAudioTrack != null && currentAudioTrack.getType() == 6;
    }

    /**
     * 当前是否是杜比全景声音轨
     */
    public static boolean isCurrentDolbyAtmos(AudioTrackInfo audioTrackInfo) {
        if (audioTrackInfo == null) {
            return false;
        }
        AudioTrack currentAudioTrack = audioTrackInfo.getCurrentAudioTrack();

        // A current track matches only with type 1 and channel 4 together.
        return (currentAudioTrack != null && currentAudioTrack.getType() == 1
                && currentAudioTrack.getSoundChannel() == 4);
    }

    /**
     * 判断当前正在播放的音轨是否是耳机音轨，在获取不到的情况下返回false
     */
    public static boolean isCurrentPlayEarPhoneAudio(AudioTrackInfo audioTrackInfo) {

        if (audioTrackInfo == null || audioTrackInfo.getCurrentAudioTrack() == null) {
            return false;
        }

        // Only the channel is tested, so a channel-6 current track counts whatever its type.
        return audioTrackInfo.getCurrentAudioTrack().getSoundChannel() == 6;
    }

    public static boolean isImaxDts(AudioTrack audioTrack) {
        return audioTrack != null && audioTrack.getType() == 3;
    }

    /**
     * 选择的音轨是否是IQHimero音轨
     */
    public static boolean isPlayIQHimeroAudio(AudioTrack track) {

        if (track == null) {
            return false;
        }
        // Outside the two PlayerSPUtility mode states the result is false. Inside them, a type-2
        // track on channel 5 or 6, or any type-0 track, counts.
        if (PlayerSPUtility.isIQHimeroMode() || PlayerSPUtility.isChangingIQHimeroMode()) {
            if (track.getType() == 2
                    && (track.getSoundChannel() == 6
                    || track.getSoundChannel() == 5)) {
                return true;
            } else if (track.getType() == 0) {
                return true;
            }
        }
        return false;
    }


    public static boolean isRateSupportDolby(int curRate,PlayerInfo playerInfo) {
        if (playerInfo != null && playerInfo.getBitRateInfo() != null) {
            // curRate is compared with getRate() of each live rate. A null player info, null
            // bitrate info or an empty list gives false.
            List<PlayerRate> rateList = playerInfo.getBitRateInfo().getLiveDolbyRates();
            if (EmptyCheck.isEmpty(rateList)) {
                return false;
            }
            for(PlayerRate rate : rateList) {
                if (rate.getRate() == curRate) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * 音轨是否支持dolby atmos
     */
    public static boolean isSupportAtmos(AudioTrackInfo audioTrackInfo) {

        if (audioTrackInfo == null) {
            return false;
        }
        List<AudioTrack> AudioTracks = audioTrackInfo.getAllAudioTracks();
        PlayerLog.debugArgs("PLAY_SDK",
                TAG, "; AudioTracks = ", AudioTracks);
        // Any language counts, and the method stops at the first track with type 1 and channel 4.
        for (AudioTrack audioTrack : AudioTracks) {
            if (audioTrack.getType() == 1
                    && audioTrack.getSoundChannel() == 4) {

                return true;
            }
        }
        return  false;
    }

    /**
     * 是否支持音频模式
     */
    public static boolean isSupportAudioMode(AudioTrackInfo audioTrackInfo){

        if(audioTrackInfo == null)
            return false;
        List<AudioTrack> AudioTracks = audioTrackInfo.getAllAudioTracks();
        // The result is true whenever the list is non-null and non-empty, whatever the track
        // types.
        return AudioTracks != null && !AudioTracks.isEmpty();
    }

    /**
     * 是否支持耳机加强音轨
     */
    public static boolean isSupportHeadSetEnhancedAudio(AudioTrackInfo audioTrackInfo) {
        if (audioTrackInfo == null || audioTrackInfo.getCurrentAudioTrack() == null || audioTrackInfo.getAllAudioTracks() == null) {
            return false;
        }

        AudioTrack currentAudioTrack = audioTrackInfo.getCurrentAudioTrack();
        // A type-1 current track gives false. A channel-7 track in the current language also gives
        // false even when channel 6 is present; for example, channels 6 and 7 in the language give
        // false.
        if (currentAudioTrack.getType() == 1) {
            return false;
        }
        List<AudioTrack> AudioTracks = audioTrackInfo.getAllAudioTracks();

        for (AudioTrack audioTrack : AudioTracks) {
            if (currentAudioTrack.getLanguage() == audioTrack.getLanguage()
                    && audioTrack.getSoundChannel() == 7) {
                return false;
            }
        }

        for (AudioTrack audioTrack : AudioTracks) {
            if (currentAudioTrack.getLanguage() == audioTrack.getLanguage()
                    && audioTrack.getSoundChannel() == 6) {
                // Only when no channel-7 track exists does a channel-6 track in the current
                // language make the result true.
                return  true;
            }
        }
        return false;
    }

    /**
     * 是否支持周围环绕声
     */
    public static boolean isSupportSurroundSound(AudioTrackInfo audioTrackInfo) {

        if (audioTrackInfo == null) {
            return false;
        }

        AudioTrack currentAudioTrack = audioTrackInfo.getCurrentAudioTrack();
        List<AudioTrack> AudioTracks = audioTrackInfo.getAllAudioTracks();

        if (currentAudioTrack == null || AudioTracks == null) {
            return false;
        }
        // Any type counts, as long as the track shares the current language and is on channel 7.
        for (AudioTrack audioTrack : AudioTracks) {
            if (audioTrack.getLanguage() == currentAudioTrack.getLanguage()
                    && audioTrack.getSoundChannel() == 7
                    ) {

                return  true;
            }
        }
        return  false;
    }

    /**
     * 是否支持Wanos音轨
     */
    public static boolean isSupportWanos(AudioTrackInfo audioTrackInfo, List<PlayerRate> playerRates) {
        // audioTrackInfo is dereferenced without a check. The answer is the ct_5 flag from
        // getSupportAudioStream, and Boolean.TRUE.equals turns an absent value into false.
        Map<String, AudioTrackInfo.AudioInBitInfo> bitAudioTrack = audioTrackInfo.getAllBitAudioTrack();
        Map<String, Boolean> support = getSupportAudioStream(bitAudioTrack, playerRates);

        return Boolean.TRUE.equals(support.get("ct_5"));
    }

    /**
     * 是否是51环绕音轨
     */
    public static boolean isYueyin51AudioTrack(AudioTrack audioTrack) {

        // Both conditions are required: type 2 and channel 7.
        return audioTrack != null && audioTrack.getType() == 2
                && audioTrack.getSoundChannel() == 7;
    }

    /**
     * 解析 ext 得到 audio mode
     */
    public static int parseAudioMode(AudioTrack audioTrack) {
        if(audioTrack != null){
            String extstr = audioTrack.getExtendInfo();
            PlayerLog.infoArgs("PLAY_SDK", "AudioMode: ", "current audio extstr = ", extstr);
            // Null or empty extend info skips parsing. Malformed JSON is printed and gives 0, and
            // a missing key also gives 0 through optInt.
            if(!TextUtils.isEmpty(extstr)) {
                try {
                    JSONObject json = new JSONObject(extstr);
                    return json.optInt("only_play_audio");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
        return 0;
    }

    /**
     * 根据音轨语言
     * 从所有音轨信中获取杜比音轨
     */
    public static AudioTrack selectDolbyAudioTrack(List<AudioTrack> allAudioTracks, AudioTrack currentAudioTrack) {
        if (allAudioTracks == null || currentAudioTrack == null) {
            return null;
        }

        for (int i = 0; i < allAudioTracks.size(); i++) {
            AudioTrack audioTrack = allAudioTracks.get(i);
            // The result is the first non-null type-1 track in the current language, or null.
            if (audioTrack != null && audioTrack.getType() == 1
                    && currentAudioTrack.getLanguage() == audioTrack.getLanguage()) {
                return audioTrack;
            }
        }
        return null;
    }

    /**
     * 选择当前语言的AAC音轨
     */
    private static AudioTrack selectedAudioTrack(List<AudioTrack> allAudioTracks, AudioTrack currentAudioTrack) {

        if (allAudioTracks == null) {
            return null;
        }

        // The result is the first non-null type-0 track in the current language. currentAudioTrack
        // is dereferenced for each such track, so it must be non-null.
        for (int i = 0; i < allAudioTracks.size(); i++) {

            AudioTrack audioTrack = allAudioTracks.get(i);

            if(audioTrack != null)  {
                if (audioTrack.getType() == 1) {
                    continue;
                }

                if (currentAudioTrack.getLanguage() == audioTrack.getLanguage()) {

                    if (audioTrack.getType() == 0) {
                        return audioTrack;
                    }
                }
            }
        }
        return null;
    }

    public static AudioTrack updateAudioModeInExtendInfo(AudioTrack audioTrack, boolean isOnlyPlayAudio){
        if(audioTrack != null){
            String ext = audioTrack.getExtendInfo();
            int prevState = getOnlyPlayAudioState(ext);
            // changed compares the request with whether the stored value is exactly 1. Stored 1
            // with a false request removes the key; stored 2 with a true request rewrites it to 1;
            // stored 0 with a false request writes nothing.
            boolean changed = isOnlyPlayAudio != (prevState == 1);
            if(changed) {
                try {
                    JSONObject json = new JSONObject(ext);
                    if (isOnlyPlayAudio) {
                        json.put("only_play_audio", 1);
                    } else {
                        json.remove("only_play_audio");
                    }
                    // The passed track is updated in place and the same instance is returned. On a
                    // JSONException the extend info is left as it was.
                    audioTrack.setExtendInfo(json.toString());
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
        return audioTrack;
    }

}
