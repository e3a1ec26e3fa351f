package app.bootstrap;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

import com.bumptech.glide.Glide;
import com.bumptech.glide.Priority;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.load.DecodeFormat;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.bitmap.DownsampleStrategy;
import com.bumptech.glide.request.BaseRequestOptions;
import com.bumptech.glide.request.RequestListener;

import j1.b_2;
import j1.d_2;
import j1.h_2;

/**
 * Narrows every chained call to AppRequestBuilder, and all behavior is inherited. Each cast
 * requires the superclass to return this builder or a copy of its class.
 */
public class AppRequestBuilder<TranscodeType> extends RequestBuilder<TranscodeType> {
    /**
     * Package-private: instances come from AppRequestManager.a(Class).
     */
    AppRequestBuilder(Glide glide, RequestManager requestManager, Class<TranscodeType> cls, Context context) {
        super(glide, requestManager, cls, context);
    }

    @Override
    public AppRequestBuilder<TranscodeType> o0(RequestListener<TranscodeType> listener) {
        // These casts use the raw type, so only the class is checked, not TranscodeType.
        return (AppRequestBuilder) super.o0(listener);
    }

    @Override
    public AppRequestBuilder<TranscodeType> a(BaseRequestOptions<?> options) {
        return (AppRequestBuilder) super.a(options);
    }

    @Override
    public AppRequestBuilder<TranscodeType> c() {
        return (AppRequestBuilder) super.c();
    }

    @Override
    public AppRequestBuilder<TranscodeType> d() {
        return (AppRequestBuilder) super.d();
    }

    /**
     * clone must produce an AppRequestBuilder for the cast to hold.
     */
    @Override
    public AppRequestBuilder<TranscodeType> clone() {
        return (AppRequestBuilder) super.clone();
    }

    @Override
    public AppRequestBuilder<TranscodeType> f(Class<?> cls) {
        return (AppRequestBuilder) super.f(cls);
    }

    @Override
    public AppRequestBuilder<TranscodeType> g(DiskCacheStrategy strategy) {
        return (AppRequestBuilder) super.g(strategy);
    }

    @Override
    public AppRequestBuilder<TranscodeType> h(DownsampleStrategy downsampleStrategy) {
        return (AppRequestBuilder) super.h(downsampleStrategy);
    }

    @Override
    public AppRequestBuilder<TranscodeType> i(int i) {
        return (AppRequestBuilder) super.i(i);
    }

    @Override
    public AppRequestBuilder<TranscodeType> j(int i) {
        return (AppRequestBuilder) super.j(i);
    }

    @Override
    public AppRequestBuilder<TranscodeType> k(DecodeFormat decodeFormat) {
        return (AppRequestBuilder) super.k(decodeFormat);
    }

    @Override
    public AppRequestBuilder<TranscodeType> B0(Bitmap bitmap) {
        return (AppRequestBuilder) super.B0(bitmap);
    }

    @Override
    public AppRequestBuilder<TranscodeType> C0(Integer num) {
        return (AppRequestBuilder) super.C0(num);
    }

    @Override
    public AppRequestBuilder<TranscodeType> D0(Object obj) {
        return (AppRequestBuilder) super.D0(obj);
    }

    @Override
    public AppRequestBuilder<TranscodeType> E0(String str) {
        return (AppRequestBuilder) super.E0(str);
    }

    @Override
    public AppRequestBuilder<TranscodeType> R() {
        return (AppRequestBuilder) super.R();
    }

    @Override
    public AppRequestBuilder<TranscodeType> S() {
        return (AppRequestBuilder) super.S();
    }

    @Override
    public AppRequestBuilder<TranscodeType> T() {
        return (AppRequestBuilder) super.T();
    }

    @Override
    public AppRequestBuilder<TranscodeType> W(int i) {
        return (AppRequestBuilder) super.W(i);
    }

    @Override
    public AppRequestBuilder<TranscodeType> X(int width, int height) {
        return (AppRequestBuilder) super.X(width, height);
    }

    @Override
    public AppRequestBuilder<TranscodeType> Y(int i) {
        return (AppRequestBuilder) super.Y(i);
    }

    @Override
    public AppRequestBuilder<TranscodeType> Z(Drawable drawable) {
        return (AppRequestBuilder) super.Z(drawable);
    }

    @Override
    public AppRequestBuilder<TranscodeType> a0(Priority priority) {
        return (AppRequestBuilder) super.a0(priority);
    }

    @Override
    public <Y> AppRequestBuilder<TranscodeType> e0(d_2<Y> option, Y y) {
        return (AppRequestBuilder) super.e0(option, y);
    }

    @Override
    public AppRequestBuilder<TranscodeType> f0(b_2 key) {
        return (AppRequestBuilder) super.f0(key);
    }

    @Override
    public AppRequestBuilder<TranscodeType> g0(float f) {
        return (AppRequestBuilder) super.g0(f);
    }

    @Override
    public AppRequestBuilder<TranscodeType> h0(boolean enabled) {
        return (AppRequestBuilder) super.h0(enabled);
    }

    /**
     * The argument needs only the same TranscodeType; it need not be an AppRequestBuilder.
     */
    @Override
    public AppRequestBuilder<TranscodeType> J0(RequestBuilder<TranscodeType> builder) {
        return (AppRequestBuilder) super.J0(builder);
    }

    @Override
    public AppRequestBuilder<TranscodeType> j0(h_2<Bitmap> transformation) {
        return (AppRequestBuilder) super.j0(transformation);
    }

    /**
     * Generic varargs parameter; callers may see an unchecked generic array warning.
     */
    @Override
    public AppRequestBuilder<TranscodeType> m0(h_2<Bitmap>... transformations) {
        return (AppRequestBuilder) super.m0(transformations);
    }

    @Override
    public AppRequestBuilder<TranscodeType> n0(boolean enabled) {
        return (AppRequestBuilder) super.n0(enabled);
    }
}
