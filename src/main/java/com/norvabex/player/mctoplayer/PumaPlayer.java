/*
 * Extends the native media player with a layer that intercepts its callbacks. Initialize saves the
 * caller's handler in mHd and registers this object as the handler instead. Each callback is then
 * forwarded to mHd, except info id 9999, which records the native thread id. Player state changes
 * also start or stop a shared Sensor, whose head-view data is fed back to the player as command
 * 2003. The static methods delegate to NativeMediaPlayer, while the three that go through _lancet
 * rewrite their JSON parameters first.
 */
package com.norvabex.player.mctoplayer;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.galrivan.iv.ivbase.util.PlatformChecker;
import com.norvabex.player.nativemediaplayer.MctoPlayerAbilityConfigUtils;
import com.norvabex.player.nativemediaplayer.NativeMediaPlayer;
import com.norvabex.player.nativemediaplayer.NativeMediaPlayerBridge;
import com.norvabex.player.nativemediaplayer.sensor.ISensorDataListener;
import com.norvabex.player.nativemediaplayer.sensor.Sensor;
import com.norvabex.player.nativemediaplayer.sensor.SensorData;

import app.startup.DeviceFeatures;

import car.CarService;

import app.config3.AppConfig2;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONStringer;

import app.logging.Logger2;

public class PumaPlayer extends NativeMediaPlayer implements IMctoPlayerHandler, ISensorDataListener {
    /**
     * The caller's original handler, captured in Initialize and cleared in Release; every
     * forwarding callback checks it for null.
     */
    private IMctoPlayerHandler mHd = null;

    /**
     * Stays null when the platform is 3 or 8 or the app asked for sensor_provider 1, so all sensor
     * steps are skipped in those cases.
     */
    private Sensor mSensor = null;

    public static int MctoMediaPlayer3rdDllLoad(String dll_path) {
        return NativeMediaPlayer.MctoMediaPlayer3rdDllLoad(dll_path);
    }

    public static int MctoMediaPlayer3rdDllUnload(String dll_path) {
        return NativeMediaPlayer.MctoMediaPlayer3rdDllUnload(dll_path);
    }

    public static void SetMctoPlayerGlobalHandler(IMctoPlayerGlobalHandler global_handler) {
        NativeMediaPlayer.SetMctoPlayerGlobalHandler(global_handler);
    }

    public static void SetMctoPlayerState(String state_data) {
        //hook 点
        _lancet.org_velreren_video_aop_PumaPlayer_SetMctoPlayerState(state_data);
    }

    public static String GetMctoPlayerInfo(String info_param) {
        return NativeMediaPlayer.GetMctoPlayerInfo(info_param);
    }

    public static String GetMctoPlayerVersion() {
        return NativeMediaPlayer.GetMctoPlayerVersion();
    }

    public static String GetMctoPlayerLog() {
        return NativeMediaPlayer.GetMctoPlayerLog();
    }

    public static String GetMctoPlayerPlayConfigInfo(String movie_params_json) {
        return MctoPlayerAbilityConfigUtils.GetMctoPlayerPlayConfigInfo(movie_params_json);
    }

    public static String FreeMctoDiskCache(String dat_dir) {
        return NativeMediaPlayer.FreeMctoDiskCache(dat_dir);
    }

    //hook 点
    public static int InitializeMctoPlayer(MctoPlayerParams params, Context context) {
        return _lancet.org_velreren_video_aop_PumaPlayer_InitializeMctoPlayer(params, context);
    }

    //hook 点
    public static boolean InitializeMctoP2PModule(MctoPlayerP2PParams params, Context context) {
        return _lancet.org_velreren_video_aop_PumaPlayer_InitializeMctoP2PModule(params, context);
    }

    public static int UnInitializeMctoPlayer() {
        return NativeMediaPlayer.UnInitializeMctoPlayer();
    }

    public static void UninitializeMctoP2PModule(int p2p_module_id) {
        NativeMediaPlayer.UninitializeMctoP2PModule(p2p_module_id);
    }

