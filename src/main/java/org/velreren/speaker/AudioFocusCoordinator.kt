/*
 * Arbitrates a single audio focus holder among registered sources, each with a string id, an
 * integer priority and a listener. initialize2 must run before any request succeeds, because every
 * system request reads audioManager. After that, sources join with registerSource and claim focus
 * with requestFocus. The first grant asks AudioManager for AUDIOFOCUS_GAIN, while a later request
 * from another source is settled by priority against the current owner. When the owner abandons or
 * unregisters, focus passes to the best remaining source or is handed back to the system, and
 * system focus changes are fanned out to active sources.
 */
package org.velreren.speaker

import android.content.Context
import android.media.AudioAttributes
import android.media.AudioFocusRequest
import android.media.AudioManager
import android.util.Log
import app.audio.AudioFocusDispatcher
import java.util.concurrent.ConcurrentHashMap

/**
 * 音频焦点协调器
 *
 * 管理所有音频源的焦点标识符协调过程，确保同一时间只有一个音频源获得焦点。
 * 支持基于优先级的抢占机制。
 *
 * 行为逻辑：
 * - 如果当前没有焦点，向系统请求焦点，成功则获得
 * - 如果是同一音频源继续请求，已持有系统焦点则直接允许，否则重新请求系统焦点
 * - 如果是其他音频源请求，检查优先级，高优先级可以抢占，低/同优先级会被拒绝
 * - 当焦点持有者释放焦点时，自动查找并转移到下一个可用的音频源
 */
object AudioFocusCoordinator {
    private const val TAG = "AudioFocusCoordinator"

    /**
     * 音频焦点监听器接口
     */
    interface AudioFocusListener {
        /**
         * 获得音频焦点
         */
        fun onAudioFocusGain()

        /**
         * 失去音频焦点（请求暂停/停止）
         */
        fun onAudioFocusLoss()

        /**
         * 失去音频焦点（请求降低音量，ducking）
         */
        fun onAudioFocusLossDuck()

        /**
         * 失去音频焦点瞬时（请求暂停）
         */
        fun onAudioFocusLossTransient()
    }

    /**
     * 音频源信息
     */
    private data class AudioSource(
        val id: String,
        val priority: Int,
        val listener: AudioFocusListener,
        var isActive: Boolean
    )

    // 注册的音频源（ConcurrentHashMap 保证线程安全读写）
    private val sources = ConcurrentHashMap<String, AudioSource>()

    // 当前焦点持有者ID（所有修改通过 @Synchronized 方法）
    private var focusOwnerId: String? = null

    // 只有真正请求到系统焦点后才为 true
    private var hasSystemFocus: Boolean = false

    /**
     * Null until initialize2 runs; while null, requestSystemFocus returns false and
     * abandonSystemFocus returns without doing anything.
     */
    private var audioManager: AudioManager? = null
    /**
     * Keeps the request built by sendAudioFocusRequest so abandonSystemFocus can pass the same
     * object back; it is cleared after abandoning.
     */
    private var focusRequest: AudioFocusRequest? = null

    // 系统焦点变化监听器
    private val focusChangeListener = AudioManager.OnAudioFocusChangeListener { dispatchSystemFocusChange(it) }

    /**
     * 记录系统焦点变化并分发到内部处理
     */
    private fun dispatchSystemFocusChange(focusChange: Int) {
        // Reached through focusChangeListener, which each system request registers and initialize2
        // hands to AudioFocusDispatcher.
        Log.i(TAG, "System audio focus changed: $focusChange")
        handleSystemFocusChange(focusChange)
    }

    /**
     * 释放音频焦点
     *
     * @param id 音频源标识符
     */
    @Synchronized
    fun abandonFocus(id: String) {
        Log.i(TAG, "Abandon audio focus: $id")

        val source = sources[id]
        if (source == null) {
            Log.w(TAG, "Audio source not found: $id")
            return
        }

        // Cleared before the owner check, so a non-owner that abandons stays registered but drops
        // out of notifyActiveSources broadcasts.
        source.isActive = false

        // 如果当前持有者不是这个源，无需处理
        if (id != focusOwnerId) {
            Log.i(TAG, "Source $id doesn't have focus, nothing to abandon")
            return
        }

        // focusOwnerId still names this source here, which is how findNextCandidate excludes it.
        handleFocusOwnerRemoved()
    }

