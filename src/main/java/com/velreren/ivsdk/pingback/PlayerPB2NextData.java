package com.velreren.ivsdk.pingback;

import java.io.Serializable;

/**
 * The click that led to the next play, carried along so the next play's pingbacks can name it:
 * the page (rpage), the block and the seat (rseat) clicked, and the operation type.
 */
public class PlayerPB2NextData implements Serializable {

    private static final long serialVersionUID = 1L;

    private String mRPage;
    private String mBlock;
    private String mRSeat;
    private String mOpType;

    public String getRPage() {
        return mRPage;
    }

    public void setRPage(String rpage) {
        this.mRPage = rpage;
    }

    public String getBlock() {
        return mBlock;
    }

    public void setBlock(String block) {
        this.mBlock = block;
    }

    public String getRSeat() {
        return mRSeat;
    }

    public void setRSeat(String rseat) {
        this.mRSeat = rseat;
    }

    public String getOpType() {
        return mOpType;
    }

    public void setOpType(String opType) {
        this.mOpType = opType;
    }

    @Override
    public String toString() {
        return "PlayerPB2NextData{rpage='" + mRPage + "', block='" + mBlock + "', rseat='" + mRSeat
                + "', opType='" + mOpType + "'}";
    }
}
