/*
 * Lists bitstream quality levels, each tied to a fixed integer value, and maps such a value back
 * to its level. Declaration order is not value order, because BS_720_ORIG (590) is declared before
 * BS_720 (500), so ordinal() and compareTo do not sort by value.
 */
package com.velreren.vertical.player.model;

public enum BitStream { //码率清晰度


    BS_150(100),         //流畅
    BS_Standard(200),    //标清
    BS_High(300),        //高清
    BS_Super(400),       //超清
    BS_720_ORIG(590),    //720原画
    BS_720(500),         //720p
    BS_1080(600),        //1080p
    BS_1080_50(610),     //1080p50/60帧
    BS_1080_6M(660),     //1080高码
    BS_1080_8M(670),     //1080超高码
    BS_1080_ORIG(690),   //1080原画
    BS_2K(700),          //2k
    BS_2K_ORIG(790),     //2k原画
    BS_4K(800);

    private final int value;

    BitStream(int value) {
        this.value = value;
    }

    public int getValue() {
        return this.value;
    }

    /**
     * Matches the exact value only. Any value not listed, for example 250 or 0, falls back to
     * BS_High instead of null, so callers cannot tell an unknown value from 300.
     */
    public static BitStream getObjectByValue(int value) {
        BitStream bt = BS_High;

        switch (value) {
            case 100:
                bt = BS_150;
                break;
            case 200:
                bt = BS_Standard;
                break;
            case 300:
                bt = BS_High;
                break;
            case 400:
                bt = BS_Super;
                break;
            case 500:
                bt = BS_720;
                break;
            case 590:
                bt = BS_720_ORIG;
                break;
            case 600:
                bt = BS_1080;
                break;
            case 610:
                bt = BS_1080_50;
                break;
            case 660:
                bt = BS_1080_6M;
                break;
            case 670:
                bt = BS_1080_8M;
                break;
            case 690:
                bt = BS_1080_ORIG;
                break;
            case 700:
                bt = BS_2K;
                break;
            case 790:
                bt = BS_2K_ORIG;
                break;
            case 800:
                bt = BS_4K;
                break;
        }

        return bt;
    }

}
