package audio.play

import app.logging.Logger2 as Logger
import org.teldetix.video.mode.PlayData

/**
 * Process-wide audio playback flags, reached only through getInstance. Each of the four flags with
 * a setter logs every change.
 */
class AudioPlayRepository private constructor() {
    var playData: PlayData? = null
    var audioMode: Boolean = false
    var playFromAiAudioMode: Boolean = false
        set(value) {
            field = value
            Logger.log(TAG, "setPlayFromAiAudioMode: $value")
        }
    var playFromSuikeFragment: Boolean = false
        set(value) {
            field = value
            Logger.log(TAG, "setPlayFromSuikeFragment: $value")
        }
    var manualPause: Boolean = false
        set(value) {
            field = value
            Logger.log(TAG, "setManualPause: $value")
        }
    var audioModeEnterActivity: Boolean = false
        set(value) {
            field = value
            Logger.log(TAG, "setAudioModeEnterActivity: $value")
        }

    init {
        Logger.log(TAG, "AudioPlayRepository initialized")
    }

    companion object InstanceHolder {
        private const val TAG = "AudioPlayRepository"

        @Volatile
        private var instance: AudioPlayRepository? = null

        @JvmStatic
        fun getInstance(): AudioPlayRepository {
            // Double-checked locking. The volatile read skips the lock once an instance exists,
            // and the second check inside synchronized stops two threads from each creating one.
            return instance ?: synchronized(this) {
                instance ?: AudioPlayRepository().also {
                    instance = it
                    Logger.log(TAG, "AudioPlayRepository instance created")
                }
            }
        }
    }
}
