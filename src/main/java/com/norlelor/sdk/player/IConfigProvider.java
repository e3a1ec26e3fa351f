/*
 * Lets the player read configuration through typed getters keyed by string, plus two lookups
 * scoped to a player type. Keys gathers the key strings callers pass in. Nothing in the interface
 * ties a key to a value type, so reading a key with the wrong getter compiles without complaint
 * and what comes back depends on the implementation.
 */
package com.norlelor.sdk.player;

public interface IConfigProvider {
    /**
     * Returns a primitive, so the implementation must map a missing key to some boolean, because
     * it has no null to signal absence.
     */
    boolean getBoolean(String key);

    /**
     * Like getBoolean, an absent key has to become some int, since the return type cannot carry a
     * missing marker.
     */
    int getInt(String key);

    /**
     * Scopes the lookup to one player type, so the same key can give different answers for
     * different player types.
     */
    boolean getPlayerCapability(int playerType, String key);

    /**
     * The per-player-type counterpart of getString, scoped the same way as getPlayerCapability.
     */
    String getPlayerExtraInfo(int playerType, String key);

    /**
     * The only getter whose return type could carry null for a missing key, though the contract
     * leaves that choice to the implementation.
     */
    String getString(String key);

    /**
     * Holds the literal key strings that reach the implementations. The values mix snake_case and
     * camelCase spellings, so a lookup only matches when the exact text is used, and referring to
     * these constants avoids retyping it.
     */
    public static class Keys {
        /**
         * The constant name does not tell which getter reads a key. That choice is made at each
         * call site, and nothing here records it.
         */
        public static final String kKeyAdCacheParams = "ad_cache_params";
        public static final String kKeyCodecFlag1 = "codecFlag1";
        public static final String kKeyCurrentPositionCorrectDuration = "currentPositionCorrectDuration";
        public static final String kKeyDevelopMode = "develop_mode";
        public static final String kKeyDisableGifForCarousel = "disableGifForCarousel";
        public static final String kKeyDisableGifForDetailPage = "disableGifForDetailPage";
        public static final String kKeyDisableHcdnMultiProc = "disable_hcdn_multi_proc";
        public static final String kKeyDisableNotReleasePlayerWhenStop = "disable_not_release_player_when_stop";
        public static final String kKeyEnableResetSurface = "enable_reset_surface";
        public static final String kKeyFilterDiscontinuty = "need_filter_discontinuty";
        public static final String kKeyForceVideoSizeMode = "force_video_size_mode";
        public static final String kKeyHcdnCleanEnabled = "hcdn_clean_enabled";
        public static final String kKeyIsDetailPlayerRemoveFetchAlbumInfo = "is_detail_player_remove_fetch_album_info";
        public static final String kKeyLastTsSeekable = "last_ts_seekable";
        public static final String kKeyLogLevel = "log_level";
        public static final String kKeyLoginUid = "qiyi_login_uid";
        public static final String kKeyLoginUserTypeJsion = "qiyi_login_usertype_json";
        public static final String kKeyMediaProfile = "media_profile";
        public static final String kKeyMultiProcessSwitch = "multi_process_switch";
        public static final String kKeyOpenHcdn = "open_hcdn";
        public static final String kKeyOpenPluginIOBalance = "open_plugin_io_balance";
        public static final String kKeyPauseBeforeSeek = "pause_before_seek";
        public static final String kKeyPlayerAdaptationProfile = "player_adaptation_profile";
        public static final String kKeyPlayerTypeConfig = "player_type_config";
        public static final String kKeyPlayersCapability = "players_capability";
        public static final String kKeyPreviewAllSplit = "preview_all_split";
        public static final String kKeyRatePlayMaxDefinition = "ratePlayMaxDefinition";
        public static final String kKeyRatePlayMaxDefinition4Dolby = "ratePlayMaxDefinition4Dolby";
        public static final String kKeyRatePlayMaxDefinition4Hdr = "ratePlayMaxDefinition4Hdr";
        public static final String kKeySeekPreview = "seek_preview";
        public static final String kKeySetFixedSize = "setFixedSize";
        public static final String kKeyShowPlayerLabItem = "show_player_lab_item";
        /**
         * Feature-support keys use the "support_" prefix in their values, except
         * kKeySupportAnimation, kKeySupportSmallWindow and kKeySupportSoundPool, whose values
         * differ in style.
         */
        public static final String kKeySupport4K = "support_4k";
        public static final String kKeySupport4KH211 = "support_4k_h211";
        public static final String kKeySupport4kH264 = "support_4k_h264";
        public static final String kKeySupportAnimation = "supportAnimation";
        public static final String kKeySupportDolby = "support_dolby";
        public static final String kKeySupportDolbyvision = "support_dolbyvision";
        public static final String kKeySupportH211 = "support_h265";
        public static final String kKeySupportH264 = "support_h264";
        public static final String kKeySupportHDR10 = "support_hdr10";
        public static final String kKeySupportMp4 = "support_mp4";
        public static final String kKeySupportMultiAudio = "support_multi_audio_track";
        public static final String kKeySupportSeekBeforeStart = "seek_before_start";
        public static final String kKeySupportSmallWindow = "smallWindow";
        public static final String kKeySupportSoundPool = "supportSoundPool";
        public static final String kKeySurfaceFortmat = "surfaceFormat";
        public static final String kKeySwitchBitstreamSmooth = "switchBitstreamSmooth";
        /**
         * Several values end in "_json", but the interface offers no JSON getter, so such values
         * can only come back through the String getters.
         */
        public static final String kKeyUniPlayerDataConfig = "uniplayer_data_config_json";
        public static final String kKeyUpdateSurfaceviewAfterStart = "update_surfaceview_after_start";
        public static final String kKeyUseFdForLocalPlayback = "use_fd_local_playback";
        public static final String kKey_Puma_Debug_Settings = "puma_debug_settings";
    }
}
