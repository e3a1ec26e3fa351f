package com.iqiyi.video.adview.activity;

/**
 * The easter-egg gif page of the ads (see BaseEasterEggActivity), declared on its own for
 * landscape, for the overlay ads of the full-screen player.
 */
public class LandEasterEggGifActivity extends BaseEasterEggActivity {
}
