// Stand-in for the QTP HTTP client, a native transport (libmctocurl) that no registry serves and
// that is not rebuilt here.
package com.norvabex.qtp;

/**
 * Events of a request run with a callback: the body starts (with the stream to read it from), or
 * the request ends (result_code 0 on success).
 */
public interface AsyncCallback {

    void onBodyStart(Response response, QtpStream qtpStream);

    void onFinish(Response response, long result_code, String reason_phrase);
}
