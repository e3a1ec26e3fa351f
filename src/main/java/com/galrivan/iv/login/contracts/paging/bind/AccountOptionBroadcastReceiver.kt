/*
 * Listens for the unbind-login broadcast and asks AccountOptionUtil to fetch a token when it
 * arrives; it logs every delivery first and ignores null intents and other actions.
 */
package com.galrivan.iv.login.contracts.paging.bind

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.util.Log
import app.login4.AccountOptionUtil

class AccountOptionBroadcastReceiver : BroadcastReceiver() {
    private val logTag = "AccountOptionBroadcastR"

    override fun onReceive(context: Context?, intent: Intent?) {
        Log.i(logTag, "onReceive: action: " + intent?.action + " context: " + context)
        if (intent == null) {
            return
        }
        when (intent.action) {
            "qiyi.intent.action.ACTION_UNBIND_LOGIN" -> {
                AccountOptionUtil.fetchToken()
            }
        }
    }
}
