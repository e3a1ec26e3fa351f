/*
 * Fetches a URL as a raw stream and turns it into typed data through a fixed pipeline. The
 * subclass decodes the bytes, Gson parses them into an ApiResponse of the subclass's type, and the
 * subclass then filters the response and post-processes its payload. Any code other than "A00000"
 * is reported as a failure. Results and errors reach a Callback2, posted through the handler when
 * it is non-null and called directly otherwise.
 */
package app.danmaku4;

import android.content.Context;
import android.os.Handler;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.lang.reflect.Type;
import java.util.Locale;

import org.velreren.context.QyContext;

import app.http.RequestConfig;
import app.http.RequestManager;
import app.http.ResultListener;
import danmaku.util.DanmakuLog;

public abstract class DanmakuLoader<T> {
	/**
	 * Chunk size for subclasses reading the response stream. It is static, so a change applies to
	 * every loader.
	 */
	protected static int bufferSize = 1024;

	private String url;
	private Handler handler;

	public DanmakuLoader(String url) {
		this.url = url;
	}

	/**
	 * The response class is set to InputStream inside buildUrl, so the body arrives undecoded for
	 * decodeStream. The request retries up to 3 times and gets no automatically added parameters.
	 */
	private void executeRequest(ResultListener<?> listener) {
		RequestConfig request = new RequestConfig() {
			@Override
			public String buildUrl(Context context, Object... args) {
				setResponseClass(java.io.InputStream.class);
				return url;
			}
		};
		request.setMaxRetry(3);
		request.disableAutoAddParams();
		RequestManager.getInstance().addRequest(request).executeDefault(QyContext.getAppContext(), request, listener);
	}

	private ApiResponse<T> parseJson(InputStream stream) {
		DanmakuLog.log("[danmaku][normal]", "parseJson");
		Gson gson = new Gson();
		BufferedReader reader = new BufferedReader(new InputStreamReader(stream));
		// getResponseType must name a type Gson can build. Empty input yields null here, which
		// later fails in the NullPointerException branch.
		ApiResponse<T> type = gson.fromJson(reader, getResponseType());
		return type;
	}

	/**
	 * Lets the subclass swap or adjust the parsed response before the code check; a null return
	 * ends in the NullPointerException branch.
	 */
	public abstract ApiResponse<T> filterResponse(ApiResponse<T> response);

	protected abstract InputStream decodeStream(InputStream stream) throws IOException;

	protected abstract Type getResponseType();

	/**
	 * Only wires the listener and starts the request; the result arrives later through the
	 * callback.
	 */
	public void load(final Callback2<T> callback) {
		ResultListener<InputStream> listener = new ResultListener<InputStream>() {
			public void onSuccess(int status, final InputStream token) {
				try {
					DanmakuLog.log("[danmaku][load]", "start loading %s", url);
					InputStream stream = decodeStream(token);
					ApiResponse<T> json = parseJson(stream);
					ApiResponse<T> response = filterResponse(json);
					if (!"A00000".equals(response.getResponseCode())) {
						// The failure token reads "<code> - <msg>" and the error code is always
						// -1.
						onFail(-1, String.format(Locale.CHINA, "%s - %s", response.getResponseCode(), response.getMsg()));
						return;
					}
					// processData runs on the listener's thread, before any handler post.
					final T data = processData(response.getData());
					if (handler != null) {
						handler.post(new Runnable() {
							public void run() {
								if (callback != null) {
									callback.onResult(data);
								}
							}
						});
					} else if (callback != null) {
						callback.onResult(data);
					}
					DanmakuLog.log("[danmaku][load]", "loading finish %s", url);
				} catch (JsonParseException ex) {
					DanmakuLog.logException(ex, "[danmaku][apiError]");
					onFail(-1, ex);
				} catch (IOException ex) {
					DanmakuLog.log("[danmaku][apiError]", "%s", ex);
					onFail(-1, ex);
				} catch (ClassCastException ex) {
					DanmakuLog.logException(ex, "[danmaku][apiError]");
					onFail(-1, ex);
				} catch (NullPointerException ex) {
					DanmakuLog.logException(ex, "[danmaku][apiError]");
					onFail(-1, ex);
				}
			}

			// With a null callback the failure is only logged.
			public void onFail(int code, Object token) {
				DanmakuLog.logError("[danmaku][normal]", "onFailed %d, %s", code, token);
				if (handler != null) {
					handler.post(new Runnable() {
						public void run() {
							if (callback != null) {
								callback.onError(code, token);
							}
						}
					});
				} else if (callback != null) {
					callback.onError(code, token);
				}
			}
		};
		executeRequest(listener);
	}

	protected abstract T processData(T data);

	/**
	 * Receives either the processed data or an error code with a token, which is a message string
	 * or an exception.
	 */
	public interface Callback2<M> {
		void onResult(M data);
		void onError(int code, Object token);
	}
}
