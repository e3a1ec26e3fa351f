/*
 * Static helpers for classifying DLNA media, converting the SDK media model to DLNAMedia, and
 * parsing and formatting times. Media type is read from the UPnP object class by substring, in
 * both the camel-case and lower-case spellings, or from a URL's file suffix. Seek targets of the
 * form "UNIT=value" are parsed into milliseconds, and millisecond durations are formatted back
 * into clock strings.
 */
package com.landerel.dlna;

import com.norlelor.android.dlna.sdk.mediarenderer.DlnaMediaModel;

import java.util.regex.Pattern;

public class DlnaUtils {
	public final static String  DLNA_OBJECTCLASS_VIDEO_LIKE     = "object.item";
	public final static String DLNA_OBJECTCLASS_VIDEOID = "object.item.videoItem";
	public final static String DLNA_OBJECTCLASS_MUSICID = "object.item.audioItem";
	public final static String DLNA_OBJECTCLASS_PHOTOID = "object.item.imageItem";
	public final static String DLNA_OBJECTCLASS_VIDEOID_L = "object.item.videoitem";
	public final static String DLNA_OBJECTCLASS_MUSICID_L = "object.item.audioitem";
	public final static String DLNA_OBJECTCLASS_PHOTOID_L = "object.item.imageitem";

	/**
	 * contains() rather than equals(), so subclasses such as "object.item.audioItem.musicTrack"
	 * also match.
	 */
	public static boolean isAudioItem(DlnaMediaModel mediaModel) {
		String objectClass = mediaModel.getObjectClass();
		if (objectClass.contains(DLNA_OBJECTCLASS_MUSICID)||objectClass.contains(DLNA_OBJECTCLASS_MUSICID_L)) {
			return true;
		}
		return false;
	}


	public static boolean isImageItem(DlnaMediaModel mediaModel) {
		String objectClass = mediaModel.getObjectClass();
		if (objectClass.contains(DLNA_OBJECTCLASS_PHOTOID)||objectClass.contains(DLNA_OBJECTCLASS_PHOTOID_L)) {
			return true;
		}
		return false;
	}

	public static boolean isVideoItem(DlnaMediaModel mediaModel){
		String objectClass = mediaModel.getObjectClass();
		if (objectClass.contains(DLNA_OBJECTCLASS_VIDEOID) || objectClass.contains(DLNA_OBJECTCLASS_VIDEOID_L)){
			return true;
		}else if(objectClass.equals(DLNA_OBJECTCLASS_VIDEO_LIKE)){  // generic item class: fall back to the URL suffix
			String url =  mediaModel.getUrl().trim();
			// Only the exact generic class "object.item" reaches here, and it counts as video only
			// when the trimmed URL ends with "3gp" in any letter case.
			if(url.toLowerCase().endsWith("3gp")){
				return true;
		    }
		}

		return false;
	}

	/**
	 * Case-sensitive suffix check without a dot, so "song.MP3" returns false and anything merely
	 * ending in "ape" returns true.
	 */
	public static boolean isAudioItem(String url)
	{
		if(url == null)
		{
			return false;
		}
		if(url.endsWith("mp3") || url.endsWith("ape")|| url.endsWith("flac")|| url.endsWith("aac"))
		{
			return true;
		}
		return false;
	}

	public static boolean isImageItem(String url)
	{
		if(url == null)
		{
			return false;
		}
		if(url.endsWith("jpg") || url.endsWith("jpeg")|| url.endsWith("png")|| url.endsWith("bmp"))
		{
			return true;
		}
		return false;
	}
	
	/**
	 * Copies seven fields into a new DLNAMedia; a null model gives null.
	 */
	public static DLNAMedia convertModel(DlnaMediaModel model){
		if(null == model){
			return null;
		}
		DLNAMedia mMedia = new DLNAMedia();
		mMedia.setId(model.getId());
		mMedia.setTitle(model.getTitle());
		mMedia.setArtist(model.getArtist());
		mMedia.setUri(model.getUrl());
		mMedia.setAlbum(model.getAlbum());
		mMedia.setAlbumiconuri(model.getAlbumUri());
		mMedia.setObjectclass(model.getObjectClass());
		return mMedia;
	}