    /**
     * 从注册列表中选择下一个焦点候选源
     */
    private fun findNextCandidate(): AudioSource? {
        Log.i(TAG, "Finding next focus candidate, registered sources: ${sources.keys}")

        // On unregisterSource the owner is already gone from sources, but on abandonFocus it is
        // still registered, so this filter is what keeps it out.
        val candidates = sources.values.filter { it.id != focusOwnerId }
        if (candidates.isEmpty()) {
            Log.i(TAG, "No candidates available")
            return null
        }

        // 优先选择活跃的源
        candidates.filter { it.isActive }.maxByOrNull { it.priority }?.let { next ->
            Log.i(TAG, "Found active source: ${next.id} (priority ${next.priority})")
            // Any active source beats every inactive one. With B active at priority 3 and A
            // inactive at 5, B is returned; equal priorities go to whichever maxByOrNull meets
            // first in map order.
            return next
        }

        // 没有活的源，选择优先级最高的（后续会标记为active）
        val next = candidates.maxByOrNull { it.priority }
        Log.i(TAG, next?.let {
            "No active sources, using fallback: ${it.id} (priority ${it.priority}, isActive=${it.isActive})"
        } ?: "No suitable source found")
        // If neither A nor B were active, A (priority 5) is returned; because candidates is
        // non-empty at this point, the result is never null.
        return next
    }

    /**
     * 首次请求焦点：向系统请求，成功则发放焦点
     */
    private fun grantFirstFocus(id: String, source: AudioSource): Boolean {
        // Also used to re-acquire for an owner that lost system focus; each call builds a fresh
        // AudioFocusRequest.
        Log.i(TAG, "First focus request, requesting system focus")
        if (!requestSystemFocus()) {
            // A refusal undoes the activation done in requestFocus and leaves focusOwnerId
            // unchanged.
            source.isActive = false
            hasSystemFocus = false
            Log.e(TAG, "Failed to get system focus")
            return false
        }
        focusOwnerId = id
        hasSystemFocus = true
        // Runs while the object's lock is held by the calling public method, so listener code that
        // calls back in from another thread waits until this returns.
        source.listener.onAudioFocusGain()
        Log.i(TAG, "Focus granted to: $id")
        return true
    }

    /**
     * 优先级仲裁：决定是否允许新源抢占焦点
     */
    private fun arbitrateFocus(id: String, source: AudioSource): Boolean {
        // Reached only from requestFocus, where focusOwnerId is non-null and differs from id.
        val owner = sources[focusOwnerId]
        if (owner == null) {
            // 持有者已不在注册列表中，按首次请求处理
            focusOwnerId = null
            return grantFirstFocus(id, source)
        }

        // Only a strictly higher priority preempts: with the owner at 2, a requester at 3 takes
        // over and one at 2 is refused. The system focus already held is reused, with no new
        // AudioManager request.
        if (source.priority > owner.priority) {
            // 新源优先级高，抢占
            Log.i(TAG, "Higher priority source requesting, transferring focus from ${focusOwnerId} " +
                    "(priority ${owner.priority}) to $id (priority ${source.priority})")
            // The old owner's isActive is left as it was, so it remains a preferred candidate when
            // the new owner releases.
            owner.listener.onAudioFocusLoss()
            focusOwnerId = id
            source.listener.onAudioFocusGain()
            return true
        }

        // 优先级不足或相等，拒绝
        Log.i(TAG, "Request denied, lower or equal priority than current owner ${focusOwnerId} " +
                "(priority ${owner.priority})")
        // A refused source is told at once and made inactive, so it is skipped by system
        // broadcasts and chosen later only as a fallback.
        source.listener.onAudioFocusLoss()
        source.isActive = false
        return false
    }

