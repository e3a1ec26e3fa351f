package com.iqiyi.video.adview.activity;

/**
 * The easter-egg gif page of the ads (see BaseEasterEggActivity), declared on its own for
 * the host app's process.
 */
public class EasterEggGifActivity extends BaseEasterEggActivity {
}
