/*
 * Web container plugin whose init only passes the container, its configuration and the callback on
 * to the base plugin, adding no behavior of its own.
 */
package app.webclient;

import com.iqiyi.webcontainer.interactive.QYWebContainer;
import com.iqiyi.webcontainer.interactive.QYWebContainerConf;
import com.iqiyi.webcontainer.interactive.WebContainerPlugin;
import com.iqiyi.webcontainer.webview.WebContainerCallback;

public class DefaultWebContainer extends WebContainerPlugin {

    @Override
    public void init(QYWebContainer qyWebContainer, QYWebContainerConf qyWebContainerConf,
                     WebContainerCallback webViewListener) {
        super.init(qyWebContainer, qyWebContainerConf, webViewListener);

    }

}
