/*
 * A content provider whose call() hands this app's router binder to callers, so another side can
 * fetch an IQYSService synchronously instead of waiting for a broadcast. Its table operations are
 * inert: query, insert and getType return null, and update and delete return -1.
 */
package com.velreren.video.qsrreceiver

import android.content.ContentProvider
import android.content.ContentValues
import android.database.Cursor
import android.net.Uri
import android.os.Bundle
import android.os.IBinder
import android.os.Process
import android.util.Log
import com.galrivan.iv.ivbase.ObserverRegistry
import router.ServiceRouter

open class IQYSTransmitProvider : ContentProvider() {

    /**
     * Subclasses can override this to expose a different binder under PARAMETER_IQYS.
     */
    protected open fun getIqysBinder(): IBinder = ServiceRouter.getInstance()

    companion object {
        private const val UNKNOWN = -1
    }

    override fun onCreate(): Boolean {
        Log.i("IQYSMainProvider", "onCreate: ")
        return true
    }

    /**
     * METHOD_GET_IQYS returns early with the binder. METHOD_SET_LICENSE_AGREE notifies all
     * observers and then falls through, like unknown methods, to super.call.
     */
    override fun call(method: String, arg: String?, extras: Bundle?): Bundle? {
        Log.i("IQYSMainProvider", "call() called with: method = $method, arg = $arg, extras = $extras")
        if ("METHOD_GET_IQYS" == method) {
            return Bundle().also {
                it.putBinder("PARAMETER_IQYS", getIqysBinder())
            }
        } else if ("METHOD_SET_LICENSE_AGREE" == method) {
            ObserverRegistry.notifyAllObservers()
        } else if ("METHOD_RESET" == method) {
            // Kills the process hosting this provider, so the super.call below is not reached.
            Process.killProcess(Process.myPid())
        }
        return super.call(method, arg, extras)
    }

    override fun insert(uri: Uri, values: ContentValues?): Uri? {
        return null
    }

    override fun query(uri: Uri, projection: Array<String>?, selection: String?, selectionArgs: Array<String>?, sortOrder: String?): Cursor? {
        return null
    }

    override fun update(uri: Uri, values: ContentValues?, selection: String?, selectionArgs: Array<String>?): Int {
        return UNKNOWN
    }

    override fun delete(uri: Uri, selection: String?, selectionArgs: Array<String>?): Int {
        return UNKNOWN
    }

    override fun getType(uri: Uri): String? {
        return null
    }
}
