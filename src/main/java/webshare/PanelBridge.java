package webshare;

/**
 * Shares what a web page asked to share. The host supplies it (WebHostDelegate.getShareConfig, or
 * a PanelHost for its own panels); block names the place the share started from, e.g. "titlebar".
 */
public interface PanelBridge {
    void share(ShareItem item, String block);
}
