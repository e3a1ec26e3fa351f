/*
 * Packs an audio track's language, stream type and channel type into one int id and unpacks it
 * again, logging each conversion. Language sits in bits 0–11, type in bits 16–19 and channel type
 * in bits 20–23. The part constructors compute trackId from the parts, and the id constructor
 * fills the parts from trackId.
 */
package com.landerel.gala.util;

import android.util.Log;

public class AudioTrack {
	private final String TAG = "AudioTrack";
	
	public int trackId;
	public String description = "unknown";

	public int lang;
	public int type;
	public int channel_type; 

	// 语言
	private final int LANG_MARK = 0xfff;
	
	// 音频流类型
	private final int TYPE_MARK  = 0xf0000;
	
	// 声道类型
	private final int CHANNEL_MARK  = 0xf00000;
	
	/**
	 * Example: lang 5, type 2 and channel 3 give trackId 0x00320005, which is 3276805.
	 */
	public AudioTrack(int lang, int type, int channel_type) {
		this.lang = lang;
		this.type = type;
		this.channel_type = channel_type;
		trackToId(lang, type, channel_type);
	}
	
	public AudioTrack(int lang, int type, int channel_type, String description) {
		this.lang = lang;
		this.type = type;
		this.channel_type = channel_type;
		this.description = description;
		trackToId(lang, type, channel_type);
	}

	/**
	 * description keeps its default "unknown" here.
	 */
	public AudioTrack(int trackId) {
		this.trackId = trackId;
		idToAudioTrack(trackId);
	}
	
	private void idToAudioTrack(int id) {
		int _id = 0;
		_id |= id & ~0;
		lang = _id & LANG_MARK;
		type = (_id & TYPE_MARK) >> 16;
		channel_type = (_id & CHANNEL_MARK) >> 20;
		Log.d(TAG, "idToLang. id:" + _id + ", hex:" + String.format("%08x", _id)
				+ " to lang:" + lang
				+ ", type:"+ type 
				+", channel: " + channel_type
				);
	}

	/**
	 * A part wider than its field is cut: type 17, shifted and masked, keeps only its low four
	 * bits and so decodes as type 1.
	 */
	private void trackToId(int lang, int type, int channel_type) {
		int _id = 0;
		_id |= (lang & LANG_MARK) | (type << 16) & TYPE_MARK | (channel_type << 20) & CHANNEL_MARK;
		trackId = _id;
		Log.d(TAG, "langToId. lang:" + lang
				+ ", type:"+ type 
				+", channel: " + channel_type 
				+ ", to id:" + trackId
				+ ", hex:" + String.format("%08x", trackId)
				);
	}
	
	/**
	 * Any '|' in the description becomes '/', so the first '|' always splits the id from the text:
	 * 3276805 with "L|R" gives "3276805|L/R".
	 */
	public String getTrackIdWithDescription() {
		String result = String.valueOf(trackId) + "|";
		if (description == null) {
			result += "unknown";
		} else {
			result += description.replace("|", "/");
		}
		return result;
	}
	
	public void setDescription(String description) {
		this.description = description;
	}

	@Override
	public String toString() {
		return "AudioTrack{" +
				"trackId=" + trackId +
				"description=" + description +
				", lang=" + lang +
				", type=" + type +
				", channel_type=" + channel_type +
				'}';
	}
}
