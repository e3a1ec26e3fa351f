/*
 * Holds one chat room prompt entry parsed from JSON, with its start, prompt and end times moved
 * from the server clock to the device clock. The constructor fixes the offset between local now
 * and the given server time. setS, setP and setE add that offset, so an instance must be built
 * from the server timestamp before those setters run, which parse does. Getters return the shifted
 * values, and the setters return this so parse can chain them.
 */
package com.iqiyi.video.qyplayersdk.model;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import org.json.JSONObject;

import app.log4.PlayerLog;

public class ChatRoomInfoV1 {

    private final static String TAG = "ChatRoomInfoV1 ";

    private String cirUrl;

    //视频id
    private String mediaId;

    //开始的时间
    private long startTime;

    //视频提前多久发送
    private long promptTime;

    //结束的时间
    private long endTime;

    //tab
    private String tid;

    //文本
    private String text;

    //更多文本1
    private String moreText1;

    //更多文本2
    private String moreText2;

    //第三方链接
    private String h5Url;

    //聊天室标题
    private String title;

    //大图
    private String gifUrl;

    //获取到服务器时间和本地时间的差值
    private long difference = 0L;

    /**
     * realP and realS are only stored through setRealP and setRealS for callers; nothing in this
     * class derives or reads them.
     */
    private long realP = 0L;

    private long realS = 0L;

    /**
     * For example, with local time 1,000,500 ms and server time 1,000,000 ms, difference is 500,
     * and a later setS(2,000,000) stores 2,000,500. A negative difference means the device clock
     * is behind the server.
     */
    public ChatRoomInfoV1(long time) {
        this.difference = System.currentTimeMillis() - time;
    }

    public String getCirUrl() {
        return cirUrl;
    }

    public long getE() {
        return endTime;
    }

    public String getGifUrl() {
        return gifUrl;
    }

    public String getH5() {
        return h5Url;
    }

    public String getM() {
        return mediaId;
    }

    public String getMt1() {
        return moreText1;
    }

    public String getMt2() {
        return moreText2;
    }

    public long getP() {
        return promptTime;
    }

    public void setRealP(long time) {
        this.realP = time;
    }

    public void setRealS(long time) {
        this.realS = time;
    }

    public long getRealP() {
        return this.realP;
    }

    public long getRealS() {
        return this.realS;
    }

    public long getS() {
        return startTime;
    }

    public String getT() {
        return text;
    }

    public String getTid() {
        return tid;
    }

    public String getTitle() {
        return title;
    }

    public ChatRoomInfoV1 setCirUrl(String cirUrl) {
        this.cirUrl = cirUrl;

        return this;
    }

    public ChatRoomInfoV1 setE(long time) {
        // There is no zero check here, so an end time of 0 (optLong's result for a missing "e")
        // becomes the offset itself.
        this.endTime = time + difference;

        return this;
    }

    public ChatRoomInfoV1 setGifUrl(String gifUrl) {
        this.gifUrl = gifUrl;

        return this;
    }

    public ChatRoomInfoV1 setH5(String h5Url) {
        this.h5Url = h5Url;

        return this;
    }

    public ChatRoomInfoV1 setM(String mediaId) {
        this.mediaId = mediaId;

        return this;
    }

    public ChatRoomInfoV1 setMt1(String moreText1) {
        this.moreText1 = moreText1;
        
        return this;
    }

    public ChatRoomInfoV1 setMt2(String moreText2) {
        this.moreText2 = moreText2;
        return this;
    }

    public ChatRoomInfoV1 setP(long time) {
        // A prompt time of 0, which optLong also returns for a missing "p", stays 0 rather than
        // turning into the offset, unlike start and end times.
        if (time == 0) {
            this.promptTime = 0;
        }
        else {
            this.promptTime = time + difference;
        }
        return this;
    }

    public ChatRoomInfoV1 setS(long time){
        // As in setE, a start time of 0 is shifted too and becomes exactly the offset.
        this.startTime = time + difference;
        return this;
    }

    public ChatRoomInfoV1 setT(String text) {
        this.text = text;
        return this;
    }

    public ChatRoomInfoV1 setTid(String tid) {
        this.tid = tid;
        return this;
    }

    public ChatRoomInfoV1 setTitle(String title) {
        this.title = title;
        return this;
    }

    /**
     * A null object yields an instance holding only the offset, with its string fields null and
     * its times 0. Otherwise missing keys fall back to the optString and optLong defaults before
     * the shifting setters apply.
     */
    public static ChatRoomInfoV1 parse(long timeStamp, JSONObject jsonObject) {
        ChatRoomInfoV1 chatRoomInfoV1 = new ChatRoomInfoV1(timeStamp);
        if (jsonObject == null) {
            // The debug line is written only when PlayerLog.isLogSuppressed() returns true.
            if (PlayerLog.isLogSuppressed()) {
                PlayerLog.debugArgs("PLAY_SDK_V_PLAY", TAG, "jsonObject is null");
            }
            return chatRoomInfoV1;
        }
        chatRoomInfoV1.setCirUrl(jsonObject.optString("cirUrl"))
                .setGifUrl(jsonObject.optString("gifUrl"))
                .setM(jsonObject.optString("m"))
                .setS(jsonObject.optLong("s"))
                .setP(jsonObject.optLong("p"))
                .setE(jsonObject.optLong("e"))
                .setTid(jsonObject.optString("tid"))
                .setT(jsonObject.optString("t"))
                .setMt1(jsonObject.optString("mt1"))
                .setMt2(jsonObject.optString("mt2"))
                .setTitle(jsonObject.optString("title"))
                .setH5(jsonObject.optString("h5"));
        if (PlayerLog.isLogSuppressed()) {
            PlayerLog.debugArgs("PLAY_SDK_V_PLAY", TAG, chatRoomInfoV1);
        }
        return chatRoomInfoV1;
    }

    @Override
    public String toString() {
        // Each time prints both as raw milliseconds and as a formatted date in Locale.CHINA. The
        // formatted dates use the device's default time zone, since SimpleDateFormat defaults to
        // it.
        return  " ChatRoomInfoV1{"
                + "difference=" + difference
                + ", gifUrl='" + gifUrl + '\''
                + ", m='" + mediaId + '\''
                + ", s=" + startTime
                + ", p=" + promptTime
                + ", e=" + endTime
                + ", s=" + new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).format(new Date(startTime))
                + ", p=" + new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).format(new Date(promptTime))
                + ", e=" + new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).format(new Date(endTime))
                + ", tid='" + tid + '\''
                + ", t='" + text + '\''
                + ", mt1='" + moreText1 + '\''
                + ", mt2='" + moreText2 + '\''
                + ", h5='" + h5Url + '\''
                + ", cirUrl='" + cirUrl + '\''
                + ", title='" + title + '\''
                + '}';
    }

}
