package app.probe;

import cloud.CloudCallback;

/**
 * Told whether the probe's cloud configuration could be fetched (ProbeConfig); the same callback
 * as the verification center's.
 */
public interface ChannelAdapter extends CloudCallback {
}
