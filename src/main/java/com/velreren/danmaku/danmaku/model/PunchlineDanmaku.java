package com.velreren.danmaku.danmaku.model;

/**
 * A punchline danmaku (a line type 10 "legend" item) that carries its punchline: the id, and the
 * tag image drawn before it. An empty or "0" id means the default tag image.
 */
public abstract class PunchlineDanmaku extends BaseDanmaku {

    private String punchlineId;

    private String punchlineUrl;

    public String getPunchlineId() {
        return punchlineId;
    }

    public void setPunchlineId(String punchlineId) {
        this.punchlineId = punchlineId;
    }

    public String getPunchlineUrl() {
        return punchlineUrl;
    }

    public void setPunchlineUrl(String punchlineUrl) {
        this.punchlineUrl = punchlineUrl;
    }
}