    /**
     * Marks the player invalid before creation. A Throwable from native creation is only printed,
     * so the bridge is still built around whatever value native_media_player then holds.
     */
    public PumaPlayer() {
        super.native_player_valid = false;

        try {
            native_media_player = native_CreateNativeMediaPlayer();
        } catch (Throwable e) {
            e.printStackTrace();
        }

        Log.v("CLog","NativeMediaPlayer:" + native_media_player);

        native_media_player_bridge = new NativeMediaPlayerBridge(native_media_player, NativeMediaPlayer.platform);
    }

    public IMctoPlayerHandler GetPlayerHandler() { return this.mHd; }

    @Override
    public synchronized String InvokeMctoPlayerCommand(int command_type, String command_params)
            throws MctoPlayerInvalidException {
        switch (command_type) {
            case 2008: {
                // the "enabled" value is only parsed, not used
                try {
                    JSONObject json_params = new JSONObject(command_params);
                    json_params.getInt("enabled");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;
            }
            default:
                break;
        }

        return super.InvokeMctoPlayerCommand(command_type, command_params);
    }


    @Override
    public synchronized boolean Initialize(MctoPlayerAppInfo app_info, Context context) {
        // Returns false on a second Initialize while the native player is already valid, leaving
        // the handler and sensor untouched.
        if (super.native_player_valid) {
            return false;
        }

        // Swaps the handler, which mutates the caller's app_info: native callbacks then reach this
        // object first, and it forwards them to the saved handler.
        this.mHd = app_info.handler;
        app_info.handler = this;

        int sensor_provider = 0;
        // extend_info must be non-null. Missing or malformed JSON leaves sensor_provider at 0. For
        // example, {"sensor_provider":1} on platform 1 creates no sensor.
        if (!app_info.extend_info.isEmpty()) {
            try {
                JSONObject extend_info_json = new JSONObject(app_info.extend_info);
                if (extend_info_json.has("sensor_provider")) {
                    sensor_provider = extend_info_json.getInt("sensor_provider");
                }

                Log.v("CLog", "PumaPlayer::Initialize,sensor_provider:" + sensor_provider);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        if (NativeMediaPlayer.platform != 3
                && NativeMediaPlayer.platform != 8
                && sensor_provider != 1) {
            mSensor = Sensor.getInstance();
            mSensor.initialize(context);
        }

        return super.Initialize(app_info, context);
    }

    @Override
    public synchronized void Release() throws MctoPlayerInvalidException {
        // Stops listening before the native release so that no sensor update issues a command
        // against the player as it is being released.
        if (mSensor != null) {
            mSensor.stopListener(this);
            Log.v("CLog", "Sensor: " + mSensor + " Stop(release)");
            mSensor.Release();
        }

        super.Release();

        this.mHd = null;
        this.mSensor = null;
    }

    @Override
    public synchronized void Sleep() throws MctoPlayerInvalidException {
        // Detaches the window by passing a null surface with mode 1 before the native player
        // sleeps.
        super.SetWindow(null, 1);
        super.Sleep();
    }


    public void OnMctoPlayerCallback(int info_id, String info_data) {
        // Info id 9999 is consumed here and not forwarded; non-numeric data resets the stored
        // thread id to 0.
        if (9999 == info_id) {
            try {
                super.native_player_thread_id_ = Long.parseLong(info_data);
            } catch (NumberFormatException e) {
                super.native_player_thread_id_ = 0;
            }

            Log.v("CLog","native_player_thread_id_:" + native_player_thread_id_);
        } else {
            if (mHd != null) {
                mHd.OnMctoPlayerCallback(info_id, info_data);
            }
        }
    }

    public void OnPlayerStateChanged(int player_state) {
        // Only the low 16 bits pick the case, so 0x00030010 is treated as 16. The full value is
        // still forwarded unchanged to the handler.
        int random_state = (player_state & 0xFFFF);
        if (16 == random_state) {
            try {
                MctoPlayerVideoInfo videoInfo = GetVideoInfo();
                Log.v("CLog","MPS_MoviePlaying: pano_type" +  videoInfo.pano_type + " Sensor: " + mSensor);
                // The sensor is started only for pano_type values greater than 1. Any exception
                // from GetVideoInfo is printed, and the state still reaches the handler.
                if (videoInfo.pano_type > 1 && mSensor != null) {
                    mSensor.startListener(this);
                    Log.v("CLog", "Sensor: " + mSensor + " Start");
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (128 == random_state || 32 == random_state) {
            if (mSensor != null) {
                mSensor.stopListener(this);
                Log.v("CLog", "Sensor: " + mSensor + " Stop(StateChanged)");
            }
        }

        if (mHd != null) {
            mHd.OnPlayerStateChanged(player_state);
        }
    }

    public void OnSeekSuccess(long position) {
        if (mHd != null) {
            mHd.OnSeekSuccess(position);
        }
    }

    public void OnStart() {
        if (mHd != null) {
            mHd.OnStart();
        }
    }

    public void OnPrepared() {
        if (mHd != null) {
            mHd.OnPrepared();
        }
    }

    public void OnVideoSizeChanged(int width, int height, int sar_num, int sar_den) {
        if (mHd != null) {
            mHd.OnVideoSizeChanged(width, height, sar_num, sar_den);
        }
    }

    public void OnSubtitleLanguageChanged(String lang_strs) {
        if (mHd != null) {
            mHd.OnSubtitleLanguageChanged(lang_strs);
        }
    }

    public void OnWaiting(boolean buffering) {
        if (mHd != null) {
            mHd.OnWaiting(buffering);
        }
    }

    public void OnError(MctoPlayerError player_error) {
        if (mHd != null) {
            mHd.OnError(player_error);
        }
    }

    public void OnSendPingback(int pingback_type, long destest_id) {
        if (mHd != null) {
            mHd.OnSendPingback(pingback_type, destest_id);
        }
    }

    public void OnNotifyStreamState(int stream_type, MctoPlayerMovieSetting old_stream,
            MctoPlayerMovieSetting new_stream) {
        if (mHd != null) {
            mHd.OnNotifyStreamState(stream_type, old_stream, new_stream);
        }
    }

    public void OnSnapShot(byte[] snap_shot, int width, int height, int color_format) {
        if (mHd != null) {
            mHd.OnSnapShot(snap_shot, width, height, color_format);
        }
    }

    public void OnShowSubtitle(String subtitle_info, int flag) {
        if (mHd != null) {
            mHd.OnShowSubtitle(subtitle_info, flag);
        }
    }

    public void OnSubtitlePictures(MctoPlayerSubtitlePicture[] subtitle_pictures) {
        if (mHd != null) {
            mHd.OnSubtitlePictures(subtitle_pictures);
        }
    }

    public void OnAdPrepared() {
        if (mHd != null) {
            mHd.OnAdPrepared();
        }
    }

    public void OnAdCallback(int ad_error_code, String ad_info) {
        if (mHd != null) {
            mHd.OnAdCallback(ad_error_code, ad_info);
        }
    }

    public void OnLiveStreamCallback(int live_stream_info_id, String info_mata_data) {
        if (mHd != null) {
            mHd.OnLiveStreamCallback(live_stream_info_id, info_mata_data);
        }
    }

    public void OnTrialWatching(int callback_id, long trial_watching_remind_time, long trial_watching_time_out_time,
            String vip_type) {
        if (mHd != null) {
            mHd.OnTrialWatching(callback_id, trial_watching_remind_time, trial_watching_time_out_time, vip_type);
        }
    }

    @Override
    public void onSensorDataChanged(SensorData data) {
        try {
            JSONStringer sensor_json = new JSONStringer();
            sensor_json.object().key("head_view").array();
            for (float value : data.headView) {
                sensor_json.value(value);
            }
            sensor_json.endArray().endObject();
            super.InvokeMctoPlayerCommand(2003, sensor_json.toString());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    //hook 辅助类
    public static class _lancet {
        /**
         * Always overwrites print_in_console and business_user before reading extend_info.
         */
        static int org_velreren_video_aop_PumaPlayer_InitializeMctoPlayer(MctoPlayerParams params, Context context) {
            params.print_in_console = Logger2.isLogEnabled();
            params.business_user = "car_android_player";

            try {
                JSONObject jsonObject = new JSONObject();
                // An empty extend_info starts a new object. Malformed JSON is rethrown as a
                // RuntimeException, so player initialization fails loudly instead of going ahead
                // with partial settings.
                if (!TextUtils.isEmpty(params.extend_info)) {
                    jsonObject = new JSONObject(params.extend_info);
                }
                if (DeviceFeatures.cachedCheck()) {
                    jsonObject.put("use_app_cfg_data", 1);
                }
                jsonObject.put("disable_sopath_check", 1);
                Log.i("PumaPlayer_Proxy", params.extend_info);

                // A fixed-mpi device always gets the constant value. Otherwise a non-empty product
                // id replaces any existing "mpi", and if both checks fail the caller's "mpi" is
                // kept. Example: empty extend_info, cached check false, product id "P" gives
                // {"disable_sopath_check":1,"mpi":"P"}.
                if (DeviceFeatures.isFixedMpiDevice()) {
                    jsonObject.put("mpi", "IV_2_1111");
                } else if (!TextUtils.isEmpty(AppConfig2.INSTANCE.getProductId())) {
                    jsonObject.put("mpi", AppConfig2.INSTANCE.getProductId());
                }

                Log.i("PumaPlayer_Proxy", params.extend_info);
                // Only this line replaces params.extend_info, so the two Log.i calls above both
                // print the caller's original value.
                params.extend_info = jsonObject.toString();
                return NativeMediaPlayer.InitializeMctoPlayer(params, context);
            } catch (JSONException e) {
                throw new RuntimeException(e);
            }
        }

        static boolean org_velreren_video_aop_PumaPlayer_InitializeMctoP2PModule(MctoPlayerP2PParams params, Context context) {
            //获取车机udp端口号
            String carUdpPort = CarService.getInstance().getCarUdpPort();
            Log.i("PumaPlayer", "InitializeMctoP2PModule() carUdpport: " + carUdpPort);
            // With a port, {"car_udpport":port} is appended to hcdn_key_value_params, and the
            // array is created if absent. Example: {"a":1} with port "5000" becomes
            // {"a":1,"hcdn_key_value_params":[{"car_udpport":"5000"}]}. On a JSONException,
            // extend_info keeps its original value.
            if (!TextUtils.isEmpty(carUdpPort)) {
                Log.i("PumaPlayer", "InitializeMctoP2PModule() before initparam: " + params.extend_info);
                JSONArray hcdnJsonArray = new JSONArray();
                JSONObject hcdnJsonObject = new JSONObject();
                try {
                    hcdnJsonObject.put("car_udpport", carUdpPort);
                    JSONObject jsonObject;
                    if (TextUtils.isEmpty(params.extend_info)) {
                        jsonObject = new JSONObject();
                        hcdnJsonArray.put(hcdnJsonObject);
                        jsonObject.put("hcdn_key_value_params", hcdnJsonArray);
                    } else {
                        jsonObject = new JSONObject(params.extend_info);
                        if (jsonObject.has("hcdn_key_value_params")) {
                            jsonObject.getJSONArray("hcdn_key_value_params").put(hcdnJsonObject);
                        } else {
                            hcdnJsonArray.put(hcdnJsonObject);
                            jsonObject.put("hcdn_key_value_params", hcdnJsonArray);
                        }
                    }
                    params.extend_info = jsonObject.toString();
                    Log.i("PumaPlayer", "InitializeMctoP2PModule() after initparam: " + params.extend_info);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            // The state update below runs whatever this returns, and the native result is returned
            // unchanged at the end.
            boolean hcdnInitialized = NativeMediaPlayer.InitializeMctoP2PModule(params, context);
            try {
                JSONObject hcdnLogSwitchJson = new JSONObject();
                JSONObject hcdnValueJson = new JSONObject();
                hcdnValueJson.put("key", "logger");
                hcdnValueJson.put("value", Logger2.isLogEnabled() ? "1" : "0");
                // set_p2p_params is a nested object carrying the logger switch as the string "1"
                // or "0".
                hcdnLogSwitchJson.put("set_p2p_params", hcdnValueJson);

                // These PlatformChecker results are only logged; the audio flags sent below come
                // from CarService queries.
                boolean isConfigDolby = PlatformChecker.isDolbySupported();
                boolean isConfigYueyin = PlatformChecker.isYueyinSupported();
                boolean isConfigWanos = PlatformChecker.isWanosSupported();
                Log.i("PumaPlayer", "InitializeMctoP2PModule: isConfigDolby: " + isConfigDolby + "  isConfigYueyin: " + isConfigYueyin + " isConfigWanos：" + isConfigWanos);
                boolean isCarSupportDolby = CarService.getInstance().isOffline();
                boolean isCarSupportYueyin = CarService.getInstance().isSilent();
                boolean isCarSupportWanos = CarService.getInstance().supportsWanos();
                hcdnLogSwitchJson.put("set_force_open_dolby_audio_feature", isCarSupportDolby ? 1 : 0);
                hcdnLogSwitchJson.put("set_support_yueyin_5_1", isCarSupportYueyin ? 1 : 0);
                hcdnLogSwitchJson.put("set_support_wanos_audio", isCarSupportWanos ? 1 : 0);
                //set支持自由声效链路
                //若支持，则为：{"open":1,"qsv":1,"audio_cfg":"{\"channel_layout\":5}"}
                //若不支持，则为{"open":0,"qsv":1,"audio_cfg":"{\"channel_layout\":5}"}
                hcdnLogSwitchJson.put("set_support_audiovivid_ability", PlatformChecker.isAudioVividSupported() ? "{\"open\":1,\"qsv\":1,\"audio_cfg\":\"{\\\"channel_layout\\\":5}\"}" :
                        "{\"open\":0,\"qsv\":1,\"audio_cfg\":\"{\\\"channel_layout\\\":5}\"}");
                Log.i("PumaPlayer", "InitializeMctoP2PModule: isCarSupportDolby: "
                        + isCarSupportDolby + "  isCarSupportYueyin: " + isCarSupportYueyin+ " isCarSupportWanos："+isCarSupportWanos);
                // Goes through the public SetMctoPlayerState, so this payload also passes through
                // the rewrites in the state method below.
                SetMctoPlayerState(hcdnLogSwitchJson.toString());
            } catch (JSONException e) {
                e.printStackTrace();
            }

            return hcdnInitialized;
        }

        static void org_velreren_video_aop_PumaPlayer_SetMctoPlayerState(String state_data) {
            // Plain text matches: only the exact form "key":"1", with a quoted value and no
            // spaces, is turned into "0". A numeric 1 or extra spaces are not caught. A null
            // state_data throws NullPointerException.
            if (state_data.contains("open_puma_log_out\":\"1")) {
                state_data = state_data.replace("open_puma_log_out\":\"1", "open_puma_log_out\":\"0");
            }
            if (state_data.contains("open_puma_log_to_console\":\"1")) {
                state_data = state_data.replace("open_puma_log_to_console\":\"1", "open_puma_log_to_console\":\"0");
            }
            // report yueyin 5.1 as unsupported on these devices
            if ((DeviceFeatures.isYueyinExcludedModel() || DeviceFeatures.isYueyinExcludedPlatform()) && state_data.contains("set_support_yueyin_5_1")){
                // Matches the unquoted integer form that JSONObject.toString emits, as in the P2P
                // state built above.
                state_data = state_data.replace("set_support_yueyin_5_1\":1", "set_support_yueyin_5_1\":0");
            }

            // edr
            if(state_data.contains("set_support_edr")){
                try {
                    JSONObject o = new JSONObject(state_data);
                    o.put("set_support_edr", CarService.getInstance().supportsEdr() ? 1 : 0);
                    Log.i("PumaPlayer_hook", "set_support_4k_edr_60fps change");
                    o.put("set_support_4k_edr_60fps", 1);
                    o.put("set_support_4k_hdr_60fps", 1);
                    o.put("set_support_50fps", 1);
                    state_data = o.toString();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            Log.i("PumaPlayer_Proxy_SetMctoPlayerState", state_data);
            NativeMediaPlayer.SetMctoPlayerState(state_data);
        }

    }
}
