/*
 * Glide data fetcher that downloads a GlideUrl with OkHttp and delivers the body as an
 * InputStream. loadData copies the URL and headers into a request, keeps the Glide callback and
 * enqueues the call; OkHttp then calls onResponse or onFailure, which pass a stream or an error to
 * that callback. cleanup closes the stream and body and drops the callback, and cancel stops a
 * running call.
 */
package net.misarex;

import android.util.Log;

import com.bumptech.glide.Priority;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.HttpException;
import com.bumptech.glide.load.data.DataFetcher;
import com.bumptech.glide.load.model.GlideUrl;
import com.bumptech.glide.util.ContentLengthInputStream;
import com.bumptech.glide.util.Preconditions;

import java.io.IOException;
import java.io.InputStream;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

public class OkHttpFetcher implements DataFetcher<InputStream>, Callback {

  private final GlideUrl requestSource;
  private InputStream stream;

  private ResponseBody responseBody;
  private final Call.Factory callFactory;
  /**
   * volatile so cancel sees the call set by loadData even when called from another thread.
   */
  private volatile Call call;
  private DataFetcher.DataCallback<? super InputStream> callback;

  public OkHttpFetcher(Call.Factory callFactory, GlideUrl requestSource) {
    this.callFactory = callFactory;
    this.requestSource = requestSource;
  }

  @Override
  public Class<InputStream> getDataClass() {
    return InputStream.class;
  }

  @Override
  public void cleanup() {
    try {
      if (stream != null) {
        stream.close();
      }
    } catch (IOException e) {
    }
    if (responseBody != null) {
      responseBody.close();
    }
    callback = null;
  }

  @Override
  public void loadData(Priority priority, DataFetcher.DataCallback<? super InputStream> callback) {
    Request.Builder requestBuilder =
        new Request.Builder().url(requestSource.toStringUrl());
    for (Map.Entry<String, String> headerEntry : requestSource.getHeaders().entrySet()) {
      String key = headerEntry.getKey();
      requestBuilder.addHeader(key, headerEntry.getValue());
    }
    Request request = requestBuilder.build();
    this.callback = callback;
    call = callFactory.newCall(request);
    call.enqueue(this);
  }

  @Override
  public void cancel() {
    // Read once into a local so the null check and cancel use the same call.
    Call local = call;
    if (local != null) {
      local.cancel();
    }
  }

  @Override
  public DataSource getDataSource() {
    // REMOTE tells Glide the data came from the network.
    return DataSource.REMOTE;
  }

  @Override
  public void onFailure(Call call, IOException e) {
    if (Log.isLoggable("OkHttpFetcher", Log.DEBUG)) {
      Log.d("OkHttpFetcher", "OkHttp failed to obtain result", e);
    }
    callback.onLoadFailed(e);
  }

  @Override
  public void onResponse(Call call, Response response) {
    // Kept in a field so cleanup can close it whether or not the response succeeded.
    responseBody = response.body();
    if (response.isSuccessful()) {
      // checkNotNull throws if a successful response has no body; the stream is wrapped with the
      // declared length so Glide can check it against the bytes read.
      long contentLength =  Preconditions.checkNotNull(responseBody).contentLength();
      stream = ContentLengthInputStream.obtain(responseBody.byteStream(), contentLength);
      callback.onDataReady(stream);
    } else {
      // A response that is not successful fails with its HTTP message and status code.
      callback.onLoadFailed(new HttpException(response.message(), response.code()));
    }
  }
}
