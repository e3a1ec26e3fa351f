/*
 * Implements the IQYSService binder interface by forwarding every call to the ServiceRouter
 * singleton. Calls that carry a request (sendRequest, getResponse, registerCallback and
 * sendWithCallback) first pass it through rewriteRequest, which adds pb=1 to the payload's query.
 * isReady, setListener and startIntent pass their arguments through unchanged.
 */
package router

import android.content.Intent
import com.velreren.video.qys.IQYSRequest
import com.velreren.video.qys.IQYSResponse
import ipc.Callback2
import ipc.IQYSContext
import ipc.IQYSService

object RouterProxy : IQYSService.Stub2() {

    // Adds the pb=1 query parameter, except for observer (un)registration commands.
    private fun rewriteRequest(request: IQYSRequest?): IQYSRequest? {
        // A null request or a null payload is returned as given.
        val s = request?.payload?.get() ?: return request

        val index = s.indexOf("?")

        // The command check scans the whole payload, the query included, and returns the original
        // request object.
        return if (s.contains("command=REGISTER_OBSERVER") || s.contains("command=UNREGISTER_OBSERVER")) {
            request
        } else if (index == -1) {
            // With no query, "a" becomes "a?pb=1".
            IQYSRequest("$s?pb=1")
        } else {
            // The payload is split at the first '?', so "a?b=2" becomes "a?pb=1&b=2", with pb
            // placed ahead of the existing parameters.
            val prefix = s.substring(0, index)
            val suffix = s.substring(index + 1)
            IQYSRequest("$prefix?pb=1&$suffix")
        }
    }

    override fun isReady() = ServiceRouter.getInstance().isReady()

    override fun sendRequest(context: IQYSContext?, request: IQYSRequest?) =
        ServiceRouter.getInstance().sendRequest(context, rewriteRequest(request))

    override fun getResponse(request: IQYSRequest?): IQYSResponse =
        ServiceRouter.getInstance().getResponse(rewriteRequest(request))

    override fun setListener(listener: IQYSService?) = ServiceRouter.getInstance().setListener(listener)

    override fun startIntent(intent: Intent?) = ServiceRouter.getInstance().startIntent(intent)

    override fun registerCallback(request: IQYSRequest?, callback: Callback2?) =
        ServiceRouter.getInstance().registerCallback(rewriteRequest(request), callback)

    override fun sendWithCallback(context: IQYSContext?, request: IQYSRequest?, callback: Callback2?) =
        ServiceRouter.getInstance().sendWithCallback(context, rewriteRequest(request), callback)
}
