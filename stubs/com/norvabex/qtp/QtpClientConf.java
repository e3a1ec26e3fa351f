// Stand-in for the QTP HTTP client, a native transport (libmctocurl) that no registry serves and
// that is not rebuilt here: the configuration is kept, nothing reads it.
package com.norvabex.qtp;

/**
 * The client's configuration: where the native curl library is.
 */
public final class QtpClientConf {

    private String curlPath = "";

    public QtpClientConf curlPath(String path) {
        curlPath = path == null ? "" : path;
        return this;
    }

    public String getCurlPath() {
        return curlPath;
    }

    public void apply() {
    }
}
