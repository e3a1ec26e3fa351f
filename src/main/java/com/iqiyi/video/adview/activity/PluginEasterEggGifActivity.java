package com.iqiyi.video.adview.activity;

/**
 * The easter-egg gif page of the ads (see BaseEasterEggActivity), declared on its own for
 * a plugin's process, so a plugin player can show it without the host's activities.
 */
public class PluginEasterEggGifActivity extends BaseEasterEggActivity {
}