    /**
     * 当前焦点持有者被移除后，自动查找并转移到下一个候选源
     */
    private fun handleFocusOwnerRemoved() {
        // Kept only for the log line below, since focusOwnerId is overwritten.
        val removedOwnerId = focusOwnerId
        Log.i(TAG, "Current focus owner removed: $removedOwnerId, searching for next candidate")

        val next = findNextCandidate()
        if (next != null) {
            if (!next.isActive) {
                Log.i(TAG, "Next source ${next.id} was inactive, reactivating")
                // A fallback source becomes active so later system focus broadcasts reach it.
                next.isActive = true
            }
            focusOwnerId = next.id
            // The hand-over reuses the current system focus; hasSystemFocus is not changed.
            next.listener.onAudioFocusGain()
            Log.i(TAG, "Audio focus transferred from $removedOwnerId to ${next.id} (priority ${next.priority})")
        } else {
            // 没有候选源，释放系统焦点
            abandonSystemFocus()
            focusOwnerId = null
            hasSystemFocus = false
            Log.i(TAG, "No audio source available, released system focus")
        }
    }

    /**
     * 处理系统焦点变化
     */
    private fun handleSystemFocusChange(focusChange: Int) {
        // focusChange is one of AudioManager's AUDIOFOCUS_* codes.
        when (focusChange) {
            AudioManager.AUDIOFOCUS_GAIN -> {
                Log.i(TAG, "System focus gained")
                hasSystemFocus = true
                // A gain is reported to the owner alone, while the losses below go to every active
                // source.
                focusOwnerId?.let { ownerId ->
                    sources[ownerId]?.listener?.onAudioFocusGain()
                }
            }
            AudioManager.AUDIOFOCUS_LOSS -> {
                Log.i(TAG, "System focus lost permanently")
                hasSystemFocus = false
                notifyActiveSources { it.onAudioFocusLoss() }
                // With no owner left, the next requestFocus takes the grantFirstFocus path and
                // asks the system again.
                focusOwnerId = null
            }
            AudioManager.AUDIOFOCUS_LOSS_TRANSIENT -> {
                Log.i(TAG, "System focus lost transiently")
                // The owner is kept, so its next requestFocus sees hasSystemFocus false and
                // re-requests, and a later AUDIOFOCUS_GAIN notifies it again.
                hasSystemFocus = false
                notifyActiveSources { it.onAudioFocusLossTransient() }
            }
            AudioManager.AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK -> {
                Log.i(TAG, "System focus ducked")
                // Ducking leaves hasSystemFocus and the owner unchanged.
                notifyActiveSources { it.onAudioFocusLossDuck() }
            }
            else -> {
                Log.w(TAG, "Unknown focus change: $focusChange")
            }
        }
    }

    /**
     * 通知所有活跃源系统焦点变化事件
     */
    private fun notifyActiveSources(action: (AudioFocusListener) -> Unit) {
        // Each listener call is wrapped so that one that throws does not stop the rest from being
        // notified.
        sources.values.filter { it.isActive }.forEach { source ->
            try {
                action(source.listener)
            } catch (e: Exception) {
                Log.e(TAG, "Error notifying audio source: ${source.id}", e)
            }
        }
    }

    /**
     * 释放系统音频焦点
     */
    private fun abandonSystemFocus() {
        val am = audioManager ?: return
        focusRequest?.let { request ->
            val result = am.abandonAudioFocusRequest(request)
            Log.i(TAG, "Abandon system focus request result: $result")
            focusRequest = null
        }
        hasSystemFocus = false
    }

    /**
     * 请求系统音频焦点
     */
    private fun requestSystemFocus(): Boolean {
        val am = audioManager
        if (am == null) {
            Log.e(TAG, "AudioManager not initialized, call initialize() first")
            return false
        }
        val result = sendAudioFocusRequest(am)
        Log.i(TAG, "Request system audio focus result: $result")
        // Only AUDIOFOCUS_REQUEST_GRANTED counts. Because delayed gain is accepted,
        // AUDIOFOCUS_REQUEST_DELAYED is treated as refusal here, and a later grant comes in as
        // AUDIOFOCUS_GAIN through the listener.
        return result == AudioManager.AUDIOFOCUS_REQUEST_GRANTED
    }

