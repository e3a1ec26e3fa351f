package app.net;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Response;
import okhttp3.ResponseBody;

import okio.BufferedSource;
import okio.GzipSource;
import okio.Okio;
import okio.Source;

import org.brotli.dec.BrotliInputStream;

/**
 * 网络返回数据解压机制
 */
public class DecompressInterceptor implements Interceptor {
    @Override
    public Response intercept(Chain chain) throws IOException {
        Response response = chain.proceed(chain.request());
        return decompress(response);
    }
    /**
     * Only the exact values "br" and "gzip" are decoded. A missing, other or combined encoding
     * passes the response through unchanged.
     */
    private  Response decompress(Response response) throws IOException {
        String contentEncoding = response.header("Content-Encoding");
        if (contentEncoding == null) {
            return response;
        }
        ResponseBody body = response.body();
        Source source;
        if ("br".equals(contentEncoding)) {
            source = Okio.source(new BrotliInputStream(body.source().inputStream()));
        }
        else if ("gzip".equals(contentEncoding)) {
            source =new GzipSource(body.source());
        }
        else
        {
            return response;
        }
        BufferedSource bufferedSource = Okio.buffer(source);

        // The body is now plain, so both headers are dropped and the length is passed as -1
        // (unknown). This stops later stages from decoding again or trusting the old length.
        return  response.newBuilder()
                .removeHeader("Content-Encoding")
                .removeHeader("Content-Length")
                .body(ResponseBody.create(body.contentType(), -1, bufferedSource))
                .build();
    }
}
