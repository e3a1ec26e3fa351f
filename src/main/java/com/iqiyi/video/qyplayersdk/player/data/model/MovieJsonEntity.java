package com.iqiyi.video.qyplayersdk.player.data.model;

/**
 * The few values the player keeps from the movie JSON the core reports for the open video: the
 * pay state (bossStatus, above 0 when the video must be paid for), the cloud ticket (-1 when the
 * video has none), the play right type (prtype) and the user's VIP type as the server saw it
 * (uvt, -1 when absent).
 */
public class MovieJsonEntity {

    private int mBossStatus;
    private int mCloudTicket = -1;
    private String mPrType = "";
    private int mUvt = -1;

    public int getBossStatus() {
        return mBossStatus;
    }

    public void setBossStatus(int bossStatus) {
        this.mBossStatus = bossStatus;
    }

    public int getCloudTicket() {
        return mCloudTicket;
    }

    public void setCloudTicket(int cloudTicket) {
        this.mCloudTicket = cloudTicket;
    }

    public String getPrType() {
        return mPrType;
    }

    public void setPrType(String prType) {
        this.mPrType = prType;
    }

    public int getUvt() {
        return mUvt;
    }

    public void setUvt(int uvt) {
        this.mUvt = uvt;
    }

    @Override
    public String toString() {
        return "MovieJsonEntity{bossStatus=" + mBossStatus + ", cloudTicket=" + mCloudTicket
                + ", prType='" + mPrType + "', uvt=" + mUvt + '}';
    }
}
