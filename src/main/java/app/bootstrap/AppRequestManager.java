package app.bootstrap;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.request.RequestOptions;

import w1.e_2;
import w1.h_2;

/**
 * Makes requests from this manager use AppRequestBuilder and AppRequestOptions.
 */
public class AppRequestManager extends RequestManager{
    @Override
    protected void p(RequestOptions options) {
        // Other options are merged into a new AppRequestOptions, so the stored options always have
        // this type; an AppRequestOptions is passed through unchanged.
        if (options instanceof AppRequestOptions) {
            super.p(options);
        } else {
            super.p(new AppRequestOptions().a(options));
        }
    }

    public AppRequestManager(Glide glide, e_2 lifecycle, h_2 treeNode, Context context) {
        super(glide, lifecycle, treeNode, context);
    }

    @Override
    public <ResourceType> AppRequestBuilder<ResourceType> a(Class<ResourceType> cls) {
        return new AppRequestBuilder<>(a, this, cls, b);
    }

    @Override
    public AppRequestBuilder<Bitmap> b() {
        return (AppRequestBuilder) super.b();
    }

    @Override
    public AppRequestBuilder<Drawable> c() {
        return (AppRequestBuilder) super.c();
    }

    @Override
    public AppRequestBuilder<Drawable> h(Bitmap bitmap) {
        return (AppRequestBuilder) super.h(bitmap);
    }

    @Override
    public AppRequestBuilder<Drawable> i(Integer num) {
        return (AppRequestBuilder) super.i(num);
    }

    @Override
    public AppRequestBuilder<Drawable> j(Object obj) {
        return (AppRequestBuilder) super.j(obj);
    }

    @Override
    public AppRequestBuilder<Drawable> k(String str) {
        return (AppRequestBuilder) super.k(str);
    }
}
