/*
 * Bridges Fresco's network producer to NetClient. fetch queues one blocking task per image on a
 * pool owned by this fetcher. That task reports failure or the response body to Fresco's callback.
 * A cancellation hook registered on the producer context reports cancellation when the queued task
 * can still be cancelled.
 */
package org.velreren.basecore.imageloader.impl.fresco;

import com.facebook.imagepipeline.image.EncodedImage;
import com.facebook.imagepipeline.producers.BaseNetworkFetcher;
import com.facebook.imagepipeline.producers.BaseProducerContextCallbacks;
import com.facebook.imagepipeline.producers.Consumer;
import com.facebook.imagepipeline.producers.FetchState;
import com.facebook.imagepipeline.producers.ProducerContext;

import java.io.IOException;
import java.io.InputStream;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

import netclient.NetClient;
import netclient.NetRequest;
import org.velreren.net.Response;

/**
 * Fresco's network step over the app's NetClient: each image is fetched with a blocking
 * NetClient.execute on a small pool (the client's interceptors rewrite the URL on the way), and
 * the body stream is handed to Fresco. A cancelled request stops its pending fetch.
 */
class NetClientNetworkFetcher extends BaseNetworkFetcher<FetchState> {

    private final NetClient client;
    /**
     * Made with the fetcher and shared by all its fetches. With three threads, a fourth image
     * fetched at the same time waits in the pool's queue until one of them finishes.
     */
    private final ExecutorService executor = Executors.newFixedThreadPool(3);

    NetClientNetworkFetcher(NetClient client) {
        this.client = client;
    }

    @Override
    public FetchState createFetchState(Consumer<EncodedImage> consumer, ProducerContext context) {
        // Fresco's own FetchState is enough, because the task reads the uri straight from it.
        return new FetchState(consumer, context);
    }

    @Override
    public void fetch(final FetchState fetchState, final Callback callback) {
        final Future<?> future = executor.submit(new Runnable() {
            @Override
            public void run() {
                Response<InputStream> response;
                // Only RuntimeException is caught here. It is passed to Fresco rather than being
                // kept unseen inside the Future.
                try {
                    response = client.execute(new NetRequest.Builder()
                            .url(fetchState.getUri().toString()).build());
                } catch (RuntimeException e) {
                    callback.onFailure(e);
                    return;
                }
                // A missing response, an unsuccessful one, or one with no body all fail. The
                // response's own error is passed on when it has one; otherwise a generic
                // IOException is used.
                if (response == null || !response.isSuccess() || response.result == null) {
                    callback.onFailure(response != null && response.error != null
                            ? response.error : new IOException("image request failed"));
                    return;
                }
                InputStream body = response.result;
                try {
                    long length = response.contentLength;
                    // Fresco takes the length as an int. Only a positive length that fits is
                    // passed; zero, a negative value or anything over Integer.MAX_VALUE becomes
                    // -1.
                    callback.onResponse(body, length > 0 && length <= Integer.MAX_VALUE ? (int) length : -1);
                } catch (IOException | RuntimeException e) {
                    callback.onFailure(e);
                } finally {
                    // The body is closed as soon as onResponse returns or fails, so the stream has
                    // to be consumed within that call.
                    try {
                        body.close();
                    } catch (IOException ignored) {
                        // the stream is done with either way
                    }
                }
            }
        });
        fetchState.getContext().addCallbacks(new BaseProducerContextCallbacks() {
            @Override
            public void onCancellationRequested() {
                // cancel(false) never interrupts a fetch that is already running. onCancellation
                // is sent only when cancel reports success.
                if (future.cancel(false)) {
                    callback.onCancellation();
                }
            }
        });
    }
}
