package app.bootstrap;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

import com.bumptech.glide.Priority;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.bitmap.DownsampleStrategy;
import com.bumptech.glide.request.BaseRequestOptions;
import com.bumptech.glide.request.RequestOptions;

import j1.b_2;
import j1.d_2;
import j1.h_2;

/**
 * Overrides only narrow return types to AppRequestOptions so chained calls keep this type, and no
 * behavior is added. Each cast requires the superclass to return this object or a copy of the same
 * class.
 */
public final class AppRequestOptions extends RequestOptions{
    @Override
    public AppRequestOptions Q() {
        return (AppRequestOptions) super.Q();
    }

    @Override
    public AppRequestOptions R() {
        return (AppRequestOptions) super.R();
    }

    @Override
    public AppRequestOptions S() {
        return (AppRequestOptions) super.S();
    }

    @Override
    public AppRequestOptions T() {
        return (AppRequestOptions) super.T();
    }

    @Override
    public AppRequestOptions X(int width, int height) {
        return (AppRequestOptions) super.X(width, height);
    }

    @Override
    public AppRequestOptions Y(int i) {
        return (AppRequestOptions) super.Y(i);
    }

    @Override
    public AppRequestOptions Z(Drawable drawable) {
        return (AppRequestOptions) super.Z(drawable);
    }

    @Override
    public AppRequestOptions a0(Priority priority) {
        return (AppRequestOptions) super.a0(priority);
    }

    @Override
    public <Y> AppRequestOptions e0(d_2<Y> option, Y y) {
        return (AppRequestOptions) super.e0(option, y);
    }

    @Override
    public AppRequestOptions f0(b_2 key) {
        return (AppRequestOptions) super.f0(key);
    }

    @Override
    public AppRequestOptions g0(float f) {
        return (AppRequestOptions) super.g0(f);
    }

    @Override
    public AppRequestOptions h0(boolean enabled) {
        return (AppRequestOptions) super.h0(enabled);
    }

    @Override
    public AppRequestOptions j0(h_2<Bitmap> transformation) {
        return (AppRequestOptions) super.j0(transformation);
    }

    @Override
    public AppRequestOptions n0(boolean enabled) {
        return (AppRequestOptions) super.n0(enabled);
    }

    /**
     * AppRequestManager.p uses this to merge other options into a new AppRequestOptions.
     */
    @Override
    public AppRequestOptions a(BaseRequestOptions<?> options) {
        return (AppRequestOptions) super.a(options);
    }

    @Override
    public AppRequestOptions b() {
        return (AppRequestOptions) super.b();
    }

    /**
     * The copy must remain an AppRequestOptions, or the cast throws ClassCastException.
     */
    @Override
    public AppRequestOptions clone() {
        return (AppRequestOptions) super.clone();
    }

    @Override
    public AppRequestOptions f(Class<?> cls) {
        return (AppRequestOptions) super.f(cls);
    }

    @Override
    public AppRequestOptions g(DiskCacheStrategy strategy) {
        return (AppRequestOptions) super.g(strategy);
    }

    @Override
    public AppRequestOptions h(DownsampleStrategy downsampleStrategy) {
        return (AppRequestOptions) super.h(downsampleStrategy);
    }

    @Override
    public AppRequestOptions i(int i) {
        return (AppRequestOptions) super.i(i);
    }

    @Override
    public AppRequestOptions j(int i) {
        return (AppRequestOptions) super.j(i);
    }
}
