package audio.play

import app.logging.Logger2 as Logger
import org.teldetix.video.mode.PlayData

/**
 * Process-wide audio playback flags, reached only through getInstance. Every flag change but
 * playData's and audioMode's is logged.
 */
class AudioPlayRepository private constructor() {
    var playData: PlayData? = null
    var audioMode: Boolean = false
    private var playFromAiAudioMode: Boolean = false
    @get:JvmName("isPlayFromSuikeFragment")
    var playFromSuikeFragment: Boolean = false
        set(value) {
            field = value
            Logger.log(TAG, "setPlayFromSuikeFragment: $value")
        }
    private var manualPause: Boolean = false
    @get:JvmName("isAudioModeEnterActivity")
    var audioModeEnterActivity: Boolean = false
        set(value) {
            field = value
            Logger.log(TAG, "setAudioModeEnterActivity: $value")
        }

    /** True while the AI audio service runs; the service clears it when it stops. */
    private var serviceRunning: Boolean = false

    /** True while a video (not the audio service) is playing, so audio stays paused. */
    private var playVideo: Boolean = false

    fun isPlayFromAiAudioMode(): Boolean = playFromAiAudioMode

    fun setPlayFromAiAudioMode(value: Boolean) {
        playFromAiAudioMode = value
        Logger.log(TAG, "setPlayFromAiAudioMode: $value")
    }

    /** Whether the user paused the audio; automatic resumes leave such a pause alone. */
    fun isManualPause(): Boolean = manualPause

    fun setManualPause(value: Boolean) {
        manualPause = value
        Logger.log(TAG, "setManualPause: $value")
    }

    fun isActive(): Boolean = serviceRunning

    fun setServiceRunning(running: Boolean) {
        serviceRunning = running
        Logger.log(TAG, "setServiceRunning: $running")
    }

    fun isPlayVideo(): Boolean = playVideo

    fun setPlayVideo(value: Boolean) {
        playVideo = value
        Logger.log(TAG, "setPlayVideo: $value")
    }

    /** Keeps the item the audio service is playing, as playData. */
    fun savePlayData(data: PlayData?) {
        playData = data
    }

    /** The item savePlayData kept, or null. */
    fun getSavedPlayData(): PlayData? = playData

    /**
     * Whether the playing item's tv id is to be kept for the next start: only for plays started
     * from the AI audio mode page, which reads it back.
     */
    fun shouldSaveTvId(): Boolean = playFromAiAudioMode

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

        /** Same as getInstance. */
        @JvmStatic
        fun obtain(): AudioPlayRepository = getInstance()

        /** Same as getInstance. */
        @JvmStatic
        fun peekInstance(): AudioPlayRepository = getInstance()
    }
}
