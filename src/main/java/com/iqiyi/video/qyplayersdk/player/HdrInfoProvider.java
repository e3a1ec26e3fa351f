/*
 * Exposes a PlayerFacade as a PlayerInfoProvider, mostly by forwarding each query to the facade.
 * Two answers are built here from the player's JSON. getVideoId turns the HDR info string into a
 * short prefix. getDefinition sends command 25 with an empty JSON object and reads origin_hdr_type
 * from the reply. A parse failure is printed, and the method falls back to an empty string or to
 * -1.
 */
package com.iqiyi.video.qyplayersdk.player;

import com.iqiyi.video.qyplayersdk.model.PlayerInfo;
import com.iqiyi.video.qyplayersdk.player.data.model.AudioTrack;
import com.iqiyi.video.qyplayersdk.player.data.model.BitRateInfo;
import com.iqiyi.video.qyplayersdk.player.data.model.QYVideoInfo;

import com.velreren.vertical.player.model.PlayerRate;
import org.json.JSONException;
import org.json.JSONObject;

import app.tallara.PlayRecorder;
import player.contract.PlayerInfoProvider;

public class HdrInfoProvider implements PlayerInfoProvider {

    private PlayerFacade player;

    public HdrInfoProvider(PlayerFacade player) {
        this.player = player;
    }

    @Override
    public boolean isPlaying() {
        return player.isPlaying();
    }

    @Override
    public AudioTrack getAudioTrack() {
        return player.getCurrentAudioTrack();
    }

    @Override
    public int getPlayState() {
        return player.getPlayState();
    }

    @Override
    public PlayRecorder getPlayRecorder() {
        return player.getPlayRecorder();
    }

    /**
     * Reports the facade's getHits value as the current bitrate.
     */
    @Override
    public int getCurrentBitrate() {
        return player.getHits();
    }

    /**
     * Builds the prefix from two keys: shader_type 23 adds cuva_, 9 adds hdr_, and any other value
     * adds nothing, then is_p3 of 1 or 2 adds p3. For example {"shader_type":9,"is_p3":1} gives
     * hdr_p3 and {"shader_type":23} gives cuva_. optInt yields 0 for a missing key, so an empty
     * object gives an empty string, as does a null HDR info string.
     */
    @Override
    public String getVideoId() {
        String hdrVideoIdSpell = "";
        if (player != null) {
            String hdrInfo = player.getHdrInfo();
            if (hdrInfo == null) {
                return "";
            }
            JSONObject jsonObject = null;
            try {
                jsonObject = new JSONObject(hdrInfo);
                final int shaderType = jsonObject.optInt("shader_type");
                final int p3 = jsonObject.optInt("is_p3");
                StringBuilder vidSpell = new StringBuilder();
                if (shaderType == 23) {
                    vidSpell.append("cuva_");
                } else if (shaderType == 9) {
                    vidSpell.append("hdr_");
                }
                if (p3 == 1 || p3 == 2) {
                    vidSpell.append("p3");
                }
                hdrVideoIdSpell = vidSpell.toString();
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return hdrVideoIdSpell;
    }

    /**
     * Returns -1 when there is no player, when the reply cannot be parsed as a JSON object, or
     * when the reply has no origin_hdr_type.
     */
    @Override
    public int getDefinition() {
        int def = -1;
        if (player != null) {
            JSONObject inObject = new JSONObject();
            String outObject = player.invokeQYPlayerCommand(25, inObject.toString());
            try {
                JSONObject out = new JSONObject(outObject);
                def = out.optInt("origin_hdr_type", -1);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return def;
    }

    @Override
    public int getBufferLength() {
        return player.getBufferLength();
    }

    @Override
    public PlayerInfo getPlayerInfo() {
        return player.getPlayerInfo();
    }

    @Override
    public QYVideoInfo getQYVideoInfo() {
        return player.getVideoInfo();
    }

    /**
     * Null when the facade has no bitrate info; otherwise the current rate taken from that info.
     */
    @Override
    public PlayerRate getRate() {
        PlayerRate rate = null;
        BitRateInfo info = player.getBitRateInfo();
        if (info != null) {
            rate = info.getCurrentBitRate();
        }
        return rate;
    }

    @Override
    public boolean isCompleted() {
        return player.isCompleted();
    }

    /** Position of the play in ms as an int; 0 without a player. */
    @Override
    public int getCurrentPosition() {
        return player != null ? (int) player.getCurrentPosition() : 0;
    }

    /** Same as getPlayRecorder. */
    @Override
    public PlayRecorder getPlayerSettings() {
        return getPlayRecorder();
    }
}
