/*
 * ResVersion wraps a version string. Ordering is delegated to VersionUtils.compareVersions, and
 * any nonzero error code is logged and passed to CssQosReporter, while the comparison result is
 * still returned. equals and hashCode use the exact string, without calling compareTo.
 */
package com.velreren.qyui.res

import com.velreren.qyui.utils.Logger2
import com.velreren.qyui.utils.VersionUtils
import java.util.concurrent.atomic.AtomicInteger

class ResVersion(val version: String) : Comparable<ResVersion> {

    override fun compareTo(other: ResVersion): Int {
        // The AtomicInteger acts as an out-parameter that receives compareVersions' error code.
        val errorCode = AtomicInteger(0)
        val result = VersionUtils.compareVersions(version, other.version, errorCode)
        if (errorCode.get() != 0) {
            Logger2.error("ResVersionError", "self.ver=$version", " other.ver=${other.version}", " errorCode=$errorCode")
            CssQosReporter.reportVersionError(version, other.version, errorCode.get())
        }
        return result
    }

    companion object {
        /**
         * A single shared instance, returned by getZero.
         */
        private val ZERO = ResVersion("0")

        fun getZero() = ZERO
    }


    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is ResVersion) return false

        if (version != other.version) return false

        return true
    }

    override fun hashCode(): Int {
        return version.hashCode()
    }

    override fun toString(): String {
        return "ResVersion{" +
                "mVersion='" + version + '\'' +
                '}'
    }


}
