/*
 * Holds two raw integer ids and one id read from the generated R class.
 */
package com.iqiyi.videoview;

public final class CupidAdConfig {

    public static int attrIdFirst = 2130771989;
    public static int attrIdSecond = 2130772033;

    public static int content_out = com.velreren.video.iv.R.anim.content_out;
}
