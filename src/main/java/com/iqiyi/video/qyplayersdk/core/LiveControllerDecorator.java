/*
 * Wraps the native live controller so each forwarded call is logged under the PLAY_SDK_CORE_API
 * tag. For most calls, a MctoLiveControllerInvalidException from the superclass goes to one shared
 * handler instead of reaching the caller. That handler rethrows it as an unchecked
 * RuntimeException only when PlayerLog.isLogSuppressed() returns true. Otherwise the call returns
 * as if it had succeeded. Initialize and Release forward with no catch.
 */
package com.iqiyi.video.qyplayersdk.core;

import app.log4.PlayerLog;
import com.norvabex.player.livecontroller.IMctoLiveHandler;
import com.norvabex.player.livecontroller.LiveController;
import com.norvabex.player.livecontroller.MctoLiveControllerInvalidException;
import com.norvabex.player.mctoplayer.MctoPlayerMovieParams;
import com.norvabex.player.mctoplayer.MctoPlayerUserInfo;

public class LiveControllerDecorator extends LiveController {

    /**
     * Shared catch path. The message is always logged at debug level. When log suppression is on,
     * the stack trace is printed and the error escapes as a RuntimeException carrying the original
     * message, so the caller sees a failure. When it is off, the exception is swallowed here.
     */
    private void handleInvalidException(MctoLiveControllerInvalidException invalid) {
        PlayerLog.debugArgs("PLAY_SDK_CORE_API", "[LiveControllerDecorator]", invalid.getMessage());
        if (PlayerLog.isLogSuppressed()) {
            invalid.printStackTrace();
            throw new RuntimeException("MctoLiveControllerInvalidException:" + invalid.getMessage());
        }
    }

    @Override
    public long GetServerTime() {
        PlayerLog.infoArgs("PLAY_SDK_CORE_API", "[LiveControllerDecorator]", "-- GetServerTime --  ");
        // Stays 0 when the superclass throws and the handler swallows the exception, so a returned
        // 0 may come from an invalid controller rather than from the server.
        long ret = 0;
        try {
            ret = super.GetServerTime();
        } catch (MctoLiveControllerInvalidException invalid) {
            handleInvalidException(invalid);
        }
        return ret;
    }

    @Override
    public void Initialize(IMctoLiveHandler handler) {
        PlayerLog.infoArgs("PLAY_SDK_CORE_API", "[LiveControllerDecorator]", "-- Initialize -- handler = ", handler);
        // No catch here, so anything the superclass throws from Initialize reaches the caller
        // unchanged.
        super.Initialize(handler);
    }

    @Override
    public void Prepare(MctoPlayerMovieParams params, MctoPlayerUserInfo info) {
        PlayerLog.infoArgs("PLAY_SDK_CORE_API", "[LiveControllerDecorator]", "-- Prepare -- params = ", params, " ; user info = ", info);
        try {
            super.Prepare(params, info);
        } catch (MctoLiveControllerInvalidException invalid) {
            handleInvalidException(invalid);
        }
    }

    @Override
    public void RegisterPumaPlayer(long player_id) {
        PlayerLog.infoArgs("PLAY_SDK_CORE_API", "[LiveControllerDecorator]", "-- RegisterPumaPlayer -- player_id = ", player_id);
        try {
            super.RegisterPumaPlayer(player_id);
        } catch (MctoLiveControllerInvalidException invalid) {
            handleInvalidException(invalid);
        }
    }

    @Override
    public void Release() {
        PlayerLog.infoArgs("PLAY_SDK_CORE_API", "[LiveControllerDecorator]", "-- Release --  ");
        // Like Initialize, Release is forwarded without a catch.
        super.Release();
    }

    @Override
    public void SetLiveMessage(int msg_type, String msg_param) {
        PlayerLog.infoArgs("PLAY_SDK_CORE_API", "[LiveControllerDecorator]", "-- SetLiveMessage --  msg_type = ", msg_type, " ; msg_param = ", msg_param);
        try {
            super.SetLiveMessage(msg_type, msg_param);
        } catch (MctoLiveControllerInvalidException invalid) {
            handleInvalidException(invalid);
        }
    }

    @Override
    public void SetLiveStatus(int state) {
        PlayerLog.infoArgs("PLAY_SDK_CORE_API", "[LiveControllerDecorator]", "-- SetLiveStatus --  state = ", state);
        try {
            super.SetLiveStatus(state);
        } catch (MctoLiveControllerInvalidException invalid) {
            handleInvalidException(invalid);
        }
    }

    @Override
    public void Stop() {
        PlayerLog.infoArgs("PLAY_SDK_CORE_API", "[LiveControllerDecorator]", "-- Stop --  ");
        try {
            super.Stop();
        } catch (MctoLiveControllerInvalidException invalid) {
            handleInvalidException(invalid);
        }
    }
}
