/*
 * Converts cast requests arriving over DLNA, the gala message format, plain network URLs and QPlay
 * into MediaInfo objects for playback. Each transform creates a MediaInfo whose constructor
 * argument matches the part it fills: 1 for videoInfo, 2 for audioInfo and 3 for pictureInfo. It
 * then stamps session with a source prefix plus the current time in milliseconds. Missing or
 * malformed numeric strings become 0 or other defaults through parseLong and parseFloat instead of
 * throwing, and platform codes are reduced to a small set of names. The public static fields hold
 * app and device settings that no method here reads.
 */
package com.landerel.gala.util;

import android.text.TextUtils;

import com.landerel.dlna.DLNAMedia;
import com.landerel.gala.qimo.QimoInfo;
import com.landerel.qplay.QPlayTrack;
import com.landerel.utils.StringEscapeUtils;

import java.util.ArrayList;
import java.util.List;

public class CommonUtil {

	/** APP版本号 */
	public static String APP_VERSION = "1";
	public static String DEVICE_NAME = "";
	public static String FEATURE_BITMAP = "0";
	
	/** 设备ID */
	public static String DEVICE_ID = "";
	/** 设备版本号 */
	public static String DEVICE_VERSION = "1";
	/** ========================== 平台标识 ============================ */
	private static String IPHONE = "iphone";
	/**
	 * These are the platform names transformPlatform recognizes. A matching input is returned in
	 * its own casing, and gphone is the fallback.
	 */
	private static String GPHONE = "gphone";
	private static String LITE_IPHONE = "lite_iphone";
	private static String LITE_GPHONE = "lite_gphone";
	private static String IPAD = "ipad";
	/** 兼容DLNA 能力级别 */
	public static String DLNA_CODE_ABILITY = "";
	/** ========================= 投屏来源标识 ========================= */
	/** 来自DLNA投屏 */
	public static final String FIX_DLNA = "dlna";
	/** 来自GALA投屏 */
	public static final String FIX_GALA = "gala";
	/** 来自网络投屏 */
	public static final String FIX_NET = "net";
	/** 来自QPLAY投屏 */
	public static final String FIX_QPLQY = "qplay";

	public static final String FIX_AIRPLAY = "airplay";

	/**
	 * Replaces each "&#N;" numeric reference with the char whose decimal code is N, after turning
	 * &lt; and &gt; into brackets. Splitting on ';' also drops any literal ';'. Example: "A&#66;C"
	 * gives "ABC". A non-decimal N is kept as written.
	 */
	private static String asciiToString(String value) {
        StringBuilder sbu = new StringBuilder();
        // value must be non-null, since replaceAll is called on it directly.
        value = value.replaceAll("&lt;", "<");
        value = value.replaceAll("&gt;", ">");
        value = value.trim();
        String[] chars = value.split(";");
        for (int i = 0; i < chars.length; i++) {
            // Only the last "&#" in each piece is decoded, and the text before it is copied as is,
            // so "x&#65" becomes "xA".
            int startIdx = chars[i].lastIndexOf("&#");
            if(startIdx != -1) {
                sbu.append(chars[i].substring(0, startIdx));
                try {
                    // The cast keeps only the low 16 bits, so 65601 yields 'A' just as 65 does.
                    sbu.append((char) Integer.parseInt(chars[i].substring(startIdx+2)));
                } catch (NumberFormatException e) {
                    // On a bad number the "&#..." text is kept, but its ';' is not, because split
                    // already removed it.
                    sbu.append(chars[i].substring(startIdx));
                }
            }else {
                sbu.append(chars[i]);
            }
        }
        return sbu.toString();
    
	}
	private static final char[] HEX_DIGITS = { '0', '1', '2', '3', '4', '5',
			'6', '7', '8', '9', 'a', 'b', 'c', 'd', 'e', 'f' };