    /**
     * 构建并发送系统音频焦点请求
     */
    private fun sendAudioFocusRequest(am: AudioManager): Int {
        val audioAttributes = AudioAttributes.Builder()
            .setLegacyStreamType(AudioManager.STREAM_MUSIC)
            .build()

        // Overwrites any earlier request object held in focusRequest.
        focusRequest = AudioFocusRequest.Builder(AudioManager.AUDIOFOCUS_GAIN)
            .setAudioAttributes(audioAttributes)
            .setOnAudioFocusChangeListener(focusChangeListener)
            .setAcceptsDelayedFocusGain(true)
            .setForceDucking(false)
            .setWillPauseWhenDucked(false)
            .build()

        return am.requestAudioFocus(focusRequest!!)
    }

    /**
     * 初始化协调器
     */
    @Synchronized
    fun initialize2(context: Context) {
        // Returns early once an AudioManager is stored; if the cast below yields null, a later
        // call tries again.
        if (audioManager != null) return
        audioManager = context.applicationContext.getSystemService(Context.AUDIO_SERVICE) as? AudioManager
        // Focus changes handed to the shared dispatcher reach the sources as system ones do.
        AudioFocusDispatcher.INSTANCE.setDelegate(focusChangeListener)
        Log.i(TAG, "AudioFocusCoordinator initialized")
    }

    /**
     * 注册音频源
     *
     * @param id 音频源标识符（唯一）
     * @param priority 优先级（越高越优先）
     * @param listener 音频焦点变化监听器
     */
    @Synchronized
    fun registerSource(id: String, priority: Int, listener: AudioFocusListener) {
        Log.i(TAG, "Register audio source: id=$id, priority=$priority")

        if (sources.containsKey(id)) {
            Log.w(TAG, "Audio source already registered, updating: $id")
        }

        // Re-registering replaces the entry with isActive false, even for the current owner, whose
        // id stays in focusOwnerId.
        sources[id] = AudioSource(id, priority, listener, false)
    }

    /**
     * 请求音频焦点
     *
     * 行为逻辑：
     * 1. 如果当前没有焦点，向系统请求焦点，成功则获得
     * 2. 如果是同一音频源继续请求，已持有系统焦点则允许，否则重新请求系统焦点
     * 3. 如果是其他音频源请求，检查优先级，高优先级可以抢占
     *
     * @param id 音频源标识符
     * @return 是否成功
     */
    @Synchronized
    fun requestFocus(id: String): Boolean {
        Log.i(TAG, "Request audio focus: $id")

        val source = sources[id]
        if (source == null) {
            Log.e(TAG, "Audio source not registered: $id")
            return false
        }

        // Set before the outcome is known; the refusal paths in grantFirstFocus and arbitrateFocus
        // clear it again.
        source.isActive = true

        val currentOwner = focusOwnerId

        return when {
            currentOwner == null -> grantFirstFocus(id, source)
            id == currentOwner -> {
                if (!hasSystemFocus) {
                    Log.i(TAG, "Same source requesting again, but system focus lost, re-requesting")
                    grantFirstFocus(id, source)
                } else {
                    Log.i(TAG, "Same source requesting again, already has focus")
                    true
                }
            }
            else -> arbitrateFocus(id, source)
        }
    }

    /**
     * 取消注册音频源
     *
     * @param id 音频源标识符
     */
    @Synchronized
    fun unregisterSource(id: String) {
        Log.i(TAG, "Unregister audio source: $id")
        // The source is removed before the owner check, so findNextCandidate can never pick the
        // departing source.
        if (sources.remove(id) == null) {
            Log.w(TAG, "Audio source not found: $id")
            return
        }
        if (id == focusOwnerId) {
            handleFocusOwnerRemoved()
        }
    }
}
