// Stand-in for the native DLNA/UPnP media renderer SDK (the receiver engine that announces the
// car on the local network and hands DLNA, QPlay and quick-message calls to the app). That
// engine is not rebuilt here: this renderer starts and stops without announcing anything, has no
// connected controller and delivers no calls to its listeners.
package com.norlelor.android.dlna.sdk.mediarenderer;

import org.cybergarage.upnp.IconList;

import java.util.HashMap;
import java.util.Map;
import java.util.Vector;

/**
 * The renderer device as QimoHelper configures it. Settings are kept so that getters answer
 * what was set; start reports failure, since no network engine is present.
 */
public class MediaRenderer {

    /** UPnP device type announced by every renderer of the process. */
    public static String DEVICE_TYPE = "urn:schemas-upnp-org:device:MediaRenderer:1";

    private final AVTransport avTransport = new AVTransport();
    private final RenderingControl renderingControl = new RenderingControl();
    private IconList iconList = new IconList();
    private String friendlyName = "";
    private String serverIp = "";
    private String descriptionXmlContent = "";
    private String descriptionXmlMd5 = "";

    public MediaRenderer(int instanceCount, int flags) {
    }

    public void setGalaDLNAListener(GalaDLNAListener listener) {
    }

    public void setQuicklySendMessageListener(QuicklySendMessageListener listener) {
    }

    public void setControlPointConnectRendererListener(ControlPointConnectRendererListener listener) {
    }

    public void setStandardDLNAListener(StandardDLNAListener listener) {
    }

    public void setQPlayListener(QPlayListener listener) {
    }

    public void setAVTransportListener(AVTransportListener listener) {
    }

    public void setManufacture(String manufacture) {
    }

    public void setManufactureURL(String url) {
    }

    public void setQPlaySoftwareCapability(String capability) {
    }

    public void setServerIP(String ip) {
        serverIp = ip == null ? "" : ip;
    }

    public void setFriendlyName(String name) {
        friendlyName = name == null ? "" : name;
    }

    public void setModelDescription(String description) {
    }

    public void setModelName(String name) {
    }

    public void setModelURL(String url) {
    }

    public void setUPC(String upc) {
    }

    public void setTVGUOMARKETCHANNEL(long channel) {
    }

    public void setDONGLEVERSION(int version) {
    }

    public void setTVGUOFEATUREBITMAP(int bitmap) {
    }

    public void setTVGUOSN(String sn) {
    }

    public void setTVGUOPCBA(String pcba) {
    }

    public void setLINKEDIP(String ip, long nanoTimeStamp) {
    }

    public void setAppVersion(String version) {
    }

    public void setGalaDevice(int device) {
    }

    public void setGalaVersion(int version) {
    }

    public IconList getIconList() {
        return iconList;
    }

    public void setIconList(IconList list) {
        iconList = list == null ? new IconList() : list;
    }

    public void setIconPath(String path) {
    }

    public void setQuicklySend(boolean enable) {
    }

    /** The description is built from the friendly name, as the device description would be. */
    public String getDescriptionXml() {
        if (descriptionXmlContent.isEmpty()) {
            descriptionXmlContent = "<root><device><deviceType>" + DEVICE_TYPE
                    + "</deviceType><friendlyName>" + friendlyName + "</friendlyName></device></root>";
        }
        return descriptionXmlContent;
    }

    public void setDescriptionXmlContent(String content) {
        descriptionXmlContent = content == null ? "" : content;
    }

    public void setDescriptionXmlMd5(String md5) {
        descriptionXmlMd5 = md5;
    }

    public void initialize(String cacheDir) {
    }

    /** No engine: the renderer cannot be announced, so start answers false. */
    public boolean start() {
        return false;
    }

    public boolean stop() {
        return true;
    }

    public void NotifyMessage(String message, boolean force) {
    }

    /** No controller is ever connected. */
    public Vector<String> getClientList() {
        return new Vector<String>();
    }

    public String getInterfaceAddress() {
        return serverIp;
    }

    public int getHTTPPort() {
        return 0;
    }

    public Map<String, String> getAnnounceSsdpHeaderMap() {
        return new HashMap<String, String>();
    }

    public AVTransport getAVTransport() {
        return avTransport;
    }

    public RenderingControl getRenderingControl() {
        return renderingControl;
    }
}