	/**
	 * Writes each byte as two lowercase hex digits, high nibble first. For example, {0x1f, (byte)
	 * 0xa0} gives "1fa0", and an empty array gives an empty string.
	 */
	public static String hexToString(byte[] bIn) {
		StringBuilder sbud = new StringBuilder(bIn.length * 2);

		for (int i = 0; i < bIn.length; i++) {
			// Masking with 0xf0 before the shift stops sign extension of a negative byte from
			// producing an index above 15.
			sbud.append(HEX_DIGITS[((bIn[i] & 0xf0) >>> 4)]);
			sbud.append(HEX_DIGITS[bIn[i] & 0xf]);
		}
		return sbud.toString();
	}
	
	/**
	 * Returns 0 for null or empty input. For text that does not parse, such as "1.5x", it logs the
	 * stack trace and returns 0.
	 */
	private static float parseFloat(String value) {
		if (TextUtils.isEmpty(value)) {
			return 0;
		}
		try {
			return Float.parseFloat(value);
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		return 0;
	}

	/**
	 * Same contract as parseFloat: 0 for null, empty or unparsable text, so callers cannot tell a
	 * real 0 from a failure.
	 */
	private static long parseLong(String value) {
		if (TextUtils.isEmpty(value)) {
			return 0;
		}

		try {
			return Long.parseLong(value);
		} catch (Exception e) {
			e.printStackTrace();
		}

		return 0;
	}

	public static MediaInfo transformDLNAAudio(DLNAMedia info) {

		MediaInfo mediaInfo = new MediaInfo(2);

		mediaInfo.session = FIX_DLNA + System.currentTimeMillis();

		// Album, artist and title go through asciiToString to decode numeric character references,
		// so each of these getters must return non-null.
		mediaInfo.audioInfo.album = asciiToString(info.getAlbum());
		mediaInfo.audioInfo.albumUri = info.getAlbumiconuri();
		mediaInfo.audioInfo.artist = asciiToString(info.getArtist());
		mediaInfo.audioInfo.name = asciiToString(info.getTitle());
		mediaInfo.audioInfo.uri = info.getUri();
		// songId is the URI's hash code as text and can be negative, such as "-12345"; a null or
		// empty URI gives "0".
		mediaInfo.audioInfo.songId = TextUtils.isEmpty(mediaInfo.audioInfo.uri) ? "0" : String
				.valueOf(mediaInfo.audioInfo.uri.hashCode());
		return mediaInfo;

	}

	public static MediaInfo transformDLNAPicture(DLNAMedia info) {

		MediaInfo mediaInfo = new MediaInfo(3);

		mediaInfo.session = FIX_DLNA + System.currentTimeMillis();

		// Only the URL is copied; no preload lists or direction are set on this path.
		mediaInfo.pictureInfo.picture.url = info.getUri();

		return mediaInfo;
	}

	public static MediaInfo transformDLNAVideo(DLNAMedia info) {

		MediaInfo mediaInfo = new MediaInfo(1);

		mediaInfo.session = FIX_DLNA + System.currentTimeMillis();
		mediaInfo.videoInfo.tvId = info.getId();
		mediaInfo.videoInfo.name = info.getTitle();
		// The URI is HTML-unescaped, turning entities such as "&amp;" back into "&", while the
		// title is copied without decoding.
		mediaInfo.videoInfo.uri = StringEscapeUtils.unescapeHtml4(info.getUri());

		return mediaInfo;

	}

	public static MediaInfo transformGalaPicture(QimoInfo.Value value) {

		MediaInfo mediaInfo = new MediaInfo(3);

		mediaInfo.session = FIX_GALA + System.currentTimeMillis();

		// A fresh PictureInfoItem is assigned before its fields are copied, and value.picture must
		// be non-null.
		mediaInfo.pictureInfo.picture = new MediaInfo.PictureInfoItem();
		mediaInfo.pictureInfo.picture.url = value.picture.url;
		mediaInfo.pictureInfo.picture.originurl = value.picture.originurl;
		mediaInfo.pictureInfo.picture.thumburl = value.picture.thumburl;

		mediaInfo.pictureInfo.direction = value.direction;

		// Each preload list is built, in source order, only when that list is present; otherwise
		// before and after are left untouched.
		if (value.preload != null && value.preload.before != null) {

			mediaInfo.pictureInfo.before = new ArrayList<MediaInfo.PictureInfoItem>();
			for (QimoInfo.PictureItem item : value.preload.before) {
				mediaInfo.pictureInfo.before.add(transformPictureItem(item));
			}
		}

		if (value.preload != null && value.preload.after != null) {

			mediaInfo.pictureInfo.after = new ArrayList<MediaInfo.PictureInfoItem>();
			for (QimoInfo.PictureItem item : value.preload.after) {
				mediaInfo.pictureInfo.after.add(transformPictureItem(item));
			}
		}

		return mediaInfo;
		
	}

	public static MediaInfo transformGalaVideo(QimoInfo.Value value) {

		MediaInfo mediaInfo = new MediaInfo(1);

		mediaInfo.session = FIX_GALA + System.currentTimeMillis();

		mediaInfo.videoInfo.albumId = value.aid;
		mediaInfo.videoInfo.tvId = value.tvid;
		mediaInfo.videoInfo.name = value.title;
		mediaInfo.videoInfo.uuid = value.key;
		mediaInfo.videoInfo.session = value.session;
		mediaInfo.videoInfo.platform = transformPlatform(value.platform);
		mediaInfo.videoInfo.mbversion = value.mbversion;

		mediaInfo.videoInfo.boss = value.boss;
		mediaInfo.videoInfo.ctype = value.ctype;

		long history = parseLong(value.history);

		// History is clamped at 0, so a negative or unparsable value becomes 0.
		mediaInfo.videoInfo.history = history > 0 ? history : 0;
		// String flags are true only for exactly "1"; null, "0" and "true" all give false.
		mediaInfo.videoInfo.skipHeadAndTail = TextUtils.equals(value.skip_info, "1") ? true : false;

		mediaInfo.videoInfo.cid = value.channel_id;
		mediaInfo.videoInfo.collection_id = value.collection_id;
		mediaInfo.videoInfo.source = value.source;
		mediaInfo.videoInfo.res = value.res;
		mediaInfo.videoInfo.landerelAuth = value.auth;

		try {
			// audiotrack holds a packed AudioTrack id. A non-numeric string is logged, and the
			// field keeps whatever value it already had instead of being set to null.
			mediaInfo.videoInfo.audiotrack = TextUtils.isEmpty(value.audiotrack) ? null : new AudioTrack(Integer.parseInt(value.audiotrack));
		} catch (Exception e) {
			e.printStackTrace();
		}

		mediaInfo.videoInfo.ad_skip = TextUtils.equals(value.ad_skip, "1") ? true : false;
		mediaInfo.videoInfo.ad_support = TextUtils.equals(value.ad_support, "1") ? true : false;

		mediaInfo.videoInfo.cache_video_id = value.cache_video_id;
		mediaInfo.videoInfo.download_cache = TextUtils.equals(value.download_cache, "1") ? true : false;
		mediaInfo.videoInfo.weburl = value.weburl;
		mediaInfo.videoInfo.v = value.v;

		mediaInfo.videoInfo.fc = value.fc;

		mediaInfo.videoInfo.offline = value.offline;
		mediaInfo.videoInfo.offline_url = value.offline_url;

		mediaInfo.videoInfo.episode = value.episode;

		mediaInfo.videoInfo.open_for_oversea = value.open_for_oversea;

		mediaInfo.videoInfo.predeploy = value.predeploy;
		mediaInfo.videoInfo.timestamp = parseLong(value.time_stamp);
		
		mediaInfo.videoInfo.uid = value.uid;
		mediaInfo.videoInfo.ut = value.ut;
		mediaInfo.videoInfo.casttype = value.casttype;
		
		mediaInfo.videoInfo.audio_level = value.audio_level;
		mediaInfo.videoInfo.audio_level_enable = value.audio_level_enable;
		
		mediaInfo.videoInfo.mv_vision_id = value.mv_vision_id;
		mediaInfo.videoInfo.mv_is_mix = value.mv_is_mix;
		
		// Absent res_level data becomes empty strings instead of null, both here and in the extend
		// fields below.
		mediaInfo.videoInfo.res_level_enable = value.res_level_enable != null ? value.res_level_enable : "";

		mediaInfo.videoInfo.res_level_level = value.res_level != null ? value.res_level.level : "";
		mediaInfo.videoInfo.platform_code = value.platform_code;
		mediaInfo.videoInfo.agent_type = value.agent_type;

		if (value.res_level != null && value.res_level.extend != null) {
			mediaInfo.videoInfo.res_level_extend_bid = value.res_level.extend.bid;
			mediaInfo.videoInfo.res_level_extend_dynamicRange = value.res_level.extend.dynamicRange;
			mediaInfo.videoInfo.res_level_extend_audioType = value.res_level.extend.audioType;
		} else {
			mediaInfo.videoInfo.res_level_extend_bid = "";
			mediaInfo.videoInfo.res_level_extend_dynamicRange = "";
			mediaInfo.videoInfo.res_level_extend_audioType = "";
		}
		mediaInfo.videoInfo.platform_1 = value.platform_1;
		mediaInfo.videoInfo.mv_charge_enable = value.mv_charge_enable;

		// danmaku falls back to 0 when it is missing or not an integer, for example "on".
		if (value.danmaku != null) {
			try {
				mediaInfo.videoInfo.danmaku = Integer.parseInt(value.danmaku);
			} catch (Exception e) {
				mediaInfo.videoInfo.danmaku = 0;
			}
		} else {
			mediaInfo.videoInfo.danmaku = 0;
		}
		// Play rate defaults to 1: an empty, unparsable, zero or negative speed such as "-2"
		// becomes 1f, while "1.5" is kept.
		mediaInfo.videoInfo.playRate = parseFloat(value.speed);
		if (mediaInfo.videoInfo.playRate <= 0) {
			mediaInfo.videoInfo.playRate = 1f;
		}
		mediaInfo.videoInfo.dolby = value.dolby;

		return mediaInfo;
		
	}


	/**
	 * Copies only a subset of fields for each item. Sessions come from the clock, so items
	 * converted within the same millisecond share one session string.
	 */
	public static List<MediaInfo> transformGalaVideoList(List<QimoInfo.QimoListItem> list) {

		List<MediaInfo> mediaInfoList = new ArrayList<MediaInfo>();

		for (int i = 0; i < list.size(); i++) {

			QimoInfo.QimoListItem item = list.get(i);

			MediaInfo mediaInfo = new MediaInfo(1);

			mediaInfo.session = FIX_GALA + System.currentTimeMillis();

			mediaInfo.videoInfo.albumId = item.aid;
			mediaInfo.videoInfo.tvId = item.tvid;
			mediaInfo.videoInfo.name = item.title;
			mediaInfo.videoInfo.boss = item.boss;
			mediaInfo.videoInfo.ctype = item.ctype;

			long history = parseLong(item.history);
			mediaInfo.videoInfo.history = history > 0 ? history : 0;

			mediaInfo.videoInfo.cid = item.channel_id;
			mediaInfo.videoInfo.collection_id = item.collection_id;
			mediaInfo.videoInfo.source = item.source;
			mediaInfo.videoInfo.res = item.res;
			mediaInfo.videoInfo.weburl = item.weburl;

			mediaInfoList.add(mediaInfo);
		}

		return mediaInfoList;
	}

	public static MediaInfo transformNetVideo(QimoInfo.Value value) {

		MediaInfo mediaInfo = new MediaInfo(1);

		mediaInfo.session = FIX_NET + System.currentTimeMillis();
		// A null title becomes an empty string. Unlike the gala path, history is not clamped here,
		// so a negative value is kept.
		mediaInfo.videoInfo.name = value.title == null ? "" : value.title;
		mediaInfo.videoInfo.uri = value.url;
		mediaInfo.videoInfo.source = value.source;
		mediaInfo.videoInfo.tvId = value.tvid;
		mediaInfo.videoInfo.uuid = value.key;
		mediaInfo.videoInfo.res = value.res;
		mediaInfo.videoInfo.history = parseLong(value.history);
		mediaInfo.videoInfo.platform = transformPlatform(value.platform);
		mediaInfo.videoInfo.session = value.session;
		mediaInfo.videoInfo.thumbnailUrl = value.thumbnailurl;

		return mediaInfo;
	}

	/**
	 * Builds one video MediaInfo per item with the URL and basic ids. As in
	 * transformGalaVideoList, items may share a session string.
	 */
	public static List<MediaInfo> transformNetVideoList(List<QimoInfo.QimoListItem> list) {

		List<MediaInfo> mediaInfoList = new ArrayList<MediaInfo>();

		for (int i = 0; i < list.size(); i++) {
			QimoInfo.QimoListItem item = list.get(i);

			MediaInfo mediaInfo = new MediaInfo(1);

			mediaInfo.session = FIX_NET + System.currentTimeMillis();

			mediaInfo.videoInfo.uri = item.url;
			mediaInfo.videoInfo.albumId = item.aid;
			mediaInfo.videoInfo.tvId = item.tvid;
			mediaInfo.videoInfo.name = item.title;
			mediaInfo.videoInfo.boss = item.boss;
			mediaInfo.videoInfo.ctype = item.ctype;
			mediaInfo.videoInfo.history = parseLong(item.history);
			mediaInfo.videoInfo.cid = item.channel_id;

			mediaInfoList.add(mediaInfo);
		}

		return mediaInfoList;
	}

	/**
	 * Copies the three URLs of one preload picture into a new PictureInfoItem.
	 */
	private static MediaInfo.PictureInfoItem transformPictureItem(QimoInfo.PictureItem item) {

		MediaInfo.PictureInfoItem infoItem = new MediaInfo.PictureInfoItem();
		infoItem.url = item.url;
		infoItem.originurl = item.originurl;
		infoItem.thumburl = item.thumburl;

		return infoItem;
	}

	/**
	 * Known platform names are returned unchanged. Any other code longer than four characters is
	 * read as two two-character parts, and positions 2–3 are checked first.
	 */
	private static String transformPlatform(String platform) {

		if (GPHONE.equalsIgnoreCase(platform) || IPHONE.equalsIgnoreCase(platform)
				|| IPAD.equalsIgnoreCase(platform) || LITE_GPHONE.equalsIgnoreCase(platform)
				|| LITE_IPHONE.equalsIgnoreCase(platform)) {
			return platform;
		}

		String tempPlatForm = GPHONE;
		// Example: "02030000" has mobile "03" and artifically "02", so it gives iphone. "03030000"
		// gives ipad, while "01030000" and "02020000" give gphone. A four-character "0203" is too
		// short and also gives gphone.
		if (!TextUtils.isEmpty(platform) && platform.length() > 4) {
			String artifically = platform.substring(0, 2);
			String mobile = platform.substring(2, 4);
			if ("02".equals(mobile)) {
				tempPlatForm = GPHONE;
			} else if ("03".equals(mobile)) {
				if ("02".equals(artifically)) {
					tempPlatForm = IPHONE;
				} else if ("03".equals(artifically)) {
					tempPlatForm = IPAD;
				}
			} else {
				tempPlatForm = GPHONE;
			}
		} else {
			tempPlatForm = GPHONE;
		}
		return tempPlatForm;
	}

	public static MediaInfo transformQPlayAudio(QPlayTrack track) {

		MediaInfo mediaInfo = new MediaInfo(2);

		mediaInfo.session = FIX_QPLQY + System.currentTimeMillis();

		mediaInfo.audioInfo.album = track.album;
		mediaInfo.audioInfo.albumUri = track.albumArtURI;
		mediaInfo.audioInfo.artist = track.creator;
		mediaInfo.audioInfo.name = track.title;
		mediaInfo.audioInfo.songId = track.songID;

		// The source is a fixed label, so every QPlay track is tagged the same way.
		mediaInfo.audioInfo.source = "tencent";
		// Only the first URI is used, and an empty trackURIs list throws
		// IndexOutOfBoundsException.
		mediaInfo.audioInfo.uri = track.trackURIs.get(0);
		return mediaInfo;
	}
}
