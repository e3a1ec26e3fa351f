/*
 * Holds a process-wide DebugFlags whose default isDebug returns false; isDebug2 reads that flag
 * through getDebugConfig.
 */
package com.velreren.qyui.style

import app.common.DebugFlags

class DebugConfig {

    companion object {
        private var debugConfig: DebugFlags = object : DebugFlags {
            override fun isDebug(): Boolean  = false

        }


        fun getDebugConfig(): DebugFlags {
            return debugConfig
        }

        fun isDebug2(): Boolean {
            return getDebugConfig().isDebug()
        }

    }

}
