/*
 * Drives an AlbumListLoader whose request builder never sends anything: each enqueue stores its
 * callback in requests, and the test later answers a chosen one through answer with HTTP 200 and a
 * body code. parseAlbums always returns an empty list, and the URL carries only the page index.
 * Each result the callback gets is logged as text in heard, which the assertions compare.
 */
package personal.impl;

import android.app.Application;

import com.galrivan.iv.ivcore.network.NetworkClient;
import com.galrivan.iv.ivcore.network.RequestBuilder;
import com.galrivan.iv.ivcore.network.ResultCallback2;
import com.galrivan.iv.personal.pub.model.VideoAlbum;
import com.google.gson.JsonElement;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import app.api.ApiResponse;

import static org.junit.Assert.assertEquals;

/**
 * The album list pages: a page whose answer carries an error code in its body fails and leaves
 * the shown albums as they were; asking again for a failed page answers once the page reloads.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class AlbumListLoaderTest {

    /** The answers' callbacks, in the order the pages were requested. */
    private final List<ResultCallback2<ApiResponse<JsonElement>>> requests = new ArrayList<>();
    /**
     * What callback heard, as success or failure text, in the order it arrived.
     */
    private final List<String> heard = new ArrayList<>();

    /**
     * A new loader for each test, since JUnit makes a new test instance per test method.
     */
    private final AlbumListLoader loader = new AlbumListLoader(null, "reservations", 1) {
        @Override
        protected List<VideoAlbum> parseAlbums(ApiResponse<JsonElement> result) {
            return new ArrayList<>();
        }

        @Override
        protected StringBuilder buildUrl(int index, int size) {
            return new StringBuilder("http://127.0.0.1/list?page=").append(index);
        }

        @Override
        protected RequestBuilder buildRequest(String url, String supportType) {
            return new RequestBuilder(null, url) {
                @Override
                @SuppressWarnings("unchecked")
                public <T> NetworkClient.Cancelable enqueue(ResultCallback2<T> callback) {
                    // The callback is kept so answer can resolve it later; casting through
                    // ResultCallback2<?> lets the unknown T be treated as the album answer type.
                    requests.add((ResultCallback2<ApiResponse<JsonElement>>) (ResultCallback2<?>) callback);
                    return null;
                }
            };
        }
    };

    /**
     * Records each result as text in heard.
     */
    private final AlbumListLoader.AlbumCallback<List<VideoAlbum>> callback = new AlbumListLoader.AlbumCallback<List<VideoAlbum>>() {
        @Override
        public void onSuccess(List<VideoAlbum> value) {
            heard.add("success");
        }

        @Override
        public void onFailure(int code, String msg) {
            heard.add("failure " + msg);
        }
    };

    @Test
    public void aPageWithAnErrorCodeKeepsTheShownAlbums() {
        VideoAlbum shown = new VideoAlbum();
        shown.setAlbumId(5);
        // One album is shown before any page loads.
        loader.appendAlbums(shown);

        loader.requestRange(1, 20, callback);
        // The first request is answered with body code E100 inside an HTTP 200.
        answer(0, "E100");

        // The failure message joins the HTTP code and the body code: code:200, msg:E100.
        assertEquals(Collections.singletonList("failure code:200, msg:E100"), heard);
        List<VideoAlbum> albums = new ArrayList<>();
        // The shown album is still the only one, so the failed page neither cleared nor replaced
        // the list.
        loader.copyAlbumsTo(albums);
        assertEquals(Collections.singletonList(shown), albums);
    }

    @Test
    public void askingAgainForAFailedPageAnswersAfterTheReload() {
        // Page 1 loads with no callback, so it adds nothing to heard.
        loader.requestRange(1, 20, null);
        answer(0, "A00000");
        // Page 2 is asked for, fails with E100, and is then asked for again as a third request.
        loader.requestRange(2, 20, callback);
        answer(1, "E100");
        loader.requestRange(2, 20, callback);
        answer(2, "A00000");

        // One failure from the first try at page 2, then success from the retry.
        assertEquals(2, heard.size());
        assertEquals("success", heard.get(1));
    }

    /** Answers the request with HTTP 200 and a body carrying this code. */
    private void answer(int request, final String code) {
        // The body code is set to code; getMsg and the raw body carry the same code.
        final ApiResponse<JsonElement> body = new ApiResponse<>();
        body.setCode(code);
        requests.get(request).onResult(new com.galrivan.iv.ivcore.network.ApiResponse<ApiResponse<JsonElement>>() {
            @Override
            public boolean isSuccess() {
                // isSuccess and code 200 make the transport look fine, so only the body code
                // decides the outcome.
                return true;
            }

            @Override
            public int getCode() {
                return 200;
            }

            @Override
            public String getMsg() {
                return code;
            }

            @Override
            public ApiResponse<JsonElement> getResult() {
                return body;
            }

            @Override
            public String getRawBody() {
                return "{\"code\":\"" + code + "\"}";
            }
        });
    }
}
