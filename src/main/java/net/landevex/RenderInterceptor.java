/*
 * Handles /api/page/render on any host. It logs the request URL under the "page_render" tag, then
 * the response code and full body. The rebuilt response is returned so downstream code can still
 * read the body.
 */
package net.landevex;

import android.util.Log;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Response;

public class RenderInterceptor extends BaseInterceptor {

    public RenderInterceptor() {
        super(null, "/api/page/render");
    }

    @Override
    public Response handle(Interceptor.Chain chain) throws IOException {
        Log.i("page_render", "page_render_all: " + chain.request().url());

        CapturedResponse captured = bufferResponse(chain.proceed(chain.request()));
        Log.i("page_render", "page_render_result: code=" + captured.original.code() + ", body=" + captured.bodyText);
        return captured.rebuilt;
    }
}
