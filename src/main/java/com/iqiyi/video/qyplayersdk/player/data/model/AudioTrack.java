package com.iqiyi.video.qyplayersdk.player.data.model;

import android.text.TextUtils;

import java.io.Serializable;

/**
 * One audio track of the playing video: its language id, stream type (0 normal, 1 Dolby, 2 AAC,
 * 6 Audio Vivid) and sound channel, plus the extend info JSON the player core hands over.
 * The language name from the server, when there is one, is what the UI shows.
 */
public class AudioTrack implements Serializable {

    private static final long serialVersionUID = 1L;

    private int mLanguage;
    private int mType;
    private int mSoundChannel;
    private String mExtendInfo = "";
    private String mLanguageDesFromServer = "";
    /**
     * Order from the server list; -1 when the server gave none.
     */
    private int mSort = -1;

    public AudioTrack(int language, int type, int soundChannel) {
        this.mLanguage = language;
        this.mType = type;
        this.mSoundChannel = soundChannel;
    }

    public AudioTrack(int language, int type, int soundChannel, String extendInfo) {
        this(language, type, soundChannel);
        this.mExtendInfo = extendInfo;
    }

    public int getLanguage() {
        return mLanguage;
    }

    public int getType() {
        return mType;
    }

    public int getSoundChannel() {
        return mSoundChannel;
    }

    public String getExtendInfo() {
        return mExtendInfo;
    }

    public void setExtendInfo(String extendInfo) {
        this.mExtendInfo = extendInfo;
    }

    public String getLanguageDesFromServer() {
        return mLanguageDesFromServer;
    }

    public void setLanguageDesFromServer(String languageDes) {
        this.mLanguageDesFromServer = languageDes;
    }

    public int getSort() {
        return mSort;
    }

    public void setSort(int sort) {
        this.mSort = sort;
    }

    /**
     * The server's language name, or the language id as text when the server gave no name.
     */
    public String getLanguageDescription() {
        if (!TextUtils.isEmpty(mLanguageDesFromServer)) {
            return mLanguageDesFromServer;
        }
        return String.valueOf(mLanguage);
    }

    @Override
    public String toString() {
        return "AudioTrack{" +
                "language=" + mLanguage +
                ", type=" + mType +
                ", soundChannel=" + mSoundChannel +
                ", extendInfo='" + mExtendInfo + '\'' +
                ", languageDesFromServer='" + mLanguageDesFromServer + '\'' +
                ", sort=" + mSort +
                '}';
    }
}
