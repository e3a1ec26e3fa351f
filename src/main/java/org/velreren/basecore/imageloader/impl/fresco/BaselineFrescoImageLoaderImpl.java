package org.velreren.basecore.imageloader.impl.fresco;

import android.content.Context;

import com.facebook.imagepipeline.producers.NetworkFetcher;

import netclient.NetClient;

import org.velreren.basecore.imageloader.ImageLoaderConfig;

/**
 * The Fresco loader whose images come over the app's own network client (NetClient, from
 * NetClientFactory, when the config asks for the baseline network library).
 */
public class BaselineFrescoImageLoaderImpl extends FrescoImageLoaderImpl2<NetClient> {

    public BaselineFrescoImageLoaderImpl(NetClient httpClient) {
        super(httpClient);
    }

    @Override
    NetworkFetcher createNetworkFetcher(NetClient client) {
        return client != null ? new NetClientNetworkFetcher(client) : null;
    }

    /**
     * Sets Fresco up with this config and client, without registering a loader (ImageLoader's
     * old initFresco path). Fresco is set up once per process.
     */
    public static void initFresco(Context context, NetClient client, ImageLoaderConfig config) {
        new BaselineFrescoImageLoaderImpl(client).initFrescoInternal(context, client, config);
    }
}
