/*
 * Maps voice commands onto the shared AudioPlayer from HomeService and reports each result as an
 * IQYSResponse. Every method returns null unless isIdle is true, then tests its own player state.
 * If that test fails it checks isPaused, returning a -100405 failure when paused and null
 * otherwise. Success is status 200 with "SUCCESS".
 */
package player.service;

import com.velreren.video.qys.IQYSRequest;
import com.velreren.video.qys.IQYSResponse;
import com.velreren.video.qys.IQYSString;

import home.service.AudioPlayer;
import home.service.HomeService;

public class VoiceCommands {

    public static IQYSResponse playNextTrack() {
        AudioPlayer player = HomeService.getInstance().getAudioPlayer();
        // Checks run in this order, so a player that is both buffering and paused takes the
        // buffering branch.
        if (!player.isIdle()) {
            return null;
        }
        IQYSResponse response;
        if (player.isBuffering()) {
            // The return value of next() decides the outcome: true gives 200, and false gives -405
            // with its own message.
            if (player.next()) {
                response = new IQYSResponse();
                response.status = 200;
                response.message = new IQYSString("SUCCESS");
            } else {
                response = new IQYSResponse();
                response.status = -405;
                response.message = new IQYSString("没有下一个了");
            }
        } else if (!player.isPaused()) {
            return null;
        } else {
            response = new IQYSResponse();
            response.status = -100405;
            response.message = new IQYSString("语音操作失败，请检查播放状态");
        }
        return response;
    }

    public static IQYSResponse pausePlayback(IQYSRequest qysRequest) {
        AudioPlayer player = HomeService.getInstance().getAudioPlayer();
        if (!player.isIdle()) {
            return null;
        }
        IQYSResponse response;
        // pause() is called only when isPlaying is true; in that case success is reported without
        // checking any result.
        if (player.isPlaying()) {
            player.pause();
            response = new IQYSResponse();
            response.status = 200;
            response.message = new IQYSString("SUCCESS");
        } else if (!player.isPaused()) {
            return null;
        } else {
            response = new IQYSResponse();
            response.status = -100405;
            response.message = new IQYSString("语音操作失败，请检查播放状态");
        }
        return response;
    }

    public static IQYSResponse resumePlayback(IQYSRequest qysRequest) {
        AudioPlayer player = HomeService.getInstance().getAudioPlayer();
        if (!player.isIdle()) {
            return null;
        }
        IQYSResponse response;
        // The same isPlaying test used by pausePlayback gates the play() call here, and 200 is
        // returned right after it.
        if (player.isPlaying()) {
            player.play();
            response = new IQYSResponse();
            response.status = 200;
            response.message = new IQYSString("SUCCESS");
        } else if (!player.isPaused()) {
            return null;
        } else {
            response = new IQYSResponse();
            response.status = -100405;
            response.message = new IQYSString("语音操作失败，请检查播放状态");
        }
        return response;
    }

    public static IQYSResponse playPreviousTrack() {
        AudioPlayer player = HomeService.getInstance().getAudioPlayer();
        if (!player.isIdle()) {
            return null;
        }
        IQYSResponse response;
        if (player.isBuffering()) {
            // The outcome rests on isCompleted alone: true gives 200, and false gives -405 with
            // its message.
            if (player.isCompleted()) {
                response = new IQYSResponse();
                response.status = 200;
                response.message = new IQYSString("SUCCESS");
            } else {
                response = new IQYSResponse();
                response.status = -405;
                response.message = new IQYSString("没有上一个了");
            }
        } else if (!player.isPaused()) {
            return null;
        } else {
            response = new IQYSResponse();
            response.status = -100405;
            response.message = new IQYSString("语音操作失败，请检查播放状态");
        }
        return response;
    }
}