	/**
	 * E.g. "REL_TIME=00:01:30" gives 90000 and "ABS_COUNT=5" gives 5000; an unknown unit, or a
	 * string without exactly one "=", gives 0.
	 */
	public static int parseSeekTime(String seekTarget){
		int retTime = 0;
		String[] arrays = seekTarget.split("=");
		if(2 != arrays.length){
			return 0;
		}
		String seekType = arrays[0];
		String timeStr = arrays[1];
		if(seekType.equals("REL_TIME") || seekType.equals("ABS_TIME")){
			retTime = convertSeekRelTimeToMs(timeStr);
		}else if(seekType.equals("ABS_COUNT")){
			retTime = Integer.valueOf(timeStr)*1000;
		}
		return retTime;
	}

	/**
	 * E.g. "01:02:03.5" gives hour 1, minute 2, second 3 and 500 ms, so (3600+120+3)*1000+500 =
	 * 3723500; a non-numeric part or a field count other than three gives 0.
	 */
	public static int convertSeekRelTimeToMs(String seekStr){
		String[] arrayOfString1 = seekStr.split(":");
		if(3 != arrayOfString1.length){
			return 0;
		}
		if(!isNumeric(arrayOfString1[0])){
			return 0;
		}
		int hour = Integer.parseInt(arrayOfString1[0]);
		if(!isNumeric(arrayOfString1[1])){
			return 0;
		}
		int minute = Integer.parseInt(arrayOfString1[1]);
		// A seconds field with more than one dot matches neither branch and leaves seconds and
		// milliseconds at 0.
		String[] arrayOfString2 = arrayOfString1[2].split("\\.");
		int second = 0;
		int MillSecond = 0;
		if(2 == arrayOfString2.length){
			if(!isNumeric(arrayOfString2[0])){
				return 0;
			}
			second = Integer.parseInt(arrayOfString2[0]);
			if(!isNumeric(arrayOfString2[1])){
				return 0;
			}
			// The digits are read as a decimal fraction, so "5" means 500 ms and "05" means 50 ms.
			MillSecond = Math.round(Float.parseFloat("0." + arrayOfString2[1]) * 1000);
		}else if(1 == arrayOfString2.length){
			if(!isNumeric(arrayOfString2[0])){
				return 0;
			}
			second = Integer.parseInt(arrayOfString2[0]);
		}

		return (hour*3600+minute*60+second)*1000 + MillSecond;
	}

	/**
	 * 将毫秒数转换为字符串：  mm:ss 或 hh:mm:ss
	 */
	public static String formateTime(long seconds) {
		// E.g. 3725000 ms gives 3725 s, so sec1 is 5 and minu1 is 62; since 62 ≥ 60 this yields
		// one hour and two minutes, "01:02:05". Under an hour only two fields appear.
		int sec = (int) (seconds / 1000);
		int sec1 = sec % 60;
		int minu1 = sec / 60;

		if (minu1 >= 60) {
			int hour1 = minu1 / 60;
			minu1 = minu1 % 60;
			return String.format("%02d:%02d:%02d", hour1, minu1 ,sec1);
		} else {
			return String.format("%02d:%02d", minu1, sec1);
		}
	}

	/**
	 * Keeps only the last two digits, zero-padded: 7 gives "07" and 123 gives "23".
	 */
	private static String formatHunToStr(int i) {
		return (i % 100) > 9 ? "" + i % 100 : "0" + i % 100;
	}

	/**
	 * Always three fields, e.g. 3723000 gives "01:02:03"; leftover milliseconds under 1000 are
	 * dropped and hours of 100 or more show only their last two digits.
	 */
	public static String formatTimeFromMSInt(int tDuration) {
		int unitDuration =0;
		String strHour ="";
		String strMin = "";
		String strSec="";
		if(tDuration>=60*60*1000){
			unitDuration = tDuration/(60*60*1000);
			strHour = formatHunToStr(unitDuration);
			tDuration -= unitDuration*60*60*1000;
		}else{
			strHour="00";
		}
		if(tDuration>=60*1000){
			unitDuration = tDuration/(60*1000);
			strMin = formatHunToStr(unitDuration);
			tDuration -= unitDuration*60*1000;
		}else{
			strMin="00";
		}
		if(tDuration>=1000){
			unitDuration = tDuration/1000;
			strSec = formatHunToStr(unitDuration);
			tDuration -= unitDuration*1000;
		}
		else{
			strSec = "00";
		}

		return strHour+":"+strMin+":"+strSec;
	}

	public static boolean isNumeric(String str){
		if("".equals(str)){//如果为空
			return false;
		}
		// matches() requires the whole string to be digits, so signs and decimal points fail; the
		// empty case is rejected above because "[0-9]*" would accept it.
		Pattern pattern = Pattern.compile("[0-9]*");//匹配是否为数字
	    if(!pattern.matcher(str).matches()){
	    	return false;
	    }
	    return true;
	}
}
