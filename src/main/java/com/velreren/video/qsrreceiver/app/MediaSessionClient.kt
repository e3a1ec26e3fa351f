/*
 * Wraps a remote media session reached over Binder, in one of two modes fixed at construction: a
 * manager binder that opens and caches one session per (sessionId, clientId) pair, or a single
 * legacy session used as is. The setters only store the watcher, callback and stats values, and
 * getSession applies them to a session only when it freshly opens one through the manager. Setters
 * therefore have to be called before getSession for their values to reach that session, and
 * sessions already cached keep what they were given. In legacy mode the stored values are never
 * applied.
 */
package com.velreren.video.qsrreceiver.app

import android.os.Bundle
import player.support.EventCallback
import player.support.LiveWatcher
import player.support.MediaSession2
import player.support.MediaSessionManager

class MediaSessionClient private constructor(
    private val manager: MediaSessionManager?,
    private val legacySession: MediaSession2?,
    private val useManagerBinder: Boolean,
) {
    private val sessionCache: MutableMap<String, MediaSession2> = HashMap()
    private var playState: LiveWatcher? = null
    private var timestamp: Long = 0L
    private var callback: EventCallback? = null
    private var position: Long = 0L
    private var sessionKey: String? = null

    fun getSession(sessionId: Int, clientId: Int): MediaSession2? {
        // In legacy mode both ids are ignored and the one session is returned, or null once its
        // binder has died.
        if (!useManagerBinder) return legacySession?.takeIf { it.asBinder().isBinderAlive }

        // 通过 manager 打开的会话按 "sessionId_clientId" 缓存
        val key = "${sessionId}_$clientId"
        // A cached session is returned only while its binder is alive; a dead one is dropped and reopened.
        sessionCache[key]?.let { if (it.asBinder().isBinderAlive) return it else sessionCache.remove(key) }

        // A dead or missing manager gives null, and any exception thrown by openSession is
        // swallowed by runCatching into null, so nothing is cached and the next call retries.
        val session = manager?.takeIf { it.asBinder().isBinderAlive }
            ?.let { runCatching { it.openSession(sessionId, clientId) }.getOrNull() }
        if (session != null) {
            sessionCache[key] = session
            // Registration and the stats report happen once per opened session, with whatever
            // values the setters held at that moment.
            session.registerLiveWatcher(playState)
            session.registerEventCallback(callback)
            session.reportStats(sessionKey, timestamp, position, "")
        }
        return session
    }

    fun isConnected(): Boolean {
        // Only the top-level binder is checked, so this can be true while a cached session's
        // binder is already dead.
        return if (useManagerBinder) manager?.asBinder()?.isBinderAlive == true
        else legacySession?.asBinder()?.isBinderAlive == true
    }

    fun setPosition(position: Long) {
        this.position = position
    }

    fun setCallback(callback: EventCallback?) {
        this.callback = callback
    }

    fun setPlayState(playState: LiveWatcher?) {
        this.playState = playState
    }

    fun setTimestamp(timestamp: Long) {
        this.timestamp = timestamp
    }

    fun setSessionKey(sessionKey: String?) {
        this.sessionKey = sessionKey
    }

    companion object {
        /**
         * The mode follows the key alone: if "media_session_manager" is present but its binder is
         * null or dead, manager stays null in manager mode and getSession always returns null. A
         * null bundle takes the legacy branch with a null session.
         */
        fun fromBundle(bundle: Bundle?): MediaSessionClient =
            if (bundle?.containsKey("media_session_manager") == true) {
                val binder = bundle.getBinder("media_session_manager")
                    ?.takeIf { it.isBinderAlive }
                MediaSessionClient(
                    manager = binder?.let { MediaSessionManager.Stub.asInterface(it) },
                    legacySession = null,
                    useManagerBinder = true
                )
            } else {
                val binder = bundle?.getBinder("media_session")?.takeIf { it.isBinderAlive }
                MediaSessionClient(
                    manager = null,
                    legacySession = binder?.let { MediaSession2.Stub.asInterface(it) },
                    useManagerBinder = false
                )
            }

        /**
         * Always builds legacy mode, so getSession returns this session while its binder is alive.
         */
        fun fromLegacySession(session: MediaSession2?): MediaSessionClient =
            MediaSessionClient(null, session, useManagerBinder = false)
    }
}
